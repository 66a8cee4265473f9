/*
 * Runs on the main thread after a streamer download. It binds the message's text into the banner,
 * then loads the downloaded URL into the banner's SVGA view, which becomes visible and plays the
 * enter animation once loaded.
 */
package com.bravatro.giftanim;

import android.view.View;

class ShowStreamerRunnable implements Runnable {
    private final String url;
    private final StreamerDownloadCallback callback;

    ShowStreamerRunnable(StreamerDownloadCallback streamerDownloadCallback, String url) {
        this.callback = streamerDownloadCallback;
        this.url = url;
    }

    @Override
    public void run() {
        callback.streamer.bindGiftInfo(callback.message);
        if(callback.streamer.svgaView != null){
            callback.streamer.svgaView.setVisibility(View.GONE);
            callback.streamer.loadSvgaView(callback.streamer.svgaView, url);
        }

    }
}

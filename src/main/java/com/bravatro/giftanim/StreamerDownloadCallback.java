/*
 * Receives a finished streamer download and, when the URL is non-empty, hands the banner update to
 * the main-thread executor through ShowStreamerRunnable, because Android views must be changed on
 * the UI thread.
 */
package com.bravatro.giftanim;

import android.text.TextUtils;

import downloadinfo.DownloadInfo;

import download.DownloadCallback;

import giftdata.GiftMessage;

class StreamerDownloadCallback implements DownloadCallback {

    final GiftStreamerView streamer;
    final GiftMessage message;

    StreamerDownloadCallback(GiftStreamerView streamer, GiftMessage message) {
        this.streamer = streamer;
        this.message = message;
    }

    @Override
    public void onSuccess(final String url, DownloadInfo resp) {

        // An empty URL stops here, and no banner is shown.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        executor.AppExecutors.getInstance().mainThread()
                .execute(new ShowStreamerRunnable(this, url));
    }
}

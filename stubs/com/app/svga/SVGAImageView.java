/*
 * Stand-in for the SVGA animation player, a renderer that is not rebuilt here: it shows the view
 * and, one frame later, reports each repeat and then the finish of the loops it was given.
 */
package com.app.svga;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import svga.SvgaCallback;

public class SVGAImageView extends ImageView {

    private SvgaCallback callback;
    private int loops = 1;
    private final Runnable play = () -> {
        for (int i = 1; i < loops; i++) {
            if (callback != null)
                callback.onRepeat();
        }
        if (callback != null) {
            callback.onStep(0, 1.0);
            callback.onFinished();
        }
    };

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(SvgaCallback callback) {
        this.callback = callback;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void playAsset(String assetName) {
        setVisibility(VISIBLE);
        removeCallbacks(play);
        post(play);
    }

    public void stopAnimation() {
        removeCallbacks(play);
    }
}

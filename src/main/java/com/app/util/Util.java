/*
 * Converts dp and sp sizes to pixels with the system display metrics, and checks that an activity
 * can still be drawn on.
 */
package com.app.util;

import android.app.Activity;
import android.content.res.Resources;

/**
 * Small conversions and checks.
 */
public class Util {

    /** Density-independent pixels to pixels on this screen. */
    public static int dip2px(float dp) {
        // Adding 0.5 before the cast rounds positive sizes to the nearest pixel: 10dp at density
        // 2.75 is 27.5, plus 0.5 is 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** Scale-independent pixels (text sizes) to pixels on this screen. */
    public static int sp2px(float sp) {
        // scaledDensity includes the user's font scale, so the same sp gives more pixels when
        // larger text is chosen.
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** Whether the activity can still show things: not null, finishing or destroyed. */
    public static boolean isActivityUseable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}

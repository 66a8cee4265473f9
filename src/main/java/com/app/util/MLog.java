/*
 * Thin static wrapper over android.util.Log.
 */
package com.app.util;

import android.util.Log;

/**
 * The app's log.
 */
public class MLog {

    /**
     * Forwards tag and message unchanged to Log.d.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}

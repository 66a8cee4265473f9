/*
 * Wraps View.post to run code on a view's UI thread.
 */
package common;

import android.view.View;

/**
 * Small helpers for views.
 */
public class AppUtil {

    /** Runs the runnable on the view's thread once the view has taken its pending layout. */
    public static void runOnView(View view, Runnable runnable) {
        // A view that is not yet attached keeps the runnable and runs it once attached.
        view.post(runnable);
    }
}

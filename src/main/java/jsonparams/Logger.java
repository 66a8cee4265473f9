/*
 * Static logging facade that routes to an installed IMLog when one is set, and otherwise to
 * android.util.Log only while debugEnabled is true.
 */
package jsonparams;

import android.util.Log;

import com.app.util.IMLog;

public class Logger {

    public static IMLog logger;

    public static boolean debugEnabled = true;

    public static void info(String tag, String message) {
        if (logger != null)
            logger.logI(tag, message);
        else if (debugEnabled)
            Log.i(tag, message);
    }

    /**
     * Also copies the logger's isDebug value into debugEnabled, which only takes effect if logger
     * is later set back to null.
     */
    public static void setLogger(IMLog logger) {
        Logger.logger = logger;
        Logger.debugEnabled = logger.isDebug();
    }

    public static void debug(String tag, String message) {
        if (logger != null)
            logger.logD(tag, message);
        else if (debugEnabled)
            Log.d(tag, message);
    }
}

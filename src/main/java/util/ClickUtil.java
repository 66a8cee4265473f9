/*
 * The timestamp is static, so all callers share one window: a tap on one button blocks taps on any
 * other for 500 ms.
 */
package util;

/**
 * Guards against a double tap: a click within MIN_INTERVAL of the last accepted one is fast.
 */
public final class ClickUtil {

    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    private ClickUtil() {
    }

    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_INTERVAL)
            return true;
        lastClickTime = now;
        return false;
    }
}

/*
 * Static text helpers.
 */
package com.app.util;

import java.util.Locale;

/**
 * Small formatting helpers.
 */
public class BaseUtil {

    /** A length in seconds as minutes and seconds, e.g. 75 as "01:15". */
    public static String getDuration(long seconds) {
        // Minutes don't wrap at 60, so 3725 gives "62:05". Locale.US keeps ASCII digits.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

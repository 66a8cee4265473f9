/*
 * The logging contract for a pluggable logger.
 */
package com.app.util;

/**
 * A logger the app plugs into jsonparams.Logger in place of Android's Log.
 */
public interface IMLog {

    void logI(String tag, String message);

    void logD(String tag, String message);

    /**
     * Lets callers skip building debug messages when it returns false.
     */
    boolean isDebug();
}

/*
 * Resolves the app's file locations through RuntimeData's context.
 */
package com.app.util;

import com.app.model.RuntimeData;

/**
 * Where the app keeps its files.
 */
public class FileUtil {

    /** The app's cache folder. */
    public static String getCachePath() {
        // Needs RuntimeData to already hold a context.
        return RuntimeData.getInstance().getContext().getCacheDir().getPath();
    }
}

/*
 * A single process-wide holder for the application context and the screen in front. BaseActivity
 * writes both, and ChatListDM reads the context to open its database.
 */
package com.app.model;

import android.app.Activity;
import android.content.Context;

/**
 * Process-wide runtime data: the application context, set when the first screen is created, and
 * the screen in front while one is.
 */
public class RuntimeData {

    /**
     * Created when the class loads, so callers may use it before any screen exists. The fields,
     * however, stay null until then.
     */
    private static final RuntimeData instance = new RuntimeData();

    private Context context;
    /**
     * Null between one screen's pause and the next screen's resume, so callers must expect no
     * screen.
     */
    private Activity currentActivity;

    public static RuntimeData getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }
}

package com.app.model;

import android.content.Context;

/**
 * Process-wide runtime data: the application context, set when the first screen is created.
 */
public class RuntimeData {

    private static final RuntimeData instance = new RuntimeData();

    private Context context;

    public static RuntimeData getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}

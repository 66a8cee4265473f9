/*
 * Shared base dialog that adds a null-tolerant visibility setter for views in its content.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Base of the app's dialogs; a subclass sets up its content in its own constructor.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setViewVisibility(int viewId, int visibility) {
        // A missing view is ignored, so subclasses can hide views that some layouts lack.
        View view = findViewById(viewId);
        if (view != null)
            view.setVisibility(visibility);
    }
}

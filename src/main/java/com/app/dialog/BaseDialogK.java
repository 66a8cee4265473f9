/*
 * Shared base for dialogs that name their layout by id. Nothing is built in the constructor. The
 * content is inflated and the window placed on first show, in onCreate, and only after that do
 * initView and then addViewAction run, so both can find the dialog's views.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

/**
 * Base of the dialogs that give their layout by id: when the dialog is first shown it takes that
 * layout, sits at the gravity with the width and height given (-1 match parent, -2 wrap content),
 * and runs initView, then addViewAction.
 */
public abstract class BaseDialogK extends Dialog {

    /**
     * Passed to the window as given. Width and height use the layout constants: -1 for match
     * parent and -2 for wrap content.
     */
    private final int gravity;
    private final int width;
    private final int height;

    public BaseDialogK(Context context, int themeResId, int gravity, int width, int height) {
        super(context, themeResId);
        this.gravity = gravity;
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Window window = getWindow();
        window.setGravity(gravity);
        // This runs after setContentView, so the size given here is the one that applies to the
        // dialog's content.
        window.setLayout(width, height);
        initView();
        addViewAction();
    }

    public abstract int getLayoutId();

    public void initView() {
    }

    public void addViewAction() {
    }

    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg))
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}

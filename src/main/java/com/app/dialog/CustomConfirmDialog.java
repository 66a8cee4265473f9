/*
 * A one-button notice built on the shared confirm layout. The constructor hides the title, the
 * cancel button and the got-it button, and shows the message in the centre view. The confirm
 * button closes the dialog, then tells the listener if one is set.
 */
package com.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.base.R;

import listener.ConfirmListener;

/**
 * A notice with one confirm button; confirming closes it and tells the listener.
 */
public class CustomConfirmDialog extends BaseDialog {

    private ConfirmListener listener;

    public CustomConfirmDialog(Context context, String text) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_voice_room_confirm);
        setViewVisibility(R.id.tv_title, View.GONE);
        setViewVisibility(R.id.tv_cancel, View.GONE);
        setViewVisibility(R.id.tv_got_it, View.GONE);
        setViewVisibility(R.id.tv_center, View.VISIBLE);
        ((TextView) findViewById(R.id.tv_center)).setText(text);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // The dialog closes first, so the listener runs with it already gone and may open
            // another dialog.
            dismiss();
            if (listener != null)
                listener.confirm(this);
        });
    }

    public void setConfirmText(String text) {
        ((TextView) findViewById(R.id.tv_confirm)).setText(text);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }
}

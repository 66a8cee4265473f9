/*
 * Dialog holding a text field prefilled with the user's shown name. Confirm passes the trimmed
 * text to the listener; cancel closes the dialog and then tells the listener.
 */
package com.bravatro.kiwi.dialog;

import android.app.Activity;
import android.widget.EditText;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.R;

/**
 * An input for the remark shown instead of the user's nickname, filled with the name shown now.
 */
public class AddRemarkDialog extends BaseDialog {

    public interface OnRemarkListener {
        void onRemarkConfirm(String remark);

        void cancel();
    }

    private OnRemarkListener listener;

    public AddRemarkDialog(Activity activity, User user) {
        super(activity, R.style.base_dialog);
        setContentView(R.layout.dialog_add_remark);
        EditText remarkView = findViewById(R.id.et_remark);
        // Prefilled so the user edits the name shown now rather than typing from nothing.
        remarkView.setText(user.getShowName());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // Confirm leaves the dialog open, so the listener decides when to dismiss it. The text
            // is trimmed, so blank input arrives as an empty string.
            if (listener != null)
                listener.onRemarkConfirm(remarkView.getText().toString().trim());
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, and also when no listener is set.
            dismiss();
            if (listener != null)
                listener.cancel();
        });
    }

    public void setListener(OnRemarkListener listener) {
        this.listener = listener;
    }
}

/*
 * Shows a centered, full-screen confirmation dialog with an optional HTML title and content, and
 * either cancel and confirm buttons or a single got-it button. The constructor calls initViews,
 * which inflates the layout, stores the callback and payload, sizes the window and wires all three
 * buttons to clickListener. Cancel calls callback.accept(payload), while confirm and got-it call
 * callback.matches(payload), and each click with a callback present then dismisses the dialog. The
 * setters change the text, gravity, payload and button mode after construction.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ansen.shape.AnsenTextView;
import com.app.base.R;
import com.app.dialog.BaseDialog;

import callback.ObjectCallback;

public class VoiceRoomConfirmDialog extends BaseDialog {

    public TextView contentView;
    public TextView titleView;
    public AnsenTextView cancelButton;
    public AnsenTextView confirmButton;
    public AnsenTextView gotItButton;

    public ObjectCallback callback;
    /**
     * Value handed back to the callback on click. setPayload replaces it, so the value current at
     * click time is the one sent.
     */
    public String payload;

    public VoiceRoomConfirmDialog(@NonNull Context context, String title, String content, String payload, final @NonNull ObjectCallback callback) {
        super(context, R.style.base_dialog);
        initViews(title, content, payload, callback);
    }

    public final void initViews(String title, @NonNull String content, String payload, final @NonNull ObjectCallback callback) {
        setContentView(R.layout.dialog_voice_room_confirm);
        titleView = findViewById(R.id.tv_title);
        cancelButton = findViewById(R.id.tv_cancel);
        confirmButton = findViewById(R.id.tv_confirm);
        contentView = findViewById(R.id.tv_center);
        gotItButton = findViewById(R.id.tv_got_it);
        this.callback = callback;
        this.payload = payload;
        Window window = getWindow();
        // With no window the method stops here. The title, content and click listeners are then
        // never set, so the buttons do nothing.
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        // Taps outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);

        // Title and content are shown only when non-empty, and both are rendered as HTML. Empty
        // ones keep the layout's default visibility.
        if (!TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(Html.fromHtml(content));
        }

        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(Html.fromHtml(title));
        }

        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        gotItButton.setOnClickListener(clickListener);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no callback the click is ignored and the dialog stays open.
            if (callback == null) {
                return;
            }
            if (v == cancelButton) {
                callback.accept(payload);
            } else if (v == confirmButton || v == gotItButton) {
                callback.matches(payload);
            }
            dismiss();
        }
    };

    /**
     * Passing true shows cancel and confirm and hides got-it. Passing false hides both and shows
     * only got-it.
     */
    public void setGotItMode(boolean got) {
        if (got) {
            setViewVisibility(R.id.tv_cancel, View.VISIBLE);
            setViewVisibility(R.id.tv_confirm, View.VISIBLE);
            setViewVisibility(R.id.tv_got_it, View.GONE);
        }else {
            setViewVisibility(R.id.tv_cancel, View.GONE);
            setViewVisibility(R.id.tv_confirm, View.GONE);
            setViewVisibility(R.id.tv_got_it, View.VISIBLE);
        }
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    /**
     * Empty or null text is ignored, leaving the current content unchanged.
     */
    public void setContentText(String contentText) {
        if (!TextUtils.isEmpty(contentText)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(Html.fromHtml(contentText));
        }
    }

    public void setTextById(int viewId, String txt) {
        TextView view = findViewById(viewId);
        if (view != null) {
            view.setText(txt);
        }
    }

    /**
     * Sets the same label on both confirm and got-it, so it appears in either button mode.
     */
    public void setConfirmText(String text) {
        setTextById(R.id.tv_confirm, text);
        setTextById(R.id.tv_got_it, text);
    }

    public void setContentGravity(int gravity) {
        if (contentView != null) {
            contentView.setGravity(gravity);
        }
    }

    /**
     * An empty or null label hides the cancel button. Otherwise the button shows that text.
     */
    public void setCancelText(String text) {
        setTextById(R.id.tv_cancel, text);
        setViewVisibility(R.id.tv_cancel, TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}

/*
 * Stand-in for the chat input bar of the outside library com.ansen.chatinput, which no registry
 * here serves: a text line with a send button. It has no photo, face, voice, more or emoji panel,
 * so the callback's hooks for those are never called.
 */
package com.ansen.chatinput;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.QuickReply;

public class ChatInput2 extends LinearLayout {

    private static final int TYPE_TEXT = 1;

    private final EditText editText;
    private final Button sendButton;
    private InputCallback callback;

    public ChatInput2(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sendButton = new Button(context);
        sendButton.setText("发送");
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        sendButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onSendClick();
                callback.onSend(TYPE_TEXT, editText.getText().toString(), "");
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (callback != null)
                    callback.onTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setCallback(InputCallback callback) {
        this.callback = callback;
    }

    public void setContent(String content) {
        editText.setText(content);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setBtnText(String text) {
        sendButton.setText(text);
    }

    /** The longest text the line takes. */
    public void setMaxEms(int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public boolean isContentEmpty() {
        return editText.getText().length() == 0;
    }

    /** Whether the text line has the focus, that is the input is open. */
    public boolean isInputShowing() {
        return editText.hasFocus();
    }

    /** A touch down outside the bar while the input is open closes the input and is used up. */
    public boolean interceptTouchEvent(MotionEvent event) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        if (event.getAction() != MotionEvent.ACTION_DOWN || !isInputShowing() || event.getRawY() >= location[1] && event.getRawY() < location[1] + getHeight())
            return false;
        hideInput();
        return true;
    }

    /** The stand-in has no bottom panel: nothing to show or hide. */
    public void setShowBottom(boolean show) {
    }

    /** The stand-in has no voice button: nothing to show or hide. */
    public void setShowVoiceBtn(boolean show) {
    }

    /** Focuses the text line and opens the soft keyboard. */
    public void showInput() {
        editText.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
        if (callback != null)
            callback.onKeyboardShown();
    }

    /** Closes the soft keyboard and takes the focus from the text line. */
    public void hideInput() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();
        if (callback != null)
            callback.onKeyboardHidden();
    }

    /** What the bar reports: onSend with the text when send is pressed, and its other events. */
    public abstract static class InputCallback {

        public abstract void onSend(int type, String text, String extra);

        public void onPhotoClick() {
        }

        public void onFaceClick() {
        }

        public void onVoiceClick() {
        }

        public void onMoreClick(View view) {
        }

        public void onEmojiClick() {
        }

        public void onTextChanged(CharSequence text) {
        }

        public void onSendClick() {
        }

        public void onViewClick(View view) {
        }

        public void onQuickReply(QuickReply reply) {
        }

        public void onEmoticonSelected(EmoticonImage emoticon) {
        }

        public void onKeyboardShown() {
        }

        public void onKeyboardHidden() {
        }
    }
}

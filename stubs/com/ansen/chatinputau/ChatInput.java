/*
 * Stand-in for the chat input bar of the outside library com.ansen.chatinputau, which no registry
 * here serves: a text line, a send button, an image button (the "image" item of the library's
 * more-panel) and a hold-to-talk button. The microphone is a device: while the button is held the
 * stand-in records silence, written as a WAV file in the cache folder given to init.
 */
package com.ansen.chatinputau;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import itemclick.ItemClickListener;
import voice.VoiceRecordListener;

/**
 * Forwards the bar's events to whichever listeners have been set: send and typed text go to
 * InputCallback with type 1, focus changes to onFocusGained or onFocusLost, and the image button
 * to ItemClickListener as "image". The talk button drives one recording at a time, with
 * recordStartedAt at -1 meaning none is under way. A press does nothing without a voice listener,
 * or when requestPermission gives true, or when recording is disabled. A release under one second
 * sends onToast and then onRecordCancel. A longer one writes the WAV file and reports its path and
 * duration through onRecordFinish, and a write failure goes to onError instead.
 */
public class ChatInput extends LinearLayout {

    private static final int TYPE_TEXT = 1;
    private static final int SAMPLE_RATE = 8000;
    private static final long MIN_RECORD_MS = 1000;

    /** What the bar reports. */
    public interface InputCallback {
        void onSend(int type, String content);

        void onTextChanged(CharSequence text);

        void onFocusLost();

        void onFocusGained();

        void onEmojiShow();
    }

    private final EditText editText;
    private InputCallback callback;
    private ItemClickListener itemClickListener;
    private VoiceRecordListener voiceListener;
    private String cachePath;
    private int otherUserId;
    private int selfUserId;
    private long recordStartedAt = -1;

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = addButton("发送");
        Button image = addButton("图片");
        Button voice = addButton("按住说话");
        send.setOnClickListener(v -> {
            if (callback != null)
                callback.onSend(TYPE_TEXT, editText.getText().toString());
        });
        image.setOnClickListener(v -> {
            if (itemClickListener != null)
                itemClickListener.onItemClick("image");
        });
        voice.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                startRecord();
            else if (event.getAction() == MotionEvent.ACTION_UP)
                finishRecord();
            else if (event.getAction() == MotionEvent.ACTION_CANCEL)
                cancelRecord();
            return true;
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
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (callback == null)
                return;
            if (hasFocus)
                callback.onFocusGained();
            else
                callback.onFocusLost();
        });
    }

    private Button addButton(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    /** cachePath is the folder the recordings go to. */
    public void init(Activity activity, String cachePath) {
        this.cachePath = cachePath;
    }

    /** The two sides of the chat; a recording is named after them. */
    public void setUsers(int otherUserId, int selfUserId) {
        this.otherUserId = otherUserId;
        this.selfUserId = selfUserId;
    }

    public void setCallback(InputCallback callback) {
        this.callback = callback;
    }

    public void setAdapterOnClick(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setVoiceListener(VoiceRecordListener listener) {
        this.voiceListener = listener;
    }

    public EditText getEtContent() {
        return editText;
    }

    public void setContent(String content) {
        editText.setText(content);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void hideSoftInput() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();
    }

    /** Sees every touch of the screen without taking it: a touch outside the bar closes the keyboard. */
    public boolean handleTouchEvent(MotionEvent event) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        if (event.getAction() == MotionEvent.ACTION_DOWN && editText.hasFocus() && (event.getRawY() < location[1] || event.getRawY() >= location[1] + getHeight()))
            hideSoftInput();
        return false;
    }

    /** Stops a recording under way without sending it. */
    public void release() {
        cancelRecord();
    }

    private void startRecord() {
        if (voiceListener == null || voiceListener.requestPermission() || !voiceListener.isRecordEnabled())
            return;
        recordStartedAt = SystemClock.uptimeMillis();
        voiceListener.onRecordStart();
    }

    private void cancelRecord() {
        if (recordStartedAt < 0)
            return;
        recordStartedAt = -1;
        voiceListener.onRecordCancel();
    }

    private void finishRecord() {
        if (recordStartedAt < 0)
            return;
        long duration = SystemClock.uptimeMillis() - recordStartedAt;
        recordStartedAt = -1;
        if (duration < MIN_RECORD_MS) {
            voiceListener.onToast("说话时间太短");
            voiceListener.onRecordCancel();
            return;
        }
        File file = new File(cachePath, "voice_" + selfUserId + "_" + otherUserId + "_" + System.currentTimeMillis() + ".wav");
        try {
            writeSilence(file, duration);
            voiceListener.onRecordFinish(file.getPath(), duration);
        } catch (IOException e) {
            voiceListener.onError(e.getMessage());
        }
    }

    /** A mono 8-bit WAV file of silence, duration milliseconds long. */
    private static void writeSilence(File file, long duration) throws IOException {
        int samples = (int) (SAMPLE_RATE * duration / 1000);
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(samples);
        byte[] data = new byte[samples];
        java.util.Arrays.fill(data, (byte) 128);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(data);
        }
    }
}

/*
 * Gives empty defaults for the input bar's hooks that a text-only screen does not handle. Each
 * static method takes the bar's callback, plus the view, text, reply or emoticon where the hook
 * carries one, and returns at once without touching any of them.
 */
package chatinput;

import android.view.View;

import com.ansen.chatinput.ChatInput2;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.QuickReply;

/**
 * The default handling of the input bar's hooks that a screen does not use itself: a screen that
 * only sends text (its bottom panel and voice button turned off) does nothing on them.
 */
public final class ChatInputHelper {

    /**
     * Private because the class holds only static methods and is never instantiated.
     */
    private ChatInputHelper() {
    }

    /**
     * Like every hook below, it leaves the callback alone. A screen that needs the photo button
     * must handle it in its own code.
     */
    public static void onPhotoClick(ChatInput2.InputCallback callback) {
    }

    public static void onFaceClick(ChatInput2.InputCallback callback) {
    }

    public static void onVoiceClick(ChatInput2.InputCallback callback) {
    }

    public static void onMoreClick(ChatInput2.InputCallback callback, View view) {
    }

    public static void onEmojiClick(ChatInput2.InputCallback callback) {
    }

    public static void onTextChanged(ChatInput2.InputCallback callback, CharSequence text) {
    }

    /**
     * Even the send hook is empty, so calling it through this helper sends nothing.
     */
    public static void onSendClick(ChatInput2.InputCallback callback) {
    }

    public static void onViewClick(ChatInput2.InputCallback callback, View view) {
    }

    public static void onQuickReply(ChatInput2.InputCallback callback, QuickReply reply) {
    }

    public static void onEmoticonSelected(ChatInput2.InputCallback callback, EmoticonImage emoticon) {
    }

    public static void onKeyboardShow(ChatInput2.InputCallback callback) {
    }

    public static void onKeyboardHide(ChatInput2.InputCallback callback) {
    }
}

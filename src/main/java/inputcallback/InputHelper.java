/*
 * A static no-op default for ChatInput.InputCallback; the callback passed in is ignored.
 */
package inputcallback;

import com.ansen.chatinputau.ChatInput;

/**
 * The chat input callback's default handling of an event: nothing.
 */
public class InputHelper {

    public static void onDefault(ChatInput.InputCallback callback) {
    }
}

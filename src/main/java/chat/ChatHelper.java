/*
 * A static hook that accepts fast replies and does nothing with them.
 */
package chat;

import java.util.List;

/**
 * The chat view's default handling of its fast replies: nothing.
 */
public class ChatHelper {

    public static void onFastReplies(ChatView view, List list) {
    }
}

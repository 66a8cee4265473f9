/*
 * Gson target for a page of chat messages, parsed straight into ChatMsgDM rows from the dao bean
 * package.
 */
package com.app.model.protocol;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.Chat;

import java.util.List;

/**
 * A page of a conversation's messages, oldest first, with the conversation's settings.
 */
public class ChatMessagesP extends BaseProtocol {

    /**
     * Null when the reply has no chat object, so the placeholder is unavailable.
     */
    private Chat chat;
    private List<ChatMsgDM> messages;

    public Chat getChat() {
        return chat;
    }

    public List<ChatMsgDM> getMessages() {
        return messages;
    }
}

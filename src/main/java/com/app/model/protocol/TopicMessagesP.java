/*
 * Gson target for an IM topic's messages, with the id of the topic's last message.
 */
package com.app.model.protocol;

import java.util.List;

/**
 * The messages of an IM topic after a given id, and the topic's last message id.
 */
public class TopicMessagesP extends BaseProtocol {

    /**
     * One message as Gson reads it from the messages array; none of its fields change after
     * parsing.
     */
    public static class Message {
        private long id;
        private int priority;
        private String content;

        public long getId() {
            return id;
        }

        public int getPriority() {
            return priority;
        }

        public String getContent() {
            return content;
        }
    }

    private List<Message> messages;
    /**
     * Stays 0 when the reply omits last_id.
     */
    private long last_id;

    public List<Message> getMessages() {
        return messages;
    }

    public long getLast_id() {
        return last_id;
    }
}

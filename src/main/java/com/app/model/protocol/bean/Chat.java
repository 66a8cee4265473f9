/*
 * Gson-parsed conversation settings inside ChatMessagesP.
 */
package com.app.model.protocol.bean;

/**
 * A conversation's settings: the placeholder of its input.
 */
public class Chat {

    private String chat_placeholder;

    public String getChat_placeholder() {
        return chat_placeholder;
    }
}

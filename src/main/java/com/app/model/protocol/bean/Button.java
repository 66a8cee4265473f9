/*
 * Gson-parsed prompt button, used in Recharge's button list.
 */
package com.app.model.protocol.bean;

/**
 * A button of a prompt: its text and the app URL it opens.
 */
public class Button {

    private String content;
    /**
     * The app link the button opens, as sent by the server.
     */
    private String client_url;

    public String getContent() {
        return content;
    }

    public String getClient_url() {
        return client_url;
    }
}

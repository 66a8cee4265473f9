/*
 * Gson-parsed red packet shown in a chat.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A red packet in a chat: status 0 until it is grabbed; its amount, and the page that shows it.
 */
public class RedPacket extends BaseProtocol {

    private int id;
    /**
     * Any non-zero value means the packet is no longer open to grab.
     */
    private int status;
    /**
     * A whole number; 0 when the reply omits it.
     */
    private int amount;
    private String client_url;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getAmount() {
        return amount;
    }

    public String getClient_url() {
        return client_url;
    }
}

/*
 * Gson target shared by the gift-list and balance replies; each fills only its own field.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Gift;

import java.util.List;

/**
 * The gifts on offer, or the signed-in user's balance.
 */
public class GiftListP extends BaseProtocol {

    private List<Gift> gifts;
    /**
     * Stays 0 in a gift-list reply, so 0 alone doesn't show that a balance was sent.
     */
    private int balance;

    public List<Gift> getGifts() {
        return gifts;
    }

    public int getBalance() {
        return balance;
    }
}

/*
 * Gson-parsed gift row of GiftListP; read-only after parsing.
 */
package com.app.model.protocol.bean;

/**
 * A gift that can be sent to a user, at its price.
 */
public class Gift {

    private int id;
    private String name;
    /**
     * A whole number; 0 when the reply omits it.
     */
    private int price;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }
}

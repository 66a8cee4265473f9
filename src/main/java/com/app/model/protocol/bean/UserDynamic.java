/*
 * Gson-parsed newest dynamic inside a chat's User.
 */
package com.app.model.protocol.bean;

/**
 * A user's dynamic as a chat shows it: its id and text.
 */
public class UserDynamic {

    /**
     * Kept for parsing; only content has a getter.
     */
    private int id;
    private String content;

    public String getContent() {
        return content;
    }
}

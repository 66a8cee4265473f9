/*
 * Gson row shared by a dynamic's comment page and its like page.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A comment on a dynamic, by user_id; in a dynamic's like list a row is only the liking user.
 */
public class DynamicComment extends BaseProtocol {

    private int id;
    /**
     * The commenting or liking user's id; nickname is the text shown for them.
     */
    private int user_id;
    private String nickname;
    /**
     * Null or unused in a like row, which carries only the user.
     */
    private String content;

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }
}

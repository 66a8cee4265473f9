package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A dynamic (a post) with its author and likes.
 */
public class Dynamic extends BaseProtocol {

    private int id;
    private User user;
    private String content;
    private String like_num;
    private boolean is_like;

    public int getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public String getLike_num() {
        return like_num;
    }

    public boolean isIs_like() {
        return is_like;
    }

    /** Takes the like count and state of a fresher copy of the same dynamic. */
    public void updateLike(Dynamic dynamic) {
        like_num = dynamic.like_num;
        is_like = dynamic.is_like;
    }
}

/*
 * A post parsed by Gson that the app also changes in place, so a shown list follows new likes and
 * comments without refetching. The counts are strings, so any change to them is a round trip
 * through parsing and formatting.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.app.model.protocol.BaseProtocol;

/**
 * A dynamic (a post) with its author, likes and comments; comment_length is the longest comment
 * it takes.
 */
public class Dynamic extends BaseProtocol {

    private int id;
    private User user;
    private String content;
    /**
     * Counts are strings as sent; comment_num must hold a plain integer for changeComment_num to
     * work.
     */
    private String like_num;
    private boolean is_like;
    private String comment_num;
    private int comment_length;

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

    public String getComment_num() {
        return comment_num;
    }

    public int getComment_length() {
        return comment_length;
    }

    /** Counts a comment added (1) or removed (-1); an empty count stays empty. */
    public void changeComment_num(int change) {
        // Example: "12" with -1 gives "11". A null or "" count is skipped, and a count that is not
        // a number makes parseInt throw.
        if (!TextUtils.isEmpty(comment_num))
            comment_num = String.valueOf(Integer.parseInt(comment_num) + change);
    }

    /** Takes the like count and state of a fresher copy of the same dynamic. */
    public void updateLike(Dynamic dynamic) {
        // dynamic must not be null; comment_num and the other fields keep this object's values.
        like_num = dynamic.like_num;
        is_like = dynamic.is_like;
    }
}

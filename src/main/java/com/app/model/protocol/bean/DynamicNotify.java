/*
 * Gson-parsed notification row of NotifyListP.
 */
package com.app.model.protocol.bean;

/**
 * A notification to the signed-in user: another user liked or commented on one of their dynamics
 * (comment_id is that comment, 0 for a like).
 */
public class DynamicNotify {

    private User user;
    private String content;
    private int dynamic_id;
    /**
     * 0 for a like, so a non-zero value tells that the notification concerns a comment.
     */
    private int comment_id;

    public User getUser() {
        return user;
    }

    /**
     * Reads through user, so it throws when the reply carried no user object.
     */
    public String getNickname() {
        return user.getNickname();
    }

    public String getContent() {
        return content;
    }

    public int getDynamic_id() {
        return dynamic_id;
    }

    public int getComment_id() {
        return comment_id;
    }
}

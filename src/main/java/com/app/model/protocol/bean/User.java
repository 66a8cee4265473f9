package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A user as the signed-in user sees them: followed, blacklisted, already accosted.
 */
public class User extends BaseProtocol {

    private int id;
    private String nickname;
    private boolean following;
    private boolean blacking;
    private boolean accosted;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isFollowing() {
        return following;
    }

    public boolean isBlacking() {
        return blacking;
    }

    public boolean isAccosted() {
        return accosted;
    }

    /** Takes the relation flags of a fresher copy of the same user. */
    public void updateFrom(User user) {
        following = user.following;
        blacking = user.blacking;
        accosted = user.accosted;
    }
}

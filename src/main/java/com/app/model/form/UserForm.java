/*
 * Serializable, so it can travel as a screen's parameter under BaseActivity.PARAM. It names a
 * user, optionally one of their dynamics and whether the comment input opens at once, plus an
 * action string. The fields are public, and setters exist for only four of them.
 */
package com.app.model.form;

import java.io.Serializable;

/**
 * The parameters of a user's screen: who the user is, or which of their dynamics to show and
 * whether its comment input opens at once; action names what the screen was opened for.
 */
public class UserForm implements Serializable {

    public int userid;
    public int sex;
    public String nickname;
    public String avatar_url;
    public String dynamicid;
    /**
     * When true, the screen opens with the soft keyboard requested for the comment input.
     */
    public boolean isNeedStartShowSofterInput;
    public String action;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * The setter's name differs in case from the nickname field it sets.
     */
    public void setNickName(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }
}

package com.app.model.form;

/**
 * The parameters of a user's screen: who the user is.
 */
public class UserForm {

    public int userid;
    public int sex;
    public String nickname;
    public String avatar_url;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setNickName(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }
}

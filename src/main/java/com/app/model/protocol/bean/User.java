/*
 * Gson target for a user that many replies reuse, so most fields are null or 0 when a reply
 * doesn't carry them. After parsing, only show_name and the three relation flags change.
 * setShow_name sets the name, and updateFrom copies the flags from a freshly fetched User.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

/**
 * A user as the signed-in user sees them: followed, blacklisted, already accosted; their profile
 * (avatar, sex 1 = man, age, real-person mark) and noble decorations, medals and tags; in a chat
 * the name shown (the remark, else the nickname), the input's placeholder, their newest dynamic and
 * whether their account is sealed, with its notice.
 */
public class User extends BaseProtocol {

    private int id;
    private String nickname;
    /**
     * The signed-in user's relation to this user; these three flags are what updateFrom copies.
     */
    private boolean following;
    private boolean blacking;
    private boolean accosted;
    private String avatar_url;
    /**
     * isMan tests only for 1, so 0 (absent) and any other value read as not a man.
     */
    private int sex;
    /**
     * Text as the server sends it, not a number.
     */
    private String age;
    private boolean real_auth_person;
    /**
     * Level and flag are separate fields; neither is derived from the other here.
     */
    private int noble_level;
    private boolean noble;
    private String noble_icon_url;
    private String noble_frame_url;
    private List<String> noble_big_tags;
    private List<String> nameplate_urls;
    private List<Medals> medals;
    /**
     * Read separately from the medals list; nothing here ties the count to its size.
     */
    private int medal_num;
    /**
     * Set by the server or by setShow_name. getShowName doesn't fall back to nickname itself, so
     * it is null when neither set it.
     */
    private String show_name;
    private String chat_placeholder;
    private UserDynamic newest_feed;
    private boolean seal_account;
    private String status_text;

    /**
     * Gson calls this, so every field starts at its default before parsing.
     */
    public User() {
    }

    /**
     * Builds a user that carries only its id; every other field stays at its default.
     */
    public User(int id) {
        this.id = id;
    }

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

    public String getAvatar_url() {
        return avatar_url;
    }

    public int getSex() {
        return sex;
    }

    public boolean isMan() {
        return sex == 1;
    }

    public String getAge() {
        return age;
    }

    public boolean isRealAuthPerson() {
        return real_auth_person;
    }

    public int getNoble_level() {
        return noble_level;
    }

    public boolean isNoble() {
        return noble;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public String getNoble_frame_url() {
        return noble_frame_url;
    }

    public List<String> getNoble_big_tags() {
        return noble_big_tags;
    }

    public List<String> getNameplate_urls() {
        return nameplate_urls;
    }

    public List<Medals> getMedals() {
        return medals;
    }

    public int getMedal_num() {
        return medal_num;
    }

    public String getShowName() {
        return show_name;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    public String getChat_placeholder() {
        return chat_placeholder;
    }

    public UserDynamic getNewest_feed() {
        return newest_feed;
    }

    public boolean isSealAccount() {
        return seal_account;
    }

    public String getStatus_text() {
        return status_text;
    }

    /** Takes the relation flags of a fresher copy of the same user. */
    public void updateFrom(User user) {
        // Only these three flags move across; profile and chat fields keep this object's values.
        // user must not be null.
        following = user.following;
        blacking = user.blacking;
        accosted = user.accosted;
    }
}

/*
 * Gson-parsed topic, kept Serializable so a topic object can be passed on whole. Nothing changes
 * after parsing.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * A topic of the topic square.
 */
public class TopicSquare implements Serializable {

    private int id;
    private String name;
    private String image;
    private String describe;
    /**
     * False when the reply omits it, which hides the join-talk entry.
     */
    private boolean is_show_join_talk;
    /**
     * Display text, not a number.
     */
    private String user_amount;
    private String bg_image;
    /**
     * Both colours stay strings exactly as sent and are not parsed here.
     */
    private String start_bg_color;
    private String end_bg_color;
    private String bg_url;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDescribe() {
        return describe;
    }

    public boolean isIs_show_join_talk() {
        return is_show_join_talk;
    }

    public String getUser_amount() {
        return user_amount;
    }

    public String getBg_image() {
        return bg_image;
    }

    public String getStart_bg_color() {
        return start_bg_color;
    }

    public String getEnd_bg_color() {
        return end_bg_color;
    }

    public String getBg_url() {
        return bg_url;
    }
}

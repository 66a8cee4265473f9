/*
 * Gson-parsed medal inside User's medals list.
 */
package com.app.model.protocol.bean;

/**
 * A medal a user has collected, shown by its icon.
 */
public class Medals {

    private String icon_url;

    public String getIcon_url() {
        return icon_url;
    }
}

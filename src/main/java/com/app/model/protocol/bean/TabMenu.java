/*
 * One pager tab, either parsed from the share screen's reply or built in code from a title and a
 * fragment. The fragment is attached at runtime and never serialized.
 */
package com.app.model.protocol.bean;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

/**
 * A tab of the share screen: its title, the url of its user list (empty for the recent contacts),
 * whether it is the one selected first and its pager position; the page shown for it. A pager's
 * page added in code has only its title and page.
 */
public class TabMenu implements Serializable {

    private String title;
    private String url;
    private int index;
    private boolean is_select;
    /**
     * Transient, so neither Java serialization nor Gson carries it; after either, getFragment is
     * null until setFragment runs.
     */
    private transient Fragment fragment;

    /**
     * Leaves url null, index 0 and is_select false.
     */
    public TabMenu(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getIndex() {
        return index;
    }

    /**
     * At most one tab should be true; callers choose the first page from it.
     */
    public boolean isIs_select() {
        return is_select;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}

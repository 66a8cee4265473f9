/*
 * Gson target shared by the share screen's tab reply and its user-page replies.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;

import java.util.List;

/**
 * A reply about lists of users: the share screen's tabs, or one page of a tab's users.
 */
public class UserListP extends BaseProtocol {

    /**
     * Filled only by the tab reply; in a user-page reply this is null and users and pager are set
     * instead.
     */
    private List<TabMenu> tabs;
    private List<User> users;
    private Page pager;

    public List<TabMenu> getTabs() {
        return tabs;
    }

    public List<User> getUsers() {
        return users;
    }

    public Page getPager() {
        return pager;
    }
}

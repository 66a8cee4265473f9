/*
 * Gson target for a notifications page.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.DynamicNotify;

import java.util.List;

/**
 * One page of the signed-in user's notifications.
 */
public class NotifyListP extends BaseProtocol {

    private List<DynamicNotify> notifications;
    /**
     * Null when the reply omits it; otherwise it says whether more pages follow.
     */
    private Page pager;

    public List<DynamicNotify> getNotifications() {
        return notifications;
    }

    public Page getPager() {
        return pager;
    }
}

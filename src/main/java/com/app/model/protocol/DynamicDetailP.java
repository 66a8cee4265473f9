/*
 * Gson target for a dynamic's detail screen.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;

/**
 * A dynamic as its detail screen shows it, with the signed-in user who views it.
 */
public class DynamicDetailP extends BaseProtocol {

    private Dynamic dynamic;
    /**
     * Filled from current_user, so the screen can check the viewer's own relation to the dynamic
     * and its author.
     */
    private User current_user;

    public Dynamic getDynamic() {
        return dynamic;
    }

    public User getCurrent_user() {
        return current_user;
    }
}

/*
 * Holds a single process-wide instance that serves the signed-in user's id from AppSession.
 */
package com.app.model;

import session.AppSession;

/**
 * Process-wide data of the signed-in user.
 */
public class BaseRuntimeData {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final BaseRuntimeData instance = new BaseRuntimeData();

    public static BaseRuntimeData getInstance() {
        return instance;
    }

    /** The signed-in user's id, "" when nobody is signed in. */
    public String getUserId() {
        return AppSession.getInstance().getUserId();
    }
}

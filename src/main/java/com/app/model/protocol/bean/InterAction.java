/*
 * A chat event built in code from an input flag and a status.
 */
package com.app.model.protocol.bean;

/**
 * An event between the two sides of a chat; an input-status event tells whether the other side is
 * typing (status 1) or stopped.
 */
public class InterAction {

    /**
     * Field name spelled inputt_status; the getter follows it as isInputtStatus.
     */
    private boolean inputt_status;
    private int status;

    /**
     * Only this constructor sets the two fields, and nothing changes them afterwards.
     */
    public InterAction(boolean inputStatus, int status) {
        this.inputt_status = inputStatus;
        this.status = status;
    }

    public boolean isInputtStatus() {
        return inputt_status;
    }

    public int getStatus() {
        return status;
    }
}

/*
 * Base of the reply types, so any parsed reply can be checked for success the same way.
 */
package com.app.model.protocol;

/**
 * What every backend reply carries: an error code (0 = none) and the server's message.
 */
public class BaseProtocol {

    private int error;
    private String error_reason;

    public boolean isErrorNone() {
        // A reply with no error field leaves it 0, so it counts as success.
        return error == 0;
    }

    public String getError_reason() {
        return error_reason;
    }
}

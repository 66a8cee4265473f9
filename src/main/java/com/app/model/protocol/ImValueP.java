/*
 * Gson target holding one string value of the IM service.
 */
package com.app.model.protocol;

/**
 * A keyed value of the IM service.
 */
public class ImValueP extends BaseProtocol {

    private String value;

    public String getValue() {
        return value;
    }
}

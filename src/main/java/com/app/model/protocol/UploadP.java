/*
 * Gson target for an upload reply.
 */
package com.app.model.protocol;

/**
 * Where an uploaded file can be fetched.
 */
public class UploadP extends BaseProtocol {

    private String url;

    public String getUrl() {
        return url;
    }
}

/*
 * Gson target for a chat's quick-reply texts.
 */
package com.app.model.protocol;

import java.util.List;

/**
 * The short replies a chat offers to send with one tap.
 */
public class FastRepliesP extends BaseProtocol {

    /**
     * Plain strings in server order; null when absent.
     */
    private List<String> fast_replies;

    public List<String> getFast_replies() {
        return fast_replies;
    }
}

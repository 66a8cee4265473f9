package com.app.model.protocol.bean;

/**
 * A quick reply of the chat input bar; the notify screen receives none (its input has no panel).
 */
public class QuickReply {
}

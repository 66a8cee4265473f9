package com.app.model.protocol.bean;

/**
 * An emoticon of the chat input bar; the notify screen receives none (its input has no panel).
 */
public class EmoticonImage {
}

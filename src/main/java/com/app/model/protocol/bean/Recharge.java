/*
 * Gson-parsed recharge prompt whose buttons each open their own app link.
 */
package com.app.model.protocol.bean;

import java.util.List;

/**
 * A recharge prompt: its icon, text and buttons.
 */
public class Recharge {

    private String icon;
    private String content;
    /**
     * Null when the prompt has no buttons.
     */
    private List<Button> buttons;

    public String getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }

    public List<Button> getButtons() {
        return buttons;
    }
}

/*
 * Gson target for one abilities-dialog action, read from AbilitiesP's dialog list. Only error_code
 * can be changed after parsing.
 */
package com.app.model.protocol.bean;

/**
 * An action offered in the chat's abilities dialog (video, audio, remark, ...): its title, type,
 * price, whether it is locked, and the popup shown instead when it has one, with an error code.
 */
public class DialogButton {

    /** The popup of an action that is not open to the user yet. */
    public static class TipPopup {
        /**
         * Read by Gson from the tip_popup object; only the content has a getter.
         */
        private String title;
        private String content;

        public String getContent() {
            return content;
        }
    }

    private String title;
    private String type;
    /**
     * Price as display text from the server, not a number to compute with.
     */
    private String price_text;
    /**
     * False when the reply omits the flag.
     */
    private boolean is_lock;
    /**
     * Null when the action has no popup.
     */
    private TipPopup tip_popup;
    private int error_code;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getPrice_text() {
        return price_text;
    }

    public boolean isIs_lock() {
        return is_lock;
    }

    public TipPopup getTip_popup() {
        return tip_popup;
    }

    /**
     * The only setter here, so the error code can be recorded on the button after it is parsed.
     */
    public void setError_code(int error_code) {
        this.error_code = error_code;
    }
}

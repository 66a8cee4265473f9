/*
 * Gson target for the abilities reply; dialog is filled from the JSON field of the same name.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.DialogButton;

import java.util.List;

/**
 * What the signed-in user can do with a chat partner: the abilities dialog's buttons.
 */
public class AbilitiesP extends BaseProtocol {

    /**
     * Null when the reply carries no dialog field.
     */
    private List<DialogButton> dialog;

    public List<DialogButton> getDialog() {
        return dialog;
    }
}

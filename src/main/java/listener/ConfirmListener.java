/*
 * A single callback that is handed the dialog that was confirmed.
 */
package listener;

import android.app.Dialog;

/**
 * Told when a confirm dialog is confirmed.
 */
public interface ConfirmListener {
    void confirm(Dialog dialog);
}

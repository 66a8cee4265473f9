/*
 * A static no-op default for RedPacketDialog's grab outcome; the code, message and extra are
 * ignored.
 */
package redpacket;

import com.bravatro.kiwi.dialog.RedPacketDialog;

/**
 * The red packet listener's default handling of a grab's outcome: nothing.
 */
public class RedPacketCallbacks {

    public static void onRedPacketResult(RedPacketDialog.OnRedPacketListener listener, int code, String message, String extra) {
    }
}

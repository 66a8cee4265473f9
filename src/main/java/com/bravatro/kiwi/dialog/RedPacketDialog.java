/*
 * Dialog showing one red packet; its open button closes the dialog and passes the packet to the
 * listener.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.RedPacket;
import com.bravatro.kiwi.R;

/**
 * An unopened red packet; "开" closes it and asks the listener to open the packet.
 */
public class RedPacketDialog extends BaseDialog {

    public interface OnRedPacketListener {
        void onRedPacketOpen(RedPacket redPacket);

        void onRedPacketResult(int code, String message, String extra);
    }

    private OnRedPacketListener listener;

    public RedPacketDialog(Context context, RedPacket redPacket) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_red_packet);
        findViewById(R.id.tv_open).setOnClickListener(v -> {
            // The dialog closes even when no listener is set, and the packet passed on is the one
            // given to the constructor.
            dismiss();
            if (listener != null)
                listener.onRedPacketOpen(redPacket);
        });
    }

    /**
     * Returns this so the call can be chained onto the constructor before show().
     */
    public RedPacketDialog setListener(OnRedPacketListener listener) {
        this.listener = listener;
        return this;
    }
}

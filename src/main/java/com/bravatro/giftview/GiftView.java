/*
 * A vertical panel with a balance line on top and a row of gift buttons under it, both filled from
 * HTTP replies. The host calls init with its activity, sets a callback, and then calls loadGifts
 * and loadBalance. Each reply is dropped once release has cleared the activity. A tap on a gift
 * button hands that gift to the callback's onSendGift, and showPanel makes the view visible and
 * calls onGiftPanelShow.
 */
package com.bravatro.giftview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.net.HttpApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.bean.Gift;

import java.util.HashMap;

/**
 * The gift panel: the signed-in user's balance and a button per gift from the backend; choosing a
 * gift hands it to the callback, whose host sends it to the panel's user.
 */
public class GiftView extends LinearLayout {

    /** What the panel reports; every hook does nothing unless overridden. */
    public abstract static class GiftCallback {

        /** A gift was chosen to be sent. */
        public void onSendGift(Gift gift) {
        }

        /**
         * Called by showPanel after the panel has been made visible.
         */
        public void onGiftPanelShow() {
        }

        public void onGiftSelected(Gift gift, String extra) {
        }

        public void onRecharge() {
        }

        public void onGiftPanelHide() {
        }
    }

    private final TextView balanceView;
    private final LinearLayout giftsView;
    private Activity activity;
    private GiftCallback callback;
    private int userId;

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The two children are added in this order, so the balance line stays above the gifts.
        setOrientation(VERTICAL);
        balanceView = new TextView(context);
        addView(balanceView);
        giftsView = new LinearLayout(context);
        addView(giftsView);
    }

    /**
     * Attaches the panel to its screen, for gifts to the user (-1: set later with setUserId). The
     * other arguments (callers pass null, false: no scene, not in a room) are not used here.
     */
    public void init(Activity activity, int userId, String scene, boolean inRoom) {
        this.activity = activity;
        this.userId = userId;
    }

    public void setCallback(GiftCallback callback) {
        this.callback = callback;
    }

    /** The user the gifts go to. */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    /** Shows the panel. */
    public void showPanel() {
        setVisibility(VISIBLE);
        if (callback != null)
            callback.onGiftPanelShow();
    }

    public void loadGifts() {
        // An empty parameter map is sent; the reply carries the whole gift list.
        HttpApi.getInstance().get("/gifts", new HashMap<>(), GiftListP.class, new RequestDataCallback<GiftListP>() {
            @Override
            public void dataCallback(GiftListP data) {
                // A null activity means init was never called or release has already run, so a
                // late reply changes nothing.
                if (activity == null || data == null || !data.isErrorNone())
                    return;
                // Old buttons are removed first, so calling loadGifts again replaces the row
                // instead of adding to it.
                giftsView.removeAllViews();
                for (Gift gift : data.getGifts()) {
                    Button button = new Button(getContext());
                    // Each button shows the gift's name and price separated by a space, for
                    // example "Rose 10".
                    button.setText(gift.getName() + " " + gift.getPrice());
                    // The lambda captures this loop's gift, so each button sends its own. The
                    // callback is read at tap time, so setCallback may come after loading, and
                    // after release taps do nothing.
                    button.setOnClickListener(v -> {
                        if (callback != null)
                            callback.onSendGift(gift);
                    });
                    giftsView.addView(button);
                }
            }
        });
    }

    public void loadBalance() {
        // The balance reply is parsed as GiftListP as well, and only its balance is read.
        HttpApi.getInstance().get("/users/balance", new HashMap<>(), GiftListP.class, new RequestDataCallback<GiftListP>() {
            @Override
            public void dataCallback(GiftListP data) {
                if (activity != null && data != null && data.isErrorNone())
                    balanceView.setText("余额：" + data.getBalance());
            }
        });
    }

    /** Detaches the panel from its screen; replies still on their way are dropped. */
    public void release() {
        // The views and buttons stay in place, but taps on them then find no callback.
        activity = null;
        callback = null;
    }
}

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

        public void onSendGift(Gift gift) {
        }
    }

    private final TextView balanceView;
    private final LinearLayout giftsView;
    private Activity activity;
    private GiftCallback callback;
    private int userId;

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        balanceView = new TextView(context);
        addView(balanceView);
        giftsView = new LinearLayout(context);
        addView(giftsView);
    }

    /**
     * Attaches the panel to its screen. The other arguments (callers pass -1, null, false: no gift
     * chosen first, no scene, not in a room) are not used by this panel.
     */
    public void init(Activity activity, int selectedIndex, String scene, boolean inRoom) {
        this.activity = activity;
    }

    public void setCallback(GiftCallback callback) {
        this.callback = callback;
    }

    /** The user the gifts go to. */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void loadGifts() {
        HttpApi.getInstance().get("/gifts", new HashMap<>(), GiftListP.class, new RequestDataCallback<GiftListP>() {
            @Override
            public void dataCallback(GiftListP data) {
                if (activity == null || data == null || !data.isErrorNone())
                    return;
                giftsView.removeAllViews();
                for (Gift gift : data.getGifts()) {
                    Button button = new Button(getContext());
                    button.setText(gift.getName() + " " + gift.getPrice());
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
        activity = null;
        callback = null;
    }
}

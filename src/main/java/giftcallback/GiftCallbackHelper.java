/*
 * Static no-op defaults for GiftView.GiftCallback's selection, recharge and panel-hide hooks;
 * every argument is ignored, so delegating to them has no effect.
 */
package giftcallback;

import com.app.model.protocol.bean.Gift;
import com.bravatro.giftview.GiftView;

/**
 * The gift panel callback's default handling of its hooks: nothing.
 */
public class GiftCallbackHelper {

    public static void onGiftSelected(GiftView.GiftCallback callback, Gift gift, String extra) {
    }

    public static void onRecharge(GiftView.GiftCallback callback) {
    }

    public static void onGiftPanelHide(GiftView.GiftCallback callback) {
    }
}

/*
 * Posts a gift send to the backend and reports the outcome as a short toast on the app context.
 */
package helper;

import android.widget.Toast;

import com.app.model.RuntimeData;
import com.app.model.net.HttpApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.bean.Gift;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends gifts on the backend, which takes the price from the signed-in user's balance.
 */
public class GiftSender {

    /**
     * Sends the gift to the user and shows the outcome. The scene and extra arguments are not used
     * here; every caller passes null.
     */
    public static void sendGift(Gift gift, String scene, String extra, int toUserId) {
        Map<String, Object> params = new HashMap<>();
        params.put("gift_id", gift.getId());
        params.put("to_user_id", toUserId);
        // The response is parsed as GiftListP, but only its error fields are read.
        HttpApi.getInstance().post("/gifts/send", params, GiftListP.class, new RequestDataCallback<GiftListP>() {
            @Override
            public void dataCallback(GiftListP data) {
                // A null response shows nothing; otherwise a refused request shows the server's
                // reason and an accepted one shows a fixed success text.
                if (data != null)
                    Toast.makeText(RuntimeData.getInstance().getContext(), data.isErrorNone() ? "赠送成功" : data.getError_reason(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}

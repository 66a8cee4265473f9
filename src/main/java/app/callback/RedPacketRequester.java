/*
 * Declares one request that fetches a RedPacket for a room id and delivers it through the
 * callback.
 */
package app.callback;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;

public interface RedPacketRequester {

    void requestRedPacket(String roomId, RequestDataCallback<RedPacket> requestCallback);
}

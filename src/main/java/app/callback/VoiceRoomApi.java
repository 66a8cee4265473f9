/*
 * Declares the voice room's server requests: room lists and details, seat and mic changes, mode
 * settings, user and forbidden-user lists, emoticons and barrage messages, auctions, and a set of
 * room actions. Every method returns void and hands its result to the RequestDataCallback passed
 * last. Room ids are int in most methods but String in requestSeatAction, requestVoiceAction and
 * requestAuctionHistory, so a caller holding one form must convert it before calling.
 */
package app.callback;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AuctionBidConfigP;
import com.app.model.protocol.AuctionHistoryP;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.EmoticonListP;
import com.app.model.protocol.RoomChatListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.VoiceAuthListP;
import com.app.model.protocol.VoiceRoomForbiddenUserP;
import com.app.model.protocol.bean.AuctionsConfigP;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.model.protocol.bean.VoiceRoomDetail;
import com.app.model.protocol.bean.VoiceRoomModeP;
import com.app.model.protocol.bean.VoiceRoomPrepare;
import com.app.model.protocol.form.AuctionPriceSettingForm;

public interface VoiceRoomApi {

    void requestAuthList(int type, String lastId, RequestDataCallback<VoiceAuthListP> callback);

    void requestBaseInfo(int roomId, RequestDataCallback<BaseProtocol> callback);

    /**
     * The room-list requests that take a raw Class also take a RequestDataCallback<? extends
     * VoiceRoomBaseP>. Through that wildcard, any callback method taking the type argument accepts
     * only null without an unchecked cast, and the Class argument is the only other type
     * information the call carries.
     */
    void requestRoomList(int type, Class cls, RequestDataCallback<? extends VoiceRoomBaseP> callback);

    void requestAuthListByType(int type, RequestDataCallback<VoiceAuthListP> callback);

    void requestRoomMode(int roomId, RequestDataCallback<VoiceRoomModeP> callback);

    void requestRoomByTag(int type, String tag, Class cls, RequestDataCallback<? extends VoiceRoomBaseP> callback);

    /**
     * Shares the (int roomId, int value, callback) shape with many action methods below, such as
     * requestKickAction and requestMuteAction, so a call to the wrong one still compiles. The
     * method name alone picks the action, and this interface does not fix what value means.
     */
    void requestLoadAction(int roomId, int value, RequestDataCallback<BaseProtocol> callback);

    void requestForbidUser(int type, VoiceRoomForbiddenUserP forbiddenUserP, RequestDataCallback<VoiceRoomForbiddenUserP> callback);

    void requestModeUpdate(VoiceRoomModeP modeInfoP, String type, RequestDataCallback<VoiceRoomModeP> callback);

    void requestCount(String url, int speed, RequestDataCallback<BaseProtocol> callback);

    void requestUserList(int category, String type, RequestDataCallback<UserListP> callback);

    /**
     * requestSeatAction and requestVoiceAction differ only in type, a String here and an int
     * there, with roomId a String in both; requestSeatSetting has the same shape as
     * requestVoiceAction but takes an int roomId.
     */
    void requestSeatAction(String roomId, int position, int status, String type, RequestDataCallback<BaseProtocol> callback);

    void requestPrepare(String source, RequestDataCallback<VoiceRoomPrepare> callback);

    void requestFollowRoom(int roomId, RequestDataCallback<BaseProtocol> callback);

    void requestEmoticons(int type, RequestDataCallback<EmoticonListP> callback);

    void requestJoinAction(int index, int status, RequestDataCallback<BaseProtocol> callback);

    void requestRoomConfig(int roomId, RequestDataCallback<Room> callback);

    void requestReportAction(int roomId, int value, RequestDataCallback<BaseProtocol> callback);

    void requestBidConfig(int roomId, RequestDataCallback<AuctionBidConfigP> callback);

    void requestPriceSetting(AuctionPriceSettingForm form, RequestDataCallback<BaseProtocol> callback);

    void requestRoomBase(int type, String body, Class cls, RequestDataCallback<? extends VoiceRoomBaseP> callback);

    /**
     * Takes an AuctionHistoryP, the same type as the result the callback receives.
     */
    void requestAuctionHistory(String roomId, AuctionHistoryP historyRequest, RequestDataCallback<AuctionHistoryP> callback);

    void requestSwitchAction(int roomId, int value, RequestDataCallback<BaseProtocol> callback);

    void requestChatList(String page, RequestDataCallback<RoomChatListP> callback);

    void requestConfirmAction(int roomId, int value, RequestDataCallback<BaseProtocol> callback);

    void requestVoiceAction(String roomId, int position, int status, int type, RequestDataCallback<BaseProtocol> callback);

    void requestClearAction(int roomId, int value, RequestDataCallback<BaseProtocol> callback);

    void requestToggleAction(int roomId, int value, RequestDataCallback<BaseProtocol> callback);

    void requestBarrageList(int roomId, String content, RequestDataCallback<BarrageMessage> callback);

    void requestAuctionConfig(int roomId, RequestDataCallback<AuctionsConfigP> callback);

    void requestUserDetail(int roomId, int userId, RequestDataCallback<User> callback);

    void requestVoiceRoomBase(int roomId, String tag, RequestDataCallback<VoiceRoomBaseP> callback);

    void requestLeaveRoom(int roomId, RequestDataCallback<BaseProtocol> callback);

    void requestResultAction(int roomId, int value, RequestDataCallback<BaseProtocol> callback);

    /**
     * lastId is an int here but a String in requestAuthList and requestUserListByKey.
     */
    void requestForbiddenList(int lastId, RequestDataCallback<VoiceRoomForbiddenUserP> callback);

    void requestBarrageByKey(String tag, String filterId, String filterName, RequestDataCallback<BarrageMessage> callback);

    void requestModeInfo(int roomId, RequestDataCallback<VoiceRoomModeP> callback);

    /**
     * Six String parameters in a row, so arguments swapped by mistake still compile; match them by
     * name.
     */
    void requestRoomFull(String id, String keyword, String service, String gender, String logo, String subCategory, Class cls,
            RequestDataCallback<? extends VoiceRoomBaseP> callback);

    void requestMessageAction(int roomId, int value, RequestDataCallback<BaseProtocol> callback);

    void requestSendAction(String userId, int type, int count, RequestDataCallback<BaseProtocol> callback);

    void requestUserListByKey(int type, String key, String lastId, RequestDataCallback<UserListP> callback);

    void requestRefreshAction(int roomId, int value, RequestDataCallback<BaseProtocol> callback);

    void requestRoomDetail(String url, RequestDataCallback<VoiceRoomDetail> callback);

    void requestStartAction(int roomId, int value, RequestDataCallback<BaseProtocol> callback);

    void requestRoomAction(int roomId, String action, RequestDataCallback<BaseProtocol> callback);

    void requestRoomInfo(int roomId, String type, RequestDataCallback<VoiceRoom> callback);

    /**
     * requestModeUpdate and requestRoomModeUpdate both send and return a VoiceRoomModeP, but this
     * one also takes the room's int id and puts type before the mode object.
     */
    void requestRoomModeUpdate(int roomId, String type, VoiceRoomModeP modeInfoP, RequestDataCallback<VoiceRoomModeP> callback);

    void requestStopAction(int roomId, int value, RequestDataCallback<BaseProtocol> callback);

    void requestLockAction(int roomId, int value, RequestDataCallback<BaseProtocol> callback);

    /**
     * from and to are both ints, so reversing them still compiles.
     */
    void requestSeatSwitch(int roomId, int from, int to, RequestDataCallback<BaseProtocol> callback);

    void requestRoomByKeys(int type, String key, String value, Class cls, RequestDataCallback<? extends VoiceRoomBaseP> callback);

    void requestSeatSetting(int roomId, int position, int status, int type, RequestDataCallback<BaseProtocol> callback);

    void requestRoomByType(int type, Class cls, RequestDataCallback<? extends VoiceRoomBaseP> callback);

    void requestMicAction(int roomId, int value, RequestDataCallback<BaseProtocol> callback);

    void requestRoomSummary(int type, Class cls, RequestDataCallback<? extends VoiceRoomBaseP> callback);

    void requestKickAction(int roomId, int value, RequestDataCallback<BaseProtocol> callback);

    /**
     * Takes a UserListP, the same type as the result, alongside the keyword.
     */
    void requestUserListPage(int type, UserListP userListP, String keyword, RequestDataCallback<UserListP> callback);

    void requestCloseRoom(int roomId, RequestDataCallback<BaseProtocol> callback);

    void requestMuteAction(int roomId, int value, RequestDataCallback<BaseProtocol> callback);
}

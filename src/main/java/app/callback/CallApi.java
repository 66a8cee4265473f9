/*
 * Declares the server requests of the call feature: comment options, call records, starting and
 * closing calls, Agora dialog and token data, heartbeat reports, topics and speed dating. Each
 * method returns void and hands its typed result to the RequestDataCallback passed last.
 */
package app.callback;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CallRecordListP;
import com.app.model.protocol.CommentOptionListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Close;
import com.app.model.protocol.bean.ReportHeart;
import com.app.model.protocol.bean.SpeedDating;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.Topic;
import entity.CallParam;

public interface CallApi {
    void requestCommentOptions(String liveId, RequestDataCallback<CommentOptionListP> callback);

    /**
     * Takes a CallRecordListP, the same type as the result the callback receives.
     */
    void requestCallRecords(CallRecordListP groupListP, RequestDataCallback<CallRecordListP> callback);

    void requestCallAction(CallParam param, RequestDataCallback<BaseProtocol> callback);

    void requestAgoraDialog(String body, RequestDataCallback<AgoraDialog> callback);

    void requestCallStatus(String groupId, String status, String groupInvites, int type, RequestDataCallback<BaseProtocol> callback);

    void call(AgoraDialog callBean, RequestDataCallback<AgoraDialog> callback);

    void requestReportHeart(String roomId, RequestDataCallback<ReportHeart> callback);

    void requestThrowBallInfo(String topic, RequestDataCallback<ThrowBallDialogInfo> callback);

    void requestCallFeedback(String beanId, RequestDataCallback<BaseProtocol> callback);

    void requestTopicList(RequestDataCallback<Topic> callback);

    void requestSpeedDating(String groupId, String address, RequestDataCallback<SpeedDating> callback);

    void requestCloseCall(String peerId, String remark, RequestDataCallback<Close> callback);

    /**
     * Six String parameters in a row, so arguments given in the wrong order still compile; match
     * them by name.
     */
    void requestCallDetail(String groupId, String topic, String userId, String remark, String locale, String dark, RequestDataCallback<GeneralResultP> callback);

    /**
     * Has the same (String, String, callback) shape and the same SpeedDating result as
     * requestSpeedDating, so only the method chosen tells the two apart.
     */
    void requestSpeedDatingAlt(String eventType, String address, RequestDataCallback<SpeedDating> callback);

    void requestAgoraToken(String uid, String token, RequestDataCallback<AgoraDialog> callback);

    void requestSpeedDatingById(String platformGameId, RequestDataCallback<SpeedDating> callback);

}

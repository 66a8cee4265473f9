/*
 * Drives the dynamic detail screen's header. loadDynamic fetches the dynamic and the signed-in
 * user, then refreshDynamic turns the dynamic into a row list of at most one item, which the
 * adapter reads by position. Comment posting and deletion, reports, likes, and follow, block and
 * accost requests go to the backend and report back through DynamicDetailView; a failed reply
 * stops at failed(data, view). A flag in the app's settings preferences remembers whether the
 * comment tip was closed. setDynamicId must be called before any request that sends the dynamic's
 * id.
 */
package detail;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.RuntimeData;
import com.app.model.net.HttpApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicDetailP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.User;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static mvp.ToastView.failed;

import mvp.PresenterContract;
import session.AppSession;

/**
 * One dynamic for its detail screen: loads it (the header's one row) with the signed-in user,
 * posts and deletes comments, reports, likes, accosts, follows and blocks its author, and keeps
 * whether the comment tip was closed.
 */
public class DynamicDetailPresenter implements PresenterContract {

    /**
     * Key in the AppSession.SETTINGS preferences; when the key is absent, the tip has never been
     * closed.
     */
    private static final String COMMENT_TIP_CLOSED = "dynamic_comment_tip_closed";

    private final DynamicDetailView view;
    /**
     * Header rows: empty until a dynamic loads, then exactly that dynamic.
     */
    private final List<Dynamic> rows = new ArrayList<>();
    private String dynamicId;
    private Dynamic dynamic;
    /**
     * Starts as an empty User so getCurrentUser has a value before the first reply; loadDynamic
     * replaces it with the reply's current user.
     */
    private User currentUser = new User();

    public DynamicDetailPresenter(DynamicDetailView view) {
        this.view = view;
    }

    public DynamicDetailView getView() {
        return view;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public Dynamic getDynamic() {
        return dynamic;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getItemCount()-1, for example
     * any position before the dynamic has loaded.
     */
    public Dynamic getItem(int position) {
        return rows.get(position);
    }

    public int getItemCount() {
        return rows.size();
    }

    public void loadDynamic() {
        Map<String, Object> params = new HashMap<>();
        params.put("dynamic_id", dynamicId);
        HttpApi.getInstance().get("/dynamics/detail", params, DynamicDetailP.class, new RequestDataCallback<DynamicDetailP>() {
            @Override
            public void dataCallback(DynamicDetailP data) {
                // Called before any check, so the view ends its loading state even when the reply
                // is null or an error.
                view.requestDataFinish();
                // A null reply ends here with no toast and no change to the rows.
                if (data == null)
                    return;
                if (!data.isErrorNone()) {
                    view.showToast(data.getError_reason());
                    // An error reply shows its reason and then calls onEmpty.
                    view.onEmpty();
                    return;
                }
                dynamic = data.getDynamic();
                currentUser = data.getCurrent_user();
                // The rows are rebuilt before the view is told, so the adapter sees the new
                // dynamic when onListLoaded(true, -1) redraws it.
                refreshDynamic();
                view.onDynamicLoaded(dynamic);
                view.setDynamic(dynamic);
                view.onListLoaded(true, -1);
            }
        });
    }

    /** Rebuilds the header rows from the dynamic held. */
    public void refreshDynamic() {
        rows.clear();
        // With no dynamic the rows stay empty, so the adapter shows nothing.
        if (dynamic != null)
            rows.add(dynamic);
    }

    /** Tells the app's other screens (event 18) that the dynamic may have changed here. */
    public void syncDynamic() {
        // Posts the Integer 18 on the default EventBus, and does so only once a dynamic has
        // loaded.
        if (dynamic != null)
            EventBus.getDefault().post(18);
    }

    /**
     * The view gets the DynamicComment from the reply, not the text that was sent; toUserId and
     * replyCommentId go out exactly as the caller gives them.
     */
    public void sendComment(String toUserId, String replyCommentId, String content) {
        Map<String, Object> params = new HashMap<>();
        params.put("dynamic_id", dynamicId);
        params.put("to_user_id", toUserId);
        params.put("comment_id", replyCommentId);
        params.put("content", content);
        HttpApi.getInstance().post("/dynamics/comments", params, DynamicComment.class, new RequestDataCallback<DynamicComment>() {
            @Override
            public void dataCallback(DynamicComment data) {
                if (!failed(data, view))
                    view.onCommentAdded(data);
            }
        });
    }

    public void deleteComment(int commentId, int position) {
        Map<String, Object> params = new HashMap<>();
        params.put("comment_id", commentId);
        HttpApi.getInstance().post("/dynamics/comments/delete", params, BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (failed(data, view))
                    return;
                // The count is lowered only after the server confirms, and the view then removes
                // the row at the position the caller passed.
                if (dynamic != null)
                    dynamic.changeComment_num(-1);
                view.onCommentRemoved(position);
            }
        });
    }

    /**
     * A comment report carries the dynamic, the comment and the comment's author.
     */
    public void reportComment(DynamicComment comment) {
        Map<String, Object> params = new HashMap<>();
        params.put("dynamic_id", dynamicId);
        params.put("comment_id", comment.getId());
        params.put("user_id", comment.getUser_id());
        report(params);
    }

    public void reportDynamic() {
        Map<String, Object> params = new HashMap<>();
        params.put("dynamic_id", dynamicId);
        // The dynamic must have loaded, since its author's id is read here.
        params.put("user_id", dynamic.getUser().getId());
        report(params);
    }

    private void report(Map<String, Object> params) {
        HttpApi.getInstance().post("/reports", params, BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (!failed(data, view))
                    view.showToast("举报成功");
            }
        });
    }

    /**
     * Follow and block pass -1, so only the user object is updated and no row is redrawn.
     */
    public void changeFollow(User user) {
        changeUser("/users/follow", user, -1);
    }

    public void changeBlack(User user) {
        changeUser("/users/black", user, -1);
    }

    public void accostUser(int position) {
        // The user of the row at this position is sent, and the same position comes back in
        // onLoadFinished.
        changeUser("/users/accost", rows.get(position).getUser(), position);
    }

    private void changeUser(String path, User user, int position) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", user.getId());
        HttpApi.getInstance().post(path, params, User.class, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User data) {
                if (failed(data, view))
                    return;
                // updateFrom changes the caller's own User object, so anything holding it, such as
                // the header row's author, shows the new state on its next bind.
                user.updateFrom(data);
                // Only accost passes a position, and the view then learns whether the user is now
                // accosted.
                if (position >= 0)
                    view.onLoadFinished(data.isAccosted(), position);
            }
        });
    }

    /** Likes the row's dynamic, or takes the like back; the like list then loads again. */
    public void likeDynamic(int position) {
        Map<String, Object> params = new HashMap<>();
        // The header only ever holds this dynamic, so its id is sent whatever the position.
        params.put("dynamic_id", dynamicId);
        HttpApi.getInstance().post("/dynamics/like", params, Dynamic.class, new RequestDataCallback<Dynamic>() {
            @Override
            public void dataCallback(Dynamic data) {
                if (failed(data, view))
                    return;
                // position is the one given at the tap; it indexes the rows when the reply
                // arrives.
                rows.get(position).updateLike(data);
                // A like turned on goes to onLoadResult and a like turned off goes to
                // onListLoaded, each with the row's position; in both cases the like list reloads
                // afterwards.
                if (data.isIs_like())
                    view.onLoadResult(true, position);
                else
                    view.onListLoaded(true, position);
                view.onPageRefresh();
            }
        });
    }

    public boolean isShowCommentTip() {
        // The default is false, so the tip shows until closeCommentTip has run once.
        return !settings().getBoolean(COMMENT_TIP_CLOSED, false);
    }

    public void closeCommentTip() {
        // apply writes to disk in the background, but the next isShowCommentTip already reads true
        // from memory.
        settings().edit().putBoolean(COMMENT_TIP_CLOSED, true).apply();
    }

    private SharedPreferences settings() {
        // Uses the context held by RuntimeData, so no activity is needed.
        return RuntimeData.getInstance().getContext().getSharedPreferences(AppSession.SETTINGS, Context.MODE_PRIVATE);
    }
}

/*
 * Keeps the dynamics of the topic last passed to loadFirstPage or loadNextPage and runs the
 * actions the rows send: like, accost, follow, block, report and the menu. Each action is a
 * request whose callback edits the shared list or its Dynamic and User objects in place, then
 * tells the view which row or which part of the list changed, using the type codes of
 * onDataChanged. topicId is kept so reloadDynamics reloads the same topic, and pageInfo, the pager
 * of the last good page, sets the next page number.
 */
package topicsquare;

import com.app.model.net.HttpApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.Page;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static mvp.ToastView.failed;

import mvp.PresenterContract;
import navigation.Navigator;

/**
 * The dynamics of one topic, page by page, and what a row can do: like, accost, and from its
 * menu follow, block and report the author.
 */
public class TopicSquarePresenter implements PresenterContract {

    private final TopicSquareView view;
    private final List<Dynamic> dynamics = new ArrayList<>();
    /**
     * Replaced only on a good reply; with page 2 loaded, loadNextPage asks for page 3.
     */
    private Page pageInfo = new Page();
    private int topicId;

    public TopicSquarePresenter(TopicSquareView view) {
        this.view = view;
    }

    public Navigator getNavigator() {
        return Navigator.instance();
    }

    public Page getPageInfo() {
        return pageInfo;
    }

    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    public Dynamic getDynamicAt(int position) {
        return dynamics.get(position);
    }

    public void loadFirstPage(int topicId) {
        this.topicId = topicId;
        loadPage(1);
    }

    public void loadNextPage(int topicId) {
        this.topicId = topicId;
        loadPage(pageInfo.getCurrent_page() + 1);
    }

    /** A dynamic changed elsewhere: the list is loaded again from its first page. */
    public void reloadDynamics() {
        loadPage(1);
    }

    public void onResume() {
        // The list keeps its pages while the screen is away; a changed dynamic arrives as event 18.
    }

    private void loadPage(int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("topic_id", topicId);
        params.put("page", page);
        HttpApi.getInstance().get("/topics/dynamics", params, DynamicListP.class, new RequestDataCallback<DynamicListP>() {
            @Override
            public void dataCallback(DynamicListP data) {
                if (!failed(data, view)) {
                    // Only the first page replaces the list and binds the topic header; later
                    // pages just append.
                    if (page == 1) {
                        dynamics.clear();
                        view.bindTopic(data.getTopic());
                    }
                    dynamics.addAll(data.getDynamics());
                    pageInfo = data.getPager();
                }
                // Sent on failure too: type is -1 for page 1 and -2 otherwise, so a failed page 3
                // still gives onDataChanged(isEmpty, -2) with the list unchanged.
                view.onDataChanged(dynamics.isEmpty(), page == 1 ? -1 : -2);
            }
        });
    }

    public void showDynamicMenu(int position) {
        view.showDynamicMenu(dynamics.get(position));
    }

    public void reportDynamic(int dynamicId, String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("dynamic_id", dynamicId);
        params.put("user_id", userId);
        HttpApi.getInstance().post("/reports", params, BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (!failed(data, view))
                    view.showToast("举报成功");
            }
        });
    }

    public void followUser(User user) {
        // Position -1 means no tapped row, so every row of this user is redrawn and no accost
        // animation runs.
        changeUser("/users/follow", user, -1);
    }

    public void blockUser(User user) {
        changeUser("/users/black", user, -1);
    }

    public void accostUser(int position) {
        // The tapped row's position is passed on so that row gets the accost animation instead of
        // a plain redraw.
        changeUser("/users/accost", dynamics.get(position).getUser(), position);
    }

    /** Sends a change of the relation to a user; the reply's flags go to every row of that user. */
    private void changeUser(String path, User user, int position) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", user.getId());
        HttpApi.getInstance().post(path, params, User.class, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User data) {
                if (failed(data, view))
                    return;
                // One author can own many rows, so each is updated. Example: accosting the author
                // of rows 0 and 3 from row 3 gives onDataChanged(false, 0) and
                // updateAccostAnimation for row 3, which the loop skips because it gets the
                // animation call instead.
                for (int i = 0; i < dynamics.size(); i++) {
                    if (dynamics.get(i).getUser().getId() == data.getId()) {
                        dynamics.get(i).getUser().updateFrom(data);
                        if (i != position)
                            view.onDataChanged(false, i);
                    }
                }
                if (position >= 0)
                    view.updateAccostAnimation(data.isAccosted(), position);
            }
        });
    }

    public void likeDynamic(int position) {
        // The Dynamic is taken at tap time, so the reply updates that object, and the captured
        // position names the row to redraw.
        Dynamic dynamic = dynamics.get(position);
        Map<String, Object> params = new HashMap<>();
        params.put("dynamic_id", dynamic.getId());
        HttpApi.getInstance().post("/dynamics/like", params, Dynamic.class, new RequestDataCallback<Dynamic>() {
            @Override
            public void dataCallback(Dynamic data) {
                if (failed(data, view))
                    return;
                dynamic.updateLike(data);
                // A like plays the like animation on the row; an unlike only redraws it.
                if (data.isIs_like())
                    view.updateLikeAnimation(true, position);
                else
                    view.onDataChanged(false, position);
            }
        });
    }
}

/*
 * Keeps the notification list and page state that NotifyAdapter reads, loads pages from the
 * backend, and sends replies and accosts. A reply needs chooseReplyTarget to run first: it stores
 * the tapped notification and opens the input, and sendReply then builds its request from that
 * target. Every response goes through ToastView.failed, which shows the server's reason when the
 * request is refused.
 */
package dynamicnotify;

import com.app.model.net.HttpApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.NotifyListP;
import com.app.model.protocol.Page;
import com.app.model.protocol.bean.DynamicNotify;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static mvp.ToastView.failed;

import mvp.PresenterContract;

/**
 * The signed-in user's notifications, page by page; a reply to the dynamic or comment of the one
 * chosen as reply target; accost of a notification's user.
 */
public class NotifyPresenter implements PresenterContract {

    private final NotifyView view;
    private final List<DynamicNotify> notifications = new ArrayList<>();
    private Page page = new Page();
    /**
     * Set by chooseReplyTarget and cleared after a reply succeeds; sendReply reads its dynamic,
     * comment and user ids, so it must have been chosen first.
     */
    private DynamicNotify replyTarget;

    public NotifyPresenter(NotifyView view) {
        this.view = view;
    }

    public Page getPage() {
        return page;
    }

    public List<DynamicNotify> getNotifications() {
        return notifications;
    }

    public DynamicNotify getReplyTarget() {
        return replyTarget;
    }

    public void chooseReplyTarget(int position) {
        replyTarget = notifications.get(position);
        view.onInputShow();
    }

    public void loadData() {
        loadPage(1);
    }

    public void loadMoreData() {
        // Asks for the page after the last one loaded: with current_page 2, page 3 is fetched.
        // page changes only when a load succeeds, so after a failure the same page is asked for
        // again.
        loadPage(page.getCurrent_page() + 1);
    }

    private void loadPage(int pageNumber) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", pageNumber);
        HttpApi.getInstance().get("/notifications", params, NotifyListP.class, new RequestDataCallback<NotifyListP>() {
            @Override
            public void dataCallback(NotifyListP data) {
                if (!failed(data, view)) {
                    // Page 1 replaces the list, on a first load or a refresh; later pages are
                    // appended.
                    if (pageNumber == 1)
                        notifications.clear();
                    notifications.addAll(data.getNotifications());
                    page = data.getPager();
                }
                // Runs on failure too, with the list unchanged, so the screen hears back once for
                // every load.
                view.onListUpdated(notifications.isEmpty());
            }
        });
    }

    /** Posts the text on the backend as a reply to the reply target's comment, or its dynamic. */
    public void sendReply(String text) {
        Map<String, Object> params = new HashMap<>();
        params.put("dynamic_id", replyTarget.getDynamic_id());
        params.put("comment_id", replyTarget.getComment_id());
        params.put("to_user_id", replyTarget.getUser().getId());
        params.put("content", text);
        HttpApi.getInstance().post("/dynamics/comments", params, BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (failed(data, view))
                    return;
                // Only on success: after a failure the target stays set, so the same reply can be
                // sent again.
                replyTarget = null;
                view.clearInput();
            }
        });
    }

    public void accostUser(int position) {
        Map<String, Object> params = new HashMap<>();
        // The position given here is kept and reused in the callback for the animation.
        params.put("user_id", notifications.get(position).getUser().getId());
        HttpApi.getInstance().post("/users/accost", params, User.class, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User data) {
                if (failed(data, view))
                    return;
                // One user can appear in several notifications, so every row carrying the returned
                // id is updated from the response, not just the tapped one.
                for (DynamicNotify notification : notifications) {
                    if (notification.getUser().getId() == data.getId())
                        notification.getUser().updateFrom(data);
                }
                view.playAccostAnimation(data.isAccosted(), position);
            }
        });
    }
}

/*
 * Keeps the users read from the url given by setUrl, grows that list page by page through refresh
 * and loadMore, and in edit mode keeps a set of chosen user ids that share then posts together
 * with the ShareParam. Every reply lands in a callback that updates the list or closes the screen
 * and then tells the view, which reads getUsers, isSelected and getSelectedCount after each
 * notice. Selection is kept by user id rather than by row, so a reload does not clear it; only
 * leaving edit mode does.
 */
package shareusers;

import com.app.model.net.HttpApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.Page;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static mvp.ToastView.failed;

import mvp.PresenterContract;

/**
 * The users of one tab's url, page by page; in edit mode a tap selects or unselects a user, and
 * share() sends the ShareParam to the selected users.
 */
public class SelectUsersPresenter implements PresenterContract {

    private final SelectUsersView view;
    private final List<User> users = new ArrayList<>();
    /**
     * Insertion order is tap order, so share lists the ids in the order they were picked, and a
     * set turns a second tap on a chosen user into an unselect rather than a duplicate.
     */
    private final Set<Integer> selectedIds = new LinkedHashSet<>();
    /**
     * Replaced by the pager of each good reply; loadMore asks for its current page plus one, so
     * once page 2 has arrived the next request is for page 3.
     */
    private Page page = new Page();
    private String url;
    private ShareParam shareParam;
    private boolean editing;

    public SelectUsersPresenter(SelectUsersView view) {
        this.view = view;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShareParam(ShareParam shareParam) {
        this.shareParam = shareParam;
    }

    public List<User> getUsers() {
        return users;
    }

    public boolean isSelected(User user) {
        return selectedIds.contains(user.getId());
    }

    public int getSelectedCount() {
        return selectedIds.size();
    }

    /** Leaving edit mode drops the selection. */
    public void setEditing(boolean editing) {
        this.editing = editing;
        if (!editing)
            selectedIds.clear();
    }

    /** In edit mode, selects the row's user or drops them from the selection. */
    public void toggleSelection(int position) {
        if (!editing)
            return;
        // The position indexes the loaded list, but the selection stores the user's id, so it
        // stays with the user if rows shift on a reload.
        int id = users.get(position).getId();
        // remove returns false when the id was absent, so one call does both: a selected id 5 is
        // removed, an unselected id 5 is added.
        if (!selectedIds.remove(id))
            selectedIds.add(id);
        view.onSelectionChanged();
    }

    public void refresh() {
        loadPage(1);
    }

    public void loadMore() {
        loadPage(page.getCurrent_page() + 1);
    }

    private void loadPage(int pageNumber) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", pageNumber);
        HttpApi.getInstance().get(url, params, UserListP.class, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP data) {
                if (data != null && data.isErrorNone()) {
                    // Page 1 replaces the list and later pages append, so a refresh after three
                    // loaded pages leaves only page 1's users.
                    if (pageNumber == 1)
                        users.clear();
                    users.addAll(data.getUsers());
                    page = data.getPager();
                }
                // Reached on a failed or null reply too, with the list unchanged, so the view
                // hears of every load.
                view.onDataUpdated(users.isEmpty());
            }
        });
    }

    public void share() {
        Map<String, Object> params = new HashMap<>();
        // A copy of the set, in selection order, goes into the request.
        params.put("user_ids", new ArrayList<>(selectedIds));
        params.put("share", shareParam);
        HttpApi.getInstance().post("/shares", params, BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                // On failure the method stops here, so the screen stays open and the selection is
                // kept.
                if (failed(data, view))
                    return;
                view.showToast("分享成功");
                view.finishDelayed();
            }
        });
    }
}

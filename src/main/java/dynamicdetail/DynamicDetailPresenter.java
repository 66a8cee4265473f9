/*
 * Keeps two paged lists for one dynamic, comments and likes, in memory and fills them from the
 * backend page by page. A refresh loads page 1 and replaces the list; a load-more works out which
 * page and offset follow the rows already held and appends to them. Comments sent from here are
 * added at once and their ids remembered, so the page that later carries them does not add them
 * twice. Each reply ends in onListLoaded on the view.
 */
package dynamicdetail;

import com.app.model.net.HttpApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CommentListP;
import com.app.model.protocol.Page;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mvp.PresenterContract;

/**
 * The comments (primary, list type 1) or likes (secondary, list type 2) of one dynamic, page by
 * page, with the dynamic whose counts the list shows.
 */
public class DynamicDetailPresenter implements PresenterContract {

    private final DynamicListView view;
    private final List<DynamicComment> primaryComments = new ArrayList<>();
    private final List<DynamicComment> secondaryComments = new ArrayList<>();
    /** Comments sent here that no page has brought yet: the stored list has them at its end. */
    private final Set<Integer> sentIds = new HashSet<>();
    /**
     * Replaced by each successful reply's pager, so the next request uses the server's latest page
     * size.
     */
    private Page primaryPage = new Page();
    private Page secondaryPage = new Page();
    private String dynamicId;
    private int listType;
    private Dynamic dynamic;

    public DynamicDetailPresenter(DynamicListView view) {
        this.view = view;
    }

    public DynamicListView getView() {
        return view;
    }

    public void setDynamicData(Dynamic dynamic) {
        this.dynamic = dynamic;
    }

    public Dynamic getDynamic() {
        return dynamic;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public Page getPrimaryPage() {
        return primaryPage;
    }

    public Page getSecondaryPage() {
        return secondaryPage;
    }

    public List<DynamicComment> getPrimaryComments() {
        return primaryComments;
    }

    public List<DynamicComment> getSecondaryComments() {
        return secondaryComments;
    }

    public void refreshPrimary() {
        loadPage(true, 0);
    }

    /**
     * Comments deleted here have left the stored list and comments sent here stand at its end, so
     * the next comments follow the ones held here that came from pages.
     */
    public void loadMorePrimary() {
        // Example: 20 paged comments plus 2 sent here give held 20, so the request is page 2 from
        // its start.
        int held = 0;
        for (DynamicComment comment : primaryComments)
            if (!sentIds.contains(comment.getId()))
                held++;
        loadPage(true, held);
    }

    public void refreshSecondary() {
        loadPage(false, 0);
    }

    public void loadMoreSecondary() {
        loadPage(false, secondaryComments.size());
    }

    /** Loads the stored rows after the first held ones, from the page that holds the next; none held reloads. */
    private void loadPage(boolean primary, int held) {
        int perPage = (primary ? primaryPage : secondaryPage).getPer_page();
        // With 20 per page: held 0 gives page 1 and skip 0; held 20 gives page 2 and skip 0; held
        // 25 gives page 2 and skip 5, which drops the five rows already shown from the start of
        // that page.
        int page = held == 0 ? 1 : held / perPage + 1;
        int skip = held - (page - 1) * perPage;
        Map<String, Object> params = new HashMap<>();
        params.put("dynamic_id", dynamicId);
        params.put("page", page);
        // The list type decides the path, and also which list and pager the reply fills.
        HttpApi.getInstance().get(primary ? "/dynamics/comments" : "/dynamics/likes", params, CommentListP.class, new RequestDataCallback<CommentListP>() {
            @Override
            public void dataCallback(CommentListP data) {
                List<DynamicComment> list = primary ? primaryComments : secondaryComments;
                if (data != null && data.isErrorNone()) {
                    // A refresh clears the list only once the reply has succeeded, so a failed
                    // refresh keeps the old rows. The sent ids are cleared too, since a fresh
                    // first page carries those comments itself.
                    if (held == 0) {
                        list.clear();
                        if (primary)
                            sentIds.clear();
                    }
                    List<DynamicComment> comments = data.getComments();
                    // skip is capped at the size of the page received, so a short page adds
                    // nothing rather than failing. sentIds.remove both tests and forgets: a
                    // comment sent here that now arrives by page is already at the end of the
                    // list, so it is skipped this once and no longer excluded afterwards.
                    for (DynamicComment comment : comments.subList(Math.min(skip, comments.size()), comments.size()))
                        if (!primary || !sentIds.remove(comment.getId()))
                            list.add(comment);
                    if (primary)
                        primaryPage = data.getPager();
                    else
                        secondaryPage = data.getPager();
                } else if (data != null) {
                    view.onShowMessage(data.getError_reason());
                }
                // Called on success, error and null replies alike. The first value is whether the
                // list is empty; the second is -1 after a refresh and -2 after a load-more.
                view.onListLoaded(list.isEmpty(), held == 0 ? -1 : -2);
            }
        });
    }

    /** A comment just sent goes to the end of the comments and into the dynamic's count. */
    public void addComment(DynamicComment comment) {
        primaryComments.add(comment);
        // The id lets loadMorePrimary leave this comment out of its count, and lets the page that
        // brings it skip it.
        sentIds.add(comment.getId());
        if (dynamic != null)
            dynamic.changeComment_num(1);
    }
}

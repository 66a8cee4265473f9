/*
 * A fragment that shows one of two paged lists for a single dynamic: the comment list when
 * listType equals commentType, and the secondary list otherwise. It makes its
 * DynamicDetailPresenter lazily and sends each refresh or load-more to the primary or secondary
 * page according to listType. The presenter reports back through the DynamicListView callbacks,
 * which update the empty view, the refresh footer and the adapter. Counts and item actions go out
 * through DetailCallback. setup must run first: it stores the listener and type, passes the
 * dynamic id to the presenter and starts the first load.
 */
package c.m.dynamicdetail;

import mvp.PresenterContract;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.views.CustomGridLayoutManager;
import com.module.dynamiclist.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import dynamicdetail.DynamicCommentAdapter;
import dynamicdetail.DynamicDetailPresenter;
import dynamicdetail.DynamicListView;
import dynamicdetail.DynamicViewHelper;

public class CMMDynamicDetailList extends BaseFragment implements DynamicListView {
    public RecyclerView recyclerView;
    public DynamicCommentAdapter adapter;
    /**
     * The listType value that selects the comment (primary) list; any other value selects the
     * secondary list.
     */
    public int commentType = 1;
    public DynamicDetailPresenter presenter;
    /**
     * May be null; every method that calls it checks first, so the fragment works without a
     * listener.
     */
    public DetailCallback listener;
    /**
     * Starts as the comment list until setup replaces it.
     */
    public int listType = 1;

    public interface DetailCallback {
        void onCommentAction(DynamicComment data, int index);

        void onCommentClick(DynamicComment data, int index);

        /**
         * num is the count for the list named by type: 1 (commentType) means comments, any other
         * value means the secondary list.
         */
        void updateCommentCount(int num, int type);
    }

    @Override
    public void setDynamic(Dynamic dynamic) {
        // setDynamic may arrive before setup, so the presenter is made here if it doesn't exist
        // yet.
        getPresenter();
        presenter.setDynamicData(dynamic);
    }

    @Override
    public void onDynamicLoaded(Dynamic dynamic) {
        DynamicViewHelper.onDynamicLoaded(this, dynamic);
    }

    @Override
    public void onEmpty() {
        DynamicViewHelper.onEmpty(this);
    }

    @Override
    public void onLoadResult(boolean success, int position) {
        DynamicViewHelper.onLoadResult(this, success, position);
    }

    @Override
    public void onLoadFinished(boolean success, int position) {
        DynamicViewHelper.onLoadFinished(this, success, position);
    }

    @Override
    public void onListLoaded(boolean empty, int position) {
        // A page that arrives before the view is made is not shown (onCreateContent loads it again).
        if (recyclerView == null) return;
        setVisibility(R.id.rl_empty, empty);
        // The last-page flag comes from the page that matches this list and tells the refresh
        // layout whether more can be loaded.
        if (listType == commentType) requestDataFinish(presenter.getPrimaryPage().isLastPaged());
        else requestDataFinish(presenter.getSecondaryPage().isLastPaged());
        // The adapter is made once, on the first page that arrives after the view exists, and
        // reads its rows from the presenter for this listType.
        if (adapter == null) {
            adapter = new DynamicCommentAdapter(getContext(), presenter, listType);
            recyclerView.setAdapter(adapter);
        }
        notifyCountChanged();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCommentAdded(DynamicComment comment) {
        // A new comment means the list is no longer empty, so the empty view is hidden before the
        // presenter is touched.
        setVisibility(R.id.rl_empty, false);
        getPresenter();
        presenter.addComment(comment);
        if (adapter != null) adapter.notifyDataSetChanged();
        // Scrolls to the last position of the primary list, whatever listType is; with 5 comments
        // that is position 4.
        if (presenter.getPrimaryComments().size() > 0) {
            if (recyclerView != null)
                recyclerView.scrollToPosition(presenter.getPrimaryComments().size() - 1);
        }
        notifyCountChanged();
    }

    /**
     * The id and type reach the presenter before refreshData, so the first request already knows
     * which dynamic and which list to load.
     */
    public void setup(int type, String id, DetailCallback detailCallback) {
        getPresenter();
        listener = detailCallback;
        listType = type;
        presenter.setDynamicId(id);
        presenter.setListType(listType);
        refreshData();
    }

    public void refreshData() {
        // Before setup or getPresenter has run there is nothing to refresh, so the call does
        // nothing.
        if (presenter == null) return;
        if (listType == commentType) presenter.refreshPrimary();
        else presenter.refreshSecondary();
    }

    @Override
    public void onCommentOperation(int position) {
        if (listener == null) return;
        // An index outside the current list makes get throw; the catch swallows it, so no callback
        // is made.
        try {
            if (listType == commentType)
                listener.onCommentAction(presenter.getPrimaryComments().get(position), position);
            else
                listener.onCommentAction(presenter.getSecondaryComments().get(position), position);
        } catch (Exception e) {

        }
    }

    @Override
    public void onCommentItemClick(int position) {
        try {
            // Same lookup as onCommentOperation, but the listener check sits inside the try.
            if (listener != null)
                if (listType == commentType)
                    listener.onCommentClick(presenter.getPrimaryComments().get(position), position);
                else
                    listener.onCommentClick(presenter.getSecondaryComments().get(position), position);
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.cmm_fragment_dynamic_comment);
        super.onCreateContent(savedInstanceState);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off; only load-more is offered, and it arrives through onLoadMore.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);
        initRecyclerView();
        // A page that arrived before this view was made was not shown: it loads again.
        if ((listType == commentType ? presenter.getPrimaryPage() : presenter.getSecondaryPage()).getCurrent_page() > 0) refreshData();
    }

    public void initRecyclerView() {
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(itemAnimator);
        // A one-column grid, so the list shows as a single vertical column.
        recyclerView.setLayoutManager(new CustomGridLayoutManager(getContext(), 1));
    }

    @Override
    public void onPageRefresh() {
        // Reloads this list and then reports the count that the current dynamic or page already
        // holds.
        refreshData();
        notifyCountChanged();
    }

    // Reports the comment count (comment list) or like count (other list) to the listener
    public void notifyCountChanged() {
        // Example: on the comment list with comment_num "12", updateCommentCount(12, 1) is sent;
        // with comment_num empty, the primary page's num is sent instead.
        if (listener == null) return;
        int num;
        // The count from the dynamic is preferred, parsed from its string form. The page's num is
        // used when there is no dynamic or the count is empty.
        if (listType == commentType) {
            Dynamic item = presenter.getDynamic();
            if (item != null && !TextUtils.isEmpty(item.getComment_num()))
                num = Integer.parseInt(item.getComment_num());
            else num = presenter.getPrimaryPage().getNum();
        } else {
            if (presenter.getDynamic() != null && !TextUtils.isEmpty(presenter.getDynamic().getLike_num()))
                num = Integer.parseInt(presenter.getDynamic().getLike_num());
            else num = presenter.getSecondaryPage().getNum();
        }
        listener.updateCommentCount(num, listType);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        loadMore();
    }

    public void loadMore() {
        // Asks the presenter for the next page of whichever list this fragment shows.
        if (listType == commentType) presenter.loadMorePrimary();
        else presenter.loadMoreSecondary();
    }

    @Override
    public void onShowMessage(String msg) {
        DynamicViewHelper.showMessage(this, msg);
    }

    @Override
    public void onCommentRemoved(int removeId) {
        // Only indexes inside the primary list are removed, whatever listType is. The count
        // reported is the dynamic's comment_num as stored, not decremented here; an empty one is
        // not reported.
        if (removeId < presenter.getPrimaryComments().size() && removeId >= 0) {
            // The row is taken out of the presenter's list first, and the adapter is then told
            // about that same index, so its positions match the data. With 3 comments, removeId 3
            // is outside the range and nothing happens.
            presenter.getPrimaryComments().remove(removeId);
            adapter.notifyItemRemoved(removeId);
            if (listener != null && presenter.getDynamic() != null
                    && !TextUtils.isEmpty(presenter.getDynamic().getComment_num())) {
                listener.updateCommentCount(Integer.parseInt(presenter.getDynamic().getComment_num()), listType);
            }
        }
    }

    @Override
    public PresenterContract getPresenter() {
        // The same presenter is returned on every later call, so the fragment and adapter share
        // one data holder.
        if (presenter == null) presenter = new DynamicDetailPresenter(this);
        return presenter;
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void onFragmentVisibleChange(boolean visible) {
        super.onFragmentVisibleChange(visible);
        // The secondary list reloads each time the fragment becomes visible; the comment list does
        // not.
        if (visible && listType != commentType) {
            refreshData();
        }
    }
}

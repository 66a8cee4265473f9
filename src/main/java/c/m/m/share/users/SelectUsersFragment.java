/*
 * Shows one tab's users in a refreshable list backed by SelectUsersPresenter and offers a
 * multi-select mode for sharing with the chosen users. The editing flag is copied into both the
 * presenter and the adapter. getSelectedCount returns -1 outside edit mode, which the host
 * activity uses to pick its top bar, while onSelectionChanged pushes each new count to the host.
 * The tab and share data come from the two-argument constructor or, on a recreated instance, from
 * the arguments bundle.
 */
package c.m.m.share.users;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.m.m.share.select.R;
import c.m.m.share.select.ShareSelectActivity;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.TabMenu;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import shareusers.SelectUsersAdapter;
import shareusers.SelectUsersPresenter;
import shareusers.SelectUsersView;

public class SelectUsersFragment extends BaseFragment implements SelectUsersView {

    public RecyclerView recyclerView;
    public SelectUsersPresenter presenter;
    public SelectUsersAdapter adapter;
    /**
     * True only while multi-select is on; only confirmShare and exitEditMode change it.
     */
    public boolean editing = false;
    public TabMenu tabMenu;
    public ShareParam shareParam;

    /** Made by the system when it restores the page; the tab and share come from the arguments. */
    public SelectUsersFragment() {
    }

    /**
     * Sets the fields and also stores them in the arguments, so an instance rebuilt through the
     * empty constructor can read them back.
     */
    public SelectUsersFragment(TabMenu tabMenu,ShareParam param){
        super();
        this.tabMenu=tabMenu;
        this.shareParam=param;
        Bundle arguments = new Bundle();
        arguments.putSerializable("tabMenu", tabMenu);
        arguments.putSerializable("shareParam", param);
        setArguments(arguments);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_select_users);
        // The field is null only when the instance was built without the two-argument constructor,
        // so both values are then read back from the arguments.
        if (tabMenu == null && getArguments() != null) {
            tabMenu = (TabMenu) getArguments().getSerializable("tabMenu");
            shareParam = (ShareParam) getArguments().getSerializable("shareParam");
        }
        // The URL tells the presenter which user list to load.
        if(tabMenu!=null){
            presenter.setUrl(tabMenu.getUrl());
        }
        if(shareParam!=null){
            presenter.setShareParam(shareParam);
        }
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built from the presenter and draws the presenter's users.
        adapter = new SelectUsersAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }



    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshEvent) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshEvent) {
        presenter.refresh();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        presenter.refresh();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Refreshes only when no users are loaded yet, so returning to a tab keeps its loaded
        // list.
        if (isVisible) {//可见的时候再刷新数据
            if (presenter.getUsers() == null || presenter.getUsers().size() == 0) {
                presenter.refresh();
            }
        }
    }


    @Override
    public SelectUsersPresenter getPresenter() {
        return presenter != null ? presenter : (presenter = new SelectUsersPresenter(this));
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Stops both the load-more and the refresh indicator, whichever one was running.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishLoadMore();
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void finishDelayed() {
        // Closes the host 200 ms later; the Handler posts to the calling thread's looper.
        new Handler().postDelayed(()->{
            finishActivity();
        },200);
    }

    private void finishActivity() {
        // The fragment may be detached by the time the delay ends, so the activity is checked
        // first.
        if(getActivity()!=null){
            getActivity().finish();
        }
    }

    @Override
    public void onSelectionChanged() {
        FragmentActivity activity = getActivity();
        // The count is only forwarded when the host is ShareSelectActivity.
        if (activity instanceof ShareSelectActivity) {
            ((ShareSelectActivity) activity).updateSelectedCount(presenter.getSelectedCount());
        }
    }

    @Override
    public void onDataUpdated(boolean isEmpty) {
        requestDataFinish();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        setVisibility(R.id.tv_empty, isEmpty);
    }

    public void exitEditMode() {
        // Does nothing outside edit mode; otherwise turns it off in the presenter and the adapter
        // and redraws the rows.
        if (editing) {
            editing = !editing;
            presenter.setEditing(editing);
            adapter.editing = editing;
            adapter.notifyDataSetChanged();
        }
    }

    public int getSelectedCount(){
        if(editing){
            return presenter.getSelectedCount();
        }else{
            // -1 tells the host to show the browsing bar.
            return -1;
        }
    }

    public void confirmShare(){
        if (editing) {
            // With nothing selected it shows a toast and stays in edit mode.
            if (presenter.getSelectedCount() == 0) {
                showToast("请选择分享用户");
                return;
            }
            presenter.share();

        } else {
            // The first tap only enters edit mode and redraws the rows; sharing happens on a later
            // tap.
            editing = !editing;
            presenter.setEditing(editing);
            adapter.editing = editing;
            adapter.notifyDataSetChanged();
        }
    }
}

/*
 * Shared base for the app's fragments. The view is a FrameLayout made in onCreateView;
 * setContentView inflates into it and findViewById searches it, so both work only from
 * onCreateContent onward. The loaded flag makes onFirstLoad run on the first resume only, while
 * every resume and pause reports visibility. Refresh completion is handed to
 * BaseWidget.finishLoading, so fragments and widgets end loading the same way.
 */
package com.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import mvp.PresenterContract;

/**
 * Base of the app's fragments: onCreateView runs getPresenter, onCreateContent (which calls
 * setContentView) and addViewAction. While resumed the fragment is the visible one: the first
 * resume calls onFirstLoad, each resume and pause onFragmentVisibleChange.
 */
public class BaseFragment extends Fragment implements OnRefreshLoadMoreListener {

    public SmartRefreshLayout smartRefreshLayout;

    /**
     * Created anew on each onCreateView and null before the first one. Each recreated view gets a
     * fresh root.
     */
    private FrameLayout rootView;
    /**
     * Lives as long as the fragment object, not its view. A recreated view therefore does not
     * trigger onFirstLoad again.
     */
    private boolean loaded;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = new FrameLayout(inflater.getContext());
        getPresenter();
        onCreateContent(savedInstanceState);
        addViewAction();
        return rootView;
    }

    public void onCreateContent(Bundle savedInstanceState) {
    }

    public void setContentView(int layoutRes) {
        // Attaches the inflated layout under rootView, so it may be called only after onCreateView
        // has created that root.
        LayoutInflater.from(getContext()).inflate(layoutRes, rootView, true);
    }

    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    public PresenterContract getPresenter() {
        return null;
    }

    public void addViewAction() {
        // A subclass must assign smartRefreshLayout in onCreateContent, because the field is read
        // only here and only once.
        if (smartRefreshLayout != null)
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loaded = true;
            onFirstLoad();
        }
        onFragmentVisibleChange(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentVisibleChange(false);
    }

    public void onFirstLoad() {
    }

    public void onFragmentVisibleChange(boolean isVisible) {
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    }

    public void requestDataFinish() {
        // The null check lives in finishLoading, so a fragment without a refresh layout can call
        // this safely.
        BaseWidget.finishLoading(smartRefreshLayout, false);
    }

    public void requestDataFinish(boolean lastPage) {
        BaseWidget.finishLoading(smartRefreshLayout, lastPage);
    }

    public void setVisibility(int id, boolean visible) {
        View view = findViewById(id);
        if (view != null)
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showToast(String msg) {
        // Null or empty messages show nothing.
        if (!TextUtils.isEmpty(msg))
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}

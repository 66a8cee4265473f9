/*
 * A screen's content built as a View, started and driven by its BaseActivity host. onCreate stores
 * the host, then runs the setup steps, stopping early when onCreateContent has already finished
 * the screen. The lifecycle, refresh and load-more methods are empty hooks. The static
 * finishLoading is shared with BaseFragment. The helpers reach the host through mActivity and
 * ignore view ids that are missing from the layout.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import mvp.PresenterContract;

/**
 * A screen's content as a View that its host BaseActivity's layout holds. The host starts it with
 * onCreate (getPresenter, onCreateContent, addViewAction, onAfterCreate; nothing after
 * onCreateContent when that finished the screen) and forwards its lifecycle to it. The base
 * addViewAction makes the widget the listener of its smartRefreshLayout.
 */
public abstract class BaseWidget extends FrameLayout implements OnRefreshLoadMoreListener {

    /**
     * Null until the host calls onCreate, so getParam, finish and getActivity only work after the
     * widget has been started.
     */
    public BaseActivity mActivity;
    public SmartRefreshLayout smartRefreshLayout;

    public BaseWidget(Context context) {
        super(context);
    }

    public BaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onCreate(BaseActivity activity) {
        mActivity = activity;
        getPresenter();
        onCreateContent();
        // This check lets onCreateContent call finish(), for example when a parameter is missing,
        // without the later steps wiring up views that were never set up.
        if (activity.isFinishing())
            return;
        addViewAction();
        onAfterCreate();
    }

    public abstract void onCreateContent();

    public PresenterContract getPresenter() {
        return null;
    }

    public void addViewAction() {
        // smartRefreshLayout has to be assigned in onCreateContent, because it is read only at
        // this point.
        if (smartRefreshLayout != null)
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    public void onAfterCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    }

    /** Stops the refresh and load-more indicators. */
    public void requestDataFinish() {
        finishLoading(smartRefreshLayout, false);
    }

    /** Stops the indicators; after the last page load-more shows that there is no more, after another it loads again. */
    public void requestDataFinish(boolean lastPage) {
        finishLoading(smartRefreshLayout, lastPage);
    }

    /**
     * With lastPage true, both indicators stop and load-more then reports that no data is left.
     * With false, load-more stops and the no-more-data state is reset, so a refresh after the last
     * page lets loading continue. A null layout is ignored.
     */
    static void finishLoading(SmartRefreshLayout layout, boolean lastPage) {
        if (layout == null)
            return;
        layout.finishRefresh();
        if (lastPage)
            layout.finishLoadMoreWithNoMoreData();
        else
            layout.finishLoadMore().setNoMoreData(false);
    }

    public void loadLayout(int layoutRes) {
        // Attaches the inflated layout as this widget's children, so findViewById on the widget
        // finds its views.
        LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
    }

    public Object getParam() {
        return mActivity.getParam();
    }

    public void finish() {
        mActivity.finish();
    }

    public BaseActivity getActivity() {
        return mActivity;
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg))
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        // An unknown resource id fails inside getString before any toast appears.
        showToast(getString(resId));
    }

    public void setText(TextView view, CharSequence text) {
        if (view != null)
            view.setText(text);
    }

    public void setText(int id, CharSequence text) {
        // A missing id gives null, which setText ignores. An id that belongs to something other
        // than a TextView fails at the cast.
        setText((TextView) findViewById(id), text);
    }

    public void setVisibility(View view, int visibility) {
        if (view != null)
            view.setVisibility(visibility);
    }

    public void setVisibility(View view, boolean visible) {
        // False means GONE rather than INVISIBLE, so a hidden view gives up its space in the
        // layout.
        setVisibility(view, visible ? VISIBLE : GONE);
    }

    public void setVisibility(int id, int visibility) {
        setVisibility(findViewById(id), visibility);
    }

    public void setVisibility(int id, boolean visible) {
        setVisibility(findViewById(id), visible);
    }

    public void setViewOnClick(View view, View.OnClickListener listener) {
        if (view != null)
            view.setOnClickListener(listener);
    }

    public void setViewOnClick(int id, View.OnClickListener listener) {
        setViewOnClick(findViewById(id), listener);
    }
}

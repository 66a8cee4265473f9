/*
 * Shows one topic's detail screen: a collapsing header with the topic's image, name, participant
 * count and description, above a paged list of dynamics served by TopicSquarePresenter.
 * getPresenter creates the presenter and image loader, onCreateContent reads the passed topic,
 * finds the views and builds the adapter with that presenter, and onAfterCreate requests the first
 * page by topic id. The presenter answers through the TopicSquareView callbacks (bindTopic,
 * onDataChanged, showDynamicMenu, the like and accost animations), while refresh and load-more
 * gestures go back to it with the same topic id. currentDynamic is shared state between
 * showDynamicMenu and the category listener, and the EventBus registration made in onCreateContent
 * is undone in onDestroy.
 */
package c.m.m.topic_square;

import image.ImageLoader;
import mvp.PresenterContract;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import topicsquare.TopicSquareAdapter;
import topicsquare.TopicSquarePresenter;
import topicsquare.TopicSquareView;

import titlebar.TitleBarHelper;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ansen.shape.AnsenImageView;
import com.ansen.shape.AnsenTextView;
import com.ansen.shape.AnsenView;
import com.app.activity.BaseWidget;
import com.app.dialog.SelectCategoryDialog;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TopicSquare;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.google.android.material.appbar.AppBarLayout;

import category.CategoryItem;

import listener.OnNormalClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import event.TopicPushEvent;

import svga.SvgaCallback;

/**
 * 话题广场详情 前端界面
 */
public class TopicSquareDetailsWidget extends BaseWidget implements TopicSquareView {

    /**
     * List of dynamics; it is also used to find the on-screen row when a like or accost animation
     * is played.
     */
    public RecyclerView recyclerView;
    public TopicSquareAdapter adapter;

    /**
     * Created lazily in getPresenter; most callbacks dereference it without a null check, so it
     * must exist before onCreateContent builds the adapter.
     */
    public TopicSquarePresenter presenter;

    // 扩展view
    public View titleTopBar;
    /**
     * Collapsed title bar, shown with fading alpha by offsetListener once the header is scrolled
     * far enough, and hidden again by scrollToTop.
     */
    public View titleBar;
    public ImageView avatarView;
    public TextView titleNameView;
    public TextView participantCountView;
    public ImageView titleBackView;
    public ImageView secondBackView;

    public AppBarLayout appBar;

    public AnsenView topicBgGradientView;
    public AnsenImageView topicBgView;
    public TextView descriptionView;
    public TextView pushButton;

    /**
     * Topic handed in through getParam; its id is passed to every first-page and next-page load.
     */
    public TopicSquare topic;

    /**
     * Created together with the presenter in getPresenter, so it exists before bindTopic loads any
     * images.
     */
    public ImageLoader imageLoader;

    public TopicSquareDetailsWidget(Context context) {
        super(context);
    }

    public TopicSquareDetailsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicSquareDetailsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDestroy() {
        // Unregistering here matches the EventBus registration in onCreateContent; releasing the
        // adapter lets it free its own resources.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (adapter != null)
            adapter.release();
    }

    /**
     * 点击时间
     */
    public final OnNormalClickListener clickListener = new OnNormalClickListener() {

        @Override
        public void onNormalClick(View view) {
            // Both back buttons close the screen; the push button sends a TopicPushEvent carrying
            // this topic's id and name through the presenter's navigator.
            int id = view.getId();
            if (id == R.id.iv_title_back || id == R.id.iv_second_back) { //返回按钮
                finish();
            } else if (id == R.id.push_the_topic) {
                TopicPushEvent eventTopic = new TopicPushEvent();
                eventTopic.setId(topic.getId());
                eventTopic.setName(topic.getName());
                presenter.getNavigator().sendEvent(eventTopic);
            }
        }
    };

    /**
     * Acts on currentDynamic, which showDynamicMenu sets before the dialog opens; the "cancle"
     * item matches no branch, so choosing it does nothing here.
     */
    public SelectCategoryDialog.OnCategorySelectedListener categoryListener = new SelectCategoryDialog.OnCategorySelectedListener() {
        @Override
        public void onCategorySelected(int position, CategoryItem categoryItem) {
            if (TextUtils.equals(categoryItem.getType(), "report")) {
                presenter.reportDynamic(currentDynamic.getId(), currentDynamic.getUser().getId() + "");
            } else if (TextUtils.equals(categoryItem.getType(), "change_black")) {
                presenter.blockUser(currentDynamic.getUser());
            } else if (TextUtils.equals(categoryItem.getType(), "change_follow")) {
                presenter.followUser(currentDynamic.getUser());
            } else if (TextUtils.equals(categoryItem.getType(), "look_person_info")) {
                presenter.getNavigator().openUserInfo(currentDynamic.getUser().getId());
            }
        }
    };

    /**
     * AppBarLayout  滚动监听
     */
    public final AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Share of the header that has collapsed, from 0 to 1; for a total scroll range of 600
            // and an offset of -450 it is 0.75.
            float fraction = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
            //当滑动到一定位置的时候让上面再次显示一个LAYOUT
            if (verticalOffset < -305) {
                setVisibility(titleBar, View.VISIBLE);
                // The title name and second back button are looked up on each offset change and
                // faded with the same fraction as the bar.
                if (titleBar != null && findViewById(R.id.tv_nick_name) != null && findViewById(R.id.iv_second_back) != null) {
                    titleBar.setAlpha(fraction);
                    findViewById(R.id.tv_nick_name).setAlpha(fraction);
                    findViewById(R.id.iv_second_back).setAlpha(fraction);
                }
            } else {
                setVisibility(titleBar, View.GONE);
            }

        }
    };

    //当前点击的
    public Dynamic currentDynamic;

    @Override
    public void bindTopic(TopicSquare t_topic) {
        // Each field is applied only when present, so a topic with an empty name leaves the
        // previous title texts untouched.
        if (t_topic == null)
            return;
        if (!TextUtils.isEmpty(t_topic.getImage())) {
            imageLoader.load(t_topic.getImage(), avatarView);
        }
        if (!TextUtils.isEmpty(t_topic.getName())) {
            setText(titleNameView, t_topic.getName());
            setText(R.id.tv_nick_name, t_topic.getName());
        }
        if (!TextUtils.isEmpty(t_topic.getDescribe())) {
            setVisibility(descriptionView, View.VISIBLE);
            setText(descriptionView, t_topic.getDescribe());
        } else {
            setVisibility(descriptionView, View.GONE);
        }
        // The join-talk button follows the topic's is_show_join_talk flag directly.
        setVisibility(pushButton, t_topic.isIs_show_join_talk());
        //参与人数
        if (!TextUtils.isEmpty(t_topic.getUser_amount())) {
            setVisibility(participantCountView, View.VISIBLE);
            // A user_amount of "120" is shown as "120人参与中".
            setText(participantCountView, String.format("%s人参与中", t_topic.getUser_amount()));
        } else {
            setVisibility(participantCountView, View.GONE);
        }

        // 如果背景色gradient 占空间 消失了
        if (topicBgView != null && !TextUtils.isEmpty(t_topic.getBg_image())) {
            imageLoader.load(t_topic.getBg_image(), topicBgView);
        } else if (topicBgGradientView != null && !TextUtils.isEmpty(t_topic.getStart_bg_color()) && !TextUtils.isEmpty(t_topic.getEnd_bg_color())) {
            topicBgGradientView.setStartColor(Color.parseColor(t_topic.getStart_bg_color()));
            topicBgGradientView.setEndColor(Color.parseColor(t_topic.getEnd_bg_color()));
            topicBgGradientView.applyGradient();
            setVisibility(topicBgView, View.GONE);
        } else if (topicBgView != null && !TextUtils.isEmpty(t_topic.getBg_url())) {
            imageLoader.load(t_topic.getBg_url(), topicBgView);
        }
    }

    /**
     * 绑定数据
     *
     * @param isEmpty
     * @param type
     */
    @Override
    public void onDataChanged(boolean isEmpty, int type) {
        // Refresh and load-more states are closed first, so the spinner stops even when the
        // adapter is missing.
        requestDataFinish(presenter.getPageInfo().isLastPaged());
        setVisibility(R.id.rl_empty, isEmpty);
        if (adapter == null)
            return;
        // Types -1 and -2 rebind the whole list; any other value is treated as the position of a
        // single changed row, so type 3 rebinds only row 3.
        if (type == -1 || type == -2) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(type);
        }
    }

    /***
     * 滚动到顶部
     */
    public void scrollToTop() {
        // Does nothing for an empty list; otherwise it expands the header by resetting the AppBar
        // behavior offset to 0 and then jumps the list to its first item.
        int count = presenter.getDynamics().size();
        if (recyclerView != null && count > 0) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
            CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                appBarLayoutBehavior.setTopAndBottomOffset(0);
                recyclerView.scrollToPosition(0);
                // The collapsed title bar is hidden here directly, alongside the header reset done
                // through the behavior.
                if (titleBar.getVisibility() == View.VISIBLE)
                    setVisibility(titleBar, View.GONE);
            }
        }
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // Both back icons and the push button share one listener that tells them apart by view id.
        setViewOnClick(titleBackView, clickListener);
        setViewOnClick(secondBackView, clickListener);
        setViewOnClick(pushButton, clickListener);
    }

    /**
     * 显示动态的操作窗口
     *
     * @param dynamic
     */
    @Override
    public void showDynamicMenu(Dynamic dynamic) {
        // Stored so the category listener knows which dynamic the chosen action applies to.
        currentDynamic = dynamic;
        List<CategoryItem> items = new ArrayList<>();
        // Follow and block labels flip with the author's current state; the type strings are the
        // ones categoryListener compares against.
        items.add(new CategoryItem(getString(currentDynamic.getUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        items.add(new CategoryItem(getString(R.string.report), "report", -1));
        items.add(new CategoryItem(getString(currentDynamic.getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        items.add(new CategoryItem(getString(R.string.cancel), "cancle", -1));
        SelectCategoryDialog selectDialog = new SelectCategoryDialog(getActivity(), items);
        selectDialog.setOnCategorySelectedListener(categoryListener);
        selectDialog.show();
    }

    /**
     * 获取操作器
     */
    @Override
    public PresenterContract getPresenter() {
        // Lazy and repeatable: later calls return the same presenter and keep the same image
        // loader.
        if (presenter == null) {
            presenter = new TopicSquarePresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Runs after onCreateContent has read the topic, so the first page is requested for that
        // topic's id.
        presenter.loadFirstPage(topic.getId());
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_topic_square_moliao);

        try {
            // If the parameter is missing or not a TopicSquare, the exception is caught and topic
            // stays null, which leads to finish below.
            topic = (TopicSquare) getParam();// 获取跳转过来的对象
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (topic == null) {
            finish();
        }
        // 刷新
        smartRefreshLayout = findViewById(R.id.topic_refresh_layout);
        // Load more is enabled so scrolling to the bottom reaches onLoadMore and the next page.
        smartRefreshLayout.setEnableLoadMore(true);

        titleTopBar = findViewById(R.id.rl_title_top);
        topicBgView = findViewById(R.id.iv_topic_bg);
        topicBgGradientView = findViewById(R.id.view_topic_bg);

        titleBar = findViewById(R.id.rl_title);
        titleBackView = findViewById(R.id.iv_title_back);
        secondBackView = findViewById(R.id.iv_second_back);
        avatarView = findViewById(R.id.iv_avatar);
        titleNameView = findViewById(R.id.tv_title_name);
        participantCountView = findViewById(R.id.title_person_num);
        descriptionView = findViewById(R.id.tv_topic_content);
        pushButton = findViewById(R.id.push_the_topic);

        appBar = findViewById(R.id.app_bar);
        appBar.addOnOffsetChangedListener(offsetListener);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // With no item animator, single-row rebinds from onDataChanged update in place without
        // change animations.
        recyclerView.setItemAnimator(null);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives the presenter, so getPresenter must already have created it.
        adapter = new TopicSquareAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        // Puts 1 dp of space between rows.
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));
        EventBus.getDefault().register(this);

        // Applies the shared title-bar setup to the top bar view for this activity.
        TitleBarHelper.getInstance().setup(getActivity(), titleTopBar);
    }

    @Subscribe
    public void onEventMainThread(Integer code) {
        // Only the integer event 18 is handled, and only once the adapter exists: the presenter
        // reloads its dynamics and the whole list is rebound.
        if (code == 18 && adapter != null) {
            // 重新加载数据
            presenter.reloadDynamics();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);
        // Asks for the page after those already loaded for the same topic; requestDataFinish later
        // closes the load-more state.
        presenter.loadNextPage(topic.getId());
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        // Pull-to-refresh restarts paging from the first page of this topic.
        presenter.loadFirstPage(topic.getId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes resume on to the presenter when it exists.
        if (presenter != null)
            presenter.onResume();
    }

    /**
     * 刷新 点赞动画
     *
     * @param isLike
     * @param position
     */
    @Override
    public void updateLikeAnimation(boolean isLike, final int position) {
        // Plays only when the row is on screen; the static like icon is hidden, the count is
        // updated from the presenter's copy of the dynamic, and the SVGA plays once before
        // onFinished shows the icon again as selected.
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if (view == null)
                return;
            final SVGAImageView svga = view.findViewById(R.id.svga_like);
            final AnsenImageView likeView = view.findViewById(R.id.iv_like);
            final AnsenTextView tv_like = (AnsenTextView) view.findViewById(R.id.tv_like);
            if (svga == null || likeView == null || tv_like == null)
                return;
            tv_like.setText(presenter.getDynamicAt(position).getLike_num());
            likeView.setSelected(false);
            likeView.setVisibility(View.INVISIBLE);
            svga.setCallback(new SvgaCallback() {
                @Override
                public void onFinished() {
                    likeView.setVisibility(View.VISIBLE);
                    likeView.setSelected(true);
                }

                @Override
                public void onStep(int frame, double percentage) {
                }

                @Override
                public void onPause() {
                }

                @Override
                public void onRepeat() {

                }
            });
            // One loop, so onFinished runs once and restores the icon.
            svga.setLoops(1);
            svga.playAsset("svag_dynamic_like.svga");
        }
    }

    @Override
    public void requestDataFinish(boolean lastPage) {
        // When the presenter reports the last page, load more ends with the no-more-data state so
        // further pull-ups stop asking for pages.
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            if (lastPage)
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            else
                smartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void updateAccostAnimation(boolean isAccost, final int position) {
        // Same approach as the like animation: the accost container is unselected while the SVGA
        // plays once and selected again when it finishes.
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if (view == null)
                return;
            final SVGAImageView svga = view.findViewById(R.id.svga_accost);
            final AnsenTextView svgaContainer = view.findViewById(R.id.iv_svga_container);
            // A row layout without these views is skipped with a log line instead of failing.
            if (svgaContainer == null || svga == null) {
                MLog.d("话题详情列表:", "svgaContainer==null");
                return;
            }

            svgaContainer.setSelected(false);
            svga.setCallback(new SvgaCallback() {
                @Override
                public void onFinished() {
                    svgaContainer.setSelected(true);
                }

                @Override
                public void onStep(int frame, double percentage) {

                }

                @Override
                public void onPause() {

                }

                @Override
                public void onRepeat() {

                }
            });
            svga.setLoops(1);
            svga.playAsset("svag_dynamic_accost.svga");
        }
    }

    /**
     * 滑动刷新  事件  顶部
     */
    @Override
    public void onRefresh() {
        // Scrolls list and header back to the top first, then autoRefresh shows the refresh header
        // and starts a refresh.
        if (smartRefreshLayout != null) {
            scrollToTop();
            smartRefreshLayout.autoRefresh();
        }
    }
}

/*
 * Runs the detail screen for one dynamic post. It reads the dynamic id from the launch form and
 * has the presenter load the post into a RecyclerView, with a comment list and a like list paged
 * under sliding tabs. Taps on the header, rows and lists open option menus built from CategoryItem
 * type strings, and categoryListener maps each chosen type to a presenter call or navigation. One
 * chat input sends either a new comment or a reply, depending on the shared replyComment field,
 * which several paths set and clear. Presenter results return through the DynamicDetailView
 * callbacks, which update rows, play animations, set tab counts and post EventBus code 18.
 * onCreateContent must run first, because it finds the views that initData and the later callbacks
 * use.
 */
package c.m.dynamicdetail;

import util.ClickUtil;

import category.CategoryItem;
import helper.GiftSender;
import helper.NobleHelper;
import navigation.Navigator;
import svga.SvgaCallback;
import tabpager.TabPagerAdapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ansen.chatinput.ChatInput2;
import com.ansen.shape.AnsenImageView;
import com.ansen.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.SelectCategoryDialog;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.Gift;
import com.app.svga.SVGAImageView;
import com.app.util.Util;
import com.app.views.CustomGridLayoutManager;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.module.dynamiclist.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.bravatro.giftview.GiftView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import detail.DynamicDetailAdapter;
import detail.DynamicDetailPresenter;
import detail.DynamicDetailView;

public class CMMDynamicDetailWidget extends BaseWidget implements DynamicDetailView, CMMDynamicDetailList.DetailCallback {
    public String dynamicId;
    public DynamicDetailAdapter adapter;
    /**
     * Row index of the comment whose menu is open. onCommentClick sets it, the dynamic_delete
     * branch passes it to the presenter, and onCommentRemoved resets it to -1.
     */
    public int commentPosition = -1;
    public RecyclerView recyclerView;
    public DynamicDetailPresenter presenter;
    public ViewPager viewPager;
    public AppBarLayout appBarLayout;
    public SlidingTabLayout slidingTabLayout;
    public ChatInput2 chatInput;
    public GiftView giftView;
    public CMMDynamicDetailList commentList;
    public CMMDynamicDetailList likeList;
    /**
     * Target of the next send. A non-null value makes onSend post a reply instead of a new
     * comment. It is cleared on send success, on removal, and when the keyboard closes with an
     * empty draft.
     */
    public DynamicComment replyComment;
    public boolean showSoftInput = false;
    public Dynamic dynamic;
    public TabPagerAdapter pagerAdapter;
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            CMMDynamicDetailWidget.this.onViewClick(v);
        }
    };
    /**
     * Shared by every menu on this screen (dynamic, comment and message), so it dispatches on the
     * item's type string. "report" and "dynamic_report" both end in reportDynamic. "cancle"
     * matches no branch, so choosing it does nothing here.
     */
    public SelectCategoryDialog.OnCategorySelectedListener categoryListener = new SelectCategoryDialog.OnCategorySelectedListener() {
        @Override
        public void onCategorySelected(int position, CategoryItem item) {
            if (TextUtils.equals(item.getType(), "report")) {
                CMMDynamicDetailWidget.this.presenter.reportDynamic();
            } else if (TextUtils.equals(item.getType(), "change_black")) {
                CMMDynamicDetailWidget.this.presenter.changeBlack(CMMDynamicDetailWidget.this.presenter.getDynamic().getUser());
            } else if (TextUtils.equals(item.getType(), "change_follow")) {
                CMMDynamicDetailWidget.this.presenter.changeFollow(CMMDynamicDetailWidget.this.presenter.getDynamic().getUser());
            } else if (TextUtils.equals(item.getType(), "look_person_info")) {
                Navigator.instance().openUserInfo(CMMDynamicDetailWidget.this.presenter.getDynamic().getUser().getId());
            } else if (TextUtils.equals(item.getType(), "dynamic_reply")) {
                // Comment menu items carry their DynamicComment as data, so the branches for
                // reply, delete and comment report can cast it. Items from the other menus carry
                // no data.
                CMMDynamicDetailWidget.this.replyToComment((DynamicComment) item.getData());
            } else if (TextUtils.equals(item.getType(), "dynamic_delete")) {
                CMMDynamicDetailWidget.this.presenter.deleteComment(((DynamicComment) item.getData()).getId(), CMMDynamicDetailWidget.this.commentPosition);
            } else if (TextUtils.equals(item.getType(), "dynamic_comment_report")) {
                CMMDynamicDetailWidget.this.presenter.reportComment((DynamicComment) item.getData());
            } else if (TextUtils.equals(item.getType(), "dynamic_report")) {
                CMMDynamicDetailWidget.this.presenter.reportDynamic();
            } else if (TextUtils.equals(item.getType(), "dynamic_copy")) {
                CMMDynamicDetailWidget.this.showToast("复制成功");
                NobleHelper.copyToClipboard(CMMDynamicDetailWidget.this.presenter.getDynamic().getContent());
            }
        }
    };
    public ChatInput2.InputCallback chatInputCallback = new ChatInput2.InputCallback() {
        @Override
        public void onKeyboardHidden() {
            CMMDynamicDetailWidget.this.chatInput.setHint("有爱的评论，说点好听的!");
            // A draft that is not empty keeps its reply target, so reopening the input carries on
            // the same reply. Only an empty draft drops back to a new comment.
            if (CMMDynamicDetailWidget.this.chatInput.isContentEmpty()) {
                CMMDynamicDetailWidget.this.replyComment = null;
            }
        }

        @Override
        public void onSend(int type, String reply, String textExtra) {
            // Repeated taps within the ClickUtil window are dropped, so one press sends at most
            // one comment.
            if (!ClickUtil.isFastClick()) {
                if (CMMDynamicDetailWidget.this.replyComment != null) {
                    // A reply sends the target comment's author id and comment id as strings. A
                    // new comment sends two empty strings for them instead.
                    CMMDynamicDetailWidget.this.presenter.sendComment(String.valueOf(CMMDynamicDetailWidget.this.replyComment.getUser_id()), String.valueOf(CMMDynamicDetailWidget.this.replyComment.getId()), reply);
                } else {
                    CMMDynamicDetailWidget.this.presenter.sendComment("", "", reply);
                }
                CMMDynamicDetailWidget.this.chatInput.hideInput();
            }
        }
    };
    public GiftView.GiftCallback giftCallback = new GiftView.GiftCallback() {
        @Override
        public void onSendGift(Gift gift) {
            CMMDynamicDetailWidget.this.giftView.setVisibility(View.GONE);
            // The gift goes to the author of the dynamic, so it needs the dynamic stored by
            // onDynamicLoaded. The panel is hidden before sending.
            GiftSender.sendGift(gift, null, null, CMMDynamicDetailWidget.this.dynamic.getUser().getId());
        }
    };

    public CMMDynamicDetailWidget(Context context) {
        super(context);
    }

    public CMMDynamicDetailWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMDynamicDetailWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 18 is posted whenever a comment is added or removed
    @Subscribe
    public void onEventMainThread(Integer msg) {
        // This widget is itself registered, so the 18 it posts from onCommentAdded and
        // onCommentRemoved also comes back here. Any other code is ignored. The adapter check
        // skips events that arrive before initData has built it.
        if (msg.intValue() == 18 && this.adapter != null) {
            this.presenter.refreshDynamic();
            this.adapter.notifyDataSetChanged();
        }
    }

    public void initData() {
        UserForm userForm;
        // A missing or wrongly typed launch form closes the screen before any view or list is set
        // up. The overridden finish() also syncs through the presenter.
        try {
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            finish();
            return;
        } catch (Throwable e) {
            finish();
            return;
        }
        if (userForm == null) {
            finish();
            return;
        }
        this.dynamicId = userForm.dynamicid;
        this.showSoftInput = userForm.isNeedStartShowSofterInput;
        // The id must reach the presenter before loadDynamic, because the load uses it.
        this.presenter.setDynamicId(this.dynamicId);
        this.presenter.loadDynamic();
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        this.recyclerView.setItemAnimator(null);
        this.recyclerView.setLayoutManager(new CustomGridLayoutManager(getContext(), 1));
        this.adapter = new DynamicDetailAdapter(getContext(), this.presenter);
        this.recyclerView.setAdapter(this.adapter);
        if (this.commentList == null) {
            this.commentList = new CMMDynamicDetailList();
            // Type 1 is the comment list and type 2 is the like list. These match the type codes
            // updateCommentCount receives, and the tab order added below (comments at index 0,
            // likes at index 1).
            this.commentList.setup(1, this.dynamicId, this);
        }
        if (this.likeList == null) {
            this.likeList = new CMMDynamicDetailList();
            this.likeList.setup(2, this.dynamicId, this);
        }
        this.pagerAdapter = new TabPagerAdapter(this.mActivity.getSupportFragmentManager());
        this.pagerAdapter.addFragment(this.commentList, "评论");
        this.pagerAdapter.addFragment(this.likeList, "点赞");
        this.viewPager.setAdapter(this.pagerAdapter);
        // A limit of 2 keeps both tab fragments alive, so switching tabs does not rebuild a list
        // or lose its state.
        this.viewPager.setOffscreenPageLimit(2);
        this.slidingTabLayout.setViewPager(this.viewPager);
        this.giftView.init(this.mActivity, -1, null, false);
        this.giftView.setCallback(this.giftCallback);
    }

    private void onViewClick(View v) {
        if (v.getId() == R.id.view_top_right) {
            showDynamicMenu();
        } else if (v.getId() == R.id.view_top_left) {
            finish();
        } else if (v.getId() == R.id.iv_dynamic_comment_tip) {
            // Closing the tip hides the banner now and tells the presenter, whose isShowCommentTip
            // decides the banner's visibility when the screen is next built.
            setVisibility(R.id.rl_dynamic_comment_tip, View.GONE);
            this.presenter.closeCommentTip();
        }
    }

    @Override
    public void onCommentItemClick(int position) {
        replyToComment(null);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // The comment tab is selected on open. When the launch form asked for the keyboard, the
        // input opens after 500 ms so it appears once the layout has settled.
        this.viewPager.setCurrentItem(0, true);
        this.slidingTabLayout.onPageSelected(0);
        if (this.chatInput != null && this.showSoftInput) {
            postDelayed(new Runnable() {
                public void run() {
                    CMMDynamicDetailWidget.this.chatInput.showInput();
                }
            }, 500L);
        }
    }

    /**
     * Menu choice, traced: a viewer with id 9 on a dynamic by user 5 sees reply and report on user
     * 7's comment. The author (5) sees reply and delete on it. Anyone sees only delete on their
     * own comment. Cancel is always last.
     */
    public void showCommentMenu(DynamicComment comment) {
        List<CategoryItem> data = new ArrayList<>();
        // The null check short-circuits when the dynamic has not loaded yet, so its user is never
        // read in that case.
        if (this.presenter.getDynamic() == null || this.presenter.getDynamic().getUser().getId() != this.presenter.getCurrentUser().getId() || this.presenter.getCurrentUser().getId() == comment.getUser_id()) {
            if (comment.getUser_id() == this.presenter.getCurrentUser().getId()) {
                data.add(new CategoryItem(getString(R.string.delete), "dynamic_delete", -1, comment));
            } else {
                data.add(new CategoryItem(getString(R.string.dynamic_reply), "dynamic_reply", -1, comment));
                data.add(new CategoryItem(getString(R.string.report), "dynamic_comment_report", -1, comment));
            }
        } else if (this.presenter.getCurrentUser().getId() != comment.getUser_id()) {
            data.add(new CategoryItem(getString(R.string.dynamic_reply), "dynamic_reply", -1, comment));
            data.add(new CategoryItem(getString(R.string.delete), "dynamic_delete", -1, comment));
        }
        data.add(new CategoryItem(getString(R.string.cancel), "cancle", -1, comment));
        SelectCategoryDialog dialog = new SelectCategoryDialog(getActivity(), data);
        dialog.setOnCategorySelectedListener(this.categoryListener);
        dialog.show();
    }

    @Override
    public void onCreateContent() {
        // These lookups must come before initData and the comment-tip check, which use the views
        // and the presenter.
        loadLayout(R.layout.cmm_widget_dynamic_detail);
        this.slidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        this.chatInput = (ChatInput2) findViewById(R.id.chat_input);
        this.appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        this.smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh is enabled and load-more is disabled. onRefresh reloads the post and
        // both lists, and requestDataFinish stops the spinner.
        this.smartRefreshLayout.setEnableRefresh(true);
        this.smartRefreshLayout.setEnableLoadMore(false);
        this.giftView = (GiftView) findViewById(R.id.giftview);
        EventBus.getDefault().register(this);
        initData();
        setVisibility(R.id.rl_dynamic_comment_tip, this.presenter.isShowCommentTip());
    }

    /**
     * The dynamic is only forwarded to the two lists that initData created. This widget's own copy
     * is stored by onDynamicLoaded.
     */
    @Override
    public void setDynamic(Dynamic dynamic) {
        if (this.likeList != null) {
            this.likeList.setDynamic(dynamic);
        }
        if (this.commentList != null) {
            this.commentList.setDynamic(dynamic);
        }
    }

    @Override
    public void onShowMessage(String message) {
        List<CategoryItem> data = new ArrayList<>();
        // Copy is always offered. Report is added only when the viewer is not the author, and both
        // items are handled in categoryListener.
        data.add(new CategoryItem(getString(R.string.copy), "dynamic_copy", -1));
        if (this.presenter.getDynamic().getUser().getId() != this.presenter.getCurrentUser().getId()) {
            data.add(new CategoryItem(getString(R.string.report), "dynamic_report", -1));
        }
        data.add(new CategoryItem(getString(R.string.cancel), "cancle", -1));
        SelectCategoryDialog dialog = new SelectCategoryDialog(getActivity(), data);
        dialog.setOnCategorySelectedListener(this.categoryListener);
        dialog.show();
    }

    @Override
    public void onCommentClick(DynamicComment comment, int pos) {
        this.commentPosition = pos;
        showCommentMenu(comment);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (this.smartRefreshLayout != null) {
            this.smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onEmpty() {
        getActivity().finish();
    }

    @Override
    public void onLoadResult(boolean result, int position) {
        View view;
        // If the row is scrolled out of view, findViewByPosition returns null and no animation
        // plays. The count shown then comes from the adapter on its next bind.
        if (this.recyclerView != null && (view = this.recyclerView.getLayoutManager().findViewByPosition(position)) != null) {
            SVGAImageView svga = (SVGAImageView) view.findViewById(R.id.svga_like);
            AnsenImageView ivLike = (AnsenImageView) view.findViewById(R.id.iv_like);
            ((AnsenTextView) view.findViewById(R.id.tv_like)).setText(this.presenter.getItem(position).getLike_num());
            ivLike.setSelected(false);
            // The static icon is hidden while the animation plays, then shown and selected from the
            // callback.
            ivLike.setVisibility(View.INVISIBLE);
            svga.setCallback(new SvgaCallback() {
                @Override
                public void onPause() {
                }

                @Override
                public void onRepeat() {
                }

                @Override
                public void onStep(int frame, double percentage) {
                }

                @Override
                public void onFinished() {
                    ivLike.setVisibility(View.VISIBLE);
                    ivLike.setSelected(true);
                }
            });
            // One loop makes onFinished fire once the animation ends, which restores the selected
            // icon.
            svga.setLoops(1);
            svga.playAsset("svag_dynamic_like.svga");
        }
    }

    @Override
    public void onDynamicLoaded(Dynamic dynamic) {
        this.dynamic = dynamic;
        if (this.giftView != null) {
            this.giftView.setUserId(dynamic.getUser().getId());
            this.giftView.loadGifts();
            this.giftView.loadBalance();
        }
    }

    @Override
    public void onLoadFinished(boolean result, int position) {
        View view;
        if (this.recyclerView != null && this.recyclerView.getLayoutManager() != null && (view = this.recyclerView.getLayoutManager().findViewByPosition(position)) != null) {
            SVGAImageView svga = (SVGAImageView) view.findViewById(R.id.svga_accost);
            final AnsenTextView ivSvaView = (AnsenTextView) view.findViewById(R.id.iv_svga_container);
            // The container is deselected while the animation plays and selected again in
            // onFinished. Unlike the like icon, it stays visible throughout.
            ivSvaView.setSelected(false);
            svga.setCallback(new SvgaCallback() {
                @Override
                public void onPause() {
                }

                @Override
                public void onRepeat() {
                }

                @Override
                public void onStep(int frame, double percentage) {
                }

                @Override
                public void onFinished() {
                    ivSvaView.setSelected(true);
                }
            });
            svga.setLoops(1);
            svga.playAsset("svag_dynamic_accost.svga");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from another screen syncs the dynamic through the presenter and asks the like
        // list to update its count.
        this.presenter.syncDynamic();
        if (this.likeList != null) {
            this.likeList.notifyCountChanged();
        }
    }

    @Override
    public void updateCommentCount(int count, int type) {
        String str;
        TextView title;
        // Type 1 sets the comment tab (index 0). Any other value sets the like tab (index 1).
        if (type == 1) {
            title = this.slidingTabLayout.getTitleView(0);
            str = "评论";
        } else {
            title = this.slidingTabLayout.getTitleView(1);
            str = "点赞";
        }
        SpannableString ss = new SpannableString(str + "(" + count + ")");
        // The count is drawn at 12sp. For "评论(12)", str.length() is 2, so the span covers "(12)",
        // indices 2 to 6.
        ss.setSpan(new AbsoluteSizeSpan(Util.sp2px(12)), str.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setText(ss);
    }

    @Override
    public void onDestroy() {
        // The giftView field is nulled after release, so later callbacks such as onDynamicLoaded
        // skip it through their null checks.
        EventBus.getDefault().unregister(this);
        if (this.giftView != null) {
            this.giftView.release();
        }
        this.giftView = null;
        if (this.adapter != null) {
            this.adapter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        this.presenter.loadDynamic();
        if (this.commentList != null) {
            this.commentList.refreshData();
        }
        if (this.likeList != null) {
            this.likeList.refreshData();
        }
    }

    @Override
    public void onCommentRemoved(int pos) {
        if (this.commentList != null) {
            this.commentList.onCommentRemoved(pos);
        }
        // The removed comment may have been the reply target, so the reply state, the menu row
        // index and the hint all go back to the defaults before 18 is posted.
        this.replyComment = null;
        this.commentPosition = -1;
        this.chatInput.setHint("有爱的评论，说点好听的!");
        EventBus.getDefault().post(18);
    }

    @Override
    public void finish() {
        // Syncing before finishing lets the presenter pass along the latest state of the dynamic.
        // This path also runs from initData's early exits.
        this.presenter.syncDynamic();
        super.finish();
    }

    @Override
    public void onCommentAdded(DynamicComment comment) {
        if (this.chatInput != null) {
            // The draft is cleared before hiding, so onKeyboardHidden sees empty content and the reply
            // state resets.
            this.chatInput.setContent("");
            this.chatInput.setHint("有爱的评论，说点好听的!");
            this.chatInput.hideInput();
        }
        // After 300 ms the pager jumps to the comment tab and the app bar collapses, so the new
        // comment is in view.
        scrollToCommentsDelayed();
        this.replyComment = null;
        if (this.commentList != null) {
            this.commentList.onCommentAdded(comment);
        }
        EventBus.getDefault().post(18);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The chat input sees each touch first. When it consumes one, returning true keeps the
        // event from reaching the rest of the screen.
        if (this.chatInput == null || !this.chatInput.interceptTouchEvent(ev)) {
            return super.dispatchTouchEvent(ev);
        }
        return true;
    }

    public void showDynamicMenu() {
        List<CategoryItem> data = new ArrayList<>();
        // The follow and block labels flip with the author's current state. Their types
        // (change_follow, change_black) toggle that state in categoryListener.
        data.add(new CategoryItem(getString(this.presenter.getDynamic().getUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        data.add(new CategoryItem(getString(R.string.report), "report", -1));
        data.add(new CategoryItem(getString(this.presenter.getDynamic().getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        data.add(new CategoryItem(getString(R.string.cancel), "cancle", -1));
        SelectCategoryDialog dialog = new SelectCategoryDialog(getActivity(), data);
        dialog.setOnCategorySelectedListener(this.categoryListener);
        dialog.show();
    }

    @Override
    public void onListLoaded(boolean result, int pos) {
        if (this.adapter != null) {
            // Positions -1 and -2 redraw the whole list. Any other value refreshes only that row.
            if (pos == -1 || pos == -2) {
                this.adapter.notifyDataSetChanged();
            } else {
                this.adapter.notifyItemChanged(pos);
            }
            // A positive comment length from the dynamic caps the input's length. Zero or less
            // leaves it unchanged.
            if (this.presenter.getDynamic().getComment_length() > 0) {
                this.chatInput.setMaxEms(this.presenter.getDynamic().getComment_length());
            }
            // The top-right menu (follow, report, block) is shown only to viewers who are not the
            // author.
            if (this.presenter.getCurrentUser().getId() != this.presenter.getDynamic().getUser().getId()) {
                setVisibility(R.id.view_top_right, View.VISIBLE);
                setVisibility(R.id.iv_top_right, View.VISIBLE);
            }
        }
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.view_top_left, this.onClickListener);
        setViewOnClick(R.id.view_top_right, this.onClickListener);
        this.smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        this.chatInput.setCallback(this.chatInputCallback);
        this.chatInput.setHint("有爱的评论，说点好听的!");
        this.chatInput.setShowBottom(false);
        this.chatInput.setShowVoiceBtn(false);
        this.chatInput.setBtnText("评论");
        setViewOnClick(R.id.iv_dynamic_comment_tip, this.onClickListener);
    }

    public void replyToComment(DynamicComment comment) {
        // A tap while the input is open only closes it. The reply target is left unchanged, and
        // the keyboard-hidden callback then clears it if the draft is empty.
        if (this.chatInput != null && this.chatInput.isInputShowing()) {
            this.chatInput.hideInput();
            return;
        }
        this.replyComment = comment;
        if (this.chatInput != null) {
            this.chatInput.setContent("");
        }
        // The input opens after 300 ms, while the hint is set at once, so the hint is ready when
        // the keyboard appears.
        postDelayed(new Runnable() {
            public void run() {
                CMMDynamicDetailWidget.this.chatInput.showInput();
            }
        }, 300L);
        if (comment != null) {
            this.chatInput.setHint("回复@" + comment.getNickname());
        } else {
            this.chatInput.setHint("有爱的评论，说点好听的!");
        }
    }

    // Tapping one's own comment starts a new comment instead of a reply
    @Override
    public void onCommentAction(DynamicComment comment, int pos) {
        if (comment.getUser_id() == this.presenter.getCurrentUser().getId()) {
            replyToComment(null);
        } else {
            replyToComment(comment);
        }
    }

    @Override
    public void onPageRefresh() {
        if (this.likeList != null) {
            // Page refreshes go only to the like list.
            this.likeList.onPageRefresh();
        }
    }

    public void scrollToCommentsDelayed() {
        postDelayed(new Runnable() {
            public void run() {
                CMMDynamicDetailWidget.this.scrollToComments();
            }
        }, 300L);
    }

    /**
     * The appBarLayout check makes the delayed call do nothing before the views are found.
     */
    private void scrollToComments() {
        if (this.appBarLayout != null) {
            this.viewPager.setCurrentItem(0, true);
            this.slidingTabLayout.onPageSelected(0);
            this.appBarLayout.setExpanded(false);
        }
    }

    @Override
    public DynamicDetailPresenter getPresenter() {
        // Created lazily on first call and returned from then on, so every caller shares one
        // presenter.
        if (this.presenter == null) {
            this.presenter = new DynamicDetailPresenter(this);
        }
        return this.presenter;
    }
}

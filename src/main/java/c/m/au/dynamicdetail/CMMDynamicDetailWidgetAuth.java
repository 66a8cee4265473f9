/*
 * A detail screen for one dynamic. It shows the dynamic's header in a RecyclerView, comment and
 * like lists in a tabbed ViewPager, a chat input for comments and replies, and a gift panel.
 * onCreateContent finds the views, registers with EventBus and calls initContent, which reads the
 * UserForm parameter and starts the presenter loading. Presenter callbacks such as
 * onDynamicLoaded, onListLoaded, onCommentAdded and onCommentRemoved then update the views and the
 * two list fragments. Menu dialogs all report choices through one shared categoryListener that
 * dispatches on item type strings. The reply state in replyTarget and replyPosition is shared
 * between the menus, the input callbacks and the add and remove callbacks.
 */
package c.m.au.dynamicdetail;

import util.ClickUtil;

import detail.DynamicDetailView;
import detail.DynamicDetailAdapter;
import detail.DynamicDetailPresenter;

import category.CategoryItem;

import tabpager.TabPagerAdapter;

import c.m.dynamicdetail.CMMDynamicDetailList;

import androidx.annotation.NonNull;

import c.m.au.dynamiclist.R;

import com.app.model.form.UserForm;
import com.app.model.protocol.bean.DynamicComment;
import com.app.util.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import helper.GiftSender;
import navigation.Navigator;
import helper.NobleHelper;
import svga.SvgaCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class CMMDynamicDetailWidgetAuth extends com.app.activity.BaseWidget
        implements DynamicDetailView, CMMDynamicDetailList.DetailCallback {
    /**
     * Shared by both top-bar buttons, which addViewAction wires to it.
     */
    public android.view.View.OnClickListener clickListener =
            view -> onTopButtonClick(view);

    /**
     * The right button opens the follow, report and block menu. The left button closes through the
     * overridden finish, so the dynamic is synced first. Clicks from any other view id do nothing.
     */
    private void onTopButtonClick(android.view.View view) {
        if (view.getId() == R.id.view_top_right) {
            showUserMenu();
        } else if (view.getId() == R.id.view_top_left) {
            finish();
        }
    }

    /**
     * Copied from the launching UserForm in initContent. onAfterCreate reads it to decide whether
     * the input opens on its own shortly after start.
     */
    public boolean needShowSoftInput;
    public com.bravatro.giftview.GiftView giftView;
    public com.google.android.material.appbar.AppBarLayout appBar;
    public com.app.dialog.SelectCategoryDialog.OnCategorySelectedListener categoryListener;
    public com.ansen.chatinput.ChatInput2.InputCallback chatInputCallback;
    public com.bravatro.giftview.GiftView.GiftCallback giftCallback;
    /**
     * Taken from the UserForm and passed both to the presenter and to each list fragment's setup,
     * so all three load the same dynamic.
     */
    public String dynamicId;
    /**
     * Set only by onDynamicLoaded. giftCallback reads the author id from it, so it stays null
     * until the first load completes.
     */
    public com.app.model.protocol.bean.Dynamic dynamic;
    /**
     * Created lazily by getPresenter, which is the only place shown that assigns it. Every other
     * method here dereferences it without a check, so it must exist before onCreateContent reaches
     * initContent.
     */
    public DynamicDetailPresenter presenter;
    public androidx.recyclerview.widget.RecyclerView recyclerView;
    public DynamicDetailAdapter adapter;
    public com.flyco.tablayout.SlidingTabLayout tabLayout;
    public androidx.viewpager.widget.ViewPager viewPager;
    /**
     * The likes fragment, created once in initContent with list type 2.
     */
    public CMMDynamicDetailList likeList;
    /**
     * The comments fragment, list type 1. It receives added and removed comments directly from
     * this widget.
     */
    public CMMDynamicDetailList commentList;
    public TabPagerAdapter pagerAdapter;
    public com.ansen.chatinput.ChatInput2 chatInput;
    /**
     * -1 means no comment has been long-pressed. This is set only by onCommentClick and reset
     * in onCommentRemoved.
     */
    public int replyPosition = -1;
    /**
     * The comment the next send replies to. Null means the send posts a top-level comment.
     * startReply sets it. onCommentAdded and onCommentRemoved clear it, and onKeyboardHidden
     * clears it when the box is empty.
     */
    public com.app.model.protocol.bean.DynamicComment replyTarget;

    /**
     * Each constructor builds the same three callbacks: the menu listener, the chat input callback
     * and the gift callback. A change to one copy has to be made in all three constructors.
     */
    public CMMDynamicDetailWidgetAuth(android.content.Context context) {
        super(context);
        // Dispatches on the item type string. These strings must match the ones used in
        // showUserMenu, onShowMessage and showCommentMenu. The cancel items use "cancle", which
        // matches no branch, so choosing it does nothing here.
        categoryListener = new com.app.dialog.SelectCategoryDialog.OnCategorySelectedListener() {
            @Override
            public void onCategorySelected(int closeType, CategoryItem categoryItem) {
                if (android.text.TextUtils.equals(categoryItem.getType(), "report")) {
                    presenter.reportDynamic();
                } else if (android.text.TextUtils.equals(categoryItem.getType(), "change_black")) {
                    presenter.changeBlack(presenter.getDynamic().getUser());
                } else if (android.text.TextUtils.equals(categoryItem.getType(), "change_follow")) {
                    presenter.changeFollow(presenter.getDynamic().getUser());
                } else if (android.text.TextUtils.equals(categoryItem.getType(), "look_person_info")) {
                    Navigator.instance().openUserInfo(presenter.getDynamic().getUser().getId());
                } else if (android.text.TextUtils.equals(categoryItem.getType(), "dynamic_reply")) {
                    com.app.model.protocol.bean.DynamicComment comment = (com.app.model.protocol.bean.DynamicComment) categoryItem.getData();
                    startReply(comment);
                } else if (android.text.TextUtils.equals(categoryItem.getType(), "dynamic_delete")) {
                    com.app.model.protocol.bean.DynamicComment comment = (com.app.model.protocol.bean.DynamicComment) categoryItem.getData();
                    // The position passed is the one recorded by the last long-press in
                    // onCommentClick, not one taken from the comment. It is -1 until a long-press
                    // has happened.
                    presenter.deleteComment(comment.getId(), replyPosition);
                } else if (android.text.TextUtils.equals(categoryItem.getType(), "dynamic_comment_report")) {
                    com.app.model.protocol.bean.DynamicComment comment = (com.app.model.protocol.bean.DynamicComment) categoryItem.getData();
                    presenter.reportComment(comment);
                } else if (android.text.TextUtils.equals(categoryItem.getType(), "dynamic_report")) {
                    presenter.reportDynamic();
                } else if (android.text.TextUtils.equals(categoryItem.getType(), "dynamic_copy")) {
                    showToast("复制成功");
                    NobleHelper.copyToClipboard(presenter.getDynamic().getContent());
                }
            }
        };
        chatInputCallback = new com.ansen.chatinput.ChatInput2.InputCallback() {
            @Override
            public void onSend(int type, java.lang.String gifUrl, java.lang.String path) {
                // Returns early when ClickUtil reports a fast click, so rapid taps on send do not
                // post the same comment more than once.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // A reply passes the target's user id and comment id as strings. A top-level
                // comment passes empty strings for both. Only gifUrl is forwarded; type and path
                // are not used.
                if (replyTarget != null) {
                    presenter.sendComment(String.valueOf(replyTarget.getUser_id()), String.valueOf(replyTarget.getId()), gifUrl);
                } else {
                    presenter.sendComment("", "", gifUrl);
                }
                // Hiding the input leads to onKeyboardHidden, which restores the default hint.
                chatInput.hideInput();
            }

            @Override
            public void onKeyboardHidden() {
                // The reply target survives only while the box still holds text. A half-typed
                // reply keeps its target when the keyboard closes, and an empty box falls back to
                // a plain comment.
                chatInput.setHint("有爱的评论，说点好听的!");
                if (chatInput.isContentEmpty()) {
                    replyTarget = null;
                }
            }
        };
        giftCallback = new com.bravatro.giftview.GiftView.GiftCallback() {
            @Override
            public void onSendGift(com.app.model.protocol.bean.Gift gift) {
                giftView.setVisibility(android.view.View.GONE);
                // The recipient is the dynamic's author, so onDynamicLoaded must have stored a dynamic
                // before a gift can be sent.
                GiftSender.sendGift(gift, null, null, dynamic.getUser().getId());
            }
        };
    }

    /**
     * Same wiring as the single-argument constructor, for inflation from XML.
     */
    public CMMDynamicDetailWidgetAuth(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        categoryListener = new com.app.dialog.SelectCategoryDialog.OnCategorySelectedListener() {
            @Override
            public void onCategorySelected(int closeType, CategoryItem categoryItem) {
                if (android.text.TextUtils.equals(categoryItem.getType(), "report")) {
                    presenter.reportDynamic();
                } else if (android.text.TextUtils.equals(categoryItem.getType(), "change_black")) {
                    presenter.changeBlack(presenter.getDynamic().getUser());
                } else if (android.text.TextUtils.equals(categoryItem.getType(), "change_follow")) {
                    presenter.changeFollow(presenter.getDynamic().getUser());
                } else if (android.text.TextUtils.equals(categoryItem.getType(), "look_person_info")) {
                    Navigator.instance().openUserInfo(presenter.getDynamic().getUser().getId());
                } else if (android.text.TextUtils.equals(categoryItem.getType(), "dynamic_reply")) {
                    com.app.model.protocol.bean.DynamicComment comment = (com.app.model.protocol.bean.DynamicComment) categoryItem.getData();
                    startReply(comment);
                } else if (android.text.TextUtils.equals(categoryItem.getType(), "dynamic_delete")) {
                    com.app.model.protocol.bean.DynamicComment comment = (com.app.model.protocol.bean.DynamicComment) categoryItem.getData();
                    presenter.deleteComment(comment.getId(), replyPosition);
                } else if (android.text.TextUtils.equals(categoryItem.getType(), "dynamic_comment_report")) {
                    com.app.model.protocol.bean.DynamicComment comment = (com.app.model.protocol.bean.DynamicComment) categoryItem.getData();
                    presenter.reportComment(comment);
                } else if (android.text.TextUtils.equals(categoryItem.getType(), "dynamic_report")) {
                    presenter.reportDynamic();
                } else if (android.text.TextUtils.equals(categoryItem.getType(), "dynamic_copy")) {
                    showToast("复制成功");
                    NobleHelper.copyToClipboard(presenter.getDynamic().getContent());
                }
            }
        };
        chatInputCallback = new com.ansen.chatinput.ChatInput2.InputCallback() {
            @Override
            public void onSend(int type, java.lang.String gifUrl, java.lang.String path) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if (replyTarget != null) {
                    presenter.sendComment(String.valueOf(replyTarget.getUser_id()), String.valueOf(replyTarget.getId()), gifUrl);
                } else {
                    presenter.sendComment("", "", gifUrl);
                }
                chatInput.hideInput();
            }

            @Override
            public void onKeyboardHidden() {
                chatInput.setHint("有爱的评论，说点好听的!");
                if (chatInput.isContentEmpty()) {
                    replyTarget = null;
                }
            }
        };
        giftCallback = new com.bravatro.giftview.GiftView.GiftCallback() {
            @Override
            public void onSendGift(com.app.model.protocol.bean.Gift gift) {
                giftView.setVisibility(android.view.View.GONE);
                GiftSender.sendGift(gift, null, null, dynamic.getUser().getId());
            }
        };
    }

    /**
     * Same wiring as the other two constructors, for inflation with a default style attribute.
     */
    public CMMDynamicDetailWidgetAuth(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        categoryListener = new com.app.dialog.SelectCategoryDialog.OnCategorySelectedListener() {
            @Override
            public void onCategorySelected(int closeType, CategoryItem categoryItem) {
                if (android.text.TextUtils.equals(categoryItem.getType(), "report")) {
                    presenter.reportDynamic();
                } else if (android.text.TextUtils.equals(categoryItem.getType(), "change_black")) {
                    presenter.changeBlack(presenter.getDynamic().getUser());
                } else if (android.text.TextUtils.equals(categoryItem.getType(), "change_follow")) {
                    presenter.changeFollow(presenter.getDynamic().getUser());
                } else if (android.text.TextUtils.equals(categoryItem.getType(), "look_person_info")) {
                    Navigator.instance().openUserInfo(presenter.getDynamic().getUser().getId());
                } else if (android.text.TextUtils.equals(categoryItem.getType(), "dynamic_reply")) {
                    com.app.model.protocol.bean.DynamicComment comment = (com.app.model.protocol.bean.DynamicComment) categoryItem.getData();
                    startReply(comment);
                } else if (android.text.TextUtils.equals(categoryItem.getType(), "dynamic_delete")) {
                    com.app.model.protocol.bean.DynamicComment comment = (com.app.model.protocol.bean.DynamicComment) categoryItem.getData();
                    presenter.deleteComment(comment.getId(), replyPosition);
                } else if (android.text.TextUtils.equals(categoryItem.getType(), "dynamic_comment_report")) {
                    com.app.model.protocol.bean.DynamicComment comment = (com.app.model.protocol.bean.DynamicComment) categoryItem.getData();
                    presenter.reportComment(comment);
                } else if (android.text.TextUtils.equals(categoryItem.getType(), "dynamic_report")) {
                    presenter.reportDynamic();
                } else if (android.text.TextUtils.equals(categoryItem.getType(), "dynamic_copy")) {
                    showToast("复制成功");
                    NobleHelper.copyToClipboard(presenter.getDynamic().getContent());
                }
            }
        };
        chatInputCallback = new com.ansen.chatinput.ChatInput2.InputCallback() {
            @Override
            public void onSend(int type, java.lang.String gifUrl, java.lang.String path) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if (replyTarget != null) {
                    presenter.sendComment(String.valueOf(replyTarget.getUser_id()), String.valueOf(replyTarget.getId()), gifUrl);
                } else {
                    presenter.sendComment("", "", gifUrl);
                }
                chatInput.hideInput();
            }

            @Override
            public void onKeyboardHidden() {
                chatInput.setHint("有爱的评论，说点好听的!");
                if (chatInput.isContentEmpty()) {
                    replyTarget = null;
                }
            }
        };
        giftCallback = new com.bravatro.giftview.GiftView.GiftCallback() {
            @Override
            public void onSendGift(com.app.model.protocol.bean.Gift gift) {
                giftView.setVisibility(android.view.View.GONE);
                GiftSender.sendGift(gift, null, null, dynamic.getUser().getId());
            }
        };
    }

    /**
     * Each label reflects the author's current state. Following shows the unfollow text, and a
     * blocked author shows the remove-from-blacklist text. The type strings route the choice back
     * through categoryListener, which acts on presenter.getDynamic().getUser(). The menu therefore
     * needs a loaded dynamic, which onListLoaded ensures by revealing the button only after data
     * arrives.
     */
    public void showUserMenu() {
        java.util.List<CategoryItem> list = new java.util.ArrayList<>();
        list.add(new CategoryItem(getString(presenter.getDynamic().getUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        list.add(new CategoryItem(getString(R.string.report), "report", -1));
        list.add(new CategoryItem(getString(presenter.getDynamic().getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        list.add(new CategoryItem(getString(R.string.cancel), "cancle", -1));
        com.app.dialog.SelectCategoryDialog categoryDialog = new com.app.dialog.SelectCategoryDialog(getActivity(), list);
        categoryDialog.setOnCategorySelectedListener(categoryListener);
        categoryDialog.show();
    }

    /**
     * Reads the launch parameters, points the presenter at the dynamic and starts loading it. It
     * then builds the header list and the two-tab pager. If the parameter cannot be cast to
     * UserForm, or any Throwable is raised, or the parameter is null, the screen finishes and
     * nothing else is set up.
     */
    public void initContent() {
        UserForm form = null;
        try {
            form = (UserForm) getParam();
        } catch (Exception e) {
            finish();
            return;
        } catch (Throwable th) {
            finish();
            return;
        }
        if (form == null) {
            finish();
            return;
        }

        dynamicId = form.dynamicid;
        needShowSoftInput = form.isNeedStartShowSofterInput;
        presenter.setDynamicId(dynamicId);
        // Loading starts before the views below are set up. Results come back later through
        // presenter callbacks, which guard against fields that are still null where they check.
        presenter.loadDynamic();

        recyclerView = findViewById(R.id.recyclerview);
        // With the item animator removed, item-changed notifications from onListLoaded redraw in
        // place without fade animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new com.app.views.CustomGridLayoutManager(getContext(), 1));
        adapter = new DynamicDetailAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);

        // The fragments are created only when absent, so a repeat call reuses the existing
        // instances instead of adding new ones.
        if (commentList == null) {
            commentList = new CMMDynamicDetailList();
            // List type 1 is comments and type 2 is likes. updateCommentCount maps type 1 to tab 0 and
            // anything else to tab 1, matching the page order below.
            commentList.setup(1, dynamicId, this);
        }
        if (likeList == null) {
            likeList = new CMMDynamicDetailList();
            likeList.setup(2, dynamicId, this);
        }
        // Page 0 is comments and page 1 is likes. resetTabs, onAfterCreate and updateCommentCount
        // all rely on this order.
        pagerAdapter = new TabPagerAdapter(mActivity.getSupportFragmentManager());
        pagerAdapter.addFragment(commentList, "评论");
        pagerAdapter.addFragment(likeList, "点赞");
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both fragments alive when the user switches tabs, so their loaded
        // lists are not rebuilt.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
        // The gift view is initialised without a recipient. onDynamicLoaded supplies the author id
        // later and starts loading gifts and balance.
        giftView.init(mActivity, -1, null, false);
        giftView.setCallback(giftCallback);
    }


    /**
     * A comment written by the current user opens a plain top-level comment instead of a reply, so
     * nobody replies to themselves through this path. The position argument is ignored.
     */
    @Override
    public void onCommentAction(DynamicComment comment, int position) {
        if (comment.getUser_id() == presenter.getCurrentUser().getId()) {
            startReply(null);
            return;
        }
        startReply(comment);
    }

    /**
     * Only the likes list is told to refresh here; the comments list is left alone.
     */
    @Override
    public void onPageRefresh() {
        if (likeList != null) likeList.onPageRefresh();
    }

    /**
     * Remembers the long-pressed row so that a later dynamic_delete choice can tell the presenter
     * which position to remove.
     */
    @Override
    public void onCommentClick(DynamicComment comment, int position) {
        replyPosition = position;
        showCommentMenu(comment);
    }

    /**
     * Positions -1 and -2 redraw the whole header list, and any other value redraws one row. For
     * example, position 3 calls notifyItemChanged(3).
     */
    @Override
    public void onListLoaded(boolean reset, int position) {
        if (adapter == null) return;
        if (position == -1 || position == -2) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(position);
        }
        // A length limit of zero or less leaves the input's current limit unchanged.
        if (presenter.getDynamic().getComment_length() > 0) {
            chatInput.setMaxEms(presenter.getDynamic().getComment_length());
        }
        // The menu button is revealed only when the viewer is not the author. Nothing shown here
        // hides it again.
        if (presenter.getCurrentUser().getId() != presenter.getDynamic().getUser().getId()) {
            setVisibility(R.id.view_top_right, android.view.View.VISIBLE);
            setVisibility(R.id.iv_top_right, android.view.View.VISIBLE);
        }
    }

    /**
     * The position is ignored. A tap on a comment item always opens a plain comment with no reply
     * target.
     */
    @Override
    public void onCommentItemClick(int position) {
        startReply(null);
    }


    /**
     * Menu for the dynamic's own text. Copy is always offered, while report appears only when the
     * viewer is not the author. The type argument is not used.
     */
    @Override
    public void onShowMessage(String type) {
        java.util.List<CategoryItem> list = new java.util.ArrayList<>();
        list.add(new CategoryItem(getString(R.string.copy), "dynamic_copy", -1));
        if (presenter.getDynamic().getUser().getId() != presenter.getCurrentUser().getId()) {
            list.add(new CategoryItem(getString(R.string.report), "dynamic_report", -1));
        }
        list.add(new CategoryItem(getString(R.string.cancel), "cancle", -1));
        com.app.dialog.SelectCategoryDialog categoryDialog = new com.app.dialog.SelectCategoryDialog(getActivity(), list);
        categoryDialog.setOnCategorySelectedListener(categoryListener);
        categoryDialog.show();
    }


    /**
     * Depends on chatInput and smartRefreshLayout having been found in onCreateContent.
     */
    @Override
    public void addViewAction() {
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.view_top_right, clickListener);

        // A pull-to-refresh ends in onRefresh. Load-more was disabled in onCreateContent.
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);

        chatInput.setCallback(chatInputCallback);
        chatInput.setHint("有爱的评论，说点好听的!");
        chatInput.setShowBottom(false);
        chatInput.setShowVoiceBtn(false);
        chatInput.setBtnText("评论");
    }

    /**
     * Returning true here means no child view sees the event.
     */
    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
        // the input box gets the first chance to consume the touch
        if (chatInput != null && chatInput.interceptTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Menu for one comment, with three cases. If the viewer wrote the dynamic and someone else
     * wrote the comment, the menu offers reply and delete. If the viewer wrote the comment, it
     * offers delete only. Otherwise it offers reply and report. Every item carries the comment as
     * data, which categoryListener reads back with getData.
     */
    public void showCommentMenu(com.app.model.protocol.bean.DynamicComment item) {
        java.util.List<CategoryItem> list = new java.util.ArrayList<>();
        // The null check on the dynamic guards only this first case. When the dynamic is not
        // loaded yet, the choice falls through to the comment-owner and default cases.
        if (presenter.getDynamic() != null && presenter.getDynamic().getUser().getId() == presenter.getCurrentUser().getId() && presenter.getCurrentUser().getId() != item.getUser_id()) {
            list.add(new CategoryItem(getString(R.string.dynamic_reply), "dynamic_reply", -1, item));
            list.add(new CategoryItem(getString(R.string.delete), "dynamic_delete", -1, item));
        } else if (item.getUser_id() == presenter.getCurrentUser().getId()) {
            list.add(new CategoryItem(getString(R.string.delete), "dynamic_delete", -1, item));
        } else {
            list.add(new CategoryItem(getString(R.string.dynamic_reply), "dynamic_reply", -1, item));
            list.add(new CategoryItem(getString(R.string.report), "dynamic_comment_report", -1, item));
        }
        list.add(new CategoryItem(getString(R.string.cancel), "cancle", -1, item));
        com.app.dialog.SelectCategoryDialog categoryDialog = new com.app.dialog.SelectCategoryDialog(getActivity(), list);
        categoryDialog.setOnCategorySelectedListener(categoryListener);
        categoryDialog.show();
    }


    /**
     * Both the top-left button and onTopButtonClick go through this override.
     */
    @Override
    public void finish() {
        // The dynamic is synced before the base class finishes.
        presenter.syncDynamic();
        super.finish();
    }


    /**
     * Stores the dynamic for giftCallback, then points the gift view at the author and fetches the
     * gift list and the viewer's balance. After onDestroy has cleared giftView, only the field
     * assignment happens.
     */
    @Override
    public void onDynamicLoaded(com.app.model.protocol.bean.Dynamic dynamic) {
        this.dynamic = dynamic;
        if (giftView != null) {
            giftView.setUserId(dynamic.getUser().getId());
            giftView.loadGifts();
            giftView.loadBalance();
        }
    }

    /**
     * Calls the activity's finish directly rather than this widget's finish, so syncDynamic is not
     * run when the dynamic turns out to be empty.
     */
    @Override
    public void onEmpty() {
        getActivity().finish();
    }

    /**
     * The 300 ms delay lets the input's hide from onCommentAdded run before the tabs change.
     */
    public void scheduleResetTabs() {
        postDelayed(() -> resetTabs(), 300);
    }

    /**
     * Does nothing when the app bar was not found in the layout. Otherwise it switches to the
     * comments tab, updates the tab indicator and collapses the app bar.
     */
    private void resetTabs() {
        if (appBar != null) {
            viewPager.setCurrentItem(0, true);
            // Called directly because the tab strip needs the selected index to restyle its titles
            // alongside setCurrentItem.
            tabLayout.onPageSelected(0);
            appBar.setExpanded(false);
        }
    }

    /**
     * Runs for every request and result code. It re-syncs the dynamic and asks the likes list to
     * refresh its count.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.syncDynamic();
        if (likeList != null) {
            likeList.notifyCountChanged();
        }
    }

    /**
     * Starts on the comments tab. When the launcher asked for the keyboard, the input opens 500 ms
     * later through showInputOnStart.
     */
    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        viewPager.setCurrentItem(0, true);
        tabLayout.onPageSelected(0);
        if (chatInput != null && needShowSoftInput) {
            postDelayed(() -> showInputOnStart(), 500);
        }
    }

    /**
     * The views are found before initContent runs, because initContent uses viewPager, tabLayout
     * and giftView. The EventBus registration here is undone in onDestroy.
     */
    @Override
    public void onCreateContent() {
        loadLayout(R.layout.cmm_widget_dynamic_detail_auth);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        chatInput = findViewById(R.id.chat_input);
        appBar = findViewById(R.id.app_bar);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh is on and load-more is off, so only onRefresh is triggered from the
        // refresh layout.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);

        giftView = findViewById(R.id.giftview);
        EventBus.getDefault().register(this);
        initContent();
    }

    /**
     * Unregisters first so that no event code 18 can reach an adapter that has already been
     * released.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (giftView != null) {
            giftView.release();
        }
        // Cleared after release. onDynamicLoaded checks for null before using it.
        giftView = null;
        if (adapter != null) adapter.release();
        super.onDestroy();
    }

    /**
     * Re-reads the dynamic from the presenter and redraws the whole header list. It is skipped
     * while the adapter does not exist yet.
     */
    @Subscribe
    public void onEventMainThread(Integer eventCode) {
        // Code 18 is posted by onCommentRemoved and onCommentAdded. Because this widget is registered,
        // it also receives its own posts and rebuilds the list.
        if (eventCode == 18 && adapter != null) {
            presenter.refreshDynamic();
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Reloads the dynamic and both lists. The refresh spinner is stopped in requestDataFinish.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout type) {
        presenter.loadDynamic();
        if (commentList != null) commentList.refreshData();
        if (likeList != null) likeList.refreshData();
    }

    /**
     * Removes the comment from the comments list by its id, then drops any pending reply and the
     * remembered long-press position. This leaves the next delete or send with no stale target.
     */
    @Override
    public void onCommentRemoved(int frid) {
        if (commentList != null) commentList.onCommentRemoved(frid);
        replyTarget = null;
        replyPosition = -1;
        chatInput.setHint("有爱的评论，说点好听的!");
        EventBus.getDefault().post(18);
    }


    /**
     * Updates the like icon and like count of the header row at this position only if that row is
     * laid out. An off-screen row gets no direct update here. The count text comes from the
     * presenter's item, and the icon's selected state comes from result.
     */
    @Override
    public void onLoadResult(boolean result, int position) {
        if (recyclerView != null) {
            android.view.View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if (view != null) {
                com.ansen.shape.AnsenImageView imageView = view.findViewById(R.id.iv_like);
                com.ansen.shape.AnsenTextView textView = view.findViewById(R.id.tv_like);
                textView.setText(presenter.getItem(position).getLike_num());
                imageView.setSelected(result);
            }
        }
    }

    /**
     * Opens the input for a reply to the given comment, or for a plain comment when it is null.
     * The box is emptied and the keyboard opens 300 ms later. The hint names the reply target by
     * nickname, or falls back to the default text.
     */
    public void startReply(com.app.model.protocol.bean.DynamicComment comment) {
        // a second tap while the keyboard is up only closes it
        if (chatInput != null && chatInput.isInputShowing()) {
            chatInput.hideInput();
            return;
        }
        // The target is recorded before the delayed showInput runs, so a send made as soon as the
        // box appears already uses it.
        replyTarget = comment;
        if (chatInput != null) {
            chatInput.setContent("");
        }
        postDelayed(() -> showInput(), 300);

        if (comment != null) {
            chatInput.setHint("回复@" + comment.getNickname());
            return;
        }
        chatInput.setHint("有爱的评论，说点好听的!");
    }

    /**
     * Passes the loaded dynamic on to each list fragment that has been created. A fragment still
     * null at this point does not receive it.
     */
    @Override
    public void setDynamic(com.app.model.protocol.bean.Dynamic detail) {
        if (likeList != null) {
            likeList.setDynamic(detail);
        }
        if (commentList != null) {
            commentList.setDynamic(detail);
        }
    }

    /**
     * Ends the pull-to-refresh animation started by onRefresh once the base class has finished its
     * own handling.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }


    /**
     * Empties and hides the input, clears the reply target and inserts the new comment into the
     * comments list. It then switches back to the comments tab after a delay and broadcasts code
     * 18 so the header list reloads.
     */
    @Override
    public void onCommentAdded(com.app.model.protocol.bean.DynamicComment comment) {
        if (chatInput != null) {
            chatInput.setContent("");
            chatInput.setHint("有爱的评论，说点好听的!");
            chatInput.hideInput();
        }
        this.scheduleResetTabs();
        replyTarget = null;
        if (commentList != null) {
            commentList.onCommentAdded(comment);
        }
        EventBus.getDefault().post(18);
    }

    /**
     * Plays the greeting animation once on the visible header row at this position. The row's text
     * view is deselected while the animation runs and selected again when it finishes. If the row
     * is not laid out, nothing plays. isRemove is not used.
     */
    @Override
    public void onLoadFinished(boolean isRemove, int position) {
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            android.view.View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if (view != null) {
                final com.app.svga.SVGAImageView svgImageView = view.findViewById(R.id.svga_accost);
                final com.ansen.shape.AnsenTextView textView = view.findViewById(R.id.iv_svga_container);
                textView.setSelected(false);
                svgImageView.setCallback(new SvgaCallback() {
                    @Override
                    public void onFinished() {
                        textView.setSelected(true);
                    }

                    @Override
                    public void onRepeat() {}

                    @Override
                    public void onPause() {}

                    @Override
                    public void onStep(int frame, double percentage) {}
                });
                // One loop, so onFinished fires once and restores the text view's selected state.
                svgImageView.setLoops(1);
                svgImageView.playAsset("svag_dynamic_accost.svga");
            }
        }
    }

    /**
     * Creates the presenter on first use and returns the same instance afterwards. It is the only
     * place shown that assigns the presenter field.
     */
    @Override
    public DynamicDetailPresenter getPresenter() {
        if (presenter == null) {
            presenter = new DynamicDetailPresenter(this);
        }
        return presenter;
    }

    /**
     * Type 1 relabels the comments tab, and any other type relabels the likes tab. The count is
     * drawn at 12sp from the end of the title to the end of the text. For example, count 5 with
     * type 1 gives a 5-character label whose last 3 characters "(5)" are shrunk, since the span
     * runs from index 2 to 5.
     */
    @Override
    public void updateCommentCount(int count, int type) {
        android.widget.TextView textView;
        String title;
        if (type == 1) {
            textView = tabLayout.getTitleView(0);
            title = "评论";
        } else {
            textView = tabLayout.getTitleView(1);
            title = "点赞";
        }
        android.text.SpannableString sp = new android.text.SpannableString(title + "(" + count + ")");
        sp.setSpan(new android.text.style.AbsoluteSizeSpan(Util.sp2px(12)), title.length(), sp.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sp);
    }

    /**
     * Run 300 ms after startReply, giving the input time to accept its cleared content and new
     * hint.
     */
    private void showInput() {
        chatInput.showInput();
    }

    /**
     * Run 500 ms after onAfterCreate, when the launcher asked for the keyboard at start.
     */
    private void showInputOnStart() {
        chatInput.showInput();
    }
}

/*
 * Runs a one-to-one chat screen. It builds the message list, the input bar and the gift panel, and
 * passes user actions to a ChatPresenter. The presenter calls back through the ChatView methods to
 * refresh the list, show user details and open dialogs. onCreateContent finds the views that
 * addViewAction and onAfterCreate then use. onAfterCreate reads the UserForm parameter and starts
 * loading, and onDestroy releases the input, adapter and gift panel. A full refresh scrolls to the
 * newest message when asked to or when the list is already near its end, and list height changes
 * schedule a debounced scroll through a Handler.
 */
package com.syvenex.auchat;

import util.ClickUtil;

import mvp.PresenterContract;

import itemclick.ItemClickListener;

import chat.ChatAdapter;
import chat.ChatHelper;
import chat.ChatPresenter;
import chat.ChatView;

import common.AppUtil;

import session.AppSession;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import category.CategoryItem;

import app.session.SessionFacade;

import listener.ConfirmListener;
import listener.OnNormalClickListener;

import voice.VoiceRecordListener;

import giftcallback.GiftCallbackHelper;

import helper.GiftSender;

import permission.PermissionManager;

import inputcallback.InputHelper;

import redpacket.RedPacketCallbacks;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ansen.chatinputau.ChatInput;
import com.app.activity.BaseWidget;
import com.app.dialog.CustomConfirmDialog;
import com.app.dialog.SelectCategoryDialog;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.util.Util;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.dialog.AddRemarkDialog;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.bravatro.kiwi.dialog.SelectTopicDialog;
import com.bravatro.kiwi.view.ChatScrollLayoutManager;
import com.bravatro.kiwi.view.FastReplyListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：聊天一对一页面
 */
public class ChatAuWidget extends BaseWidget implements ChatView, FastReplyListView.Callback {

    /**
     * Created lazily by getPresenter; most methods here use it without a null check.
     */
    public ChatPresenter presenter;
    public ChatAdapter adapter;
    /**
     * True until the first onResume passes it to enterChat; onChatSelected sets it back to true so
     * the next resume after switching users is treated as a first entry again.
     */
    public boolean isFirstResume = true;
    public ChatInput chatInput;
    public RecyclerView recyclerView;
    /**
     * Message code shared by scheduleScrollToLatest and scrollHandler, so a pending scroll can be
     * detected and handled.
     */
    public int scrollMessageWhat = 0x02;

    public ChatAuWidget(Context context) {
        super(context);
    }

    public ChatAuWidget(Context context, AttributeSet set) {
        super(context, set);
    }

    public ChatAuWidget(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }


    /**
     * Handles the items built by showCategoryDialog by matching their type. The cancel item
     * appended there is given no type, and an unmatched type does nothing.
     */
    public SelectCategoryDialog.OnCategorySelectedListener categoryListener = new SelectCategoryDialog.OnCategorySelectedListener() {
        @Override
        public void onCategorySelected(int position, CategoryItem categoryItem) {
            if ("video".equals(categoryItem.getType()))
            {
                // A video button that carries a tip popup shows that popup instead of starting the
                // call; the call is placed only when no such button or popup exists.
                DialogButton dialogButton = presenter.getDialogButton("video");
                if (dialogButton != null && dialogButton.getTip_popup() != null) {
                    dialogButton.setError_code(-2);
                    presenter.showPopup(dialogButton,false);
                    return;
                }

                presenter.call("video");

            } else if ("audio".equals(categoryItem.getType()))
            {
                DialogButton dialogButton = presenter.getDialogButton("audio");
                if (dialogButton != null && dialogButton.getTip_popup() != null) {
                    dialogButton.setError_code(-2);
                    presenter.showPopup(dialogButton,false);
                    return;
                }
                presenter.call("audio");
            } else if (TextUtils.equals(categoryItem.getType(), "report")) {
                presenter.getUserAction().reportUser(presenter.getChatUser().getId());
            } else if (TextUtils.equals(categoryItem.getType(), "change_black")) {
                presenter.blockUser();
            } else if (TextUtils.equals(categoryItem.getType(), "look_person_info")) {
                presenter.getUserAction().openUserInfo(presenter.getUserId());
            } else if (TextUtils.equals(categoryItem.getType(), "setting_top")) {
                // 置顶
                presenter.setTop(chatList);
            } else if (TextUtils.equals("add_remark", categoryItem.getType())) {
                //设置备注
                if (presenter.getChatUser() == null) {
                    return;
                }
                // The remark dialog is created once, for the chat user at that moment, and reused;
                // its listener is set again before each show.
                if (remarkDialog == null) {
                    remarkDialog = new AddRemarkDialog(getActivity(), presenter.getChatUser());
                }
                remarkDialog.setListener(remarkListener);
                remarkDialog.show();
            }
        }
    };


    public View titleLayout;
    public GiftView giftView;



    /**
     * Inside these callbacks "this" is the GiftCallback itself, so that is what the helper methods
     * receive.
     */
    public GiftView.GiftCallback giftListener = new GiftView.GiftCallback() {
        @Override
        public void onSendGift(final Gift gift) {
            // The panel is hidden before the gift goes to the chat partner's id, with both extra
            // arguments null.
            setVisibility(giftView, View.GONE);
            GiftSender.sendGift(gift,null,null,presenter.getUserId());

        }

        @Override
        public void onGiftPanelShow() {
        }

        @Override
        public void onGiftSelected(Gift gift, String extra) {
            GiftCallbackHelper.onGiftSelected(this, gift, extra);
        }

        @Override
        public void onRecharge() {
            GiftCallbackHelper.onRecharge(this);
        }

        @Override
        public void onGiftPanelHide() {
            GiftCallbackHelper.onGiftPanelHide(this);
        }
    };

    /**
     * Handles the input bar's extra actions. Images are picked with REQUEST_CODE_CHOOSE, so the
     * result comes back through onActivityResult.
     */
    public ItemClickListener adapterClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(String type) {
            if (TextUtils.equals(type, "image")) { // 选择图片
                PictureSelectUtil.selectImage(1,true,false,true,REQUEST_CODE_CHOOSE);
            } else if (TextUtils.equals(type, "camera")) { // 打开相机
                openCamera();
            } else if (TextUtils.equals(type, "audio")) { // 语音通话
                presenter.call("audio");
            }
        }
    };


    @Override
    public void onMessageClick(View view, int position) {
        // Only image, video-dialog, audio-dialog and red-packet messages react to a click; other
        // message types are ignored.
        ChatMsgDM msgDM = presenter.getMessage(position);
        if (msgDM.isImage()) {
            previewImage(position);
        } else if (msgDM.isDialogVideo()) {
            startCall("video");
        } else if (msgDM.isDialogAudio()) {
            startCall("audio");
        } else if (msgDM.isRedPacket()) {
            handleRedPacketClick(position);
        }
    }


    /**
     * Does nothing when no one is logged in or the click follows too quickly after the previous
     * one; otherwise asks the presenter to call with the given action.
     */
    public void startCall(String action)
    {
        if(!AppSession.getInstance().isLoggedIn()){
            return;
        }

        if (ClickUtil.isFastClick()) {
            return;
        }
        presenter.call(action);
    }

    public boolean isScrolling = false;
    /**
     * Each scroll step resizes the gift cards that are on screen.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (isScrolling) {
                    isScrolling = false;
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // 当滑动速度足够快时认为用户开始滚动
            if (Math.abs(dx - dy) > 50 && !isScrolling) {
                isScrolling = true;
            }

            updateGiftItemViews();
        }
    };

    /**
     * Walks only the children currently attached to the recycler view, so the work is bounded by
     * the number of rows on screen. Each row is mapped back to its message to find the gift ones.
     */
    public final void updateGiftItemViews() {
        int childCount = recyclerView.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = recyclerView.getChildAt(i);
            int adapterPosition = recyclerView.getChildAdapterPosition(view);
            ChatMsgDM msg = presenter.getMessage(adapterPosition);
            if (msg != null && msg.isGift()) {
                updateGiftCardScale(view, msg.isSelfSend());
            }
        }
    }

    /**
     * Shrinks a gift card as it moves away from the list's centre. A card whose centre is 100dp
     * from the centre gets a ratio of 0.5. Its background becomes 90dp minus half of 39dp tall and
     * 95dp minus half of 41dp wide, the halves truncated in pixels. Its texts are scaled to 0.75.
     * The centres use integer division.
     */
    public final void updateGiftCardScale(View view, boolean isSelfSend) {
        View giftBg = view.findViewById(R.id.iv_gift_bg);
        if (giftBg == null) {
            return;
        }
        // 0 at the vertical centre of the list, 1 at 200dp or more away from it
        float offsetRatio = (float) Math.min(Math.abs((view.getBottom() + view.getTop()) / 2 - smartRefreshLayout.getHeight() / 2),
                Util.dip2px(200)) / Util.dip2px(200);
        ViewGroup.LayoutParams layoutParams = giftBg.getLayoutParams();
        layoutParams.height = Util.dip2px(90) - (int) (Util.dip2px(39) * offsetRatio);
        layoutParams.width = Util.dip2px(95) - (int) (Util.dip2px(41) * offsetRatio);
        giftBg.setLayoutParams(layoutParams);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        LinearLayout textContainer = (LinearLayout) view.findViewById(R.id.ll_text_container);
        // The title is pivoted at its bottom and the content at its top, so both shrink toward the
        // gap between them. Horizontally they pivot on the left edge for self-sent cards and on
        // the container's right edge otherwise.
        if (tvTitle != null && tvContent != null && textContainer != null) {
            tvTitle.setPivotX(isSelfSend ? 0.0F : textContainer.getWidth());
            tvTitle.setPivotY(tvTitle.getHeight());
            float scale = 1.0F - offsetRatio * 0.5F;
            tvTitle.setScaleX(scale);
            tvTitle.setScaleY(scale);
            tvContent.setPivotX(isSelfSend ? 0.0F : textContainer.getWidth());
            tvContent.setPivotY(0.0F);
            tvContent.setScaleX(scale);
            tvContent.setScaleY(scale);
        }
    }



    private static final int REQUEST_CODE_CHOOSE = 15;
    /**
     * Set by onRedPacketClick so the dialog callback grabs the packet at the row that opened it.
     */
    public int redPacketPosition;
    public ImageView topRightIcon;
    public AddRemarkDialog remarkDialog;
    public ChatListDM chatList;
    public UserForm userForm;


    /**
     * Only onClick dispatches by view id; onNormalClick and the close-tip branch do nothing.
     */
    public OnNormalClickListener clickListener = new OnNormalClickListener() {

        @Override
        public void onNormalClick(View view) {

        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.view_top_left) {
                // The soft keyboard is hidden before the screen closes.
                dismissInput();
                finish();
            }else if (view.getId() == R.id.iv_top_right) {
                // 打开设置
                presenter.openSettings();
            } else if (view.getId() == R.id.iv_close_tip) {
            } else if (view.getId() == R.id.iv_call) {
                presenter.callUser(false);
            } else if (view.getId() == R.id.iv_left_avatar) {
                presenter.getUserAction().openUserInfo(presenter.getUserId());
            } else if (view.getId() == R.id.iv_right_avatar) {
                // The right avatar opens presenter.getUser(), while the left avatar opens the chat
                // partner through presenter.getUserId().
                presenter.getUserAction().openUserInfo(presenter.getUser().getId());
            } else if (view.getId() == R.id.iv_gift) {
                showGift();
            }
        }
    };


    public AddRemarkDialog.OnRemarkListener remarkListener = new AddRemarkDialog.OnRemarkListener() {
        @Override
        public void onRemarkConfirm(String remark) {
            presenter.addRemark(remark);
        }

        @Override
        public void cancel() {

        }
    };

    /**
     * Used by the sealed-account dialog in showUser: confirming it closes the screen.
     */
    public ConfirmListener confirmListener = new ConfirmListener() {
        @Override
        public void confirm(Dialog dialog) {
            finish();
        }
    };

    private SelectTopicDialog.OnTopicSelectListener topicListener = new SelectTopicDialog.OnTopicSelectListener() {
        @Override
        public void onTopicSelected(String topic) {
            presenter.sendText(topic);
        }

        @Override
        public void onDismiss() {

        }
    };



    @Override
    public void onRedPacketClick(RedPacket redPacket, int position) {
        // An unclaimed packet (status 0) from the other side opens a dialog whose open button
        // grabs it. A packet that is claimed or self-sent opens its client URL instead.
        redPacketPosition = position;
        if (redPacket.getStatus() == 0 && !presenter.getMessage(position).isSelfSend()) {
            // 状态是未被抢的
            new RedPacketDialog(getContext(), redPacket).setListener(new RedPacketDialog.OnRedPacketListener() {
                @Override
                public void onRedPacketOpen(RedPacket redPacket) {
                    presenter.grabRedPacket(redPacket, redPacketPosition);
                }

                @Override
                public void onRedPacketResult(int code, String message, String extra) {
                    // "this" here is the OnRedPacketListener, not the widget.
                    RedPacketCallbacks.onRedPacketResult(this, code, message, extra);
                }
            }).show();
        } else {
            presenter.openUrl(redPacket.getClient_url());
        }
    }

    /**
     * The message-click path grabs an unclaimed packet directly, without the dialog and without
     * checking who sent it.
     */
    public final void handleRedPacketClick(int position) {
        ChatMsgDM msgDM = presenter.getMessage(position);
        if (msgDM.getRedPacket().getStatus() == 0) {
            presenter.grabRedPacket(msgDM.getRedPacket(), position);
        } else {
            presenter.openUrl(msgDM.getRedPacket().getClient_url());
        }
    }

    @Override
    public void onAvatarClick(int position) {
        // Opens the profile of the message's sender, so it works for both sides of the
        // conversation.
        presenter.getUserAction().openUserInfo(presenter.getMessage(position).getSender_id());
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Any failure to read or cast the parameter is treated as no parameter, and the screen
        // then closes before anything is loaded.
        try {
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            userForm = null;
        }
        MLog.d("chatlog", "ChatWidget onAfterCreate userForm " + userForm);
        if (null == userForm) {
            finish();
            return;
        }
        // The user is set up first because the input bar and gift panel below read the presenter's
        // ids, and the loads that follow need them too.
        presenter.initUser(userForm);

        adapter = new ChatAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
        chatInput.setUsers(userForm.userid, presenter.getUser().getId());
        giftView.init(mActivity,presenter.getUserId(),null,false);


        presenter.loadChat();
        presenter.loadData();
        EventBus.getDefault().post(30);
    }

    @Override
    public void onCreateContent() {
        // The layout has to be loaded before any findViewById call; addViewAction and
        // onAfterCreate then depend on the views found here.
        loadLayout(R.layout.chat_widget_au);

        chatInput = (ChatInput) findViewById(R.id.chat_input);
        chatInput.init(getActivity(), FileUtil.getCachePath());

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new ChatScrollLayoutManager(getContext()));

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Load-more is turned off, leaving only pull-to-refresh, which goes to onRefresh;
        // requestDataFinish ends the refresh animation.
        smartRefreshLayout.setEnableLoadMore(false);

        presenter.getUserAction().setCallback(null);

        titleLayout = (View) findViewById(R.id.layout_title);

        giftView = (GiftView) findViewById(R.id.giftview);

        topRightIcon = (ImageView) findViewById(R.id.iv_top_right);

        setText(R.id.tv_p2p_chat_tip, Html.fromHtml("<font color='#60243F'>请文明聊天，</font>要求微信转账或诱导送礼物加微信均为欺诈行为，<font color='#60243F'>切勿相信</font>"));

    }

    @Override
    public void onDestroy() {
        presenter.getUserAction().release();
        releaseViews();
        SessionFacade.getInstance().reset();
        super.onDestroy();
    }

    /**
     * Detaching the input callback and nulling the adapter makes later presenter callbacks skip
     * through their null checks. recyclerView itself is kept.
     */
    public final void releaseViews() {
        if (null != chatInput) {
            chatInput.release();
            chatInput.setCallback(null);
            inputCallback = null;
            chatInput = null;
        }

        if (null != adapter) {
           adapter.release();
        }

        if(null != giftView){
            giftView.release();
            giftView = null;
        }

        adapter = null;
    }

    /**
     * The back key only hides input on its down event; it is never consumed here, so the base
     * class still handles navigation.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                dismissInput();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads only when the new form names a different user. A missing form or the same user
        // keeps the current conversation as it is.
        try {
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            userForm = null;
        }

        if (userForm != null && userForm.userid != presenter.getUserId()) {
            // The presenter is deactivated before being pointed at the new user.
            presenter.setActive(false);
            presenter.initUser(userForm);
            presenter.loadChat();
            EventBus.getDefault().post(30);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != presenter) {
            presenter.pause();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshEvent) {
        // 刷新消息
        presenter.refreshChat();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A "gift" action in the form is cleared on resume, so a later resume no longer sees it.
        if (null != userForm && TextUtils.equals(userForm.action, "gift")) {
            userForm.action = "";
        }
        presenter.resume();
        presenter.enterChat(isFirstResume);
        isFirstResume = false;
    }


    /**
     * Returns the same presenter on every call after the first.
     */
    @Override
    public PresenterContract getPresenter() {
        if (presenter == null) {
            presenter = new ChatPresenter(this);
        }
        return presenter;
    }

    /**
     * Hides the keyboard if the input bar still exists; the EventBus post is sent in every case.
     */
    public void dismissInput() {
        if (chatInput != null) {
            chatInput.hideSoftInput();
        }

        EventBus.getDefault().post(24);
    }


    /**
     * Does nothing when no one is logged in.
     */
    public void openCamera() {
        if(!AppSession.getInstance().isLoggedIn()){
            return;
        }
        PictureSelectUtil.openCamera();
    }




    /**
     * Requests a scroll to the bottom without forcing, so the refresh goes through
     * AppUtil.runOnView.
     */
    @Override
    public void onRefreshMessages() {
        onMessagesChanged(true, false);
    }



    @Override
    public void onMessagesInserted(int positionStart, int itemCount) {
        if (null != adapter) {
            adapter.notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    /**
     * Returns early once the view has no recycler view. With force the refresh runs at once;
     * otherwise it is handed to AppUtil.runOnView with the recycler view.
     */
    @Override
    public void onMessagesChanged(final boolean scrollToBottom, boolean force) {
        if (null == recyclerView) {
            return;
        }
        if (force) {
            refreshMessages(scrollToBottom);
            return;
        }
        AppUtil.runOnView(recyclerView, new Runnable() {
            @Override
            public void run() {
                refreshMessages(scrollToBottom);
            }
        });

    }

    @Override
    public void onMessageReceived(ChatMsgDM msgDM) {

    }

    @Override
    public void onChatCleared() {

    }

    @Override
    public void onFastReplies(List list) {
        ChatHelper.onFastReplies(this, list);
    }

    @Override
    public void onMessageChanged(int position) {
        if (null != adapter) {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Ends the pull-to-refresh animation that onRefresh started, if the layout exists.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (null != smartRefreshLayout) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void showUser(User user) {
        // Skipped when the activity can no longer be used or no user was given.
        if (!Util.isActivityUseable(getActivity())) {
            return;
        }
        if (null == user) {
            return;
        }
        // 设置名字
        setText(R.id.txt_top_center, user.getShowName());


        UserDynamic userDynamic = user.getNewest_feed();
        if (null != userDynamic) {
            presenter.updateFeed(userDynamic);
        }

        if(chatInput != null)
        {
            chatInput.setHint(user.getChat_placeholder());
        }
        // 隐藏关注
        if(user.isFollowing())
        {
            topRightIcon.setVisibility(View.INVISIBLE);
        }else
        {
            topRightIcon.setVisibility(View.VISIBLE);
        }
        // A sealed account gets a confirm dialog whose confirm button closes the chat, through
        // confirmListener.
        if(user.isSealAccount())
        {
            CustomConfirmDialog dialog = new CustomConfirmDialog(getContext(), user.getStatus_text());
            dialog.setConfirmText(getString(R.string.got_it));
            dialog.setListener(confirmListener);
            dialog.show();

        }
    }

    /**
     * Unlike showUser, this assumes a non-null user. It also updates the cached chat-list entry
     * and closes the remark dialog if one was ever created.
     */
    @Override
    public void onUserUpdated(User user) {
        // 消息界面更新用户信息
        setText(R.id.txt_top_center, user.getShowName());

        ChatListDM.updateUserInfo(user);
        if (null != remarkDialog) {
            remarkDialog.dismiss();
        }
    }

    @Override
    public void onUserNameUpdated(User user) {
        if (!Util.isActivityUseable(getActivity())) {
            return;
        }
        if (null == user) {
            return;
        }
        // 设置名字
        setText(R.id.txt_top_center, user.getShowName());
    }

    /**
     * Events that are not input-status events are ignored. Status 1 shows the typing indicator and
     * any other status hides it.
     */
    @Override
    public void onInputStatus(InterAction interAction) {
        if (!interAction.isInputtStatus()) {
            return;
        }
        if (interAction.getStatus() == 1) {
            presenter.showInputStatus();
        } else {
            presenter.hideInputStatus();
        }
    }

    /**
     * Switches to another conversation without leaving the screen: the input bar gets the new pair
     * of ids, the presenter is deactivated, and the new user is loaded.
     */
    @Override
    public void onChatSelected(ChatListDM msg) {
        if (null == msg) {
            return;
        }

        if (chatInput != null) {
            chatInput.setUsers(msg.getUserId(), presenter.getUser().getId());
        }
        // 切换用户
        presenter.setActive(false);
        isFirstResume = true;
        presenter.getUserAction().loadUser(msg.getUserId());

    }

    /**
     * Nothing happens without at least one dialog button. With forceShow the buttons are listed in
     * a menu; otherwise it takes the same video path as the menu's video item.
     */
    @Override
    public void onAbilities(AbilitiesP abilities, boolean forceShow) {
        if (null == abilities) {
            return;
        }

        List<DialogButton> dialogButtons = abilities.getDialog();
        if (null == dialogButtons || dialogButtons.size() < 1) {
            return;
        }
        if (forceShow) {
            showCategoryDialog(dialogButtons);
        } else {
            DialogButton dialogButton = presenter.getDialogButton("video");
            if (dialogButton != null && dialogButton.getTip_popup() != null) {
                dialogButton.setError_code(-2);
                presenter.showPopup(dialogButton,false);
                return;
            }

            presenter.call("video");

        }
    }

    /**
     * Every touch is passed to the input bar first, then dispatched as normal; the input bar's
     * handling never consumes the event here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(chatInput != null)
        {
            chatInput.handleTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    ////////////////// 以下界面处理函数

    public ChatInput.InputCallback inputCallback = new ChatInput.InputCallback() {
        // Fast repeated sends are dropped. After a send the text field is cleared, if the input
        // bar still exists.
        @Override
        public void onSend(int type, String content) {
            if (ClickUtil.isFastClick()) {
                return;
            }
            presenter.sendText(content);
            if(chatInput != null)
            {
                chatInput.getEtContent().setText("");
            }

        }

        // Typing is reported as started while the field holds text and as stopped once it is
        // empty.
        @Override
        public void onTextChanged(CharSequence text) {
            if (TextUtils.isEmpty(text)) {
                presenter.stopTyping("text");
            } else {
                presenter.startTyping("text");
            }
        }

        @Override
        public void onFocusLost() {
            presenter.stopTyping("text");
            if (isTextInputActive) {
                isTextInputActive = false;
            }
        }

        @Override
        public void onFocusGained() {
            presenter.startTyping("text");
        }

        @Override
        public void onEmojiShow() {
            InputHelper.onDefault(this);
        }
    };

    public boolean isTextInputActive = false;


    public VoiceRecordListener voiceListener = new VoiceRecordListener() {
        @Override
        public void onRecordReady() {
        }

        @Override
        public void onRecordWarning() {
        }

        @Override
        public void onRecordTimeout() {
        }

        @Override
        public void onError(String message) {
            MLog.i("chatlog", "录音出错啦! " + message);
            StringBuffer buffer = new StringBuffer()
                    .append("uid:" + presenter.getUser().getId() + "\n\r")
                    .append(TextUtils.isEmpty(message) ? "录音出错了" : message);
            MobclickAgent.reportError(RuntimeData.getInstance().getContext(), buffer.toString());
            showToast(R.string.record_error);
            presenter.stopTyping("audio");
        }

        @Override
        public void onToast(String tip) {
            showToast(tip);
        }

        @Override
        public void onRecordReset() {

        }

        // Recording is allowed only while someone is logged in.
        @Override
        public boolean isRecordEnabled() {
            if(!AppSession.getInstance().isLoggedIn()){
                return false;
            }
            return true;
        }

        @Override
        public void onRecordStart() {
            presenter.startTyping("audio");
            adapter.notifyRecordStart();
        }

        @Override
        public void onRecordCancel() {
            presenter.stopTyping("audio");
        }

        // Returns false when the record-audio permission is already held, and true after starting
        // a request for it.
        @Override
        public boolean requestPermission() {
            if (PermissionManager.getInstance().hasPermission(Manifest.permission.RECORD_AUDIO)) {
                return false;
            }
            PermissionManager.getInstance().requestRecordAudio(null, true);
            return true;
        }

        @Override
        public void onRecordFinish(String audioPath, long audioDuration) {
            presenter.stopTyping("audio");
            presenter.sendVoice(audioPath, audioDuration);
        }
    };

    /**
     * Any change in the list's height schedules a scroll to the newest message; a change only in
     * width or position does not.
     */
    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (bottom - top != oldBottom - oldTop) {
                scheduleScrollToLatest();
            }
        }
    };

    /**
     * The handler has no explicit looper, so it runs on the looper of the thread that builds the
     * widget; it reacts only to scrollMessageWhat.
     */
    public Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == scrollMessageWhat) {
                scrollToLatest();
            }
        }
    };


    /**
     * Rebinds every row, then scrolls to the newest message if asked to, if the list cannot scroll
     * further down, or if the last visible row is near the end. With 20 messages the threshold is
     * 17: last visible position 18 scrolls, 17 does not.
     */
    public final void refreshMessages(boolean scrollToBottom) {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
        // 判断是否需要滚动到底部
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (null == layoutManager) {
            return;
        }
        if (scrollToBottom || isAtListBottom() || layoutManager.findLastVisibleItemPosition() > presenter.getMessages().size() - 3) {
            scrollToLatest();
        }
    }

    /**
     * Without a recycler view the list counts as at the bottom. Otherwise it is at the bottom when
     * it can no longer scroll downward.
     */
    public boolean isAtListBottom() {
        if (null == recyclerView) {
            return true;
        }
        return !recyclerView.canScrollVertically(1);
    }

    /**
     * Relies on the views found in onCreateContent; each listener attached here is a field, so
     * releaseViews can drop the input callback later.
     */
    @Override
    public void addViewAction() {
        super.addViewAction();
        chatInput.setCallback(inputCallback);
        chatInput.setAdapterOnClick(adapterClickListener);
        chatInput.setVoiceListener(voiceListener);

        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.iv_top_right, clickListener);
        setViewOnClick(R.id.iv_close_tip, clickListener);
        setViewOnClick(R.id.iv_gift, clickListener);
        setViewOnClick(R.id.iv_call, clickListener);

        recyclerView.addOnScrollListener(scrollListener);
        giftView.setCallback(giftListener);

    }

    /**
     * Debounces scrolling: while a scroll is already pending, further requests are dropped.
     * Several height changes within 100 ms therefore produce a single scroll.
     */
    public void scheduleScrollToLatest() {
        if (scrollHandler.hasMessages(scrollMessageWhat)) {
            return;
        }
        scrollHandler.sendEmptyMessageDelayed(scrollMessageWhat, 100);
    }

    @Override
    public void clearInput() {
        // 清除输入框
        chatInput.setContent("");
    }

    @Override
    public void showGift() {
        // The gift list and the balance are requested before the panel is shown.
        if (null != giftView) {
            giftView.loadGifts();
            giftView.loadBalance();
            giftView.showPanel();
        }
    }

    @Override
    public void onChatLoaded(Chat chat) {
        // The server placeholder replaces the hint only when it is non-empty, so an empty one
        // keeps the hint set in showUser.
        if (null != chat && chatInput != null && !TextUtils.isEmpty(chat.getChat_placeholder())) {
            chatInput.setHint(chat.getChat_placeholder());
        }
    }

    /**
     * Builds one menu item per dialog button, in order, and appends a cancel item. A locked button
     * gets a lock icon, and a price text such as "50/min" becomes the tip "(50/min)".
     */
    public void showCategoryDialog(List<DialogButton> dialogButtons) {
        List<CategoryItem> categoryItems = new ArrayList<>();
        for (DialogButton button : dialogButtons) {
            CategoryItem item = new CategoryItem(button.getTitle(),R.color.black_color);
            if(button.isIs_lock())
            {
                item.setIconRes(R.mipmap.icon_dialog_status_lock);
            }
            if(!TextUtils.isEmpty(button.getPrice_text()))
            {
                item.setTip("(" + button.getPrice_text() + ")");
            }
            if(!TextUtils.isEmpty(button.getType()))
            {
                item.setType(button.getType());
            }
            categoryItems.add(item);
        }


        categoryItems.add(new CategoryItem("取消",R.color.other_color));

        SelectCategoryDialog dialog = new SelectCategoryDialog(getContext(), categoryItems);
        dialog.setOnCategorySelectedListener(categoryListener);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_CHOOSE) {
            List<LocalMedia> localMedias = PictureSelectUtil.getSelectResult(data);
            if (null == localMedias || localMedias.size() <= 0) {
                return;
            }
            // Results from the image picker send every selected image; an empty selection sends
            // nothing.
            presenter.sendImages(localMedias);
        } else if (requestCode == 909) {
            List<LocalMedia> localMedias = PictureSelectUtil.getSelectResult(data);
            if (null == localMedias || localMedias.size() <= 0) {
                return;
            }
            LocalMedia localMedia = localMedias.get(0);
            // Only the first selected item is sent, with a dimension string such as "1080X1920"
            // for a 1080 by 1920 image.
            String dimension = localMedia.getWidth() + "X" + localMedia.getHeight();
            presenter.sendImage(localMedia.getPath(), dimension);
        } else if (requestCode == 28) {
            // Text sent back by the finished activity under "str" is sent as a chat message when
            // it is not empty.
            String content = data.getStringExtra("str");
            if (!TextUtils.isEmpty(content)) {
                presenter.sendText(content);
            }
        }
    }

    /**
     * First jumps to the second-to-last message, then smooth-scrolls to the last, so the animation
     * covers one row however far away the list was. With 10 messages it jumps to 8 and animates to
     * 9. With two messages or fewer there is no jump, and an empty list does nothing.
     */
    public void scrollToLatest() {
        int position = presenter.getMessages().size() - 1;
        int fixPosition = position - 1;
        if (fixPosition > 0) {
            recyclerView.scrollToPosition(fixPosition);
        }
        if (position >= 0) {
            recyclerView.smoothScrollToPosition(position);
        }
    }



    @Override
    public void hideTopRightIcon() {
        topRightIcon.setVisibility(View.GONE);
    }

    /**
     * 预览
     */
    public final void previewImage(int position) {
        // Builds the preview gallery from presenter.getChatMessages(). Each entry uses the
        // message's large image URL, marked as JPEG.
        List<ChatMsgDM> chatImages = presenter.getChatMessages();
        List<LocalMedia> images = new ArrayList<>();
        int realPosition = 0;
        for (int i = 0; i < chatImages.size(); i++) {
            // Finds the clicked message in the gallery by id. If it is not found the preview
            // starts at 0, and with duplicate ids the last match wins.
            if (TextUtils.equals(presenter.getMessage(position).getId(), chatImages.get(i).getId())) {
                realPosition = i;
            }
            LocalMedia localMedia = new LocalMedia();
            localMedia.setMimeType("image/jpeg");
            localMedia.setPath(chatImages.get(i).getImage().getBig_url());
            images.add(localMedia);
        }
        PictureSelectUtil.preview(realPosition, images);
    }

}

/*
 * A widget that shows a paged notification list with an input for replying to a notification.
 * NotifyPresenter loads the first page when the widget is created and on pull-to-refresh, and
 * loads the next page on load-more. Each result comes back through onListUpdated, which redraws
 * the list. The ChatInput2 stays hidden until onInputShow, which takes its hint from the
 * presenter's reply target. Sending goes to sendReply only while a reply target is set. Scrolling,
 * the back key and clearInput each hide the input again, and playAccostAnimation plays a one-shot
 * animation on a visible row.
 */
package c.m.dynamicnotify;

import util.ClickUtil;

import mvp.PresenterContract;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ansen.chatinput.ChatInput2;
import com.ansen.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.QuickReply;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.module.dynamiclist.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import svga.SvgaCallback;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import dynamicnotify.NotifyAdapter;
import dynamicnotify.NotifyPresenter;
import dynamicnotify.NotifyView;

import chatinput.ChatInputHelper;

public class CMMDynamicNotifyWidget extends BaseWidget implements NotifyView {
    public RecyclerView recyclerView;
    public NotifyPresenter presenter;
    public NotifyAdapter adapter;
    /**
     * Its visibility tells the scroll listener and the back key whether a reply is being typed.
     */
    public ChatInput2 chatInput;

    @Override
    public void clearInput() {
        if (chatInput != null) {
            chatInput.setContent("");
            chatInput.hideInput();
            chatInput.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInputShow() {
        // The view is made visible before showInput so the input can open on a view that is on
        // screen.
        chatInput.setVisibility(View.VISIBLE);
        chatInput.showInput();
        if (presenter.getReplyTarget() != null) {
            // Without a reply target, the hint is whatever was set last, such as the default set
            // in addViewAction.
            chatInput.setHint("回复@" + presenter.getReplyTarget().getNickname());
        }
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Loads the first page as soon as the widget is built.
        presenter.loadData();
    }

    @Override
    public void playAccostAnimation(boolean select, int index) {
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            // index is an adapter position; findViewByPosition returns null for a row that is off
            // screen, and then nothing plays.
            View itemView = recyclerView.getLayoutManager().findViewByPosition(index);
            if (itemView == null) return;
            SVGAImageView svgaAccost = (SVGAImageView) itemView.findViewById(R.id.svga_accost);
            AnsenTextView tvSvgaContainer = (AnsenTextView) itemView.findViewById(R.id.tv_svga_container);
            if (tvSvgaContainer == null) {
                MLog.d("devlog", "DynamicNotifyWidget accosting tvSvgaContainer==null");
                return;
            }
            // The container stays unselected while the animation runs, and onFinished selects it
            // again once the single loop ends.
            tvSvgaContainer.setSelected(false);
            svgaAccost.setCallback(new SvgaCallback() {
                @Override
                public void onFinished() {
                    tvSvgaContainer.setSelected(true);
                }

                @Override
                public void onPause() {

                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onStep(int frame, double percentage) {

                }
            });
            // One loop, so onFinished fires after a single play.
            svgaAccost.setLoops(1);
            svgaAccost.playAsset("svag_dynamic_accost.svga");
        }
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // The callback is attached here, after onCreateContent has found chatInput; the voice
        // button and bottom panel are turned off.
        chatInput.setCallback(inputCallback);
        chatInput.setHint("有爱的评论，说点好听的!");
        chatInput.setShowBottom(false);
        chatInput.setShowVoiceBtn(false);
    }

    @Override
    public PresenterContract getPresenter() {
        if (presenter == null) {
            presenter = new NotifyPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onListUpdated(boolean empty) {
        setVisibility(R.id.tv_empty, empty);
        // The page's last-page flag stops further load-more requests once the final page is in.
        requestDataFinish(presenter.getPage().isLastPaged());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateContent() {
        // The layout must be loaded before findViewById can return chatInput, the refresh layout
        // or the list.
        loadLayout(R.layout.cmm_widget_dynamic_notify);
        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        initList();
    }

    public final void initList() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter reads rows straight from the presenter, so notifyDataSetChanged alone is
        // enough to show a new page.
        adapter = new NotifyAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Hide the open input as soon as the list starts scrolling
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    // Only an input that is open is hidden; the scroll does not clear its text.
                    if (chatInput != null && chatInput.getVisibility() == View.VISIBLE) {
                        chatInput.hideInput();
                        chatInput.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public CMMDynamicNotifyWidget(Context context) {
        super(context);
    }

    public CMMDynamicNotifyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMDynamicNotifyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        presenter.loadData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        presenter.loadMoreData();
    }

    /**
     * Every action except onSend is passed to ChatInputHelper along with this callback.
     */
    public ChatInput2.InputCallback inputCallback = new ChatInput2.InputCallback() {
        @Override
        public void onPhotoClick() {
            ChatInputHelper.onPhotoClick(this);
        }

        @Override
        public void onFaceClick() {
            ChatInputHelper.onFaceClick(this);
        }

        @Override
        public void onVoiceClick() {
            ChatInputHelper.onVoiceClick(this);
        }

        @Override
        public void onMoreClick(View sendButton) {
            ChatInputHelper.onMoreClick(this, sendButton);
        }

        @Override
        public void onEmojiClick() {
            ChatInputHelper.onEmojiClick(this);
        }

        @Override
        public void onTextChanged(CharSequence s) {
            ChatInputHelper.onTextChanged(this, s);
        }

        @Override
        public void onSendClick() {
            ChatInputHelper.onSendClick(this);
        }

        @Override
        public void onViewClick(View v) {
            ChatInputHelper.onViewClick(this, v);
        }

        @Override
        public void onSend(int type, String txt, String subtitle) {
            // Repeated taps are dropped. Text is sent only as a reply to the presenter's reply
            // target and is ignored otherwise.
            if (ClickUtil.isFastClick()) return;
            if (presenter.getReplyTarget() != null)
                presenter.sendReply(txt);
        }

        @Override
        public void onQuickReply(QuickReply bean) {
            ChatInputHelper.onQuickReply(this, bean);
        }

        @Override
        public void onEmoticonSelected(EmoticonImage obj) {
            ChatInputHelper.onEmoticonSelected(this, obj);
        }

        @Override
        public void onKeyboardShown() {
            ChatInputHelper.onKeyboardShow(this);
        }

        @Override
        public void onKeyboardHidden() {
            ChatInputHelper.onKeyboardHide(this);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes an open input and consumes the key; otherwise the default handling runs.
            if (chatInput != null && chatInput.getVisibility() == View.VISIBLE) {
                chatInput.hideInput();
                chatInput.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Queues incoming gift messages and plays them in two places: a column of GiftAnimView slots for
 * ordinary gifts, and a single SVGAImageView with a streamer banner for gifts that carry an SVGA
 * URL. addGift either merges a message into a slot already showing the same gift or queues it, and
 * starts a 500 ms Timer when none is running. Each timer run calls recycleIdleViews and, while
 * either queue has entries, posts message 1001 so that processTick runs on the handler's thread.
 * processTick moves the head of the gift queue into a free slot and starts the next SVGA when the
 * player's tag marks it free. setGiftContainer must be called before anything can be shown, and
 * clearGifts tears everything down.
 */
package com.bravatro.giftanim;

import svga.SvgaCallback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.app.model.CustomerCallback;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.widget.MagicTextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import giftdata.GiftMessage;
import giftdata.GiftUtils;

public class GiftAnimationController {

    /**
     * Only the out-animation end callback takes this monitor. It is separate from the controller's
     * own monitor used by the synchronized methods, so holding one does not block the other.
     */
    public Object lock = new Object();
    /**
     * Holds messages without an SVGA URL that are waiting for a free slot. Priority messages go in
     * at index 0, and processTick only ever takes index 0.
     */
    public ArrayList<GiftMessage> pendingGifts = new ArrayList<>();
    /**
     * Holds messages with an SVGA URL, which playSvga plays one at a time in queue order.
     */
    public ArrayList<GiftMessage> pendingSvgaUrls = new ArrayList<>();
    public LinearLayout giftContainer;
    /**
     * The tag of this view holds the play state: 1 while a clip is loading or playing, 0 when
     * free, and processTick also treats 2 as free.
     */
    public SVGAImageView giftSvgaView;
    public GiftStreamerView streamerView;
    /**
     * Null means no timer is running. addGift checks this to decide whether to start one, and
     * release and stopTimerIfIdle reset it to null.
     */
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Set when processTick starts a clip through playSvga. It lets processTick reset a tag stuck
     * at 1 after 10 s.
     */
    public long lastSvgaShowTime = 0;
    /**
     * Stamped by every timer run, and 0 until the first run. checkIdleTimeout restarts the timer
     * once this stamp is more than 10 s old.
     */
    public long lastActiveTime = 0;
    public Context context;
    /**
     * Called at the start of every processTick, before any gift is handled.
     */
    public TickListener tickListener;
    public void setTickListener(TickListener tickListener) {
        this.tickListener = tickListener;
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1001:
                    processTick();
                    break;
                case 1002:
                    checkIdleTimeout();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    public GiftAnimationController(Context context) {
        this.context = context;
    }

    /**
     * Empties both queues, stops and hides the player, streamer and slots, drops the view
     * references, cancels the timer through release and removes pending 1001/1002 messages.
     * Because release nulls the context, addGift no longer starts a timer after this.
     */
    public synchronized void clearGifts() {
        MLog.i("gift", "clear gifts");
        if (pendingGifts != null) {
            pendingGifts.clear();
        }
        if (pendingSvgaUrls != null) {
            pendingSvgaUrls.clear();
        }

        if (giftSvgaView != null) {
            // The callback is detached before stopping, so later callbacks from this player no
            // longer touch its tag or the streamer.
            giftSvgaView.setCallback(null);
            giftSvgaView.stopAnimation(true);
            giftSvgaView.setTag(0);
            giftSvgaView.setVisibility(View.GONE);
        }

        if (streamerView != null) {
            streamerView.removeAllViews();
            streamerView.setVisibility(View.GONE);
        }
        if (giftContainer != null) {
            giftContainer.removeAllViews();
            giftContainer.setVisibility(View.GONE);
        }
        giftContainer = null;
        tickListener = null;
        streamerView = null;
        release();
        if (timerTask != null) {
            try {
                timerTask.cancel();
            } catch (Exception ignored) {
            }
            timerTask = null;
        }
        if (handler != null) {
            handler.removeMessages(1001);
            handler.removeMessages(1002);
            handler = null;
        }
    }


    /**
     * 02-启动定时器，在定时器中不断检测礼物数据和容器是否空闲
     */
    public final synchronized void startTimer() {
        // 创建定时器

        timer = new Timer();
        // Runs on the Timer's background thread every 500 ms, starting at once. recycleIdleViews
        // posts its visibility changes to the UI thread, and tick work is handed to the handler as
        // message 1001.
        timerTask = new TimerTask() {

            @Override
            public void run() {
                MLog.d("gift_task", "礼物定时任务活着");
                lastActiveTime = System.currentTimeMillis();
                recycleIdleViews();
                // Ticks are posted only while a queue has entries, so an idle timer only recycles
                // slots. The null check covers a handler cleared by clearGifts.
                if((pendingGifts.size() > 0 || pendingSvgaUrls.size() > 0) && handler != null){
                    handler.sendEmptyMessage(1001);
                }

            }
        };
        try {
            // 执行定时器
            timer.schedule(timerTask, 0, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Purges and cancels the timer, clears the ordinary queue but leaves the SVGA queue, empties
     * the container and drops the context. Any exception is swallowed.
     */
    public void release() {
        try {
            if (timer != null) {
                try {
                    timer.purge();// 从计时器的任务队列中删除所有已取消的任务
                    timer.cancel();
                } catch (Exception ignored) {

                }
                timer = null;
            }

            pendingGifts.clear();
            if (giftContainer != null) {
                giftContainer.removeAllViews();
            }
            context = null;
        } catch (Exception e) {
        }
    }

    /**
     * 03-更新礼物显示个数
     *
     * @param newMessage|null
     */
    public final synchronized void updateGiftCount(GiftAnimView v, GiftMessage newMessage) {
        // Only a slot that already holds a message is updated; a free slot is left unchanged.
        GiftMessage animMessage = v.getAnimMessage();
        if (animMessage == null) {
            return;
        }
        // Example: a slot shows count 3 and a message with count 2 arrives, so the count becomes 5
        // and latestNum is copied over. A message with count 0 only copies latestNum, and a null
        // message raises the count by 1.
        if (newMessage != null) {
            animMessage.setLatestNum(newMessage.getLatestNum());
            if (newMessage.getCount() > 0) {
                animMessage.setCount(animMessage.getCount() + newMessage.getCount());
            }
        } else {
            animMessage.setCount(animMessage.getCount() + 1);
        }
        animMessage.setUpdateTime(System.currentTimeMillis());
        // The number animation restarts only after the previous one has ended. While it is still
        // running, only the stored count changes.
        if (animMessage.isNumAnimEnded()) {
            animMessage.setNumAnimEnded(false);
            animMessage.setUpdateTime(System.currentTimeMillis());
            MagicTextView text = v.findViewById(R.id.mtv_gift_num);
            // The shown number is read from the text view's tag, not from the message count.
            text.setText("x" + text.getTag());
            v.startNumAnim(text);
        }
    }

    /**
     * 0400- 处理礼物
     */
    public synchronized void processTick() {
        if (tickListener != null) {
            tickListener.onTick();
        }
        // At most one queued gift is handled per tick, and it is always the head of the queue.
        if (pendingGifts.size() > 0) {
            GiftAnimView giftAnimView = findViewFor(pendingGifts.get(0));
            if (giftAnimView != null) {
                // The queued message's count is added to the slot already showing the same gift.
                updateGiftCount(giftAnimView, pendingGifts.remove(0));
            } else {
                if (giftContainer != null) {
                    // Slots are scanned from the last index down, so with four slots index 3 is
                    // tried first and the bottom-most free slot takes the gift. If no slot is
                    // free, the head stays queued for a later tick.
                    for (int i = giftContainer.getChildCount() - 1; i >= 0; i--) {
                        if (dispatchToSlot(i)) {
                            break;
                        }
                    }
                }
            }
        }
        // The SVGA part runs on every tick, whatever the slot part did.
        if (giftSvgaView != null && pendingSvgaUrls.size() > 0) {
            // 播放svga
            int tag = (int) giftSvgaView.getTag();
            // Tags 0 and 2 count as free. A tag still at 1 is reset only when more than 10 s have
            // passed since the last start: a clip started at t=0 and still tagged 1 at t=10.5 s is
            // reset to 0, and a later tick plays the next URL.
            if (tag == 0 || tag == 2) {
                // 播放svga
                playSvga(giftSvgaView);
                lastSvgaShowTime = System.currentTimeMillis();
            } else if(lastSvgaShowTime > 0 && System.currentTimeMillis() - lastSvgaShowTime > 10000){
                //防止出现播放中 ；但是没有下面的那个tag赋值；直接赋值
                if(giftSvgaView != null){
                    giftSvgaView.setTag(0);
                }
            }
        } else {
            // With nothing queued, or no player, the player and streamer are hidden unless the tag
            // marks a clip as playing (1).
            if (giftSvgaView != null && (int) giftSvgaView.getTag() != 1) {
                giftSvgaView.setVisibility(View.INVISIBLE);
                if (streamerView != null){
                    streamerView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 04- 播放svga
     *
     * @param svgaImageView
     */
    public synchronized void playSvga(SVGAImageView svgaImageView) {
        // Requires a non-empty pendingSvgaUrls, since remove(0) below throws on an empty list;
        // processTick checks the size first. The clip is set to play once.
        svgaImageView.stopAnimation(true);
        svgaImageView.setLoops(1);
        svgaImageView.setCallback(new SvgaCallback() {
            @Override
            public void onFinished() {
                // Freeing the tag here lets a later tick start the next queued clip, and the
                // streamer banner leaves at the same time.
                svgaImageView.setTag(0);
                if (streamerView != null){
                    streamerView.playExitAnim();
                }

            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }
        });
        // The tag is set to 1 before loading, so ticks that arrive during the load skip this
        // player.
        svgaImageView.setTag(1);
        // The message leaves the queue before loading, so a failed load drops it and the next tick
        // moves on to the following URL.
        final GiftMessage message = pendingSvgaUrls.remove(0);
        final String url = GiftUtils.resolveSvgaPath(message);
        MLog.d("gift", "" + message);
        // An empty path is only logged; it is still passed to loadSvgaFrames.
        if (TextUtils.isEmpty(url)) {

            MLog.d("gift", " svga 空值 " + url + " ;framesize=" + GiftUtils.getFrameSize(url));
        }
        MLog.i("gift", " svga " + url + " ;framesize=" + GiftUtils.getFrameSize(url));
        svgaImageView.loadSvgaFrames(url, GiftUtils.getFrameSize(url), new CustomerCallback() {
            @Override
            public void customerCallback(int retCode) {
                // A return code of -1 marks a failed load: the tag is freed and nothing is shown.
                // Any other code shows the streamer with this message and then the player.
                if (retCode == -1) {
                    svgaImageView.setTag(0);

                } else {
                    if (streamerView != null) {
                        streamerView.setVisibility(View.VISIBLE);
                        streamerView.show(message);
                    }
                    svgaImageView.setVisibility(View.VISIBLE);
                }
                // If the tag was changed to 2 while loading, the clip is stopped and the player
                // freed.
                if (svgaImageView.getTag() != null && (int) svgaImageView.getTag() == 2) {
                    // 播放svga
                    svgaImageView.stopAnimation(true);
                    svgaImageView.setTag(0);
                }
            }
        });
    }

    /**
     * Stops the timer only when both queues are empty and every slot is hidden. isAllHidden
     * returns false without a container, so in that case the timer keeps running. One last
     * recycleIdleViews runs after the cancel.
     */
    public final void stopTimerIfIdle() {
        // 判断是否需要关闭定时器
        if (pendingGifts.size() == 0 && pendingSvgaUrls.size() == 0 && isAllHidden()) {
            if (timer != null) {
                timer.cancel();
                timer = null;
                recycleIdleViews();
            }
        }
    }

    /**
     * Watchdog run on the handler thread. If lastActiveTime is more than 10 s old, startTimer is
     * called again: a last run at t=0 checked at t=12 s restarts it, while a check at t=8 s does
     * nothing. A timer cancelled by stopTimerIfIdle is also restarted this way.
     */
    public final void checkIdleTimeout() {
        if (lastActiveTime > 0 && System.currentTimeMillis() - lastActiveTime > 10 * 1000) {
            startTimer();
        }
        // Reschedules itself every 5 s while the handler exists. The hasMessages check keeps this
        // method from adding a second pending 1002.
        if (handler != null && !handler.hasMessages(1002)) {
            handler.sendEmptyMessageDelayed(1002, 5000);
        }
    }

    /**
     * 01-容器
     *
     * @param view
     * @return
     */
    public synchronized boolean setGiftContainer(ViewGroup view) {
        // Looks up the three parts by ID. When there is no ll_gift_parent, or it is laid out
        // horizontally, the method returns false and changes nothing.
        LinearLayout _giftParent = view.findViewById(R.id.ll_gift_parent);
        SVGAImageView svgaGift = view.findViewById(R.id.svga_gift);
        GiftStreamerView streamerView = view.findViewById(R.id.gift_streamer_view);
        if(_giftParent == null || _giftParent.getOrientation() == LinearLayout.HORIZONTAL){
            return  false;
        }
        // A different player replaces the old one, which is stopped first. The new player starts
        // free (tag 0) and invisible, and the watchdog is scheduled to run in 5 s.
        if (giftSvgaView != svgaGift) {
            if (giftSvgaView != null) {
                //如果存在上一个就停止
                giftSvgaView.stopAnimation(true);
                giftSvgaView = null;
            }
            MLog.i("setGiftContainer", "svga is not equal");
            giftSvgaView = svgaGift;
            giftSvgaView.stopAnimation(true);
            giftSvgaView.setTag(0);
            giftSvgaView.setVisibility(View.INVISIBLE);
            handler.sendEmptyMessageDelayed(1002, 5000);
        }
        // Passing the same container again returns here, keeping the slots, their messages and the
        // current streamer.
        if (giftContainer != null && giftContainer == _giftParent) {
            return true;
        }
        // A layout without a streamer keeps the previously set one.
        if (streamerView != null) {
            this.streamerView = streamerView;
            streamerView.setVisibility(View.INVISIBLE);
        }
        _giftParent.setVisibility(View.VISIBLE);
        giftContainer = _giftParent;
        // A container with exactly four children is taken to hold GiftAnimView slots, which are
        // cleared and hidden. Any other count gets four new slots appended, so an empty container
        // ends with four.
        if(giftContainer.getChildCount() == 4){
            for(int i = 0; i < giftContainer.getChildCount(); i++){
                GiftAnimView giftAnimView   =(GiftAnimView) giftContainer.getChildAt(i);
                giftAnimView.setAnimMessage(null);
                giftAnimView.setVisibility(View.INVISIBLE);
            }
            return true;
        }
        for (int i = 0; i < 4; i++) {
            RelativeLayout giftAnimView = new GiftAnimView(context);
            giftAnimView.setVisibility(View.INVISIBLE);
            giftContainer.addView(giftAnimView);
        }

        return true;
    }

    /**
     * Requires a non-empty pendingGifts, because a free slot takes its head. Returns true only
     * when the slot at position was free and took the gift.
     */
    public boolean dispatchToSlot(int position) {
        if (giftContainer == null) {
            return false;
        }
        GiftAnimView v = (GiftAnimView) giftContainer.getChildAt(position);
        if (v.getAnimMessage() != null) {
            return false;
        }
        bindGift(pendingGifts.remove(0), v);
        return true;
    }

    /**
     * Plays the out-animation on one slot. recycleIdleViews calls it for an expired slot and
     * clears that slot's message right after.
     */
    public final synchronized void animateOut(final GiftAnimView holder) {
        if (giftContainer == null) {
            return;
        }
        final Animation out = AnimationUtils.loadAnimation(context, R.anim.anim_gift_out);
        out.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                synchronized (lock) {
                    // A slot that took a new gift meanwhile stays shown.
                    if (holder.getAnimMessage() == null)
                        holder.setVisibility(View.INVISIBLE);
                    // Each finished exit may hide the last visible slot, so the idle check runs
                    // here.
                    stopTimerIfIdle();
                }
            }

        });
        // The animation is started on the container's UI thread, because recycleIdleViews calls
        // this from the Timer thread. The message is taken now, before recycleIdleViews frees the
        // slot.
        final GiftMessage message = holder.getAnimMessage();
        giftContainer.post(new Runnable() {

            @Override
            public void run() {
                holder.startAnimation(out);
                if (message != null) {
                    message.setDismissing(true);
                }
            }
        });
    }

    /**
     * Returns the first slot whose isSameGift accepts the message, or null when there is no
     * container, no child or no match.
     */
    public final GiftAnimView findViewFor(GiftMessage msg) {
        if (giftContainer == null || giftContainer.getChildCount() == 0) {
            return null;
        }

        for (int i = 0; i < giftContainer.getChildCount(); ++i) {
            GiftAnimView v = (GiftAnimView) giftContainer.getChildAt(i);
            if (v.isSameGift(msg)) {
                return v;
            }
        }
        return null;
    }

    /**
     * 回收贴图
     */
    public synchronized void recycleIdleViews() {
        // Runs from the timer thread every 500 ms and from stopTimerIfIdle. Empty slots are hidden
        // on their UI thread. An expired slot animates out and loses its message at once, so a
        // later tick can reuse it while its out-animation still runs.
        if (giftContainer == null || giftContainer.getChildCount() == 0) {
            return;
        }
        for (int i = 0; i < giftContainer.getChildCount(); i++) {
            final GiftAnimView slot = (GiftAnimView) giftContainer.getChildAt(i);
            if (slot.getAnimMessage() == null) {
                slot.post(new Runnable() {

                    @Override
                    public void run() {
                        slot.setVisibility(View.INVISIBLE);
                    }
                });
            }
            if (slot.isExpired()) {
                animateOut(slot);
                slot.setAnimMessage(null);
            }
        }
    }

    /**
     * 重新刷新数据
     *
     * @param message
     * @param v
     */
    public final void bindGift(GiftMessage message, GiftAnimView v) {
        // Not synchronized itself; processTick calls it through dispatchToSlot with the
        // controller's monitor held.
        v.setAnimMessage(message);
        v.setVisibility(View.VISIBLE);
        v.startShowAnim();
    }


    public synchronized void addGift(GiftMessage message) {
        // The slot match is checked before queuing. An SVGA message is queued for the player and,
        // when a slot shows the same gift, is also merged into that slot's count.
        GiftAnimView gift = findViewFor(message);
        if (!TextUtils.isEmpty(message.getSvgaUrl())) {
            // 显示SVGA
            pendingSvgaUrls.add(message);
        }
        if (gift != null) {
            updateGiftCount(gift, message);
        } else {
            // Only messages without an SVGA URL enter pendingGifts, and priority ones go to the
            // front. The size checks above 100 only log; nothing is dropped.
            if(TextUtils.isEmpty(message.getSvgaUrl())){
                if(message.isPriority()){
                    pendingGifts.add(0, message);
                } else {
                    pendingGifts.add(message);
                }
                if (pendingGifts.size() > 100) {
                    MLog.w("gift", "giftList to large:" + pendingGifts.size());
                }
                if (MLog.debug) {
                    MLog.i("gift", "giftList:" + pendingGifts.size());
                }
            } else {
                if (pendingSvgaUrls.size() > 100) {
                    MLog.w("gift", "svgaUrlList to large:" + pendingSvgaUrls.size());
                }
                if (MLog.debug) {
                    MLog.i("gift", "svgaUrlList:" + pendingSvgaUrls.size());
                }
            }
            // A timer is started only when none is running and the controller still has its
            // context. When the message was merged into a slot, no timer is started here.
            if (null == timer && this.context != null) {
                startTimer();
            }
        }
    }

    /**
     * Any child still VISIBLE makes this false, while INVISIBLE and GONE count as hidden. Without
     * a container the result is false.
     */
    public final boolean isAllHidden() {
        if (giftContainer == null) {
            return false;
        }
        for (int i = 0; i < giftContainer.getChildCount(); i++) {
            if (giftContainer.getChildAt(i).getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    public interface  TickListener{
        void onTick();
    }
}

/*
 * Shows a banner on top of the SVGA gift player. bindGiftInfo builds the text "sender, gift x N"
 * with a decorative SVGA asset, playEnterAnim brings the banner in, and playExitAnim takes it out,
 * after which this view's own animation listener hides it. The controller calls show when a clip
 * has loaded and playExitAnim when the clip finishes. show can instead download a streamer URL
 * first and hand off to StreamerDownloadCallback, but because its URL is empty it always binds and
 * animates directly.
 */
package com.bravatro.giftanim;

import svga.SvgaCallback;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.model.CustomerCallback;
import com.app.svga.SVGAImageView;
import com.app.util.DownloadUtil;

import giftdata.GiftMessage;

public class GiftStreamerView extends FrameLayout implements Animation.AnimationListener {

    public GiftStreamerView(Context context) {
        this(context, null);
    }

    public GiftStreamerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftStreamerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public View rootView;
    public SVGAImageView svgaView;
    public TextView contentText;

    /**
     * The listener is attached after the animation starts; its start and end callbacks make this
     * view VISIBLE and then INVISIBLE. With no banner bound, nothing is started.
     */
    public void playExitAnim(){
        int animRes = R.anim.svga_gift_streamer_exit_anim;
        Animation animation = AnimationUtils.loadAnimation(getContext(), animRes);
        if(rootView != null){
            rootView.startAnimation(animation);
        }
        animation.setAnimationListener(this);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        //开始显示
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        //结束后隐藏
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * A null message is ignored.
     */
    public void show(final GiftMessage message) {
        if (message == null) {
            return;
        }
        // This URL is empty, so the download branch below is not taken.
        final String streamerUrl = "";
        if(!TextUtils.isEmpty(streamerUrl)){
            loadAndShow(streamerUrl, message);
        } else {
            bindGiftInfo(message);
            playEnterAnim();
        }
    }

    /**
     * Loads a URL into the given SVGA view with the same tag rules as the controller: 1 while
     * loading, 0 when free, and 2 means stop once loaded. An empty URL sets the view to GONE and
     * returns.
     */
    public final void loadSvgaView(final SVGAImageView svgaImageView, String url) {
        if(svgaImageView == null){
            return;
        }
        if(TextUtils.isEmpty(url)){
            svgaImageView.setVisibility(View.GONE);
            return;
        }
        svgaImageView.stopAnimation(true);
        svgaImageView.setImageDrawable(null);
        svgaImageView.setCallback(new SvgaCallback() {
            @Override
            public void onFinished() {
                if(svgaImageView != null){
                    svgaImageView.stopAnimation(true);
                    svgaImageView.setImageDrawable(null);
                    svgaImageView.setTag(0);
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
        svgaImageView.setTag(1);
        // On success the view is shown and the enter animation plays; a return code of -1 frees
        // the tag.
        svgaImageView.loadSvgaUrl(url, new CustomerCallback() {
            @Override
            public void customerCallback(int retCode) {
                if (retCode == -1) {
                    svgaImageView.setTag(0);

                } else {
                    svgaImageView.setVisibility(View.VISIBLE);
                    playEnterAnim();
                }
                if (svgaImageView.getTag() != null && (int) svgaImageView.getTag() == 2) {

                    svgaImageView.stopAnimation(true);
                    svgaImageView.setImageDrawable(null);
                    svgaImageView.setTag(0);
                }
            }
        });
    }

    public final void loadAndShow(String url, final GiftMessage giftMessage) {
        DownloadUtil.load(url, new StreamerDownloadCallback(this, giftMessage));
    }

    /**
     * Hides any previous banner and rebuilds it for one message. The rebuilt banner stays GONE
     * until playEnterAnim shows it.
     */
    public final void bindGiftInfo(GiftMessage giftMessage) {
        if(rootView != null){
            rootView.setVisibility(GONE);
        }
        // Uses this layout's own root_giftstreamer child when present, otherwise inflates one
        // without a parent. It is added as a child below only if it has no parent yet, since a
        // view can have only one parent.
        rootView = (View) findViewById(R.id.root_giftstreamer);
        if(rootView == null){
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_giftview_streamer, null);
        }
        rootView.setVisibility(View.GONE);
        svgaView = (SVGAImageView) rootView.findViewById(R.id.iv_giftstreamer_svga);
        contentText = rootView.findViewById(R.id.tv_content);
        String userName =  giftMessage.getSenderName();
        String toUserName = giftMessage.getReceiverName();
        // A name longer than 5 characters becomes its first 4 characters plus "...", so
        // "Alexander" becomes "Alex..."; a name of exactly 5 characters is kept whole.
        if(userName != null && userName.length() > 5){
            userName = userName.substring(0,4)+"...";
        }
        if(toUserName != null && toUserName.length() > 5){
            toUserName = toUserName.substring(0, 4) + "...";
        }
        SpannableStringBuilder stringBuilder;
        // The scenes "chat" and "room" use the localized send string with no receiver. Other
        // scenes name the receiver, using fixed fallback text when the receiver's name is null.
        if( TextUtils.equals(giftMessage.getScene(), "chat") || TextUtils.equals(giftMessage.getScene(), "room")){
            String text =  userName + " " + getContext().getString(R.string.gift_anmim_streamer_send)
                    + " " + giftMessage.getGiftName();
            // Both branches style the text before " x N" white at size 14, and " x N" in #FFDC60,
            // bold, at size 17.
            stringBuilder = buildColoredText(text, " x " + giftMessage.getSendNum(),  "#FFFFFF", "#FFDC60", 14, 17);
        } else {
            String text =  userName + " 送给 " + (toUserName == null ? "神秘人" : toUserName) + " " + giftMessage.getGiftName();
            stringBuilder = buildColoredText(text, " x "+ giftMessage.getSendNum(), "#FFFFFF", "#FFDC60", 14, 17);
        }
        contentText.setText(stringBuilder);
        // The decoration comes from the app's assets, not from the message.
        String svgaUrl = "svga_gift_streamer.svga";
        svgaView.loadAssetSvga(svgaUrl);//svga_gift_streamer.svga
        if(rootView.getParent() ==null){
            addView(rootView);
        }
    }

    /**
     * Example: name "a sends Rose" (12 characters) and gift " x 3" (4 characters) give a
     * 16-character text. Characters 0 to 11 get preColor at preTextSize dip, and characters 12 to
     * 15 get midColor at midTextSize dip plus bold. An empty gift gives zero-length spans. Colours
     * must be strings that Color.parseColor accepts.
     */
    public static SpannableStringBuilder buildColoredText(
            String name, String gift,
            String preColor,
            String midColor,
            int preTextSize,
            int midTextSize) {

        int nameLen = name.length();
        int giftLen = TextUtils.isEmpty(gift) ? 0 : gift.length();
        SpannableStringBuilder mMessageStr = new SpannableStringBuilder(name + gift );
        ForegroundColorSpan nameSpan = new ForegroundColorSpan(Color.parseColor(preColor));
        ForegroundColorSpan giftSpan = new ForegroundColorSpan(Color.parseColor(midColor));

        mMessageStr.setSpan(nameSpan,
                0, nameLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMessageStr.setSpan(giftSpan,
                nameLen, nameLen + giftLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMessageStr.setSpan(new AbsoluteSizeSpan(preTextSize, true),
                0, nameLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMessageStr.setSpan(new AbsoluteSizeSpan(midTextSize, true),
                nameLen, nameLen + giftLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMessageStr.setSpan(new StyleSpan(Typeface.BOLD),
                nameLen, nameLen + giftLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return mMessageStr;
    }

    /**
     * Starts the enter animation on the banner and shows both the banner and this view. With no
     * banner bound, only this view becomes visible.
     */
    public final void playEnterAnim() {
        int animRes = R.anim.svga_gift_streamer_enter_anim;
        Animation animation = AnimationUtils.loadAnimation(getContext(), animRes);
        if(rootView != null){
            rootView.startAnimation(animation);
            rootView.setVisibility(VISIBLE);
        }
        setVisibility(View.VISIBLE);
    }

}

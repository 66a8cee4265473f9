/*
 * Shows a recharge prompt that cannot be closed by the back key or an outside touch, so it closes
 * only through its two buttons. bindRecharge fills in the icon, the text and the button labels,
 * and stores each button's client URL as that view's tag. A tap opens the URL unless the optional
 * ObjectCallback matches the tag, then dismisses the dialog and tells AppSession that the prompt
 * closed. Every dismiss also passes null to the callback's accept.
 */
package com.bravatro.kiwi.dialog;

import image.ImageLoader;

import navigation.Navigator;

import session.AppSession;

import callback.ObjectCallback;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ansen.shape.AnsenImageView;
import com.ansen.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.Recharge;
import com.bravatro.kiwi.R;

import listener.OnNormalClickListener;

/**
 * 充值弹框
 */

public class WebRechargeDialog extends BaseDialog {

    private AnsenImageView iconView;
    private AnsenTextView contentView;
    private ImageLoader imageLoader;
    private AnsenTextView rechargeButton,cancelButton;
    private ObjectCallback callback;


    /**
     * The views are built here, so bindRecharge can be called right after construction.
     */
    public WebRechargeDialog(Context context) {
        super(context, R.style.base_dialog);
        initView(R.layout.dialog_web_recharge);
    }

    /**
     * A null recharge leaves the layout defaults in place. Button 0 fills the recharge button and
     * button 1 the cancel button; with only one button, the cancel button keeps no tag, so tapping
     * it just closes the dialog.
     */
    public void bindRecharge(Recharge recharge) {
        if(recharge == null){
            return;
        }
        if (!TextUtils.isEmpty(recharge.getIcon())) {
            imageLoader.load(recharge.getIcon(), iconView);
        }
        contentView.setText(recharge.getContent());
        if (recharge.getButtons() != null && recharge.getButtons().size() > 0) {
            Button button = recharge.getButtons().get(0);
            rechargeButton.setTag(button.getClient_url());
            rechargeButton.setText(button.getContent());
        }
        if (recharge.getButtons() != null && recharge.getButtons().size() > 1) {
            Button button = recharge.getButtons().get(1);
            cancelButton.setTag(button.getClient_url());
            cancelButton.setText(button.getContent());
        }
    }

    private void initView(int layout) {
        setContentView(layout);
        imageLoader = new ImageLoader(-1);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        contentView = findViewById(R.id.tv_content);
        rechargeButton = findViewById(R.id.tv_recharge);
        cancelButton = findViewById(R.id.tv_cancel);
        iconView = findViewById(R.id.iv_icon);
        rechargeButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }


    OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            Object obj = view.getTag();
            if(obj != null){
                String url = (String)obj;
                if(!TextUtils.isEmpty(url)){
                    // Navigation is skipped only when a callback is set and its matches returns
                    // true for the tag.
                    if(callback == null || !callback.matches(obj)){
                        Navigator.instance().openUrl(url);
                    }
                }
            }
            // dismiss runs before onRechargeClosed, so the callback's accept(null) fires before
            // the session is notified.
            dismiss();
            AppSession.getInstance().onRechargeClosed();
        }
    };

    @Override
    public synchronized void dismiss() {
        imageLoader = null;
        if (callback != null) {
            callback.accept(null);
        }
        super.dismiss();
    }


    public void setCallback(ObjectCallback callback) {
        this.callback = callback;
    }
}

/*
 * Shared base for the app's screens. onCreate records the application context in RuntimeData and
 * then runs four overridable steps in a fixed order, so a subclass fills in only the steps it
 * needs. An optional BaseWidget found in the layout receives the lifecycle, key, new-intent and
 * activity-result calls. onResume and onPause keep RuntimeData's current activity pointing at the
 * screen in front. The top-bar helpers look up fixed view ids in the screen's layout.
 */
package com.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.base.R;
import com.app.model.RuntimeData;

import mvp.PresenterContract;

/**
 * Base of the app's screens. onCreate runs getPresenter, onCreateContent, addViewAction and
 * onAfterCreate in that order. A layout that holds a BaseWidget with the id "widget" makes this the
 * widget's host: the widget is started and gets the lifecycle, key, new-intent and activity-result
 * calls. The screen's parameter travels in the Intent under PARAM.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Key of the Intent extra that getParam reads. Whatever a caller stores under it must be
     * Serializable.
     */
    public static final String PARAM = "param";

    /**
     * Stays null when the layout has no view with the id widget. That is why every forwarding call
     * below checks it first.
     */
    public BaseWidget widget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored again on every create. ChatListDM opens its database with this context, so it
        // must be set before any database call runs.
        RuntimeData.getInstance().setContext(getApplicationContext());
        // The return value is discarded. A subclass that builds its presenter here does so before
        // any content exists.
        getPresenter();
        onCreateContent(savedInstanceState);
        addViewAction();
        onAfterCreate(savedInstanceState);
    }

    public void onCreateContent(Bundle savedInstanceState) {
        // A subclass has to call setContentView before it calls this method. Otherwise the lookup
        // finds nothing and the widget is never started.
        widget = findViewById(R.id.widget);
        if (widget != null)
            widget.onCreate(this);
    }

    public void addViewAction() {
    }

    public PresenterContract getPresenter() {
        return null;
    }

    public void onAfterCreate(Bundle savedInstanceState) {
    }

    public Object getParam() {
        // Returns null when the Intent has no such extra. After onNewIntent it reads the newer
        // Intent, because setIntent replaced the old one.
        return getIntent().getSerializableExtra(PARAM);
    }

    public void setRightText(String text, View.OnClickListener listener) {
        // There is no null check here, unlike in setTitle and setVisibility, so the screen's
        // layout must contain this view.
        TextView view = findViewById(R.id.btn_top_right);
        view.setText(text);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(listener);
    }

    public void setLeftText(String text, View.OnClickListener listener) {
        TextView view = findViewById(R.id.btn_top_left);
        view.setText(text);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(listener);
    }

    /** Shows the title in the top bar's title view, where the screen's layout has one. */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView view = findViewById(R.id.txt_top_center);
        if (view != null)
            view.setText(title);
    }

    public void setLeftPic(int imageRes, View.OnClickListener listener) {
        ImageView view = findViewById(R.id.iv_top_left);
        view.setImageResource(imageRes);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(listener);
    }

    public void hiddenLeft() {
        setVisibility(R.id.btn_top_left, View.GONE);
    }

    public void hiddenLeftImage() {
        setVisibility(R.id.iv_top_left, View.GONE);
    }

    public void setVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (view != null)
            view.setVisibility(visibility);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RuntimeData.getInstance().setCurrentActivity(this);
        if (widget != null)
            widget.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The field is cleared only while it still points at this screen, so a pause never wipes
        // out another screen that has already registered itself.
        if (RuntimeData.getInstance().getCurrentActivity() == this)
            RuntimeData.getInstance().setCurrentActivity(null);
        if (widget != null)
            widget.onPause();
    }

    @Override
    protected void onDestroy() {
        // The widget is torn down before the activity finishes its own destruction.
        if (widget != null)
            widget.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the Intent makes later getParam calls, whether from this screen or from its
        // widget, return the new parameter.
        setIntent(intent);
        if (widget != null)
            widget.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (widget != null)
            widget.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The widget sees each key first. If it returns true, the key counts as handled and the
        // default handling, such as closing on back, is skipped.
        if (widget != null && widget.onKeyDown(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }
}

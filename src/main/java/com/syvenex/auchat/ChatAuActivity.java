/*
 * Activity that shows the activity_chat_au layout inside BaseActivity.
 */
package com.syvenex.auchat;

import android.os.Bundle;

import com.app.activity.BaseActivity;

/**
 * Host of ChatAuWidget; its parameter is a UserForm (userid, the chat partner).
 */
public class ChatAuActivity extends BaseActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base class's onCreateContent runs, so its views exist by
        // then.
        setContentView(R.layout.activity_chat_au);
        super.onCreateContent(savedInstanceState);
    }
}

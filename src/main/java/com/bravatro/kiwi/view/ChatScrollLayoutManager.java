/*
 * Vertical LinearLayoutManager for the chat's messages.
 */
package com.bravatro.kiwi.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The chat's vertical list of messages.
 */
public class ChatScrollLayoutManager extends LinearLayoutManager {

    public ChatScrollLayoutManager(Context context) {
        // reverseLayout is false, so the first message sits at the top and later ones follow below
        // it.
        super(context, VERTICAL, false);
    }
}

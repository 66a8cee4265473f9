/*
 * Lays a RecyclerView out in spanCount columns, top to bottom.
 */
package com.app.views;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A vertical grid of spanCount columns; with one column it lays rows out as a list.
 */
public class CustomGridLayoutManager extends GridLayoutManager {

    public CustomGridLayoutManager(Context context, int spanCount) {
        // The two-argument GridLayoutManager constructor gives a vertical grid that is not
        // reversed.
        super(context, spanCount);
    }
}

/*
 * Gives every row of a RecyclerView the same left and right inset and a gap underneath, all in
 * pixels.
 */
package com.app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space below every row of a list, and at its left and right.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int left;
    private final int right;

    public SpaceItemDecoration(int space, int left, int right) {
        this.space = space;
        this.left = left;
        this.right = right;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Top stays 0, so the gap between two rows is space, not twice it, and the last row gets
        // one below it too; for example (12, 16, 16) gives 16px at each side and 12px under each
        // row.
        outRect.set(left, 0, right, space);
    }
}

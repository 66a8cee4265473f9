/*
 * A RecyclerView decoration that leaves a strip after every child and fills it with one colour.
 * getItemOffsets makes the space and onDraw paints into exactly that space, so both must use the
 * same orientation and size.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A line of the given colour after each row (orientation 1, a vertical list) or after each column
 * (orientation 0), size dp thick (1 dp unless given).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Any value other than 1 is handled as the column layout.
     */
    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context, int orientation, int colorRes) {
        this(context, orientation, colorRes, 1);
    }

    public DividerItemDecoration(Context context, int orientation, int colorRes, float size) {
        this.orientation = orientation;
        // Clamped so at least 1 px is reserved even when the dp value converts to 0.
        this.size = Math.max(1, Util.dip2px(size));
        paint.setColor(ContextCompat.getColor(context, colorRes));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The strip goes below each row or to the right of each column.
        if (orientation == 1)
            outRect.set(0, 0, 0, size);
        else
            outRect.set(0, 0, size, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Covers attached children only, and the last one gets a line too.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Drawn from the child's own edges, into the strip getItemOffsets reserved.
            if (orientation == 1)
                canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            else
                canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
        }
    }
}

/*
 * Stand-in for the shape view of the outside library com.ansen.shape, which no registry here
 * serves: a View whose background is a left-to-right gradient of a start and an end colour.
 */
package com.ansen.shape;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

public class AnsenView extends View {

    private int startColor;
    private int endColor;

    public AnsenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartColor(int color) {
        startColor = color;
    }

    public void setEndColor(int color) {
        endColor = color;
    }

    /** Applies the colours set. */
    public void applyGradient() {
        setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor}));
    }
}

/*
 * Stand-in for the shape text view of the outside library com.ansen.shape, which no registry
 * here serves: a plain TextView.
 */
package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AnsenTextView extends AppCompatTextView {

    public AnsenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Stand-in for the shape text view of the outside library com.ansen.shape, which no registry
 * here serves: a plain TextView. setSelected(man, refresh) marks it as a man's (selected) or a
 * woman's tag, which a selector background can show.
 */
package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AnsenTextView extends AppCompatTextView {

    public AnsenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelected(boolean man, boolean refresh) {
        setSelected(man);
    }
}

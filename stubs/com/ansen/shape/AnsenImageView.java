/*
 * Stand-in for the shape image view of the outside library com.ansen.shape, which no registry
 * here serves: a plain ImageView.
 */
package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class AnsenImageView extends AppCompatImageView {

    public AnsenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

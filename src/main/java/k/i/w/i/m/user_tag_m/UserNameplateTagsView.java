/*
 * Rebuilds its row of nameplate images on every update and loads each URL with no placeholder
 * image.
 */
package k.i.w.i.m.user_tag_m;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.util.Util;

import image.ImageLoader;

import java.util.List;

/**
 * A user's nameplates in a row, one image per URL; hidden when there are none.
 */
public class UserNameplateTagsView extends LinearLayout {

    private final ImageLoader imageLoader = new ImageLoader(-1);

    public UserNameplateTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(List<String> urls) {
        // The old images are removed first, so an update replaces the row rather than adding to
        // it.
        removeAllViews();
        setVisibility(urls == null || urls.isEmpty() ? GONE : VISIBLE);
        if (urls == null)
            return;
        for (String url : urls) {
            ImageView view = new ImageView(getContext());
            // Each image is 48 by 16 dp, converted to pixels.
            addView(view, new LayoutParams(Util.dip2px(48), Util.dip2px(16)));
            imageLoader.load(url, view);
        }
    }
}

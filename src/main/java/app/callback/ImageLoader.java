/*
 * Declares image loading into ImageViews (plain, avatar, sized, option-driven and from a resource
 * id), bitmap download and blurring, and cache clearing; where a callback is passed, it receives a
 * Boolean or, for downloads, a Bitmap.
 */
package app.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.model.net.RequestDataCallback;

public interface ImageLoader {

    void clearImageCache();

    void loadAvatar(String url, ImageView imageView);

    void loadImage(String url, ImageView imageView);

    void loadImageCallback(String url, ImageView imageView, int dp, RequestDataCallback<Boolean> requestCallback);

    void loadImageWithOptions(String url, ImageView imageView, int defaultId, boolean isCircle, boolean isCorner, boolean isNeedCorner, RequestDataCallback<Boolean> requestCallback);

    void loadImageResource(int resourceId, ImageView imageView, int defaultImage);

    void loadImageWithSize(String url, ImageView imageView, int size);

    void downloadBitmap(String url, boolean needCallback, RequestDataCallback<Bitmap> requestCallback);

    /**
     * The only member that returns its result instead of reporting it through a callback.
     */
    Bitmap blurBitmap(Context context, Bitmap bitmap, int size, int radius);
}

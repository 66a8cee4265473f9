/*
 * Downloads images on a thread pool shared by all instances and sets the decoded bitmap on the
 * main thread. A failed or undecodable download leaves whatever the view already showed.
 */
package image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.app.util.MLog;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image URL into an ImageView: the default image (when it is not -1) at once, the
 * downloaded picture when it arrives.
 */
public class ImageLoader {

    /**
     * Two worker threads serve every loader, so at most two downloads run at once and the rest
     * wait in the queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);

    private final int defaultRes;

    public ImageLoader(int defaultRes) {
        this.defaultRes = defaultRes;
    }

    public void load(String url, ImageView view) {
        displayImage(url, view, defaultRes);
    }

    /** Loads the URL into the view, showing the given default image (when not -1) until then. */
    public void displayImage(String url, ImageView view, int defaultRes) {
        if (defaultRes != -1)
            view.setImageResource(defaultRes);
        // Views may only be changed on the main thread, so the bitmap is posted back through a
        // Handler on the main looper.
        Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null)
                    main.post(() -> view.setImageBitmap(bitmap));
            } catch (Exception e) {
                // Bad URLs and network or stream errors are only logged; a stream that does not
                // decode to a bitmap is dropped quietly above.
                MLog.d("ImageLoader", url + ": " + e);
            }
        });
    }
}

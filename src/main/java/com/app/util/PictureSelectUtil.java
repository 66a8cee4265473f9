/*
 * Opens PictureSelector's gallery, camera and full-screen preview on whatever activity RuntimeData
 * reports as current, and reads a pick back out of the result Intent. The gallery and the preview
 * draw thumbnails through one shared image engine. That engine sends web addresses to the app's
 * ImageLoader and hands every other string to the ImageView as a URI; the camera screen is opened
 * without it. Callers start a pick or a shot, then pass the Intent from onActivityResult to
 * getSelectResult.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.app.model.RuntimeData;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

/**
 * Picking, shooting and previewing pictures with PictureSelector, from the screen in front; a pick
 * or a shot comes back to that screen's onActivityResult.
 */
public class PictureSelectUtil {

    /** The request code a camera shot comes back with. */
    public static final int REQUEST_CAMERA = 909;

    /** Shows web images through the app's loader and the device's own images by their URI. */
    private static final ImageEngine imageEngine = new ImageEngine() {
        private final ImageLoader loader = new ImageLoader(-1);

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            // Any address starting with "http", so https as well, goes through the loader;
            // anything else, such as a content or file URI string, is parsed and set on the view
            // directly.
            if (url.startsWith("http"))
                loader.load(url, imageView);
            else
                imageView.setImageURI(Uri.parse(url));
        }

        // The size limits are ignored: every variant falls through to the first loadImage.
        @Override
        public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
            loadImage(context, url, imageView);
        }

        @Override
        public void loadAlbumCover(Context context, String url, ImageView imageView) {
            loadImage(context, url, imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            loadImage(context, url, imageView);
        }

        // Both hooks are empty, so loading is never paused while a list scrolls.
        @Override
        public void pauseRequests(Context context) {
        }

        @Override
        public void resumeRequests(Context context) {
        }
    };

    /**
     * The current activity is read at call time, so the result comes back to whichever screen is
     * in front when the call is made.
     */
    private static Activity activity() {
        return RuntimeData.getInstance().getCurrentActivity();
    }

    /** Opens the gallery for up to maxCount images; the result comes back with requestCode. */
    public static void selectImage(int maxCount, boolean displayCamera, boolean originalControl, boolean previewImage, int requestCode) {
        PictureSelector.create(activity()).openGallery(SelectMimeType.ofImage()).setImageEngine(imageEngine)
                .setMaxSelectNum(maxCount).isDisplayCamera(displayCamera).isOriginalControl(originalControl)
                .isPreviewImage(previewImage).forResult(requestCode);
    }

    /** Opens the camera; the picture comes back with REQUEST_CAMERA. */
    public static void openCamera() {
        PictureSelector.create(activity()).openCamera(SelectMimeType.ofImage()).forResultActivity(REQUEST_CAMERA);
    }

    /**
     * Reads the picked or shot media out of the Intent given to onActivityResult, for either
     * selectImage's request code or REQUEST_CAMERA.
     */
    public static List<LocalMedia> getSelectResult(Intent data) {
        return PictureSelector.obtainSelectorList(data);
    }

    /** Shows the images full screen from the one at index. */
    public static void preview(int index, List<LocalMedia> images) {
        // The images are copied into a new ArrayList, the type startActivityPreview takes, so
        // callers may pass any List.
        PictureSelector.create(activity()).openPreview().setImageEngine(imageEngine).startActivityPreview(index, false, new ArrayList<>(images));
    }
}

/*
 * Stand-in for the renamed copy of Universal Image Loader's ImageLoader, whose targets and
 * listeners carry other names: it hands each load on to the served library.
 */
package com.tencent.tme.live.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.tencent.tme.live.render.RenderItem;

public class ImageLoader {
    public static final String TAG = "ImageLoader";
    private static ImageLoader instance;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public boolean isInited() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited();
    }

    public void init(ImageLoaderConfig config) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config.configuration);
    }

    public void destroy() {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
    }

    public void displayImage(String uri, final RenderItem item, ImageLoaderOptions options,
                             final ImageLoadingListener listener, final ImageLoadingProgressListener progressListener) {
        ImageAware target = new ImageAware() {
            public int getWidth() { return item.getWidth(); }
            public int getHeight() { return item.getHeight(); }
            public ViewScaleType getScaleType() { return item.getData(); }
            public View getWrappedView() { return item.getView(); }
            public boolean isCollected() { return item.isReady(); }
            public int getId() { return item.getId(); }
            public boolean setImageDrawable(Drawable drawable) { return item.acceptDrawable(drawable); }
            public boolean setImageBitmap(Bitmap bitmap) { return item.acceptBitmap(bitmap); }
        };
        com.nostra13.universalimageloader.core.listener.ImageLoadingListener loadingListener = listener == null ? null
                : new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            public void onLoadingStarted(String u, View view) { listener.onLoadingStarted(u, view); }
            public void onLoadingFailed(String u, View view, FailReason reason) { listener.onLoadingFailed(u, view, reason); }
            public void onLoadingComplete(String u, View view, Bitmap bitmap) { listener.onLoadingComplete(u, view, bitmap); }
            public void onLoadingCancelled(String u, View view) { listener.onLoadingCancelled(u, view); }
        };
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, target,
                options == null ? null : options.options, loadingListener,
                progressListener == null ? null : progressListener::onProgressUpdate);
    }
}

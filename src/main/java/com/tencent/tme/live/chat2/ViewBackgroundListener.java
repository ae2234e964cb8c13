/*
 * Turns an image load into a view background. When the bitmap is non-null and the view is still
 * alive, it posts a BackgroundDrawTask to the view; that task reads this object's size and view
 * fields. It then forwards completion to the optional wrapped listener, while failures are only
 * forwarded.
 */
package com.tencent.tme.live.chat2;

import android.graphics.Bitmap;
import android.view.View;

import com.tencent.tme.live.imageloader.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.lang.ref.Reference;

public final class ViewBackgroundListener extends SimpleImageLoadingListener {
    public final Reference<View> viewReference;
    public final int width;
    public final int height;
    /**
     * A strong reference kept alongside the weak one. BackgroundDrawTask takes resources from this
     * view and the target from viewReference.
     */
    public final View view;
    public final SimpleImageLoadingListener listener;

    public ViewBackgroundListener(Reference<View> viewReference
            , int width, int height, View view, SimpleImageLoadingListener listener) {
        this.viewReference = viewReference;
        this.width = width;
        this.height = height;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
        if (loadedImage != null) {
            if (viewReference.get() != null) {
                viewReference.get().post(new BackgroundDrawTask(ViewBackgroundListener.this, loadedImage));
            }
        }

        // Called even when nothing was drawn, and before the posted task has run.
        if (listener != null) {
            listener.onLoadingComplete(imageUri, view, loadedImage);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (listener != null) {
            listener.onLoadingFailed(imageUri, view, failReason);
        }
    }
}

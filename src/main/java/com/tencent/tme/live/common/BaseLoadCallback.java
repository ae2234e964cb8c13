package com.tencent.tme.live.common;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.tencent.tme.live.imageloader.SimpleImageLoadingListener;

/**
 * An image load's listener that hears only its outcome: loaded or not, the URL and the view.
 */
public abstract class BaseLoadCallback extends SimpleImageLoadingListener {

    public abstract void onResult(boolean success, String url, View view);

    @Override
    public void onLoadingComplete(String url, View view, Bitmap bitmap) {
        // Only success and failure map to onResult; the bitmap is not passed on.
        onResult(true, url, view);
    }

    @Override
    public void onLoadingFailed(String url, View view, FailReason reason) {
        onResult(false, url, view);
    }
}

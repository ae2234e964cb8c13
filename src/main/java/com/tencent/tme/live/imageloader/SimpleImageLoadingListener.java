/*
 * Implements every ImageLoadingListener callback with an empty body, so a subclass can override
 * only the loading events it cares about and ignore the rest.
 */
package com.tencent.tme.live.imageloader;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class SimpleImageLoadingListener implements ImageLoadingListener {
    @Override
    public void onLoadingStarted(String u, View display) {

    }

    @Override
    public void onLoadingComplete(String u, View display, Bitmap bitmap) {

    }

    @Override
    public void onLoadingFailed(String u, View display, FailReason reason) {

    }

    @Override
    public void onLoadingCancelled(String u, View display) {

    }
}

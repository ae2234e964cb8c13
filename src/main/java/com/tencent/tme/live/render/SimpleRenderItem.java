/*
 * Render target with no view: it always reports not ready, returns true from both accept methods
 * without storing the image, and takes its size and scale type from the constructor.
 */
package com.tencent.tme.live.render;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

/**
 * 一个简单的 {@link RenderItem}
 */
public class SimpleRenderItem implements RenderItem {
    public final ImageSize size;
    public final String key;
    public final ViewScaleType data;

    public SimpleRenderItem(String key,ImageSize size, ViewScaleType data) {
        this.key = key;
        this.size = size;
        this.data = data;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public boolean acceptBitmap(Bitmap bitmap) {
        return true;
    }

    @Override
    public boolean acceptDrawable(Drawable drawable) {
        return true;
    }

    @Override
    public int getId() {
        // Items with the same non-empty key share an id; with a null or empty key the identity
        // hash is used, so each such item gets its own id.
        return TextUtils.isEmpty(key)?hashCode():key.hashCode();
    }

    @Override
    public ViewScaleType getData() {
        return data;
    }

    @Override
    public int getWidth() {
        // size must be non-null, or width and height throw NullPointerException.
        return size.getWidth();
    }

    @Override
    public int getHeight() {
        return size.getHeight();
    }
}

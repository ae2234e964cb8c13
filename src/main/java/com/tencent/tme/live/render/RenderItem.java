/*
 * Contract for a target that receives a loaded image, either as a bitmap or a drawable, and
 * describes itself to the loader through its view, id, scale type and pixel size. The accept
 * methods return a boolean so the target can signal whether it took the image.
 */
package com.tencent.tme.live.render;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

public interface RenderItem {

    /**
     * 当前渲染item是否就绪
     */
    boolean isReady();

    /**
     * Item对应的View
     */
    View getView();

    /**
     * 接受bitmap
     * @param bitmap
     */
    boolean acceptBitmap(Bitmap bitmap);

    /**
     * 接受drawable
     * @param drawable
     */
    boolean acceptDrawable(Drawable drawable);

    /**
     * item id
     */
    int getId();

    /**
     * 渲染item存储的ViewScaleType
     */
    ViewScaleType getData();

    /**
     * 当前渲染item的宽度
     */
    int getWidth();

    /**
     * 当前渲染item的高度
     */
    int getHeight();
}

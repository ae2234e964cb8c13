package com.tencent.tme.live.imageloader;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * 图片加载监听器.
 */
public interface ImageLoadingListener {

    /**
     * 开始加载
     *
     * @param u
     * @param display
     */
    void onLoadingStarted(String u, View display);

    /**
     * 加载完成
     *
     * @param u
     * @param display
     * @param bitmap
     */
    void onLoadingComplete(String u, View display, Bitmap bitmap);

    /**
     * 加载失败
     *
     * @param u
     * @param display
     * @param reason 失败原因
     */
    void onLoadingFailed(String u, View display, FailReason reason);

    /**
     * 加载取消
     *
     * @param u
     * @param display
     */
    void onLoadingCancelled(String u, View display);
}

package com.tencent.tme.live.imageloader;

import android.view.View;

/**
 * 进度监听器
 */
public interface ImageLoadingProgressListener {
    /**
     * 进度变化
     *
     * @param u
     * @param display
     * @param current
     * @param total
     */
    void onProgressUpdate(String u, View display, int current, int total);
}

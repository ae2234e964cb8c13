/*
 * Lazily creates one process-wide ImageLoader, separate from ImageLoader's own singleton, and
 * initialises it from the configuration that ImageLoaderConfig holds.
 */
package com.tencent.tme.live.common;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tme.live.imageloader.ImageLoaderConfig;

/**
 * A second image loader with its own, larger memory cache.
 */
public class ImageLoaderManager extends ImageLoader {
    private static ImageLoaderManager instance;

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized ImageLoaderManager getInstance() {
        if (instance == null) {
            instance = new ImageLoaderManager();
        }
        return instance;
    }

    public void init(ImageLoaderConfig config) {
        init(config.configuration);
    }
}

/*
 * Stand-in for the renamed copy of Universal Image Loader's DisplayImageOptions: the options the
 * live module sets, turned into the served library's options.
 */
package com.tencent.tme.live.imageloader;

import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoaderOptions {
    public final DisplayImageOptions options;

    public static class Builder {
        public boolean cacheInMemory;
        public boolean cacheOnDisk;
        public boolean useImageCache;
        public BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    }

    public ImageLoaderOptions(Builder builder) {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(builder.cacheInMemory || builder.useImageCache)
                .cacheOnDisk(builder.cacheOnDisk || builder.useImageCache)
                .decodingOptions(builder.decodeOptions)
                .bitmapConfig(builder.decodeOptions.inPreferredConfig)
                .build();
    }
}

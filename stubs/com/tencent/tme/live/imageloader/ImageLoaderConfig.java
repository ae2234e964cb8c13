/*
 * Stand-in for the renamed copy of Universal Image Loader's ImageLoaderConfiguration, whose
 * builder the module fills field by field: build() makes the served library's configuration.
 */
package com.tencent.tme.live.imageloader;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.tencent.tme.live.hash.StringHasher;

import java.util.concurrent.Executor;

public class ImageLoaderConfig {
    public final ImageLoaderConfiguration configuration;

    private ImageLoaderConfig(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class Builder {
        public final Context context;
        public Executor taskExecutor;
        public Executor taskExecutorForCachedImages;
        public int threadPoolSize = 3;
        public int threadPriority = Thread.NORM_PRIORITY - 2;
        public boolean denyCacheImageMultipleSizesInMemory;
        public QueueProcessingType tasksProcessingType = QueueProcessingType.FIFO;
        public MemoryCache memoryCache;
        public int memoryCacheSize;
        public DiskCache diskCache;
        public long diskCacheSize;
        public int diskCacheFileCount;
        public StringHasher diskCacheFileNameGenerator;
        public ImageLoaderOptions defaultDisplayImageOptions;
        public ImageDownloader downloader;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder memoryCache(MemoryCache cache) {
            memoryCache = cache;
            return this;
        }

        public Builder memoryCacheSize(int size) {
            memoryCacheSize = size;
            return this;
        }

        public Builder diskCacheSize(long size) {
            diskCacheSize = size;
            return this;
        }

        public Builder diskCacheFileCount(int count) {
            diskCacheFileCount = count;
            return this;
        }

        /**
         * taskExecutor and taskExecutorForCachedImages are never passed on, whereas UIL's builder
         * runs its tasks on them when set.
         */
        public ImageLoaderConfig build() {
            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
                    .threadPoolSize(threadPoolSize).threadPriority(threadPriority).tasksProcessingOrder(tasksProcessingType);
            if (denyCacheImageMultipleSizesInMemory) {
                builder.denyCacheImageMultipleSizesInMemory();
            }
            if (memoryCache != null) {
                builder.memoryCache(memoryCache);
            } else if (memoryCacheSize > 0) {
                builder.memoryCacheSize(memoryCacheSize);
            }
            if (diskCache != null) {
                builder.diskCache(diskCache);
            } else {
                if (diskCacheSize > 0) {
                    // The size is cut to int, since UIL's builder takes an int.
                    builder.diskCacheSize((int) diskCacheSize);
                }
                if (diskCacheFileCount > 0) {
                    builder.diskCacheFileCount(diskCacheFileCount);
                }
                if (diskCacheFileNameGenerator != null) {
                    builder.diskCacheFileNameGenerator(diskCacheFileNameGenerator::hash);
                }
            }
            if (defaultDisplayImageOptions != null) {
                builder.defaultDisplayImageOptions(defaultDisplayImageOptions.options);
            }
            if (downloader != null) {
                builder.imageDownloader(downloader);
            }
            return new ImageLoaderConfig(builder.build());
        }
    }
}

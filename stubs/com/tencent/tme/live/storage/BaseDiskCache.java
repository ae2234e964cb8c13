/*
 * Stand-in for the renamed copy of Universal Image Loader's BaseDiskCache: the served one, with
 * the copy's file-name hasher.
 */
package com.tencent.tme.live.storage;

import com.tencent.tme.live.hash.StringHasher;

import java.io.File;

public abstract class BaseDiskCache extends com.nostra13.universalimageloader.cache.disc.impl.BaseDiskCache {
    public BaseDiskCache(File cacheDir) {
        super(cacheDir);
    }

    public BaseDiskCache(File cacheDir, File reserveCacheDir, StringHasher hasher) {
        super(cacheDir, reserveCacheDir, hasher::hash);
    }
}

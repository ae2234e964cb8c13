/*
 * Concrete disk cache that adds no behaviour, passing its constructor arguments straight to
 * BaseDiskCache.
 */
package com.tencent.tme.live.storage;

import com.tencent.tme.live.hash.StringHasher;

import java.io.File;

public class DiskCacheFile extends BaseDiskCache {
    public DiskCacheFile(File file) {
        super(file);
    }

    public DiskCacheFile(File file, File file2, StringHasher stringHasher) {
        super(file, file2, stringHasher);
    }
}

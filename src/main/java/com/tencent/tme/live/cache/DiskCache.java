/*
 * Contract for a file cache keyed by URL: look up a cached file, write a stream with a copy
 * listener, close.
 */
package com.tencent.tme.live.cache;

import com.nostra13.universalimageloader.utils.IoUtils.CopyListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface DiskCache {
    File get(String url);

    boolean write(String url, InputStream inputStream, CopyListener listener) throws IOException;

    void close();
}

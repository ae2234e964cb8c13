/*
 * Download thread pool holder, sized by core and maximum thread counts.
 */
package com.tencent.tme.live.http;

public class DownloadExecutor extends ExecutorHolder {
    public static DownloadExecutor instance;

    public DownloadExecutor(int coreSize, int maxSize) {
        super(coreSize, maxSize);
    }
}

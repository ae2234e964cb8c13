/*
 * Owns a thread pool that the constructor builds, and that configureExecutor rebuilds whenever the
 * field is null or the pool is shut down.
 */
package com.tencent.tme.live.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorHolder {
    public ExecutorService executor;

    public ExecutorHolder(int mMinThreadNum, int mMaxThreadNum) {
        configureExecutor(mMinThreadNum, mMaxThreadNum);
    }
     public void configureExecutor(int corePoolSize,int maxPoolSize) {
        if (executor == null || executor.isShutdown()) {
            // The queue is unbounded, so extra tasks wait in it rather than starting threads
            // beyond corePoolSize.
            executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 0L,
                                TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
            }
    }
}

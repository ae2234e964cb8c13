/*
 * Network request thread pool holder; HttpProxy lazily creates its shared instance with 3 core and
 * 10 maximum threads.
 */
package com.tencent.tme.live.http;

/**
 * 网络请求 线程池
 */
public class HttpExecutor extends ExecutorHolder{
    public static HttpExecutor instance;

    public HttpExecutor(int coreSize, int maxSize) {
        super(coreSize, maxSize);
    }
}

/*
 * Holds one fixed pool of four worker threads, created by each holder's constructor.
 */
package com.tencent.tme.live.chat2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHolder {
    public static ExecutorHolder instance;
    public final ExecutorService executor;

    public ExecutorHolder() {
        this.executor = Executors.newFixedThreadPool(4);
    }
}

/*
 * Keeps one fixed pool of three threads for HTTP tasks, reached through a lazily created,
 * synchronized singleton. executeRunnable hands tasks to the pool and silently drops them when the
 * task is null or the pool is missing or shut down. unInit stops the pool, and init builds a new
 * one.
 */
package com.tencent.tme.https.httputil;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpThreadPoolMgr
{
    private static HttpThreadPoolMgr mHttpThreadPoolMgr;
    private ExecutorService          mHttpExecutorService;
    private static final String     TAG = "HttpThreadPoolMgr";


    public static synchronized HttpThreadPoolMgr getInstance()
    {
        if (mHttpThreadPoolMgr == null)
        {
            mHttpThreadPoolMgr = new HttpThreadPoolMgr();
        }
        return mHttpThreadPoolMgr;
    }

    public HttpThreadPoolMgr()
    {
        init();
    }

    /**
     * 初始化线程池
     */
    public void init()
    {
        // A pool is created only when none exists or the current one is shut down, so repeated
        // init calls keep the running pool.
        if(mHttpExecutorService == null || mHttpExecutorService.isShutdown()){
            Log.e(TAG,"HttpThreadPoolMgr init");
            mHttpExecutorService = Executors.newFixedThreadPool(3);
        }

    }


    /**
     * 执行Http任务
     */
    public void executeRunnable(Runnable r)
    {
        try
        {
            if(r == null){
                return;
            }
            if (null == mHttpExecutorService){
                return;
            }
            if(mHttpExecutorService.isShutdown()){
                return;
            }
            mHttpExecutorService.execute(r);
        }
        catch (Exception e)
        {
            Log.e(TAG,"executeRunnable error : " + e.getMessage());
        }

    }

    /**
     * shutdownNow interrupts running tasks and discards queued ones; once the field is null, new
     * tasks are dropped until init is called again.
     */
    public void unInit(){
        try
        {

            Log.e(TAG,"HttpThreadPoolMgr unInit");
            if(mHttpExecutorService != null) {
                mHttpExecutorService.shutdownNow();
            }
            mHttpExecutorService = null;
        }
        catch (Exception e)
        {
            Log.e(TAG,"unInit error : " + e.getMessage());
        }

    }

}

/*
 * Sends a JSON request off the calling thread and delivers the result to a callback. request
 * writes the session token from AppConfig into the body, wraps it in a Request tagged for logging
 * and hands it to dispatch. dispatch builds a fresh HttpProxy, wraps the callback so the response
 * is logged first, and queues a SignedUrlRequest task on the shared HttpExecutor pool. Nothing is
 * queued when AppConfig.context is null or the pool's executor is missing or shut down, and then
 * the callback is never called.
 */
package com.tencent.tme.live.http;

import android.content.Context;

import com.tencent.tme.live.hello.AppConfig;
import com.tencent.tme.live.log.Log2;

import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpProxy extends BaseUrlProxy<HttpProxy.Request> {
    private static final String TAG = "TMEHttpProxy";
    public Request request;
    public volatile JSONObject params = new JSONObject();

    public static class Request {
        public String tag = "";
        public Object body;
    }

    public interface Callback {
        void onResult(int code, String msg, JSONObject rsp);
    }

    /**
     * o must be non-null: the token is written into the caller's object in place, and a
     * JSONException from put is only printed while the request still goes out.
     */
    public static void request(final String tag, JSONObject o, final Callback callback){
        Log2.debugTagged(TAG, String.format("[%s]req=%s",tag, o));
        final Request request = new Request();
        try {
            o.put("tme_stoken", AppConfig.stoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.tag = tag;
        request.body = o;
        dispatch(tag, request, callback);
    }

    public static void dispatch(final String tag, final Request request, final Callback callback){
        // Each dispatch gets its own proxy, so request and params are not shared between
        // concurrent requests.
        final HttpProxy proxy = new HttpProxy();
        proxy.request = request;
        Callback wrappedCallback = new Callback() {
            @Override
            public void onResult(int code, String msg, JSONObject rsp) {
                // A null callback is allowed; the response is then neither logged nor delivered.
                if(callback != null){
                    Log2.debugTagged(TAG, String.format("[%s]rsp=%s", tag, rsp));
                    callback.onResult(code, msg, rsp);
                }
            }
        };

        Context context = AppConfig.context;
        // Without an application context nothing is queued and the callback is silently dropped.
        if (context != null) {
            RequestCallbackPair pair = new RequestCallbackPair(proxy, wrappedCallback);
            Request currentRequest = proxy.request;
            ExecutorHolder executorHolder;
            // lazily create the shared http thread pool
            synchronized (HttpExecutor.class) {
                if (HttpExecutor.instance == null) {
                    HttpExecutor.instance = new HttpExecutor(3, 10);
                }
                executorHolder = HttpExecutor.instance;
            }
            SignedUrlRequest task = new SignedUrlRequest(proxy, context, pair, currentRequest);
            try {
                ExecutorService executor = executorHolder.executor;
                // Skipped if the pool has no executor or was shut down; a rejected execute is
                // caught and printed, so either way the caller gets no result.
                if (executor != null && !executor.isShutdown()) {
                    executorHolder.executor.execute(task);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

package com.tencent.tme.live.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main looper, shared by everything that hands work to the UI thread.
 */
public class MainHandler {
    private static MainHandler instance;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized MainHandler getInstance() {
        if (instance == null) {
            instance = new MainHandler();
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        // Only pending posts of this same Runnable instance are removed; an equal new lambda does
        // not match.
        handler.removeCallbacks(runnable);
    }
}

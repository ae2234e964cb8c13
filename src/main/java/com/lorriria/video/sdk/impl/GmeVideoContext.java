/*
 * Holds one Android Context for the whole process: the eagerly created single instance keeps
 * whatever registerCtx last stored, and getCtx returns it, or null before any registration.
 */
package com.lorriria.video.sdk.impl;

import android.content.Context;

public class GmeVideoContext {
    private static final GmeVideoContext sInstance = new GmeVideoContext();

    private GmeVideoContext() {}
    public static GmeVideoContext get() {
        return sInstance;
    }
    private Context mContext;

    public void registerCtx(Context context) {
        mContext = context;
    }

    public Context getCtx() {
        return mContext;
    }
}

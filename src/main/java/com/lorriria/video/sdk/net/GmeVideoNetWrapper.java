package com.lorriria.video.sdk.net;

import com.lorriria.video.sdk.IGmeVideoShareControlCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide state of the share uploads: the share callback, and the upload tasks the native core
 * runs through GmeVideoHttpClient, keyed by task id, with whether each was cancelled.
 */
public class GmeVideoNetWrapper {
    private static final GmeVideoNetWrapper sInstance = new GmeVideoNetWrapper();

    private final Map<Long, Boolean> mTaskCancelled = new ConcurrentHashMap<>();
    private IGmeVideoShareControlCallback mShareCallback;

    private GmeVideoNetWrapper() {
    }

    public static GmeVideoNetWrapper GetInstance() {
        return sInstance;
    }

    public void setVideoShareCallback(IGmeVideoShareControlCallback callback) {
        mShareCallback = callback;
    }

    public void removeMapValue(long taskId) {
        mTaskCancelled.remove(taskId);
    }

    public boolean checkNeedCancel(long taskId) {
        return Boolean.TRUE.equals(mTaskCancelled.get(taskId));
    }
}

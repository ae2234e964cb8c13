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

    /**
     * Entries stay until removeMapValue; nothing else removes them.
     */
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

    public IGmeVideoShareControlCallback getVideoShareCallback() {
        return mShareCallback;
    }

    /** The core registers each task it hands to GmeVideoHttpClient, and marks it when cancelled. */
    public void addTask(long taskId) {
        // Adding an id that is already present clears an earlier cancellation.
        mTaskCancelled.put(taskId, false);
    }

    public void cancelTask(long taskId) {
        // replace changes only an existing entry, so cancelling an unknown or removed id adds
        // nothing.
        mTaskCancelled.replace(taskId, true);
    }

    public void removeMapValue(long taskId) {
        mTaskCancelled.remove(taskId);
    }

    public boolean checkNeedCancel(long taskId) {
        // Unknown ids read as not cancelled.
        return Boolean.TRUE.equals(mTaskCancelled.get(taskId));
    }
}

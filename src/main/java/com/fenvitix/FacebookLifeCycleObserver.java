package com.fenvitix;

import android.util.SparseArray;

import com.fenvitix.core.interfaces.IActivityEventHandler;

/**
 * The Facebook plug-in's activity-event handlers, kept under key 1 while a login waits for its
 * activity result; the SDK core hands the game activity's results and its destruction to each.
 */
public class FacebookLifeCycleObserver {
    /**
     * Static and unsynchronized: entries outlive any one activity until removed, and every access
     * must stay on one thread.
     */
    public static SparseArray<IActivityEventHandler> mActivityMessageQueue = new SparseArray<>();
}

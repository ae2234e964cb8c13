package com.fenvitix;

import android.content.Intent;
import android.util.SparseArray;

import com.fenvitix.core.interfaces.IActivityEventHandler;

/**
 * Activity events for the Google plug-in: the SDK core hands each one to this observer, which passes
 * it on to the handlers that the plug-in keeps in mActivityMessageQueue. Handlers delete
 * themselves while they run, so a copy is walked.
 */
public class GoogleLifeCycleObserver implements IActivityEventHandler {
    public static SparseArray<IActivityEventHandler> mActivityMessageQueue = new SparseArray<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SparseArray<IActivityEventHandler> handlers = mActivityMessageQueue.clone();
        for (int i = 0; i < handlers.size(); i++) {
            handlers.valueAt(i).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        SparseArray<IActivityEventHandler> handlers = mActivityMessageQueue.clone();
        for (int i = 0; i < handlers.size(); i++) {
            handlers.valueAt(i).onDestroy();
        }
    }
}

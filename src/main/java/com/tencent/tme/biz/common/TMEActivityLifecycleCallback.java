/*
 * Logs each activity lifecycle event with the activity's class name and hashCode under one tag,
 * and does nothing else. It only receives events once it is registered on the Application. The
 * hashCode it logs is the same value LifecycleTaskManager uses to match activities, so the two
 * logs can be lined up.
 */
package com.tencent.tme.biz.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tencent.tme.log.TMELog;

public class TMEActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks{
    private static final String TAG = "TMEActivityLifecycleCallback";

    @Override
    public void onActivityResumed(Activity activity) {
        TMELog.i(TAG," onActivityResumed :"+activity.getClass().getName()+",hasCode:"+activity.hashCode());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        TMELog.i(TAG," onActivityPaused :"+activity.getClass().getName()+",hasCode:"+activity.hashCode());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        TMELog.i(TAG," onActivityStarted :"+activity.getClass().getName()+",hasCode:"+activity.hashCode());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        TMELog.i(TAG," onActivityStopped :"+activity.getClass().getName()+",hasCode:"+activity.hashCode());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        TMELog.i(TAG," onActivityDestroyed :"+activity.getClass().getName()+",hasCode:"+activity.hashCode());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        TMELog.i(TAG," onActivitySaveInstanceState :"+activity.getClass().getName()+",hasCode:"+activity.hashCode());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Creation is only logged here and does not call LifecycleTaskManager.onCreate, so that
        // stack has to be driven separately.
        TMELog.i(TAG," onActivityCreated :"+activity.getClass().getName()+",hasCode:"+activity.hashCode());
    }
}

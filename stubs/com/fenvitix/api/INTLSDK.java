// Stand-in for the SDK core (com.fenvitix.api.INTLSDK), the host that loads the com.fenvitix
// plug-ins. The game activity hands it its activity and its activity events; it creates each
// channel's plug-in by class name ("com.fenvitix.auth." + channel + "Auth", ".friend." + channel +
// "Friend") with its (String seqId) constructor, together with the channel's observer
// ("com.fenvitix." + channel + "LifeCycleObserver"), and hands activity results and the activity's
// destruction on to those observers, and activity and permission results to the video module's
// bridge (com.fenvitix.video.INTLVideoSdk). It also records the calls the game activity forwards to it.
package com.fenvitix.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.fenvitix.core.interfaces.IActivityEventHandler;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.video.INTLVideoSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class INTLSDK {
    public static Activity activity;
    public static final List<String> calls = new ArrayList<>();
    private static Activity sActivityCur;
    private static Application sWatched;
    private static final Map<String, Object> sPlugins = new HashMap<>();
    private static final Map<String, SparseArray<IActivityEventHandler>> sObservers = new HashMap<>();

    public static void initialize(Activity activity) {
        INTLSDK.activity = activity;
        sActivityCur = activity;
        calls.add("initialize");
        sPlugins.clear();
        sObservers.clear();
        if (activity.getApplication() == sWatched) {
            return;
        }
        sWatched = activity.getApplication();
        sWatched.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {
                sActivityCur = a;
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityResumed(Activity a) {
                sActivityCur = a;
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            public void onActivityDestroyed(Activity a) {
                if (a == INTLSDK.activity) {
                    for (IActivityEventHandler handler : handlers()) {
                        handler.onDestroy();
                    }
                }
            }
        });
    }

    /** The game activity given to initialize. */
    public static Activity getActivity() {
        return activity;
    }

    /** The activity in front now (the game activity unless another one was opened over it). */
    public static Activity getActivityCur() {
        return sActivityCur != null && !sActivityCur.isFinishing() ? sActivityCur : activity;
    }

    public static void onNewIntent(Intent intent) {
        calls.add("onNewIntent " + intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult " + requestCode + " " + resultCode);
        for (IActivityEventHandler handler : handlers()) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
        INTLVideoSdk.onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        calls.add("onRequestPermissionsResult " + requestCode);
        INTLVideoSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** The handlers in the observers' queues now (they delete themselves while they run). */
    private static List<IActivityEventHandler> handlers() {
        List<IActivityEventHandler> handlers = new ArrayList<>();
        for (SparseArray<IActivityEventHandler> queue : sObservers.values()) {
            for (int i = 0; i < queue.size(); i++) {
                handlers.add(queue.valueAt(i));
            }
        }
        return handlers;
    }

    /** The SDK version that the channel's com.fenvitix.common.*Util reports. */
    public static String getSDKVersion(String channel) throws Exception {
        return (String) Class.forName("com.fenvitix.common." + channel + "Util")
                .getMethod("getSDKVersion", String.class).invoke(null, newSeqId());
    }

    static String newSeqId() {
        return UUID.randomUUID().toString();
    }

    /** Call parameters with a new seq id. */
    public static INTLBaseParams params(int methodId, String extraJson) {
        INTLBaseParams params = new INTLBaseParams();
        params.seq_id_ = newSeqId();
        params.method_id_ = methodId;
        params.extra_json_ = extraJson == null ? "" : extraJson;
        return params;
    }

    /** The channel's plug-in of the given kind ("auth" or "friend"), created on first use. */
    @SuppressWarnings("unchecked")
    public static Object plugin(String kind, String channel) throws Exception {
        String name = "com.fenvitix." + kind + "." + channel + (kind.equals("auth") ? "Auth" : "Friend");
        Object plugin = sPlugins.get(name);
        if (plugin == null) {
            if (!sObservers.containsKey(channel)) {
                try {
                    sObservers.put(channel, (SparseArray<IActivityEventHandler>) Class.forName(
                            "com.fenvitix." + channel + "LifeCycleObserver").getField("mActivityMessageQueue").get(null));
                } catch (ClassNotFoundException e) {
                    INTLLog.i("no observer for " + channel);
                }
            }
            plugin = Class.forName(name).getConstructor(String.class).newInstance(newSeqId());
            sPlugins.put(name, plugin);
        }
        return plugin;
    }
}

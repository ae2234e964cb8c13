/*
 * Main game activity that loads native libraries when the class loads and passes the lifecycle and
 * result callbacks it overrides to a lifecycle dispatcher, and some of them to the INTL SDK. The
 * static block loads three libraries directly, then three plugins through a reflective loader that
 * falls back to a direct load, all before any instance code runs. onCreate registers two observers
 * by class name, sends them onCreate before the superclass runs, then initializes the SDK. It also
 * holds a cached AIHelp message in static state that callers can read as a JSON string or clear.
 */
package com.garlavel.allstar;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mivinex.gcloud.plugin.GCloudAppLifecycle;
import com.fenvitix.api.INTLSDK;
import com.tencent.ngame.utility.DebugLog;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class LifeCycleActivity extends UnityPlayerActivity {

    private static final String TAG = "LifeCycleActivity";
    /**
     * Public and static, so it is shared across activity instances. It starts as null, and
     * getAIHelpMessage turns null into an empty string.
     */
    public static JSONObject mCachedAIHelpMessage;
    static {
        // Runs once when the class is loaded, so these libraries are in place before onCreate.
        System.loadLibrary("INTLFoundation");
        System.loadLibrary("INTLCore");
        System.loadLibrary("INTLUnityAdapter");
        loadPluginByReflection("TDataMaster");
        loadPluginByReflection("gcloud");
        loadPluginByReflection("CrashSightPlugin");
        mCachedAIHelpMessage = null;
    }

    /**
     * Looks up PluginUtils.loadLibrary by name and calls it with the library name. If the lookup
     * or the call throws an Exception, it prints the trace and loads the same name with
     * System.loadLibrary. The Class object passed as the receiver to invoke is ignored for a
     * static method.
     */
    public static void loadPluginByReflection(String libName) {
        try {
            Class<?> clazz = Class.forName("com.mivinex.gcloud.plugin.PluginUtils");
            Method met = clazz.getDeclaredMethod("loadLibrary", String.class);
            met.invoke(clazz, libName);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                System.loadLibrary(libName);
            } catch (Exception e0) {
                e0.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate()");

        // Observers are added before onCreate is sent out, so they receive it.
        GCloudAppLifecycle.Instance.addObserverByName("com.gsdk.gcloud.GCloudAppLifecycleListener");
        GCloudAppLifecycle.Instance.addObserverByName("com.tdatamaster.tdm.gcloud.lifecycle.PluginReportLifecycle");

        // Sent before the superclass's onCreate runs, then the SDK is initialized only after both
        // have run.
        GCloudAppLifecycle.Instance.onCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        INTLSDK.initialize(this);
        Log.i(TAG, "ApolloVoiceDeviceMgr.ApolloVoiceDeviceInit()" );
    }

    @Override
    public void onStart() {
        super.onStart();
        GCloudAppLifecycle.Instance.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume()" );
        GCloudAppLifecycle.Instance.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause()" );
        GCloudAppLifecycle.Instance.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        GCloudAppLifecycle.Instance.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        INTLSDK.onNewIntent(intent);
        GCloudAppLifecycle.Instance.onNewIntent(intent);
    }

    /**
     * Results go to the SDK first and then to the dispatcher, each with the same arguments.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        INTLSDK.onActivityResult(requestCode, resultCode, data);
        GCloudAppLifecycle.Instance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        INTLSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GCloudAppLifecycle.Instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()" );

        GCloudAppLifecycle.Instance.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        GCloudAppLifecycle.Instance.onRestart();
    }

    /**
     * 获取AIHelp消息之后的返回值
     * @return AIHelp消息
     */
    public static String getAIHelpMessage() {

        DebugLog.i(TAG, "getAIHelpMessage");

        // Defaults to an empty string, so callers get "" rather than null when nothing is cached.
        String jsonMsg = "";
        if (mCachedAIHelpMessage != null) {
            jsonMsg = mCachedAIHelpMessage.toString();
        }

        DebugLog.d(TAG, "getAIHelpMessage, jsonMsg: " + jsonMsg);

        return jsonMsg;
    }
    public static void clearAIHelpMessage() {
        DebugLog.i(TAG, "clearAIHelpMessage");

        mCachedAIHelpMessage = null;
    }
}

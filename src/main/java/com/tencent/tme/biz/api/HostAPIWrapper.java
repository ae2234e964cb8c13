/*
 * Bridges a Unity game and an SDK reached by binding SDKProcessService. Game commands become JSON
 * carrying an "event" field and go over an AIDL binder. SDK messages with the callHostEngine event
 * are passed to a Unity object through UnitySendMessage. A shared singleton holds the connection
 * state. While the binder is not alive, each command is cached by event name and a bind is
 * started; after connecting, the listener is registered, initOrUpdate is sent first and the
 * remaining cache 300 ms later. An initOrUpdate also records the Unity target and returns 410 when
 * the process check fails.
 */
package com.tencent.tme.biz.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.thread.MainHandler;
import com.tencent.tme.live.util2.AppUtils;
import com.tencent.tme.live.util3.CommonUtils;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HostAPIWrapper {

    /**
     * Called from onServiceConnected after the listener is registered, to flush the cached
     * commands.
     */
    interface ServiceCallback {
        void connect();
    }

    private final String TAG = "HostAPIWrapper";
    private String mGameInitJsonParam;
    /**
     * Target object and method for UnitySendMessage. They are set only from an initOrUpdate
     * payload, and an empty value in the payload keeps the previous one.
     */
    private String mUnityCallObjName = "";
    private String mUnityCallObjMethod = "";
    /**
     * Holds the application context rather than an activity. While it is unset, getContext falls
     * back to Unity's current activity.
     */
    private WeakReference<Context> mWeakReferenceContext;
    /**
     * Keyed by event, so a second command with the same event sent before connecting replaces the
     * first. Only the latest payload per event is sent.
     */
    private final ConcurrentMap<String, String> mEventCacheMap = new ConcurrentHashMap<>();

    /**
     * Makes initCommon set up logging only on the first initOrUpdate that finds a context.
     */
    private boolean hasInit;
    private static volatile HostAPIWrapper sInstance;

    public HostAPIWrapper() {
    }

    /**
     * Double-checked locking: the volatile field makes the constructed instance visible to threads
     * that skip the lock.
     */
    public static HostAPIWrapper getInstance() {
        if (sInstance == null) {
            synchronized (HostAPIWrapper.class) {
                if (sInstance == null) {
                    sInstance = new HostAPIWrapper();
                }
            }
        }
        return sInstance;
    }

    public void setContext(Context context) {
        mWeakReferenceContext = new WeakReference<>(context.getApplicationContext());
    }

    /**
     * Returns 1 for an empty event and 999 when protocolData is not valid JSON. Otherwise the
     * event is written into the payload, replacing any existing "event" key, and the private
     * overload's result is returned. Example: "exit" with empty data sends {"event":"exit"}.
     */
    public int sendCommand(String event, String protocolData) {
        if (TextUtils.isEmpty(event)) {
            return 1;
        }
        try {
            JSONObject jsonObject;
            if (TextUtils.isEmpty(protocolData)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(protocolData);
            }
            jsonObject.put(APIConstants.EVENT, event);
            return sendCommand(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 999;
    }

    /**
     * The event is read back from the JSON. An initOrUpdate that fails prepareInt returns 410 and
     * is neither sent nor cached.
     */
    private int sendCommand(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String event = jsonObject.optString(APIConstants.EVENT);
            if (event.equals(APIConstants.INIT_OR_UPDATE)) {
                if (!prepareInt(jsonString)) {
                    return 410;
                }
            }
            return sendSDKProcessCmd(event, jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            return 999;
        }
    }

    /**
     * Keeps the raw payload so it can be resent after a reconnect. A parse failure keeps the
     * earlier Unity targets and an empty region id. It returns true when there is no context or
     * the package lookup fails, so only a negative AppUtils.isProcessRunning result refuses the
     * command.
     */
    private boolean prepareInt(String gameInitJsonParam) {
        String regionId = "";
        if (!TextUtils.isEmpty(gameInitJsonParam)) {
            try {
                mGameInitJsonParam = gameInitJsonParam;
                JSONObject jsonObject = new JSONObject(mGameInitJsonParam);
                String gameCallObjName = jsonObject.optString("gameCallObjName");
                if (!TextUtils.isEmpty(gameCallObjName)) {
                    mUnityCallObjName = gameCallObjName;
                }
                String gameCallObjMethod = jsonObject.optString("gameCallObjMethod");
                if (!TextUtils.isEmpty(gameCallObjMethod)) {
                    mUnityCallObjMethod = gameCallObjMethod;
                }
                regionId = jsonObject.optString("regionid", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (getContext() != null) {
            try {
                initCommon(getContext(), regionId);
                // the main process is the one named in the app's ApplicationInfo
                String mainProcess = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), 0).processName;
                return AppUtils.isProcessRunning(getContext(), Process.myPid(), mainProcess);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return true;
            }
        }
        return true;
    }

    private void initCommon(Context context, String regionId) {
        if (hasInit) {
            return;
        }
        hasInit = true;
        initLog(context, regionId);
    }

    /**
     * Points Log2 at a region-specific directory but leaves both file logging and logging
     * disabled.
     */
    private void initLog(Context context, String regionId) {
        String logPath = CommonUtils.getLogDirPath(context, regionId);
        Log2.fileLogEnabled = false;
        Log2.logDirectory = logPath;
        Log2.setEnabled(false);
    }

    private ServiceConnection mConnection = null;
    private SDKApiInterface mSDKApiInterface = null;
    /**
     * Only callHostEngine messages reach Unity; all others are dropped.
     */
    private final HostListener mHostListener = new HostListener.Stub() {
        @Override
        public void onMessage(String event, String message) throws RemoteException {
            if (event.equals(APIConstants.CALL_HOST_ENGINE)) {
                callUnity(message);
            }
        }
    };

    /**
     * Synchronized, so concurrent commands create at most one ServiceConnection. Returns 402
     * without a context, and 403 when bindService throws or returns false; the connection is then
     * cleared so the next command binds again. Returns 0 when binding starts or a connection
     * object already exists, even if not yet connected. Only the first caller's callback is kept,
     * and it flushes commands cached by later callers too.
     */
    private synchronized int connectService(final ServiceCallback serviceCallback) {
        if (getContext() == null) {
            return 402;
        }
        if (mConnection == null) {
            mConnection = new ServiceConnection() {
                public void onServiceConnected(ComponentName className, IBinder service) {
                    mSDKApiInterface = SDKApiInterface.Stub.asInterface(service);
                    try {
                        mSDKApiInterface.registerListener(mHostListener);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    if (serviceCallback != null) {
                        serviceCallback.connect();
                    }
                }

                public void onServiceDisconnected(ComponentName className) {
                    // Clears both fields so the next command finds no connection and binds again.
                    if (getContext() != null) {
                        if (mSDKApiInterface != null) {
                            try {
                                getContext().unbindService(mConnection);
                                mConnection = null;
                                mSDKApiInterface = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
            boolean result = false;
            try {
                Intent intent = new Intent(getContext(), SDKProcessService.class);
                result = getContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            } catch (Throwable e) {
                Log2.errorTagged(TAG, "bindService error : " + e.getMessage(), null);
                mConnection = null;
                return 403;
            }
            if (!result) {
                mConnection = null;
                return 403;
            }
        }
        return 0;
    }

    /**
     * Once setContext has been called, a cleared reference returns null instead of falling back to
     * Unity's activity.
     */
    private Context getContext() {
        if (mWeakReferenceContext != null) {
            return mWeakReferenceContext.get();
        } else if (UnityPlayer.currentActivity != null) {
            return UnityPlayer.currentActivity.getApplicationContext();
        }
        return null;
    }

    /**
     * Alive only when the interface, its binder and the process hosting that binder all still
     * exist.
     */
    private boolean isBinderAlive() {
        return mSDKApiInterface != null && mSDKApiInterface.asBinder() != null && mSDKApiInterface.asBinder().isBinderAlive();
    }

    private int sendSDKProcessCmd(final String event, final String protocolData) {
        if (!TextUtils.isEmpty(protocolData)) {
            if (mSDKApiInterface != null) {
                Log2.infoTagged(TAG, "sendSDKProcessCmd isBinderAlive:" + isBinderAlive() + ",event:" + protocolData);
            } else {
                Log2.errorTagged(TAG, "sendSDKProcessCmd mSDKApiInterface is null ,event:" + protocolData, null);
            }
        }
        // Here the return value is connectService's status, not the SDK's result for this command.
        if (!isBinderAlive()) {
            addCache(event, protocolData);
            return connectService(new ServiceCallback() {
                @Override
                public void connect() {
                    try {
                        sendInitOrUpdateCache();
                        // The other cached commands are posted to the main handler 300 ms after
                        // initOrUpdate has been sent.
                        MainHandler.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    sendCache();
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 300);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            try {
                // The SDK's own result code goes straight back to the caller.
                return mSDKApiInterface.sendCommand(event, protocolData);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 999;
    }

    private void addCache(String event, String protocolData) {
        mEventCacheMap.put(event, protocolData);
    }

    /**
     * Entries go out in ConcurrentHashMap iteration order, not the order they were added, and then
     * the whole map is cleared.
     */
    private void sendCache() throws RemoteException {
        for (Map.Entry<String, String> entry : mEventCacheMap.entrySet()) {
            String key = entry.getKey();
            String protocolData = entry.getValue();
            if (mSDKApiInterface != null) {
                int code = mSDKApiInterface.sendCommand(key, protocolData);
                Log2.infoTagged(TAG, "sendSDKProcessCmdCache event:" + protocolData + "->result:" + code);
            }
        }
        mEventCacheMap.clear();
    }


    /**
     * Removing the cached initOrUpdate keeps sendCache from sending it twice. With none cached,
     * the last payload seen by prepareInt is resent so a reconnected SDK is initialized again.
     * With neither, nothing is sent.
     */
    private void sendInitOrUpdateCache() throws RemoteException {
        String protocolData;
        if (mEventCacheMap.containsKey(APIConstants.INIT_OR_UPDATE)) {
            protocolData = mEventCacheMap.remove(APIConstants.INIT_OR_UPDATE);
            Log2.infoTagged(TAG, "sendInitOrUpdateCache:" + protocolData);
        } else {
            protocolData = mGameInitJsonParam;
            Log2.infoTagged(TAG, "sendInitOrUpdateCache mGameInitJsonParam:" + mGameInitJsonParam);
        }

        if (mSDKApiInterface != null && !TextUtils.isEmpty(protocolData)) {
            mSDKApiInterface.sendCommand(APIConstants.INIT_OR_UPDATE, protocolData);
        }
    }

    /**
     * The Unity targets start as empty strings, so the null check passes even before any
     * initOrUpdate. Any Throwable is printed and swallowed, so it never propagates into the binder
     * callback.
     */
    public void callUnity(final String eventInfo) {
        try {
            Log2.infoTagged(TAG, "callUnityPre:" + eventInfo);
            if (mUnityCallObjName != null && mUnityCallObjMethod != null) {
                UnityPlayer.UnitySendMessage(mUnityCallObjName, mUnityCallObjMethod, eventInfo);
                Log2.infoTagged(TAG, "callUnityFinal:" + mUnityCallObjName + "->" + mUnityCallObjMethod + ":" + eventInfo);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}

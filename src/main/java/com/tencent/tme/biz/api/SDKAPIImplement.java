package com.tencent.tme.biz.api;

import android.app.Application;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.tme.biz.common.Initialization;
import com.tencent.tme.live.aov.common.Constants;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.event.EventBus;
import com.tencent.tme.live.event.EventCallback;
import com.tencent.tme.live.framework.model.PopTVCfgBean;
import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.log.Log2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command handler of the SDK process: runs the engine's commands (initOrUpdate, start, exit,
 * available) and sends the callbacks back to the host through the registered HostListener.
 */
public class SDKAPIImplement {
    private static final String TAG = "SDKAPIImplement";
    /**
     * volatile keeps the double-checked getInstance from handing out a half-built instance.
     */
    private static volatile SDKAPIImplement sInstance;

    private Application mApplication;
    private HostListener mHostListener;
    /**
     * Until INIT_OR_UPDATE returns success, START and AVAILABLE answer INIT_UNREADY.
     */
    private int mInitCode = APIConstants._ERROR_INIT_UNREADY;

    /**
     * Held here because the event bus keeps its subscribers weakly; forwards the activities'
     * "callHostEngine" posts (e.g. quitCallback) to the host.
     */
    private final EventCallback<Object> mHostEngineCallback = new EventCallback<Object>() {
        @Override
        public void onEvent(String topic, Object data) {
            // A null payload is sent as the string "null".
            callHostEngine(String.valueOf(data));
        }
    };

    /** The pop-up TV's jump to the main TV (its trackAction "jump2MainTVPage"): opens the live room screen. */
    private final EventCallback<Object> mJumpCallback = new EventCallback<Object>() {
        @Override
        public void onEvent(String topic, Object data) {
            // the module signed in when the pop-up opened, so the live room loads its rooms in initView
            GlobalState.getGameBean().needReload = true;
            open(LIVE_ROOM_SCREEN, null);
        }
    };

    private static final String LIVE_ROOM_SCREEN = "com.tencent.tme.live.aov.activities.TMELiveActivity";

    public static SDKAPIImplement getInstance() {
        if (sInstance == null) {
            synchronized (SDKAPIImplement.class) {
                if (sInstance == null) {
                    sInstance = new SDKAPIImplement();
                }
            }
        }
        return sInstance;
    }

    public void setApplication(Application application) {
        mApplication = application;
    }

    public void registerListener(HostListener listener) {
        mHostListener = listener;
    }

    public int sendCommand(String event, String json) {
        Log2.infoTagged(TAG, "sendCommand event:" + event + ",json:" + json);
        if (TextUtils.isEmpty(event)) {
            return APIConstants._ERROR_EVENT_NULL;
        }
        switch (event) {
            case APIConstants.INIT_OR_UPDATE:
                // Every call overwrites the code, so a failed update blocks START again even after
                // an earlier success.
                mInitCode = Initialization.init(mApplication, json);
                return mInitCode;
            case APIConstants.START:
                return start(json);
            case APIConstants.EXIT:
                // EXIT reports success as soon as "liveSdkExit" is posted.
                EventBus.getInstance().post("liveSdkExit", "");
                return APIConstants._SUCCESS;
            case APIConstants.AVAILABLE:
                if (mInitCode != APIConstants._SUCCESS) {
                    return APIConstants._ERROR_INIT_UNREADY;
                }
                if (GlobalState.liveInfo == null) {
                    return APIConstants._ERROR_SERVER_CONFIG_INVALID;
                }
                // The checks run in this order: init, then the server config, then its switch.
                return GlobalState.liveInfo.tvSwitchOpen ? APIConstants._SUCCESS : APIConstants._ERROR_MATCH_LIVE_CONFIG_CLOSED;
            default:
                return APIConstants._ERROR_EVENT_INVALID;
        }
    }

    /**
     * Opens the screen of the source type (the start JSON's "sourceType", else the game's): the live
     * room, or the pop-up TV with the configuration the module loaded (15 while there is none), and
     * answers startCallback; the screen's last activity answers quitCallback when it closes.
     */
    private int start(String json) {
        if (mInitCode != APIConstants._SUCCESS) {
            return APIConstants._ERROR_INIT_UNREADY;
        }
        int sourceType;
        try {
            // Null or empty JSON counts as {}. optInt falls back to the game's type when
            // "sourceType" is absent or not a number.
            JSONObject jsonObject = TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
            sourceType = jsonObject.optInt("sourceType", GlobalState.getGameBean().sourceType);
        } catch (JSONException e) {
            return APIConstants._ERROR_PARAM_PARSE_EXCEPTION;
        }
        if (sourceType == Constants.Biz.GAME_TO_TV) {
            open(LIVE_ROOM_SCREEN, null);
        } else if (sourceType == Constants.Biz.GAME_TO_POP) {
            if (GlobalState.popTvConfig == null) {
                return APIConstants._ERROR_POP_INFO_NULL;
            }
            open("com.tencent.tme.live.poptv.TMESPopTvActivity", GlobalState.popTvConfig);
        } else {
            return APIConstants._ERROR_SOURCETYPE_INVALID;
        }
        // startActivity does not wait for the screen to appear, so startCallback can reach the
        // host before the screen shows.
        callHostEngine(APIConstants.getAsyncCallbackInfo(APIConstants.START_CALLBACK, APIConstants._SUCCESS));
        return APIConstants._SUCCESS;
    }

    private void open(String screen, PopTVCfgBean popTvConfig) {
        // The bus is replaced when the last activity closes, so the forwarders subscribe anew.
        CommonUtils.unsubscribe(APIConstants.CALL_HOST_ENGINE, mHostEngineCallback);
        CommonUtils.subscribe(APIConstants.CALL_HOST_ENGINE, mHostEngineCallback);
        CommonUtils.unsubscribe("jump2MainTVPage", mJumpCallback);
        CommonUtils.subscribe("jump2MainTVPage", mJumpCallback);
        Intent intent = new Intent().setClassName(mApplication, screen);
        // NEW_TASK is required because the intent is started from the Application rather than from
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (popTvConfig != null) {
            intent.putExtra("PopTVCfgBean", popTvConfig);
        }
        mApplication.startActivity(intent);
    }

    public void callHostEngine(String json) {
        Log2.infoTagged(TAG, "callHostEngine:" + json);
        // Without a registered host listener, the message is dropped.
        if (mHostListener == null) {
            return;
        }
        try {
            mHostListener.onMessage(APIConstants.CALL_HOST_ENGINE, json);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}

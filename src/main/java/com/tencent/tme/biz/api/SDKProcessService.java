package com.tencent.tme.biz.api;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service of the SDK process (declared in the manifest with its own process); HostAPIWrapper binds
 * it and sends the engine's commands through its binder to SDKAPIImplement.
 */
public class SDKProcessService extends Service {

    /**
     * Calls from other processes arrive on this process's binder threads, not its main thread.
     */
    private final SDKApiInterface.Stub mBinder = new SDKApiInterface.Stub() {
        @Override
        public int sendCommand(String event, String json) {
            return SDKAPIImplement.getInstance().sendCommand(event, json);
        }

        @Override
        public void registerListener(HostListener listener) {
            SDKAPIImplement.getInstance().registerListener(listener);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before onBind hands out the binder, so the application is set before any
        // command can arrive.
        SDKAPIImplement.getInstance().setApplication(getApplication());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}

/*
 * Process-wide static holder for the application, config, game and room state shared across the
 * live module. The room, game and live config getters never return null: when a field is unset,
 * they return a fresh default object on each call. Writes to that object are therefore lost and
 * are not seen by later calls.
 */
package com.tencent.tme.live.app;

import android.app.Application;
import android.content.Context;

import com.tencent.tme.live.framework.model.PopTVCfgBean;
import com.tencent.tme.live.statusbar.StatusBarResult;
import com.tencent.tme.live.bean.GlobalConfig;
import com.tencent.tme.live.bean.RoomList;

public class GlobalState {
    public static Application application;
    public static boolean initialized;
    public static boolean isDebug;

    /**
     * These two are volatile, so an object swapped in on one thread is seen by readers on others;
     * roomInfo and the remaining fields are not.
     */
    public static volatile GlobalConfig liveInfo;
    public static volatile GameBean gameBean;
    public static RoomList.RoomInfo roomInfo;


    public static StatusBarResult statusBarResult;
    public static boolean isFullScreen;
    public static PopTVCfgBean popTvConfig;


    public static Context getAppContext() {
        // Returns null until application is assigned, so code running before setup gets null here.
        if (application == null) return null;
        return application.getApplicationContext();
    }

    public static RoomList.RoomInfo getRoomInfo() {
        if (roomInfo == null) {
            return new RoomList.RoomInfo();
        }
        return roomInfo;
    }

    public static GameBean getGameBean() {
        if (gameBean == null) {
            return new GameBean();
        }

        return gameBean;
    }

    public static GlobalConfig getLiveInfo() {
        if (liveInfo == null) {
            return new GlobalConfig();
        }
        return liveInfo;
    }
}

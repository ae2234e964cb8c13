/*
 * Builds the app-wide config from a server reply. Three static builders give the key lists to
 * request at init, at live entry and at room entry; the init list holds all 17 keys. parse writes
 * into the shared Globals.mGlobalConfig, creating it first if it is null, and returns that same
 * object. A key missing from the reply leaves its field at the earlier value or its initial
 * default, so several partial replies add up in one object. Each switch key is read as an integer
 * and is on only when the value equals 1.
 */
package com.tencent.tme.biz.repo.model;

import android.text.TextUtils;

import com.tencent.tme.biz.common.Globals;
import com.tencent.tme.log.TMELog;
import com.tencent.tme.tools.TMEJSONObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("CanBeFinal")
public class GlobalConfig {
    private static final String ENTER_ROOM_WORDING = "enter_room_wording";
    private static final String SCORE_BOARD = "score_board";
    private static final String HOT_WORD_LIST = "hot_word_list";
    private static final String USER_DURATION_TIMER = "user_duration_timer";
    private static final String OPEN_TAB = "open_tab";
    private static final String TV_TAB_LIST = "tv_tab_list";
    private static final String ANDROID_NOTCH_ADAPTER_SWITCH = "android_notch_adapter_switch";     //android刘海屏适配开关
    private static final String PLAYER_LOG_SWITCH = "player_log_switch";
    private static final String LOG_SWITCH = "log_switch";
    private static final String CHAT_CD = "chat_cd";
    private static final String POPUP_WINDOW_SWITCH = "popup_window_switch";
    private static final String DANMU_SWITCH = "danmu_switch";
    private static final String CHAT_SWITCH = "chat_switch";
    private static final String TV_SWITCH = "tv_switch";
    private static final String PLAYER_DISABLED = "player_disabled";
    private static final String MAX_MESSAGE_COUNT = "max_message_count";
    private static final String REWARD_SWITCH = "reward_switch";

    /**
     * Copied from the reply's top-level result field on each parse; 0 when the field is absent.
     */
    public int result = 0;
    public static JSONArray getConfigParamsFromInit() {
        JSONArray configParams = new JSONArray();
        configParams.put(ENTER_ROOM_WORDING);
        configParams.put(SCORE_BOARD);
        configParams.put(HOT_WORD_LIST);
        configParams.put(USER_DURATION_TIMER);
        configParams.put(OPEN_TAB);
        configParams.put(TV_TAB_LIST);
        configParams.put(CHAT_CD);
        configParams.put(ANDROID_NOTCH_ADAPTER_SWITCH);
        configParams.put(PLAYER_LOG_SWITCH);
        configParams.put(LOG_SWITCH);
        configParams.put(DANMU_SWITCH);
        configParams.put(CHAT_SWITCH);
        configParams.put(TV_SWITCH);
        configParams.put(POPUP_WINDOW_SWITCH);
        configParams.put(PLAYER_DISABLED);
        configParams.put(MAX_MESSAGE_COUNT);
        configParams.put(REWARD_SWITCH);
        return configParams;
    }

    /**
     * Only the score board and reward switch are asked for at live entry, so parse leaves every
     * other field unchanged.
     */
    public static JSONArray getConfigParamsFromEnterLive() {
        JSONArray configParams = new JSONArray();
        configParams.put(SCORE_BOARD);
        configParams.put(REWARD_SWITCH);
        return configParams;
    }

    /**
     * Only the hot words and the entry wording are asked for at room entry.
     */
    public static JSONArray getConfigParamsFromEnterRoom() {
        JSONArray configParams = new JSONArray();
        configParams.put(HOT_WORD_LIST);
        configParams.put(ENTER_ROOM_WORDING);
        return configParams;
    }


    public String enterRoomWording;
    public ScoreBoard scoreBoard;
    public List<HotWord> hotWordList;
    /**
     * Fields that are not public-static hold the defaults used until a reply sets the key. For
     * example chatCd stays 3 and maxMessageCount stays 60 until the server sends chat_cd or
     * max_message_count.
     */
    public int userDurationTimer = 10;
    public int openTab = 0;
    public List<TVTabInfo> tvTabInfoList = new ArrayList<>();

    public int chatCd = 3;              //聊天cd
    public int maxMessageCount = 60;     //公屏上限数
    public boolean notchAdapterSwitchOpen = true;      //android刘海屏适配开关
    public boolean playerLogSwitchOpen = false;
    public boolean logSwitch = false;
    public boolean popupWindowSwitchOpen = false;
    public boolean danmuVisible = false;
    public boolean chatSwitchOpen = false;
    public boolean tvSwitchOpen = false;
    public boolean playerDisable = false;
    public boolean rewardSwitchOpen = false;

    /**
     * Both keep their previous values when data or config_key is missing. configInfo holds the
     * whole config_key object as a JSON string.
     */
    public String configRoomId = "";
    public String configInfo = "";

    @Override
    public String toString() {
        return "GlobalConfig{" +
                "result=" + result +
                ", enterRoomWording='" + enterRoomWording + '\'' +
                ", scoreBoard=" + scoreBoard +
                ", hotWordList=" + hotWordList +
                ", userDurationTimer=" + userDurationTimer +
                ", openTab=" + openTab +
                ", tvTabInfoList=" + tvTabInfoList +
                ", chatCd=" + chatCd +
                ", maxMessageCount=" + maxMessageCount +
                ", notchAdapterSwitchOpen=" + notchAdapterSwitchOpen +
                ", playerLogSwitchOpen=" + playerLogSwitchOpen +
                ", logSwitch=" + logSwitch +
                ", popupWindowSwitchOpen=" + popupWindowSwitchOpen +
                ", danmuVisible=" + danmuVisible +
                ", chatSwitchOpen=" + chatSwitchOpen +
                ", tvSwitchOpen=" + tvSwitchOpen +
                ", playerDisable=" + playerDisable +
                ", rewardSwitchOpen=" + rewardSwitchOpen +
                ", configRoomId='" + configRoomId + '\'' +
                ", configInfo='" + configInfo + '\'' +
                '}';
    }

    /**
     * Mutates and returns the global instance rather than a new object, so callers that hold the
     * returned reference see later parses too. A null argument is not checked.
     */
    public static GlobalConfig parse(JSONObject jsonObject) {
        if (Globals.mGlobalConfig == null) {
            Globals.setGameConfig(new GlobalConfig());
        }

        Globals.mGlobalConfig.result = jsonObject.optInt("result");
        JSONObject data = jsonObject.optJSONObject("data");
        JSONObject configKey = null;
        if (data != null) {
            // An absent roomid inside data becomes an empty string, but a missing data object
            // leaves the earlier configRoomId in place.
            Globals.mGlobalConfig.configRoomId = data.optString("roomid", "");
            configKey = data.optJSONObject("config_key");
        }

        if (configKey != null) {
            Globals.mGlobalConfig.configInfo = configKey.toString();
            if (configKey.has(ENTER_ROOM_WORDING)) {
                Globals.mGlobalConfig.enterRoomWording = configKey.optString(ENTER_ROOM_WORDING);
            }
            if (configKey.has(SCORE_BOARD)) {
                Globals.mGlobalConfig.scoreBoard = ScoreBoard.parse(configKey.optString(SCORE_BOARD));
            }
            if (configKey.has(HOT_WORD_LIST)) {
                Globals.mGlobalConfig.hotWordList = HotWord.parseHotWordList(configKey.optString(HOT_WORD_LIST));
            }
            if (configKey.has(USER_DURATION_TIMER)) {
                // The third argument is the fallback passed to optStringToInt; for
                // user_duration_timer it matches the field's initial 10.
                Globals.mGlobalConfig.userDurationTimer = TMEJSONObject.optStringToInt(configKey, USER_DURATION_TIMER, 10);
            }
            if (configKey.has(OPEN_TAB)) {
                // The fallback here is 1, while openTab starts at 0 when the key never arrives.
                Globals.mGlobalConfig.openTab = TMEJSONObject.optStringToInt(configKey, OPEN_TAB, 1);
            }
            if (configKey.has(CHAT_CD)) {
                Globals.mGlobalConfig.chatCd = TMEJSONObject.optStringToInt(configKey, CHAT_CD, 3);
            }
            if (configKey.has(MAX_MESSAGE_COUNT)) {
                Globals.mGlobalConfig.maxMessageCount = TMEJSONObject.optStringToInt(configKey, MAX_MESSAGE_COUNT, 60);
            }
            if (configKey.has(ANDROID_NOTCH_ADAPTER_SWITCH)) {
                // The notch switch is the only switch whose fallback is 1, so it reads as on
                // unless the value given differs from 1.
                Globals.mGlobalConfig.notchAdapterSwitchOpen = TMEJSONObject.optStringToInt(configKey, ANDROID_NOTCH_ADAPTER_SWITCH, 1) == 1;
            }
            if (configKey.has(PLAYER_LOG_SWITCH)) {
                Globals.mGlobalConfig.playerLogSwitchOpen = TMEJSONObject.optStringToInt(configKey, PLAYER_LOG_SWITCH, 0) == 1;
            }
            if (configKey.has(LOG_SWITCH)) {
                Globals.mGlobalConfig.logSwitch = TMEJSONObject.optStringToInt(configKey, LOG_SWITCH, 0) == 1;
            }
            if (configKey.has(POPUP_WINDOW_SWITCH)) {
                Globals.mGlobalConfig.popupWindowSwitchOpen = TMEJSONObject.optStringToInt(configKey, POPUP_WINDOW_SWITCH, 0) == 1;
            }
            if (configKey.has(DANMU_SWITCH)) {
                Globals.mGlobalConfig.danmuVisible = TMEJSONObject.optStringToInt(configKey, DANMU_SWITCH, 0) == 1;
            }
            if (configKey.has(CHAT_SWITCH)) {
                Globals.mGlobalConfig.chatSwitchOpen = TMEJSONObject.optStringToInt(configKey, CHAT_SWITCH, 0) == 1;
            }
            if (configKey.has(TV_SWITCH)) {
                Globals.mGlobalConfig.tvSwitchOpen = TMEJSONObject.optStringToInt(configKey, TV_SWITCH, 0) == 1;
            }
            if (configKey.has(PLAYER_DISABLED)) {
                Globals.mGlobalConfig.playerDisable = TMEJSONObject.optStringToInt(configKey, PLAYER_DISABLED, 0) == 1;
            }
            if (configKey.has(REWARD_SWITCH)) {
                Globals.mGlobalConfig.rewardSwitchOpen = TMEJSONObject.optStringToInt(configKey, REWARD_SWITCH, 0) == 1;
            }

            // optString gives an empty string when the key is absent, which skips the block and
            // keeps the old tab list.
            final String tvTabList = configKey.optString(TV_TAB_LIST);
            if (!TextUtils.isEmpty(tvTabList)) {
                try {
                    // The constructor throws on malformed text before clear runs, so a bad value
                    // leaves the old list intact. A valid array replaces the whole list.
                    JSONArray jsonArray = new JSONArray(tvTabList);
                    Globals.mGlobalConfig.tvTabInfoList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                        Globals.mGlobalConfig.tvTabInfoList.add(TVTabInfo.parse(jsonObject1));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        TMELog.i("GlobalConfig parse:" + Globals.getGlobalConfigSafe().toString());
        return Globals.mGlobalConfig;
    }
}

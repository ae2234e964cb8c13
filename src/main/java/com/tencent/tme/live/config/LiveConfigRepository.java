/*
 * Fetches live-room configuration, stream info, operation messages, match schedules and room lists
 * through HttpProxy, and turns the JSON replies into bean objects. Each request method sends a
 * JSON payload under a named event. Most of them pass the reply to a public handle method, so
 * those handlers can also be fed a status and response directly. Config replies are merged into
 * the shared GlobalState.liveInfo object, so keys missing from a reply keep their earlier values.
 * Results reach callers through SingleCallback or PairCallback, or as EventBus posts and
 * CommonUtils notifications.
 */
package com.tencent.tme.live.config;

import android.text.TextUtils;

import com.tencent.protocol.tme.broadcastMsg.OperationMsg;
import com.tencent.tme.biz.repo.model.ScoreBoard;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.popup.ConfigLoader;
import com.tencent.tme.live.http.HttpProxy;
import com.tencent.tme.live.event.EventBus;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.bean.GlobalConfig;
import com.tencent.tme.live.bean.HotWord;
import com.tencent.tme.live.bean.MatchSchedule;
import com.tencent.tme.live.bean.OperationInfo;
import com.tencent.tme.live.bean.RoomList;
import com.tencent.tme.live.bean.TvTabInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields of its own. All state it reads or writes lives in
 * GlobalState.
 */
public class LiveConfigRepository {

    /**
     * Callback with a second untyped value. The schedule handler passes a Boolean read from
     * "is_last_page" here, and the stream request passes the second element of the parsed array.
     */
    public interface PairCallback<T> {
        void onResult(T result, Object extra);
    }

/**
 * Callback with one result. Config handlers pass null when a request fails, so implementations
 * must accept null.
 */
public interface SingleCallback<T> {
    void onResult(T result);
}

    /**
     * Refreshes only the entrance switches and the H5 data URL, not the full config. The handler
     * writes only the fields whose keys come back, so all other GlobalConfig fields keep their
     * earlier values.
     */
    public static void requestEnterLiveConfig() {
        JSONArray configArray = new JSONArray();
        configArray.put("score_board"); //是否展示比赛状态
        configArray.put("reward_switch");   //是否展示竞猜旁观入口
        configArray.put("question_switch"); //是否展示评测旁观入口
        configArray.put("web_enterance_switch");    //是否展示网页旁观入口
        configArray.put("real_time_data_switch");   //是否显示数据旁观入口
        configArray.put("h5_game_data_base_url");
        configArray.put("packet_enterance_switch"); //是否显示红包旁观入口

        // The lambda ignores the result, so "enterLiveConfigRefresh" is posted even when the
        // request failed and the result is null. Listeners should read GlobalState rather than
        // assume the values changed.
        requestConfig(configArray, result -> {
            // 进入单个直播间刷新一次配置
            CommonUtils.postEmptyNotification("enterLiveConfigRefresh");
        });
    }

    /**
     * Asks only for the hot-word list and the default entry danmu text. These are merged into the
     * existing GlobalState.liveInfo in the same way.
     */
    public static void requestEnterRoomConfig() {
        JSONArray configArray = new JSONArray();
        configArray.put("hot_word_list");   //热词条列表
        configArray.put("enter_room_wording");  //默认进房弹幕

        // The notification is posted whether or not parsing succeeded, because the result is not
        // checked.
        requestConfig(configArray, result -> {
            // 进入单个直播间刷新一次配置
            CommonUtils.postEmptyNotification("enterRoomConfigRefresh");
        });
    }

    /**
     * Full config load. It replaces the shared config with a fresh object first, then requests
     * every key that handleConfigResponse knows how to parse. The original init JSON is kept so it
     * can be logged once the log switch is known.
     */
    public static void requestGlobalConfig(String initJsonOriginal, SingleCallback<GlobalConfig> callback) {
        // Reset happens before the request. Any key the server leaves out therefore falls back to
        // the GlobalConfig defaults, not to values from an earlier session.
        GlobalState.liveInfo = new GlobalConfig();
        JSONArray configArray = new JSONArray();
        configArray.put("enter_room_wording"); //默认进房弹幕
        configArray.put("score_board"); //赛程动态
        configArray.put("hot_word_list");   //热词
        configArray.put("user_duration_timer"); //轮训拉取
        configArray.put("open_tab");    //默认打开tab位置
        configArray.put("tv_tab_list"); //TV列表
        configArray.put("chat_cd"); //房间聊天CD时间
        configArray.put("android_notch_adapter_switch");    //是否开启UI适配
        configArray.put("player_log_switch");
        configArray.put("log_switch");  //开启日志
        configArray.put("danmu_switch");    //弹幕开关  true 显示，false 隐藏
        configArray.put("chat_switch"); //聊天开关  true 显示，false 隐藏
        configArray.put("tv_switch");   //TV开关
        configArray.put("popup_window_switch"); //弹窗配置
        configArray.put("player_disabled");
        configArray.put("max_message_count");
        configArray.put("reward_switch");   //竞猜入口
        configArray.put("popup_report_interval");   //弹窗上报间隔
        configArray.put("redpacket_timer_interval");
        configArray.put("popup_cfg_update_interval");   //弹窗配置拉取间隔
        configArray.put("question_switch"); //评测入口 true 显示 false 隐藏
        configArray.put("web_enterance_switch"); //web 旁观入口 true 显示 false 隐藏
        configArray.put("packet_enterance_switch"); //红包入口 true 显示 false 隐藏
        configArray.put("real_time_data_switch"); //数据入口 true 显示 false 隐藏
        configArray.put("h5_game_data_base_url");
        configArray.put("poptv_player_click");
        // Every key parsed in handleConfigResponse is listed here. A key added to the parser but
        // not to this list will only be filled by the smaller requests that name it.
        requestConfig(configArray, result -> {
            handleInitCallback(callback, initJsonOriginal, result);
        });
    }

    /**
     * Finishes the full-config load. It hands the result to the caller, then applies side effects
     * that depend on the new values: a refresh notification, popup config loading and log setup.
     */
    public static void handleInitCallback(SingleCallback<GlobalConfig> callback, String initJsonOriginal, GlobalConfig result) {
        // The caller is notified before the null check, so it also hears about failures, as a null
        // result.
        if (callback != null) {
            callback.onResult(result);
        }

        // On a failed request there is nothing to apply, and logging keeps its earlier settings.
        if (result == null) {
            return;
        }

        // Report initConfigRefresh
        CommonUtils.postEmptyNotification("initConfigRefresh");

        // Load popup config if needed
        if (result.popupWindowSwitchOpen) {
            // Popup config is loaded only when "popup_window_switch" parsed to 1. With the switch
            // off, nothing is loaded here.
            ConfigLoader.load(new PopupConfigCallback());
        }

        boolean isLogSwitchOpen = result.logSwitch;

        // Setup logging
        String gameId = GlobalState.getGameBean().gameid;
        if (GlobalState.getAppContext() != null) {
            String logDir = CommonUtils.getLogDirPath(GlobalState.getAppContext(), gameId);
            if (!TextUtils.isEmpty(logDir)) {
                Log2.fileLogEnabled = isLogSwitchOpen;
                Log2.logDirectory = logDir;
            }
        }

        // Applied outside the context check, so console logging follows the server switch even
        // without a context.
        Log2.setEnabled(isLogSwitchOpen);

        // Logged after enabling, so the init JSON is written only when the server turned logging
        // on.
        if (result.logSwitch) {
            Log2.info("gameInitJson:" + initJsonOriginal);
        }
    }

    /**
     * Sends the requested keys together with the current room id and adult status from
     * GlobalState. GlobalState's room info and game bean must therefore be set before any config
     * request.
     */
    public static void requestConfig(JSONArray configKeys, SingleCallback<GlobalConfig> callback) {

        JSONObject payload = new JSONObject();
        try {
            payload.put("config_key", configKeys);
            payload.put("roomid", GlobalState.getRoomInfo().roomId);
            payload.put("adult_status", GlobalState.getGameBean().adultStatus);
            // The reply goes straight to handleConfigResponse, which always calls the callback,
            // with the config or with null.
            HttpProxy.request("getConfig", payload, new HttpProxy.Callback() {
                @Override
                public void onResult(int status, String eventType, JSONObject response) {
                    handleConfigResponse(callback, status, eventType, response);
                }
            });
        } catch (JSONException e) {
            // Payload building failed, so no request is sent. The callback gets null so callers
            // are not left waiting.
            e.printStackTrace();
            // On error, call callback with null
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }

    /**
     * Parses a getConfig reply into the shared GlobalState.liveInfo. Each block runs only when its
     * key is present. Numeric values arrive as strings and are parsed with a default used when the
     * string is empty or not an integer. Switch keys count as open only when the parsed value
     * equals 1.
     */
    public static void handleConfigResponse(SingleCallback<GlobalConfig> callback, int status, String eventType, JSONObject response) {
        Log2.infoTagged("TMEHttpRepos", "getConfig:" + response);

        // Stays null unless the status is 200. Any other status makes the callback receive null
        // and leaves GlobalState untouched.
        GlobalConfig liveInfo = null;

        if (status == 200) {
            // Guards against a request that was not started by requestGlobalConfig arriving before
            // any config object exists.
            if (GlobalState.liveInfo == null) {
                GlobalState.liveInfo = new GlobalConfig();
            }

            GlobalState.getLiveInfo().result = response.optInt("result");
            // Set on every 200 reply, even when "data" or "config_key" is missing.
            GlobalState.getLiveInfo().enabled = true;

            JSONObject data = response.optJSONObject("data");
            JSONObject configKey = null;

            if (data != null) {
                // An empty string means the reply had no "roomid".
                GlobalState.getLiveInfo().configRoomId = data.optString("roomid", "");
                configKey = data.optJSONObject("config_key");
            }

            if(configKey != null) {
                // Raw config JSON is kept before field parsing, so it reflects exactly what the
                // server sent.
                GlobalState.getLiveInfo().configInfo = configKey.toString();

                // Read with optString, so a non-string value is stored as its string form.
                if (configKey.has("enter_room_wording")) {
                    GlobalState.getLiveInfo().enterRoomWording = configKey.optString("enter_room_wording");
                }

                // Parsing of the score board string is left to ScoreBoard.parse.
                if (configKey.has("score_board")) {
                    GlobalConfig config = GlobalState.getLiveInfo();
                    String scoreBoardStr = configKey.optString("score_board");
                    config.scoreBoard = ScoreBoard.parse(scoreBoardStr);
                }

                // Always replaces the whole list when the key is present. An empty string gives an
                // empty list, because splitting "" yields one entry without "::", and that entry
                // is skipped.
                if (configKey.has("hot_word_list")) {
                    GlobalConfig config = GlobalState.getLiveInfo();
                    String hotWordStr = configKey.optString("hot_word_list");
                    ArrayList<HotWord> hotWords = new ArrayList<>();
                    if (hotWordStr != null) {
                        // entries are "id::word", separated by ";;"
                        String[] entries = hotWordStr.split(";;");
                        for (String entry : entries) {
                            String[] parts = entry.split("::");
                            // Entries without "::" are dropped silently.
                            if (parts.length > 1) {
                                try {
                                    int wordId = Integer.parseInt(parts[0]);
                                    String word = parts[1];
                                    hotWords.add(new HotWord(wordId, word));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    config.hotWordList = hotWords;
                }

                // Defaults to 10 only when the key is present but empty or not an integer, for
                // example "" or "ten" gives 10. If the key is absent, the earlier value is kept.
                if (configKey.has("user_duration_timer")) {
                    String timerStr = configKey.optString("user_duration_timer");
                    int timerValue = 10;
                    if (!TextUtils.isEmpty(timerStr)) {
                        try {
                            timerValue = Integer.parseInt(timerStr);
                        } catch (NumberFormatException ignore) {
                        }
                    }

                    GlobalState.getLiveInfo().userDurationTimer = timerValue;
                }

                // The popup report interval is stored in roomDurationTimer, with the same
                // default-10 fallback for empty or bad input.
                if (configKey.has("popup_report_interval")) {
                    String reportIntervalStr = configKey.optString("popup_report_interval");
                    int reportInterval = 10;
                    if (!TextUtils.isEmpty(reportIntervalStr)) {
                        try {
                            reportInterval = Integer.parseInt(reportIntervalStr);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    GlobalState.getLiveInfo().roomDurationTimer = reportInterval;
                }

                // The popup config update interval is stored in tipTimer. Empty or non-integer
                // input gives 10.
                if (configKey.has("popup_cfg_update_interval")) {
                    String cfgUpdateIntervalStr = configKey.optString("popup_cfg_update_interval");
                    int cfgUpdateInterval = 10;
                    if (!TextUtils.isEmpty(cfgUpdateIntervalStr)) {
                        try {
                            cfgUpdateInterval = Integer.parseInt(cfgUpdateIntervalStr);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    GlobalState.getLiveInfo().tipTimer = cfgUpdateInterval;
                }

                // The red packet timer interval is stored in cacheTimeout. Its fallback is 60, not
                // 10.
                if (configKey.has("redpacket_timer_interval")) {
                    String cacheTimeoutStr = configKey.optString("redpacket_timer_interval");
                    int cacheTimeout = 60;
                    if (!TextUtils.isEmpty(cacheTimeoutStr)) {
                        try {
                            cacheTimeout = Integer.parseInt(cacheTimeoutStr);
                        } catch (NumberFormatException ignore) {
                        }
                    }
                    GlobalState.getLiveInfo().cacheTimeout = cacheTimeout;
                }

                // Fallback tab index is 1 when the string is empty or not an integer.
                if (configKey.has("open_tab")) {
                    String openTabStr = configKey.optString("open_tab");
                    int openTab = 1;
                    if (!TextUtils.isEmpty(openTabStr)) {
                        try {
                            openTab = Integer.parseInt(openTabStr);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    GlobalState.getLiveInfo().openTab = openTab;
                }

                // Chat cooldown falls back to 3 for empty or bad input. A negative or zero number
                // is stored as sent.
                if (configKey.has("chat_cd")) {
                    String chatCdStr = configKey.optString("chat_cd");
                    int chatCd = 3;
                    if (!TextUtils.isEmpty(chatCdStr)) {
                        try {
                            chatCd = Integer.parseInt(chatCdStr);
                        } catch (NumberFormatException ignore) {
                        }
                    }
                    GlobalState.getLiveInfo().chatCd = chatCd;
                }

                // Fallback cap is 60 messages.
                if (configKey.has("max_message_count")) {
                    String maxMsgCountStr = configKey.optString("max_message_count");
                    int maxMsgCount = 60;
                    if (!TextUtils.isEmpty(maxMsgCountStr)) {
                        try {
                            maxMsgCount = Integer.parseInt(maxMsgCountStr);
                        } catch (NumberFormatException ignore) {
                        }
                    }
                    GlobalState.getLiveInfo().maxMessageCount = maxMsgCount;
                }

                // The only switch whose fallback is 1, so "" or "abc" turns notch adaptation on,
                // while "0" or "2" turns it off.
                if (configKey.has("android_notch_adapter_switch")) {
                    String notchSwitchStr = configKey.optString("android_notch_adapter_switch");
                    int notchSwitch = 1;
                    if (!TextUtils.isEmpty(notchSwitchStr)) {
                        try {
                            notchSwitch = Integer.parseInt(notchSwitchStr);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    GlobalState.getLiveInfo().notchAdapterSwitchOpen = (notchSwitch == 1);
                }

                // Switch pattern: "1" gives true, and everything else gives false, including "",
                // "true" and "2". "true" gives false because parseInt fails and the value stays 0.
                if (configKey.has("player_log_switch")) {
                    String playerLogSwitchStr = configKey.optString("player_log_switch");
                    int playerLogSwitch = 0;
                    if (!TextUtils.isEmpty(playerLogSwitchStr)) {
                        try {
                            playerLogSwitch = Integer.parseInt(playerLogSwitchStr);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    GlobalState.getLiveInfo().playerLogSwitchOpen = (playerLogSwitch == 1);
                }

                // This flag is what handleInitCallback uses to enable Log2 and file logging.
                if (configKey.has("log_switch")) {
                    String logSwitchStr = configKey.optString("log_switch");
                    int logSwitch = 0;
                    if (!TextUtils.isEmpty(logSwitchStr)) {
                        try {
                            logSwitch = Integer.parseInt(logSwitchStr);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    GlobalState.getLiveInfo().logSwitch = (logSwitch == 1);
                }

                // This flag decides in handleInitCallback whether popup config is loaded.
                if (configKey.has("popup_window_switch")) {
                    String popupWindowSwitchStr = configKey.optString("popup_window_switch");
                    int popupWindowSwitch = 0;
                    if (!TextUtils.isEmpty(popupWindowSwitchStr)) {
                        try {
                            popupWindowSwitch = Integer.parseInt(popupWindowSwitchStr);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    GlobalState.getLiveInfo().popupWindowSwitchOpen = (popupWindowSwitch == 1);
                }

                // "1" shows danmu. Any other value hides it.
                if (configKey.has("danmu_switch")) {
                    String danmuSwitchStr = configKey.optString("danmu_switch");
                    int danmuSwitch = 0;
                    if (!TextUtils.isEmpty(danmuSwitchStr)) {
                        try {
                            danmuSwitch = Integer.parseInt(danmuSwitchStr);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    GlobalState.getLiveInfo().danmuVisible = (danmuSwitch == 1);
                }

                if (configKey.has("chat_switch")) {
                    String chatSwitchStr = configKey.optString("chat_switch");
                    int chatSwitch = 0;
                    if (!TextUtils.isEmpty(chatSwitchStr)) {
                        try {
                            chatSwitch = Integer.parseInt(chatSwitchStr);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    GlobalState.getLiveInfo().chatSwitchOpen = (chatSwitch == 1);
                }

                if (configKey.has("tv_switch")) {
                    String tvSwitchStr = configKey.optString("tv_switch");
                    int tvSwitch = 0;
                    if (!TextUtils.isEmpty(tvSwitchStr)) {
                        try {
                            tvSwitch = Integer.parseInt(tvSwitchStr);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    GlobalState.getLiveInfo().tvSwitchOpen = (tvSwitch == 1);
                }

                // Unlike most switches, a value of 1 here disables something, the player, rather
                // than showing an entry.
                if (configKey.has("player_disabled")) {
                    String playerDisabledStr = configKey.optString("player_disabled");
                    int playerDisabled = 0;
                    if (!TextUtils.isEmpty(playerDisabledStr)) {
                        try {
                            playerDisabled = Integer.parseInt(playerDisabledStr);
                        } catch (NumberFormatException ignored) {

                        }
                    }
                    GlobalState.getLiveInfo().playerDisable = (playerDisabled == 1);
                }

                if (configKey.has("reward_switch")) {
                    String rewardSwitchStr = configKey.optString("reward_switch");
                    int rewardSwitch = 0;
                    if (!TextUtils.isEmpty(rewardSwitchStr)) {
                        try {
                            rewardSwitch = Integer.parseInt(rewardSwitchStr);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    GlobalState.getLiveInfo().rewardSwitchOpen = (rewardSwitch == 1);
                }
                // The "question_switch" value is stored in trackingSwitchOpen.
                if (configKey.has("question_switch")) {
                    String trackingSwitchStr = configKey.optString("question_switch");
                    int trackingSwitch = 0;
                    if (!TextUtils.isEmpty(trackingSwitchStr)) {
                        try {
                            trackingSwitch = Integer.parseInt(trackingSwitchStr);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    GlobalState.getLiveInfo().trackingSwitchOpen = (trackingSwitch == 1);
                }

                // The "web_enterance_switch" value is stored in debugSwitch.
                if (configKey.has("web_enterance_switch")) {
                    String debugSwitchStr = configKey.optString("web_enterance_switch");
                    int debugSwitch = 0;
                    if (!TextUtils.isEmpty(debugSwitchStr)) {
                        try {
                            debugSwitch = Integer.parseInt(debugSwitchStr);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    GlobalState.getLiveInfo().debugSwitch = (debugSwitch == 1);
                }

                // The "real_time_data_switch" value is stored in giftSwitchOpen.
                if (configKey.has("real_time_data_switch")) {
                    String giftSwitchStr = configKey.optString("real_time_data_switch");
                    int giftSwitch = 0;
                    if (!TextUtils.isEmpty(giftSwitchStr)) {
                        try {
                            giftSwitch = Integer.parseInt(giftSwitchStr);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    GlobalState.getLiveInfo().giftSwitchOpen = (giftSwitch == 1);
                }

                // Stored as sent, with no URL validation.
                if (configKey.has("h5_game_data_base_url")) {
                    GlobalState.getLiveInfo().gameDataWebBaseUrl = configKey.optString("h5_game_data_base_url");
                }

                // The "packet_enterance_switch" value is stored in adSwitchOpen.
                if (configKey.has("packet_enterance_switch")) {
                    String adSwitchStr = configKey.optString("packet_enterance_switch");
                    int adSwitch = 0;
                    if (!TextUtils.isEmpty(adSwitchStr)) {
                        try {
                            adSwitch = Integer.parseInt(adSwitchStr);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    GlobalState.getLiveInfo().adSwitchOpen = (adSwitch == 1);
                }

                // The "poptv_player_click" value is stored in voteSwitchOpen.
                if (configKey.has("poptv_player_click")) {
                    String voteSwitchStr = configKey.optString("poptv_player_click");
                    int voteSwitch = 0;
                    if (!TextUtils.isEmpty(voteSwitchStr)) {
                        try {
                            voteSwitch = Integer.parseInt(voteSwitchStr);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    GlobalState.getLiveInfo().voteSwitchOpen = (voteSwitch == 1);
                }

                // Unlike the keys above, this one is checked for emptiness rather than presence. A
                // missing or empty "tv_tab_list" therefore leaves the existing tab list unchanged.
                String tvTabListString = configKey.optString("tv_tab_list");
                if (!TextUtils.isEmpty(tvTabListString)) {
                    try {
                        // The string must itself be a JSON array. If it is not, the constructor
                        // throws before the clear, and the previous tabs survive.
                        JSONArray tvTabArray = new JSONArray(tvTabListString);
                        // The list is cleared before refilling so that repeated config replies do
                        // not stack duplicate tabs.
                        GlobalState.getLiveInfo().tvTabInfoList.clear();
                        for (int i = 0; i < tvTabArray.length(); i++) {
                            JSONObject jsonObject = tvTabArray.optJSONObject(i);
                            TvTabInfo tvTabInfo = TvTabInfo.parse(jsonObject);

                            GlobalState.getLiveInfo().tvTabInfoList.add(tvTabInfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            Log2.info("GlobalConfig parse:" + GlobalState.getLiveInfo().toString());
            // Returns the shared GlobalState object itself. Callers and GlobalState see the same
            // instance, so changes on one side show on the other.
            liveInfo = GlobalState.liveInfo;
        }
        // Always call callback with the result
        if (callback != null) {
            callback.onResult(liveInfo);
        }
    }

    /**
     * Asks for the stream choices of one room by its vid. The callback receives the parsed stream
     * list and the second parsed value as the extra.
     */
    public static void requestStreamInfo(final RoomList.RoomInfo roomInfo, final PairCallback<List<RoomList.StreamSelector>> callback) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("vid", roomInfo.vid);
            HttpProxy.request("getStreamInfo", payload, new HttpProxy.Callback() {
                @Override
                public void onResult(int status, String eventType, JSONObject response) {
                    // The callback is called only on this success path. A non-200 status, a null
                    // response or missing "data" produces no call at all.
                    if (status == 200 && response != null) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            // parseStreams returns a two-element array. Element 0 is the stream
                            // list, and element 1 is passed on untouched as the extra value.
                            Object[] parsed = ((RoomList.StreamSelector) null).parseStreams(roomInfo, data);
                            @SuppressWarnings("unchecked")
                            List<RoomList.StreamSelector> streams = (List<RoomList.StreamSelector>) parsed[0];
                            if (callback != null) {
                                callback.onResult(streams, parsed[1]);
                            }
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches operation messages for a room. Results are delivered only as EventBus posts, not
     * through a callback.
     */
    public static void requestOperationMsg(String roomId) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("roomid", roomId);
            HttpProxy.request("getOperationMsg", payload, new HttpProxy.Callback() {
                @Override
                public void onResult(int status, String eventType, JSONObject response) {
                    handleOperationMsgResponse(status, eventType, response);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each entry of "operation_msg" into an OperationInfo and posts it under an event name
     * chosen by its message type. Nothing is posted unless the status is 200 and "result" is 0.
     */
    public static void handleOperationMsgResponse(final int status, final String eventType, final JSONObject response) {
        if (status == 200 && response != null) {
            JSONObject data = response.optJSONObject("data");
            int result = response.optInt("result");

            // A missing "result" reads as 0 through optInt, so a 200 reply with data but no result
            // field is still processed.
            if (data != null && result == 0) {
                JSONArray msgArray = data.optJSONArray("operation_msg");
                if (msgArray != null) {
                    for (int i = 0; i < msgArray.length(); i++) {
                        JSONObject msgObj = msgArray.optJSONObject(i);
                        if (msgObj != null) {
                            OperationInfo operationInfo = new OperationInfo();
                            operationInfo.content = msgObj.optString("msg_content", "");
                            operationInfo.msgId = msgObj.optString("msgid", "");
                            // A missing "msg_type" becomes 0, and it is then compared with the
                            // protocol enum values below.
                            operationInfo.msgType = msgObj.optInt("msg_type");
                            operationInfo.duration = msgObj.optInt("duration");
                            operationInfo.roomId = msgObj.optString("roomid", "");
                            msgObj.optLong("start_time");
                            msgObj.optLong("end_time");
                            // Chat-room messages go to "operationChatMsg" and live messages go to
                            // "operationLiveMsg". Any other type is skipped without a post.
                            String eventName;
                            if (operationInfo.msgType == OperationMsg.MsgType.kMsgTypeChatRoom.getValue()) {
                                eventName = "operationChatMsg";
                            } else if (operationInfo.msgType == OperationMsg.MsgType.kMsgTypeLive.getValue()) {
                                eventName = "operationLiveMsg";
                            } else {
                                continue;
                            }
                            EventBus.getInstance().post(eventName, operationInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests one page of the match schedule by type and timestamp. The reply is parsed by
     * handleScheduleListResponse, which always calls the callback.
     */
    public static void requestScheduleList(int scheduleType, long timestamp, final PairCallback<List<MatchSchedule>> callback) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("type", scheduleType);
            payload.put("timestamp", timestamp);
            HttpProxy.request("getScheduleList", payload, new HttpProxy.Callback() {
                @Override
                public void onResult(int status, String eventType, JSONObject response) {
                    handleScheduleListResponse(callback, status, eventType, response);
                }
            });
        } catch (JSONException e) {
            // Payload building failed, so nothing is sent and the callback is never called.
            e.printStackTrace();
        }
    }

    /**
     * Builds a day, then season, then match and stage tree from the reply. The callback always
     * runs, with an empty list and false when the request failed or "data" was missing.
     */
    public static void handleScheduleListResponse(PairCallback<List<MatchSchedule>> callback, int status, String eventType, JSONObject response) {
        List<MatchSchedule> scheduleList = new ArrayList<>();
        boolean hasMore = false;

        if (status == 200 && response != null) {
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                // The extra value passed to the callback is whatever "is_last_page" holds. It
                // defaults to false when the field is missing.
                hasMore = data.optBoolean("is_last_page");
                scheduleList = new ArrayList<>();

                JSONArray dayList = data.optJSONArray("day_list");
                if (dayList != null) {
                    for (int i = 0; i < dayList.length(); i++) {
                        JSONObject dayObj = dayList.optJSONObject(i);
                        if (dayObj != null) {
                            MatchSchedule schedule = new MatchSchedule();
                            // One MatchSchedule per day, keyed by "date_timestamp", or 0 when that
                            // field is missing.
                            schedule.timestamp = dayObj.optLong("date_timestamp");

                            // When "season_list" is missing, groups stays at the MatchSchedule
                            // default rather than becoming an empty list.
                            JSONArray seasonList = dayObj.optJSONArray("season_list");
                            if (seasonList != null) {
                                ArrayList<MatchSchedule.MatchGroup> groups = new ArrayList<>();
                                for (int j = 0; j < seasonList.length(); j++) {
                                    JSONObject seasonObj = seasonList.optJSONObject(j);
                                    if (seasonObj != null) {
                                        MatchSchedule.MatchGroup group = new MatchSchedule.MatchGroup();
                                        group.groupId = seasonObj.optString("season_id", "");
                                        group.groupName = seasonObj.optString("season_info", "");

                                        JSONArray matchList = seasonObj.optJSONArray("match_list");
                                        // Matches and stages are read independently. A season can
                                        // have either one, both or neither, and the unset one
                                        // keeps its MatchGroup default.
                                        JSONArray stageList = seasonObj.optJSONArray("stage_list");

                                        if (matchList != null) {
                                            ArrayList<MatchSchedule.Match> matches = new ArrayList<>();
                                            for (int k = 0; k < matchList.length(); k++) {
                                                JSONObject matchObj = matchList.optJSONObject(k);
                                                if (matchObj != null) {
                                                    MatchSchedule.Match match = new MatchSchedule.Match();
                                                    // The match id comes from "schedule_id". This is the
                                                    // same id the stage tags list in "schedule_id_list",
                                                    // so tags can be tied back to matches.
                                                    match.matchId = matchObj.optString("schedule_id", "");

                                                    // Team A fills the left side and team B fills the
                                                    // right side, both for the team objects and for the
                                                    // scores below.
                                                    JSONObject teamA = matchObj.optJSONObject("teamA_info");
                                                    if (teamA != null) {
                                                        match.leftTeam = MatchSchedule.parseTeam(teamA);
                                                    }

                                                    JSONObject teamB = matchObj.optJSONObject("teamB_info");
                                                    if (teamB != null) {
                                                        match.rightTeam = MatchSchedule.parseTeam(teamB);
                                                    }

                                                    // Missing scores, time or status read as 0.
                                                    match.leftTeamScore = matchObj.optInt("teamA_score");
                                                    match.rightTeamScore = matchObj.optInt("teamB_score");
                                                    match.matchTime = matchObj.optLong("match_time");
                                                    match.status = matchObj.optInt("status");
                                                    matches.add(match);
                                                }
                                            }
                                            group.matches = matches;
                                        }

                                        if (stageList != null) {
                                            ArrayList<MatchSchedule.MatchTags> tags = new ArrayList<>();
                                            for (int l = 0; l < stageList.length(); l++) {
                                                JSONObject tagObj = stageList.optJSONObject(l);
                                                if (tagObj != null) {
                                                    MatchSchedule.MatchTags tag = new MatchSchedule.MatchTags();
                                                    tag.name = tagObj.optString("stage_info", "");

                                                    // Each tag keeps the ids as strings in server order.
                                                    // Duplicates are kept as sent.
                                                    JSONArray scheduleIdList = tagObj.optJSONArray("schedule_id_list");
                                                    if (scheduleIdList != null) {
                                                        ArrayList<String> values = new ArrayList<>();
                                                        for (int m = 0; m < scheduleIdList.length(); m++) {
                                                            values.add(scheduleIdList.optString(m));
                                                        }
                                                        tag.values = values;
                                                    }
                                                    tags.add(tag);
                                                }
                                            }
                                            group.tags = tags;
                                        }
                                        groups.add(group);
                                    }
                                }
                                schedule.groups = groups;
                            }
                            scheduleList.add(schedule);
                        }
                    }
                }
            }
        }

        if (callback != null) {
            callback.onResult(scheduleList, hasMore);
        }
    }

    /**
     * Requests the full room list with an empty payload. The reply goes to handleRoomsResponse,
     * which always calls the callback.
     */
    public static void requestRooms(SingleCallback<List<RoomList>> callback) {
        JSONObject payload = new JSONObject();
        HttpProxy.request("getRooms", payload, new HttpProxy.Callback() {
            @Override
            public void onResult(int status, String eventType, JSONObject response) {
                handleRoomsResponse(callback, status, eventType, response);
            }
        });
    }

    /**
     * Groups rooms into RoomList entries, one per room set. On failure the callback still gets a
     * list, which is empty.
     */
    public static void handleRoomsResponse(SingleCallback<List<RoomList>> callback, int status, String eventType, JSONObject response) {
        List<RoomList> roomListList = new ArrayList<>();

        if (status == 200 && response != null) {
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                JSONArray roomsetArray = data.optJSONArray("roomsets");

                roomListList = new ArrayList<>();

                if (roomsetArray != null) {
                    for (int i = 0; i < roomsetArray.length(); i++) {
                        JSONObject roomsetObj = roomsetArray.optJSONObject(i);
                        if (roomsetObj != null) {
                            RoomList roomList = new RoomList();

                            // Only the title is kept from the set. Priority and id are read but
                            // not stored, so their order in the reply is the only ordering.
                            roomList.title = roomsetObj.optString("roomset_title", "");
                            roomsetObj.optInt("roomset_priority");
                            roomsetObj.optString("roomset_id", "");

                            JSONArray roomsArray = roomsetObj.optJSONArray("rooms");
                            // rooms is assigned only for a non-empty array. A set with no rooms
                            // keeps its RoomList default instead of an empty list.
                            if (roomsArray != null && roomsArray.length() > 0) {
                                ArrayList<RoomList.RoomInfo> roomInfoList = new ArrayList<>();
                                for (int j = 0; j < roomsArray.length(); j++) {
                                    JSONObject roomObj = roomsArray.optJSONObject(j);
                                    if (roomObj != null) {
                                        RoomList.RoomInfo roomInfo = new RoomList.RoomInfo();
                                        roomInfo.roomTitle = roomObj.optString("room_title", "");
                                        roomInfo.roomType = roomObj.optInt("room_type");
                                        roomObj.optInt("priority");
                                        // vid is the key later sent by requestStreamInfo to look
                                        // up this room's streams.
                                        roomInfo.vid = roomObj.optString("vid", "");
                                        roomObj.optString("seasonid", "");
                                        roomInfo.roomId = roomObj.optString("roomid", "");
                                        // Missing member count reads as 0, and missing show type
                                        // reads as 1.
                                        roomInfo.onlineNum = roomObj.optInt("member_cnt", 0);
                                        roomInfo.showType = roomObj.optInt("show_type", 1);
                                        roomInfo.imageUrl =  roomObj.optString("image_url");
                                        roomInfoList.add(roomInfo);
                                    }
                                }
                                roomList.rooms = roomInfoList;
                            }
                            roomListList.add(roomList);
                        }
                    }
                }
            }
        }

        if (callback != null) {
            callback.onResult(roomListList);
        }
    }
}

/*
 * Holds the live room's server-driven configuration as public fields with defaults. A fresh
 * instance has every boolean switch off except notchAdapterSwitchOpen, the three ...Timer fields
 * at 10, and cacheTimeout at 60. Other classes read these fields directly; RedPacketInfo, for
 * example, takes cacheTimeout from the live info.
 */
package com.tencent.tme.live.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GlobalConfig {
    public int result = 0;
    public boolean enabled = false;
    public String message;
    public String enterRoomWording;
    public com.tencent.tme.biz.repo.model.ScoreBoard scoreBoard;

    /**
     * Null until assigned, unlike tvTabInfoList, which starts as an empty list; noticeList and
     * emojiList are null until assigned in the same way.
     */
    public List<HotWord> hotWordList;


    /**
     * WeightedItem orders by ascending weight, so sorting this list puts the lowest weight first.
     */
    public List<WeightedItem> noticeList;
    public int userDurationTimer = 10;
    public int roomDurationTimer = 10;
    public int tipTimer = 10;
    /**
     * In seconds: RedPacketInfo.fromNotify multiplies it by 1000 to get each packet's open time,
     * and falls back to 60 seconds only when the product is negative.
     */
    public int cacheTimeout = 60;
    // 顶部tab栏默认打开tab项
    public int openTab = 0;
    // 顶部tab栏tab项列表
    public List<TvTabInfo> tvTabInfoList = new ArrayList<>();
    public int chatCd = 3;

    public int maxMessageCount = 60;

    // 缺口兼容默认开启
    public boolean notchAdapterSwitchOpen = true;
    // 播放器日志开关
    public boolean playerLogSwitchOpen = false;
    // 日志上报开关
    public boolean logSwitch = false;
    // 弹窗总开关
    public boolean popupWindowSwitchOpen = false;
    // 弹幕开关
    public boolean danmuVisible = false;
    // 聊天开关
    public boolean chatSwitchOpen = false;
    // 电视剧开关
    public boolean tvSwitchOpen = false;
    // 播放器禁用开关
    public boolean playerDisable = false;
    // 积分开关
    public boolean rewardSwitchOpen = false;
    public boolean trackingSwitchOpen = false; // 默认false
    public boolean debugSwitch = false; // 默认false
    public boolean adSwitchOpen = false; // 默认false
    public boolean giftSwitchOpen = false; // 默认false
    public boolean voteSwitchOpen = false; // 默认false

    // 配置房间
    public String configRoomId = "";

    public String configInfo = "";

    /** Base URL of the in-match data pages (h5_game_data_base_url). */
    public String gameDataWebBaseUrl = "";

    /** The chat emojis, ordered, once EmojiResourceManager has loaded them. */
    public List<WeightedItem> emojiList;

    /** In-match data kept for the game-data tab; the live room page drops it when it closes. */
    public Map<String, String> gameDataCache;

    /**
     * Prints only part of the state. It leaves out enabled, message, noticeList,
     * roomDurationTimer, tipTimer, cacheTimeout, the tracking, debug, ad, gift and vote switches,
     * and the last three fields.
     */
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
}

/*
 * Stores per-user values in shared preferences through SPUtils, prefixing every key with the
 * current game identity. Values saved under one region, language, area, partition, channel and
 * openid are not visible under another. The same getter can therefore return different data after
 * the game bean changes. It covers game and TME identity tokens, live overlay settings, operation
 * notices and reward bookkeeping. Default values on read depend on which SPUtils overload each
 * getter calls.
 */
package com.tencent.tme.biz.common;

import com.tencent.tme.biz.tools.DateUtil;
import com.tencent.tme.biz.tools.SPUtils;

public class UserInfoPref {
    private static final String GAME_OPENID = "game_openid";
    private static final String TME_OPENID = "tme_openid";
    private static final String AUTH_KEY = "auth_key";
    private static final String AUTH_KEY_MD5 = "authkeymd5";
    private static final String TME_LTOKEN = "tme_ltoken";
    private static final String TME_RTOKEN = "tme_rtoken";

    //直播画中画相关
    private static final String LIVE_DANMU_SHOW = "live_danmu_show";
    private static final String LIVE_DANMU_SIZE = "live_danmu_size";
    private static final String LIVE_DANMU_SHOW_TYPE= "live_danmu_show_type";
    private static final String LIVE_DANMU_ALPHA= "live_danmu_alpha";
    private static final String LIVE_QUALITY = "live_quality";//直播清晰度

    //运营通知
    private static final String OPERATION_CHAT_NOTICE = "operation_chat_notice";
    private static final String OPERATION_LIVE_NOTICE = "operation_live_notice";
    private static final String REWARD_DATE = "reward_date";
    private static final String REWARD_COUNT_TIME = "reward_count_time";


    /**
     * Example: region "r1", language 2, area "a", partition "p", channel "c", openid "o" and key
     * tme_openid give "r1_2_a_p_c_o_tme_openid". %d needs an integer language, and a null field is
     * formatted as the text null.
     */
    private static String getFullKey(String key) {
        GameBean data = Globals.getGameBeanSafe();
        return String.format("%s_%d_%s_%s_%s_%s_%s",
                data.regionid, data.language, data.area,
                data.partition,data.channel, data.openid, key);
    }

    public static void saveGameOpenId(String openId) {
        SPUtils.saveString(getFullKey(GAME_OPENID), openId);
    }

    public static String getGameOpenId() {
        return SPUtils.getString(getFullKey(GAME_OPENID));
    }

    public static void saveTMEOpenId(String openId) {
        SPUtils.saveString(getFullKey(TME_OPENID), openId);
    }

    public static String getTMEOpenId() {
        return SPUtils.getString(getFullKey(TME_OPENID));
    }

    public static void saveAuthKey(String authKey) {
        SPUtils.saveString(getFullKey(AUTH_KEY), authKey);
    }

    public static String getAuthKey() {
        return SPUtils.getString(getFullKey(AUTH_KEY));
    }

    public static void saveTMELToken(String ltoken) {
        SPUtils.saveString(getFullKey(TME_LTOKEN), ltoken);
    }

    public static String getTMELToke() {
        return SPUtils.getString(getFullKey(TME_LTOKEN));
    }

    public static void saveAuthKeyMd5(String md5) {
        SPUtils.saveString(getFullKey(AUTH_KEY_MD5), md5);
    }

    public static String getAuthKeyMd5() {
        return SPUtils.getString(getFullKey(AUTH_KEY_MD5));
    }

    public static void saveTMERToken(String rtoken) {
        SPUtils.saveString(getFullKey(TME_RTOKEN), rtoken);
    }

    public static String getTMERToken() {
        return SPUtils.getString(getFullKey(TME_RTOKEN));
    }

    public static void saveLiveDanmuShow(boolean show) {
        SPUtils.saveBoolean(getFullKey(LIVE_DANMU_SHOW), show);
    }

    public static boolean getLiveDanmuShow() {
        return SPUtils.getBoolean(getFullKey(LIVE_DANMU_SHOW));
    }

    /**
     * This overload takes a caller default for when nothing is stored. The one-argument version
     * uses SPUtils' own default.
     */
    public static boolean getLiveDanmuShow(boolean def) {
        return SPUtils.getBoolean(getFullKey(LIVE_DANMU_SHOW), def);
    }

    public static void saveLiveDanmuSize(int size) {
        SPUtils.saveInt(getFullKey(LIVE_DANMU_SIZE), size);
    }

    public static int getLiveDanmuSize(int def) {
        // A negative default means SPUtils' own default is used. getLiveDanmuSize(-1) calls the
        // one-argument getInt, while getLiveDanmuSize(0) passes 0 as the fallback.
        return def > -1 ? SPUtils.getInt(getFullKey(LIVE_DANMU_SIZE), def) : SPUtils.getInt(getFullKey(LIVE_DANMU_SIZE));
    }

    public static void saveLiveDanmuShowType(int showType) {
        SPUtils.saveInt(getFullKey(LIVE_DANMU_SHOW_TYPE), showType);
    }

    public static int getLiveDanmuShowType(int  def) {
        // Same negative-default rule as getLiveDanmuSize.
        return def > -1 ? SPUtils.getInt(getFullKey(LIVE_DANMU_SHOW_TYPE), def) : SPUtils.getInt(getFullKey(LIVE_DANMU_SHOW_TYPE));
    }

    public static void saveLiveDanmuAlpha(int alpha) {
        SPUtils.saveInt(getFullKey(LIVE_DANMU_ALPHA), alpha);
    }

    public static int getLiveDanmuAlpha(int def) {
        // Same negative-default rule as getLiveDanmuSize.
        return def > -1 ? SPUtils.getInt(getFullKey(LIVE_DANMU_ALPHA), def) : SPUtils.getInt(getFullKey(LIVE_DANMU_ALPHA));
    }

    public static void saveLiveQuality(String quality) {
        SPUtils.saveString(getFullKey(LIVE_QUALITY), quality);
    }

    public static String getLiveQuality() {
        return SPUtils.getString(getFullKey(LIVE_QUALITY));
    }

    //运营通知
    public static void saveOperationChatNotice(String notice) {
        SPUtils.saveString(getFullKey(OPERATION_CHAT_NOTICE), notice);
    }

    public static boolean hasOperationChatNotice(String notice) {
        String saveNotice = SPUtils.getString(getFullKey(OPERATION_CHAT_NOTICE),"");
        // True only when the argument exactly equals the saved notice text. A null argument never
        // matches, because equals(null) is false.
        return null != saveNotice && saveNotice.equals(notice);
    }

    public static void saveOperationLiveNotice(String notice) {
        SPUtils.saveString(getFullKey(OPERATION_LIVE_NOTICE), notice);
    }

    public static boolean hasOperationLiveNotice(String notice) {
        String saveNotice = SPUtils.getString(getFullKey(OPERATION_LIVE_NOTICE), "");
        return null != saveNotice && saveNotice.equals(notice);
    }

    public static void saveRewardDate() {
        // Overwrites any earlier value with today's DateUtil.getCurrentYMD string. Compare it
        // against getRewardDate to tell whether the saved day is today.
        String date = DateUtil.getCurrentYMD();
        SPUtils.saveString(getFullKey(REWARD_DATE), date);
    }
    public static String getRewardDate() {
        // Passes an empty-string fallback, unlike the one-argument string getters above.
        return SPUtils.getString(getFullKey(REWARD_DATE),"");
    }

    public static void saveRewardCountTime(int time) {
        SPUtils.saveInt(getFullKey(REWARD_COUNT_TIME), time);
    }

    public static int getRewardCountTime() {
        // Passes 0 as the fallback when no count has been saved under this user's key.
        return SPUtils.getInt(getFullKey(REWARD_COUNT_TIME), 0);
    }

}

/*
 * Carries the game's login, identity and display settings that the live module reads, each field
 * starting at an empty, zero or false default. parseGameData fills an instance from a JSON string
 * and keeps the earlier values for keys that are absent. GlobalState holds the current instance
 * for other code to read. The language field also picks a MultiLang key, and toString gives a
 * one-line text dump.
 */
package com.tencent.tme.live.app;

import org.json.JSONObject;

public class GameBean {
    /**
     * 0 after a parse that read valid JSON and 999 after one that threw; parseGameData sets it on
     * every call.
     */
    public int code = 0;
    public String appid = "";
    public String token = "";
    public String channel = "";
    public String area = "";
    public String partition = "";
    public String openid = "";
    public String nikeName = "";
    public String gameVersion = "";
    public int userLevel = 0;
    public String gameObjName = "";
    public String gameMethod = "";
    public String unityVersion = "";
    public boolean isGameDebug = false;
    public String resourcePath = "";
    public int language = 0;
    public int liveType = 0;
    public int sourceType = 0;
    public String pfKey = "";
    public String pf = "";
    public String loginKit = "";
    public String platid = "";
    public String buglyid = "";
    public String regionid = "";
    public String roleid = "";
    public String gameid = "";
    public int status = 0;
    /**
     * The only string field with a non-empty default, so a bean that never saw an env key still
     * reports "1".
     */
    public String env = "1";

    /**
     * gameUid and extra have no default, so they stay null unless the JSON or an older bean
     * supplies them, because optString with a null fallback returns null for a missing key.
     */
    public String gameUid;

    public String extra;
    /**
     * parseGameData never sets buglyUrl, sessionKey, status, isTest or needReload; they keep
     * whatever other code assigns.
     */
    public String buglyUrl = "";
    public String sessionKey = "";

    public boolean isTest = false;
    public int adultStatus = 0;
    public String msdkUrlParam = "";
    /** When the game's own config file lacks a key, tme_config.json from the assets answers. */
    public boolean useDefaultConfig = true;
    public boolean needReload = false;

    /**
     * Reads the game's JSON (keys named as the fields; the engine's callback object and method
     * as gameCallObjName/gameCallObjMethod) over the values of old, or over defaults when old is
     * null. Bad JSON gives code 999.
     */
    public static GameBean parseGameData(GameBean old, String json) {
        // A non-null old bean is changed in place and returned, so anyone already holding that
        // instance sees the new values at once.
        GameBean bean = old != null ? old : new GameBean();
        try {
            // If the text is not valid JSON, this line throws before any field is touched, so
            // every value stays as it was and only code changes.
            JSONObject o = new JSONObject(json);
            // code is reset first, so a bean that failed an earlier parse reads as 0 again after a
            // good one.
            bean.code = 0;
            // Each optX call keeps the current value when its key is missing; for example
            // {"appid":"a1"} over an old bean changes appid only and leaves token and the rest
            // alone.
            bean.appid = o.optString("appid", bean.appid);
            bean.token = o.optString("token", bean.token);
            bean.channel = o.optString("channel", bean.channel);
            bean.area = o.optString("area", bean.area);
            bean.partition = o.optString("partition", bean.partition);
            bean.openid = o.optString("openid", bean.openid);
            bean.nikeName = o.optString("nikeName", bean.nikeName);
            bean.gameVersion = o.optString("gameVersion", bean.gameVersion);
            // optInt also falls back when a value can't be read as a number, so "userLevel":"x"
            // keeps the old level, while "7" becomes 7.
            bean.userLevel = o.optInt("userLevel", bean.userLevel);
            bean.gameObjName = o.optString("gameCallObjName", bean.gameObjName);
            bean.gameMethod = o.optString("gameCallObjMethod", bean.gameMethod);
            bean.unityVersion = o.optString("unityVersion", bean.unityVersion);
            bean.isGameDebug = o.optBoolean("isGameDebug", bean.isGameDebug);
            bean.resourcePath = o.optString("resourcePath", bean.resourcePath);
            bean.language = o.optInt("language", bean.language);
            bean.liveType = o.optInt("liveType", bean.liveType);
            bean.sourceType = o.optInt("sourceType", bean.sourceType);
            bean.pfKey = o.optString("pfKey", bean.pfKey);
            bean.pf = o.optString("pf", bean.pf);
            bean.loginKit = o.optString("loginKit", bean.loginKit);
            bean.platid = o.optString("platid", bean.platid);
            bean.buglyid = o.optString("buglyid", bean.buglyid);
            bean.regionid = o.optString("regionid", bean.regionid);
            bean.roleid = o.optString("roleid", bean.roleid);
            bean.gameid = o.optString("gameid", bean.gameid);
            bean.env = o.optString("env", bean.env);
            bean.gameUid = o.optString("gameUid", bean.gameUid);
            bean.extra = o.optString("extra", bean.extra);
            bean.adultStatus = o.optInt("adultStatus", bean.adultStatus);
            bean.msdkUrlParam = o.optString("msdkUrlParam", bean.msdkUrlParam);
            bean.useDefaultConfig = o.optBoolean("useDefaultConfig", bean.useDefaultConfig);
        } catch (Exception e) {
            e.printStackTrace();
            bean.code = 999;
        }
        return bean;
    }

    /** The key of this player's language in a MultiLang: its number, or "ALL" when unset. */
    public String getLanguageWithDefStr() {
        // For example, language 3 gives "3"; only 0 maps to the default key, and any other value,
        // negative ones included, is returned as its digits.
        return language == 0 ? getDefaultLangStr() : String.valueOf(language);
    }

    /**
     * A constant fallback key, returned whenever language is 0.
     */
    public String getDefaultLangStr() {
        return "ALL";
    }

    @Override
    public String toString() {
        // Omits status, sessionKey, isTest, adultStatus, msdkUrlParam, useDefaultConfig and
        // needReload.
        return "GameBean{" +
                "code=" + code +
                ", appid='" + appid + '\'' +
                ", token='" + token + '\'' +
                ", channel=" + channel +
                ", area='" + area + '\'' +
                ", partition='" + partition + '\'' +
                ", openid='" + openid + '\'' +
                ", nikeName='" + nikeName + '\'' +
                ", gameVersion='" + gameVersion + '\'' +
                ", userLevel=" + userLevel +
                ", gameObjName='" + gameObjName + '\'' +
                ", gameMethod='" + gameMethod + '\'' +
                ", unityVersion='" + unityVersion + '\'' +
                ", isGameDebug=" + isGameDebug +
                ", resourcePath='" + resourcePath + '\'' +
                ", language='" + language + '\'' +
                ", liveType=" + liveType +
                ", soureType=" + sourceType +
                ", pfKey=" + pfKey +
                ", pf=" + pf +
                ", login_kit=" + loginKit +
                ", platid=" + platid +
                ", buglyid=" + buglyid +
                ", regionid=" + regionid +
                ", roleid=" + roleid +
                ", gameUid=" + gameUid +
                ", extra=" + extra +
                ", gameid=" + gameid +
                ", buglyUrl=" + buglyUrl +
                ", env=" + env +
                '}';
    }
}

package com.tencent.tme.live.app;

import android.text.TextUtils;

import com.tencent.tme.biz.api.APIConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class GameBean {
    /**
     * Every String defaults to "" and not null, except gameUid and extra, so callers can compare
     * fields without null checks.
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
     * The only non-empty default; callers that never set env still get "1".
     */
    public String env = "1";

    public String gameUid;

    public String extra;
    public String buglyUrl = "";
    public String sessionKey = "";

    public boolean isTest = false;
    /**
     * Values missing from the game's own config/tme_config.json are taken from the bundled one.
     */
    public boolean useDefaultConfig = true;

    /**
     * Fills a bean from the game's JSON: each key named like a field sets it, and
     * gameCallObjName/gameCallObjMethod set gameObjName/gameMethod. An update keeps the fields of
     * the old bean that the JSON leaves out. code is 3 for an empty JSON and 5 for one that does not
     * parse, else 0.
     */
    public static GameBean parseGameData(GameBean old, String json) {
        GameBean bean = old != null ? old : new GameBean();
        bean.code = APIConstants._SUCCESS;
        if (TextUtils.isEmpty(json)) {
            bean.code = APIConstants._ERROR_PARAM_NULL;
            return bean;
        }
        try {
            JSONObject object = new JSONObject(json);
            for (Field field : GameBean.class.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !object.has(field.getName())) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == int.class) {
                    field.setInt(bean, object.getInt(field.getName()));
                } else if (type == boolean.class) {
                    field.setBoolean(bean, object.getBoolean(field.getName()));
                } else {
                    field.set(bean, object.getString(field.getName()));
                }
            }
            bean.gameObjName = object.optString("gameCallObjName", bean.gameObjName);
            bean.gameMethod = object.optString("gameCallObjMethod", bean.gameMethod);
        } catch (JSONException | IllegalAccessException e) {
            bean.code = APIConstants._ERROR_PARAM_PARSE_EXCEPTION;
        }
        return bean;
    }

    @Override
    public String toString() {
        // Includes token and sessionKey-adjacent fields such as token, so the output should not go
        // to shared logs.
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

package com.tencent.tme.live.app;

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

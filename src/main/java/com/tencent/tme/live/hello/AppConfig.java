package com.tencent.tme.live.hello;

import android.content.Context;

/**
 * Host configuration read by the network layer (HTTP signing, socket head, JS bridge). The host's
 * initialisation (biz.common.Initialization) fills it from the game JSON and tme_config.json.
 */
public class AppConfig {
    /**
     * MinaManager.unInit unregisters its network receiver from this context, when it is set.
     */
    public static Context context;
    public static boolean debugEnabled;

    /** Servers of the player's region: API, socket and report hosts. */
    public static String domainHttp = "";
    /**
     * Must be "host:port": MinaManager splits it at the last colon and parses the port.
     */
    public static String domainConn = "";
    public static String domainReport = "";

    /** First path segment of every API URL: the game's id on the live service. */
    public static String pathPrefix = "";
    public static String signKey = "";
    public static int sequence;
    /**
     * Sent as client_type in the socket auth request.
     */
    public static int clientType;
    public static int clientVersion;

    /**
     * Sent as game_openid in the socket auth request.
     */
    public static String openId = "";
    public static String channel = "";
    public static String partition = "";
    public static String area = "";
    public static String platId = "";
    public static String regionId = "";
    public static String gameId = "";
    public static String lang = "";
    public static String loginKit = "";
    public static String msdkUrlParam = "";
    public static String nickName = "";
    /** The game's sign-in token, exchanged for stoken by getTVToken. */
    public static String token = "";
    /** The live service's session token, sent as tme_stoken. */
    public static String stoken = "";
    public static String appId = "";
    public static String zoneId = "";
    public static String areaId = "";
    public static String roleId = "";
}

/*
 * Stores the game openid under a key scoped to the current app configuration. The key joins seven
 * values with underscores: the AppConfig app, zone, area, platform, partition and role ids, then
 * the given suffix.
 */
package com.tencent.tme.live.openid;

import com.tencent.tme.live.hello.AppConfig;
import com.tencent.tme.live.util3.CommonUtils;

import java.util.Locale;

public class LocalStorage {

    public static String buildOpenIdKey(String key) {
        return String.format(Locale.getDefault(), "%s_%s_%s_%s_%s_%s_%s",
                AppConfig.appId, AppConfig.zoneId, AppConfig.areaId, AppConfig.platId,
                AppConfig.partition, AppConfig.roleId, key);

    }

    public static void saveOpenId(String openId) {
        CommonUtils.putTicketString(buildOpenIdKey("game_openid"), openId);
    }
}

/*
 * Reads string settings from two JSON files: the bundled asset tme_config.json and
 * config/tme_config.json under the current game's resource path. Each file is parsed on first use
 * and kept in a static field. When loading or parsing fails, the field stays null and the next
 * lookup tries again. getDynamicValue reads the game file and, when that gives nothing and the
 * game bean enables defaults, falls back to the asset file. The host helpers build region and
 * language keys and name a generic key as the last fallback.
 */
package com.tencent.tme.live.chat2;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.log.Log2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.json.JSONObject;

public class GameConfigFileUtil {
    public static JSONObject defaultConfig;
    public static JSONObject dynamicConfig;

    public static String getDefaultValue(String key) {
        if (GlobalState.getAppContext() == null) {
            return "";
        }

        Context context = GlobalState.getAppContext();
        if (defaultConfig == null) {
            try {
                InputStream inputStream = GameConfigFileUtil.openConfigStream(context, true);
                if (null != inputStream) {
                    String jsonStr = readStream(inputStream);
                    if (!TextUtils.isEmpty(jsonStr)) {
                        defaultConfig = new JSONObject(jsonStr);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log2.logMessage(e.getMessage());
            }
        }
        // A missing config and a missing key both yield an empty string through optString.
        JSONObject json = defaultConfig != null ? defaultConfig : new JSONObject();
        String value = json.optString(key, "");

        Log2.debugTagged("GameConfigFileUtil", "getDefaultValue properties key:" + key + ",value:" + value);

        return value;
    }

    /**
     * Returns null when the game file or its resource path is absent. Opening the asset throws
     * IOException if the asset is missing, and both callers catch it.
     */
    public static InputStream openConfigStream(Context context, boolean isDefault) throws IOException {
        InputStream inputStream = null;
        if (isDefault) {
            inputStream = context.getAssets().open("tme_config.json");
        } else {
            boolean noResourcePath = GlobalState.gameBean == null || GlobalState.gameBean.resourcePath == null;
            File file = null;
            if (!noResourcePath) {
                File tempFile = new File(GlobalState.gameBean.resourcePath + "/config/tme_config.json");
                if (tempFile.exists()) {
                    file = tempFile;
                }
            }
            if (file != null) {
                inputStream = new FileInputStream(file);
            }
        }
        return inputStream;
    }

    /**
     * parentKey is looked up only in the asset file. For example, getOp("x", 1) tries op_x_1 in
     * the game file, then op_x_1 and finally op in the asset file.
     */
    public static String getDynamicValue(String key, String parentKey) {
        String value = "";
        Context context = GlobalState.getAppContext();
        if (context != null) {
            context = GlobalState.getAppContext();
            if (dynamicConfig == null) {
                try {
                    InputStream inputStream = GameConfigFileUtil.openConfigStream(context, false);
                    if (null != inputStream) {
                        String jsonStr = readStream(inputStream);
                        if (!TextUtils.isEmpty(jsonStr)) {
                            dynamicConfig = new JSONObject(jsonStr);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log2.logMessage(e.getMessage());
                }
            }

            JSONObject json = dynamicConfig != null ? dynamicConfig : new JSONObject();
            value = json.optString(key, "");

            Log2.debugTagged("GameConfigFileUtil", "getDynamicValue properties key:" + key + ",value:" + value);
        }
        // The fallback applies to any empty result, including a key that is present with an empty
        // string value.
        if (TextUtils.isEmpty(value) && GlobalState.getGameBean().useDefaultConfig) {
            value = GameConfigFileUtil.getDefaultValue(key);
            if (TextUtils.isEmpty(value)) {
                value = GameConfigFileUtil.getDefaultValue(parentKey);
            }
        }
        return value;
    }

    /**
     * Lines are joined without separators, which keeps JSON parsable because newlines in JSON are
     * only whitespace. A read error returns the text gathered so far.
     */
    public static String readStream(InputStream is) {
        StringBuilder buffer = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            String str;
            while ((str = reader.readLine()) != null) {
                buffer.append(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    public static String getConnValue(String connEnv, int connType) {
        // Locale.ROOT keeps the number in ASCII digits under any device locale. For example,
        // ("test", 1) gives conn_test_1, with conn as the fallback.
        String key = String.format(Locale.ROOT, "conn_%s_%d", connEnv, connType);
        return getDynamicValue(key, "conn");
    }

    /** Socket host of the region and language ("conn_<region>_<lang>", else "conn"). */
    public static String getConn(String regionId, int language) {
        return getConnValue(regionId, language);
    }

    /** API host of the region and language ("op_<region>_<lang>", else "op"). */
    public static String getOp(String regionId, int language) {
        return getDynamicValue(String.format(Locale.ROOT, "op_%s_%d", regionId, language), "op");
    }

    /** Report host of the region and language ("report_<region>_<lang>", else "report"). */
    public static String getReportUrl(String regionId, int language) {
        return getDynamicValue(String.format(Locale.ROOT, "report_%s_%d", regionId, language), "report");
    }

    /**
     * The same key is passed twice, so the fallback is the identical key in the asset file.
     */
    public static String getTMEGameId() {
        return getDynamicValue("tme_gameid", "tme_gameid");
    }

    public static String getDefaultKey() {
        return getDynamicValue("default_key", "default_key");
    }
}

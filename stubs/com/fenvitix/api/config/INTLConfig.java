// Stand-in for the SDK core's configuration: reads "KEY = VALUE" lines of assets/INTLConfig.ini
// (';' and '#' start comments, [sections] are ignored) from the game activity's assets.
package com.fenvitix.api.config;

import com.fenvitix.api.INTLSDK;
import com.fenvitix.foundation.INTLLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class INTLConfig {
    private static Map<String, String> sValues;

    private static synchronized Map<String, String> values() {
        if (sValues == null && INTLSDK.getActivity() != null) {
            sValues = new HashMap<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    INTLSDK.getActivity().getAssets().open("INTLConfig.ini"), "UTF-8"))) {
                String line;
                while ((line = in.readLine()) != null) {
                    line = line.trim();
                    int eq = line.indexOf('=');
                    if (eq > 0 && !line.startsWith(";") && !line.startsWith("#")) {
                        sValues.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                    }
                }
            } catch (Exception e) {
                INTLLog.e("read assets/INTLConfig.ini failed : " + e.getMessage());
            }
        }
        return sValues == null ? new HashMap<String, String>() : sValues;
    }

    public static String getConfig(String key, String defaultValue) {
        String value = values().get(key);
        return value == null ? defaultValue : value;
    }

    /** "1" or "true" (any case) is true. */
    public static boolean getConfig(String key, boolean defaultValue) {
        String value = values().get(key);
        return value == null ? defaultValue : value.equals("1") || value.equalsIgnoreCase("true");
    }

    public static String getTwitterUrl() {
        return getConfig("TWITTER_WEB_LOGIN_URL", "");
    }
}

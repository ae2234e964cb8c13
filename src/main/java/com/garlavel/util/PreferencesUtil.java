/*
 * Wraps one private SharedPreferences file, named after the package plus "_preferences", which
 * holds the extracted resource version string and a flag for whether extraction succeeded. Every
 * accessor opens the same file by name, so values written through any method can be read through
 * the others. Writes use apply(), which updates memory at once and saves to disk in the
 * background. Reads of unset keys return an empty string or false.
 */
package com.garlavel.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {
    private static final String TAG = "PreferencesUtils";

    public static String SP_KEY_RES_VERSION = "res_version";
    public static String SP_KEY_EXTRACT_SUCCESS = "extract_success";

    public static boolean isExtractSuccess(Context context) {
        return readBool(context, SP_KEY_EXTRACT_SUCCESS);
    }

    public static void writeExtractSuccess(Context context, boolean success) {
        writeBool(context, SP_KEY_EXTRACT_SUCCESS, success);
    }

    public static String getResVersion(Context context) {
        return readString(context, SP_KEY_RES_VERSION);
    }

    /**
     * Writes the same res_version key as writeResVersion, by building the editor inline.
     */
    public static void writeCache(Context context, String appVersion) {
        SharedPreferences mPreferences = context.getSharedPreferences(getPreferencesName(context),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(SP_KEY_RES_VERSION, appVersion);
        editor.apply();
    }

    /**
     * Removes every key, including the extraction flag, so isExtractSuccess returns false
     * afterwards.
     */
    public static void clearAllCache(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences(getPreferencesName(context),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.clear();
        editor.apply();
    }

    public static void writeResVersion(Context context, String appVersion) {
        writeString(context, SP_KEY_RES_VERSION, appVersion);
    }

    public static void writeString(Context context, String key, String value) {
        SharedPreferences mPreferences = context.getSharedPreferences(getPreferencesName(context),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String readString(Context context, String key) {
        SharedPreferences mPreferences = context.getSharedPreferences(getPreferencesName(context),
                Context.MODE_PRIVATE);
        return mPreferences.getString(key, "");
    }

    public static boolean readBool(Context context, String key) {
        SharedPreferences mPreferences = context.getSharedPreferences(getPreferencesName(context),
                Context.MODE_PRIVATE);
        return mPreferences.getBoolean(key, false);
    }

    public static void writeBool(Context context, String key, boolean value) {
        SharedPreferences mPreferences = context.getSharedPreferences(getPreferencesName(context),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    private static String getPreferencesName(Context context) {
        return context.getPackageName() + "_preferences";
    }

}

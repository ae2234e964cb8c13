/*
 * Static wrapper over one private SharedPreferences file, opened lazily from the Globals context
 * and then cached. While no context exists, getters return their defaults and setters do nothing.
 * Setters use apply, and the *NotMain variants additionally move the call onto ThreadPoolManager's
 * pool.
 */
package com.tencent.tme.biz.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tme.biz.common.Globals;

/**
 * <p>保存和获取轻量级数据的工具类</p>
 */
public class SPUtils {

    /**
     * Stays null, with opening retried on every call, until Globals provides a context; after that
     * the same instance is reused.
     */
    private static SharedPreferences mSharedPreferences;
    private static final String FILENAME = "tme_live_file";

    private static SharedPreferences getSP() {
        if (mSharedPreferences != null) {
            return mSharedPreferences;
        }
        if (Globals.getContext() == null) {
            return null;
        }
        mSharedPreferences = Globals.getContext().getSharedPreferences(
                FILENAME, Context.MODE_PRIVATE);
        return mSharedPreferences;
    }

    /**
     * The write happens only when the pool runs the task, so a read made right after this returns
     * may still see the old value.
     */
    public static void saveStringNotMain(final String key, final String vlaue) {
        ThreadPoolManager.getInstance()
                .executeRunnable(new Runnable() {
                    @Override
                    public void run() {
                        saveString(key, vlaue);
                    }
                });
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    /**
     * def is returned both when no context exists and when the key is absent. A key stored with a
     * different type makes SharedPreferences throw ClassCastException.
     */
    public static String getString(String key, String def) {
        if (getSP() != null) {
            return getSP().getString(key, def);
        }
        return def;
    }

    public static void saveString(String key, String vlaue) {
        if (getSP() != null) {
            // apply updates the in-memory map at once and writes to disk asynchronously, so it
            // does not block the caller.
            getSP().edit().putString(key, vlaue).apply();
        }
    }

    public static void saveIntNotMain(final String key, final int value) {
        ThreadPoolManager.getInstance().executeRunnable(
                new Runnable() {
                    @Override
                    public void run() {
                        saveInt(key, value);
                    }
                });
    }

    public static void saveInt(String key, int vlaue) {
        if (getSP() != null) {
            getSP().edit().putInt(key, vlaue).apply();
        }
    }

    /**
     * Missing key or no context yields 0.
     */
    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int def) {
        if (getSP() != null) {
            return getSP().getInt(key, def);
        }
        return def;
    }

    public static void saveLongNotMain(final String key, final long value) {
        ThreadPoolManager.getInstance().executeRunnable(
                new Runnable() {
                    @Override
                    public void run() {
                        saveLong(key, value);
                    }
                });
    }

    public static void saveLong(String key, long vlaue) {
        if (getSP() != null) {
            getSP().edit().putLong(key, vlaue).apply();
        }
    }

    public static long getLong(String key) {
        // Missing key or no context yields 0L.
        return getLong(key, 0);
    }

    public static long getLong(String key, long def) {
        if (getSP() != null) {
            return getSP().getLong(key, def);
        }
        return def;
    }

    public static void saveBooleanNotMain(final String key, final boolean value) {
        ThreadPoolManager.getInstance().executeRunnable(
                new Runnable() {
                    @Override
                    public void run() {
                        saveBoolean(key, value);
                    }
                });
    }

    public static void saveBoolean(String key, boolean vlaue) {
        if (getSP() != null) {
            getSP().edit().putBoolean(key, vlaue).apply();
        }
    }

    public static boolean getBoolean(String key) {
        // Missing key or no context yields false.
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean def) {
        if (getSP() != null) {
            return getSP().getBoolean(key, def);
        }
        return def;
    }

}

/*
 * Reads two feature switches from a settings file packed in the app's assets, and finds where an
 * installed asset pack's APK lives on disk. Both tasks use UnityPlayer.currentActivity as the
 * Context, and both switch checks report false below API 21.
 */
package com.tencent.ngame.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

public class AssetsPackManager {
    private static final String TAG = "AssetsPackManager";

    /**
     * This scans the file line by line and does not parse XML: the result is true when any line
     * contains both key and the case-sensitive word True, so key AAB also matches any other key
     * containing AAB. A missing or unreadable file gives false.
     */
    private static boolean getConfigKey(String key) {
        boolean result = false;
        InputStream inStream = null;
        BufferedReader bufferedReader = null;
        try {
            inStream = UnityPlayer.currentActivity.getAssets().open("bin/Data/settings.xml");
            bufferedReader = new BufferedReader(new InputStreamReader(inStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains(key) && line.contains("True")) {
                    result = true;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inStream != null) {
                    inStream.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return result;
    }

    public static boolean isUseAAB() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            DebugLog.d(TAG, "under LOLLIPOP alway return false");
            return false;
        }
        return getConfigKey("AAB");
    }

    public static boolean isDeliverysplitEnable() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            DebugLog.d(TAG, "under LOLLIPOP alway return false");
            return false;
        }
        return getConfigKey("deliverysplit_enable");
    }

    /**
     * Returns the base APK path below API 21 or when no splits are recorded, the split's path when
     * packName is installed as a split, and an empty string otherwise, including after any
     * Throwable.
     */
    public static String GetAssetPackLocation(String packName)
    {
        Context context = UnityPlayer.currentActivity;
        if(context == null){
            DebugLog.e(TAG, "Ccontext is null");
            return "";
        }

        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            if(info!=null){
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                    return info.applicationInfo.sourceDir;
                }else {
                    if(info.splitNames == null || info.applicationInfo.splitSourceDirs == null){
                        DebugLog.e(TAG, String.format("No splits present for package %s..", packName));
                        return info.applicationInfo.sourceDir;
                    }else {
                        // binarySearch expects splitNames in ascending order; splitNames and
                        // splitSourceDirs are read as parallel arrays, so the index found selects
                        // the matching path.
                        int index = Arrays.binarySearch(info.splitNames, packName);
                        if(index >= 0){
                            return info.applicationInfo.splitSourceDirs[index];
                        }else {
                            DebugLog.e(TAG, String.format("Asset Pack '%s' is not installed.", packName));
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        DebugLog.e(TAG, String.format("cannot found %s splits", packName));
        return "";
    }
}

/*
 * Holds process-wide static state: one saved Intent and one permission listener, and each setter
 * replaces the previous value. onRequestPermissionsResult passes a result on to that listener and
 * drops it while none is set.
 */
package com.tencent.ngame.utility;

import android.content.Intent;

public class SGameUtility {

    public interface PermissionListener {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Null until first set, and static, so it lasts until replaced.
     */
    private static Intent sSavedIntent;
    private static PermissionListener sPermissionListener;

    public static void setSavedIntent(Intent intent) {
        sSavedIntent = intent;
    }

    public static Intent getSavedIntent() {
        return sSavedIntent;
    }

    public static void setPermissionListener(PermissionListener listener) {
        sPermissionListener = listener;
    }

    // The game activity hands every permission result to the listener that asked for it.
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (sPermissionListener != null) {
            sPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

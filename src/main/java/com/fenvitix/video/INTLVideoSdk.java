package com.fenvitix.video;

import android.app.Activity;
import android.content.Intent;

import com.fenvitix.api.INTLSDK;
import com.fenvitix.foundation.Singleton;
import com.lorriria.video.sdk.IGmeVideoScreenRecordControl;

/**
 * Bridge between the SDK core and the video module: it gives the manager the activity the core
 * saved, keeps the manager the engine's native video module drives (the Singleton instance), and
 * hands the activity's results on to the manager and to the screen recorder.
 */
public class INTLVideoSdk {
    private static INTLVideoManager sVideoManager = null;

    /**
     * Returns whatever activity the SDK core holds at call time; nothing is cached here.
     */
    public static Activity getSavedActivity() {
        return INTLSDK.getActivity();
    }

    /**
     * Must run before any result arrives; until then both forwarding methods drop every result,
     * the recorder's included.
     */
    public static void setINTLVideoManager() {
        sVideoManager = Singleton.getSingleton(INTLVideoManager.class);
    }

    /**
     * Album picker results (request code 1) go to the manager, screen capture consent (100/101)
     * to the recorder; each ignores the other codes.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sVideoManager == null) {
            return;
        }
        sVideoManager.setActivityResult(requestCode, resultCode, data);
        // The recorder sees every result after the manager, with the activity the core holds at
        // that moment.
        IGmeVideoScreenRecordControl.setActivityResult(getSavedActivity(), requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (sVideoManager != null) {
            sVideoManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

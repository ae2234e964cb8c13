/*
 * Keeps the application's liveness flag true from creation until destruction. Each new intent is
 * saved in SGameUtility, and permission results go there after the superclass has handled them.
 */
package com.garlavel.allstar;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.ngame.utility.SGameUtility;

/**
 * The game activity that the launcher starts, with the extracted library folder in "SO_PATH".
 */
public class SGameRealActivity extends LifeCycleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NGameApplication.isGameActivityLive = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to the running activity is saved so the game can read the latest
        // one.
        SGameUtility.setSavedIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SGameUtility.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // The flag is cleared before super.onDestroy, so it is already false while the superclass
        // tears down.
        NGameApplication.isGameActivityLive = false;
        super.onDestroy();
    }
}

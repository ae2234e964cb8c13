package com.garlavel.allstar;

import android.app.Application;

/**
 * The flag is static, so every new process starts with it false.
 */
public class NGameApplication extends Application {

    // True while the game activity lives, so a second launch goes straight to it.
    public static boolean isGameActivityLive = false;
}

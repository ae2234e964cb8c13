/*
 * Hands out players; each getPlayer call builds a fresh IEGGPlayer.
 */
package com.tencent.tme.player;

import com.tencent.tme.player.control.IEGGPlayer;

public class TMEPlayerFactory {

    public static TMEPlayer getPlayer() {
        return new IEGGPlayer();
    }

    public static TMEVideoSDK getVideoSDK(){
        return null;
    }
}

/*
 * Single-method listener that receives each log line the player forwards.
 */
package com.tencent.tme.player;

public interface TMEVideoPlayLogCallback {
    public void onLog(String log);
}

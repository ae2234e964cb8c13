/*
 * Forwards each log line the TME player reports to Log2 when it is attached as the player's log
 * callback.
 */
package com.tencent.tme.live.player2;

import com.tencent.tme.live.log.Log2;
import com.tencent.tme.player.TMEVideoPlayLogCallback;

public class PlayerLogCallback implements TMEVideoPlayLogCallback {

    public PlayerLogCallback(SamplePlayer player) {
    }

    @Override
    public void onLog(String msg) {
        Log2.logMessage(msg);
    }
}

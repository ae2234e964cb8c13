package com.tencent.tme.live.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.tme.live.event.EventBus;
import com.tencent.tme.live.util2.NetworkUtil;

/**
 * Turns the system's broadcasts into the module's events: a connectivity change posts
 * "netStateChange" with the network type (1 mobile, 2 Wi-Fi, 3 none), the screen going off posts
 * "screenOff".
 */
public class ReceiverRegistry {
    public static ReceiverRegistry instance;

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // The screen-off event carries an empty string, not null.
                EventBus.getInstance().post("screenOff", "");
            } else {
                // Every action other than screen off is taken as a connectivity change.
                EventBus.getInstance().post("netStateChange", NetworkUtil.getNetworkType(context));
            }
        }
    };
}

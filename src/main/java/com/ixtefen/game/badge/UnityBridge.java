/*
 * Unity-callable static methods that forward to the shared BadgeController using Unity's current
 * activity and return its JSON result strings.
 */
package com.ixtefen.game.badge;

import com.unity3d.player.UnityPlayer;

public class UnityBridge {
    public static String setBadge(int count){
        return BadgeController.getInstance().setBadge(UnityPlayer.currentActivity,count);
    }

    public static String channelInfo(){
        return BadgeController.getInstance().getChannelInfo(UnityPlayer.currentActivity);
    }
}

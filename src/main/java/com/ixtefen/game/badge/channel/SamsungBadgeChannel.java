/*
 * Supports a device either by manufacturer name or through a DefaultBadgeChannel it creates
 * lazily, and sets the badge only through that default channel.
 */
package com.ixtefen.game.badge.channel;

import android.content.ComponentName;
import android.content.Context;

import com.ixtefen.game.badge.BadgeChannel;

import java.util.Arrays;
import java.util.List;

public class SamsungBadgeChannel extends BadgeChannel {

    /**
     * Built on first use by initDefaultChannel, with this channel's component.
     */
    private BadgeChannel defaultBadgeChannel;

    public SamsungBadgeChannel(ComponentName componentName) {
        super(componentName);
    }

    @Override
    public boolean changeBadge(Context context, int count)throws Exception {
        initDefaultChannel();
        // Returns true only when the default channel both supports the device and reports success;
        // a Samsung device whose default channel lacks support gets false.
        if (defaultBadgeChannel != null && defaultBadgeChannel.isSupportBadge(context)) {
            if (defaultBadgeChannel.changeBadge(context, count)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<String> getLauncherPackageName() {
        return Arrays.asList("com.sec.android.app.launcher", "com.sec.android.app.twlauncher");
    }

    @Override
    public boolean isSupportBadge(Context context) {
        initDefaultChannel();
        // A manufacturer match wins first; otherwise support depends on the default channel.
        if (!super.isSupportBadge(context)) {
            if (defaultBadgeChannel != null && defaultBadgeChannel.isSupportBadge(context)) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    private void initDefaultChannel(){
        if (defaultBadgeChannel == null) {
            defaultBadgeChannel = new DefaultBadgeChannel(componentName);
        }
    }

    @Override
    public String getChannelName() {
        return "samsung";
    }
}

package com.ixtefen.game.badge.channel;

import android.content.ComponentName;
import android.content.Context;

import com.ixtefen.game.badge.BadgeChannel;

import java.util.List;

import me.leolin.shortcutbadger.impl.ApexHomeBadger;

/**
 * Sends the Apex launcher's counter broadcast. The served ShortcutBadger badger makes the
 * launcher's own call; a failure throws.
 */
public class ApexBadgeChannel extends BadgeChannel {

    private final ApexHomeBadger badger = new ApexHomeBadger();

    public ApexBadgeChannel(ComponentName componentName) {
        super(componentName);
    }

    @Override
    public boolean changeBadge(Context context, int count)throws Exception {
        // The badger returns nothing, so success only means no exception was thrown.
        badger.executeBadge(context, componentName, count);
        return true;
    }

    @Override
    public List<String> getLauncherPackageName() {
        // The claimed launcher packages come straight from the badger.
        return badger.getSupportLaunchers();
    }

    @Override
    public String getChannelName() {
        return "apex";
    }
}

package com.ixtefen.game.badge.channel;

import android.content.ComponentName;
import android.content.Context;

import com.ixtefen.game.badge.BadgeChannel;

import java.util.List;

import me.leolin.shortcutbadger.impl.VivoHomeBadger;

/**
 * Sends the vivo launcher's notification-number broadcast. The served ShortcutBadger badger makes
 * the launcher's own call; a failure throws.
 */
public class VivoBadgeChannel extends BadgeChannel {

    private final VivoHomeBadger badger = new VivoHomeBadger();

    public VivoBadgeChannel(ComponentName componentName) {
        super(componentName);
    }

    @Override
    public boolean changeBadge(Context context, int count)throws Exception {
        badger.executeBadge(context, componentName, count);
        return true;
    }

    @Override
    public List<String> getLauncherPackageName() {
        return badger.getSupportLaunchers();
    }

    @Override
    public String getChannelName() {
        return "vivo";
    }
}

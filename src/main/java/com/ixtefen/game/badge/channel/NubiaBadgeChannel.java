package com.ixtefen.game.badge.channel;

import android.content.ComponentName;
import android.content.Context;

import com.ixtefen.game.badge.BadgeChannel;

import java.util.Collections;
import java.util.List;

import me.leolin.shortcutbadger.impl.ZTEHomeBadger;

/**
 * Nubia's launcher comes from ZTE's, so the count goes to the same unread-badge provider. The
 * served ShortcutBadger badger makes the launcher's own call; a failure throws.
 */
public class NubiaBadgeChannel extends BadgeChannel {

    private final ZTEHomeBadger badger = new ZTEHomeBadger();

    public NubiaBadgeChannel(ComponentName componentName) {
        super(componentName);
    }

    @Override
    public boolean changeBadge(Context context, int count)throws Exception {
        badger.executeBadge(context, componentName, count);
        return true;
    }

    @Override
    public List<String> getLauncherPackageName() {
        return Collections.singletonList("cn.nubia.launcher");
    }

    @Override
    public String getChannelName() {
        return "nubia";
    }
}

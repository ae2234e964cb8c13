package com.ixtefen.game.badge.channel;

import android.content.ComponentName;
import android.content.Context;

import com.ixtefen.game.badge.BadgeChannel;

import java.util.List;

import me.leolin.shortcutbadger.impl.XiaomiHomeBadger;

/**
 * Sets the MIUI message count, or sends its message-update broadcast. The served ShortcutBadger
 * badger makes the launcher's own call; a failure throws.
 */
public class XiaomiBadgeChannel extends BadgeChannel {

    private final XiaomiHomeBadger badger = new XiaomiHomeBadger();

    public XiaomiBadgeChannel(ComponentName componentName) {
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
        return "xiaomi";
    }
}

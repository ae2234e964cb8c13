package com.ixtefen.game.badge.channel;

import android.content.ComponentName;
import android.content.Context;

import com.ixtefen.game.badge.BadgeChannel;

import java.util.List;

import me.leolin.shortcutbadger.impl.HuaweiHomeBadger;

/**
 * Calls change_badge on the Huawei launcher's settings provider. The served ShortcutBadger badger
 * makes the launcher's own call; a failure throws.
 */
public class HuaweiBadgeChannel extends BadgeChannel {

    private final HuaweiHomeBadger badger = new HuaweiHomeBadger();

    public HuaweiBadgeChannel(ComponentName componentName) {
        super(componentName);
    }

    @Override
    public boolean changeBadge(Context context, int count)throws Exception {
        // True once executeBadge returns; a failed provider call surfaces as its exception.
        badger.executeBadge(context, componentName, count);
        return true;
    }

    @Override
    public List<String> getLauncherPackageName() {
        // The claimed launcher packages come from the badger.
        return badger.getSupportLaunchers();
    }

    @Override
    public String getChannelName() {
        return "huawei";
    }
}

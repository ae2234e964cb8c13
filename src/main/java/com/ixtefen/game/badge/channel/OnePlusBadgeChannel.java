package com.ixtefen.game.badge.channel;

import android.content.ComponentName;
import android.content.Context;

import com.ixtefen.game.badge.BadgeChannel;

import java.util.Collections;
import java.util.List;

import me.leolin.shortcutbadger.impl.OPPOHomeBader;

/**
 * OnePlus launchers run on OPPO's system, so the count goes the OPPO way. The served
 * ShortcutBadger badger makes the launcher's own call; a failure throws.
 */
public class OnePlusBadgeChannel extends BadgeChannel {

    private final OPPOHomeBader badger = new OPPOHomeBader();

    public OnePlusBadgeChannel(ComponentName componentName) {
        super(componentName);
    }

    @Override
    public boolean changeBadge(Context context, int count)throws Exception {
        badger.executeBadge(context, componentName, count);
        return true;
    }

    @Override
    public List<String> getLauncherPackageName() {
        return Collections.singletonList("net.oneplus.launcher");
    }

    @Override
    public String getChannelName() {
        return "oneplus";
    }
}

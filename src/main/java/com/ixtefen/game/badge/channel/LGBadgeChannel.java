package com.ixtefen.game.badge.channel;

import android.content.ComponentName;
import android.content.Context;

import com.ixtefen.game.badge.BadgeChannel;

import java.util.Arrays;
import java.util.List;

import me.leolin.shortcutbadger.impl.LGHomeBadger;

/**
 * Sends the badge broadcast to the LG launcher. LG devices report the manufacturer "LGE". The
 * served ShortcutBadger badger makes the launcher's own call; a failure throws.
 */
public class LGBadgeChannel extends BadgeChannel {

    private final LGHomeBadger badger = new LGHomeBadger();

    public LGBadgeChannel(ComponentName componentName) {
        super(componentName);
    }

    @Override
    public boolean changeBadge(Context context, int count)throws Exception {
        // True whenever executeBadge returns; its exception is the only failure signal.
        badger.executeBadge(context, componentName, count);
        return true;
    }

    @Override
    public List<String> getLauncherPackageName() {
        return badger.getSupportLaunchers();
    }

    @Override
    public List<String> manufacturerArray() {
        return Arrays.asList("lge");
    }

    @Override
    public String getChannelName() {
        return "lg";
    }
}

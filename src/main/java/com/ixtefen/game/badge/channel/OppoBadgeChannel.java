package com.ixtefen.game.badge.channel;

import android.content.ComponentName;
import android.content.Context;

import com.ixtefen.game.badge.BadgeChannel;

import java.util.Arrays;
import java.util.List;

import me.leolin.shortcutbadger.impl.OPPOHomeBader;

/**
 * Sends OPPO's unsettled-event broadcast, or calls its badge provider. Realme devices use the same
 * launcher. The served ShortcutBadger badger makes the launcher's own call; a failure throws.
 */
public class OppoBadgeChannel extends BadgeChannel {

    private final OPPOHomeBader badger = new OPPOHomeBader();

    public OppoBadgeChannel(ComponentName componentName) {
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
    public List<String> manufacturerArray() {
        return Arrays.asList("realme");
    }

    @Override
    public String getChannelName() {
        return "oppo";
    }
}

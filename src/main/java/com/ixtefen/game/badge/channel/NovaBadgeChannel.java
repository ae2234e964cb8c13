package com.ixtefen.game.badge.channel;

import android.content.ComponentName;
import android.content.Context;

import com.ixtefen.game.badge.BadgeChannel;

import java.util.List;

import me.leolin.shortcutbadger.impl.NovaHomeBadger;

/**
 * Inserts the count into Nova launcher's unread-count provider. The served ShortcutBadger badger
 * makes the launcher's own call; a failure throws.
 */
public class NovaBadgeChannel extends BadgeChannel {

    private final NovaHomeBadger badger = new NovaHomeBadger();

    public NovaBadgeChannel(ComponentName componentName) {
        super(componentName);
    }

    @Override
    public boolean changeBadge(Context context, int count)throws Exception {
        // True once executeBadge returns; a failed insert surfaces as the badger's exception.
        badger.executeBadge(context, componentName, count);
        return true;
    }

    @Override
    public List<String> getLauncherPackageName() {
        // The launchers this channel claims are the badger's list.
        return badger.getSupportLaunchers();
    }

    @Override
    public String getChannelName() {
        return "nova";
    }
}

/*
 * changeBadge puts the count and the package and class of the component given at construction on
 * an intent with the base class's default action. It sends that intent through the base class's
 * explicit sender. Support depends only on whether any receiver resolves for the action.
 */
package com.ixtefen.game.badge.channel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ixtefen.game.badge.BadgeChannel;

import java.util.Collections;
import java.util.List;

/**
 * Sends the generic BADGE_COUNT_UPDATE broadcast. It claims a device only when some launcher
 * declares a receiver for that broadcast, whatever the manufacturer.
 */
public class DefaultBadgeChannel extends BadgeChannel {

    public DefaultBadgeChannel(ComponentName componentName) {
        super(componentName);
    }

    @Override
    public boolean isSupportBadge(Context context) {
        // An empty resolve list means no receiver listens, so the channel declines.
        return !resolveBroadcast(context, new Intent(DEFAULT_INTENT_ACTION)).isEmpty();
    }

    @Override
    public boolean changeBadge(Context context, int count)throws Exception {
        Intent intent = new Intent(DEFAULT_INTENT_ACTION);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", componentName.getPackageName());
        intent.putExtra("badge_count_class_name", componentName.getClassName());
        // Sent explicitly through the base helper; the result is always true, and a send failure
        // can only show as an exception.
        sendDefaultIntentExplicitly(context, intent);
        return true;
    }

    @Override
    public List<String> getLauncherPackageName() {
        // No launcher package is named; support is decided by isSupportBadge instead.
        return Collections.emptyList();
    }

    @Override
    public String getChannelName() {
        return "default";
    }
}

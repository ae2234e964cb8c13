/*
 * Sets the badge with a single call to a badge content provider, passing the count in a Bundle.
 */
package com.ixtefen.game.badge.channel;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.ixtefen.game.badge.BadgeChannel;

import java.util.Collections;
import java.util.List;

public class ZukBadgeChannel extends BadgeChannel {

    private final Uri uri = Uri.parse("content://com.android.badge/badge");

    public ZukBadgeChannel(ComponentName componentName) {
        super(componentName);
    }

    @Override
    public boolean changeBadge(Context context, int count)throws Exception {
        Bundle extra = new Bundle();
        extra.putStringArrayList("app_shortcut_custom_id", null);
        extra.putInt("app_badge_count", count);
        // A non-null Bundle from the provider counts as success and null gives false; an exception
        // from call reaches the caller, and setBadge reports it as -10.
        Bundle result = context.getContentResolver().call(uri, "setAppBadgeCount", null, extra);
        return result != null;
    }

    @Override
    public List<String> getLauncherPackageName() {
        return Collections.singletonList("com.zui.launcher");
    }

    @Override
    public String getChannelName() {
        return "zuk";
    }
}

/*
 * changeBadge puts the package, the component's class and the count into a Bundle and calls the
 * provider's change_badge method. It reports success by whether a Bundle comes back. The channel
 * names a single launcher package.
 */
package com.ixtefen.game.badge.channel;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.ixtefen.game.badge.BadgeChannel;

import java.util.Collections;
import java.util.List;

/**
 * Calls change_badge on the Honor launcher's settings provider, the same call as Huawei's under
 * Honor's own authority.
 */
public class HonorBadgeChannel extends BadgeChannel {

    private final Uri uri = Uri.parse("content://com.hihonor.android.launcher.settings/badge/");

    public HonorBadgeChannel(ComponentName componentName) {
        super(componentName);
    }

    @Override
    public boolean changeBadge(Context context, int count)throws Exception {
        Bundle extra = new Bundle();
        // The package comes from the context but the class from the component, so the two match
        // only when the component belongs to this app.
        extra.putString("package", context.getPackageName());
        extra.putString("class", componentName.getClassName());
        extra.putInt("badgenumber", count);
        // If no provider holds this authority, ContentResolver.call throws, and the exception
        // leaves changeBadge through its throws clause.
        Bundle result = context.getContentResolver().call(uri, "change_badge", null, extra);
        // A null Bundle is taken as failure.
        return result != null;
    }

    @Override
    public List<String> getLauncherPackageName() {
        return Collections.singletonList("com.hihonor.android.launcher");
    }

    @Override
    public String getChannelName() {
        return "honor";
    }
}

/*
 * Sets the badge through two content providers. It first records the count in a Lenovo launcher
 * badge table, then asks a generic badge provider to set it. Only the second step decides the
 * result.
 */
package com.ixtefen.game.badge.channel;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.ixtefen.game.badge.BadgeChannel;

import java.util.Collections;
import java.util.List;

public class LenovoBadgeChannel extends BadgeChannel {

    private final Uri uri = Uri.parse("content://com.android.badge/badge");
    private final Uri lenovoBadgesUri = Uri.parse("content://com.lenovo.launcher.badge/lenovo_badges");

    public LenovoBadgeChannel(ComponentName componentName) {
        super(componentName);
    }

    @Override
    public boolean changeBadge(Context context, int count)throws Exception {
        // Query failures in this step are swallowed, but an exception from insert or update
        // escapes changeBadge.
        setLenovoBadge(context, count);
        {
            Bundle extra = new Bundle();
            extra.putStringArrayList("app_shortcut_custom_id", null);
            extra.putInt("app_badge_count", count);
            // Success means the provider returned a Bundle; a null result gives false, and an
            // exception from call propagates to the caller.
            Bundle result = context.getContentResolver().call(uri, "setAppBadgeCount", null, extra);
            return result != null;
        }
    }

    /**
     * Acts as an upsert keyed on package: a missing cursor or zero rows inserts a new row with the
     * count, and otherwise the existing row is updated; the cursor is closed in both branches.
     */
    private void setLenovoBadge(Context context, int count) {
        ContentValues cv = new ContentValues();
        Cursor cursor = null;
        try {
            cv.put("package", componentName.getPackageName());
            cv.put("class", componentName.getClassName());
            cv.put("badgecount", count);
            cv.put("extraData", "");
            cursor = query(context.getContentResolver(), lenovoBadgesUri, new String[]{"package", "class", "badgecount", "extraData"}
                    , "package=?", new String[]{context.getPackageName()}, null);
        } catch (Exception e) {
            return;
        }
        if (cursor == null || cursor.getCount() <= 0) {
            context.getContentResolver().insert(lenovoBadgesUri, cv);
            if (cursor != null) {
                cursor.close();
            }
        } else {
            if (cursor.moveToFirst()) {
                context.getContentResolver().update(lenovoBadgesUri, cv, "package=?", new String[]{context.getPackageName()});
            }
            cursor.close();
        }
    }

    @Override
    public List<String> getLauncherPackageName() {
        return Collections.singletonList("com.lenovo.launcher");
    }

    @Override
    public String getChannelName() {
        return "lenovo";
    }
}

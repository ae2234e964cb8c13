/*
 * Base type for per-vendor badge strategies: each subclass reports a channel name and launcher
 * packages and implements changeBadge. The base supplies manufacturer matching, a content-resolver
 * query hook and explicit broadcast delivery. The componentName given at construction is the
 * component that subclasses address when they write a badge.
 */
package com.ixtefen.game.badge;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class BadgeChannel {

    public static final String DEFAULT_INTENT_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

    /**
     * @param count 角标数
     * @return true:角标设置成功；false:角标设置失败
     */
    public abstract boolean changeBadge(Context context,int count)throws Exception;

    protected ComponentName componentName;

    public BadgeChannel(ComponentName componentName){
        this.componentName = componentName;
    }

    /**
     * Matches Build.MANUFACTURER against getChannelName case-insensitively, then against
     * manufacturerArray after lowercasing with Locale.ROOT, so list entries must be lowercase; for
     * example "LENOVO" matches channel "lenovo", and a null list leaves only the name check.
     */
    public boolean isSupportBadge(Context context) {
        if (Build.MANUFACTURER.equalsIgnoreCase(getChannelName())) {
            return true;
        }
        if (manufacturerArray() != null && manufacturerArray().contains(Build.MANUFACTURER.toLowerCase(Locale.ROOT))) {
            return true;
        }
        return false;
    }

    public abstract String getChannelName();

    protected Cursor query(ContentResolver contentResolver, Uri u, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return contentResolver.query(u, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * The default of null means no extra manufacturer aliases; subclasses may return lowercase
     * names.
     */
    public List<String> manufacturerArray() {
        return null;
    }

    public abstract List<String> getLauncherPackageName();

    protected List<ResolveInfo> resolveBroadcast(Context context, Intent intentToResolve) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intentToResolve, 0);
        // A null result from the package manager becomes an empty list, so callers can iterate and
        // test isEmpty without null checks.
        return receivers == null ? Collections.emptyList() : receivers;
    }


    protected void sendDefaultIntentExplicitly(Context context, Intent intent) {
        sendIntentExplicitly(context, intent);
    }

    /**
     * Sends one copy of the intent per resolved receiver, each pinned to that receiver's package;
     * when nothing resolves, the original intent is broadcast implicitly once.
     */
    protected void sendIntentExplicitly(Context context, Intent intent) {
        List<ResolveInfo> receivers = resolveBroadcast(context,intent);
        for (ResolveInfo resolveInfo : receivers) {
            final Intent broadcast = new Intent(intent);
            if (resolveInfo != null) {
                broadcast.setPackage(resolveInfo.activityInfo.packageName);
                context.sendBroadcast(broadcast);
            }
        }
        if(receivers.isEmpty()){
            context.sendBroadcast(intent);
        }
    }

}

/*
 * Stands in for a launcher's content provider at a chosen authority, so code under test can call
 * into it. call() records the method and extras of the latest call, then returns an empty Bundle
 * or null depending on answering. This lets tests check both the request that was sent and how a
 * refusal is handled. The query, insert, update and delete methods do nothing.
 */
package com.ixtefen.game.badge;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.Robolectric;

/** A launcher's badge provider: keeps the last call, and answers it when answering is set. */
public class LauncherBadgeProvider extends ContentProvider {

    public String method;
    public Bundle extras;
    /**
     * Defaults to true. Setting it to false makes call() return null, and the bridge test expects
     * that to be reported as code -1.
     */
    public boolean answering = true;

    public static LauncherBadgeProvider at(String authority) {
        // Robolectric creates the provider and attaches it under this authority, so resolver calls
        // to that authority reach the returned instance.
        return Robolectric.setupContentProvider(LauncherBadgeProvider.class, authority);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Only the most recent call is kept, because each call overwrites both fields.
        this.method = method;
        this.extras = extras;
        return answering ? new Bundle() : null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

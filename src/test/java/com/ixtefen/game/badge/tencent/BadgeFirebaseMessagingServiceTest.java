/*
 * Starts the messaging service with a push intent whose extra carries badge data. It then counts
 * the notifications posted and reads the badge number the faked launcher received. Each test
 * resets the cached badge channel and sets the manufacturer before the service runs, so the
 * provider channel is the one chosen.
 */
package com.ixtefen.game.badge.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;

import com.ixtefen.game.badge.LauncherBadgeProvider;
import com.ixtefen.game.badge.UnityBridgeTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class BadgeFirebaseMessagingServiceTest {

    private LauncherBadgeProvider launcher;

    @Before
    public void huaweiDevice() throws Exception {
        UnityBridgeTest.freshController();
        ShadowBuild.setManufacturer("HUAWEI");
        launcher = LauncherBadgeProvider.at("com.huawei.android.launcher.settings");
    }

    /** Delivers a notification message with the given push extra, as FCM starts the service. */
    private int deliver(String pushExtra) {
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT");
        push.putExtra("gcm.n.e", "1");
        push.putExtra("gcm.n.title", "Season event");
        push.putExtra("push_extra_json_str", pushExtra);
        // Calling create and then startCommand runs the service synchronously on the test thread,
        // so its effects are complete by the next line.
        Robolectric.buildService(BadgeFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The count covers every notification posted by the application so far, not only the ones
        // from this push.
        return shadowOf(manager).getAllNotifications().size();
    }

    @Test
    public void showTypeOneSetsTheBadgeAndSuppressesTheNotification() {
        // Here pushData is a string that itself holds JSON, escaped twice. The badge 4 still
        // reaches the launcher, and showType 1 leaves no notification.
        assertEquals(0, deliver("{\"pushData\":\"{\\\"badge\\\":\\\"4\\\",\\\"showType\\\":\\\"1\\\"}\"}"));
        assertEquals(4, launcher.extras.getInt("badgenumber"));
    }

    @Test
    public void showTypeTwoSetsTheBadgeAndKeepsTheNotification() {
        // pushData given as a nested object is accepted too. showType 2 sets badge 7 and keeps the
        // notification.
        assertEquals(1, deliver("{\"pushData\":{\"badge\":\"7\",\"showType\":\"2\"}}"));
        assertEquals(7, launcher.extras.getInt("badgenumber"));
    }

    @Test
    public void badJsonLeavesThePushAlone() {
        // With truncated JSON the notification is still shown and the launcher is never called, so
        // method stays null.
        assertEquals(1, deliver("{\"pushData\":"));
        assertNull(launcher.method);
    }
}

/*
 * Drives the badge bridge against faked launchers. The device manufacturer decides the channel,
 * which then either calls a launcher's content provider or sends a broadcast to a receiver that
 * handles the default badge action. Each result comes back as JSON text carrying a code and the
 * channel name. The chosen channel is cached in a static singleton, so every test first resets it
 * by reflection and then builds the game activity before calling the bridge.
 */
package com.ixtefen.game.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.garlavel.allstar.SGameRealActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

    private Activity game;

    /** A new process: no channel chosen yet. */
    public static void freshController() throws Exception {
        // The instance field is static, since it is set with a null target. Setting it to null
        // forces the next bridge call to choose a channel from the current device setup, not from
        // a previous test's setup.
        Field instance = BadgeController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void startGame() throws Exception {
        freshController();
        game = Robolectric.buildActivity(SGameRealActivity.class).setup().get();
    }

    @Test
    public void huaweiLauncherGetsTheCountThroughItsProvider() throws Exception {
        // The manufacturer must be set before the first bridge call, because the channel choice is
        // cached after that.
        ShadowBuild.setManufacturer("HUAWEI");
        LauncherBadgeProvider launcher = LauncherBadgeProvider.at("com.huawei.android.launcher.settings");

        JSONObject result = new JSONObject(UnityBridge.setBadge(5));
        assertEquals(0, result.getInt("code"));
        assertEquals("huawei", result.getString("channel"));
        assertEquals("change_badge", launcher.method);
        assertEquals(5, launcher.extras.getInt("badgenumber"));
        assertEquals(game.getPackageName(), launcher.extras.getString("package"));
        // The class extra names SGameActivity, not the SGameRealActivity that the test built.
        assertEquals("com.garlavel.allstar.SGameActivity", launcher.extras.getString("class"));

        JSONObject info = new JSONObject(UnityBridge.channelInfo());
        // channelInfo reports code 1000 rather than setBadge's 0, and it echoes the manufacturer
        // exactly as it was set.
        assertEquals(1000, info.getInt("code"));
        assertEquals("huawei", info.getString("channel"));
        assertEquals("HUAWEI", info.getString("manufacturer"));
    }

    @Test
    public void launcherThatAnswersNothingRefusesTheBadge() throws Exception {
        ShadowBuild.setManufacturer("HONOR");
        // The provider now answers null. The bridge still names the channel but reports code -1.
        LauncherBadgeProvider.at("com.hihonor.android.launcher.settings").answering = false;

        JSONObject result = new JSONObject(UnityBridge.setBadge(1));
        assertEquals(-1, result.getInt("code"));
        assertEquals("honor", result.getString("channel"));
    }

    @Test
    public void otherLaunchersGetTheGenericBroadcast() throws Exception {
        ComponentName receiver = new ComponentName("com.example.home", "com.example.home.BadgeReceiver");
        // With no manufacturer set, a receiver registered for the default badge action is what
        // makes the default channel available. The broadcast is expected to be aimed at that
        // receiver's package.
        shadowOf(game.getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(game.getPackageManager()).addIntentFilterForReceiver(receiver, new IntentFilter(BadgeChannel.DEFAULT_INTENT_ACTION));

        JSONObject result = new JSONObject(UnityBridge.setBadge(3));
        assertEquals(0, result.getInt("code"));
        assertEquals("default", result.getString("channel"));
        List<Intent> sent = shadowOf(game.getApplication()).getBroadcastIntents();
        // Taking the last broadcast keeps the check independent of any broadcasts sent earlier in
        // the test.
        Intent badge = sent.get(sent.size() - 1);
        assertEquals(BadgeChannel.DEFAULT_INTENT_ACTION, badge.getAction());
        assertEquals("com.example.home", badge.getPackage());
        assertEquals(3, badge.getIntExtra("badge_count", 0));
        assertEquals(game.getPackageName(), badge.getStringExtra("badge_count_package_name"));
    }

    @Test
    public void noChannelForAnUnknownDevice() throws Exception {
        // With neither a known manufacturer nor a matching receiver, the result has code -999, a
        // message and no channel key. opt returns null for the absent key.
        JSONObject result = new JSONObject(UnityBridge.setBadge(3));
        assertEquals(-999, result.getInt("code"));
        assertEquals("channel is null", result.getString("message"));
        assertNull(result.opt("channel"));
    }
}

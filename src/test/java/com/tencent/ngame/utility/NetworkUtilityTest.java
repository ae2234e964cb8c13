/*
 * Tests the network utility against the connectivity and telephony services of a running game
 * activity. Its static set-up flag and per-transport status are reset first. It covers the type
 * codes derived from the active network, the transport monitor that registers four callbacks and
 * pushes a combined bit mask to the engine on each change, the permission check that gates the
 * monitor, and the bit mask describing device network settings.
 */
package com.tencent.ngame.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.garlavel.allstar.SGameRealActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilityTest {

    private Activity game;
    private ConnectivityManager connectivity;
    private TelephonyManager telephony;

    @Before
    public void startGame() throws Exception {
        // statics of the app live as long as the process; each test is a new process
        Field init = NetworkUtility.class.getDeclaredField("mInit");
        init.setAccessible(true);
        // Clearing the flag lets startNetworkMonitor register its callbacks again in this test.
        init.setBoolean(null, false);
        Field status = NetworkUtility.class.getDeclaredField("mNetworkStatus");
        status.setAccessible(true);
        // Zeroes the per-transport flags so available events from an earlier run don't add into
        // the status sum.
        Arrays.fill((boolean[]) status.get(null), false);

        game = Robolectric.buildActivity(SGameRealActivity.class).setup().get();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE);
        connectivity = game.getSystemService(ConnectivityManager.class);
        telephony = game.getSystemService(TelephonyManager.class);
    }

    private void activeNetwork(int type, int subtype) {
        // Marks a connected network of the given type and subtype as active. The subtype matters
        // only for mobile networks here.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void networkTypeFollowsTheActiveNetwork() {
        activeNetwork(ConnectivityManager.TYPE_WIFI, 0);
        assertEquals(1, NetworkUtility.getNetworkType(game));
        // Wi-Fi gives 1 from getNetworkType but 4 from MNA, so the two methods use different
        // codes.
        assertEquals(4, NetworkUtility.MNA(game));

        activeNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR);
        // For 5G the network type is also set on the telephony service, and both methods then give
        // 7.
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_NR);
        assertEquals(7, NetworkUtility.getNetworkType(game));
        assertEquals(7, NetworkUtility.MNA(game));

        activeNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        // EDGE maps to 4 from getNetworkType and 1 from MNA.
        assertEquals(4, NetworkUtility.getNetworkType(game));
        assertEquals(1, NetworkUtility.MNA(game));
    }

    @Test
    public void noNetworkIsNotReachable() {
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, NetworkUtility.getNetworkType(game));
        assertEquals(0, NetworkUtility.MNA(game));
    }

    @Test
    public void monitorPushesEveryTransportChangeToTheEngine() {
        UnityPlayer.sentMessages.clear();
        NetworkUtility.startNetworkMonitor(game);
        List<ConnectivityManager.NetworkCallback> callbacks = new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks());
        // One callback per transport: cellular, Wi-Fi, Ethernet and VPN.
        assertEquals(4, callbacks.size());

        for (ConnectivityManager.NetworkCallback callback : callbacks) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        // cellular 1, Wi-Fi 2, Ethernet 8, VPN 16
        assertEquals(27, NetworkUtility.getNetworkStatus());
        String[] last = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
        assertEquals("NatviceCallbackUtilGameObject", last[0]);
        assertEquals("onNetworkStatus", last[1]);
        assertEquals("27", last[2]);
        // Each available event sends one message, so four callbacks give four messages, with the
        // full total in the last.
        assertEquals(4, UnityPlayer.sentMessages.size());

        for (ConnectivityManager.NetworkCallback callback : callbacks) {
            callback.onLost(ShadowNetwork.newInstance(1));
        }
        // Once every transport is lost, the last message carries 0.
        assertEquals("0", UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1)[2]);
    }

    @Test
    public void monitorNeedsTheNetworkPermissions() {
        shadowOf(game.getApplication()).denyPermissions(Manifest.permission.CHANGE_NETWORK_STATE);
        // Without CHANGE_NETWORK_STATE the check fails, and the monitor then registers nothing.
        assertFalse(NetworkUtility.checkManifestPermission(game));
        NetworkUtility.startNetworkMonitor(game);
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void deviceDetailHasABitForEachSetting() {
        shadowOf(telephony).setDataEnabled(true);
        game.getSystemService(WifiManager.class).setWifiEnabled(false);
        // Setting mobile_data_always_on to 1 supplies the 64 bit of the detail mask.
        Settings.Global.putInt(game.getContentResolver(), "mobile_data_always_on", 1);

        assertTrue(NetworkUtility.isMobileDataEnabled(game));
        // API 23+ 1, permissions 2, no SIM, data on 8, Wi-Fi off and not associated, data always on 64
        assertEquals(1 + 2 + 8 + 64, NetworkUtility.getDeviceNetworkDetail(game));
    }
}

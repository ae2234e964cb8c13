/*
 * Exercises the socket factory's per-socket network requests inside a running game activity. A
 * socket is created, or registered by descriptor, and a network request with transport types is
 * made for it. The test then drives the single registered network callback by hand. Binding and
 * transport checks succeed only while the requested network is available, and each change reaches
 * the socket's listener as onAvailable, onLost or onException. Network 7 carries the cellular
 * transport, so capability lookups have something to match.
 */
package com.tencent.lysine.aovnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;

import com.garlavel.allstar.SGameRealActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.IOException;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SocketFactoryTest.ShadowSocketDescriptor.class)
public class SocketFactoryTest {

    /** Android's libcore hands out a socket's descriptor; the JVM has none to give, so a file's stands in. */
    @Implements(ParcelFileDescriptor.class)
    public static class ShadowSocketDescriptor extends ShadowParcelFileDescriptor {
        @Implementation
        protected static ParcelFileDescriptor fromDatagramSocket(DatagramSocket socket) throws IOException {
            // Opening a temporary file read-write yields a real descriptor, so
            // createDatagramSocket can return a positive number.
            return ParcelFileDescriptor.open(File.createTempFile("udp", null), ParcelFileDescriptor.MODE_READ_WRITE);
        }

        @Implementation
        protected int detachFd() {
            // Returns the descriptor without giving it up, keeping the file open for the rest of
            // the test.
            return getFd();
        }
    }

    /**
     * Listener events in arrival order, compared as one whole list in the first test.
     */
    private final List<String> heard = new ArrayList<>();
    private final SocketFactory.RequestNetworkListener listener = new SocketFactory.RequestNetworkListener() {
        public void onAvailable(int socketFd) { heard.add("onAvailable " + socketFd); }
        public void onLost(int socketFd) { heard.add("onLost " + socketFd); }
        public void onCapabilitiesChanged(int socketFd) { heard.add("onCapabilitiesChanged " + socketFd); }
        public void onException(String msg) { heard.add("onException " + msg); }
    };
    private Activity game;
    private ConnectivityManager connectivity;
    private Network cellular;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(SGameRealActivity.class).setup().get();
        connectivity = game.getSystemService(ConnectivityManager.class);
        cellular = ShadowNetwork.newInstance(7);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(connectivity).setNetworkCapabilities(cellular, capabilities);
    }

    private ConnectivityManager.NetworkCallback onlyCallback() {
        // Fails unless exactly one callback is registered, so a second request or a leftover
        // registration is caught.
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());
        return shadowOf(connectivity).getNetworkCallbacks().iterator().next();
    }

    @Test
    public void socketIsBoundToTheRequestedNetworkOnceItArrives() throws Exception {
        int fd = SocketFactory.createDatagramSocket(listener);
        assertTrue(fd > 0);
        assertTrue(SocketFactory.requestNetwork(fd, game, new int[]{NetworkCapabilities.TRANSPORT_CELLULAR}));
        ConnectivityManager.NetworkCallback request = onlyCallback();

        // Before the network arrives both checks fail. Each failure reaches the listener as an
        // onException message, the first two entries of the expected list.
        assertFalse(SocketFactory.bindToRequestedNetwork(fd));
        assertFalse(SocketFactory.hasTransport(fd, NetworkCapabilities.TRANSPORT_CELLULAR));

        request.onAvailable(cellular);
        assertTrue(SocketFactory.hasTransport(fd, NetworkCapabilities.TRANSPORT_CELLULAR));
        assertFalse(SocketFactory.hasTransport(fd, NetworkCapabilities.TRANSPORT_WIFI));
        // Binding twice returns true both times, yet the network counts a single bound socket.
        assertTrue(SocketFactory.bindToRequestedNetwork(fd));
        assertTrue(SocketFactory.bindToRequestedNetwork(fd));
        assertEquals(1, shadowOf(cellular).boundSocketCount());

        request.onLost(cellular);
        // After onLost binding fails again, adding a third onException after the onLost event.
        assertFalse(SocketFactory.bindToRequestedNetwork(fd));
        assertEquals(Arrays.asList("onException Requested network of socket unavailable", "onException Capabilities of socket unavailable",
                "onAvailable " + fd, "onLost " + fd, "onException Requested network of socket unavailable"), heard);

        assertTrue(SocketFactory.unregisterNetworkCallback(fd, game));
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void externalSocketIsBoundThroughItsDescriptor() throws Exception {
        // A descriptor number never produced by createDatagramSocket. Registering it with a
        // listener is what makes the factory accept it.
        int fd = 1_000_001;
        assertTrue(SocketFactory.registerExternalSocket(fd, listener));
        assertTrue(SocketFactory.requestNetwork(fd, game, new int[]{NetworkCapabilities.TRANSPORT_CELLULAR}));
        onlyCallback().onAvailable(cellular);
        assertTrue(SocketFactory.bindToRequestedNetwork(fd));
        assertEquals(1, shadowOf(cellular).boundSocketCount());
        assertTrue(SocketFactory.unregisterNetworkCallback(fd, game));
    }

    @Test
    public void unknownSocketIsRefused() throws Exception {
        int fd = 1_000_002;
        assertFalse(SocketFactory.requestNetwork(fd, game, new int[]{NetworkCapabilities.TRANSPORT_WIFI}));
        assertFalse(SocketFactory.hasTransport(fd, NetworkCapabilities.TRANSPORT_WIFI));
        assertFalse(SocketFactory.bindToRequestedNetwork(fd));
        assertFalse(SocketFactory.unregisterNetworkCallback(fd, game));
        // A refused descriptor triggers no listener events at all, not even onException.
        assertTrue(heard.isEmpty());
    }
}

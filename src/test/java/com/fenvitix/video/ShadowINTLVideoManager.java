package com.fenvitix.video;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the game engine's native video module (libINTLVideo), which receives the video
 * manager's results. Under Robolectric it replaces INTLVideoManager's two natives: each call is
 * printed and kept in {@link #calls} as "nativePostEvent service event json" or
 * "nativeSetVideoProgress player position bufferedPosition".
 */
@Implements(INTLVideoManager.class)
public class ShadowINTLVideoManager {
    /**
     * Synchronized because upload callbacks record from HTTP threads while the test reads on its
     * own thread.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    @Implementation
    protected static void nativePostEvent(int serviceId, int eventId, String extra) {
        // extra is appended as it comes, so a null extra is recorded as the text "null".
        record("nativePostEvent " + serviceId + " " + eventId + " " + extra);
    }

    @Implementation
    protected static void nativeSetVideoProgress(int playerId, long position, long duration) {
        record("nativeSetVideoProgress " + playerId + " " + position + " " + duration);
    }

    private static void record(String call) {
        System.out.println("[engine] " + call);
        calls.add(call);
    }
}

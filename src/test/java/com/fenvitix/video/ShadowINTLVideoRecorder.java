package com.fenvitix.video;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.ByteBuffer;

/**
 * Stand-in for the game engine's audio plug-in (libWGRecorder) behind INTLVideoRecorder's
 * natives: it reports 48 kHz 16-bit stereo and, while the plug-in is switched on, hands out one
 * 20 ms frame of silence per call, as a muted game would; while it is off, a read waits.
 */
@Implements(INTLVideoRecorder.class)
public class ShadowINTLVideoRecorder {
    /**
     * 960 samples at 48000 Hz is 20 ms.
     */
    private static final int FRAME_SAMPLES = 960;

    @RealObject
    private INTLVideoRecorder realRecorder;
    /**
     * Volatile: switchPlugIn and unInit write it on other threads than the one blocked in
     * getPCMData.
     */
    private volatile boolean running = false;

    @Implementation
    protected long init() {
        return 1;
    }

    @Implementation
    protected void unInit(long handle) {
        running = false;
    }

    @Implementation
    protected void getAudioConfig() {
        // Stereo, 48000 Hz, 16-bit, as the class comment states.
        ReflectionHelpers.callInstanceMethod(realRecorder, "setAudioConfig",
                ClassParameter.from(int.class, 2), ClassParameter.from(int.class, 48000), ClassParameter.from(int.class, 16));
        ReflectionHelpers.callInstanceMethod(realRecorder, "setSamplesPerFrame",
                ClassParameter.from(short.class, (short) FRAME_SAMPLES));
    }

    @Implementation
    protected long getPCMData(long handle, ByteBuffer buffer) {
        try {
            // do-while: every read waits at least 20 ms, so frames come at about the rate they
            // last. While the plug-in is off, the read keeps waiting.
            do {
                Thread.sleep(20);
            } while (!running);
        } catch (InterruptedException e) {
            // An interrupt ends the wait; -2 lets the reading thread stop.
            return -2;
        }
        // 960 samples × 2 channels × 2 bytes = 3840 bytes per frame, cut to the buffer's capacity.
        int bytes = Math.min(buffer.capacity(), FRAME_SAMPLES * 2 * 2);
        for (int i = 0; i < bytes; i++) {
            // Absolute puts leave the buffer's position where the caller had it.
            buffer.put(i, (byte) 0);
        }
        return bytes;
    }

    @Implementation
    protected void switchPlugIn(long handle, boolean isRunning) {
        running = isRunning;
    }
}

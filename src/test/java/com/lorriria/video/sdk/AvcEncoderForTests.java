/*
 * Adds one encoder named NAME to Robolectric's codec list, built from a 1920×1920 AVC video format
 * with surface input. SDK code that searches the device's codecs for an AVC encoder then finds it.
 */
package com.lorriria.video.sdk;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

/** Lists an AVC encoder with its capabilities, as a device does, for the codec look-ups of the SDK. */
public final class AvcEncoderForTests {

    public static final String NAME = "c2.test.avc.encoder";

    public static void register() {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(NAME).setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1920)).setIsEncoder(true)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
                .build());
    }
}

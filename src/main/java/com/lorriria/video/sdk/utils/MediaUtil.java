/*
 * Static helpers for Android media pipelines built on MediaExtractor, MediaCodec and MediaFormat.
 * They find tracks by MIME prefix, read format keys with fallbacks, and build codec-specific data
 * (csd-0, csd-1) for AAC or for video from an encoder's config buffer. They also snap a start time
 * to a real sample, size output resolutions, pick an encoder profile, mix 16-bit PCM and release
 * codecs, extractors and muxers. No instance state is kept; the only shared data is a sample-rate
 * table filled once in the static block and only read afterwards.
 */
package com.lorriria.video.sdk.utils;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import com.lorriria.video.sdk.edit.model.GmeVideoSize;
import com.lorriria.video.sdk.edit.model.TrackType;
import com.lorriria.video.sdk.edit.muxer.GmeVideoMuxer;
import com.lorriria.video.sdk.impl.GmeVideoLog;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class MediaUtil {

    /**
     * Returned by getTrackIndex when no track's MIME matches.
     */
    public static final int ERR_NO_TRACK_INDEX = -1;
    /**
     * Fallback frequency index used by fixAudioCSD for rates absent from the table; 4 is the entry
     * for 44100.
     */
    public static final int AUDIO_DEF_FREQ_INDEX = 4;

    protected static final String TAG = "MediaUtil";
    // ADTS frequency index conversion
    private static final Map<Integer, Integer> AUDIO_FREQ_INDEX_MAP;
    static {   // AAC ADTS sampling frequency index
        AUDIO_FREQ_INDEX_MAP = new HashMap<>();
        AUDIO_FREQ_INDEX_MAP.put(96000, 0);
        AUDIO_FREQ_INDEX_MAP.put(88200, 1);
        AUDIO_FREQ_INDEX_MAP.put(64000, 2);
        AUDIO_FREQ_INDEX_MAP.put(48000, 3);
        AUDIO_FREQ_INDEX_MAP.put(44100, 4);
        AUDIO_FREQ_INDEX_MAP.put(32000, 5);
        AUDIO_FREQ_INDEX_MAP.put(24000, 6);
        AUDIO_FREQ_INDEX_MAP.put(22050, 7);
        AUDIO_FREQ_INDEX_MAP.put(16000, 8);
        AUDIO_FREQ_INDEX_MAP.put(12000, 9);
        AUDIO_FREQ_INDEX_MAP.put(11025, 10);
        AUDIO_FREQ_INDEX_MAP.put(8000, 11);
        AUDIO_FREQ_INDEX_MAP.put(7350, 12);
    }

    /**
     * Scans tracks in index order and returns the first whose MIME starts with the type's MIME
     * prefix, so the lowest index wins when several tracks match; tracks without a MIME are
     * skipped.
     */
    public static int getTrackIndex(MediaExtractor extractor, TrackType trackType) {
        for (int i = 0; i < extractor.getTrackCount(); ++i) {
            MediaFormat format = extractor.getTrackFormat(i);
            String info = format.getString(MediaFormat.KEY_MIME);
            if (info != null && info.startsWith(trackType.getMime())) {
                return i;
            }
        }
        return ERR_NO_TRACK_INDEX;
    }

    /**
     * A key absent from the format makes getInteger throw NullPointerException, which becomes the
     * default here; a null format or empty name also yields the default.
     */
    public static int getInteger(MediaFormat format, String name, int defaultValue) {
        if (format != null && !TextUtils.isEmpty(name)) {
            try {
                return format.getInteger(name);
            } catch (NullPointerException e) {
                /* no such field */
            }
        }
        return defaultValue;
    }

    /**
     * Same fallback rule as getInteger, for long-valued keys.
     */
    public static long getLong(MediaFormat format, String name, long defaultValue) {
        if (format != null && !TextUtils.isEmpty(name)) {
            try {
                return format.getLong(name);
            } catch (NullPointerException e) {
                /* no such field */
            }
        }
        return defaultValue;
    }

    /**
     * getString returns null for a missing key instead of throwing, so no catch is needed.
     */
    public static String getString(MediaFormat format, String name, String defaultValue) {
        if (format != null && !TextUtils.isEmpty(name)) {
            String string = format.getString(name);
            return string != null ? string : defaultValue;
        }
        return defaultValue;
    }

    /**
     * Writes a 2-byte csd-0 from the format's AAC profile, sample rate and channel count; if any
     * of the three is missing the format is left untouched. Example: profile 2, 44100 Hz, 2
     * channels gives index 4, byte 0 = (2<<3)|(4>>1) = 0x12 and byte 1 = (2<<3)|((4&1)<<7) = 0x10.
     */
    public static void fixAudioCSD(MediaFormat audioFormat) {
        if (audioFormat == null) {
            return;
        }

        int profile = getInteger(audioFormat, MediaFormat.KEY_AAC_PROFILE, -1);
        int sampleRate = getInteger(audioFormat, MediaFormat.KEY_SAMPLE_RATE, -1);
        int channelCount = getInteger(audioFormat, MediaFormat.KEY_CHANNEL_COUNT, -1);

        if (profile < 0 || sampleRate < 0 || channelCount < 0) {
            return;
        }

        int freqIndex = AUDIO_FREQ_INDEX_MAP.containsKey(sampleRate)
                ? AUDIO_FREQ_INDEX_MAP.get(sampleRate) : AUDIO_DEF_FREQ_INDEX;
        // build the 2-byte AAC AudioSpecificConfig as csd-0
        ByteBuffer byteBuffer = ByteBuffer.allocate(2);
        // Absolute puts leave the buffer's position at 0, so the format reads both bytes from the
        // start.
        byteBuffer.put(0, (byte) (((profile << 3) | (freqIndex >> 1)) & 0xFF));
        // The low bit of the 4-bit frequency index lands in the top bit of byte 1, above the
        // channel count shifted left by 3.
        byteBuffer.put(1, (byte) (((channelCount << 3) | ((freqIndex & 1) << 7)) & 0xFF));
        audioFormat.setByteBuffer("csd-0", byteBuffer);
    }

    /**
     * Builds a fresh video format of the given size and fills its csd-0 and csd-1 from the encoder
     * config buffer through fixVideoCSD.
     */
    public static MediaFormat createVideoCSD(String mimeType, GmeVideoSize videoSize,
                                              MediaCodec.BufferInfo bufferInfo, ByteBuffer byteBuffer) {
        MediaFormat videoFormat = MediaFormat.createVideoFormat(mimeType,
                videoSize.getWidth(), videoSize.getHeight());

        return fixVideoCSD(videoFormat, bufferInfo, byteBuffer);
    }

    /**
     * Copies the valid region of the buffer, then splits it at the last 00 00 00 01 start code
     * after index 0: bytes before it become csd-0 and the rest, start code included, become csd-1.
     * Example: 30 bytes with start codes at 0 and 18 give an 18-byte csd-0 and a 12-byte csd-1.
     * Without such a split point, or with a null format, the format is returned as given.
     */
    public static MediaFormat fixVideoCSD(MediaFormat videoFormat,
                                           MediaCodec.BufferInfo bufferInfo, ByteBuffer byteBuffer) {
        byte[] bytes = new byte[bufferInfo.size];
        ((Buffer) byteBuffer).limit(bufferInfo.offset + bufferInfo.size);
        ((Buffer) byteBuffer).position(bufferInfo.offset);
        // Limit and position were set first so get copies exactly bufferInfo.size bytes from
        // bufferInfo.offset; the caller's buffer keeps these new bounds.
        byteBuffer.get(bytes);

        ByteBuffer sps = null;
        ByteBuffer pps = null;
        // Searching backwards makes the last start code win; the bound i > 3 keeps i - 3 at least
        // 1, so a code at the very start is never a split point and csd-0 is never empty.
        for (int i = bufferInfo.size - 1; i > 3; --i) {
            // check the 0x00000001 start code
            if (bytes[i] == 1 && bytes[i - 1] == 0 && bytes[i - 2] == 0 && bytes[i - 3] == 0) {
                int position = i - 3;
                sps = ByteBuffer.allocate(position);
                pps = ByteBuffer.allocate(bufferInfo.size - position);

                ((Buffer) sps.put(bytes, 0, position)).position(0);
                ((Buffer) pps.put(bytes, position, bufferInfo.size - position)).position(0);
                break;
            }
        }

        if (videoFormat != null && sps != null && pps != null) {
            videoFormat.setByteBuffer("csd-0", sps);
            videoFormat.setByteBuffer("csd-1", pps);
        }
        return videoFormat;
    }

    /**
     * A startUs of -1 is passed through untouched. Otherwise the track is selected and rewound for
     * the scan, then rewound and unselected again, so the extractor ends with this track
     * unselected and seeked to 0.
     */
    public static long fixStartUs(MediaExtractor extractor, int originTrackIndex, long startUs) {
        if (startUs == -1) {
            return startUs;
        }

        extractor.selectTrack(originTrackIndex);
        extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

        long nextSampleTimeUs;
        long validStartUs = startUs;
        ByteBuffer inputBuffer = ByteBuffer.allocate(Math.max(1000 * 512,
                getInteger(extractor.getTrackFormat(originTrackIndex), MediaFormat.KEY_MAX_INPUT_SIZE, 0)));
        // Returns the first sample time at or after startUs. If every sample is earlier, startUs
        // is returned unchanged. The buffer holds the track's largest sample, and at least 512000
        // bytes.
        while (extractor.readSampleData(inputBuffer, 0) > 0) {
            nextSampleTimeUs = extractor.getSampleTime();
            // A zero-length sample or end of stream also stops the loop, leaving validStartUs
            // equal to startUs.
            if (startUs <= nextSampleTimeUs) {
                validStartUs = nextSampleTimeUs;
                break;
            }
            // skip the samples before startUs
            ((Buffer) inputBuffer).clear();
            extractor.advance();
        }
        extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        extractor.unselectTrack(originTrackIndex);
        return validStartUs;
    }

    /**
     * With a positive maxEdge the longer side is scaled by integer division; then each side is
     * rounded up to even. Example: 1920x1080 with maxEdge 720 gives 1280x720, and 1001x601 with
     * maxEdge 0 gives 1002x602.
     */
    public static GmeVideoSize fixGenResolution(int outWidth, int outHeight, int maxEdge) {
        if (maxEdge > 0) {
            // scale so that the shorter edge equals maxEdge
            if (outHeight > outWidth) {
                outHeight = outHeight * maxEdge / outWidth;
                outWidth = maxEdge;
            } else {
                outWidth = outWidth * maxEdge / outHeight;
                outHeight = maxEdge;
            }
        }

        if (outWidth % 2 != 0) {
            outWidth += 1;
        }
        if (outHeight % 2 != 0) {
            outHeight += 1;
        }
        return new GmeVideoSize(outWidth, outHeight);
    }

    /**
     * Creates an encoder only to read its capability list. The first entry with the requested
     * profile and a level at or above the requested one wins, and that entry's level, not the
     * requested one, is written; KEY_LEVEL is set only on API 23 and later. Returns false for an
     * empty MIME, null format, no encoder, no list or no match.
     */
    public static boolean setProfile(String mimeType, MediaFormat format, int profile, int level) {
        if (TextUtils.isEmpty(mimeType) || format == null) {
            return false;
        }

        MediaCodec mediaCodec = null;
        try {
            mediaCodec = MediaCodec.createEncoderByType(mimeType);
        } catch (IOException e) {
            // no encoder available
        }
        if (mediaCodec == null) {
            return false;
        }

        MediaCodecInfo.CodecCapabilities capabilities = mediaCodec.getCodecInfo().getCapabilitiesForType(mimeType);
        MediaCodecInfo.CodecProfileLevel[] profileLevels = capabilities.profileLevels;

        // The capability array is already in hand, so the codec can be released before matching.
        closeCodec(mediaCodec);

        if (profileLevels == null) {
            return false;
        }
        for (MediaCodecInfo.CodecProfileLevel profileLevel : profileLevels) {
            if (profileLevel.profile == profile && profileLevel.level >= level) {
                format.setInteger(MediaFormat.KEY_PROFILE, profile);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    format.setInteger(MediaFormat.KEY_LEVEL, profileLevel.level);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Mixes in place into autoData: each sample is the weighted sum of both inputs, truncated to
     * int and clamped to the 16-bit range. Example: 30000 at weight 1.0 plus 10000 at 0.5 gives
     * 35000, stored as 32767. The loop runs over autoData's length; if manualData is shorter, the
     * index exception is swallowed and only the overlapping samples are mixed.
     */
    public static void mixPCM(short[] autoData, float weight,
                               short[] manualData, float manualWeight) {
        if (DataUtil.isEmpty(autoData) || DataUtil.isEmpty(manualData)) {
            return;
        }

        try {
            for (int i = 0; i < autoData.length; i++) {
                int mixVal = (int) ((autoData[i] * weight) + (manualData[i] * manualWeight));
                autoData[i] = mixVal > 0x7FFF ? 0x7FFF
                        : (mixVal < -0x8000 ? (short) -0x8000 : (short) mixVal);
            }
        } catch (Exception e) {
            // ignore illegal data exception
        }
    }

    public static void closeExtractor(MediaExtractor extractor) {
        if (extractor != null) {
            extractor.release();
        }
    }

    public static void closeCodec(MediaCodec codec) {
        if (codec == null) {
            return;
        }

        try {
            // stop() can throw on a codec that was never started, so the error is only logged and
            // release still runs.
            codec.stop();
        } catch (Exception e) {
            GmeVideoLog.e(TAG, "closeCodec error ", e);
        } finally {
            codec.release();
        }
    }

    /**
     * Stops, then releases, the muxer; a null muxer is ignored.
     */
    public static void closeMuxer(GmeVideoMuxer muxer) {
        if (muxer != null) {
            muxer.stop();
            muxer.release();
        }
    }
}

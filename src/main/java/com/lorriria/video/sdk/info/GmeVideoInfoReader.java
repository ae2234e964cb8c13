/*
 * Reads a media file's properties into a GmeVideoMediaInfo. The three public getters pick which
 * parts to fill, and all of them go through the private getMediaInfo. That method records file
 * size and modified time, can grab a JPEG cover frame, then walks the tracks with a
 * MediaExtractor, sending video formats to initVideoInfo and audio formats to initAudioInfo. The
 * per-key readers turn a null format or missing key into 0, so absent data shows as zero rather
 * than an error. getAudioDuration(String) is separate: it reads only the audio track's duration
 * and returns -1 on failure.
 */
package com.lorriria.video.sdk.info;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.util.Range;

import com.lorriria.video.sdk.edit.model.TrackType;
import com.lorriria.video.sdk.impl.GmeVideoLog;
import com.lorriria.video.sdk.utils.FileUtil;
import com.lorriria.video.sdk.utils.MediaUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class GmeVideoInfoReader {

    public final static String TAG = "GmeVideoInfoReader";
    /**
     * Static and not final; while true, every video track also gets a decoder capability check
     * through dumpExtInfo, which only logs.
     */
    private static boolean DEBUG = true;

    /**
     * The frame rate may be stored as an Integer or a Float; getInteger throws ClassCastException
     * on a Float, so the fallback reads a float and truncates it, e.g. 29.97 becomes 29.
     */
    private static int getVideoFrameRate(MediaFormat videoFormat) {
        if (videoFormat != null && videoFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            try {
                return videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            } catch (ClassCastException e) {
                return (int) videoFormat.getFloat(MediaFormat.KEY_FRAME_RATE);
            }
        }
        return 0;
    }

    /**
     * KEY_ROTATION is read only on API 23 (M) and up; older devices and a missing key give 0.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static int getVideoRotation(MediaFormat videoFormat) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && videoFormat != null && videoFormat.containsKey(MediaFormat.KEY_ROTATION)) {
            return videoFormat.getInteger(MediaFormat.KEY_ROTATION);
        }
        return 0;
    }

    private static int getVideoWidth(MediaFormat videoFormat) {
        if (videoFormat != null && videoFormat.containsKey(MediaFormat.KEY_WIDTH)) {
            return videoFormat.getInteger(MediaFormat.KEY_WIDTH);
        }
        return 0;
    }

    private static int getVideoHeight(MediaFormat videoFormat) {
        if (videoFormat != null && videoFormat.containsKey(MediaFormat.KEY_HEIGHT)) {
            return videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
        }
        return 0;
    }

    /**
     * KEY_DURATION values are in microseconds, as MediaFormat defines them; 0 means the track
     * reported none.
     */
    private static long getVideoDuration(MediaFormat videoFormat) {
        if (videoFormat != null && videoFormat.containsKey(MediaFormat.KEY_DURATION)) {
            return videoFormat.getLong(MediaFormat.KEY_DURATION);
        }
        return 0;
    }

    private static int getAudioChannelCount(MediaFormat audioFormat) {
        if (audioFormat != null && audioFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            return audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        }
        return 0;
    }

    private static int getAudioSampleRate(MediaFormat audioFormat) {
        if (audioFormat != null && audioFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
            return audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        }
        return 0;
    }

    private static long getAudioDuration(MediaFormat audioFormat) {
        if (audioFormat != null && audioFormat.containsKey(MediaFormat.KEY_DURATION)) {
            return audioFormat.getLong(MediaFormat.KEY_DURATION);
        }
        return 0;
    }


    /**
     * Audio fields only, with no cover; getVideoInfo likewise skips the cover, and
     * getMediaInfo(String) fills everything.
     */
    public static GmeVideoMediaInfo getAudioInfo(String path) {

        return getMediaInfo(path, false, true, false);
    }

    public static GmeVideoMediaInfo getVideoInfo(String path) {

        return getMediaInfo(path, false, false, true);
    }

    public static GmeVideoMediaInfo getMediaInfo(String path) {

        return getMediaInfo(path, true, true, true);
    }

    /**
     * Returns null only for a null or empty path; otherwise it returns an info object even when
     * extraction fails, with unread fields left at 0 or null.
     */
    private static GmeVideoMediaInfo getMediaInfo(final String mMediaUrl, final boolean mInitVideoCover, final boolean bAudioInfo,
                                                  final boolean bVideoInfo) {

        if (TextUtils.isEmpty(mMediaUrl)) {
            return null;
        }

        GmeVideoMediaInfo mediaInfo = new GmeVideoMediaInfo();
        mediaInfo.mMediaUrl = mMediaUrl;
        mediaInfo.mFileSize = FileUtil.getFileSize(mMediaUrl);
        mediaInfo.mCreateTimeStamp = FileUtil.getLastModifiedTime(mMediaUrl);

        if (mInitVideoCover) {
            initVideoCover(mMediaUrl, mediaInfo);
        }

        if (bAudioInfo || bVideoInfo) {
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(mMediaUrl);
                int num = extractor.getTrackCount();
                // Tracks are read in order, so when a file has several video or audio tracks the
                // later one overwrites the fields the earlier set.
                for (int i = 0; i < num; i++) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    if (format != null) {
                        String mime = format.getString(MediaFormat.KEY_MIME);
                        if (mime != null) {
                            // Tracks are sorted by MIME prefix, e.g. video/avc goes to
                            // initVideoInfo and audio/mp4a-latm to initAudioInfo; any other type
                            // is skipped.
                            if (bVideoInfo && mime.startsWith("video")) {
                                initVideoInfo(format, mediaInfo);
                                // dumpExtInfo has to run after initVideoInfo because it checks the
                                // width, height and frame rate just stored.
                                if (DEBUG) {
                                    // a dump that fails (no decoder for the track) must not end
                                    // the reading of the tracks after it
                                    try {
                                        dumpExtInfo(mime, mediaInfo);
                                    } catch (Exception e) {
                                        GmeVideoLog.w(TAG, "dumpExtInfo failed", e);
                                    }
                                }
                            } else if (bAudioInfo && mime.startsWith("audio")) {
                                initAudioInfo(format, mediaInfo);
                            }

                        }
                    }
                }
            } catch (IOException e) {
                GmeVideoLog.w(TAG, "getMediaInfo got excp", e);
            }

            // Sits after the try, so the extractor is closed after a full read and after a logged
            // IOException alike.
            MediaUtil.closeExtractor(extractor);
        }

        return mediaInfo;
    }

    /**
     * Stores a frame from getFrameAtTime() as JPEG bytes at quality 100; on a null frame or any
     * exception mCoverImage stays null.
     */
    private static void initVideoCover(String mMediaUrl, GmeVideoMediaInfo mediaInfo) {
        try {
            MediaMetadataRetriever parser = new MediaMetadataRetriever();
            try {
                parser.setDataSource(mMediaUrl);
                Bitmap bitmap = parser.getFrameAtTime();
                if (bitmap == null) {
                    GmeVideoLog.e(TAG, "initVideoCover bitmap is null ");
                    return;
                }
                ByteArrayOutputStream mBos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, mBos);
                mediaInfo.mCoverImage = mBos.toByteArray();
                // The stream is closed and the bitmap recycled only after toByteArray has copied
                // the pixels, so the stored bytes outlive the bitmap.
                mBos.close();
                bitmap.recycle();
            } catch (Exception e) {
                GmeVideoLog.e(TAG, "initVideoCover error ", e);
            } finally {
                // Runs whether the grab succeeded, returned early on a null bitmap, or threw.
                parser.release();
            }
        } catch (Throwable e) {
            // release() may declare a checked exception on newer SDKs; pass it on unchanged
            throw rethrow(e);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void initVideoInfo(MediaFormat format, GmeVideoMediaInfo mediaInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mediaInfo.mVideoRotation = getVideoRotation(format);
        }
        // A 90 or 270 degree rotation swaps the sides so they describe the picture as displayed: a
        // 1920x1080 track with rotation 90 gives mWidth 1080 and mHeight 1920. Below API 23 the
        // rotation stays 0 and nothing is swapped.
        if (mediaInfo.mVideoRotation == 90 || mediaInfo.mVideoRotation == 270) {
            mediaInfo.mWidth = getVideoHeight(format);
            mediaInfo.mHeight = getVideoWidth(format);
        } else {
            mediaInfo.mWidth = getVideoWidth(format);
            mediaInfo.mHeight = getVideoHeight(format);
        }

        mediaInfo.mVideoFrameRate = getVideoFrameRate(format);
        mediaInfo.mVideoDuration = getVideoDuration(format);

    }

    private static void initAudioInfo(MediaFormat format, GmeVideoMediaInfo mediaInfo) {
        mediaInfo.mAudioSampleRate = getAudioSampleRate(format);
        mediaInfo.mAudioDuration = getAudioDuration(format);
        mediaInfo.mAudioChannelCount = getAudioChannelCount(format);
    }

    /**
     * Creates a decoder for the MIME type only to read its capabilities, logs when the
     * rotation-adjusted size or the frame rate lies outside what it reports, and changes nothing
     * in mediaInfo. The caller logs any exception, such as when no decoder can be created.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void dumpExtInfo(String mime, GmeVideoMediaInfo mediaInfo) throws IOException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            GmeVideoLog.w(TAG, "device version not support");
            return;
        }

        if (mediaInfo == null) {
            GmeVideoLog.w(TAG, "mediaInfo is null");
            return;
        }

        MediaCodec tmpCodec = MediaCodec.createDecoderByType(mime);
        if (tmpCodec != null) {
            try {
                MediaCodecInfo codecInfo = tmpCodec.getCodecInfo();
                MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mime);

                if (!capabilities.getVideoCapabilities().isSizeSupported(mediaInfo.mWidth, mediaInfo.mHeight)) {
                    Range<Integer> rangeHeight = capabilities.getVideoCapabilities().getSupportedHeights();
                    Range<Integer> rangeWidth = capabilities.getVideoCapabilities().getSupportedWidths();
                    GmeVideoLog.e(TAG, mediaInfo.mMediaUrl + " VideoSize not support, sys support w =" + rangeWidth + ",h=" + rangeHeight + " file =["
                            + mediaInfo.mWidth + "," + mediaInfo.mHeight + "]");
                }

                Range<Integer> rangeRate = capabilities.getVideoCapabilities().getSupportedFrameRates();
                if (!rangeRate.contains(mediaInfo.mVideoFrameRate)) {
                    GmeVideoLog.e(TAG, mediaInfo.mMediaUrl + " Rate not support, sys support rate = " + rangeRate + " file = [" + mediaInfo.mVideoFrameRate
                            + "]");
                }
            } finally {
                // Released in finally so a failing capability query does not leave the temporary
                // decoder open.
                tmpCodec.release();
            }
        }
    }

    /**
     * Returns the audio track's duration in microseconds, or -1 when the source cannot be read; -1
     * is also the fallback passed to MediaUtil.getLong.
     */
    public static long getAudioDuration(String mediaInput) {
        MediaExtractor audioExtractor = null;
        long duration = -1;

        try {
            audioExtractor = new MediaExtractor();
            audioExtractor.setDataSource(mediaInput);
            MediaFormat audioFormat = audioExtractor.getTrackFormat(MediaUtil.getTrackIndex(audioExtractor, TrackType.AUDIO));
            duration = MediaUtil.getLong(audioFormat, MediaFormat.KEY_DURATION, -1);
        } catch (IOException e) {
            // unreadable source: duration stays -1
        }
        MediaUtil.closeExtractor(audioExtractor);
        return duration;
    }

    /**
     * Throws any Throwable without declaring it: T is inferred as an unchecked type at the call
     * site, and the RuntimeException return type lets callers write throw rethrow(e) so the
     * compiler sees that path end. It never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

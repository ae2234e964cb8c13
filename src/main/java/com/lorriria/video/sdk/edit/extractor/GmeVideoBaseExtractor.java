/*
 * Opens a media file with Android's MediaExtractor, selects the first track whose MIME type starts
 * with "video" or "audio", as the subclass asks, and serves that one track's format and samples.
 * The constructor sets the data source and scans the tracks. If setDataSource throws, the error is
 * logged and no track is chosen, so the format getters return null or -1. After that, readBuffer
 * walks samples in order and caches each one's flags and time, seekTo moves the same extractor,
 * and release frees it.
 */
package com.lorriria.video.sdk.edit.extractor;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import com.lorriria.video.sdk.impl.GmeVideoLog;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public abstract class GmeVideoBaseExtractor implements IExtractor {
    /**
     * Resolves to the runtime subclass name, so logs show the video or audio extractor rather than
     * the base class.
     */
    public final String TAG = this.getClass().getSimpleName();
    private final String mPath;
    private int mTrackIndex;  // video or audio index
    private MediaExtractor mMediaExtractor;
    private MediaFormat mMediaFormat;

    private long mDurationUs;
    private int mFrameRate;

    /**
     * These hold the flags and time of the sample most recently returned by readBuffer, and both
     * stay 0 before the first read.
     */
    private int mSampleFlags;
    private long mSampleTimeUs;


    public static final String MIME_VIDEO = "video";
    public static final String MIME_AUDIO = "audio";

    public GmeVideoBaseExtractor(String videoPath,boolean isVideo) {
        mPath = videoPath;
        // -1 means no track has been chosen, and parserMediaInfo only takes a track while the
        // index still holds -1.
        mTrackIndex = -1;
        init(isVideo);
    }

    private void init(boolean isVideo) {
        try {
            mMediaExtractor = new MediaExtractor();
            mMediaExtractor.setDataSource(mPath);
            parserMediaInfo(isVideo);
        } catch (IOException e) {
            GmeVideoLog.e(TAG,"Parser media info error",e);
        }
    }

    private void parserMediaInfo(boolean isVideo) {
        if(mMediaExtractor==null){
            return;
        }
        int trackCount = mMediaExtractor.getTrackCount();
        String mime = isVideo ? MIME_VIDEO : MIME_AUDIO;
        for (int i = 0; i < trackCount; i++) {
            MediaFormat mediaFormat = mMediaExtractor.getTrackFormat(i);
            if(mediaFormat==null){
                continue;
            }
            String format = mediaFormat.getString(MediaFormat.KEY_MIME);
            if (TextUtils.isEmpty(format)) {
                continue;
            }
            // The -1 test keeps the first match: with audio tracks at indexes 1 and 2, index 1 is
            // selected and index 2 is skipped.
            if (mTrackIndex == -1 && format != null && format.startsWith(mime)) {
                mTrackIndex = i;
                mMediaFormat = mediaFormat;
                mMediaExtractor.selectTrack(mTrackIndex);
                if (mediaFormat.containsKey(MediaFormat.KEY_DURATION)) {
                    mDurationUs = mediaFormat.getLong(MediaFormat.KEY_DURATION);
                }
                if (mediaFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    // Some formats store frame rate as a float, so getInteger throws
                    // ClassCastException and the float is truncated, turning 29.97 into 29.
                    try {
                        mFrameRate = mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                    } catch (ClassCastException e) {
                        mFrameRate = (int) mediaFormat.getFloat(MediaFormat.KEY_FRAME_RATE);
                    }
                }
            }
        }
    }


    private void dumpMediaFormat(MediaFormat mediaFormat) {
        if(mediaFormat==null){
            return;
        }
        try {
            Method getMapMethod = MediaFormat.class.getDeclaredMethod("getMap");
            getMapMethod.setAccessible(true);
            HashMap map = (HashMap) getMapMethod.invoke(mediaFormat);
            if(map!=null){
                Set<String> keySet = map.keySet();
                Iterator iterator = keySet.iterator();
                while (iterator.hasNext()){
                    String key = (String) iterator.next();
                    Object value = map.get(key);
                    GmeVideoLog.d(TAG,"outputMediaFormat  key = " + key + " value = " + value);
                }
            }
            getMapMethod.setAccessible(false);
        } catch (Exception e) {
        }

    }

    public String getPath() {
        return mPath;
    }

    public int getTrackIndex() {
        return mTrackIndex;
    }

    @Override
    public MediaFormat getMediaFormat() {
        // The MediaFormat copy constructor exists from API 29, so callers on Q and later get a
        // copy they can change without altering the cached format. Older releases get the cached
        // instance itself.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mMediaFormat != null){
            return new MediaFormat(mMediaFormat);
        }
        return mMediaFormat;
    }

    @Override
    public long getDurationUs() {
        return mDurationUs;
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    @Override
    public int getSampleFlags() {
        return mSampleFlags;
    }

    @Override
    public long getSampleTimeUs() {
        return mSampleTimeUs;
    }

    @Override
    public int readBuffer(ByteBuffer byteBuffer) {
        if (byteBuffer == null) {
            return 0;
        }
        if (mMediaExtractor == null) {
            return 0;
        }
        // Clearing resets position and limit, so the sample is written from offset 0 into the full
        // capacity.
        byteBuffer.clear();
        int sampleSize = mMediaExtractor.readSampleData(byteBuffer, 0);
        // A negative size means no more samples, and it is reported as -1, distinct from the 0
        // returned for a null buffer or a released extractor.
        if (sampleSize < 0) {
            return -1;
        }
        // Flags and time must be read before advance, because advance moves the extractor on to
        // the next sample.
        mSampleFlags = mMediaExtractor.getSampleFlags();
        mSampleTimeUs = mMediaExtractor.getSampleTime();
        mMediaExtractor.advance();
        return sampleSize;
    }

    @Override
    public long seekTo(long targetTime) {
        if (mMediaExtractor == null) {
            return -1;
        }
        // SEEK_TO_PREVIOUS_SYNC lands on the sync sample at or before targetTime, so the returned
        // time can be earlier than the one requested.
        mMediaExtractor.seekTo(targetTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        return mMediaExtractor.getSampleTime();
    }

    @Override
    public void release() {
        if (mMediaExtractor == null) {
            return;
        }
        // Nulling the field makes a second release a no-op, and later reads then return 0 and
        // seeks return -1.
        mMediaExtractor.release();
        mMediaExtractor=null;
    }

    @Override
    public long getLong(String key) {
        if(mMediaFormat!=null && mMediaFormat.containsKey(key)){
            return mMediaFormat.getLong(key);
        }
        return -1;
    }

    /**
     * The int value is widened to long so the -1 sentinel matches getLong.
     */
    public long getInteger(String key) {
        if(mMediaFormat!=null && mMediaFormat.containsKey(key)){
            return mMediaFormat.getInteger(key);
        }
        return -1;
    }

    @Override
    public String getString(String key) {
        if(mMediaFormat!=null && mMediaFormat.containsKey(key)){
            return mMediaFormat.getString(key);
        }
        return null;
    }
}

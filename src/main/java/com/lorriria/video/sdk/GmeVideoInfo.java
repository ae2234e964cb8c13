/*
 * Converts a GmeVideoMediaInfo into a read-only public description of a media file. It copies the
 * basic, audio and video fields, decodes the embedded cover bytes into a Bitmap, and derives a
 * file id as the MD5 of a dash-joined string of those values. A null mediaInfo only logs a
 * warning, so every field keeps its Java default: null strings and Bitmap, zero numbers and a null
 * file id.
 */
package com.lorriria.video.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorriria.video.sdk.impl.GmeVideoLog;
import com.lorriria.video.sdk.info.GmeVideoMediaInfo;
import com.lorriria.video.sdk.utils.DataUtil;

import java.util.Locale;

public final class GmeVideoInfo {

    private static final String TAG = GmeVideoInfo.class.getSimpleName();

    private String mFileName;
    private String mFileId;
    private long mFileSize;
    private long mCreateTimeStamp;

    private Bitmap mCoverImage;

    private long mVideoDuration;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoFps;
    private int mVideoRotation;
    private long mAudioDuration;
    private int mAudioSampleRate;
    private int mAudioChannelCount;


    public GmeVideoInfo(GmeVideoMediaInfo mediaInfo) {
        if (mediaInfo == null) {
            GmeVideoLog.w(TAG, "cast GMediainfo 2 GmeVideINfo error!!!!");
            return;
        }

        // The order matters: initFileId reads the timestamp, size, dimensions, fps and durations
        // set by the three earlier steps, so running it first would hash zeros.
        initBasicInfo(mediaInfo);
        initAudioInfo(mediaInfo);
        initVideoInfo(mediaInfo);
        initFileId();
    }

    private void initBasicInfo(GmeVideoMediaInfo mediaInfo) {
        mFileName = mediaInfo.mFileName;
        mFileSize = mediaInfo.mFileSize;
        mCreateTimeStamp = mediaInfo.mCreateTimeStamp;
        // Decodes only a non-empty array. BitmapFactory.decodeByteArray returns null for data it
        // cannot decode, so mCoverImage can still be null.
        if (mediaInfo.mCoverImage != null && mediaInfo.mCoverImage.length > 0) {
            mCoverImage = BitmapFactory.decodeByteArray(mediaInfo.mCoverImage, 0, mediaInfo.mCoverImage.length);
        }
    }

    private void initAudioInfo(GmeVideoMediaInfo mediaInfo) {
        mAudioChannelCount = mediaInfo.mAudioChannelCount;
        mAudioDuration = mediaInfo.mAudioDuration;
        mAudioSampleRate = mediaInfo.mAudioSampleRate;
    }

    private void initVideoInfo(GmeVideoMediaInfo mediaInfo) {
        mVideoWidth = mediaInfo.mWidth;
        mVideoHeight = mediaInfo.mHeight;
        mVideoDuration = mediaInfo.mVideoDuration;
        mVideoRotation = mediaInfo.mVideoRotation;
        mVideoFps = mediaInfo.mVideoFrameRate;
    }

    private void initFileId() {
        // For example, time 1000, 1920x1080, 30 fps, size 5000 and duration 12 give
        // "1000-1920-1080-30-5000-12". Locale.ENGLISH keeps the digits ASCII on every device
        // locale, so the same file always hashes to the same id.
        String params = String.format(Locale.ENGLISH, "%d-%d-%d-%d-%d-%d",
                mCreateTimeStamp, mVideoWidth, mVideoHeight,
                mVideoFps, mFileSize, getDurationMs());
        GmeVideoLog.d(TAG, "get fileId - <%s>", params);
        mFileId = DataUtil.getMD5(params);
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFileId() {
        return mFileId;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public long getCreateTimeStamp() {
        return mCreateTimeStamp;
    }

    public Bitmap getCoverImage() {
        return mCoverImage;
    }

    public long getVideoDuration() {
        return mVideoDuration;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getVideoFps() {
        return mVideoFps;
    }

    public int getVideoRotation() {
        return mVideoRotation;
    }

    public long getAudioDuration() {
        return mAudioDuration;
    }

    public int getAudioSampleRate() {
        return mAudioSampleRate;
    }

    public int getAudioChannelCount() {
        return mAudioChannelCount;
    }

    /**
     * Takes the longer of the audio and video durations and integer-divides by 1000. For example,
     * video 12,500,000 and audio 12,000,000 give 12500, and 12,499,999 truncates to 12499.
     */
    public long getDurationMs() {
        return Math.max(getAudioDuration(), getVideoDuration()) / 1000;
    }

    /**
     * Leaves out the file name and the cover Bitmap.
     */
    @Override
    public String toString() {
        return "GmeVideoInfo{" +
                "mFileId=" + mFileId +
                ", mFileSize=" + mFileSize +
                ", mCreateTimeStamp=" + mCreateTimeStamp +
                ", mVideoDuration=" + mVideoDuration +
                ", mVideoWidth=" + mVideoWidth +
                ", mVideoHeight=" + mVideoHeight +
                ", mVideoFps=" + mVideoFps +
                ", mVideoRotation=" + mVideoRotation +
                ", mAudioDuration=" + mAudioDuration +
                ", mAudioSampleRate=" + mAudioSampleRate +
                ", mAudioChannelCount=" + mAudioChannelCount +
                '}';
    }
}

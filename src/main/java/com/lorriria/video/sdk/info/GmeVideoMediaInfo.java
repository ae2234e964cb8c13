/*
 * Plain holder of a media file's properties, filled by GmeVideoInfoReader; fields it does not set
 * stay 0 or null.
 */
package com.lorriria.video.sdk.info;

public class GmeVideoMediaInfo {
    public int mVideoRotation;
    public String mMediaUrl;
    public String mFileName;
    public long mCreateTimeStamp;
    public long mFileSize;
    public int mWidth;
    public int mHeight;
    public long mVideoDuration;
    public int mVideoFrameRate;
    public int mAudioChannelCount;
    public int mAudioSampleRate;
    public long mAudioDuration;
    public byte[] mCoverImage;
}

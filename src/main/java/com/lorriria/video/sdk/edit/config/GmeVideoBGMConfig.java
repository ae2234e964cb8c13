/*
 * Holds background-music settings: the file path, where the music sits in the video, the volume of
 * the video's own audio and of the music, looping, and a start/end range within the music. Times
 * arrive in milliseconds and are stored in microseconds through fixMs2Us, with -1 marking a value
 * as unset. setPath resets every other field first, so it has to be called before the other
 * setters.
 */
package com.lorriria.video.sdk.edit.config;

public class GmeVideoBGMConfig {
    private String mPath;
    private long mAtVideoTimeUs;
    private float mVideoVolume;
    private float mBGMVolume;
    private boolean mLoop;

    private final GmeVideoBaseTimeConfig mTime = new GmeVideoBaseTimeConfig();
    public GmeVideoBGMConfig() {
        clear();
    }


    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        // Calling this after other setters wipes them; for example, setLoop(true) followed by
        // setPath(p) leaves loop false.
        clear();
        this.mPath = path;
    }

    public long getAtVideoTimeUs() {
        return mAtVideoTimeUs;
    }

    public void setAtVideoTimeMs(long atVideoTimeMs) {
        // For example, 2500 ms is stored as 2500000 µs, while -1 stays -1.
        mAtVideoTimeUs = GmeVideoBaseTimeConfig.fixMs2Us(atVideoTimeMs);
    }

    public float getVideoVolume() {
        return mVideoVolume;
    }

    public void setVideoVolume(float videoVolume) {
        mVideoVolume = videoVolume;
    }

    public float getBGMVolume() {
        return mBGMVolume;
    }

    public void setBGMVolume(float BGMVolume) {
        mBGMVolume = BGMVolume;
    }

    public boolean isLoop() {
        return mLoop;
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
    }

    public void setTime(long startTimeMs, long endTimeMs) {
        mTime.startTimeUs = GmeVideoBaseTimeConfig.fixMs2Us(startTimeMs);
        mTime.endTimeUs = GmeVideoBaseTimeConfig.fixMs2Us(endTimeMs);
    }

    public long getStartTimeUs() {
        return mTime.startTimeUs;
    }

    public long getEndTimeUs() {
        return mTime.endTimeUs;
    }

    public void clear() {
        mPath = null;
        mAtVideoTimeUs = -1;
        // Volumes reset to -1, the same marker used for the times, rather than to 0.
        mVideoVolume = -1;
        mBGMVolume = -1;
        mLoop = false;
        if (mTime != null) {
            mTime.clear();
        }
    }
}

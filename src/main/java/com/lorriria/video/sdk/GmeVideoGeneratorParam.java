/*
 * Immutable set of options for one generate job, built with the nested Builder and passed to
 * IGmeVideoEditControl.startGenerate. The Builder starts from defaults: no paths, empty speed,
 * repeat and time lists, original compression, no reverse, and volume 1 for both tracks. Which
 * public constructor is used decides whether the trim is a single start/end window or a list of
 * TimeConfig ranges. build copies each builder field once into the private constructor, and the
 * getters expose the fields. Lists are stored by reference, so changing a list after passing it to
 * the builder also changes what the built object reports.
 */
package com.lorriria.video.sdk;

import java.util.Collections;
import java.util.List;

public class GmeVideoGeneratorParam {

    private final String mSourcePath;
    private final String mOutPath;
    private final List<IGmeVideoEditControl.RepeatConfig> mRepeatConfigs;
    private final IGmeVideoEditControl.CompressLevel mCompressLevel;
    private final boolean mReverse;
    /**
     * Stays -1 together with mEndMs when the object was built from a TimeConfig list instead of a
     * start/end window.
     */
    private final long mStartMs;
    private final long mEndMs;
    private final List<IGmeVideoEditControl.SpeedConfig> mSpeedConfigs;
    private final List<IGmeVideoEditControl.TimeConfig> mTimeConfigs;

    private final String mBgmPath;
    private final long mBgmStartMs;
    private final long mBgmEndMs;
    private final long mBgmAtVideoMs;
    private final boolean mBgmLoop;
    private final float mBgmVideoVolume;
    private final float mBgmVolume;

    /**
     * Private, so Builder.build is the only way to get an instance. Each value is assigned
     * directly, with no validation and no copying of the lists.
     */
    private GmeVideoGeneratorParam(Builder builder) {
        this.mStartMs = builder.mStartMs;
        this.mEndMs = builder.mEndMs;
        this.mSourcePath = builder.mSourcePath;
        this.mOutPath = builder.mOutPath;
        this.mSpeedConfigs = builder.mSpeedConfigs;
        this.mRepeatConfigs = builder.mRepeatConfigs;
        this.mCompressLevel = builder.mCompressLevel;
        this.mTimeConfigs = builder.mTimeConfigs;
        this.mReverse = builder.mReverse;
        this.mBgmPath = builder.mBgmPath;
        this.mBgmStartMs = builder.mBgmStartMs;
        this.mBgmEndMs = builder.mBgmEndMs;
        this.mBgmAtVideoMs = builder.mBgmAtVideoMs;
        this.mBgmLoop = builder.mBgmLoop;
        this.mBgmVideoVolume = builder.mBgmVideoVolume;
        this.mBgmVolume = builder.mBgmVolume;
    }

    public long getStartMs() {
        return mStartMs;
    }

    public long getEndMs() {
        return mEndMs;
    }

    public String getSourcePath() {
        return mSourcePath;
    }

    public String getOutPath() {
        return mOutPath;
    }

    public boolean isReverse() {
        return mReverse;
    }

    public IGmeVideoEditControl.CompressLevel getCompressLevel() {
        return mCompressLevel;
    }

    /**
     * Returns the stored list itself. When the caller never set one, this is
     * Collections.emptyList(), which throws UnsupportedOperationException if anyone adds to it.
     */
    public List<IGmeVideoEditControl.SpeedConfig> getSpeedConfigs() {
        return mSpeedConfigs;
    }

    public List<IGmeVideoEditControl.TimeConfig> getTimeConfigs() {
        return mTimeConfigs;
    }

    public List<IGmeVideoEditControl.RepeatConfig> getRepeatConfigs() {
        return mRepeatConfigs;
    }

    public String getBgmPath() {
        return mBgmPath;
    }

    public long getBgmStartMs() {
        return mBgmStartMs;
    }

    public long getBgmEndMs() {
        return mBgmEndMs;
    }

    public long getBgmAtVideoMs() {
        return mBgmAtVideoMs;
    }

    public float getBgmVideoVolume() {
        return mBgmVideoVolume;
    }

    public float getBgmVolume() {
        return mBgmVolume;
    }

    public boolean isBgmLoop() {
        return mBgmLoop;
    }

    @Override
    public String toString() {
        return "GmeVideoGeneratorParam{" +
                "mSourcePath=" + mSourcePath +
                ", mOutPath=" + mOutPath +
                ", mStartMs=" + mStartMs +
                ", mEndMs=" + mEndMs +
                ", mSpeedConfigs=" + mSpeedConfigs +
                ", mRepeatConfigs=" + mRepeatConfigs +
                ", mTimeConfigs=" + mTimeConfigs +
                ", mCompressLevel=" + mCompressLevel +
                ", mReverse=" + mReverse +
                ", mBgmPath=" + mBgmPath +
                ", mBgmStartMs=" + mBgmStartMs +
                ", mBgmEndMs=" + mBgmEndMs +
                ", mBgmAtVideoMs=" + mBgmAtVideoMs +
                ", mBgmVideoVolume=" + mBgmVideoVolume +
                ", mBgmVolume=" + mBgmVolume +
                '}';
    }

    /**
     * Returns true for every instance, whatever the other fields hold.
     */
    public boolean isFastGen() {
        return true;
    }

    public static class Builder {
        /**
         * -1 marks the window as unset; the TimeConfig constructor leaves both values at -1.
         */
        private long mStartMs = -1;
        private long mEndMs = -1;
        private String mSourcePath = null;
        private String mOutPath = null;
        /**
         * Empty immutable defaults keep the list getters from returning null, unless a caller
         * passes null to speed, repeat or the TimeConfig constructor.
         */
        private List<IGmeVideoEditControl.SpeedConfig> mSpeedConfigs = Collections.emptyList();
        private List<IGmeVideoEditControl.RepeatConfig> mRepeatConfigs = Collections.emptyList();
        private List<IGmeVideoEditControl.TimeConfig> mTimeConfigs = Collections.emptyList();
        private IGmeVideoEditControl.CompressLevel mCompressLevel = IGmeVideoEditControl.CompressLevel.LEVEL_ORIGINAL;
        private boolean mReverse = false;

        /**
         * The BGM fields default to null, 0 and false until bgmPath and bgmTime set them.
         */
        private String mBgmPath;
        private long mBgmStartMs;
        private long mBgmEndMs;
        private long mBgmAtVideoMs;
        private boolean mBgmLoop;
        /**
         * Both volumes default to 1, so a job that never calls bgmVolume carries 1 for the video
         * track and 1 for the BGM track.
         */
        private float mBgmVideoVolume = 1;
        private float mBgmVolume = 1;

        /**
         * this() runs the private no-arg constructor first; the field defaults above are already
         * applied before startMs and endMs overwrite the window.
         */
        public Builder(long startMs, long endMs) {
            this();
            this.mStartMs = startMs;
            this.mEndMs = endMs;
        }

        /**
         * Keeps the caller's list by reference and leaves mStartMs and mEndMs at -1.
         */
        public Builder(List<IGmeVideoEditControl.TimeConfig> timeConfigs) {
            this();
            this.mTimeConfigs = timeConfigs;
        }

        /**
         * Private, so every builder comes from one of the two public constructors and has either a
         * window or a time list.
         */
        private Builder() {
        }

        /**
         * Sets all four BGM timing values together. No ordering or range check is made, so a start
         * after the end is stored as given.
         */
        public Builder bgmTime(long bgmStartMs, long bgmEndMs, long bgmAtVideoMs, boolean isBgmLoop) {
            this.mBgmStartMs = bgmStartMs;
            this.mBgmEndMs = bgmEndMs;
            this.mBgmAtVideoMs = bgmAtVideoMs;
            this.mBgmLoop = isBgmLoop;
            return this;
        }

        public Builder videoPath(String sourcePath, String outPath) {
            this.mSourcePath = sourcePath;
            this.mOutPath = outPath;
            return this;
        }

        public Builder bgmPath(String bgmPath) {
            this.mBgmPath = bgmPath;
            return this;
        }

        public Builder speed(List<IGmeVideoEditControl.SpeedConfig> speedConfigs) {
            this.mSpeedConfigs = speedConfigs;
            return this;
        }

        public Builder repeat(List<IGmeVideoEditControl.RepeatConfig> repeatConfigs) {
            this.mRepeatConfigs = repeatConfigs;
            return this;
        }

        public Builder reverse(boolean reverse) {
            this.mReverse = reverse;
            return this;
        }

        public Builder compress(IGmeVideoEditControl.CompressLevel level) {
            this.mCompressLevel = level;
            return this;
        }

        /**
         * The first argument goes to the video track volume and the second to the BGM volume; no
         * range check is made.
         */
        public Builder bgmVolume(float videoVolume, float bgmVolume) {
            this.mBgmVideoVolume = videoVolume;
            this.mBgmVolume = bgmVolume;
            return this;
        }

        /**
         * Does no validation. Calling build twice gives two objects that share the same list
         * references.
         */
        public GmeVideoGeneratorParam build() {
            return new GmeVideoGeneratorParam(this);
        }

    }
}

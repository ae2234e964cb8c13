/*
 * Abstract editing API. A caller picks a source video, sets speed, repeat, reverse and BGM
 * options, previews a time range with results reported to IGmeVideoEditControlCallback, then
 * exports through startGenerate with a GmeVideoGeneratorParam, with progress and the result going
 * to IGmeVideoEditControlGenerateCallback. It also defines the speed and compression enums and the
 * TimeConfig range classes used by both the setters and the generator param.
 */
package com.lorriria.video.sdk;

import java.util.List;

public abstract class IGmeVideoEditControl {

    /**
     * SpeedConfig.speedLevel is looked up by position in values(), so reordering or inserting
     * constants changes what stored integers mean; for example, 3 selects FAST (1.5).
     */
    public enum SpeedLevel {
        SLOWEST(0.5f),
        SLOW(0.75f),
        NOMAL(1f),
        FAST(1.5f),
        FASTEST(2f);

        float speed;

        SpeedLevel(float speed) {
            this.speed = speed;
        }

        public float getSpeed() {
            return speed;
        }
    }

    public enum CompressLevel {
        LEVEL_360P(360),
        LEVEL_480P(480),
        LEVEL_540P(540),
        LEVEL_720P(720),
        /**
         * Uses -1 in place of a pixel height, so code that reads getScale must treat a negative
         * value apart from 360–720.
         */
        LEVEL_ORIGINAL(-1);
        private final int mScale;

        CompressLevel(int scale) {
            this.mScale = scale;
        }

        public int getScale() {
            return mScale;
        }
    }

    public abstract void setEditControlCallback(IGmeVideoEditControlCallback callback);

    public abstract void setEditControlGenerateCallback(IGmeVideoEditControlGenerateCallback callback);

    public abstract int setVideoPath(String videoFilePath);

    public abstract GmeVideoInfo getVideoInfo(String videoFilePath);

    public abstract void setSpeedConfig(List<SpeedConfig> configs);

    public abstract void setRepeatConfig(List<RepeatConfig> configs);

    public abstract void setReverse(boolean isReverse);

    public abstract int setBGM(String bgmPath);

    public abstract long getBGMDuration(String bgmPath);

    public abstract void setBGMTime(long startTimeMs, long endTimeMs);

    public abstract void setBGMAtVideoTime(long bgmAtVideoTimeMs);

    public abstract void setBGMLoop(boolean isLoop);

    public abstract void setBGMVideoVolume(float videoVolume);

    public abstract void setBGMVolume(float bgmVolume);

    public abstract void startPreview(long videoPlayStartTime, long videoPlayEndTime);

    public abstract void pausePreview();

    public abstract void resumePreview();

    public abstract void stopPreview();

    public abstract void startGenerate(GmeVideoGeneratorParam param);

    public abstract void pauseGenerate();

    public abstract void resumeGenerate();

    public abstract void stopGenerate();

    public abstract void clearPreviewConfig();

    public abstract void unInit();

    /**
     * Public mutable fields with no validation, so start may exceed end.
     */
    public static class TimeConfig {
        public long startTimeMs;
        public long endTimeMs;

        @Override
        public String toString() {
            return "TimeConfig{" +
                    "startTimeMs=" + startTimeMs +
                    ", endTimeMs=" + endTimeMs +
                    '}';
        }
    }

    public static class SpeedConfig extends TimeConfig {
        public int speedLevel;

        /**
         * Any index outside 0..4, including negatives, falls back to 1.0, the same speed as NOMAL.
         */
        public float getSpeed() {
            if (speedLevel >= 0 && speedLevel < SpeedLevel.values().length) {
                return SpeedLevel.values()[speedLevel].getSpeed();
            }
            return 1.0f;
        }

        @Override
        public String toString() {
            return "SpeedConfig{" +
                    "startTimeMs=" + startTimeMs +
                    ", endTimeMs=" + endTimeMs +
                    ", speedLevel=" + speedLevel +
                    '}';
        }
    }

    public static class RepeatConfig extends TimeConfig {
        /**
         * Stored as given, with no check for zero or negative counts.
         */
        public int repeatTimes;

        @Override
        public String toString() {
            return "RepeatConfig{" +
                    "startTimeMs=" + startTimeMs +
                    ", endTimeMs=" + endTimeMs +
                    ", repeatTimes=" + repeatTimes +
                    '}';
        }
    }

}

/*
 * Collects one edit job: a trim range, one edit mode (reverse, repeat, speed or a clip list),
 * background-music settings, and source, output and compression through GmeVideoGeneratorConfig.
 * Each mode setter calls clearConfig first, so only the last one called keeps its data.
 * getConfigMode picks the mode by a fixed priority, and the mode-specific list getters return an
 * empty list unless their mode is active. parserGenParam applies a GmeVideoGeneratorParam in an
 * order that survives these resets.
 */
package com.lorriria.video.sdk.edit.config;

import com.lorriria.video.sdk.GmeVideoGeneratorParam;
import com.lorriria.video.sdk.IGmeVideoEditControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class GmeVideoEditConfig {
    private final GmeVideoBaseTimeConfig mTimeConfig = new GmeVideoBaseTimeConfig();
    private final List<ClipConfigData> mTimeDataList = new ArrayList<>();
    private final List<SpeedConfigData> mSpeedDataList = new ArrayList<>();
    private final List<RepeatConfigData> mRepeatDataList = new ArrayList<>();
    private final AtomicBoolean mReverse = new AtomicBoolean();
    /**
     * Final and set to false by the only constructor that assigns it, so isNoAudio always returns
     * false.
     */
    private final boolean mNoAudio;
    private String mBgmPath;
    private float mBgmVolume;
    private boolean mBgmLoop;
    private float mBgmVideoVolume;
    private final GmeVideoBaseTimeConfig mBgmTimeConfig;
    private long mBgmAtVideoUs;
    private final GmeVideoGeneratorConfig mGeneratorConfig;

    public GmeVideoEditConfig() {
        mNoAudio = false;
        mBgmTimeConfig = new GmeVideoBaseTimeConfig();
        mGeneratorConfig = new GmeVideoGeneratorConfig();
        // Volumes start at 1.0 and the music range at -1. mBgmAtVideoUs stays 0 until
        // setBgmAtVideoTime is called.
        mBgmVolume = 1.0f;
        mBgmVideoVolume = 1.0f;
        // clearConfig resets only the trim range and the mode data. The music fields set above are
        // left as they are.
        clearConfig();
    }

    public GmeVideoEditConfig(GmeVideoGeneratorParam genParam) {
        this();
        parserGenParam(genParam);
    }

    /**
     * Order matters: the reverse, repeat and speed setters below call clearConfig, which empties
     * the clip list and resets the single start/end range, so that range is set after them.
     */
    private void parserGenParam(GmeVideoGeneratorParam genParam) {
        mGeneratorConfig.parserGenParam(genParam);
        setBgmPath(genParam.getBgmPath());
        setBgmTime(genParam.getBgmStartMs(), genParam.getBgmEndMs());
        setBgmVolume(genParam.getBgmVolume());
        setBgmVideoVolume(genParam.getBgmVideoVolume());
        setBgmAtVideoTime(genParam.getBgmAtVideoMs());
        setBgmLoop(genParam.isBgmLoop());
        // The clip list set here survives only when none of reverse, repeat or speed is given,
        // because each of those setters clears it again.
        List<IGmeVideoEditControl.TimeConfig> times = genParam.getTimeConfigs();
        if (times != null && !times.isEmpty()) {
            setTimeConfig(times);
        }
        List<IGmeVideoEditControl.RepeatConfig> repeat = genParam.getRepeatConfigs();
        List<IGmeVideoEditControl.SpeedConfig> speed = genParam.getSpeedConfigs();
        // Only one mode is applied, tried in the same order getConfigMode checks: reverse, then
        // repeat, then speed.
        if (genParam.isReverse()) {
            setReverseConfig(true);
        } else if (repeat != null && !repeat.isEmpty()) {
            setRepeatConfig(repeat);
        } else if (speed != null && !speed.isEmpty()) {
            setSpeedConfig(speed);
        }
        setTimeConfig(genParam.getStartMs(), genParam.getEndMs());
    }

    public ConfigMode getConfigMode() {
        ConfigMode mode;
        // Priority is Reverse, Repeat, Speed, Clip, None. For example, a non-empty repeat list
        // wins over a non-empty clip list.
        if (mReverse.get()) {
            mode = ConfigMode.Reverse;
        } else if (!mRepeatDataList.isEmpty()) {
            mode = ConfigMode.Repeat;
        } else if (!mSpeedDataList.isEmpty()) {
            mode = ConfigMode.Speed;
        } else if (!mTimeDataList.isEmpty()) {
            mode = ConfigMode.Clip;
        } else {
            mode = ConfigMode.None;
        }
        return mode;
    }

    /**
     * Sets only the trim range and clears nothing, unlike the list overload below.
     */
    public void setTimeConfig(long startTimeMs, long endTimeMs) {
        mTimeConfig.startTimeUs = GmeVideoBaseTimeConfig.fixMs2Us(startTimeMs);
        mTimeConfig.endTimeUs = GmeVideoBaseTimeConfig.fixMs2Us(endTimeMs);
    }

    /**
     * The parameter shadows the field, so the field is reached through this. A null or empty list
     * leaves everything cleared, including the trim range and any other mode.
     */
    public void setTimeConfig(List<IGmeVideoEditControl.TimeConfig> mTimeDataList) {
        clearConfig();
        if (mTimeDataList == null || mTimeDataList.isEmpty()) {
            return;
        }
        for (IGmeVideoEditControl.TimeConfig clip : mTimeDataList) {
            ClipConfigData data = new ClipConfigData();
            data.time.startTimeUs = GmeVideoBaseTimeConfig.fixMs2Us(clip.startTimeMs);
            data.time.endTimeUs = GmeVideoBaseTimeConfig.fixMs2Us(clip.endTimeMs);
            this.mTimeDataList.add(data);
        }
    }

    public long getStartTimeUs() {
        return mTimeConfig.startTimeUs;
    }

    public long getEndTimeUs() {
        return mTimeConfig.endTimeUs;
    }

    /**
     * Takes microseconds as given, without the fixMs2Us conversion the setters apply.
     */
    public void fixStartTimeUs(long startTimeUs) {
        mTimeConfig.startTimeUs = startTimeUs;
    }

    public List<SpeedConfigData> getSpeedDataList() {
        // Returns the live list, so changes to it alter this config. If a repeat list is set, this
        // returns an empty list even when speed data was added earlier.
        return getConfigMode() == ConfigMode.Speed ? mSpeedDataList : Collections.emptyList();
    }

    public List<ClipConfigData> getmTimeDataList() {
        return getConfigMode() == ConfigMode.Clip ? mTimeDataList : Collections.emptyList();
    }

    public synchronized void setSpeedConfig(List<IGmeVideoEditControl.SpeedConfig> configs) {
        clearConfig();
        if (configs == null || configs.isEmpty()) {
            return;
        }
        for (IGmeVideoEditControl.SpeedConfig config : configs) {
            SpeedConfigData data = new SpeedConfigData();
            data.speed = config.getSpeed();
            data.time.startTimeUs = GmeVideoBaseTimeConfig.fixMs2Us(config.startTimeMs);
            data.time.endTimeUs = GmeVideoBaseTimeConfig.fixMs2Us(config.endTimeMs);
            mSpeedDataList.add(data);
        }
    }

    /**
     * Unlike getmTimeDataList, this returns the clip list whatever the current mode is.
     */
    public List<ClipConfigData> getTimeConfigs() {
        return mTimeDataList;
    }

    public List<RepeatConfigData> getRepeatDataList() {
        return getConfigMode() == ConfigMode.Repeat ? mRepeatDataList : Collections.emptyList();
    }

    public synchronized void setRepeatConfig(List<IGmeVideoEditControl.RepeatConfig> configs) {
        clearConfig();
        if (configs == null || configs.isEmpty()) {
            return;
        }
        for (IGmeVideoEditControl.RepeatConfig config : configs) {
            RepeatConfigData data = new RepeatConfigData();
            data.times = config.repeatTimes;
            data.time.startTimeUs = GmeVideoBaseTimeConfig.fixMs2Us(config.startTimeMs);
            data.time.endTimeUs = GmeVideoBaseTimeConfig.fixMs2Us(config.endTimeMs);
            mRepeatDataList.add(data);
        }
    }

    public boolean isReverse() {
        return getConfigMode() == ConfigMode.Reverse && mReverse.get();
    }

    /**
     * Even setReverseConfig(false) clears every mode and the trim range, leaving mode None.
     */
    public synchronized void setReverseConfig(boolean reverse) {
        clearConfig();
        mReverse.set(reverse);
    }

    public boolean isNoAudio() {
        return mNoAudio;
    }

    public void setBgmPath(String path) {
        mBgmPath = path;
    }

    public String getBgmPath() {
        return mBgmPath;
    }

    public void setBgmTime(long startTimeMs, long endTimeMs) {
        mBgmTimeConfig.startTimeUs = GmeVideoBaseTimeConfig.fixMs2Us(startTimeMs);
        mBgmTimeConfig.endTimeUs = GmeVideoBaseTimeConfig.fixMs2Us(endTimeMs);
    }

    public long getBgmStartUs() {
        return mBgmTimeConfig.startTimeUs;
    }

    public long getBgmEndUs() {
        return mBgmTimeConfig.endTimeUs;
    }

    public void setBgmLoop(boolean bgmLoop) {
        mBgmLoop = bgmLoop;
    }

    public boolean isBgmLoop() {
        return mBgmLoop;
    }

    public void setBgmVideoVolume(float bgmVideoVolume) {
        mBgmVideoVolume = bgmVideoVolume;
    }

    public float getBgmVideoVolume() {
        return mBgmVideoVolume;
    }

    public void setBgmVolume(float bgmVolume) {
        mBgmVolume = bgmVolume;
    }

    public float getBgmVolume() {
        return mBgmVolume;
    }

    public void setBgmAtVideoTime(long atVideoMs) {
        mBgmAtVideoUs = GmeVideoBaseTimeConfig.fixMs2Us(atVideoMs);
    }

    public long getBgmAtVideoUs() {
        return mBgmAtVideoUs;
    }

    public String getSourcePath() {
        return mGeneratorConfig.getSourcePath();
    }

    public String getOutPath() {
        return mGeneratorConfig.getOutPath();
    }

    public int getCompressScale() {
        return mGeneratorConfig.getCompressScale();
    }

    public enum ConfigMode {
        None,
        Speed,
        Repeat,
        Reverse,
        Clip
    }

    /**
     * Music fields and mNoAudio are kept. mGeneratorConfig.clear has an empty body, so the source
     * path, output path and compression level also survive.
     */
    public synchronized void clearConfig() {
        mTimeConfig.clear();
        mSpeedDataList.clear();
        mRepeatDataList.clear();
        mReverse.set(false);
        mGeneratorConfig.clear();
        mTimeDataList.clear();
    }

    /**
     * setTimeConfig fills only time, so times stays at 0 for clips built there.
     */
    public static class ClipConfigData {
        public GmeVideoBaseTimeConfig time;
        public int times;

        public ClipConfigData(long startTimeUs, long endTimeUs) {
            time = new GmeVideoBaseTimeConfig(startTimeUs, endTimeUs);
        }

        public ClipConfigData() {
            time = new GmeVideoBaseTimeConfig();
        }
    }

    public static class SpeedConfigData {
        public GmeVideoBaseTimeConfig time;
        public float speed;
        public SpeedConfigData() {
            time = new GmeVideoBaseTimeConfig();
        }
    }

    public static class RepeatConfigData {
        public GmeVideoBaseTimeConfig time;
        /**
         * Repeat count copied from RepeatConfig.repeatTimes for the range in time.
         */
        public int times;
        public RepeatConfigData() {
            time = new GmeVideoBaseTimeConfig();
        }
    }
}

/*
 * Re-encodes one extracted track according to an edit configuration (clip, repeat, speed, reverse
 * or a plain start/end range), and provides the shared timing and decoder-feeding helpers for that
 * job. The constructor reads the source duration from the track format and normalises the
 * configured times, in initTime, which also computes the output length. It then turns those times
 * into an ordered list of source segments in mGenerateNodeList. While decoding,
 * feedBufferToDecoder pushes samples up to a segment end, and recordOnce and getFixPts map each
 * source timestamp onto the output timeline, accounting for replayed segments and speed changes.
 * Pause and stop requests are kept in atomic flags that other threads may set.
 */
package com.lorriria.video.sdk.edit.encoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.lorriria.video.sdk.edit.config.GmeVideoBaseTimeConfig;
import com.lorriria.video.sdk.edit.config.GmeVideoEditConfig;
import com.lorriria.video.sdk.edit.muxer.GmeVideoMuxer;
import com.lorriria.video.sdk.impl.GmeVideoLog;
import com.lorriria.video.sdk.utils.MediaUtil;
import com.lorriria.video.sdk.utils.MultiProgressWrapper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.lorriria.video.sdk.edit.config.GmeVideoEditConfig.ConfigMode.Clip;
import static com.lorriria.video.sdk.edit.config.GmeVideoEditConfig.ConfigMode.Repeat;
import static com.lorriria.video.sdk.edit.config.GmeVideoEditConfig.ConfigMode.Reverse;
import static com.lorriria.video.sdk.edit.config.GmeVideoEditConfig.ConfigMode.Speed;

public class GmeVideoBaseEncoder {
    public static final String ENCODER_VIDEO_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    public static final String ENCODER_AUDIO_MIME = MediaFormat.MIMETYPE_AUDIO_AAC;
    /**
     * Passed to MediaCodec.dequeueInputBuffer, which takes microseconds, so each wait for an input
     * buffer lasts at most 2 ms.
     */
    public static final long WAIT_TIMEOUT = 2000;
    public static final int ENCODER_I_FRAME_INTERVAL = 1;
    public static final int ENCODER_I_FRAME_INTERVAL_REVERSE = 0;
    public static final int ENCODER_FRAME_RATE = 25;
    /**
     * Upper bound of 120 s (in microseconds) on the total length that calcConfigTime keeps in clip
     * mode.
     */
    public static final long CLIP_MAX_TIME = 120000000L;

    /**
     * Set through pause, resume and stop; each of those first clears both flags, so at most one of
     * them is true at a time.
     */
    protected final AtomicBoolean mUserRequirePause = new AtomicBoolean(false);
    protected final AtomicBoolean mUserRequireStop = new AtomicBoolean(false);
    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();

    protected MediaExtractor mExtractor;
    protected int mTrackId;
    /**
     * Expected output length in microseconds, computed once by calcNewDuration; it stays 0 for
     * reverse and for any mode not handled there.
     */
    protected long mGenerationDuration;
    protected MediaFormat mOriginalMediaFormat;
    protected GmeVideoEditConfig mVideoConfig;

    protected MultiProgressWrapper mMultiProgressWrapper;
    protected GmeVideoMuxer mMediaMuxer;
    protected MediaCodec mEncoder;
    protected MediaCodec mDecoder;
    /**
     * Total shift added to output timestamps so that a replayed segment continues after the
     * previous one instead of reusing its timestamps; only recordOnce changes it.
     */
    private long mRepeatPtsOffset;
    private long mLastEndUs;

    /**
     * The start and end stay 0 in clip mode, because initTime sets them only for the other modes.
     */
    private long mEndUs;
    private long mStartUs;
    /**
     * One entry per source segment to decode, in output order; a repeated range appears once per
     * repetition.
     */
    protected final List<GmeVideoBaseTimeConfig> mGenerateNodeList;
    /**
     * Clip mode only: the ranges kept by calcConfigTime, which feed both the duration sum and the
     * segment list.
     */
    private List<GmeVideoEditConfig.ClipConfigData> mTimeConfigs;


    public GmeVideoBaseEncoder(MediaExtractor extractor, GmeVideoMuxer muxer, int trackId,
                               MediaFormat mediaFormat, GmeVideoEditConfig videoConfig) {
        mExtractor = extractor;
        mMediaMuxer = muxer;
        mTrackId = trackId;
        mOriginalMediaFormat = mediaFormat;
        mVideoConfig = videoConfig;
        mGenerateNodeList = new ArrayList<>();
        // initTime must run first, because the segment list is built from the start, end and clip
        // ranges that it sets.
        initTime();
        initGenerateNodeList();
    }

    /**
     * Takes the source length from KEY_DURATION, which defaults to 0 when absent, and derives the
     * time window used by every later calculation.
     */
    private void initTime() {
        long originalDuration = getLongFormat(MediaFormat.KEY_DURATION);
        GmeVideoLog.d(TAG, "initTime originalDuration: " + originalDuration);
        if (mVideoConfig.getConfigMode() == Clip) {
            List<GmeVideoEditConfig.ClipConfigData> timeDataList = mVideoConfig.getmTimeDataList();
            for (GmeVideoEditConfig.ClipConfigData clipConfigData : timeDataList) {
                // A clip that starts at or past the end of the source is marked unusable with
                // -1/-1, which calcConfigTime and its caller treat as already discarded.
                if (clipConfigData.time.startTimeUs >= originalDuration) {
                    clipConfigData.time.startTimeUs = clipConfigData.time.endTimeUs = -1;
                } else if (clipConfigData.time.endTimeUs <= 0 || clipConfigData.time.endTimeUs > originalDuration) {
                    clipConfigData.time.endTimeUs = originalDuration;
                }
            }
            // Merges the clips and keeps at most 120 s of them; the input entries are changed in
            // place, and the returned list holds newly built entries.
            mTimeConfigs = calcConfigTime(timeDataList, CLIP_MAX_TIME);
        } else {
            mStartUs = mVideoConfig.getStartTimeUs();
            mEndUs = mVideoConfig.getEndTimeUs();
            // A non-positive start means the beginning, and a non-positive end means the whole
            // source, so 0 and 0 select the full track.
            mStartUs = mStartUs <= 0 ? 0 : mStartUs;
            mEndUs = (mEndUs <= 0) ? originalDuration : mEndUs;
        }
        calcNewDuration();
    }

    private void addGenerateNode(long startTime, long endTime) {
        mGenerateNodeList.add(new GmeVideoBaseTimeConfig(startTime, endTime));
    }

    /**
     * Rebuilds the segment list from the current mode; reverse, speed and the default case each
     * decode the single window from start to end.
     */
    private void initGenerateNodeList() {
        mGenerateNodeList.clear();

        GmeVideoEditConfig.ConfigMode configMode = mVideoConfig.getConfigMode();
        if (configMode == Reverse) {
            addGenerateNode(mStartUs, mEndUs);
        } else if (configMode == Repeat) {
            prepareRepeatGenerateNode();
        } else if (configMode == Speed) {
            addGenerateNode(mStartUs, mEndUs);
        } else if (configMode == Clip) {
            // Clip mode decodes each kept range in turn, in the order calcConfigTime returned
            // them.
            for (GmeVideoEditConfig.ClipConfigData clipConfigData : mTimeConfigs) {
                GmeVideoLog.d(TAG, "start:" + clipConfigData.time.startTimeUs + "end:" + clipConfigData.time.endTimeUs);
                addGenerateNode(clipConfigData.time.startTimeUs, clipConfigData.time.endTimeUs);
            }
        } else {
            addGenerateNode(mStartUs, mEndUs);
        }
    }

    /**
     * Sums the output length per mode; every configured range is first clipped to the start and
     * end window.
     */
    private void calcNewDuration() {
        mGenerationDuration = 0;

        //根据类型累加每一段长度
        GmeVideoEditConfig.ConfigMode configMode = mVideoConfig.getConfigMode();
        if (configMode == Repeat) {
            long duration = 0;
            for (GmeVideoEditConfig.RepeatConfigData config : mVideoConfig.getRepeatDataList()) {
                long startUs = Math.max(config.time.startTimeUs, mStartUs);
                long endUs = Math.min(config.time.endTimeUs, mEndUs);
                // Each extra repetition adds one copy of the range; with a window of 0 to 10 s and
                // 2 to 4 s played 3 times, 2 s × 2 = 4 s is added, for a total of 14 s.
                duration += (endUs - startUs) * (config.times - 1);
            }
            mGenerationDuration = (mEndUs - mStartUs) + duration;
        } else if (configMode == Speed) {
            long duration = 0;
            for (GmeVideoEditConfig.SpeedConfigData config : mVideoConfig.getSpeedDataList()) {
                long startUs = Math.max(config.time.startTimeUs, mStartUs);
                long endUs = Math.min(config.time.endTimeUs, mEndUs);
                // Each range grows by the factor 1/speed − 1. A speed of 0.5 doubles a 4 s range,
                // adding 4 s, and a speed of 2.0 adds −2 s; the compound assignment truncates the
                // fractional product to a long.
                duration += (endUs - startUs) * (1 / config.speed - 1);
            }

            mGenerationDuration = (mEndUs - mStartUs) + duration;
        } else if (configMode == Clip) {
            // Clip length is the plain sum of the kept ranges, which calcConfigTime has already
            // made non-overlapping.
            for (GmeVideoEditConfig.ClipConfigData config : mTimeConfigs) {
                mGenerationDuration += config.time.endTimeUs - config.time.startTimeUs;
            }
            GmeVideoLog.d(TAG, "calcNewDuration mGenerationDuration: " + mGenerationDuration);
        }
    }

    /**
     * 计算重复去切割
     */
    private void prepareRepeatGenerateNode() {
        // Builds the segment list for repeat mode by walking the repeat ranges in start order. It
        // emits the uncovered gap before each range, then the range once per repetition, and
        // finally the tail up to the window end. With a window of 0 to 10 s, 2 to 4 s played twice
        // and 6 to 8 s played once, the segments are 0-2, 2-4, 2-4, 4-6, 6-8 and 8-10.
        List<GmeVideoEditConfig.RepeatConfigData> repeatDataList = mVideoConfig.getRepeatDataList();

        // With no repeat ranges the list stays empty, so repeat mode then has no segment to
        // decode.
        if (repeatDataList.size() <= 0) {
            return;
        }
        // The copy only protects the configured order from the sort below; the entries are shared,
        // so the clamping in this loop changes the caller's range objects.
        List<GmeVideoEditConfig.RepeatConfigData> sortedList = new ArrayList<>(repeatDataList);
        for (GmeVideoEditConfig.RepeatConfigData repeatConfigData : sortedList) {
            repeatConfigData.time.startTimeUs = Math.max(repeatConfigData.time.startTimeUs, mStartUs);
            repeatConfigData.time.endTimeUs = Math.min(repeatConfigData.time.endTimeUs, mEndUs);
        }

        // The gap logic below relies on this ascending start order.
        Collections.sort(sortedList, (o1, o2) -> Long.compare(o1.time.startTimeUs, o2.time.startTimeUs));
        for (int i = 0; i < sortedList.size(); i++) {
            GmeVideoEditConfig.RepeatConfigData currentConfig = sortedList.get(i);
            // The first range gets a leading gap only when it starts after the window start.
            if (i == 0) {
                if (currentConfig.time.startTimeUs > mStartUs) {
                    addGenerateNode(mStartUs, currentConfig.time.startTimeUs);
                    for (int cycleTimes = 0; cycleTimes < currentConfig.times; cycleTimes++) {
                        addGenerateNode(currentConfig.time.startTimeUs, currentConfig.time.endTimeUs);
                    }
                } else {
                    for (int cycleTimes = 0; cycleTimes < currentConfig.times; cycleTimes++) {
                        addGenerateNode(currentConfig.time.startTimeUs, currentConfig.time.endTimeUs);
                    }
                }
                // A lone range is also the last one, so its tail is added here, because the
                // last-range branch below needs an index greater than 0.
                if (sortedList.size() == 1 && currentConfig.time.endTimeUs < mEndUs) {
                    addGenerateNode(currentConfig.time.endTimeUs, mEndUs);
                }
            } else {
                // The last range adds a tail up to the window end when it stops short of it. A gap
                // before it exists only when it starts after the previous range ends; when it
                // touches or overlaps the previous range, it is just repeated.
                if (i == sortedList.size() - 1) {
                    GmeVideoEditConfig.RepeatConfigData lastConfig = sortedList.get(i - 1);
                    if (currentConfig.time.startTimeUs > lastConfig.time.endTimeUs) {
                        addGenerateNode(lastConfig.time.endTimeUs, currentConfig.time.startTimeUs);
                        if (currentConfig.time.endTimeUs < mEndUs) {
                            for (int cycleTimes = 0; cycleTimes < currentConfig.times; cycleTimes++) {
                                addGenerateNode(currentConfig.time.startTimeUs, currentConfig.time.endTimeUs);
                            }
                            addGenerateNode(currentConfig.time.endTimeUs, mEndUs);
                        } else {
                            for (int cycleTimes = 0; cycleTimes < currentConfig.times; cycleTimes++) {
                                addGenerateNode(currentConfig.time.startTimeUs, currentConfig.time.endTimeUs);
                            }
                        }
                    } else if (currentConfig.time.startTimeUs == lastConfig.time.endTimeUs) {
                        if (currentConfig.time.endTimeUs < mEndUs) {
                            for (int cycleTimes = 0; cycleTimes < currentConfig.times; cycleTimes++) {
                                addGenerateNode(currentConfig.time.startTimeUs, currentConfig.time.endTimeUs);
                            }
                            addGenerateNode(currentConfig.time.endTimeUs, mEndUs);
                        } else {
                            for (int cycleTimes = 0; cycleTimes < currentConfig.times; cycleTimes++) {
                                addGenerateNode(currentConfig.time.startTimeUs, currentConfig.time.endTimeUs);
                            }
                        }
                    } else {
                        if (currentConfig.time.endTimeUs < mEndUs) {
                            for (int cycleTimes = 0; cycleTimes < currentConfig.times; cycleTimes++) {
                                addGenerateNode(currentConfig.time.startTimeUs, currentConfig.time.endTimeUs);
                            }
                            addGenerateNode(currentConfig.time.endTimeUs, mEndUs);
                        } else {
                            for (int cycleTimes = 0; cycleTimes < currentConfig.times; cycleTimes++) {
                                addGenerateNode(currentConfig.time.startTimeUs, currentConfig.time.endTimeUs);
                            }
                        }
                    }
                } else {
                    // Middle ranges add a gap only when there is space after the previous range;
                    // an overlapping range is repeated as given, so the overlapping time is
                    // decoded again.
                    GmeVideoEditConfig.RepeatConfigData lastConfig = sortedList.get(i - 1);
                    if (currentConfig.time.startTimeUs > lastConfig.time.endTimeUs) {
                        addGenerateNode(lastConfig.time.endTimeUs, currentConfig.time.startTimeUs);
                        for (int cycleTimes = 0; cycleTimes < currentConfig.times; cycleTimes++) {
                            addGenerateNode(currentConfig.time.startTimeUs, currentConfig.time.endTimeUs);
                        }
                    } else if (currentConfig.time.startTimeUs == lastConfig.time.endTimeUs) {
                        for (int cycleTimes = 0; cycleTimes < currentConfig.times; cycleTimes++) {
                            addGenerateNode(currentConfig.time.startTimeUs, currentConfig.time.endTimeUs);
                        }
                    } else {
                        for (int cycleTimes = 0; cycleTimes < currentConfig.times; cycleTimes++) {
                            addGenerateNode(currentConfig.time.startTimeUs, currentConfig.time.endTimeUs);
                        }
                    }
                }
            }
        }
    }

    /**
     * Call with each segment's bounds. When a segment does not start where the previous one ended,
     * the difference is added to the offset. After 2 to 4 s, a second 2 to 4 s adds 4 − 2 = 2 s,
     * so its frames land at 4 to 6 s.
     */
    protected void recordOnce(long startUs, long endUs) {
        // A previous end of 0 is read as "no segment yet", so the first segment never adds an
        // offset.
        if (mLastEndUs != startUs && mLastEndUs != 0) {
            mRepeatPtsOffset += (mLastEndUs - startUs);
        }
        mLastEndUs = endUs;
    }

    public void setProgressListener(MultiProgressWrapper progressWrapper) {
        mMultiProgressWrapper = progressWrapper;
    }

    /**
     * Without a progress listener, events and progress are only logged.
     */
    protected void publishEvent(int event, String msg) {
        if (null != mMultiProgressWrapper) {
            mMultiProgressWrapper.publishEvent(event, msg);
        } else {
            GmeVideoLog.d(TAG, "publishEvent code %d, msg %s", event, msg);
        }
    }

    protected void publishProgress(float progress) {
        if (null != mMultiProgressWrapper) {
            GmeVideoLog.d(TAG, "publishProgress: " + progress);
            mMultiProgressWrapper.publishProgress(progress);
        } else {
            GmeVideoLog.d(TAG, "publishProgress p %f", progress);
        }
    }

    /**
     * Output timestamp is the source timestamp plus the speed shift, minus the window start, plus
     * the repeat offset. With a start of 1 s, a repeat offset of 2 s and no speed change, a sample
     * at 3 s becomes 3 − 1 + 2 = 4 s.
     */
    protected long getFixPts(long copyPts) {
        //加速需要单独处理
        long pts = copyPts + getSpeedDurationUs(copyPts) - mStartUs + mRepeatPtsOffset;
        return pts;
    }

    /**
     * Sums, for every speed range that begins before the timestamp, the part of the range already
     * passed times 1/speed − 1. For a 2 to 4 s range at speed 2.0 with a start of 0, a sample at 3
     * s gets (3 − 2) × −0.5 = −0.5 s, and a sample at 5 s gets (4 − 2) × −0.5 = −1 s.
     */
    private long getSpeedDurationUs(long copyPts) {
        long speedDurationUs = 0;
        if (copyPts == mStartUs) {
            return 0;
        }
        if (mVideoConfig.getConfigMode() != Speed) {
            return 0;
        }
        for (GmeVideoEditConfig.SpeedConfigData data : mVideoConfig.getSpeedDataList()) {
            if (copyPts > data.time.startTimeUs) {
                // The product is a double, and the compound assignment truncates each range's
                // share to a long.
                speedDurationUs += (Math.min(copyPts, data.time.endTimeUs) - Math.max(mStartUs, data.time.startTimeUs)) * ((double) (1 / data.speed) - 1.0);
            }
        }


        return speedDurationUs;
    }


    /**
     * Returns the speed of the first range that contains the timestamp, or 1.0 outside speed mode
     * or outside every range.
     */
    protected float getAudioSpeedLevel(long copyPts) {
        if (Speed != mVideoConfig.getConfigMode()) {
            return 1.0f;
        }
        float level = 1.0f;
        for (GmeVideoEditConfig.SpeedConfigData data : mVideoConfig.getSpeedDataList()) {
            // Both bounds are exclusive, so a sample exactly at a range start or end plays at
            // normal speed.
            if (copyPts > data.time.startTimeUs && copyPts < data.time.endTimeUs) {
                level = data.speed;
                break;
            }
        }

        return level;
    }

    /**
     * Feeds at most one sample per call and returns true once an end-of-stream buffer has been
     * queued. The end bound is exclusive, so a sample stamped exactly at the end is not decoded.
     */
    protected boolean feedBufferToDecoder(long startUs, long endUs) {
        boolean isEndOfStream = false;
        boolean calEnd = false;
        if (mExtractor.getSampleTrackIndex() == mTrackId) {
            int inputIndex = mDecoder.dequeueInputBuffer(WAIT_TIMEOUT);
            // When no input buffer frees up within the timeout, nothing is read and the extractor
            // does not move, so the same sample is offered on the next call.
            if (inputIndex >= 0) {
                ByteBuffer inputBuffer = mDecoder.getInputBuffer(inputIndex);
                int inputSize = mExtractor.readSampleData(inputBuffer, 0);
                long presentationTimeUs = mExtractor.getSampleTime();
                // A failed read or a sample at or past the end closes the decoder input instead of
                // queueing the sample, and the extractor is left on that sample.
                if (inputSize < 0 || presentationTimeUs >= endUs) {
                    isEndOfStream = true;
                    mDecoder.queueInputBuffer(inputIndex, 0, 0, 0,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    mDecoder.queueInputBuffer(inputIndex, 0, inputSize, presentationTimeUs, 0);
                    mExtractor.advance();
                }
            }
        } else {
            // A track index of -1 means the extractor has no samples left, so end of stream is
            // signalled. A sample from another track is neither fed nor skipped here.
            if (mExtractor.getSampleTrackIndex() == -1) {
                calEnd = true;
            }
        }

        if (calEnd) {
            int inputIndex = mDecoder.dequeueInputBuffer(WAIT_TIMEOUT);
            if (inputIndex >= 0) {
                mDecoder.queueInputBuffer(inputIndex, 0, 0, 0,
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                isEndOfStream = true;
            }
        }

        return isEndOfStream;
    }

    public void pause() {
        clear();
        mUserRequirePause.set(true);
    }

    public void resume() {
        clear();
        mUserRequirePause.set(false);
    }

    public void stop() {
        clear();
        mUserRequireStop.set(true);
    }

    /**
     * Because resume also clears the stop flag, a resume after stop cancels the stop request.
     */
    private void clear() {
        mUserRequirePause.set(false);
        mUserRequireStop.set(false);
    }

    /**
     * The format helpers fall back to 0 for numbers and null for strings when the key is missing
     * from the source format.
     */
    protected int getIntegerFormat(String key) {
        return getIntegerFormat(key, 0);
    }

    protected int getIntegerFormat(String key, int defaultValue) {
        return MediaUtil.getInteger(mOriginalMediaFormat, key, defaultValue);
    }

    protected long getLongFormat(String key) {
        return getLongFormat(key, 0);
    }

    protected long getLongFormat(String key, long defaultValue) {
        return MediaUtil.getLong(mOriginalMediaFormat, key, defaultValue);
    }

    protected String getStringFormat(String key) {
        return getStringFormat(key, null);
    }

    protected String getStringFormat(String key, String defaultValue) {
        return MediaUtil.getString(mOriginalMediaFormat, key, defaultValue);
    }


    /**
     * 计算差集，并将不符合条件的时间置为无效
     **/
    public static List<GmeVideoEditConfig.ClipConfigData> calcConfigTime(final List<GmeVideoEditConfig.ClipConfigData> duration, Long maxDurationUs) {
        //初始化循环下标以及结果值
        int whiteEndIndex = duration.size();
        // Merges clip ranges, assumed sorted by start, into a kept prefix whose total length stays
        // within the maximum. It marks dropped or absorbed ranges -1/-1 in the input and then may
        // append one random later range that still fits. For ranges 0-50, 40-100 and 110-150 s
        // with a 120 s cap, the overlap extends the first range to 0-100 (100 s), and 110-150
        // would bring the total to 140 s, so only 0-100 is returned.
        boolean hasEndIndex = false;
        long whiteDurationUs = 0;
        List<Integer> randomArray = new ArrayList<>();
        List<GmeVideoEditConfig.ClipConfigData> whiteDurationList = new ArrayList<>();
        // A lone range has no loop pass, so an overlong one is detected here, and the trim to the
        // cap happens after the loop.
        if (duration.size() == 1) {
            whiteDurationUs = duration.get(0).time.endTimeUs - duration.get(0).time.startTimeUs;
            if (whiteDurationUs >= maxDurationUs) {
                whiteEndIndex = 0;
            }
        }
        //从fragment数组的第二个值开始，判断与前一个值的集合关系，
        //这是对每一个time的判断，因为默认time是递增的，所以只需要判断与前面整合值的关系就行
        for (int temDurationIndex = 1; temDurationIndex < duration.size(); temDurationIndex++) {
            // The running total is seeded from the first range only once, on the first pass; with
            // a single range the loop body never runs, so it is seeded before the loop instead.
            if (temDurationIndex == 1) {
                whiteDurationUs = duration.get(0).time.endTimeUs - duration.get(0).time.startTimeUs;
                //第一个fragment就超过长度的需要放弃合并操作
                if (whiteDurationUs >= maxDurationUs) {
                    whiteEndIndex = 0;
                    hasEndIndex = true;
                    break;
                }
            }
            //如果已找到合适时间就跳出循环
            if (hasEndIndex) {
                break;
            }
            //已经处理过的区间不再比较
            if (duration.get(temDurationIndex).time.startTimeUs != -1 ||
                    duration.get(temDurationIndex).time.endTimeUs != -1) {
                //比较当前时间与前一个时间的关系
                for (int index = temDurationIndex - 1; index >= 0; index--) {
                    //这是排除以及处理过的区间
                    if (duration.get(index).time.startTimeUs == -1 &&
                            duration.get(index).time.endTimeUs == -1) {
                        // Ranges already absorbed or discarded are skipped, so the comparison is
                        // with the nearest earlier live range only, since every branch below
                        // breaks.
                        continue;
                    }
                    //结束时间是被包含在端点中，直接舍去处理
                    if (duration.get(temDurationIndex).time.endTimeUs <= duration.get(index).time.endTimeUs) {
                        // A range ending no later than the previous live one adds nothing new, so
                        // it is dropped whatever its start.
                        duration.get(temDurationIndex).time.startTimeUs =
                                duration.get(temDurationIndex).time.endTimeUs = -1;
                        break;
                    }
                    //结束时间大于累加的endTime,开始时间在范围内分为两种情况
                    //这是相交的区间
                    else if (duration.get(temDurationIndex).time.endTimeUs > duration.get(index).time.endTimeUs
                            && duration.get(temDurationIndex).time.startTimeUs <= duration.get(index).time.endTimeUs) {
                        //合并后未超过最大时长则合并到前一个区间
                        if (duration.get(temDurationIndex).time.endTimeUs +
                                whiteDurationUs - duration.get(index).time.endTimeUs <= maxDurationUs) {
                            // Only the part past the previous end is counted, and the earlier
                            // range is stretched to cover it, so 0-50 followed by 40-100 becomes
                            // 0-100 and adds 50 s.
                            whiteDurationUs = whiteDurationUs + (duration.get(temDurationIndex).time.endTimeUs -
                                    duration.get(index).time.endTimeUs);
                            duration.get(index).time.endTimeUs = duration.get(temDurationIndex).time.endTimeUs;
                            duration.get(temDurationIndex).time.startTimeUs =
                                    duration.get(temDurationIndex).time.endTimeUs = -1;
                        } else {
                            //去掉不满足条件的时间段，并结束遍历
                            duration.get(temDurationIndex).time.startTimeUs =
                                    duration.get(temDurationIndex).time.endTimeUs = -1;
                            // Stops accepting ranges: the next pass breaks out, so the later
                            // ranges become candidates for the random pick.
                            hasEndIndex = true;
                        }
                        break;
                    }
                    //这种就是前后不相交的情况
                    else {
                        // A disjoint range counts its full length against the cap.
                        if (duration.get(temDurationIndex).time.endTimeUs +
                                whiteDurationUs - duration.get(temDurationIndex).time.startTimeUs <= maxDurationUs) {
                            whiteDurationUs = whiteDurationUs + (duration.get(temDurationIndex).time.endTimeUs -
                                    duration.get(temDurationIndex).time.startTimeUs);
                        } else {
                            //去掉不满足条件的时间段，并结束遍历
                            duration.get(temDurationIndex).time.startTimeUs =
                                    duration.get(temDurationIndex).time.endTimeUs = -1;
                            hasEndIndex = true;
                        }
                        break;
                    }
                }
            }
            // Also set on the pass that hit the cap, so the kept prefix includes that index, even
            // though the range there is now -1/-1 and is filtered out below.
            whiteEndIndex = temDurationIndex;
        }

        //当存在第一个片段就大于最大时长的时候，这时候截取前最大时长就行
        if (whiteEndIndex == 0 && whiteDurationUs >= maxDurationUs) {
            // A first range at or above the cap is cut to its first 120 s, and all other ranges
            // are ignored.
            whiteDurationList.add(new GmeVideoEditConfig.ClipConfigData(duration.get(0).time.startTimeUs, duration.get(0).time.startTimeUs + maxDurationUs));
        } else {
            //循环可以取出的时间段，并将时间包装成跟之前一样的格式
            for (int temDurationIndex = 0; temDurationIndex < duration.size(); temDurationIndex++) {
                //由于过滤时间的时候时间前后有相关联的，所以对应时间需要更新，这时候就需要判断时间点是否舍去
                if (temDurationIndex <= whiteEndIndex && duration.get(temDurationIndex).time.startTimeUs != -1 &&
                        duration.get(temDurationIndex).time.endTimeUs != -1) {
                    // Keeps the live ranges up to the last processed index as new entries, with
                    // their merged ends.
                    whiteDurationList.add(new GmeVideoEditConfig.ClipConfigData(duration.get(temDurationIndex).time.startTimeUs,
                            duration.get(temDurationIndex).time.endTimeUs));
                }
                //排除合并时间超过最大时长的时间，选取数组随机匹配
                if (temDurationIndex > whiteEndIndex &&
                        (duration.get(temDurationIndex).time.endTimeUs
                                - duration.get(temDurationIndex).time.startTimeUs) + whiteDurationUs <= maxDurationUs) {
                    // Only ranges after the stopping point whose own length still fits in the
                    // remaining budget qualify. With a further 130-140 s range in the example
                    // above, 10 + 100 ≤ 120, so it would qualify.
                    randomArray.add(temDurationIndex);
                }
            }
            //随机循环取出选中随机数列的某一个
            if (randomArray.size() > 0) {
                // A new Random picks one candidate uniformly, so repeated calls on the same input
                // can return different lists. The pick is appended after the kept prefix.
                int random = new Random().nextInt(randomArray.size());
                whiteDurationList.add(new GmeVideoEditConfig.ClipConfigData(duration.get(randomArray.get(random)).time.startTimeUs,
                        duration.get(randomArray.get(random)).time.endTimeUs));
            }

        }
        return whiteDurationList;
    }
}

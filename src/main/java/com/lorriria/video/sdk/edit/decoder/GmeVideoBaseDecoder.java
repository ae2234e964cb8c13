/*
 * Decodes one media file with MediaCodec for edit preview. Subclasses supply the parameter check,
 * the extractor, the renderer, the codec configuration and the completion callback. run()
 * initialises, builds a list of time ranges ("play nodes") from the config mode, then for each
 * node seeks, flushes the codec and alternates feeding and draining until both reach end of
 * stream. Drained frames get remapped timestamps and are paced against the wall clock before
 * render. In reverse mode, video frames are cached per node, reversed at node end and rendered
 * from a Timer thread. pause, resume and stop act from other threads through mState, the volatile
 * stop flag, mLock wait/notify and a stop latch.
 */
package com.lorriria.video.sdk.edit.decoder;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import com.lorriria.video.sdk.edit.config.GmeVideoBaseTimeConfig;
import com.lorriria.video.sdk.edit.config.GmeVideoEditConfig;
import com.lorriria.video.sdk.edit.extractor.GmeVideoVideoExtractor;
import com.lorriria.video.sdk.edit.extractor.IExtractor;
import com.lorriria.video.sdk.edit.model.GmeVideoFrame;
import com.lorriria.video.sdk.edit.model.IPacket;
import com.lorriria.video.sdk.impl.GmeVideoLog;
import com.lorriria.video.sdk.utils.ImageUtil;
import com.lorriria.video.sdk.utils.MediaUtil;
import com.lorriria.video.sdk.utils.TimeUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class GmeVideoBaseDecoder implements IDecoder {

    public static final int PREVIEW_FINISHED_EVENT = 1; // 解码正常完成
    public static final int PREVIEW_STOP_EVENT = 2; // 解码被停止
    /**
     * Reported when init fails, when the codec is null after init, or when the decode loop throws;
     * the last case is reported only outside reverse mode.
     */
    public static final int DECODE_FAILED = 3;

    /**
     * stop() waits WAIT_TIMEOUT / 20, that is 10000 / 20 = 500 ms, for the decode or reverse
     * thread to acknowledge.
     */
    public static final long WAIT_TIMEOUT = 10000L;
    public final String TAG = getClass().getSimpleName();
    private final String mFilePath;
    private final GmeVideoEditConfig mVideoConfig;
    private final MediaCodec.BufferInfo mBufferInfo;
    /**
     * Monitor used only for blocking: the decode thread, the reverse timer thread and a failed
     * configCodec wait on it, and notifyDecoder wakes all of them.
     */
    private final Object mLock;
    // 视频/音频 拖拽/裁剪/速度节点
    private final List<GmeVideoBaseTimeConfig> mPlayNodeList;
    /**
     * Holds the current reverse node's video frames in decode order until swapReverseFrame moves
     * them, reversed, into reversedList. reversedList is synchronized because the timer thread
     * removes from it while the decode thread adds.
     */
    private final List<GmeVideoFrame> reverseCacheList;
    private final List<GmeVideoFrame> reversedList;
    private Timer reverseTimer = null;
    private TimerTask reverseTimerTask = null;
    private IExtractor mExtractor;
    private MediaCodec mCodec;
    private MediaFormat mMediaFormat;

    private long mStartUs; // 实际裁剪起始时间us
    private long mEndUs; // 实际裁剪结束时间us
    private long mRenderStartTimeUs; // 同步渲染，记录最开始的时间戳
    private long mRenderPts; // 同步渲染，记录起始帧时间戳
    private volatile boolean mIsStopRequested; // stop安全退出标志
    private State mState;
    private CountDownLatch mStopLatch; // stop同步变量
    private long mRepeatPtsOffset; // 循环处理时pts偏移
    private long mLastEndUs; // 上一个节点的结束时间
    /**
     * Name of a codec whose preparation threw. Below Android Q the software search skips this
     * name; a successful prepare resets it to null.
     */
    private String mLastVideoDecode;

    /**
     * Only stores inputs and sets state STOP; nothing is opened until run().
     */
    public GmeVideoBaseDecoder(String filePath, GmeVideoEditConfig config) {
        mFilePath = filePath;
        mVideoConfig = config;
        mBufferInfo = new MediaCodec.BufferInfo();
        mLock = new Object();

        mPlayNodeList = new ArrayList<>();
        mState = State.STOP;

        reverseCacheList = new ArrayList<>();
        reversedList = Collections.synchronizedList(new ArrayList<>());

        clearFlags();
    }

    private void clearFlags() {
        mIsStopRequested = false;
        mRenderStartTimeUs = -1;
        mRenderPts = -1;
    }

    /**
     * The order is required: initParams and prepareDecoder both read the extractor. A failed
     * hardware attempt records its codec name, so the software retry below Q avoids that codec.
     * The renderer's result becomes init's result.
     */
    private boolean init() {
        // 检查参数
        if (!checkParam()) {
            return false;
        }
        // 解封装
        mExtractor = initExtractor(mFilePath);
        if (mExtractor == null) {
            return false;
        }

        // 初始化参数
        if (!initParams()) {
            return false;
        }

        // 初始化解码器并启动
        if (!prepareDecoder(true)) {
            if (!prepareDecoder(false)) {
                GmeVideoLog.d(TAG, "Hard & soft decode all failed!!");
                return false;
            }
        }

        // 初始化渲染器
        return initRenderer();
    }

    /**
     * Copies the trim range from the config; fails only when the extractor has no format.
     */
    private boolean initParams() {
        if (mExtractor == null) {
            return false;
        }
        mStartUs = mVideoConfig.getStartTimeUs();
        mEndUs = mVideoConfig.getEndTimeUs();
        MediaFormat format = mExtractor.getMediaFormat();
        if (format == null) {
            return false;
        }
        return true;
    }

    /**
     * Returns the first decoder (not encoder) that counts as software-only and lists the exact
     * mime type, or null if none matches.
     */
    private String getSoftWareDecoder(String mimeType) {
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] codecInfos = codecList.getCodecInfos();

        for (MediaCodecInfo codec : codecInfos) {
            if (codec.isEncoder()) {
                continue;
            }
            if (!isSoftwareOnly(codec)) {
                continue;
            }
            if (contain(codec.getSupportedTypes(), mimeType)) {
                return codec.getName();
            }
        }
        return null;
    }

    /**
     * From Android Q the platform flag decides. Below it, any codec with a non-empty name other
     * than mLastVideoDecode passes, so a hardware codec can be chosen here too.
     */
    private boolean isSoftwareOnly(MediaCodecInfo codec) {
        if (null == codec) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return codec.isSoftwareOnly();
        }
        // 低版本无法判断，排除上次失败的解码器
        String codecName = codec.getName();
        return !TextUtils.isEmpty(codecName) && !codecName.equals(mLastVideoDecode);
    }

    /**
     * Case-sensitive exact match; a null array or empty target gives false.
     */
    private boolean contain(String[] stringArray, String target) {
        if (null == stringArray || TextUtils.isEmpty(target)) {
            return false;
        }
        for (String str : stringArray) {
            if (target.equals(str)) {
                return true;
            }
        }
        return false;
    }

    private boolean prepareDecoder(boolean needHardWare) {
        try {
            if (mExtractor == null) {
                return false;
            }

            MediaFormat format = mExtractor.getMediaFormat();
            if (format == null) {
                return false;
            }
            String mimeType = format.getString(MediaFormat.KEY_MIME);

            // The hardware/software choice applies only to the video subclass. Other decoders are
            // always created by type, so init's second attempt retries the same lookup.
            if (this instanceof GmeVideoVideoDecoder) {
                if (needHardWare) {
                    mCodec = MediaCodec.createDecoderByType(mimeType);
                    GmeVideoLog.d(TAG, "Hardware decoder name = " + mCodec.getName());
                } else {
                    String softwareDecoder = getSoftWareDecoder(mimeType);
                    if (TextUtils.isEmpty(softwareDecoder)) {
                        return false;
                    }
                    mCodec = MediaCodec.createByCodecName(softwareDecoder);
                    GmeVideoLog.d(TAG, "Software decoder name = " + mCodec.getName());
                }
            } else {
                mCodec = MediaCodec.createDecoderByType(mimeType);
            }

            if (mCodec == null) {
                GmeVideoLog.e(TAG, "prepareDecoder return error," + mimeType + "not support");
                return false;
            }

            // When configuration reports false, this thread blocks on mLock until notifyDecoder
            // runs (resume or stop), and prepare then still returns true.
            if (!configCodec(mCodec, format)) {
                waitDecoder();
            }
            mLastVideoDecode = null;
        } catch (Exception e) {
            // Only the first failing codec name is kept while one is recorded. The codec is closed
            // and nulled so the next attempt starts from nothing. An exception before any codec
            // exists clears the recorded name.
            if (mCodec != null) {
                if (mLastVideoDecode == null) {
                    mLastVideoDecode = mCodec.getName();
                }
                GmeVideoLog.e(TAG, mCodec.getName() + " prepareDecoder got exp ", e);
                MediaUtil.closeCodec(mCodec);
                mCodec = null;
            } else {
                mLastVideoDecode = null;
                GmeVideoLog.e(TAG, "null prepareDecoder got exp ", e);
            }
            return false;
        }
        return true;
    }

    private void addPlayNode(long startTimeUs, long endTimeUs) {
        GmeVideoBaseTimeConfig node = new GmeVideoBaseTimeConfig(startTimeUs, endTimeUs);
        mPlayNodeList.add(node);
    }

    /**
     * Rebuilt on every run. Repeat gives repeat nodes and None or Speed give one node over the
     * trim range. Reverse gives reverse nodes only when isReverse() is true; otherwise the list
     * stays empty and run's loop decodes nothing.
     */
    private void preparePlayNodeList() {
        mPlayNodeList.clear();

        long startUs = mStartUs;
        long endUs = mEndUs;
        if (mVideoConfig.getConfigMode() == GmeVideoEditConfig.ConfigMode.Repeat) {
            prepareRepeatPlayNode(startUs, endUs);
        } else if (mVideoConfig.getConfigMode() == GmeVideoEditConfig.ConfigMode.None ||
                mVideoConfig.getConfigMode() == GmeVideoEditConfig.ConfigMode.Speed) {
            addPlayNode(startUs, endUs);
        } else if (mVideoConfig.getConfigMode() == GmeVideoEditConfig.ConfigMode.Reverse) {
            if (mVideoConfig.isReverse()) {
                prepareReversePlayNode(startUs, endUs);
            }
        }
    }

    /**
     * Example, trim 0–10 s with one repeat 2–4 s, times 3: nodes [0,2], [2,4] three times, then
     * [4,10]. With no repeat data the list stays empty.
     */
    private void prepareRepeatPlayNode(long startUs, long endUs) {
        // 所有循环时间节点
        List<GmeVideoEditConfig.RepeatConfigData> dragData = mVideoConfig.getRepeatDataList();
        if (dragData.size() <= 0) {
            return;
        }

        // Only the list is copied, not its entries, so the clamping below writes into the config's
        // own RepeatConfigData objects.
        List<GmeVideoEditConfig.RepeatConfigData> list = new ArrayList<>(dragData);
        // 预处理节点，将循环节点时间压缩在裁剪范围之内
        for (GmeVideoEditConfig.RepeatConfigData data : list) {
            // 限制startTime在startUs之后
            data.time.startTimeUs = Math.max(data.time.startTimeUs, startUs);
            // 限制endTime在endUs之前
            data.time.endTimeUs = Math.min(data.time.endTimeUs, endUs);

        }

        Collections.sort(list, (data1, data2) -> Long.compare(data1.time.startTimeUs, data2.time.startTimeUs));

        // Each entry adds its range `times` times, preceded by a gap node when it starts after the
        // previous entry's end. Touching or overlapping entries add no gap. Example, trim 0–8 s, A
        // 1–2 s ×2, B 5–6 s ×1: [0,1], [1,2], [1,2], [2,5], [5,6], [6,8].
        for (int i = 0; i < list.size(); i++) {
            GmeVideoEditConfig.RepeatConfigData data = list.get(i);
            if (i == 0) {
                if (data.time.startTimeUs > startUs) {
                    addPlayNode(startUs, data.time.startTimeUs);
                    for (int j = 0; j < data.times; j++) {
                        addPlayNode(data.time.startTimeUs, data.time.endTimeUs);
                    }
                } else {
                    for (int j = 0; j < data.times; j++) {
                        addPlayNode(data.time.startTimeUs, data.time.endTimeUs);
                    }
                }

                // With a single entry the tail up to endUs is added here; with several entries
                // only the last entry adds the tail.
                if (list.size() == 1) {
                    if (data.time.endTimeUs < endUs) {
                        addPlayNode(data.time.endTimeUs, endUs);
                    }
                }
            } else if (i == list.size() - 1) {
                GmeVideoEditConfig.RepeatConfigData data2 = list.get(i - 1);
                if (data.time.startTimeUs > data2.time.endTimeUs) {
                    addPlayNode(data2.time.endTimeUs, data.time.startTimeUs);
                    if (data.time.endTimeUs < endUs) {
                        for (int j = 0; j < data.times; j++) {
                            addPlayNode(data.time.startTimeUs, data.time.endTimeUs);
                        }
                        addPlayNode(data.time.endTimeUs, endUs);
                    } else {
                        for (int j = 0; j < data.times; j++) {
                            addPlayNode(data.time.startTimeUs, data.time.endTimeUs);
                        }
                    }
                } else if (data.time.startTimeUs == data2.time.endTimeUs) {
                    if (data.time.endTimeUs < endUs) {
                        for (int j = 0; j < data.times; j++) {
                            addPlayNode(data.time.startTimeUs, data.time.endTimeUs);
                        }
                        addPlayNode(data.time.endTimeUs, endUs);
                    } else {
                        for (int j = 0; j < data.times; j++) {
                            addPlayNode(data.time.startTimeUs, data.time.endTimeUs);
                        }
                    }
                } else {
                    if (data.time.endTimeUs < endUs) {
                        for (int j = 0; j < data.times; j++) {
                            addPlayNode(data.time.startTimeUs, data.time.endTimeUs);
                        }
                        addPlayNode(data.time.endTimeUs, endUs);
                    } else {
                        for (int j = 0; j < data.times; j++) {
                            addPlayNode(data.time.startTimeUs, data.time.endTimeUs);
                        }
                    }
                }
            } else {
                GmeVideoEditConfig.RepeatConfigData data2 = list.get(i - 1);
                if (data.time.startTimeUs > data2.time.endTimeUs) {
                    addPlayNode(data2.time.endTimeUs, data.time.startTimeUs);
                    for (int j = 0; j < data.times; j++) {
                        addPlayNode(data.time.startTimeUs, data.time.endTimeUs);
                    }
                } else if (data.time.startTimeUs == data2.time.endTimeUs) {
                    for (int j = 0; j < data.times; j++) {
                        addPlayNode(data.time.startTimeUs, data.time.endTimeUs);
                    }
                } else {
                    for (int j = 0; j < data.times; j++) {
                        addPlayNode(data.time.startTimeUs, data.time.endTimeUs);
                    }
                }
            }
        }
    }

    /**
     * Uses the sample times of the extractor's packet list plus the duration, sorted descending;
     * each adjacent pair becomes a node when it overlaps the trim. Example, times 0, 2, 4 s,
     * duration 5 s, trim 1–5 s: sorted 5, 4, 2, 0 gives [4,5], [2,4], [0,2].
     */
    private void prepareReversePlayNode(long startUs, long endUs) {
        if (mExtractor instanceof GmeVideoVideoExtractor) {
            GmeVideoVideoExtractor extractor = (GmeVideoVideoExtractor) mExtractor;
            List<IPacket> packetList = extractor.getIPacketList();
            List<Long> iFrameIndex = new ArrayList<>(packetList.size() + 1);

            for (IPacket packet : extractor.getIPacketList()) {
                iFrameIndex.add(packet.getSampleTimeUs());
            }
            // 添加视频时长作为末尾节点
            if (!iFrameIndex.isEmpty() && iFrameIndex.get(0) != extractor.getDurationUs()) {
                iFrameIndex.add(0, extractor.getDurationUs());
            }

            if (!iFrameIndex.isEmpty()) {
                // 逆序
                Collections.sort(iFrameIndex, (timeUs1, timeUs2) -> Long.compare(timeUs2, timeUs1));
                for (int i = 0; i < iFrameIndex.size() - 1; i++) {
                    long next = iFrameIndex.get(i + 1);
                    long curr = iFrameIndex.get(i);
                    if (next < endUs && curr > startUs) {
                        addPlayNode(next, Math.min(curr, endUs));
                    }
                }
            } else {
                // With no packets, steps back one second (1000000 µs) at a time from endUs.
                // Example, trim 0.5–2.5 s: [1.5,2.5], [0.5,1.5], then [0,0.5] because the next
                // start would be negative; the last node can reach before startUs.
                while (endUs >= startUs) {
                    long preTime;
                    if ((preTime = endUs - 1000000) >= 0) {
                        addPlayNode(preTime, endUs);
                    } else {
                        addPlayNode(0, endUs);
                    }
                    endUs = preTime;
                }
            }
        } else {
            // Non-video extractors get one forward node over the trim range.
            addPlayNode(startUs, endUs);
        }
    }

    @Override
    public void run() {
        // Only STOP moves to START here; any other state is kept.
        if (mState == State.STOP) {
            mState = State.START;
        }

        if (!init()) {
            release();
            decodeDone(DECODE_FAILED);
            return;
        }

        if (mCodec != null) {
            // The codec was configured in init and is started only here, after init succeeds.
            mCodec.start();
        } else {
            GmeVideoLog.d(TAG, "mCodec is null");
            decodeDone(DECODE_FAILED);
            return;
        }

        preparePlayNodeList();

        // The reverse timer runs only for video; reverse audio is rendered directly as silent
        // frames in cacheFrameBuffer2Render.
        if (mVideoConfig.isReverse() && this instanceof GmeVideoVideoDecoder) {
            startReverseTimer();
        }

        boolean failed = false;
        try {
            for (GmeVideoBaseTimeConfig config : mPlayNodeList) {
                if (mIsStopRequested) {
                    GmeVideoLog.d(TAG, "mIsStopRequested so break");
                    break;
                }
                GmeVideoLog.d(TAG, "start decode + " + config);
                // 重置标志
                clearFlags();
                long startUs = config.startTimeUs;
                long endUs = config.endTimeUs;

                // Keeps output time continuous across jumps. Example, nodes [0,2], [2,4], [2,4] s:
                // the third starts at 2 after a node ending at 4, so the offset grows by 2 s and
                // its 2 s frame maps to 4 s. A previous end of 0 counts as "no previous node".
                if (mLastEndUs != startUs && mLastEndUs != 0) {
                    mRepeatPtsOffset += mLastEndUs - startUs;
                }
                mLastEndUs = endUs;
                // seek时留50毫秒的偏差
                long seekTimeUs = startUs + 50000L;
                mExtractor.seekTo(seekTimeUs);
                // Discards buffers still queued from the previous node so they do not leak into
                // this range.
                mCodec.flush();
                boolean isInputEOS = false;
                boolean isOutputEOS = false;
                boolean started = true;
                while (started) {
                    // stop
                    if (mIsStopRequested) {
                        GmeVideoLog.d(TAG, "Stop requested,so break!");
                        // Read into a local because stop() may null the field; counting down lets
                        // stop() return before its 500 ms limit.
                        CountDownLatch stopLatch = mStopLatch;
                        if (stopLatch != null) {
                            stopLatch.countDown();
                        }
                        break;
                    }

                    // pause & resume
                    if (mState == State.START || mState == State.DECODING || mState == State.SEEKING) {
                        // do nothing
                    } else {
                        // Reached in PAUSE. It blocks until resume or stop. The clock is then
                        // re-anchored so pacing does not try to catch up the paused time.
                        waitDecoder();
                        // 暂停恢复后需要校对下同步时钟
                        mRenderStartTimeUs = -1;
                        mRenderPts = -1;
                    }

                    if (!isInputEOS) {
                        // Returns true once the end-of-stream buffer is queued; after that only
                        // draining continues until the codec echoes end of stream.
                        isInputEOS = feedBufferToDecoder(endUs);
                    }

                    if (!isOutputEOS) {
                        isOutputEOS = drainBufferFromDecoder(startUs);
                    }
                    started = !(isInputEOS && isOutputEOS);
                }
            }
        } catch (Exception e) {
            failed = true;
            GmeVideoLog.e(TAG, "decodec error", e);
        } finally {
            // Outside reverse mode, failure takes precedence over stop, and stop over normal
            // finish. Release happens on every path.
            if (!mVideoConfig.isReverse()) {
                if (failed) {
                    decodeDone(DECODE_FAILED);
                } else if (mIsStopRequested) {
                    decodeDone(PREVIEW_STOP_EVENT);
                } else {
                    decodeDone(PREVIEW_FINISHED_EVENT);
                }
            }
            release();
        }
    }

    /**
     * Output time = pts + speed stretch − trim start + repeat offset. Example: trim start 1 s, pts
     * 3 s, no speed, offset 0 gives 2 s.
     */
    protected long getFixPts(long pts) {
        return pts + getSpeedDurationUs(pts) - mStartUs + mRepeatPtsOffset;
    }

    /**
     * Sums, over speed segments starting before pts, the overlap from max(trim start, segment
     * start) to min(pts, segment end), times (1/speed − 1). Example, trim 0, segment 2–4 s at
     * speed 2, pts 5 s: 2 s × (0.5 − 1) = −1 s. At speed 0.5 the same overlap gives +2 s.
     */
    private long getSpeedDurationUs(long pts) {
        long speedDurationUs = 0;
        if (pts == mStartUs) {
            return speedDurationUs;
        }
        if (mVideoConfig.getConfigMode() != GmeVideoEditConfig.ConfigMode.Speed) {
            return speedDurationUs;
        }
        List<GmeVideoEditConfig.SpeedConfigData> dataList = mVideoConfig.getSpeedDataList();
        for (GmeVideoEditConfig.SpeedConfigData data : dataList) {
            if (pts > data.time.startTimeUs) {
                long effectiveEndTime = Math.min(pts, data.time.endTimeUs);
                long effectiveStartTime = Math.max(mStartUs, data.time.startTimeUs);
                long durationUs = Math.max(0, effectiveEndTime - effectiveStartTime);
                speedDurationUs = (long) (speedDurationUs + durationUs * ((double) (1.0F / data.speed) - 1.0));
            }
        }
        return speedDurationUs;
    }

    /**
     * The first frame after a reset anchors wall-clock time and pts; each later frame sleeps until
     * its pts distance from the anchor has elapsed. Video pts are already remapped in
     * getVideoFrame, so only audio adds the speed stretch here.
     */
    private void syncRender(GmeVideoFrame frame) {
        if (frame == null) {
            return;
        }
        long ptsUs = frame.getPtsUs(); // 当前帧实际时间戳
        if (mRenderStartTimeUs == -1) {
            mRenderStartTimeUs = TimeUtil.elapsedRealtimeUs();
        }
        if (mRenderPts == -1) {
            mRenderPts = ptsUs + (this instanceof GmeVideoVideoDecoder ? 0 : getSpeedDurationUs(ptsUs));
        }

        // Audio takes the speed of the first segment that strictly contains the frame's pts, or
        // 1.0 if none does.
        if (this instanceof GmeVideoAudioDecoder) {
            float speed = 1.0f;
            for (GmeVideoEditConfig.SpeedConfigData data : mVideoConfig.getSpeedDataList()) {
                if (frame.getPtsUs() > data.time.startTimeUs && frame.getPtsUs() < data.time.endTimeUs) {
                    speed = data.speed;
                    break;
                }
            }
            ((GmeVideoAudioDecoder) this).setSpeed(speed);
        }

        long durationUs = TimeUtil.elapsedRealtimeUs() - mRenderStartTimeUs; // 已消耗时间
        long nextRenderDurationUs = ptsUs + (this instanceof GmeVideoVideoDecoder ? 0 : getSpeedDurationUs(ptsUs)) - mRenderPts; // 下一帧需消耗的时间
        // The absolute value lets descending timestamps, as reversed frames have, be paced by
        // their distance from the anchor. Example: anchor 1.000 s, frame 1.040 s, 10 ms elapsed
        // gives a 30 ms sleep.
        nextRenderDurationUs = Math.abs(nextRenderDurationUs);

        if (nextRenderDurationUs > durationUs) {
            try {
                Thread.sleep((nextRenderDurationUs - durationUs) / 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        render(frame);
    }

    /**
     * Blocks with no timeout and no condition re-check. Any notifyAll, interrupt or other
     * exception returns control to the caller, and exceptions are swallowed.
     */
    private void waitDecoder() {
        try {
            synchronized (mLock) {
                mLock.wait();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Wakes every waiter on mLock: the decode loop, the reverse timer thread, or a thread blocked
     * after configCodec returned false.
     */
    protected final void notifyDecoder() {
        synchronized (mLock) {
            mLock.notifyAll();
        }
    }

    @Override
    public void pause() {
        mState = State.PAUSE;
    }

    /**
     * DECODING is the only state in which forward frames are rendered, so output starts only after
     * resume. clearFlags also clears any pending stop request and the pacing anchors.
     */
    public void resume() {
        // 清除各种标志
        clearFlags();
        mState = State.DECODING;
        notifyDecoder();
    }

    /**
     * Sets the flag and wakes blocked threads, then waits up to 500 ms for the decode loop or the
     * reverse thread to count the latch down. The latch is created after the wake-up, so a thread
     * that exits earlier leaves the full timeout to run.
     */
    @Override
    public void stop() {
        mIsStopRequested = true;
        notifyDecoder();
        // 等待结束
        CountDownLatch stopLatch = mStopLatch = new CountDownLatch(1);
        try {
            stopLatch.await(WAIT_TIMEOUT / 20, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mStopLatch = null;
    }

    /**
     * The codec is stopped only in DECODING but always released. The state ends as STOP, which
     * also lets the reverse thread exit once its queue is empty.
     */
    protected void release() {
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }

        if (mCodec != null) {
            if (mState == State.DECODING) {
                mCodec.stop();
            }
            mCodec.release();
            mCodec = null;
        }
        mState = State.STOP;
    }

    /**
     * Waits up to 10 ms for an input buffer and returns false if none, so the caller simply
     * retries. No sample, or a sample past the node end, queues an empty end-of-stream buffer and
     * returns true.
     */
    private boolean feedBufferToDecoder(long endTimeUs) {
        if (mCodec == null) {
            return false;
        }
        int inputIndex = mCodec.dequeueInputBuffer(10000L);
        if (inputIndex >= 0) {
            ByteBuffer inputBuffer = mCodec.getInputBuffer(inputIndex);
            int sampleSize = mExtractor.readBuffer(inputBuffer);
            long sampleTime = mExtractor.getSampleTimeUs();
            if (sampleSize < 0 || sampleTime > endTimeUs) {
                mCodec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                return true;
            } else {
                if (mCodec == null) {
                    return false;
                }
                if (mExtractor == null) {
                    return false;
                }
                mCodec.queueInputBuffer(inputIndex, 0, sampleSize, sampleTime, 0);
            }
        }
        return false;
    }

    /**
     * Video frames carry the image crop size and a remapped pts. Audio output is read as 16-bit
     * samples, size / 2 of them (4096 bytes gives 2048), and keeps the raw pts.
     */
    private GmeVideoFrame getVideoFrame(int outputIndex) {
        if (this instanceof GmeVideoVideoDecoder) {
            Image image = mCodec.getOutputImage(outputIndex);
            int width = image.getCropRect().width();
            int height = image.getCropRect().height();
            byte[] data = ImageUtil.getDataFromImage(image, 3);
            return GmeVideoFrame.createVideoFrame(getFixPts(mBufferInfo.presentationTimeUs),
                    data, width, height, 3);
        } else {
            short[] arrayShort = new short[mBufferInfo.size / 2];
            ByteBuffer outputBuffer = mCodec.getOutputBuffer(outputIndex);
            outputBuffer.position(0);
            outputBuffer.asShortBuffer().get(arrayShort, 0, arrayShort.length);
            return GmeVideoFrame.createAudioFrame(mBufferInfo.presentationTimeUs, arrayShort);
        }
    }

    /**
     * Returns true only when the end-of-stream buffer arrives; format changes, timeouts and
     * ordinary frames return false.
     */
    private boolean drainBufferFromDecoder(long startTimeUs) {
        if (mCodec == null) {
            GmeVideoLog.d(TAG, "drainBufferFromDecoder mCodec is null");
            return false;
        }
        int outputIndex = mCodec.dequeueOutputBuffer(mBufferInfo, 10000L);
        if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            GmeVideoLog.d(TAG, "drainBufferFromDecoder INFO_TRY_AGAIN_LATER");
            return false;
        } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            mMediaFormat = mCodec.getOutputFormat();
            GmeVideoLog.d(TAG, "drainBufferFromDecoder INFO_OUTPUT_FORMAT_CHANGED : " + mMediaFormat);
            return false;
        } else if (outputIndex >= 0) {
            boolean isEOS = (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            if (!isEOS) {
                if (mVideoConfig.isReverse()) {
                    cacheFrameBuffer2Render(getVideoFrame(outputIndex));
                } else {
                    // Drops frames decoded from before the node start, which the seek to a
                    // preceding sync point can produce.
                    if (mBufferInfo.presentationTimeUs < startTimeUs) {
                        mCodec.releaseOutputBuffer(outputIndex, false);
                        return false;
                    }
                    if (mState == State.DECODING && mBufferInfo.size != 0) {
                        syncRender(getVideoFrame(outputIndex));
                    }
                }
            } else if (mVideoConfig.isReverse()) {
                // At a reverse node's end the cached frames are reversed. Reverse frames are
                // cached regardless of startTimeUs, and swapReverseFrame filters them.
                swapReverseFrame();
            }
            mCodec.releaseOutputBuffer(outputIndex, false);
            return isEOS;
        } else {
            GmeVideoLog.w(TAG, "drainBufferFromDecoder error : " + outputIndex);
        }
        return false;
    }

    /**
     * Synchronized with swapReverseFrame on this object. Reverse audio is replaced by a
     * zero-filled frame of the same length and pts, rendered at once.
     */
    private synchronized void cacheFrameBuffer2Render(GmeVideoFrame frame) {
        if (this instanceof GmeVideoAudioDecoder) {
            int length = frame.getAudioData().length;
            short[] audioData = new short[length];
            GmeVideoFrame createAudioFrame = GmeVideoFrame.createAudioFrame(frame.getPtsUs(), audioData);
            render(createAudioFrame);
        } else {
            // 待渲染队列超过10帧时休眠等待
            boolean sleep = false;
            // Back-pressure: while more than 10 reversed frames await the timer thread, poll every
            // 10 ms before caching another.
            do {
                if (sleep) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                sleep = reversedList.size() > 10;
            } while (sleep);
            reverseCacheList.add(frame);
        }
    }

    /**
     * Walking backwards yields descending pts. The threshold is the remapped trim start:
     * getSpeedDurationUs returns 0 at mStartUs, so it equals mRepeatPtsOffset. With offset 0, only
     * frames remapped below 0, that is before the trim, are dropped.
     */
    private synchronized void swapReverseFrame() {
        // 逆序添加帧
        for (int i = reverseCacheList.size() - 1; i >= 0; i--) {
            GmeVideoFrame frame = reverseCacheList.get(i);
            long firstTimeUs = getFixPts(mVideoConfig.getStartTimeUs());
            if (frame.getPtsUs() >= firstTimeUs) {
                reversedList.add(frame);
            }
        }
        reverseCacheList.clear();
    }

    /**
     * Schedules one task with zero delay on a fresh Timer thread, replacing any earlier timer or
     * task. The task runs sendVideoReverseBuffer as a long-lived loop.
     */
    private void startReverseTimer() {
        if (reverseTimerTask != null) {
            reverseTimerTask.cancel();
            reverseTimerTask = null;
        }

        reverseTimerTask = new TimerTask() {
            @Override
            public void run() {
                sendVideoReverseBuffer();
            }
        };

        if (reverseTimer != null) {
            reverseTimer.cancel();
            reverseTimer = null;
        }
        reverseTimer = new Timer();
        reverseTimer.schedule(reverseTimerTask, 0);
    }

    private void stopReverseTimer() {
        if (reverseTimerTask != null) {
            reverseTimerTask.cancel();
            reverseTimerTask = null;
        }
        if (reverseTimer != null) {
            reverseTimer.cancel();
            reverseTimer = null;
        }
    }

    /**
     * Renders reversed frames in order with pacing and blocks in PAUSE like the decode loop. It
     * exits when stop is requested, or returns directly when its queue is empty and the state is
     * STOP.
     */
    private void sendVideoReverseBuffer() {
        while (!mIsStopRequested) {
            if (mState == State.START || mState == State.DECODING || mState == State.SEEKING || mState == State.STOP) {
            } else {
                waitDecoder();
                // 暂停恢复后需要校对下同步时钟
                mRenderStartTimeUs = -1;
                mRenderPts = -1;
            }
            if (reversedList.size() > 0) {
                syncRender(reversedList.remove(0));
            } else {
                if (isStop()) {
                    GmeVideoLog.d(TAG, "Stop requested,so break!");
                    return;
                }
            }
        }
        // After a stop request it clears both frame lists, cancels its timer and counts the stop
        // latch down so stop() can return.
        GmeVideoLog.d(TAG, "Stop requested,so break!");
        reverseCacheList.clear();
        reversedList.clear();
        stopReverseTimer();
        CountDownLatch stopLatch = mStopLatch;
        if (stopLatch != null) {
            stopLatch.countDown();
        }
    }

    public String getFilePath() {
        return mFilePath;
    }

    /**
     * Called first by init; false ends run with DECODE_FAILED.
     */
    public abstract boolean checkParam();

    /**
     * Returning null makes init fail.
     */
    public abstract IExtractor initExtractor(String filePath);

    /**
     * Last init step; its result is init's result.
     */
    public abstract boolean initRenderer();

    /**
     * Returning false makes prepareDecoder block on mLock until notifyDecoder.
     */
    public abstract boolean configCodec(MediaCodec codec, MediaFormat format);

    /**
     * Called from the decode thread, or from the timer thread for reverse video.
     */
    public abstract void render(GmeVideoFrame frame);

    /**
     * Receives one of the three reason codes above.
     */
    public abstract void decodeDone(int reason);

    @Override
    public boolean isDecoding() {
        return mState == State.DECODING;
    }

    @Override
    public boolean isSeeking() {
        return mState == State.SEEKING;
    }

    @Override
    public boolean isStop() {
        return mState == State.STOP;
    }

    /**
     * run sets START, pause sets PAUSE, resume sets DECODING, and the constructor and release set
     * STOP; only DECODING lets forward frames render.
     */
    enum State {
        START, DECODING, PAUSE, SEEKING,
        STOP
    }
}

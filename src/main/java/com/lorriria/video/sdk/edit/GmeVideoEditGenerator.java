/*
 * Re-encodes one source video into one output file on a background thread, and reports progress
 * and result codes through a single listener. startGenerate claims a busy flag and hands the
 * config to a worker thread, which runs startGenerateInner. That method validates the parameters,
 * opens one MediaExtractor on the source, picks the audio and video tracks and creates the muxer.
 * It then runs the video encoder and after it the audio encoder; both share the extractor and the
 * muxer. The audio pass takes the clip time list the video pass produced, so it must run second,
 * and pauseGenerate, resumeGenerate and stopGenerate reach the job only through the encoders it
 * has created.
 */
package com.lorriria.video.sdk.edit;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.lorriria.video.sdk.GmeVideoGeneratorParam;
import com.lorriria.video.sdk.edit.config.GmeVideoEditConfig;
import com.lorriria.video.sdk.edit.encoder.GmeVideoAudioEncoder;
import com.lorriria.video.sdk.edit.encoder.GmeVideoVideoEncoder;
import com.lorriria.video.sdk.edit.model.TrackType;
import com.lorriria.video.sdk.edit.muxer.GmeVideoMuxer;
import com.lorriria.video.sdk.impl.GmeVideoLog;
import com.lorriria.video.sdk.utils.DeviceInfo;
import com.lorriria.video.sdk.utils.MediaUtil;
import com.lorriria.video.sdk.utils.MultiProgressWrapper;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 视频生成器<p/>
 * 输入一个视频，输出一个视频<p/>
 * 其中涉及到几个概念<p/>
 *
 * extractor: android系统提供的用来提供输入流的类<p/>
 * encoder: 具备audio和video的二次编码能力，屏蔽了音频和视频各自的编码细节<p/>
 * muxer: 给sdk提供输出流的类<p/>
 */
public class GmeVideoEditGenerator implements MultiProgressWrapper.MultiProgressListener {
    private static final String TAG = GmeVideoEditGenerator.class.getSimpleName();

    /**
     * 编码中
     */
    private final AtomicBoolean mGenerating = new AtomicBoolean(false);
    /**
     * Receives percent progress and every result code; when it is null, both are only logged.
     */
    private GeneratorProgressListener mProgressListener;
    /**
     * Written by startGenerate just before the worker thread starts, then read by that worker and
     * by onEvent, which passes its source path to the listener.
     */
    private GmeVideoEditConfig mVideoConfig;
    /**
     * Set partway through startGenerateInner and not cleared afterwards; pause, resume and stop
     * reach the running job only through this field and mAudioEncoder.
     */
    private GmeVideoVideoEncoder mVideoEncoder;
    private GmeVideoAudioEncoder mAudioEncoder;

    public GmeVideoEditGenerator() {
    }

    /**
     * 设置进度回调
     */
    public void setProgressCallback(GeneratorProgressListener callback) {
        mProgressListener = callback;
    }

    /**
     * 开始编码
     *
     * @param param 路径等参数
     */
    public void startGenerate(GmeVideoGeneratorParam param) {
        // The version check runs before the busy flag is touched, so a call rejected with code 15
        // never marks a job as running.
        if (!DeviceInfo.checkSystemVersion()) {
            onEvent(15, "checkSystemVersion is too low");
            return;
        }
        // The config is stored only after the busy flag is claimed, so a call rejected with code 8
        // leaves the config a running job reads untouched.
        GmeVideoEditConfig config = new GmeVideoEditConfig(param);
        // The flag is claimed here with compareAndSet, so of two quick calls only one starts a job.
        if (mGenerating.compareAndSet(false, true)) {
            mVideoConfig = config;
            // The flag is cleared only after startGenerateInner returns, whatever result it
            // reported, so a later startGenerate can claim it again.
            new Thread(() -> {
                startGenerateInner();
                mGenerating.set(false);
            }).start();
        } else {
            onEvent(8, "generating");
        }
    }


    /**
     * 初始化extractor、muxer和音视频编码器，开始执行
     */
    private void startGenerateInner() {
        GmeVideoLog.d(TAG, "startGenerateInner");
        // Validation runs on the worker thread, so a bad parameter reaches the listener later as
        // code 2 and not as a result of startGenerate.
        if (!checkParam()) {
            onEvent(2, "param is Illegal");
            return;
        }
        MediaExtractor videoExtractor = null;
        MediaFormat audioFormat = null, videoFormat = null;
        int audioTrackIndex = -1, videoTrackIndex = -1;
        try {
            videoExtractor = new MediaExtractor();
            videoExtractor.setDataSource(mVideoConfig.getSourcePath());
        } catch (IOException e) {
            // On an unreadable source the extractor is closed and set to null, so the null check
            // below reports code 202.
            MediaUtil.closeExtractor(videoExtractor);
            videoExtractor = null;
        }
        if (videoExtractor == null) {
            onEvent(202, "codec error");
            GmeVideoLog.d(TAG, "codec error");
            return;
        }
        GmeVideoLog.d(TAG, "startGenerateInner MediaExtractor init end");

        // 获取音频格式
        if (!mVideoConfig.isNoAudio()) {
            audioTrackIndex = MediaUtil.getTrackIndex(videoExtractor, TrackType.AUDIO);
            audioFormat = audioTrackIndex >= 0 ? videoExtractor.getTrackFormat(audioTrackIndex) : null;
        }
        GmeVideoLog.d(TAG, "startGenerateInner get originalAudioFormat end");
        // 获取视频格式
        videoTrackIndex = MediaUtil.getTrackIndex(videoExtractor, TrackType.VIDEO);
        videoFormat = videoTrackIndex >= 0 ? videoExtractor.getTrackFormat(videoTrackIndex) : null;
        // A source without a video track ends the job with code 205; a missing audio track is not
        // an error and only skips the audio pass.
        if (videoFormat == null) {
            MediaUtil.closeExtractor(videoExtractor);
            GmeVideoLog.d(TAG, "no video track");
            onEvent(205, "no video track");
            return;
        }
        GmeVideoLog.d(TAG, "startGenerateInner get originalVideoFormat end");

        // Start-time correction runs only when the clip list is empty; fixStartUs may return a
        // different start, and the config is updated and the change logged only when it differs.
        if (mVideoConfig.getmTimeDataList().size() == 0) {
            // 修正时间戳
            long startTime = mVideoConfig.getStartTimeUs();
            long validStartTime = MediaUtil.fixStartUs(videoExtractor, videoTrackIndex, startTime);
            if (startTime != validStartTime) {
                GmeVideoLog.d(TAG, "fixStartUs from %d to %d.", startTime, validStartTime);
                mVideoConfig.fixStartTimeUs(validStartTime);
            }
            GmeVideoLog.d(TAG, "startGenerateInner fixStartUs end");
        }

        GmeVideoMuxer muxer = null;
        try {
            // checkParam has already deleted any file at this path, so the muxer is created where
            // no earlier output remains.
            muxer = new GmeVideoMuxer(mVideoConfig.getOutPath());
        } catch (IOException e) {
            MediaUtil.closeExtractor(videoExtractor);
            MediaUtil.closeMuxer(muxer);
        }
        if (muxer == null) {
            GmeVideoLog.d(TAG, "muxer init failed");
            onEvent(203, "muxer init failed");
            return;
        }
        GmeVideoLog.d(TAG, "startGenerateInner GmeVideoMuxer init end");
        MultiProgressWrapper multiProgressWrapper;
        
        // 添加声音处理器
        if (audioFormat != null) {
            // Progress is split into two weighted steps, 0.9 for the video pass and 0.1 for the
            // audio pass, and the wrapper reports back through this object's onProgress.
            multiProgressWrapper = new MultiProgressWrapper(new float[] { 0.9f, 0.1f }, this);
            mAudioEncoder = new GmeVideoAudioEncoder(videoExtractor, muxer, audioTrackIndex,
                audioFormat, mVideoConfig);
            mAudioEncoder.setProgressListener(multiProgressWrapper);
            // A negative return means the audio track could not be added to the muxer; the job
            // ends with code 208 before any encoding starts.
            if (mAudioEncoder.addAudioMuxer() < 0) {
                GmeVideoLog.d(TAG, "add audio muxer failed");
                onEvent(208, "add audio muxer failed");
                return;
            }
        } else {
            // Without audio the video pass is the only step and carries the whole weight of 1.0.
            multiProgressWrapper = new MultiProgressWrapper(new float[] { 1.0f }, this);
        }
        GmeVideoLog.d(TAG, "startGenerateInner addAudioMuxer end");

        // 添加视频处理器
        mVideoEncoder = new GmeVideoVideoEncoder(videoExtractor, muxer, videoTrackIndex, videoFormat,
                mVideoConfig);
        mVideoEncoder.setProgressListener(multiProgressWrapper);
        // Step 0 is selected before processVideo so that the video encoder's progress falls into
        // the first weight.
        multiProgressWrapper.setCurrentStepIndex(0);
        GmeVideoLog.d(TAG, "startGenerateInner processVideo");

        // 2.视频处理,并获取SDK事件
        int result = mVideoEncoder.processVideo();
        GmeVideoLog.d(TAG, "startGenerateInner processVideo end");
        // The audio pass runs only after a successful video pass, and it is given the video
        // encoder's clip time list so that its cuts follow the video's.
        if (result == 0 && audioFormat != null) {
            // 回调为音频做准备
            multiProgressWrapper.setCurrentStepIndex(1);
            mAudioEncoder.setClipAudioTimeList(mVideoEncoder.mClipVideoTimeList);

            // 3.音频处理,并获取SDK事件
            GmeVideoLog.w(TAG, "startGenerateInner processAudio ");
            result = mAudioEncoder.processAudio();
        }
        // The extractor and muxer are closed before the result is reported; a failure while
        // closing reports code 208 instead of the encoding result.
        try {
            MediaUtil.closeExtractor(videoExtractor);
            MediaUtil.closeMuxer(muxer);
        } catch (Exception e) {
            onEvent(208, "close video muxer failed");
            return;
        }
        if (result == 9) {
            // 用户结束
            onEvent(9, "user end process!");
        } else if (result == 0) {
            // publishProgress(1f) is sent before code 0, so the listener sees the finished value
            // before the success event.
            multiProgressWrapper.publishProgress(1f);
            onEvent(0, "muxer successed!");
        } else {
            onEvent(result, "muxer failed!");
        }
        GmeVideoLog.d(TAG, "startGenerateInner end result: %d", result);
    }

    private long getPrePtsTime(MediaExtractor videoExtractor, long currentPstUs) {
        try {
            ByteBuffer inputBuffer = ByteBuffer.allocate(500 * 1024);

            videoExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

            long previousSyncTimeUs = 0;

            while (videoExtractor.readSampleData(inputBuffer, 0) > 0) {
                int sampleFlags = videoExtractor.getSampleFlags();
                if (sampleFlags > 0 && (sampleFlags & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                    if (videoExtractor.getSampleTime() == currentPstUs) {
                        return videoExtractor.getSampleTime();
                    } else if (videoExtractor.getSampleTime() > currentPstUs) {
                        return previousSyncTimeUs;
                    }
                    previousSyncTimeUs = videoExtractor.getSampleTime();
                }
                inputBuffer.clear();
                videoExtractor.advance();
            }
        } catch (Exception e) {
            GmeVideoLog.d("IFR", "initIFrameList error ", e);
        }
        return 0;
    }

    /**
     * 检查参数：输入文件可读，输出目录可写，裁剪时间段合法
     */
    private boolean checkParam() {
        if (mVideoConfig == null) {
            GmeVideoLog.e(TAG, "param is null.");
            return false;
        }

        String inPath = mVideoConfig.getSourcePath();
        // An empty path or an unreadable file fails this check; canRead also returns false when
        // the file does not exist.
        if (TextUtils.isEmpty(inPath) || !new File(inPath).canRead()) {
            GmeVideoLog.e(TAG, "sourcePath is null or can not read.");
            return false;
        }

        String outPath = mVideoConfig.getOutPath();
        if (TextUtils.isEmpty(outPath)) {
            GmeVideoLog.e(TAG, "outPath is null or empty.");
            return false;
        }

        File outFile = new File(outPath);

        // getParentFile returns null for a bare name such as out.mp4, and that fails here because
        // there is no directory to test for write access.
        File parentDirectory = outFile.getParentFile();
        if (parentDirectory == null || !parentDirectory.canWrite()) {
            GmeVideoLog.e(TAG, "outPath Directory is empty or can not write ");
            return false;
        }

        // Validation deletes any existing output file before encoding starts, so if the job fails
        // later, the old file is already gone.
        if (outFile.exists() && !outFile.delete()) {
            GmeVideoLog.e(TAG, "outPath exist but can not delete.");
            return false;
        }

        // Each clip range needs a start strictly before its end, so 1000000 to 1000000 is
        // rejected; ranges are not checked against each other or against the source length.
        if(mVideoConfig.getmTimeDataList().size() > 0) {
            for (GmeVideoEditConfig.ClipConfigData clipConfigData : mVideoConfig.getmTimeDataList()) {
                if (clipConfigData.time.startTimeUs >= clipConfigData.time.endTimeUs) {
                    GmeVideoLog.e(TAG, "startTime >= endTime" + clipConfigData.time.startTimeUs + ";" + clipConfigData.time.endTimeUs);
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public void onProgress(float v) {
        if (mProgressListener != null) {
            // The 0..1 fraction is truncated to an int percent, so 0.999 becomes 99 and a value of
            // 1 becomes 100.
            mProgressListener.onProgress((int) (100 * v));
        } else {
            GmeVideoLog.d(TAG, "notifyProgress p %f", v);
        }
    }

    @Override
    public void onEvent(int code, String msg) {
        if (mProgressListener != null) {
            // The third argument is the current config's source path, or null before any job has
            // stored a config.
            mProgressListener.onEvent(code, msg, mVideoConfig != null ? mVideoConfig.getSourcePath() : null);
        } else {
            GmeVideoLog.d(TAG, "notifyCompleted code %d, msg %s", code, msg);
        }
    }

    /**
     * 暂停
     */
    public void pauseGenerate() {
        if (!DeviceInfo.checkSystemVersion()) {
            onEvent(15, "checkSystemVersion is too low");
            return;
        }
        // These calls act only on encoders that a job has already created; before a job gets that
        // far, nothing happens after the version check.
        if (mAudioEncoder != null) {
            mAudioEncoder.pause();
        }
        if (mVideoEncoder != null) {
            mVideoEncoder.pause();
        }
    }

    /**
     * 恢复生成视频
     */
    public void resumeGenerate() {
        if (!DeviceInfo.checkSystemVersion()) {
            onEvent(15, "checkSystemVersion is too low");
            return;
        }
        if (mAudioEncoder != null) {
            mAudioEncoder.resume();
        }
        if (mVideoEncoder != null) {
            mVideoEncoder.resume();
        }
    }

    /**
     * 停止编码
     */
    public void stopGenerate() {
        if (!DeviceInfo.checkSystemVersion()) {
            onEvent(15, "checkSystemVersion is too low");
            return;
        }
        // If the interrupted pass returns 9, startGenerateInner reports it to the listener as a
        // user stop.
        if (mAudioEncoder != null) {
            mAudioEncoder.stop();
        }
        if (mVideoEncoder != null) {
            mVideoEncoder.stop();
        }
    }

    /**
     * 编码进度回调
     */
    public interface GeneratorProgressListener {

        /**
         * 生成进度
         *
         * @param percent 进度
         */
        void onProgress(int percent);

        /**
         * 编码结果
         *
         * @param code  code
         * @param msg   msg
         * @param input input
         */
        void onEvent(int code, String msg, String input);
    }

}

/*
 * Drives a cancellable preview of one video with a video decoder, which renders to a Surface and
 * reports frames, and an audio decoder, both run on a shared thread pool. The setters collect the
 * path, the surface and the edit settings, and the path and surface are read only when
 * startPreview builds new decoders. Both decoders share one edit config object. The start, pause,
 * resume and stop methods all synchronize on the previewer, and a generation counter keeps an end
 * event from an earlier preview from stopping a later one.
 */
package com.lorriria.video.sdk.edit;

import android.view.Surface;

import com.lorriria.video.sdk.IGmeVideoEditControl;
import com.lorriria.video.sdk.edit.config.GmeVideoEditConfig;
import com.lorriria.video.sdk.edit.decoder.GmeVideoAudioDecoder;
import com.lorriria.video.sdk.edit.decoder.GmeVideoVideoDecoder;
import com.lorriria.video.sdk.edit.model.GmeVideoFrame;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 预览器
 */
public class GmeVideoEditPreviewer {

    private String mPath;
    private Surface mSurface;
    private FrameCallback mFrameCallback;
    private GmeVideoVideoDecoder mVideoDecoder;
    private GmeVideoAudioDecoder mAudioDecoder;
    /**
     * Incremented by each initDecoder; the video callback captures the value current when it was
     * created and uses it to tell whether it still belongs to the live preview.
     */
    private int mPreviewGeneration;
    private final GmeVideoEditConfig mEditConfig = new GmeVideoEditConfig();
    private final ExecutorService pool = Executors.newFixedThreadPool(5);

    public GmeVideoEditPreviewer() {

    }

    public int setVideoPath(String path) {
        // The path takes effect at the next startPreview, because decoders read mPath only when
        // initDecoder creates them; the return value is always 0.
        mPath = path;
        return 0;
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
    }


    private void initDecoder() {
        // 针对sourcePath，添加播放器
        final int generation = ++mPreviewGeneration;
        mVideoDecoder = new GmeVideoVideoDecoder(mPath, mSurface, mEditConfig, new GmeVideoVideoDecoder.VideoDecoderCallback() {
            @Override
            public void onImageDecoder(GmeVideoFrame frame) {
                // mFrameCallback is read on every frame, so a callback set after the start applies
                // to the running decoder.
                if(mFrameCallback != null) {
                    mFrameCallback.onFrameCallback(frame);
                }
            }

            @Override
            public void onDecoderEvent(int code, String msg) {
                if(mFrameCallback != null){
                    mFrameCallback.onDecoderEvent(code, msg);
                }
                // 收到事件码3时停止预览
                if(code == 3) {
                    synchronized (GmeVideoEditPreviewer.this) {
                        if(generation == mPreviewGeneration) {
                            stopPreview();
                        }
                    }
                }
            }
        });
        // The audio decoder gets a null callback, so none of its events reach mFrameCallback.
        mAudioDecoder = new GmeVideoAudioDecoder(mPath, mEditConfig, null);
    }

    public void setFrameCallback(FrameCallback frameCallback) {
        mFrameCallback = frameCallback;
    }

    public void clearConfig() {
        mEditConfig.clearConfig();
    }

    public void setTimeConfig(long startTimeUs, long endTimeUs) {
        mEditConfig.setTimeConfig(startTimeUs, endTimeUs);
    }

    public void setSpeedConfig(List<IGmeVideoEditControl.SpeedConfig> speedConfigs) {
        mEditConfig.setSpeedConfig(speedConfigs);
    }

    public void setRepeatConfig(List<IGmeVideoEditControl.RepeatConfig> repeatConfig) {
        mEditConfig.setRepeatConfig(repeatConfig);
    }

    public void setReverseConfig(boolean isReverse) {
        mEditConfig.setReverseConfig(isReverse);
    }

    public void setBGMPath(String bgmPath) {
        mEditConfig.setBgmPath(bgmPath);
    }

    public void setBGMTime(long startTimeUs, long endTimeUs) {
        mEditConfig.setBgmTime(startTimeUs, endTimeUs);
    }

    /**
     * 设置背景音是否循环
     * @param isLoop 是否循环
     */
    public void setBGMLoop(boolean isLoop) {
        mEditConfig.setBgmLoop(isLoop);
    }

    /**
     * 设置视频原声大小
     * @param videoVolume 视频原声大小
     */
    public void setBGMVideoVolume(float videoVolume){
        mEditConfig.setBgmVideoVolume(videoVolume);
    }

    /**
     * 设置背景音大小
     * @param bgmVolume 背景音大小
     */
    public void setBGMVolume(float bgmVolume){
        mEditConfig.setBgmVolume(bgmVolume);
    }

    /**
     * 设置背景音频实际插入视频中的时间
     * @param atVideoTimeUs 背景音频实际插入视频中的时间
     */
    public void setBGMAtVideoTime(long atVideoTimeUs){
        mEditConfig.setBgmAtVideoTime(atVideoTimeUs);
    }

    public synchronized int startPreview() {
        // Stopping first means any earlier decoders are stopped and dropped before new ones are
        // built, so this object drives at most one pair at a time.
        stopPreview();
        initDecoder();
        if(mVideoDecoder != null) {
            pool.execute(mVideoDecoder);
        }
        if(mAudioDecoder != null) {
            pool.execute(mAudioDecoder);
        }
        // The new decoders are resumed right after they are submitted, so the value returned is
        // the one from resumePreview, which is always 0.
        return resumePreview();
    }

    public synchronized int pausePreview() {
        if(mVideoDecoder != null) {
            mVideoDecoder.pause();
        }
        if(mAudioDecoder != null) {
            mAudioDecoder.pause();
        }
        return 0;
    }

    public synchronized int resumePreview() {
        if(mVideoDecoder != null) {
            mVideoDecoder.resume();
        }
        if(mAudioDecoder != null) {
            mAudioDecoder.resume();
        }
        return 0;
    }

    public synchronized int stopPreview() {
        if(mVideoDecoder != null){
            mVideoDecoder.stop();
            // Clearing the fields turns later pause, resume and stop calls into no-ops until the
            // next startPreview.
            mVideoDecoder = null;
        }
        if(mAudioDecoder != null){
            mAudioDecoder.stop();
            mAudioDecoder = null;
        }
        return 0;
    }



    public interface FrameCallback {
        void onFrameCallback(GmeVideoFrame frame);

        void onDecoderEvent(int code, String msg);
    }

}

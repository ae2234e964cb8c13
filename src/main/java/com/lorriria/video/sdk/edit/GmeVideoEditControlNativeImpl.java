/*
 * Offers video editing through two helpers: a previewer that decodes a source video, applies
 * speed, repeat, reverse and background-music settings, and delivers frames, and a generator that
 * renders the final file. Input paths are checked for readability, extension, audio channel count
 * and duration before the previewer receives them. Events from both helpers go to whichever
 * control and generate callbacks are set at the time each event fires. initJniCallback replaces
 * both callbacks with ones that forward everything to native code through GmeVideoCallbackJni, and
 * startGenerateJni accepts generator settings as a JSON string.
 */
package com.lorriria.video.sdk.edit;

import android.text.TextUtils;

import com.lorriria.video.sdk.GmeVideoGeneratorParam;
import com.lorriria.video.sdk.GmeVideoInfo;
import com.lorriria.video.sdk.IGmeVideoEditControl;
import com.lorriria.video.sdk.IGmeVideoEditControlCallback;
import com.lorriria.video.sdk.IGmeVideoEditControlGenerateCallback;
import com.lorriria.video.sdk.edit.jni.ParamTools;
import com.lorriria.video.sdk.edit.model.GmeVideoFrame;
import com.lorriria.video.sdk.impl.GmeVideoLog;
import com.lorriria.video.sdk.info.GmeVideoInfoReader;
import com.lorriria.video.sdk.info.GmeVideoMediaInfo;
import com.lorriria.video.sdk.jni.GmeVideoCallbackJni;
import com.lorriria.video.sdk.utils.FileUtil;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public class GmeVideoEditControlNativeImpl extends IGmeVideoEditControl {

    public static final String TAG = GmeVideoEditControlNativeImpl.class.getSimpleName();

    /**
     * Read on every preview event, so replacing it takes effect for the next frame; while null,
     * frames and events are dropped.
     */
    private IGmeVideoEditControlCallback mControlCallback;
    /**
     * Read on every generator event; while null, progress and completion are only logged.
     */
    private IGmeVideoEditControlGenerateCallback mGenerateCallback;
    private GmeVideoEditPreviewer mEditPreviewer;
    private GmeVideoEditGenerator mEditGenerator;

    /**
     * Extensions are matched by HashSet.contains on the string from FileUtil.getExtName, so the
     * comparison is case-sensitive.
     */
    public static final HashSet<String> SUPPORT_TYPE_AUDIO = new HashSet<String>() {
        {
            add("mp3");
            add("wav");
        }
    };

    public static final HashSet<String> SUPPORT_TYPE_VIDEO = new HashSet<String>() {
        {
            add("mp4");
            add("mov");
        }
    };


    /**
     * Both helpers are built here and their listeners stay attached for the life of the object.
     */
    public GmeVideoEditControlNativeImpl() {
        this.initPreviewer();
        this.initGenerator();
    }

    private void initPreviewer() {
        mEditPreviewer = new GmeVideoEditPreviewer();
        // Each frame is forwarded as a buffer and then its pts in milliseconds. Frames are dropped
        // silently when no control callback is set.
        mEditPreviewer.setFrameCallback(new GmeVideoEditPreviewer.FrameCallback() {
            @Override
            public void onFrameCallback(GmeVideoFrame frame) {
                if (mControlCallback != null) {
                    // The buffer length is passed as the size, and the same frame's width and
                    // height go with it.
                    mControlCallback.onPreviewBuffer(frame.getVideoData(), frame.getVideoData().length, frame.getWidth(), frame.getHeight());
                    // For example, a pts of 1,500,000 microseconds is reported as 1500 ms.
                    mControlCallback.onPreviewProgress(frame.getPtsUs() / 1000);
                }
            }

            @Override
            public void onDecoderEvent(int id, String msg) {
                GmeVideoLog.d(TAG, "onDecoderEvent id = " + id + ",msg = " + msg);
                if (mControlCallback != null) {
                    // event id 1: decoding finished
                    if (id == 1) {
                        mControlCallback.onPreviewFinished();
                    }
                } else {
                    GmeVideoLog.w(TAG, "ControlCallback is null,ignore event,id = " + id);
                }
            }
        });
    }

    private void initGenerator() {
        mEditGenerator = new GmeVideoEditGenerator();
        // Progress goes to onProgress; onEvent goes to onComplete with its error code, description
        // and output file.
        mEditGenerator.setProgressCallback(new GmeVideoEditGenerator.GeneratorProgressListener() {
            @Override
            public void onProgress(int p) {
                if (mGenerateCallback != null) {
                    mGenerateCallback.onProgress(p);
                } else {
                    GmeVideoLog.w(TAG, "GenerateCallback is null,ignore progress percent = " + p);
                }

            }

            @Override
            public void onEvent(int error, String desc, String outputFile) {
                if (mGenerateCallback != null) {
                    mGenerateCallback.onComplete(error, desc, outputFile);
                } else {
                    GmeVideoLog.w(TAG, "GenerateCallback is null,ignore event = %d, %s", error, desc);
                }
            }
        });
    }

    @Override
    public void setEditControlCallback(IGmeVideoEditControlCallback callback) {
        GmeVideoLog.d(TAG, "setEditControlCallback = " + callback);
        mControlCallback = callback;
    }

    @Override
    public void setEditControlGenerateCallback(IGmeVideoEditControlGenerateCallback callback) {
        GmeVideoLog.d(TAG, "setEditControlGenerateCallback = " + callback);
        mGenerateCallback = callback;
    }

    @Override
    public int setVideoPath(String sourcePath) {
        int ret = this.checkMediaValidity(sourcePath, true);
        if (ret == 0) {
            mEditPreviewer.setVideoPath(sourcePath);
            GmeVideoLog.d(TAG, "setVideoPath = %s ret =  %d", sourcePath, ret);
        }
        return ret;
    }

    /**
     * Checks run in order: empty or unreadable path gives 2, an extension outside the video or
     * audio set gives 200, more than 2 audio channels gives 2, and zero audio and video duration
     * gives 2. For example, a readable "clip.avi" returns 200 before its metadata is read.
     */
    private int checkMediaValidity(String path, boolean isVideo) {
        if (TextUtils.isEmpty(path) || !new File(path).canRead()) {
            GmeVideoLog.d(TAG, "setVideoPath = %s ret = %d", path, 2);
            return 2;
        }
        String type = FileUtil.getExtName(path);
        if (isVideo) {
            if (!SUPPORT_TYPE_VIDEO.contains(type)) {
                GmeVideoLog.d(TAG, "setVideoPath = %s ret = %d", path, 200);
                return 200;
            }
        } else {
            if (!SUPPORT_TYPE_AUDIO.contains(type)) {
                GmeVideoLog.d(TAG, "setVideoPath = %s ret = %d", path, 200);
                return 200;
            }
        }
        // Reads the file's metadata, so this is the slowest step and runs only after the cheap
        // checks pass.
        GmeVideoInfo info = this.getVideoInfo(path);
        if (info.getAudioChannelCount() > 2) {
            GmeVideoLog.d(TAG, "setVideoPath = %s ret = %d", path, 2);
            return 2;
        }

        long audioDuration = info.getAudioDuration();
        long videoDuration = info.getVideoDuration();
        if (audioDuration == 0 && videoDuration == 0) {
            GmeVideoLog.d(TAG, "setVideoPath = %s ret = %d", path, 2);
            return 2;
        }
        return 0;
    }

    @Override
    public void unInit() {
        GmeVideoLog.d(TAG, "unInit ");
        this.setEditControlCallback(null);
        if (mEditPreviewer != null) {
            mEditPreviewer.stopPreview();
            mEditPreviewer = null;
        }
    }

    @Override
    public GmeVideoInfo getVideoInfo(String path) {
        GmeVideoMediaInfo info = GmeVideoInfoReader.getMediaInfo(path);
        GmeVideoInfo ret = new GmeVideoInfo(info);
        return ret;
    }

    @Override
    public void clearPreviewConfig() {
        GmeVideoLog.d(TAG, "clearPreviewConfig");
        mEditPreviewer.clearConfig();
    }

    @Override
    public void startPreview(long startMs, long endMs) {
        GmeVideoLog.d(TAG, "startPreview s = " + startMs + ", e = " + endMs);
        mEditPreviewer.setTimeConfig(startMs, endMs);
        mEditPreviewer.startPreview();
    }

    @Override
    public void pausePreview() {
        GmeVideoLog.d(TAG, "pausePreview");
        mEditPreviewer.pausePreview();
    }

    @Override
    public void resumePreview() {
        GmeVideoLog.d(TAG, "resumePreview");
        mEditPreviewer.resumePreview();
    }

    @Override
    public void stopPreview() {
        GmeVideoLog.d(TAG, "stopPreview");
        mEditPreviewer.stopPreview();
    }

    @Override
    public void setSpeedConfig(List<SpeedConfig> cfg) {
        GmeVideoLog.d(TAG, "setSpeedConfig cfg = " + cfg);
        mEditPreviewer.setSpeedConfig(cfg);
    }

    @Override
    public void setRepeatConfig(List<RepeatConfig> cfg) {
        GmeVideoLog.d(TAG, "setRepeatConfig cfg = " + cfg);
        mEditPreviewer.setRepeatConfig(cfg);
    }

    @Override
    public void setReverse(boolean enable) {
        GmeVideoLog.d(TAG, "setReverse cfg = " + enable);
        mEditPreviewer.setReverseConfig(enable);
    }

    /**
     * Replaces any callbacks set by the app, so calling the two setters after this sends events
     * back to the app instead of native code. The size argument of onPreviewBuffer is not
     * forwarded.
     */
    public void initJniCallback() {
        GmeVideoEditControlNativeImpl impl = this;
        impl.setEditControlCallback(new IGmeVideoEditControlCallback() {
            @Override
            public void onPreviewBuffer(byte[] data, int size, int width, int height) {
                // the frames are packed, so a row of luma is width bytes long
                GmeVideoCallbackJni.onPreviewBuffer(data, width, height, width);
            }

            @Override
            public void onPreviewProgress(long progressMs) {
                GmeVideoCallbackJni.onPreviewProgress(progressMs);
            }

            @Override
            public void onPreviewFinished() {
                GmeVideoCallbackJni.onPreviewFinished();
            }
        });
        impl.setEditControlGenerateCallback(new IGmeVideoEditControlGenerateCallback() {
            @Override
            public void onProgress(int p) {
                GmeVideoCallbackJni.onGenerateProgress(p);
            }

            @Override
            public void onComplete(int error, String desc, String outputFile) {
                GmeVideoCallbackJni.onGenerateComplete(error, desc, outputFile);
            }
        });
    }

    @Override
    public int setBGM(String path) {
        int ret = this.checkMediaValidity(path, false);
        if (ret == 0) {
            mEditPreviewer.setBGMPath(path);
        }
        return ret;
    }

    @Override
    public void setBGMTime(long startMs, long endMs) {
        mEditPreviewer.setBGMTime(startMs, endMs);
    }

    @Override
    public void setBGMLoop(boolean loop) {
        mEditPreviewer.setBGMLoop(loop);
    }

    @Override
    public void setBGMVideoVolume(float volume) {
        mEditPreviewer.setBGMVideoVolume(volume);
    }

    @Override
    public void setBGMVolume(float volume) {
        mEditPreviewer.setBGMVolume(volume);
    }

    @Override
    public void setBGMAtVideoTime(long timeMs) {
        mEditPreviewer.setBGMAtVideoTime(timeMs);
    }

    @Override
    public long getBGMDuration(String path) {
        return GmeVideoInfoReader.getAudioDuration(path);
    }

    /**
     * Parses the JSON with ParamTools.fromJson and then takes the same path as startGenerate.
     */
    public void startGenerateJni(String param) {
        GmeVideoGeneratorParam p = ParamTools.fromJson(param);
        this.startGenerate(p);
    }

    @Override
    public void startGenerate(GmeVideoGeneratorParam param) {
        GmeVideoLog.d(TAG, "startGenerate p = " + param);
        mEditGenerator.startGenerate(param);
    }

    @Override
    public void pauseGenerate() {
        GmeVideoLog.d(TAG, "pauseGenerate");
        mEditGenerator.pauseGenerate();
    }

    @Override
    public void resumeGenerate() {
        GmeVideoLog.d(TAG, "resumeGenerate");
        mEditGenerator.resumeGenerate();
    }

    @Override
    public void stopGenerate() {
        GmeVideoLog.d(TAG, "stopGenerate");
        mEditGenerator.stopGenerate();
    }

}

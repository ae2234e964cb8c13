/*
 * Implements IGmeVideoEditControl by forwarding each call to the GmeVideoNativeJniService
 * singleton, which passes it on to the native bridge. Because every instance shares that
 * singleton, callbacks, the video path, and preview and generate state are common to all
 * instances. Calling unInit on any one instance affects the rest.
 */
package com.lorriria.video.sdk.edit.jni;

import com.lorriria.video.sdk.GmeVideoGeneratorParam;
import com.lorriria.video.sdk.GmeVideoInfo;
import com.lorriria.video.sdk.IGmeVideoEditControl;
import com.lorriria.video.sdk.IGmeVideoEditControlCallback;
import com.lorriria.video.sdk.IGmeVideoEditControlGenerateCallback;
import com.lorriria.video.sdk.edit.GmeVideoEditControlNativeImpl;
import com.lorriria.video.sdk.info.GmeVideoMediaInfo;

import java.util.List;

public class GmeVideoEditControlJniImpl extends IGmeVideoEditControl {

    /**
     * The tag takes GmeVideoEditControlNativeImpl's simple name, not this class's name.
     */
    public static final String TAG= GmeVideoEditControlNativeImpl.class.getSimpleName();
    private final GmeVideoNativeJniService mJniService;

    public GmeVideoEditControlJniImpl(){
        // The first getInstance call in the process builds the service, which creates the native
        // bridge and initializes its callbacks once.
        mJniService=GmeVideoNativeJniService.getInstance();
    }

    @Override
    public void setEditControlCallback(IGmeVideoEditControlCallback callback) {
        mJniService.setEditControlCallback(callback);
    }

    @Override
    public void setEditControlGenerateCallback(IGmeVideoEditControlGenerateCallback callback) {
        mJniService.setEditControlGenerateCallback(callback);
    }

    @Override
    public int setVideoPath(String path) {
        return mJniService.setVideoPath(path);
    }

    @Override
    public void unInit() {
        // This tears down the shared native state, not just this wrapper.
        mJniService.unInit();
    }

    @Override
    public GmeVideoInfo getVideoInfo(String path) {
        // The info returned by native code is dereferenced without a check, so it must be
        // non-null. The path is written into it so the wrapping GmeVideoInfo carries the file
        // name.
        GmeVideoMediaInfo mediaInfo = mJniService.getMediaInfo(path);
        mediaInfo.mFileName=path;
        return new GmeVideoInfo(mediaInfo);
    }

    @Override
    public void clearPreviewConfig() {
        mJniService.clearPreviewConfig();
    }

    @Override
    public void startPreview(long startTime, long endTime) {
        mJniService.startPreview(startTime,endTime);
    }

    @Override
    public void pausePreview() {
        mJniService.pausePreview();
    }

    @Override
    public void resumePreview() {
        mJniService.resumePreview();
    }

    @Override
    public void stopPreview() {
        mJniService.stopPreview();
    }

    @Override
    public void setSpeedConfig(List<SpeedConfig> speedConfigs) {
        mJniService.setSpeedConfig(speedConfigs);
    }

    @Override
    public void setRepeatConfig(List<RepeatConfig> repeatConfigs) {
        mJniService.setRepeatConfig(repeatConfigs);
    }

    @Override
    public void setReverse(boolean reverse) {
        mJniService.setReverse(reverse);
    }

    @Override
    public int setBGM(String bgmFileName) {
        // The service's setBGM returns no status, so this method always reports 0 whatever
        // happened on the native side.
        mJniService.setBGM(bgmFileName);
        return 0;
    }

    @Override
    public void setBGMTime(long startTime, long endTime) {
        mJniService.setBGMTime(startTime,endTime);
    }

    @Override
    public void setBGMLoop(boolean isLoop) {
        mJniService.setBGMLoop(isLoop);
    }

    @Override
    public void setBGMVideoVolume(float videoVolume) {
        mJniService.setBGMVideoVolume(videoVolume);
    }

    @Override
    public void setBGMVolume(float bgmVolume) {
        mJniService.setBGMVolume(bgmVolume);
    }

    @Override
    public long getBGMDuration(String bgmFileName) {
        return mJniService.getBGMDuration(bgmFileName);
    }

    @Override
    public void setBGMAtVideoTime(long videoTime) {
        mJniService.setBGMAtVideoTime(videoTime);
    }

    @Override
    public void startGenerate(GmeVideoGeneratorParam generateParam) {
        // The service serializes these parameters to JSON and calls isFastGen on them, so
        // generateParam must be non-null.
        mJniService.startGenerate(generateParam);
    }

    @Override
    public void pauseGenerate() {
        mJniService.pauseGenerate();
    }

    @Override
    public void resumeGenerate() {
        mJniService.resumeGenerate();
    }

    @Override
    public void stopGenerate() {
        mJniService.stopGenerate();
    }

}

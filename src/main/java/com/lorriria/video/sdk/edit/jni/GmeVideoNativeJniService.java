/*
 * Wraps one BaseNativeJni bridge in a process-wide singleton and routes every edit, preview,
 * background-music and generate request to it. Most calls are logged with their arguments. The
 * holder class defers construction to the first getInstance call, and JVM class initialization
 * runs it only once even when threads race. The constructor calls initCallback before the instance
 * is published, so every later call reaches a bridge whose callbacks are already initialized.
 */
package com.lorriria.video.sdk.edit.jni;

import com.lorriria.video.sdk.GmeVideoGeneratorParam;
import com.lorriria.video.sdk.IGmeVideoEditControl;
import com.lorriria.video.sdk.IGmeVideoEditControlCallback;
import com.lorriria.video.sdk.IGmeVideoEditControlGenerateCallback;
import com.lorriria.video.sdk.impl.GmeVideoLog;
import com.lorriria.video.sdk.info.GmeVideoMediaInfo;
import com.lorriria.video.sdk.jni.BaseNativeJni;

import java.util.List;

public class GmeVideoNativeJniService {
    public static final String TAG="GmeVideoNativeJniService";

    /**
     * This is the one bridge to native code, and any state it keeps is shared by every caller of
     * getInstance.
     */
    private final BaseNativeJni mBaseNativeJni;

    private static class SingletonHolder{
        private static final GmeVideoNativeJniService sInstance=new GmeVideoNativeJniService();
    }

    private GmeVideoNativeJniService() {
        mBaseNativeJni=new BaseNativeJni();
        mBaseNativeJni.initCallback();
    }

    public static GmeVideoNativeJniService getInstance(){
        return SingletonHolder.sInstance;
    }

    public void setEditControlCallback(IGmeVideoEditControlCallback callback){
        mBaseNativeJni.setEditControlCallback(callback);
    }

    public void setEditControlGenerateCallback(IGmeVideoEditControlGenerateCallback callback){
        mBaseNativeJni.setEditControlGenerateCallback(callback);
    }

    public int setVideoPath(String videoPath){
        GmeVideoLog.d(TAG,"setVideoPath " + videoPath);
        // The native return code is logged and returned unchanged.
        int ret = mBaseNativeJni.setVideoPath(videoPath);
        GmeVideoLog.d(TAG,"setVideoPath " + videoPath + " ret = " + ret);
        return ret;
    }

    public GmeVideoMediaInfo getMediaInfo(String videoPath){
        GmeVideoLog.d(TAG,"getMediaInfo " + videoPath);
        // The info is returned as received. GmeVideoEditControlJniImpl.getVideoInfo writes
        // mFileName on it, so it must not be null on that path.
        GmeVideoMediaInfo info = mBaseNativeJni.getMediaInfo(videoPath);
        GmeVideoLog.d(TAG,"getMediaInfo " + videoPath + " info = " + info);
        return info;
    }

    public void clearPreviewConfig(){
        GmeVideoLog.d(TAG,"clearPreviewConfig");
    }

    public void startPreview(long startTime,long endTime){
        GmeVideoLog.d(TAG,"startPreview startTime = " + startTime + " endTime = " + endTime);
        mBaseNativeJni.startPreview(startTime,endTime);
    }

    public void pausePreview(){
        GmeVideoLog.d(TAG,"pausePreview");
        mBaseNativeJni.pausePreview();
    }

    public void resumePreview(){
        GmeVideoLog.d(TAG,"resumePreview");
        mBaseNativeJni.resumePreview();
    }

    public void stopPreview(){
        GmeVideoLog.d(TAG,"stopPreview");
        mBaseNativeJni.stopPreview();
    }

    public void setSpeedConfig(List<IGmeVideoEditControl.SpeedConfig> speedConfigs){
        GmeVideoLog.d(TAG,"setSpeedConfig");
        mBaseNativeJni.setSpeedConfig(speedConfigs);
    }

    public void setRepeatConfig(List<IGmeVideoEditControl.RepeatConfig> repeatConfigs){
        GmeVideoLog.d(TAG,"setRepeatConfig");
        mBaseNativeJni.setRepeatConfig(repeatConfigs);
    }

    public void setReverse(boolean reverse){
        GmeVideoLog.d(TAG,"setReverse reverse = " + reverse);
        mBaseNativeJni.setReverse(reverse);
    }

    /**
     * The background-music calls pass straight through without logging.
     */
    public void setBGM(String bgmFileName){
        mBaseNativeJni.setBGM(bgmFileName);
    }

    public void setBGMTime(long startTime, long endTime){
        mBaseNativeJni.setBGMTime(startTime,endTime);
    }

    public void setBGMLoop(boolean isLoop){
        mBaseNativeJni.setBGMLoop(isLoop);
    }

    public void setBGMVideoVolume(float videoVolume){
        mBaseNativeJni.setBGMVideoVolume(videoVolume);
    }

    public void setBGMVolume(float bgmVolume){
        mBaseNativeJni.setBGMVolume(bgmVolume);
    }

    public long getBGMDuration(String bgmFileName){
        return mBaseNativeJni.getBGMDuration(bgmFileName);
    }

    public void setBGMAtVideoTime(long videoTime){
        mBaseNativeJni.setBGMAtVideoTime(videoTime);
    }

    public void startGenerate(GmeVideoGeneratorParam generateParam){
        // The whole parameter object reaches native code as a single JSON string, and the
        // fast-generation flag is also passed as a separate argument.
        String json = ParamTools.toJson(generateParam);
        GmeVideoLog.d(TAG,"startGenerate json = " + json);
        mBaseNativeJni.startGenerate(json, generateParam.isFastGen());
    }

    public void pauseGenerate(){
        GmeVideoLog.d(TAG,"pauseGenerate");
        mBaseNativeJni.pauseGenerate();
    }

    public void resumeGenerate(){
        GmeVideoLog.d(TAG,"resumeGenerate");
        mBaseNativeJni.resumeGenerate();
    }

    public void stopGenerate(){
        GmeVideoLog.d(TAG,"stopGenerate");
        mBaseNativeJni.stopGenerate();
    }

    public void unInit(){
        GmeVideoLog.d(TAG,"unInit");
        // This releases native state for every user of the singleton. The Java instance remains,
        // and later calls still go to the same bridge.
        mBaseNativeJni.unInit();
    }

}

package com.lorriria.video.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorriria.video.sdk.capture.ScreenRecorder;

/**
 * @brief 视频录制组件提供视频录制相关接口，如开启录屏、关闭录屏、视频编码等
 *
 */
public abstract class IGmeVideoScreenRecordControl {

    /**
     * A plain mutable holder. The values are read when startStreamRecord is called.
     */
    public static class VideoConfig {
        /**
         * 录制的视频宽度
         */
        public int recordWidth;
        /**
         * 录制的视频高度
         */
        public int recordHeight;

        /**
         * 录制的视频编码码率
         */
        public int bitRate;
        /**
         * 录制的视频编码帧率
         */
        public int frameRate;
    }

    /**
     * The audio fields carry no range checks here.
     */
    public static class AudioConfig {
        /**
         * 录制的音频采样率
         */
        public int sampleRate;
        /**
         * 录制的音频采样位数
         */
        public int sampleBit;
        /**
         * 录制的音频通道
         */
        public int channel;
    }

    /**
     * @brief 开始录制,录制过程中自动录制音频。
     * @param outputFile 录制结果文件
     * @param activity	当前可视的activity
     * @param videoConfig 视频录制配置
     * @param audioConfig 音频录制配置
     *
     * @return 成功返回GmeVideoError_OK,若无权限或者正在录制中，则直接返回相应的错误码
     */
    public abstract int startStreamRecord(String outputFile, Activity activity, VideoConfig videoConfig, AudioConfig audioConfig);
    /**
     * @brief 设置是否开启opengl绘制屏幕
     * @param isEnable 是否开启opengl绘制屏幕
     */
    public abstract void enableOpengl(boolean isEnable);
    
    /**
     * @brief 发视频数据
     *
     * @return 成功返回GmeVideoError_OK
     */
    public abstract int feedVideoData(byte[] data,long pts);

    /**
     * @brief 发音频数据
     *
     * @return 成功返回GmeVideoError_OK
     */
    public abstract int feedAudioData(short[] data,long pts);

    /**
     * @brief 停止录制
     *
     * @return 成功返回GmeVideoError_OK，若无正在录制，则直接返回相应的错误码
     */
    public abstract int stopStreamRecord(Context context);

    /**
     * @brief 启用自由录屏模式
     */
    public abstract void enableFreeStreamRecord(boolean isFreeRecord, String outputFile, long duration);


    /**
     * @brief 开始录制,录制过程中自动录制音频。
     * @param outputFile 录制结果文件
     * @param activity	当前可视的activity
     * @param recordWidth    录制的视频宽度
     * @param recordHeight	 录制的视频高度
     * @param bitRate	     录制的视频编码码率
     * @param frameRate	     录制的视频编码帧率
     * @param sampleRate     录制的音频采样率
     * @param channel		 录制的音频通道

     * @return 成功返回GmeVideoError_OK,若无权限或者正在录制中，则直接返回相应的错误码
     */
    public abstract int startRecord(String outputFile, Activity activity, int recordWidth, int recordHeight,  int bitRate, int frameRate, int sampleRate, int channel);

    /**
     * @param errorCode   错误码
     * @param outputPath  成功时录制文件路径
     * @param msg         失败时的提示信息
     */
    public interface FreeRecordCallBack {
        /**
         * outputPath is set on success and msg explains a failure.
         */
        void onComplete(int errorCode, String outputPath, String msg);
    }

    /**
     * @brief 生成无须权限的自由录屏视频文件
     *
     * @return 成功返回GmeVideoError_OK
     */
    public abstract int generateFreeRecord(String outputFile, FreeRecordCallBack callback);


    /**
     * @brief 设置通知回调接口
     */
    public abstract void setScreenRecordCallBack(IGmeVideoScreenRecordControlCallback screenRecordcallBack);

    // 下面方法由开发者代码逻辑中调用

    /**
     * @brief 开发者将stopRecord递交给录制组件
     *
     * @return success GmeVideoError_OK
     */
    public abstract int stopRecord(Context context);

    /**
     * @brief 在当前activity的onActivityResult中调用，将结果交给录制组件处理
     */
    public static void setActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Every onActivityResult is passed on to the ScreenRecorder singleton. Without this call
        // the recorder never learns the user's answer to its request, so recording cannot start.
        ScreenRecorder.getInstance().onActivityResult(context, requestCode, resultCode, data);
    }
}

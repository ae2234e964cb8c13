package com.lorriria.video.sdk;

import android.app.Activity;
import android.view.Surface;
import android.view.ViewGroup;

/**
 * @brief 点播播放控制器提供对视频列表播放中的一路视频的播放控制。
 *
 */

public abstract class IGmeVideoPlayControl {

    /**
     * @brief 视频数据格式
     */
    public static class VideoPlayType {
        /**
         * These values are the type argument of IGmeVideoSDK.createVideoPlayControl and must stay
         * 0, 1 and 2.
         */
        public static final int RENDER = 0; //渲染形式
        public static final int PIXELS = 1; //YUV420P的格式
        /**
         * With TEXTURE, the SDK draws the video into a TextureView it creates itself.
         */
        public static final int TEXTURE = 2;
    }

    /**
     * @brief 设置视频渲染的surface
     * @param surface 用于渲染的surface
     * */
    public abstract int setSurface(Surface surface);
    /**
     * @brief 设置播放流程回调
     * @param callback 回调
     * @return 成功返回GmeVideoError_OK
     * */
    public abstract int setVideoControlCallback(IGmeVideoPlayControlCallback callback);

    /**
     * @brief 设置视频数据输出的回调
     * @param callback 回调
     */
    public abstract int setVideoPlayControlVideoProcessCallback(IGmeVideoPlayControlVideoProcessCallback callback);

    /**
     * 设置视频播放URL
     */
    public abstract int setVideoURL(String url);

    /**
     * 获取视频播放URL
     */
    public abstract String getVideoUrl();

    /**
     * @brief seek到某个位置
     * @param position 播放进度，单位毫秒
     * @return 成功返回GmeVideoError_OK
     * */
    public abstract int seek(int position);

    /**
     * @brief 开始播放
     * @return 成功返回GmeVideoError_OK
     */

    public abstract int play();

    /**
     * @brief 暂停播放
     * @return 成功返回GmeVideoError_OK
     */
    public abstract int pause();

    /**
     * @brief 继续播放
     * @return 成功返回GmeVideoError_OK
     */

    public abstract int resume();

    /**
     * @brief 停止播放
     * @return 成功返回GmeVideoError_OK
     */

    public abstract int stop();

    /**
     * @brief 调节播放音量
     * @param volumeScale 音量比例
     */
    public abstract void setVolume(float volumeScale);

    /**
     * @brief 获取音量大小
     * @return 音量比例
     */
    public abstract float getVolume();

    /**
     * @brief 设置是否循环播放
     */
    public abstract void setLoop(boolean isLoop);

    /**
     * Returns the value last set with setLoop.
     */
    public abstract boolean isLoop();

    /**
     * @brief 获取视频全长
     * @return 返回视频的总长度
     */
    public abstract long getFileDuration();

    /**
     @brief 绑定View到Root中
     @param root 根View
     */
    public abstract int bindView(Activity context, ViewGroup root);

    /**
     @brief 从Root上删除View
     @param root 根View
     @return 成功返回GmeVideoError_OK
     */
    public abstract int unBindView(Activity context, ViewGroup root);

    /**
     @brief 设置播放进度回调频率
     @param duration 时间间隔,单位毫秒
     */
    public abstract int setUpdatePlayingProgressFrequency(int duration);

    /**
     * Sets whether playback starts by itself.
     */
    public abstract void setAutoPlay(boolean isAuto);
}

package com.lorriria.video.sdk;

import android.content.Context;

import com.lorriria.video.sdk.impl.GmeVideoSDKImpl;

/**
 * 公有云设置。
 * SDK版本信息获取，SDK日志开启，设置日志回调，注册用户信息，获取腾讯云配置信息。
 *
 */
public abstract class IGmeVideoSDK {

    /**
     * 日志等级类型
     */
    public enum LogLevel {
        /**
         * A higher number means more verbose output. NONE (0) turns logging off.
         */
        NONE(0), ERROR(1), INFO(2), DEBUG(3), VERBOSE(4);

        LogLevel(int level) {
            this.level = level;
        }

        int level;
        public int getLevel() {
            return level;
        }
    }

    /**
     * This is a lazy singleton with no synchronization. If two threads make their first call at
     * the same time, each can create its own GmeVideoSDKImpl.
     */
    private static IGmeVideoSDK mInstance = null;

    /**
     *  @brief 获取视频移动创作SDK组件单例对象
     *  @return  IGmeVideoSDK
     */
    public static IGmeVideoSDK getInstance() {
        // The implementation is created on first use, so no instance exists until getInstance is
        // called.
        if (mInstance == null) {
            mInstance = new GmeVideoSDKImpl();
        }
        return mInstance;
    }

    /**
     *  @brief  获取视频移动创作SDK版本信息
     *  @return String 视频移动创作SDK的版本
     */
    public abstract String getSDKVersion();


    /**
     * @brief  设置上下文
     * @param context 应用上下文
     */
    public abstract void setContext(Context context);


    /**
     * @brief  设置日志显示等级
     *
     * @param consoleLevel    控制台日志等级
     * @param fileLevel       日志文件记录等级
     * */
    public abstract void setLogLevel(LogLevel consoleLevel, LogLevel fileLevel);

    /**
     * @brief  设置日志回调
     * @param  callback  日志回调
     */
    public abstract void setLogCallback(IGmeVideoSDKLogCallback callback);

    /**
     * @brief 设置公有云地区
     *
     * @param region 区域
     * @return 成功返回GmeVideoError_OK
     */
    public abstract int setRegion(String region);

    /**
     * @brief 视频编辑组件初始化
     * @param appId  腾讯云移动视频创作应用ID
     * @param appKey 腾讯云移动视频创作应用密钥
     * @param userId 腾讯云用户ID
     * @return 成功返回GmeVideoError_OK
     */
    public abstract int initialize(String appId, String appKey, String userId);

    /**
     * @brief 反初始化视频编辑组件
     */
    public abstract void unInitialize();

    /**
     * @brief 获取视频编辑组件接口
     * @return IGmeVideoEditControl
     */
    public abstract IGmeVideoEditControl getEditControlInstance();

    /**
     * @brief 获取视频点播播放控制组件接口，每个接口只支持一路播放。
     * 使用多路播放，必须要创建多路接口才能支持。
     * @param type 获取的播放组件的通道类型，IGmeVideoPlayControl.VideoPlayType取值范围为[0, 1, 2]表示三种不同的视频数据输出方式
     * type 为 IGmeVideoPlayControl.VideoPlayType.RENDER的时候
     *       SDK会在界面上创建一个显示视频信息的View
     * type 为 IGmeVideoPlayControl.VideoPlayType.PIXELS，SDK会调用开发者设置的捕获回调，
     *       获取图像视频YUV数据
     * type 为 IGmeVideoPlayControl.VideoPlayType.TEXTURE  SDK会在界面上创建一个TextureView渲染显示视频信息
     * @return IGmeVideoPlayControl
     */
    public abstract IGmeVideoPlayControl createVideoPlayControl(Context activity,int type);

    /**
     * @brief 获取视频分享组件接口
     * @return IGmeVideoShareControl
     */
    public abstract IGmeVideoShareControl getVideoShareControlInstance();

    /**
     * @brief 获取视频录制组件接口
     * @return IGmeVideoScreenRecordControl
     */
    public abstract IGmeVideoScreenRecordControl getScreenRecordControlInstance();

}

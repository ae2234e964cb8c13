/*
 * Pairs each API service id constant with a fixed integer from 1 to 8, which getValue returns;
 * callers get this explicit number rather than the ordinal, so moving a constant does not change
 * its id.
 */
package com.fenvitix.video;

/*
service id:
API业务id
*/
public enum  INTLServiceId {
    /**
     * 播放能力服务id
     */
    INTL_SERVICE_VIDEO_PLAYER(1),
    INTL_SERVICE_VIDEO_RECORD(2),
    /**
     * 普通视频录制服务id
     */
    INTL_SERVICE_VIDEO_NORMAL_RECORD(3),
    /**
     * 精彩时刻视频录制服务id
     */
    INTL_SERVICE_VIDEO_MOMENT_RECORD(4),
    /**
     * 精彩时刻生成服务id
     */
    INTL_SERVICE_VIDEO_MOMENT_GENERATION(5),
    /**
     * 图片上传服务id
     */
    INTL_SERVICE_IMAGE_UPLOAD(6),
    /**
     * 视频上传服务id
     */
    INTL_SERVICE_VIDEO_UPLOAD(7),
    /**
     * 相册权限服务id
     */
    INTL_SERVICE_REQUEST_ALBUN_PERMISSION(8);
 
    /**
     * Assigned once by the private constructor, and distinct for each constant.
     */
    private final int value;
    public int getValue() {
        return value;
    }
    private INTLServiceId(int value) {
        this.value = value;
    }
}

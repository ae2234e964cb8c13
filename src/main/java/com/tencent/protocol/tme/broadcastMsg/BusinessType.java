package com.tencent.protocol.tme.broadcastMsg;

import com.squareup.wire.ProtoEnum;

/**
 * 业务类型
 */
public enum BusinessType implements ProtoEnum {
    /**
     * Values are the wire numbers; reordering constants is harmless, but changing a number breaks
     * decoding of existing messages.
     */
    BUSINESS_TYPE_BASE(0),

    /**
     * AOV 游戏room chat。
     */
    BUSINESS_TYPE_AOV_ROOMCHAT(1001),

    /**
     * AOV 游戏important chat。
     */
    BUSINESS_TYPE_AOV_ROOMCHAT_IMPORTANT(1002),

    /**
     * AOV 运营消息
     */
    BUSINESS_TYPE_AOV_OPERATION_MESSAGE(1003),


    /**
     * AOV 更新房间信息
     */
    BUSINESS_TYPE_AOV_UPDATE_ROOM_INFO(1004),

    /**
     * AOV 更新赛事信息
     */
    BUSINESS_TYPE_AOV_UPDATE_MATCH_INFO(1005),

    /**
     * AOV 实时问答
     */
    BUSINESS_TYPE_AOV_REALTIME_QUESTION_INFO(1006),

    /**
     * AOV 红包信息推送
     */
    BUSINESS_TYPE_AOV_RED_PACKET_INFO(1007),

    /**
     * AOV battle 状态推送
     */
    BUSINESS_TYPE_AOV_BATTLE_STATUS_INFO(1008),

    ;


    /**
     * Number sent on the wire for this business type, read through getValue.
     */
    private final int value;

    private BusinessType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

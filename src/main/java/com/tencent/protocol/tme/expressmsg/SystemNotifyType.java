/*
 * Defines four protobuf enum constants whose wire numbers, returned by getValue, differ from their
 * ordinals: 0, then 2000 to 2002.
 */
package com.tencent.protocol.tme.expressmsg;

import com.squareup.wire.ProtoEnum;

public enum SystemNotifyType implements ProtoEnum {
    BUSINESS_TYPE_BASE(0),
    BUSINESS_TYPE_REAUTH_NOTIFY(2000),
    BUSINESS_TYPE_RELOGIN_NOTIFY(2001),
    BUSINESS_TYPE_ROOM_USER_NUM_NOTIFY(2002);

    private final int value;

    SystemNotifyType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}

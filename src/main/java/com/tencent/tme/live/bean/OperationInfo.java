/*
 * Turns an operation broadcast into a bean whose string fields are never null. A missing msgid or
 * roomid becomes an empty string, a missing number becomes zero through
 * CommonUtils.unboxIntOrZero, and content is picked by CommonUtils.pickLocalizedText, with a null
 * result also turned into an empty string.
 */
package com.tencent.tme.live.bean;

import com.tencent.protocol.tme.broadcastMsg.OperationMsg;
import com.tencent.tme.live.util3.CommonUtils;

public class OperationInfo {

    public int duration = 0;
    public String content;
    public String msgId;
    public int msgType;
    public String roomId;

    public static OperationInfo fromProto(OperationMsg operationMsg) {
        OperationInfo operationInfo = new OperationInfo();
        String content = CommonUtils.pickLocalizedText(operationMsg.msg_content);
        operationInfo.content = content == null ? "" : content;
        operationInfo.msgId = operationMsg.msgid == null ? "" : operationMsg.msgid;
        operationInfo.msgType = CommonUtils.unboxIntOrZero(operationMsg.msg_type);
        operationInfo.duration = CommonUtils.unboxIntOrZero(operationMsg.duration);
        operationInfo.roomId = operationMsg.roomid == null ? "" : operationMsg.roomid;
        return operationInfo;
    }
}

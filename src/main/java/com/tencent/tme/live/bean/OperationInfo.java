package com.tencent.tme.live.bean;

import com.tencent.protocol.tme.broadcastMsg.OperationMsg;
import com.tencent.tme.live.util.CommonUtils;

public class OperationInfo {

    public int duration = 0;
    public String content;
    public String msgId;
    public int msgType;
    public String roomId;

    public static OperationInfo fromProto(OperationMsg operationMsg) {
        OperationInfo operationInfo = new OperationInfo();
        String content = CommonUtils.parseString(operationMsg.msg_content);
        operationInfo.content = content == null ? "" : content;
        operationInfo.msgId = operationMsg.msgid == null ? "" : operationMsg.msgid;
        operationInfo.msgType = CommonUtils.parseInt(operationMsg.msg_type);
        operationInfo.duration = CommonUtils.parseInt(operationMsg.duration);
        operationInfo.roomId = operationMsg.roomid == null ? "" : operationMsg.roomid;
        return operationInfo;
    }
}

/*
 * Builds the same operation-message bean from either a JSON object or a broadcast protocol
 * message. On the JSON path, missing strings become empty and missing numbers become 0.
 */
package com.tencent.tme.biz.repo.model;

import com.tencent.protocol.tme.broadcastMsg.OperationMsg;
import com.tencent.tme.biz.tools.PBUtils;

import org.json.JSONObject;

public class OperationMsgBean {

    public String msgContent;       //消息内容
    public String msgId;
    public int msgType;
    public int duration = 0;
    public String roomId;
    public long startTime = 0;
    public long endTime;

    public static OperationMsgBean parse(JSONObject jsonObject) {
        OperationMsgBean bean = new OperationMsgBean();
        bean.msgContent = jsonObject.optString("msg_content", "");
        bean.msgId = jsonObject.optString("msgid", "");
        bean.msgType = jsonObject.optInt("msg_type");
        bean.duration = jsonObject.optInt("duration");
        bean.roomId = jsonObject.optString("roomid", "");
        bean.startTime = jsonObject.optLong("start_time");
        bean.endTime = jsonObject.optLong("end_time");
        return bean;
    }

    /**
     * This path sets neither startTime nor endTime, so both stay 0.
     */
    public static OperationMsgBean parse(OperationMsg msg) {
        OperationMsgBean bean = new OperationMsgBean();
        bean.msgContent = PBUtils.stringSafe(PBUtils.langToString(msg.msg_content));
        bean.msgId = PBUtils.stringSafe(msg.msgid);
        bean.msgType = PBUtils.integer2int(msg.msg_type);
        bean.duration = PBUtils.integer2int(msg.duration);
        bean.roomId = PBUtils.stringSafe(msg.roomid);
        return bean;
    }
}

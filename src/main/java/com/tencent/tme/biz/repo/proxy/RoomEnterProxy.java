/*
 * Builds the encrypted room-enter request and decodes its reply into the same Param object.
 * convertParamToPbReqBuf serializes Param.roomId and the global nick name, then signs the request
 * with the global session token. parsePbRspBuf fills Param.roomEnterRsp from the reply payload, so
 * Param carries the input in and the result out.
 */
package com.tencent.tme.biz.repo.proxy;

import com.tencent.protocol.tme.conn.Room_EnterReq;
import com.tencent.protocol.tme.conn.Room_EnterRsp;
import com.tencent.protocol.tme.conn.conn_cmd_types;
import com.tencent.protocol.tme.conn.conn_subcmd;
import com.tencent.tme.biz.common.Globals;
import com.tencent.tme.biz.network.MessageStruct.Sessions;
import com.tencent.tme.biz.network.proxy.NetProxy;
import com.tencent.tme.biz.tools.WireHelper;
import com.tencent.tme.net.base.Message;
import com.tencent.tme.net.base.Request;

public class RoomEnterProxy extends NetProxy<RoomEnterProxy.Param> {

    @Override
    protected int getCmd() {
        return conn_cmd_types.CMD_CONN.getValue();
    }

    @Override
    protected int getSubcmd() {
        return conn_subcmd.SUBCMD_CONN_ROOM_ENTER.getValue();
    }

    @Override
    protected Request convertParamToPbReqBuf(Param param) {
        Room_EnterReq.Builder room_enterReq = new Room_EnterReq.Builder();
        room_enterReq.roomid(param.roomId);
        room_enterReq.nick_name(Globals.getGameBeanSafe().nikeName);
        byte[] reqBody = room_enterReq.build().toByteArray();
        byte[] session = Sessions.globalSession().tme_ltoken;
        // The cmd and subcmd come from the overrides above, so the request header matches the
        // command this proxy declares.
        return Request.createEncryptRequest(getCmd(), getSubcmd(), reqBody, null,
                null, session);
    }

    @Override
    protected int parsePbRspBuf(Message rspMessage, Param param) {
        try {
            param.roomEnterRsp = WireHelper.wire().parseFrom(rspMessage.payload,
                    Room_EnterRsp.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This returns 0 even when decoding throws. In that case roomEnterRsp keeps whatever value
        // it had, so callers must check the field and not the return code.
        return 0;
    }

    public static class Param {
        public String roomId;
        public Room_EnterRsp roomEnterRsp;
    }
}

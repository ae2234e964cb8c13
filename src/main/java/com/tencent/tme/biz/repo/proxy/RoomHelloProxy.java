/*
 * Builds the encrypted room-hello request and decodes its reply into the same Param object. The
 * request carries Param.roomId, the global nick name and the current time in seconds, and is
 * signed with the global session token. parsePbRspBuf stores the decoded Room_HelloRsp in
 * Param.helloRsp, so callers read that field after the response is parsed.
 */
package com.tencent.tme.biz.repo.proxy;

import com.tencent.protocol.tme.conn.Room_HelloReq;
import com.tencent.protocol.tme.conn.Room_HelloRsp;
import com.tencent.protocol.tme.conn.conn_cmd_types;
import com.tencent.protocol.tme.conn.conn_subcmd;
import com.tencent.tme.biz.common.Globals;
import com.tencent.tme.biz.network.MessageStruct.Sessions;
import com.tencent.tme.biz.network.proxy.NetProxy;
import com.tencent.tme.biz.tools.WireHelper;
import com.tencent.tme.net.base.Message;
import com.tencent.tme.net.base.Request;

public class RoomHelloProxy extends NetProxy<RoomHelloProxy.Param> {

    @Override
    protected int getCmd() {
        return conn_cmd_types.CMD_CONN.getValue();
    }

    @Override
    protected int getSubcmd() {
        return conn_subcmd.SUBCMD_CONN_ROOM_HELLO.getValue();
    }

    @Override
    protected Request convertParamToPbReqBuf(Param param) {
        Room_HelloReq.Builder request = new Room_HelloReq.Builder();
        request.roomid(param.roomId);
        // Unix time in whole seconds, cast to int. For example, 1_700_000_123_456 ms becomes
        // 1_700_000_123.
        request.cur_time = (int) (System.currentTimeMillis() / 1000);
        request.nick_name(Globals.getGameBeanSafe().nikeName);
        byte[] reqBody = request.build().toByteArray();
        byte[] session = Sessions.globalSession().tme_ltoken;
        return Request.createEncryptRequest(getCmd(), getSubcmd(), reqBody, null,
                null, session);
    }

    @Override
    protected int parsePbRspBuf(Message rspMessage, Param param) {
        try {
            param.helloRsp = WireHelper.wire().parseFrom(rspMessage.payload,
                    Room_HelloRsp.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This returns 0 even when decoding throws. In that case helloRsp keeps whatever value it
        // had, so check the field and not the return code.
        return 0;
    }

    public static class Param {
        public String roomId;
        public Room_HelloRsp helloRsp;
    }
}

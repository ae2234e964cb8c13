/*
 * Builds and parses the connection-level hello exchange, identified by CMD_CONN with
 * SUBCMD_CONN_HELLO. buildRequest encodes a HelloReq carrying the current time and wraps it with
 * the session key held by AuthSession. parseResponse decodes the reply payload into the HelloState
 * passed in.
 */
package com.tencent.tme.live.protocol;

import com.tencent.protocol.tme.conn.HelloReq;
import com.tencent.protocol.tme.conn.HelloRsp;
import com.tencent.protocol.tme.conn.conn_cmd_types;
import com.tencent.protocol.tme.conn.conn_subcmd;
import com.tencent.tme.live.openid.ProtoCodec;
import com.tencent.tme.live.session.AuthSession;
import com.tencent.tme.live.packet.Packet;
import com.tencent.tme.live.packet.PacketBody;

/**
 * 作用:Hello协议打包，解包
 *
 */
public class HelloProtocol extends BaseProtocol {

    @Override
    public int getCmd() {
        return conn_cmd_types.CMD_CONN.getValue();
    }

    @Override
    public int getSubCmd() {
        return conn_subcmd.SUBCMD_CONN_HELLO.getValue();
    }

    /**
     * Carries the decoded reply back to the caller through parseResponse.
     */
    public static class HelloState {
        public HelloRsp response;
    }

    @Override
    public PacketBody buildRequest(Object state) {
        HelloState helloState = (HelloState) state;
        HelloReq.Builder builder = new HelloReq.Builder();
        // Current time in whole seconds since the epoch, narrowed to int.
        builder.cur_time = (int) (System.currentTimeMillis() / 1000);
        byte[] payload = builder.build().toByteArray();
        byte[] sessionKey = AuthSession.getInstance().sessionKey;
        return PacketBody.create(getCmd(), getSubCmd(), payload, null, null, sessionKey);
    }

    @Override
    public int parseResponse(Packet r, Object state) {
        HelloState helloState = (HelloState) state;
        try {
            // If decoding throws, the stack trace is printed, response is left unchanged and 0 is
            // still returned.
            helloState.response = ProtoCodec.getWire().parseFrom(r.payload, HelloRsp.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}

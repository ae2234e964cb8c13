/*
 * Builds and parses the room-level hello exchange, identified by CMD_CONN with
 * SUBCMD_CONN_ROOM_HELLO. buildRequest encodes the room id from a RoomHelloState, the current time
 * and the AppConfig nickname, and wraps them with the AuthSession session key. parseResponse
 * decodes the reply payload into the same state object and returns 0.
 */
package com.tencent.tme.live.protocol;

import com.tencent.protocol.tme.conn.Room_HelloReq;
import com.tencent.protocol.tme.conn.Room_HelloRsp;
import com.tencent.protocol.tme.conn.conn_cmd_types;
import com.tencent.protocol.tme.conn.conn_subcmd;
import com.tencent.tme.live.openid.ProtoCodec;
import com.tencent.tme.live.hello.AppConfig;
import com.tencent.tme.live.session.AuthSession;
import com.tencent.tme.live.packet.Packet;
import com.tencent.tme.live.packet.PacketBody;

/**
 * 房间Hello协议
 *
 */
public class RoomHelloProtocol extends BaseProtocol {

    /**
     * The same object carries the room id into buildRequest and the decoded reply out of
     * parseResponse.
     */
    public static class RoomHelloState {
        public String roomId;
        public Room_HelloRsp response;
    }

    @Override
    public int getCmd() {
        return conn_cmd_types.CMD_CONN.getValue();
    }

    @Override
    public int getSubCmd() {
        return conn_subcmd.SUBCMD_CONN_ROOM_HELLO.getValue();
    }

    @Override
    public PacketBody buildRequest(Object state) {
        RoomHelloState roomHelloState = (RoomHelloState) state;
        Room_HelloReq.Builder builder = new Room_HelloReq.Builder();
        builder.roomid(roomHelloState.roomId);
        // Current time in whole seconds since the epoch, narrowed to int.
        builder.cur_time = (int) (System.currentTimeMillis() / 1000);
        builder.nick_name(AppConfig.nickName);
        byte[] payload = builder.build().toByteArray();

        byte[] sessionKey = AuthSession.getInstance().sessionKey;
        return PacketBody.create(getCmd(), getSubCmd(), payload, null, null, sessionKey);
    }

    @Override
    public int parseResponse(Packet r, Object state) {
        RoomHelloState roomHelloState = (RoomHelloState) state;
        try {
            // On a decode exception the stack trace is printed and response is left as it was.
            roomHelloState.response = ProtoCodec.getWire().parseFrom(r.payload, Room_HelloRsp.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}

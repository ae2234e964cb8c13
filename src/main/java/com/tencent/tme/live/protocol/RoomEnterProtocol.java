/*
 * Builds and parses the request to enter a room, identified by CMD_CONN with
 * SUBCMD_CONN_ROOM_ENTER. buildRequest encodes the room id from a RoomEnterState together with the
 * nickname from AppConfig, and wraps it with the AuthSession session key. parseResponse decodes
 * the reply payload without keeping it, and returns 0 either way.
 */
package com.tencent.tme.live.protocol;

import com.tencent.protocol.tme.conn.Room_EnterReq;
import com.tencent.protocol.tme.conn.Room_EnterRsp;
import com.tencent.protocol.tme.conn.conn_cmd_types;
import com.tencent.protocol.tme.conn.conn_subcmd;
import com.tencent.tme.live.openid.ProtoCodec;
import com.tencent.tme.live.hello.AppConfig;
import com.tencent.tme.live.session.AuthSession;
import com.tencent.tme.live.packet.Packet;
import com.tencent.tme.live.packet.PacketBody;

/**
 * 进入房间协议
 *
 */
public class RoomEnterProtocol extends BaseProtocol {

    /**
     * Input for buildRequest: the id of the room to enter.
     */
    public static class RoomEnterState {
       public String roomId;
    }

    @Override
    public int getCmd() {
        return conn_cmd_types.CMD_CONN.getValue();
    }

    @Override
    public int getSubCmd() {
        return conn_subcmd.SUBCMD_CONN_ROOM_ENTER.getValue();
    }

    @Override
    public PacketBody buildRequest(Object state) {
        RoomEnterState roomHelloState = (RoomEnterState) state;
        Room_EnterReq.Builder builder = new Room_EnterReq.Builder();
        builder.roomid(roomHelloState.roomId);
        // The nickname is read from the static AppConfig at build time, so it must be set before
        // the request is built.
        builder.nick_name(AppConfig.nickName);
        byte[] payload = builder.build().toByteArray();
        byte[] sessionKey = AuthSession.getInstance().sessionKey;
        return PacketBody.create(getCmd(), getSubCmd(), payload, null, null, sessionKey);
    }

    @Override
    public int parseResponse(Packet r, Object state) {
        RoomEnterState roomHelloState = (RoomEnterState) state;

        try {
            // Decoding only checks that the payload parses; failures print a stack trace.
            Room_EnterRsp response = ProtoCodec.getWire().parseFrom(r.payload, Room_EnterRsp.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}

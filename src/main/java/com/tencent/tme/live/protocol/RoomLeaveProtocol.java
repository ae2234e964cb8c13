/*
 * Builds and parses the request to leave a room, identified by CMD_CONN with
 * SUBCMD_CONN_ROOM_LEAVE. buildRequest encodes only the room id from a RoomLeaveState and wraps it
 * with the AuthSession session key. parseResponse decodes the reply payload without keeping it and
 * returns 0 whether decoding succeeds or fails.
 */
package com.tencent.tme.live.protocol;

import com.tencent.protocol.tme.conn.Room_LeaveReq;
import com.tencent.protocol.tme.conn.Room_LeaveRsp;
import com.tencent.protocol.tme.conn.conn_cmd_types;
import com.tencent.protocol.tme.conn.conn_subcmd;
import com.tencent.tme.live.openid.ProtoCodec;
import com.tencent.tme.live.session.AuthSession;
import com.tencent.tme.live.packet.Packet;
import com.tencent.tme.live.packet.PacketBody;

public class RoomLeaveProtocol extends BaseProtocol {

    /**
     * Input for buildRequest: the id of the room being left.
     */
    public static class RoomLeaveState {
        public String roomId;
    }

    @Override
    public int getCmd() {
        return conn_cmd_types.CMD_CONN.getValue();
    }

    @Override
    public int getSubCmd() {
        return conn_subcmd.SUBCMD_CONN_ROOM_LEAVE.getValue();
    }

    @Override
    public PacketBody buildRequest(Object state) {
        RoomLeaveState leaveState = (RoomLeaveState) state;
        Room_LeaveReq.Builder builder = new Room_LeaveReq.Builder();
        // The room id is the only field set; no time or nickname is sent.
        builder.roomid(leaveState.roomId);
        byte[] payload = builder.build().toByteArray();
        byte[] sessionKey = AuthSession.getInstance().sessionKey;
        return PacketBody.create(getCmd(), getSubCmd(), payload, null, null, sessionKey);
    }

    @Override
    public int parseResponse(Packet r, Object state) {
        RoomLeaveState leaveState = (RoomLeaveState) state;

        try {
            // A decode failure prints its stack trace and is otherwise ignored.
            Room_LeaveRsp response = ProtoCodec.getWire().parseFrom(r.payload, Room_LeaveRsp.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}

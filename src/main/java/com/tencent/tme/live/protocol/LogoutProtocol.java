/*
 * Builds and parses the connection-level logout exchange, identified by CMD_CONN with
 * SUBCMD_CONN_LOGOUT. buildRequest encodes the open id and token from a LogoutState into a
 * LogoutReq and wraps it with the AuthSession session key. parseResponse decodes the reply
 * payload, keeps nothing from it and returns 0 on success or failure.
 */
package com.tencent.tme.live.protocol;

import com.tencent.protocol.tme.conn.LogoutReq;
import com.tencent.protocol.tme.conn.LogoutRsp;
import com.tencent.protocol.tme.conn.conn_cmd_types;
import com.tencent.protocol.tme.conn.conn_subcmd;
import com.tencent.tme.live.openid.ProtoCodec;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.session.AuthSession;
import com.tencent.tme.live.packet.Packet;
import com.tencent.tme.live.packet.PacketBody;

import okio.ByteString;

/**
 * 作用: 登出协议打包，解包
 *
 */
public class LogoutProtocol extends BaseProtocol {


    /**
     * Input for buildRequest: the user's open id and token string. Either may be null.
     */
    public static class LogoutState {
        public String openId;
        public String token;
    }

    @Override
    public int getCmd() {
        return conn_cmd_types.CMD_CONN.getValue();
    }

    @Override
    public int getSubCmd() {
        return conn_subcmd.SUBCMD_CONN_LOGOUT.getValue();
    }

    @Override
    public PacketBody buildRequest(Object state) {
        LogoutState logoutState = (LogoutState) state;
        LogoutReq.Builder builder = new LogoutReq.Builder();
        // A null open id is sent as an empty string, and a null token as empty bytes, so the
        // builder never receives null.
        builder.tme_openid = logoutState.openId == null ? "" : logoutState.openId;
        // The token travels as its UTF-8 bytes rather than as a string field.
        builder.tme_ltoken = ByteString.encodeUtf8(logoutState.token == null ? "" : logoutState.token);
        byte[] payload = builder.build().toByteArray();

        byte[] sessionKey = AuthSession.getInstance().sessionKey;
        return PacketBody.create(getCmd(), getSubCmd(), payload, null, null, sessionKey);

    }

    @Override
    public int parseResponse(Packet r, Object state) {
        LogoutState logoutState = (LogoutState) state;
        try {
            // The decoded reply is not stored; a decode failure is printed and logged under the
            // "LogoutProxy" tag.
            LogoutRsp response = ProtoCodec.getWire().parseFrom(r.payload, LogoutRsp.class);
        } catch (Exception e) {
            e.printStackTrace();
            Log2.errorTagged("LogoutProxy", "LogoutProxy 解析失败", null);
        }
        return 0;
    }
}

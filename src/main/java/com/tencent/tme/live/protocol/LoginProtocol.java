/*
 * Builds the login request from the openid, token and session key kept in AuthSession, plus the
 * network type carried in LoginState; nothing is read from the answer.
 */
package com.tencent.tme.live.protocol;

import com.tencent.protocol.tme.conn.LoginReq;
import com.tencent.protocol.tme.conn.conn_cmd_types;
import com.tencent.protocol.tme.conn.conn_subcmd;
import com.tencent.tme.live.packet.Packet;
import com.tencent.tme.live.packet.PacketBody;
import com.tencent.tme.live.session.AuthSession;

import okio.ByteString;

/**
 * 作用: 登录协议打包. The login carries the openid and ltoken the auth gave; the answer's head
 * says whether the server took it.
 */
public class LoginProtocol extends BaseProtocol {

    public static class LoginState {
        public int networkType;
    }

    @Override
    public int getCmd() {
        return conn_cmd_types.CMD_CONN.getValue();
    }

    @Override
    public int getSubCmd() {
        return conn_subcmd.SUBCMD_CONN_LOGIN.getValue();
    }

    @Override
    public PacketBody buildRequest(Object state) {
        LoginState loginState = (LoginState) state;
        AuthSession session = AuthSession.getInstance();
        LoginReq.Builder builder = new LoginReq.Builder();
        builder.tme_openid(new String(session.getOpenIdBytes()));
        builder.tme_ltoken(ByteString.of(session.getTokenBytes()));
        builder.network_type(loginState.networkType);
        // sessionKey is set from the auth key by ConnectControl just before login(), so the login
        // travels under that key.
        return PacketBody.create(getCmd(), getSubCmd(), builder.build().toByteArray(), null, null, session.sessionKey);
    }

    @Override
    public int parseResponse(Packet r, Object state) {
        // MinaManager has already chosen onSuccess or onFail from the head's result before this
        // runs, so the returned 0 carries no information.
        return 0;
    }
}

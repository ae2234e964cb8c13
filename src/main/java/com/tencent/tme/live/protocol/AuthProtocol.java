/*
 * Builds the auth request from AppConfig's fields and reads the AuthTokenRsp into the caller's
 * AuthState, which ConnectControl clears before each auth.
 */
package com.tencent.tme.live.protocol;

import com.tencent.protocol.tme.auth.AuthTokenReq;
import com.tencent.protocol.tme.auth.AuthTokenRsp;
import com.tencent.protocol.tme.auth.auth_cmd_types;
import com.tencent.protocol.tme.auth.auth_subcmd;
import com.tencent.tme.live.hello.AppConfig;
import com.tencent.tme.live.openid.ProtoCodec;
import com.tencent.tme.live.packet.Packet;
import com.tencent.tme.live.packet.PacketBody;

/**
 * 作用: 长连接认证协议打包，解包. The request carries the host's game identity and no token; it
 * travels under the default key.
 */
public class AuthProtocol extends BaseProtocol {

    public static class AuthState {
        public AuthTokenRsp response;
    }

    @Override
    public int getCmd() {
        return auth_cmd_types.CMD_AUTH.getValue();
    }

    @Override
    public int getSubCmd() {
        return auth_subcmd.SUBCMD_AUTH_TOKEN.getValue();
    }

    @Override
    public PacketBody buildRequest(Object state) {
        AuthTokenReq.Builder builder = new AuthTokenReq.Builder();
        builder.client_type = AppConfig.clientType;
        // Whole seconds since the epoch, truncated: 12345 ms gives 12.
        builder.client_time = (int) (System.currentTimeMillis() / 1000);
        builder.game_openid = AppConfig.openId;
        builder.sdk_appid = AppConfig.appId;
        builder.platid = AppConfig.platId;
        builder.regionid = AppConfig.regionId;
        builder.area = AppConfig.area;
        builder.partition = AppConfig.partition;
        builder.channel = AppConfig.channel;
        // The last argument is null because no session key exists yet; LoginProtocol passes the
        // one kept after this auth.
        return PacketBody.create(getCmd(), getSubCmd(), builder.build().toByteArray(), null, null, null);
    }

    @Override
    public int parseResponse(Packet r, Object state) {
        // state must be an AuthState; any other type throws ClassCastException here.
        AuthState authState = (AuthState) state;
        try {
            authState.response = ProtoCodec.getWire().parseFrom(r.payload, AuthTokenRsp.class);
        } catch (Exception e) {
            // the answer stays unread: AuthCallback takes that as a failed auth
            authState.response = null;
            e.printStackTrace();
        }
        // Always 0: whether the answer was read shows in response being set or null, not in this
        // code.
        return 0;
    }
}

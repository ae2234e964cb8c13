/*
 * Builds and decodes the token-authentication exchange for the base network proxy. The request is
 * filled from the current game identity held in Globals, plus the client type and a timestamp in
 * seconds. It is serialized as protobuf and wrapped in an encrypted request for the auth command
 * and token subcommand. The reply payload is decoded into the caller's Param.
 */
package com.tencent.tme.biz.network.proxy;

import com.tencent.protocol.tme.auth.AuthTokenReq;
import com.tencent.protocol.tme.auth.AuthTokenRsp;
import com.tencent.protocol.tme.auth.auth_cmd_types;
import com.tencent.protocol.tme.auth.auth_subcmd;
import com.tencent.tme.biz.common.Globals;
import com.tencent.tme.biz.tools.WireHelper;
import com.tencent.tme.https.configs.Configs;
import com.tencent.tme.log.TMELog;
import com.tencent.tme.net.base.Message;
import com.tencent.tme.net.base.Request;

import java.io.IOException;

public class AuthProxy extends NetProxy<AuthProxy.Param> {
    private static final String TAG = "AuthProxy";

    /**
     * Carries the decoded reply back to the caller; only parsePbRspBuf writes it, and it stays
     * untouched if decoding fails.
     */
    public static class Param {
        public AuthTokenRsp authTokenRsp;
    }

    @Override
    protected int getCmd() {
        return auth_cmd_types.CMD_AUTH.getValue();
    }

    @Override
    protected int getSubcmd() {
        return auth_subcmd.SUBCMD_AUTH_TOKEN.getValue();
    }

    @Override
    protected Request convertParamToPbReqBuf(Param param) {
        AuthTokenReq.Builder builder = new AuthTokenReq.Builder();
        try {

            builder.client_type = Configs.CLIENT_TYPE;
            // Unix time in whole seconds, truncated: 12,345 ms becomes 12.
            builder.client_time = (int) (System.currentTimeMillis() / 1000L);
            builder.game_openid = Globals.getGameBeanSafe().openid;
            builder.sdk_appid = Globals.getGameBeanSafe().appid;
            builder.platid = Globals.getGameBeanSafe().platid;
            builder.regionid = Globals.getGameBeanSafe().regionid;
            builder.area = Globals.getGameBeanSafe().area;
            builder.partition = Globals.getGameBeanSafe().partition;
            builder.channel = Globals.getGameBeanSafe().channel;

            byte[] payload = builder.build().toByteArray();
            // Unlike the logout request, no session token is passed; all three trailing arguments
            // are null.
            Request request = Request.createEncryptRequest(getCmd(), getSubcmd(), payload, null, null, null);

            TMELog.i(TAG, "convertParamToPbReqBuf success");
            return request;
        } catch (Exception e) {
            TMELog.e(TAG, "convertParamToPbReqBuf   :  " + e.getMessage());
            return null;
        }

    }

    @Override
    protected int parsePbRspBuf(Message message, Param param) {
        try {
        	TMELog.i(TAG, "parsePbRspBuf result");
            param.authTokenRsp = WireHelper.wire().parseFrom(message.payload, AuthTokenRsp.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Always reports 0, even when decoding throws, so a failed parse shows only as
        // authTokenRsp left unset.
        return 0;
    }
}

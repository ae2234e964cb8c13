/*
 * Builds the logout request and decodes its reply for the base network proxy. The payload carries
 * the openid and access token from Param, while the encrypted wrapper is given the token stored in
 * the global session. The decoded reply is stored back in Param.
 */
package com.tencent.tme.biz.network.proxy;

import com.tencent.protocol.tme.conn.LogoutReq;
import com.tencent.protocol.tme.conn.LogoutRsp;
import com.tencent.protocol.tme.conn.conn_cmd_types;
import com.tencent.protocol.tme.conn.conn_subcmd;
import com.tencent.tme.biz.network.MessageStruct.Sessions;
import com.tencent.tme.biz.tools.PBUtils;
import com.tencent.tme.biz.tools.WireHelper;
import com.tencent.tme.log.TMELog;
import com.tencent.tme.net.base.Message;
import com.tencent.tme.net.base.Request;

public class LogoutProxy extends NetProxy<LogoutProxy.Param> {
    private static final String TAG = "LogoutProxy";

    @Override
    protected int getCmd() {
        return conn_cmd_types.CMD_CONN.getValue();
    }

    @Override
    protected int getSubcmd() {
        return conn_subcmd.SUBCMD_CONN_LOGOUT.getValue();
    }

    /**
     * 请求消息的封装（处理请求参数 Param）
     */
    @Override
    protected Request convertParamToPbReqBuf(Param param) {
        LogoutReq.Builder builder = new LogoutReq.Builder();
        // The openid and access token pass through PBUtils, the token being turned into a
        // ByteString for the message field.
        builder.tme_openid = PBUtils.stringSafe(param.openid);
        builder.tme_ltoken = PBUtils.string2ByteString(param.access_token);
        byte[] payload = builder.build().toByteArray();
        // The wrapper token comes from the global session rather than from Param, so the two
        // tokens are set independently.
        byte[] ltoken = Sessions.globalSession().tme_ltoken;
        Request request = Request.createEncryptRequest(getCmd(), getSubcmd(), payload, null, null, ltoken);
        return request;


    }

    /**
     * 响应消息的解析
     */
    @Override
    protected int parsePbRspBuf(Message message, Param param) {
        // The returned code is always 0; success or failure shows only through logoutRsp.
        int result = 0;
        try {
            LogoutRsp resp = WireHelper.wire().parseFrom(message.payload, LogoutRsp.class);
            param.logoutRsp = resp;
        } catch (Exception e) {
            e.printStackTrace();
            TMELog.e(TAG, "LogoutProxy 解析失败");
            // Reset to null on any decode error so callers can test for failure.
            param.logoutRsp = null;
        }
        return result;
    }

    public static class Param {
        public String openid;
        public String uuid;
        public String access_token;
        public LogoutRsp logoutRsp;
    }

}

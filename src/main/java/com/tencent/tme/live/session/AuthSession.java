package com.tencent.tme.live.session;

import com.tencent.protocol.tme.auth.auth_cmd_types;
import com.tencent.protocol.tme.auth.auth_subcmd;
import com.tencent.protocol.tme.cs_head.CSHead;
import com.tencent.tme.live.chat2.GameConfigFileUtil;

import java.nio.charset.StandardCharsets;

/**
 * The socket session: who the server knows this client as, and the keys its frames use.
 */
public class AuthSession {
    private static AuthSession instance;

    public byte[] openId;
    public byte[] authKey;
    public byte[] ltoken;
    public byte[] sessionKey;
    public Integer tokenExpires;
    public boolean loggedIn;

    /**
     * Synchronized so concurrent first calls still make a single instance.
     */
    public static synchronized AuthSession getInstance() {
        if (instance == null) {
            instance = new AuthSession();
        }
        return instance;
    }

    /** Before sign-in the server knows no openid: "openid" stands in for it. */
    public byte[] getOpenIdBytes() {
        return openId == null || openId.length == 0 ? "openid".getBytes(StandardCharsets.UTF_8) : openId;
    }

    public byte[] getTokenBytes() {
        // Like the openid, the token falls back to a fixed string before sign-in.
        return ltoken == null || ltoken.length == 0 ? "access_token".getBytes(StandardCharsets.UTF_8) : ltoken;
    }

    /** The token request travels under the configured default key, every other frame under the session key. */
    public static byte[] getKey(CSHead head) {
        // Both command and subcommand must match; every other auth subcommand uses the session
        // key.
        if (head.command == auth_cmd_types.CMD_AUTH.getValue() && head.subcmd == auth_subcmd.SUBCMD_AUTH_TOKEN.getValue()) {
            return GameConfigFileUtil.getDefaultKey().getBytes(StandardCharsets.UTF_8);
        }
        byte[] key = getInstance().sessionKey;
        // Before a session key is set this returns an empty array rather than null.
        return key == null ? new byte[0] : key;
    }
}

/*
 * Handles the outcome of an auth proxy exchange for a ConnectControl. On success it reads the
 * token response held in the controller's authHolder and copies the open id, auth key, long token
 * and expiry into the AuthSession singleton. It then persists the open id and the Base64-encoded
 * key and token through CommonUtils, under keys built by LocalStorage, and clears the controller's
 * connecting flag. Failures are logged and, when a listener is set, reported to it as a
 * ConnectManager.ConnectCallback with a fixed message.
 */
package com.tencent.tme.live.hello;

import com.tencent.protocol.tme.auth.AuthTokenRsp;
import com.tencent.tme.live.callbacks.AuthErrorListener;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.net.auth.AuthProxyCallback;
import com.tencent.tme.live.session.AuthSession;
import com.tencent.tme.live.openid.LocalStorage;
import com.tencent.tme.live.util3.CommonUtils;

import java.io.UnsupportedEncodingException;

public class AuthCallback implements AuthProxyCallback {
    public final ConnectControl connectControl;

    public AuthCallback(ConnectControl connectControl) {
        this.connectControl = connectControl;
    }

    @Override
    public void onAuthResult(int result) {
        if (result == 0) {
            boolean resultOk;
            AuthTokenRsp authTokenRsp = this.connectControl.authHolder.response;
            // resultOk is true when the result field is absent or zero; a result of 3, for
            // example, gives false and takes the error path below.
            if (authTokenRsp == null || authTokenRsp.result == null || authTokenRsp.result.intValue() == 0) {
                resultOk = true;
            } else {
                resultOk = false;
            }
            if (authTokenRsp == null || !resultOk) {
                Log2.errorTagged("MinaConnectControl", "[TME_NET_LINK]AuthProxy--->failed", null);
                AuthErrorListener listener = this.connectControl.listener;
                // The listener is cast to ConnectManager.ConnectCallback, so any other
                // AuthErrorListener implementation would throw ClassCastException here.
                if (listener != null) {
                    ((ConnectManager.ConnectCallback) listener).onError("\u7f51\u7edc\u8ba4\u8bc1\u5931\u8d25");
                    return;
                }
                return;
            }
            String openId = authTokenRsp.tme_openid;
            // A missing open id becomes an empty string, so both getBytes and the persisted value
            // get a non-null input.
            if (openId == null) {
                openId = "";
            }
            AuthSession.getInstance().openId = openId.getBytes();
            AuthSession.getInstance().authKey = authTokenRsp.auth_key.toByteArray();
            AuthSession.getInstance().ltoken = authTokenRsp.tme_ltoken.toByteArray();
            AuthSession.getInstance().tokenExpires = authTokenRsp.token_expires;
            CommonUtils.getTicketPrefs();
            CommonUtils.putTicketString(LocalStorage.buildOpenIdKey("tme_openid"), openId);
            String authKey;
            try {
                authKey = new String(CommonUtils.encodeBase64(AuthSession.getInstance().authKey, 1), "US-ASCII");
            } catch (UnsupportedEncodingException e) {
                // US-ASCII is a charset every Java platform must support, so this exception cannot
                // occur in practice.
                throw new AssertionError(e);
            }
            CommonUtils.putTicketString(LocalStorage.buildOpenIdKey("auth_key"), authKey);
            String ltoken;
            try {
                ltoken = new String(CommonUtils.encodeBase64(AuthSession.getInstance().ltoken, 1), "US-ASCII");
            } catch (UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
            CommonUtils.putTicketString(LocalStorage.buildOpenIdKey("tme_ltoken"), ltoken);
            Log2.infoTagged("MinaConnectControl", "[TME_NET_LINK]AuthProxy success token_expires" + AuthSession.getInstance().tokenExpires);
            // Only the fully successful path clears the connecting flag; every failure path leaves
            // it unchanged.
            this.connectControl.setConnecting(false);
            return;
        }
        // A nonzero result code is only logged here, with no listener notification.
        Log2.errorTagged("MinaConnectControl", "[TME_NET_LINK]AuthProxy  error code -->" + result, null);
    }

    @Override
    public void onAuthError(int result) {
        // Unlike onAuthResult, this path never touches AuthSession or the connecting flag.
        Log2.errorTagged("MinaConnectControl", "AuthProxy\u7f51\u7edc\u8ba4\u8bc1\u5931\u8d25-->" + result, null);
        AuthErrorListener listener = this.connectControl.listener;
        if (listener != null) {
            ((ConnectManager.ConnectCallback) listener).onError("\u7f51\u7edc\u8ba4\u8bc1\u5931\u8d25");
        }
    }
}

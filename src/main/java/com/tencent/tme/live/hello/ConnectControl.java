package com.tencent.tme.live.hello;

import com.tencent.tme.live.callbacks.AuthErrorListener;
import com.tencent.tme.live.event.EventBus;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.protocol.AuthProtocol;
import com.tencent.tme.live.protocol.BaseProtocol;
import com.tencent.tme.live.protocol.HelloProtocol;
import com.tencent.tme.live.protocol.LoginProtocol;
import com.tencent.tme.live.protocol.LogoutProtocol;
import com.tencent.tme.live.session.AuthSession;

import java.nio.charset.StandardCharsets;

/**
 * The sign-in on the live socket, run on every connection MinaManager opens and again on a
 * relogin notice: the auth (AuthCallback keeps the session), the login with that session, "connLogin"
 * on the bus, then the hellos at the interval the server answers (HelloCallback). logout() ends it
 * before the connection closes. Runs on the main thread, where MinaManager delivers the answers.
 */
public class ConnectControl {
    private static final String TAG = "MinaConnectControl";

    public final AuthProtocol.AuthState authHolder = new AuthProtocol.AuthState();
    public final HelloProtocol.HelloState helloProxy = new HelloProtocol.HelloState();
    /**
     * Must stay a ConnectManager.ConnectCallback: a failed login casts it to that type.
     */
    public AuthErrorListener listener = new ConnectManager.ConnectCallback();
    /** Seconds between hellos: 30 until the server answers one. */
    public int helloInterval = 30;
    private boolean connecting;
    private final AuthCallback authCallback = new AuthCallback(this);
    private final HelloCallback helloCallback = new HelloCallback(this);
    private final Runnable helloRunnable = this::sendHello;

    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    /** Signs in anew: the hellos stop until the login is taken. */
    public void connect() {
        // Stops the hello chain, since sendHello returns while this is false, until the new login
        // is taken.
        AuthSession.getInstance().loggedIn = false;
        setConnecting(true);
        // An earlier answer must not stand in for this one.
        authHolder.response = null;
        MinaManager.getInstance().send(new AuthProtocol(), authHolder, new BaseProtocol.Callback() {
            @Override
            public void onSuccess(int result) {
                authCallback.onAuthResult(result);
                // AuthCallback clears the flag once the session is kept
                if (!connecting) {
                    AuthSession session = AuthSession.getInstance();
                    // LoginProtocol sends its request under sessionKey, so it must be set before
                    // login().
                    session.sessionKey = session.authKey;
                    login();
                }
            }

            @Override
            public void onFail(int result) {
                authCallback.onAuthError(result);
            }
        });
    }

    private void login() {
        LoginProtocol.LoginState state = new LoginProtocol.LoginState();
        state.networkType = MinaManager.getInstance().networkType;
        MinaManager.getInstance().send(new LoginProtocol(), state, new BaseProtocol.Callback() {
            @Override
            public void onSuccess(int result) {
                Log2.infoTagged(TAG, "[TME_NET_LINK]LoginProxy success");
                // Set before sendHello, which does nothing while not logged in.
                AuthSession.getInstance().loggedIn = true;
                EventBus.getInstance().post("connLogin", "");
                sendHello();
            }

            @Override
            public void onFail(int result) {
                Log2.errorTagged(TAG, "[TME_NET_LINK]LoginProxy onFail:" + result, null);
                if (listener != null) {
                    ((ConnectManager.ConnectCallback) listener).onError("login " + result);
                }
            }
        });
    }

    private void sendHello() {
        MinaManager manager = MinaManager.getInstance();
        // Keeps one hello chain: a pending hello is dropped before this send schedules the next.
        manager.handler.removeCallbacks(helloRunnable);
        if (!AuthSession.getInstance().loggedIn) {
            return;
        }
        manager.send(new HelloProtocol(), helloProxy, new BaseProtocol.Callback() {
            @Override
            public void onSuccess(int result) {
                helloCallback.onSuccess(result);
                // The long multiply gives milliseconds: the default 30 s waits 30000 ms.
                manager.handler.postDelayed(helloRunnable, helloInterval * 1000L);
            }

            @Override
            public void onFail(int result) {
                helloCallback.onFail(result);
                // The chain goes on after a failure; it ends when loggedIn is false at the next
                // send.
                manager.handler.postDelayed(helloRunnable, helloInterval * 1000L);
            }
        });
    }

    /** Tells the server the player leaves, when signed in; the session is forgotten. */
    public void logout() {
        AuthSession session = AuthSession.getInstance();
        if (session.loggedIn) {
            LogoutProtocol.LogoutState state = new LogoutProtocol.LogoutState();
            state.openId = new String(session.getOpenIdBytes(), StandardCharsets.UTF_8);
            state.token = new String(session.getTokenBytes(), StandardCharsets.UTF_8);
            // No callback, so the answer is not awaited and the session is cleared at once.
            MinaManager.getInstance().send(new LogoutProtocol(), state, null);
        }
        session.loggedIn = false;
        session.sessionKey = null;
    }
}

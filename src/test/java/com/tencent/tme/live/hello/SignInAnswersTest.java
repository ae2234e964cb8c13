/*
 * Unit tests that call AuthCallback and HelloCallback directly on a fresh ConnectControl, with no
 * socket. The first test feeds three rejected sign-in answers and checks that each reaches the
 * listener, so three errors, while AuthSession keeps no key and stays logged out. The second test
 * checks that the hello interval changes only when an answer brings a positive hello_time.
 */
package com.tencent.tme.live.hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tencent.protocol.tme.auth.AuthTokenRsp;
import com.tencent.protocol.tme.conn.HelloRsp;
import com.tencent.tme.live.session.AuthSession;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The socket sign-in's answers that AuthCallback and HelloCallback turn away. */
public class SignInAnswersTest {

    @Test
    public void anAuthWithoutAnAnswerOrWithAFailingResultReachesTheListenerAndKeepsNoSession() {
        List<String> errors = new ArrayList<>();
        ConnectControl control = new ConnectControl();
        control.listener = new ConnectManager.ConnectCallback() {
            @Override
            public void onError(String message) {
                errors.add(message);
            }
        };
        control.setConnecting(true);
        AuthCallback callback = new AuthCallback(control);
        // answered, but nothing could be read from it
        callback.onAuthResult(0);
        // onAuthResult reads the answer from authHolder, so setting it here gives the second call
        // a result of 3 to reject.
        control.authHolder.response = new AuthTokenRsp.Builder().result(3).errmsg("refused").build();
        callback.onAuthResult(0);
        // the answer's head failed
        callback.onAuthError(2);
        assertEquals(3, errors.size());
        assertEquals(null, AuthSession.getInstance().authKey);
        assertFalse(AuthSession.getInstance().loggedIn);
    }

    @Test
    public void aHelloAnswerWithoutAPositiveIntervalKeepsTheLastOne() {
        ConnectControl control = new ConnectControl();
        control.helloInterval = 5;
        HelloCallback callback = new HelloCallback(control);
        // No response is set yet, so this success has nothing to read; the zero hello_time and the
        // failure that follow must also leave 5.
        callback.onSuccess(0);
        control.helloProxy.response = new HelloRsp.Builder().result(0).hello_time(0).build();
        callback.onSuccess(0);
        callback.onFail(1);
        assertEquals(5, control.helloInterval);
        // A positive hello_time of 7 replaces the interval.
        control.helloProxy.response = new HelloRsp.Builder().result(0).hello_time(7).build();
        callback.onSuccess(0);
        assertEquals(7, control.helloInterval);
    }
}

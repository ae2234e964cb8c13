package com.tencent.tme.live.hello;

import com.tencent.tme.live.callbacks.AuthErrorListener;
import com.tencent.tme.live.log.Log2;

/**
 * The socket connection's side of the sign-in: ConnectControl tells its callback when the sign-in
 * fails; the screens keep working from the HTTP side.
 */
public class ConnectManager {

    public static class ConnectCallback implements AuthErrorListener {
        /**
         * Only logs; ConnectControl casts its listener to this class before calling it.
         */
        public void onError(String message) {
            Log2.errorTagged("MinaConnectControl", "MinaConnectControl onFail : " + message, null);
        }
    }
}

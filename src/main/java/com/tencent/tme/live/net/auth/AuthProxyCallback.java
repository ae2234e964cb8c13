package com.tencent.tme.live.net.auth;

/**
 * The answer to the socket's auth request (4102/1): onAuthResult with the code the answer was read
 * with, onAuthError with the failing result of the answer's head.
 */
public interface AuthProxyCallback {
    void onAuthResult(int result);

    void onAuthError(int result);
}

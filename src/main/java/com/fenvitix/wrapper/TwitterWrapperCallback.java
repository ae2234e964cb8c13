package com.fenvitix.wrapper;

/**
 * Answer of a Twitter web login: the session, or a failure code with its message.
 */
public interface TwitterWrapperCallback {
    void onSuccess(TwitterWrapperSession session);

    void onFailure(int errorCode, String errorMsg);
}

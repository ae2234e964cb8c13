/*
 * Holds one login's token, token secret, user id and user name. All four are final and set only in
 * the constructor, so a session never changes after it is built.
 */
package com.fenvitix.wrapper;

/**
 * The OAuth token, secret and user of a Twitter web login.
 */
public class TwitterWrapperSession {
    private final String authToken;
    private final String authTokenSecret;
    private final String userId;
    private final String userName;

    public TwitterWrapperSession(String authToken, String authTokenSecret, String userId, String userName) {
        this.authToken = authToken;
        this.authTokenSecret = authTokenSecret;
        this.userId = userId;
        this.userName = userName;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getAuthTokenSecret() {
        return authTokenSecret;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}

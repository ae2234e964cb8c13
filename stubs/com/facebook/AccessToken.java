// Stand-in for the Facebook SDK (sign-in service, not rebuilt): the access token of a sign-in.
package com.facebook;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * Fixed here; the SDK gives the token's own domain.
     */
    public String getGraphDomain() {
        return "facebook";
    }
}

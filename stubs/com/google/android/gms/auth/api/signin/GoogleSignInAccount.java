// Stand-in for Google Play services sign-in (sign-in service, not rebuilt).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String serverAuthCode;

    public GoogleSignInAccount(String serverAuthCode) {
        this.serverAuthCode = serverAuthCode;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }

    /**
     * Fixed here; the real account gives the user's display name.
     */
    public String getDisplayName() {
        return "Player";
    }

    public String getEmail() {
        return "";
    }
}

// Stand-in for Google Play services sign-in (sign-in service, not rebuilt). The account that the
// sign-in screen (SignInHubActivity) returned stays signed in for silentSignIn until signOut.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class Auth {
    public static final Object GOOGLE_SIGN_IN_API = new Object();
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        private GoogleSignInAccount signedIn;

        public PendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
            return new PendingResult<>(signedIn != null
                    ? new GoogleSignInResult(signedIn, new Status(0, "SUCCESS"))
                    : new GoogleSignInResult(null, new Status(4, "SIGN_IN_REQUIRED")));
        }

        public PendingResult<Status> signOut(GoogleApiClient client) {
            signedIn = null;
            return new PendingResult<>(new Status(0, "SUCCESS"));
        }

        /**
         * Here revoking only clears the remembered account, the same as signOut; Play services
         * also withdraws the scopes the user granted, so the next sign-in asks for consent again.
         */
        public PendingResult<Status> revokeAccess(GoogleApiClient client) {
            return signOut(client);
        }

        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(client.getContext(), SignInHubActivity.class)
                    .putExtra("serverClientId", client.getOptions().serverClientId);
        }

        /** The screen's answer: extra "status" 0 with "serverAuthCode", or the failure status. */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return null;
            }
            int status = data.getIntExtra("status", 8);
            if (status != 0) {
                return new GoogleSignInResult(null, new Status(status, data.getStringExtra("message")));
            }
            signedIn = new GoogleSignInAccount(data.getStringExtra("serverAuthCode"));
            return new GoogleSignInResult(signedIn, new Status(0, "SUCCESS"));
        }
    }
}

// Stand-in for Google Play services' sign-in screen (sign-in service, not rebuilt). It answers at
// once with what the run chose in the system property "signin.answer": "token:<server auth code>"
// (given only when the app asked for a server client id), "cancel" (the default, status 12501) or
// "error:<status code>".
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String answer = System.getProperty("signin.answer", "cancel");
        Intent data = new Intent();
        if (answer.startsWith("token:")) {
            boolean codeAsked = getIntent().getStringExtra("serverClientId") != null;
            setResult(RESULT_OK, data.putExtra("status", 0).putExtra("serverAuthCode", codeAsked ? answer.substring(6) : null));
        } else if (answer.startsWith("error:")) {
            setResult(RESULT_OK, data.putExtra("status", Integer.parseInt(answer.substring(6))).putExtra("message", "sign in failed"));
        } else {
            setResult(RESULT_CANCELED, data.putExtra("status", 12501).putExtra("message", "cancelled"));
        }
        finish();
    }
}

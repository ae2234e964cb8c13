// Stand-in for the Facebook SDK's sign-in screen (sign-in service, not rebuilt). It answers at
// once with what the run chose in the system property "signin.answer": "token:<access token>",
// "cancel" (the default) or "error:<message>", as an activity result for CallbackManager.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String answer = System.getProperty("signin.answer", "cancel");
        if (answer.startsWith("token:")) {
            setResult(RESULT_OK, new Intent().putExtra("access_token", answer.substring(6)));
        } else if (answer.startsWith("error:")) {
            setResult(RESULT_OK, new Intent().putExtra("error", answer.substring(6)));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

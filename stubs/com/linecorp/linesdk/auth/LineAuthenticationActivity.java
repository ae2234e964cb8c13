// Stand-in for the LINE SDK's login screen (sign-in service, not rebuilt). It answers at once with
// what the run chose in the system property "signin.answer": "token:<access token>", "cancel"
// (the default) or "error:<LineApiResponseCode name>", e.g. error:SERVER_ERROR.
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LineAuthenticationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String answer = System.getProperty("signin.answer", "cancel");
        Intent data = new Intent();
        if (answer.startsWith("token:")) {
            setResult(RESULT_OK, data.putExtra("response_code", "SUCCESS").putExtra("access_token", answer.substring(6)));
        } else if (answer.startsWith("error:")) {
            setResult(RESULT_OK, data.putExtra("response_code", answer.substring(6)));
        } else {
            setResult(RESULT_CANCELED, data.putExtra("response_code", "CANCEL"));
        }
        finish();
    }
}

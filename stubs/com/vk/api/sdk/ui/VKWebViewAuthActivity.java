// Stand-in for the VK SDK's sign-in screen (sign-in service, not rebuilt). It answers at once with
// what the run chose in the system property "signin.answer": "token:<access token>" (user 1),
// "cancel" (the default) or "error:<code>".
package com.vk.api.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class VKWebViewAuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String answer = System.getProperty("signin.answer", "cancel");
        if (answer.startsWith("token:")) {
            setResult(RESULT_OK, new Intent().putExtra("access_token", answer.substring(6)).putExtra("user_id", 1));
        } else if (answer.startsWith("error:")) {
            setResult(RESULT_OK, new Intent().putExtra("error_code", Integer.parseInt(answer.substring(6))));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

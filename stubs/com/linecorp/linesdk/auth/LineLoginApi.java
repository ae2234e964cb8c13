// Stand-in for the LINE SDK's login API (sign-in service, not rebuilt): the login intent opens
// the stand-in login screen (LineAuthenticationActivity), whose activity result is read back here.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;

import java.util.ArrayList;

public class LineLoginApi {
    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Object scope : params.scopes) {
            scopes.add(scope.toString());
        }
        return new Intent(context, LineAuthenticationActivity.class)
                .putExtra("channelId", channelId).putStringArrayListExtra("scopes", scopes);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null) {
            // A null intent gives CANCEL here; the LINE SDK answers INTERNAL_ERROR.
            return new LineLoginResult(LineApiResponseCode.CANCEL, null);
        }
        String token = intent.getStringExtra("access_token");
        return new LineLoginResult(LineApiResponseCode.valueOf(intent.getStringExtra("response_code")),
                token == null ? null : new LineCredential(new LineAccessToken(token)));
    }
}

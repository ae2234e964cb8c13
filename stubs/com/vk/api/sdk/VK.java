// Stand-in for the VK SDK 2.x (sign-in service, not rebuilt). login opens the stand-in sign-in
// screen (ui.VKWebViewAuthActivity) for a result under the SDK's request code; onActivityResult
// reads it back and keeps the token. execute runs an API command on a worker thread against the
// stand-in API (VKApiManager) and answers on the main thread, as the SDK does.
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.internal.ApiCommand;
import com.vk.api.sdk.ui.VKWebViewAuthActivity;

import java.util.ArrayList;
import java.util.Collection;

public class VK {
    public static final int AUTH_REQUEST_CODE = 282;
    private static final String API_VERSION = "5.131";
    private static VKApiManager apiManager;
    /**
     * The token lives only in this static field, so it is lost when the process ends; the SDK
     * saves it to storage and isLoggedIn still holds after a restart.
     */
    private static volatile VKAccessToken token;
    static Context appContext;

    public static void initialize(Context context) {
        appContext = context;
        apiManager = new VKApiManager(new VKApiConfig(API_VERSION));
    }

    public static String getApiVersion() {
        return API_VERSION;
    }

    public static void login(Activity activity, Collection<VKScope> scopes) {
        ArrayList<String> names = new ArrayList<>();
        for (VKScope scope : scopes) {
            names.add(scope.name());
        }
        // This always opens the sign-in screen, whereas the SDK first tries the installed VK app
        // and uses this screen only when that app is absent.
        activity.startActivityForResult(new Intent(activity, VKWebViewAuthActivity.class)
                .putStringArrayListExtra("scopes", names), AUTH_REQUEST_CODE);
    }

    public static void logout() {
        token = null;
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != AUTH_REQUEST_CODE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("access_token")) {
            token = new VKAccessToken(data.getIntExtra("user_id", 0), data.getStringExtra("access_token"));
            callback.onLogin(token);
        } else {
            callback.onLoginFailed(data == null ? VKAuthCallback.AUTH_CANCELED
                    : data.getIntExtra("error_code", VKAuthCallback.AUTH_CANCELED));
        }
        return true;
    }

    public static boolean isLoggedIn() {
        return token != null;
    }

    public static int getUserId() {
        return token == null ? 0 : token.getUserId();
    }

    public static <T> void execute(final ApiCommand<T> command, final VKApiCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = command.execute(apiManager);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.success(result);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.fail(e);
                        }
                    });
                }
            }
        }).start();
    }
}

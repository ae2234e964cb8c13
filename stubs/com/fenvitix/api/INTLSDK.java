// Stand-in for the sign-in SDK core's entry class (com.fenvitix.api.INTLSDK), a host that is not
// rebuilt. It records the calls the game activity forwards to it.
package com.fenvitix.api;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class INTLSDK {

    public static Activity activity;
    public static final List<String> calls = new ArrayList<>();

    public static void initialize(Activity gameActivity) {
        activity = gameActivity;
        calls.add("initialize");
    }

    public static void onNewIntent(Intent intent) {
        calls.add("onNewIntent " + intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        calls.add("onRequestPermissionsResult " + requestCode);
    }
}

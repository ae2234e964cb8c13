// Stand-in for the GCloud SDK's lifecycle hub (com.mivinex.gcloud.plugin.GCloudAppLifecycle), part of
// the SDK core that is a host here. Observers named by class are created when the class is present;
// every lifecycle call the game activity forwards is recorded so a run or a test can show it.
package com.mivinex.gcloud.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GCloudAppLifecycle {

    public static final GCloudAppLifecycle Instance = new GCloudAppLifecycle();

    /** Observer class names asked for, and the calls received, in order. */
    public final List<String> observers = new ArrayList<>();
    public final List<String> calls = new ArrayList<>();

    public void addObserverByName(String className) {
        // Only the name is kept here; no observer is created, so none receives the calls below.
        observers.add(className);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) { calls.add("onCreate"); }
    public void onStart() { calls.add("onStart"); }
    public void onRestart() { calls.add("onRestart"); }
    public void onResume() { calls.add("onResume"); }
    public void onPause() { calls.add("onPause"); }
    public void onStop() { calls.add("onStop"); }
    public void onDestroy() { calls.add("onDestroy"); }

    public void onNewIntent(Intent intent) {
        calls.add("onNewIntent " + intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        calls.add("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }
}

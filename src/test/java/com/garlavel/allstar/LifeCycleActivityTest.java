/*
 * Checks that the game activity relays its lifecycle, new-intent, activity-result and permission
 * callbacks to the shared lifecycle hub in the order they happen. It also checks that the activity
 * hands a smaller set of those calls to the SDK and registers two lifecycle observers by class
 * name. A second test covers the cached help-message accessors. The hub's lists and the SDK's list
 * are static, so all three are cleared before the activity is built, which keeps entries from
 * earlier tests out.
 */
package com.garlavel.allstar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.fenvitix.api.INTLSDK;
import com.mivinex.gcloud.plugin.GCloudAppLifecycle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LifeCycleActivityTest {

    @Test
    public void gameActivityForwardsEveryCallToTheLifecycleHubAndTheSdk() {
        // Clearing must come before setup(), because setup() itself drives onCreate, onStart and
        // onResume, and those have to be the first recorded entries.
        GCloudAppLifecycle.Instance.calls.clear();
        GCloudAppLifecycle.Instance.observers.clear();
        INTLSDK.calls.clear();
        ActivityController<SGameRealActivity> game = Robolectric.buildActivity(SGameRealActivity.class).setup();
        SGameRealActivity activity = game.get();
        Intent link = new Intent(Intent.ACTION_VIEW);
        game.newIntent(link);
        activity.onActivityResult(18, Activity.RESULT_OK, null);
        activity.onRequestPermissionsResult(7, new String[]{"p"}, new int[]{0});
        // The chain pauses and stops, then restarts, so onStart and onResume run a second time
        // before the final pause, stop and destroy. That is why they appear twice in the expected
        // list.
        game.pause().stop().restart().resume().pause().stop().destroy();

        // RESULT_OK is recorded as its int value, -1. The permission arrays appear in
        // Arrays.toString form, as "[p]" and "[0]".
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onNewIntent " + link,
                "onActivityResult 18 -1", "onRequestPermissionsResult 7 [p] [0]",
                "onPause", "onStop", "onRestart", "onStart", "onResume", "onPause", "onStop", "onDestroy"),
                GCloudAppLifecycle.Instance.calls);
        // The SDK sees only initialize and three forwarded calls. For permissions it records just
        // the request code, not the arrays.
        assertEquals(Arrays.asList("initialize", "onNewIntent " + link, "onActivityResult 18 -1", "onRequestPermissionsResult 7"),
                INTLSDK.calls);
        assertEquals(Arrays.asList("com.gsdk.gcloud.GCloudAppLifecycleListener", "com.tdatamaster.tdm.gcloud.lifecycle.PluginReportLifecycle"),
                GCloudAppLifecycle.Instance.observers);
    }

    @Test
    public void aiHelpMessageIsReturnedUntilCleared() throws Exception {
        // The accessor returns an empty string when nothing is cached, both at the start and after
        // clearAIHelpMessage. While an object is cached it returns that object's JSON text.
        assertEquals("", LifeCycleActivity.getAIHelpMessage());
        LifeCycleActivity.mCachedAIHelpMessage = new JSONObject().put("unread", 2);
        assertEquals("{\"unread\":2}", LifeCycleActivity.getAIHelpMessage());
        LifeCycleActivity.clearAIHelpMessage();
        assertEquals("", LifeCycleActivity.getAIHelpMessage());
    }
}

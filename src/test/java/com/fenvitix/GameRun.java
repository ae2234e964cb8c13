package com.fenvitix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fenvitix.tools.IT;
import com.garlavel.allstar.SGameRealActivity;
import com.google.android.gms.auth.api.Auth;
import com.vk.api.sdk.VK;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The game activity running with the SDK core, and Android's part in handing screens' results back. */
public abstract class GameRun {
    protected ActivityController<SGameRealActivity> gameRun;
    protected Activity game;

    @Before
    public void startGame() {
        // Sign-in state, recorded callbacks and the channel SDKs' logins are static and would leak
        // between tests.
        System.clearProperty("signin.answer");
        IT.callbacks.clear();
        VK.logout();
        Auth.GoogleSignInApi.signOut(null);
        // setup() takes the activity through create, start and resume.
        gameRun = Robolectric.buildActivity(SGameRealActivity.class).setup();
        game = gameRun.get();
    }

    /** Opens the screen that the game started for a result; returns it once it has answered. */
    protected Activity answerScreen() throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // The screen is built with the exact intent the game sent, so its extras reach it.
        Activity screen = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                .asSubclass(Activity.class), started.intent).setup().get();
        // A screen that finished during setup has its result passed back now; otherwise the caller
        // passes it back later.
        if (screen.isFinishing()) {
            returnResult(screen, started);
        }
        return screen;
    }

    protected void returnResult(Activity screen, ShadowActivity.IntentForResult started) {
        shadowOf(game).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The plug-in results so far, once there are at least n (waiting up to 10 s). */
    protected List<String> results(int n) throws InterruptedException {
        // 1000 steps of 10 ms, about 10 s.
        return results(n, 1000);
    }

    /** The plug-in results after the app has run for 1 s: none of the worker threads is still due to answer. */
    protected List<String> settledResults() throws InterruptedException {
        // Integer.MAX_VALUE is never reached, so this always runs all 100 steps.
        return results(Integer.MAX_VALUE, 100);
    }

    private List<String> results(int n, int steps) throws InterruptedException {
        for (int i = 0; i < steps && IT.callbacks.size() < n; i++) {
            // Advances the paused main looper by 10 ms and sleeps 10 ms of real time so worker
            // threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Runs whatever was posted to the main looper during the last step.
        shadowOf(Looper.getMainLooper()).idle();
        // Copied so later callbacks do not change the returned list.
        return new ArrayList<>(IT.callbacks);
    }
}

/*
 * Runs the feature-delivery manager through the library's local-testing install path. Setup adds a
 * local-testing folder name to the app's meta-data, puts one module APK in that folder, and
 * registers a recorder that turns each engine callback into a string. Requests finish
 * asynchronously, so each test calls settle. settle pumps the main looper until the expected
 * callbacks appear, then returns the recorded list and clears it, so each assertion sees only the
 * calls made since the previous settle.
 */
package com.ixtefen.game.playfeaturedelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.garlavel.allstar.SGameRealActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Play's store app is a host: the library's own local-testing install manager (turned on by the
 * "local_testing_dir" meta-data, as bundletool's local testing does) installs the modules whose
 * APKs lie in that folder.
 */
@RunWith(RobolectricTestRunner.class)
public class PFDManagerTest {

    /**
     * Each entry is the callback name followed by its key arguments, separated by spaces.
     * onStateUpdate entries keep only the session id and status and drop the byte counts.
     */
    private final List<String> engine = new ArrayList<>();
    private PFDManager manager;

    @Before
    public void startGame() throws Exception {
        Activity game = Robolectric.buildActivity(SGameRealActivity.class).setup().get();
        // The mutable package info is edited in place, so code that reads the application info
        // afterwards sees the local_testing_dir key.
        ApplicationInfo info = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo;
        info.metaData.putString("local_testing_dir", "local_testing");
        // The folder's name matches the meta-data value. Only maps.apk exists in it, so "maps" can
        // install and any other module cannot.
        File store = new File(game.getExternalFilesDir(null), "local_testing");
        store.mkdirs();
        new File(store, "maps.apk").createNewFile();

        manager = new PFDManager();
        manager.registerUnityInterface(new UnityProxyInterface() {
            public void onSuccess(int sessionId, String moduleNames) { engine.add("onSuccess " + sessionId + " " + moduleNames); }
            public void onFailure(int errorCode, String moduleNames) { engine.add("onFailure " + errorCode + " " + moduleNames); }
            public void onStateUpdate(int sessionid, int status, long total, long done, int errorCode) { engine.add("onStateUpdate " + sessionid + " " + status); }
            public void onCheckSessionStateComplete(int sessionId, int status) { engine.add("onCheckSessionStateComplete " + sessionId + " " + status); }
            public void onCheckSessionStateSuccess() { engine.add("onCheckSessionStateSuccess"); }
            public void onCheckSessionStateFailure(int errorCode) { engine.add("onCheckSessionStateFailure " + errorCode); }
            public void onCancelInstallSuccess(int sessionId) { engine.add("onCancelInstallSuccess " + sessionId); }
            public void onCancelInstallFailure(int errorCode, int sessionId) { engine.add("onCancelInstallFailure " + errorCode + " " + sessionId); }
            public void onDeferredInstallComplete(String moduleNames) { engine.add("onDeferredInstallComplete " + moduleNames); }
            public void onDeferredInstallSuccess(String moduleNames) { engine.add("onDeferredInstallSuccess " + moduleNames); }
            public void onDeferredInstallFailure(int errorCode, String moduleNames) { engine.add("onDeferredInstallFailure " + errorCode + " " + moduleNames); }
        });
    }

    /** Runs the main looper until the engine has heard a call matching each pattern (10 s at most), then a little more. */
    private List<String> settle(String... patterns) throws InterruptedException {
        // The loop runs at most 500 rounds of a 20 ms sleep, which is 10 s. It stops early once
        // every pattern is matched by some entry. String.matches needs the whole entry to match,
        // so "onSuccess .*" does not match "onSuccessX".
        for (int wait = 0; wait < 500 && !Arrays.stream(patterns).allMatch(p -> engine.stream().anyMatch(call -> call.matches(p))); wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Five extra rounds, about 100 ms, catch any callback that arrives just after the awaited
        // one. A duplicate onSuccess would therefore show up in the count below.
        for (int more = 0; more < 5; more++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The list is copied before clearing, so the next settle starts from an empty list.
        List<String> got = new ArrayList<>(engine);
        engine.clear();
        return got;
    }

    @Test
    public void startUpdateInstallsTheModuleAndTellsTheEngineEachState() throws Exception {
        manager.startUpdate("maps");
        List<String> heard = settle("onStateUpdate \\d+ 5", "onSuccess .*");
        // The session id is the second space-separated token of the first entry; for example,
        // "onStateUpdate 3 1" gives "3".
        String session = heard.get(0).split(" ")[1];
        assertEquals("onStateUpdate " + session + " 1", heard.get(0));
        assertTrue(heard.contains("onStateUpdate " + session + " 5"));
        assertTrue(heard.contains("onSuccess " + session + " maps"));
        assertEquals(1, heard.stream().filter(call -> call.startsWith("onSuccess")).count());
        // Installed module names come back with each name followed by a semicolon.
        assertEquals("maps;", manager.getInstalledModules());

        manager.checkSessionState();
        heard = settle("onCheckSessionStateSuccess.*");
        assertTrue(heard.contains("onCheckSessionStateComplete " + session + " 5"));
        // The session success entry comes after the per-session complete entries, so it is last.
        assertEquals("onCheckSessionStateSuccess", heard.get(heard.size() - 1));

        // checkBridge(9) yields a fixed sequence of callbacks. Empty module names leave a trailing
        // space after the 9.
        manager.checkBridge(9);
        assertEquals(Arrays.asList("onSuccess 9 ", "onFailure 9 ", "onStateUpdate 9 1", "onCheckSessionStateComplete 1 1",
                "onDeferredInstallComplete modules"), settle("onDeferredInstallComplete.*"));
    }

    @Test
    public void failedRequestsReportTheStoreErrorCode() throws Exception {
        manager.startUpdate("skins");
        // "skins" has no APK in the folder, so the request fails with -2 and the module name is
        // echoed back.
        assertEquals(Arrays.asList("onFailure -2 skins"), settle("onFailure.*"));

        manager.deferredInstall("maps;voices");
        // A deferred install reports complete first, then failure -5. The semicolon-joined names
        // are passed through unchanged.
        assertEquals(Arrays.asList("onDeferredInstallComplete maps;voices", "onDeferredInstallFailure -5 maps;voices"), settle("onDeferredInstallFailure.*"));

        manager.cancelInstall(5);
        // Cancelling session 5, which was never started, fails with -3, and the session id is
        // echoed back.
        assertEquals(Arrays.asList("onCancelInstallFailure -3 5"), settle("onCancelInstallFailure.*"));
    }

    @Test
    public void deferredInstallBeforeTheEngineRegistersDoesNotCrash() throws Exception {
        // A manager with no registered interface must not throw. Only the registered manager's
        // calls are recorded, so the list holds "voices" alone.
        new PFDManager().deferredInstall("maps");
        manager.deferredInstall("voices");
        assertEquals(Arrays.asList("onDeferredInstallComplete voices", "onDeferredInstallFailure -5 voices"), settle("onDeferredInstallFailure.*"));
    }
}

/*
 * Robolectric tests of the launcher activity SGameActivity and how it hands over to
 * SGameRealActivity. With no archive, the launcher starts the game after about three seconds. With
 * a 7z archive, it unpacks this device's ABI libraries, shows progress, saves the resource version
 * and passes the library folder as the SO_PATH extra. Each test resets the app's static flags
 * first. Several tests hold the sevenzwrapper class lock so that the unpacking is still running
 * when the three-second start fires. The last test checks that an unreadable archive brings up an
 * error dialog instead of the game.
 */
package com.garlavel.allstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavel.extractor.sevenzwrapper;
import com.garlavel.util.MD5CheckUtil;
import com.garlavel.util.PreferencesUtil;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import start.AppRun;

@RunWith(RobolectricTestRunner.class)
public class SGameActivityTest {

    /**
     * Each test gets its own temporary folder for the archives it builds, and the folder is
     * removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Its controllers list keeps activities in creation order; the tests index it, for example 0
     * for the first launcher and 1 for the game activity.
     */
    private final AppRun run = new AppRun();

    @Before
    public void freshProcess() throws Exception {
        // statics of the app live as long as the process; each test is a new process
        NGameApplication.isGameActivityLive = false;
        // The flag is private, so reflection is needed; setBoolean with a null target writes the
        // static field.
        Field init = SGameActivity.class.getDeclaredField("sIsInitExtractor");
        init.setAccessible(true);
        init.setBoolean(null, false);
        AppRun.nativeLibraryDir();
    }

    /**
     * Builds a 7z with libunity.so and libil2cpp.so under a folder named after abi, each holding
     * "engine library <name>" so unpacked files can be recognised by content.
     * TemporaryFolder.newFile throws if res.7z already exists, so a test can call this only once.
     */
    private File archive(String abi) throws Exception {
        File file = tmp.newFile("res.7z");
        try (SevenZOutputFile out = new SevenZOutputFile(file)) {
            for (String lib : new String[]{"libunity.so", "libil2cpp.so"}) {
                byte[] data = ("engine library " + lib).getBytes(StandardCharsets.UTF_8);
                // The entry name abi/lib puts both libraries in one folder per ABI; the x86 test
                // shows that only the folder matching this device is used.
                SevenZArchiveEntry entry = out.createArchiveEntry(new File(lib), abi + "/" + lib);
                entry.setSize(data.length);
                out.putArchiveEntry(entry);
                out.write(data);
                out.closeArchiveEntry();
            }
        }
        return file;
    }

    /**
     * Starts the launcher with an explicit intent through AppRun, which adds its controller to
     * run.controllers.
     */
    private Activity launcher() {
        return run.start(SGameActivity.class, new Intent(AppRun.app(), SGameActivity.class));
    }

    @Test
    public void withoutArchiveTheGameStartsAfterThreeSeconds() throws Exception {
        Activity launcher = launcher();
        // At 2800 ms nothing has started yet; peek leaves the started-activity queue untouched for
        // the later get.
        AppRun.runFor(2800);
        assertNull(shadowOf(AppRun.app()).peekNextStartedActivity());

        // 300 ms more makes 3100 ms, which is past the three-second start.
        AppRun.runFor(300);
        Intent game = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(SGameRealActivity.class.getName(), game.getComponent().getClassName());
        // Without an archive no library folder exists, so no SO_PATH extra is set.
        assertFalse(game.hasExtra("SO_PATH"));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void archiveIsUnpackedWithProgressThenTheGameStartsWithItsLibraries() throws Exception {
        // The archive folder must match this ABI string, or nothing is unpacked for the device.
        String abi = MD5CheckUtil.getABIString(AppRun.app());
        AppRun.placeArchive(archive(abi));
        Activity launcher;
        synchronized (sevenzwrapper.class) {
            // the unpacking waits, so the 3 s start finds it running and shows the progress screen
            launcher = launcher();
            // 3100 ms passes the start delay while the lock is still held, so the start sees the
            // unpacking still running.
            AppRun.runFor(3100);
            ImageView bar = launcher.findViewById(R.id.extractor_progress_bar);
            // The bar's drawable is a ClipDrawable, so its level carries the progress.
            assertTrue(bar.getDrawable() instanceof ClipDrawable);
            assertNull(shadowOf(AppRun.app()).peekNextStartedActivity());
        }
        // Leaving the synchronized block lets the unpacking finish; 1000 ms covers it and the game
        // start.
        AppRun.runFor(1000);
        TextView percent = launcher.findViewById(R.id.extractor_progress_number);
        assertEquals("100%", percent.getText().toString());
        ImageView bar = launcher.findViewById(R.id.extractor_progress_bar);
        // ClipDrawable levels run from 0 to 10000, so 10000 is a full bar and matches "100%".
        assertEquals(10000, bar.getDrawable().getLevel());

        // Libraries go to files/Resources/<versionCode>/<abi>, for example
        // files/Resources/1/arm64-v8a for version code 1.
        String version = String.valueOf(AppRun.app().getPackageManager().getPackageInfo(AppRun.app().getPackageName(), 0).getLongVersionCode());
        File libs = new File(AppRun.app().getFilesDir(), "Resources/" + version + "/" + abi);
        assertEquals("engine library libunity.so", new String(Files.readAllBytes(new File(libs, "libunity.so").toPath()), StandardCharsets.UTF_8));
        // The saved resource version equals the version code string; the rerun below depends on it
        // to skip unpacking.
        assertEquals(version, PreferencesUtil.getResVersion(AppRun.app()));
        Intent game = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(SGameRealActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(libs.getAbsolutePath(), game.getStringExtra("SO_PATH"));

        // while the game lives, a new launch goes straight to it
        run.start(SGameRealActivity.class, game);
        // With the game activity running, a new launcher finishes at once and starts an activity
        // straight away.
        assertTrue(launcher().isFinishing());
        assertNotNull(shadowOf(AppRun.app()).getNextStartedActivity());
        // Destroys the game activity at index 1, so the next launch takes the normal path again.
        run.controllers.get(1).destroy();

        // the next start of the same version does not unpack again
        Files.write(new File(libs, "libunity.so").toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        launcher();
        AppRun.runFor(3200);
        assertEquals(libs.getAbsolutePath(), shadowOf(AppRun.app()).getNextStartedActivity().getStringExtra("SO_PATH"));
        assertEquals("kept", new String(Files.readAllBytes(new File(libs, "libunity.so").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aLauncherRecreatedWhileUnpackingShowsTheProgressToTheEnd() throws Exception {
        // The archive targets this device's ABI, so the unpacking has work to do.
        AppRun.placeArchive(archive(MD5CheckUtil.getABIString(AppRun.app())));
        Activity launcher;
        synchronized (sevenzwrapper.class) {
            launcher();
            // After 1000 ms the launcher exists, but the three-second start has not fired yet.
            AppRun.runFor(1000);
            // e.g. the phone turned: the new instance shows the progress of the running unpacking
            launcher = run.controllers.get(0).recreate().get();
            AppRun.runFor(3100);
        }
        AppRun.runFor(1000);
        TextView percent = launcher.findViewById(R.id.extractor_progress_number);
        assertEquals("100%", percent.getText().toString());
        // The new instance, not the destroyed one, finishes once the game starts.
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void archiveWithoutThisAbisLibrariesStillStartsTheGame() throws Exception {
        // The archive holds only x86 entries, so on any other ABI it has nothing for this device.
        AppRun.placeArchive(archive("x86"));
        synchronized (sevenzwrapper.class) {
            // the 3 s start finds the unpacking running and shows the progress screen
            launcher();
            AppRun.runFor(3100);
        }
        AppRun.runFor(1000);
        Intent game = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(SGameRealActivity.class.getName(), game.getComponent().getClassName());
        // Nothing for this ABI was unpacked, so no library folder is passed.
        assertFalse(game.hasExtra("SO_PATH"));
    }

    @Test
    public void brokenArchiveShowsTheErrorDialog() throws Exception {
        File broken = tmp.newFile("broken.7z");
        // Plain text under a .7z name, so opening it as a 7z archive fails.
        Files.write(broken.toPath(), "not a 7z archive".getBytes(StandardCharsets.UTF_8));
        AppRun.placeArchive(broken);
        launcher();
        // The dialog must already be showing within 1000 ms, before the three-second start.
        AppRun.runFor(1000);

        Dialog dialog = AppRun.shownDialog();
        assertNotNull(dialog);
        assertEquals(AppRun.app().getString(R.string.extractor_error_dialog_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(AppRun.app().getString(R.string.extractor_error_dialog_positive_btn),
                ((Button) dialog.findViewById(android.R.id.button1)).getText().toString());
        // Even at 4000 ms in total, past the start delay, the game is never started.
        AppRun.runFor(3000);
        assertNull(shadowOf(AppRun.app()).peekNextStartedActivity());
    }
}

/*
 * Checks values the asset-pack helper reads from the engine settings and from the installed
 * package. Split APK locations are looked up by split name. The lookup falls back to the base APK
 * when the package has no splits, and to an empty string when there is no current activity.
 */
package com.tencent.ngame.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.garlavel.allstar.SGameRealActivity;
import com.garlavel.allstar.UnityApkHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetsPackManagerTest {

    private Activity game;
    private PackageInfo info;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(SGameRealActivity.class).setup().get();
        // The mutable package info is the object the package manager hands out, so edits made to
        // it here are seen by the code under test.
        info = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName());
    }

    @Test
    public void flagsComeFromTheEngineSettings() {
        assertFalse(new UnityApkHelper().isUnityApkUseObb());
        assertTrue(AssetsPackManager.isUseAAB());
        assertFalse(AssetsPackManager.isDeliverysplitEnable());
    }

    @Test
    public void assetPackLocationIsTheSplitOfThatName() {
        info.splitNames = new String[]{"maps", "voices"};
        info.applicationInfo.splitSourceDirs = new String[]{"/data/app/split_maps.apk", "/data/app/split_voices.apk"};
        // voices is the second split name, so the second split path is returned. A name not in the
        // list gives an empty string.
        assertEquals("/data/app/split_voices.apk", AssetsPackManager.GetAssetPackLocation("voices"));
        assertEquals("", AssetsPackManager.GetAssetPackLocation("skins"));

        info.splitNames = null;
        assertEquals(info.applicationInfo.sourceDir, AssetsPackManager.GetAssetPackLocation("voices"));

        UnityPlayer.currentActivity = null;
        assertEquals("", AssetsPackManager.GetAssetPackLocation("voices"));
    }
}

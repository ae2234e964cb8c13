/*
 * Robolectric tests of the path commands take from the game engine: HostAPIWrapper.sendCommand,
 * the bound SDK service and SDKAPIImplement. Answers to the engine are read back from
 * UnityPlayer.sentMessages as [object, method, json] triples. setUp clears the SDKAPIImplement
 * singleton and GlobalState.gameBean, builds a UnityPlayerActivity and binds services through
 * AppRun, then creates a fresh wrapper. The tests cover init followed by start, the codes the
 * service returns for each bad command, and the checks the wrapper makes before sending.
 */
package com.tencent.tme.biz.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.event.EventBus;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

import start.AppRun;

/** The engine's commands through HostAPIWrapper, the service's binder and SDKAPIImplement. */
@RunWith(RobolectricTestRunner.class)
public class HostApiTest {
    /**
     * The engine's callbacks go to object LiveTV and method OnLive, the first two fields of each
     * sent message; regionid "1" and openid player1 are what init must accept.
     */
    static final String GAME = "{\"gameCallObjName\":\"LiveTV\",\"gameCallObjMethod\":\"OnLive\",\"regionid\":\"1\",\"language\":1,\"openid\":\"player1\",\"token\":\"game-token\"}";

    private HostAPIWrapper host;

    @Before
    public void setUp() throws Exception {
        // a new SDK process: its singleton and state start empty
        Field instance = SDKAPIImplement.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // sInstance is private and static, so reflection with a null target clears it.
        instance.set(null, null);
        GlobalState.gameBean = null;
        // The last test shows that with UnityPlayer.currentActivity null, START fails with
        // _ERROR_UNITY_ACTIVITY_NULL.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        AppRun.bindServices();
        // sentMessages is static; clearing it makes the last entry belong to this test.
        UnityPlayer.sentMessages.clear();
        host = new HostAPIWrapper();
    }

    private void connect() {
        // the first command binds the service and is sent once it connects
        assertEquals(0, host.sendCommand(APIConstants.AVAILABLE, ""));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initThenStartOpensTheLiveRoomAndAnswersTheEngine() {
        assertEquals(0, host.sendCommand(APIConstants.INIT_OR_UPDATE, GAME));
        // openid is only set once the looper has run the delivery after the service connects.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("player1", GlobalState.getGameBean().openid);

        // The service is connected by now, so START is handled right away and its callback is
        // already sent.
        assertEquals(0, host.sendCommand(APIConstants.START, "{\"sourceType\":1}"));

        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.tme.live.aov.activities.TMELiveActivity", started.getComponent().getClassName());
        assertArrayEquals(new String[]{"LiveTV", "OnLive", "{\"event\":\"startCallback\",\"result\":\"0\"}"},
                UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1));

        // the screen's last activity posts quitCallback when it closes; the engine receives it
        EventBus.getInstance().post(APIConstants.CALL_HOST_ENGINE, APIConstants.getAsyncCallbackInfo(APIConstants.QUIT_CALLBACK, 0));
        assertArrayEquals(new String[]{"LiveTV", "OnLive", "{\"event\":\"quitCallback\",\"result\":\"0\"}"},
                UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1));
    }

    @Test
    public void aHostThatSetItsContextStillHearsTheCallbacks() {
        // Setting the application context must not cut the wrapper off from the engine callbacks.
        host.setContext(RuntimeEnvironment.getApplication());
        assertEquals(0, host.sendCommand(APIConstants.INIT_OR_UPDATE, GAME));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, host.sendCommand(APIConstants.START, "{\"sourceType\":1}"));
        assertArrayEquals(new String[]{"LiveTV", "OnLive", "{\"event\":\"startCallback\",\"result\":\"0\"}"},
                UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1));
    }

    @Test
    public void theServiceAnswersEachCommandWithItsCode() {
        connect();
        // Before INIT_OR_UPDATE succeeds, both START and AVAILABLE give _ERROR_INIT_UNREADY.
        assertEquals(APIConstants._ERROR_INIT_UNREADY, host.sendCommand(APIConstants.START, "{}"));
        assertEquals(APIConstants._ERROR_INIT_UNREADY, host.sendCommand(APIConstants.AVAILABLE, ""));
        assertEquals(APIConstants._ERROR_EVENT_INVALID, host.sendCommand("rewind", "{}"));
        // An empty regionid gives _ERROR_NO_REGION; region 999 with useDefaultConfig false gives
        // _ERROR_REGION_INVALID.
        assertEquals(APIConstants._ERROR_NO_REGION, host.sendCommand(APIConstants.INIT_OR_UPDATE, "{\"regionid\":\"\"}"));
        assertEquals(APIConstants._ERROR_REGION_INVALID, host.sendCommand(APIConstants.INIT_OR_UPDATE, "{\"regionid\":\"999\",\"useDefaultConfig\":false}"));
        // replace puts useDefaultConfig first, giving
        // {"useDefaultConfig":true,"gameCallObjName":"LiveTV",...}.
        assertEquals(APIConstants._SUCCESS, host.sendCommand(APIConstants.INIT_OR_UPDATE, GAME.replace("{", "{\"useDefaultConfig\":true,")));
        // Even after a successful init, sourceType 7 is refused, while 1 is accepted in the other
        // tests.
        assertEquals(APIConstants._ERROR_SOURCETYPE_INVALID, host.sendCommand(APIConstants.START, "{\"sourceType\":7}"));
    }

    @Test
    public void theHostRefusesBadCommandsBeforeSending() {
        assertEquals(APIConstants._ERROR_EVENT_NULL, host.sendCommand("", GAME));
        // A cut-off JSON body gives _ERROR_INNER before anything is sent.
        assertEquals(APIConstants._ERROR_INNER, host.sendCommand(APIConstants.START, "{\"sourceType\":"));

        Context app = RuntimeEnvironment.getApplication();
        // Listing this pid under the package name plus ":tmelive" makes the wrapper see itself in
        // the SDK process and refuse the command.
        ActivityManager.RunningAppProcessInfo sdkProcess = new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":tmelive", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(sdkProcess));
        assertEquals(APIConstants._ERROR_NOT_GAME_PROCESS, host.sendCommand(APIConstants.INIT_OR_UPDATE, GAME));

        UnityPlayer.currentActivity = null;
        // A fresh wrapper meets the null UnityPlayer.currentActivity set above.
        assertEquals(APIConstants._ERROR_UNITY_ACTIVITY_NULL, new HostAPIWrapper().sendCommand(APIConstants.START, "{}"));
    }
}

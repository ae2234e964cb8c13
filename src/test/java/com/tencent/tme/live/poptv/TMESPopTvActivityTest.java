/*
 * Robolectric tests, in landscape, of the pop-up TV screen started by the engine. setUp copies the
 * poptv_ images into the game image folder and sets the network to Wi-Fi. open serves the pop-up
 * configuration, runs initOrUpdate and waits for GlobalState.popTvConfig. It then sends START with
 * source type 2, which must answer 0, pauses the choreographer and starts TMESPopTvActivity. Tests
 * move the clock frame by frame, switch networks or change the server's answers. They check the
 * player state, the overlay mode, the warning text, the report lines and the last message sent to
 * the engine. tearDown destroys the screen if a test left it alive and stops the server.
 */
package com.tencent.tme.live.poptv;

import static com.tencent.tme.live.LiveTestSetup.network;
import static com.tencent.tme.live.LiveTestSetup.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppRun.await;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tme.biz.api.APIConstants;
import com.tencent.tme.biz.api.HostAPIWrapper;
import com.tencent.tme.live.LiveTestSetup;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.aov.activities.TMELiveActivity;
import com.tencent.tme.live.biz.R;
import com.tencent.tme.live.device.DeviceInfo2;
import com.tencent.tme.live.hello.AppConfig;
import com.tencent.tme.live.player.playerview.ui.SamplePlayerView;
import com.tencent.tme.live.player2.SamplePlayer;
import com.tencent.tme.live.server.LiveHttpServer;
import com.tencent.tme.live.videostate.OverlayPresenterImpl;
import com.tencent.tme.player.TMEPlayerState;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/** The pop-up TV screen as the engine opens it: sendCommand initOrUpdate and start with source type 2. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class TMESPopTvActivityTest {
    /**
     * Polls of the configuration and periodic reports every second, taps on the video allowed; the
     * stream as it is answered before and after the screen's own sign-in.
     */
    private static final String DATA = "{\"getConfig\":{\"config_key\":{\"popup_window_switch\":\"1\",\"poptv_player_click\":\"1\","
            + "\"popup_cfg_update_interval\":\"1\",\"popup_report_interval\":\"1\"}},"
            + "\"getStreamInfo\":[{\"streams\":[{\"definition\":\"720p\",\"name\":\"HD\",\"addr\":\"rtmp://stream.invalid/720\",\"isdefault\":1}]},"
            + "{\"streams\":[{\"definition\":\"720p\",\"name\":\"HD\",\"addr\":\"rtmp://stream.invalid/720?signed\",\"isdefault\":1}]}]}";

    private LiveHttpServer server;
    private File images;
    /**
     * Kept so tests and tearDown can drive the lifecycle; tearDown skips it when the screen is
     * already destroyed.
     */
    private ActivityController<TMESPopTvActivity> controller;
    private TMESPopTvActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new LiveHttpServer("aov", "YOUR_HTTP_KEY", new JSONObject(DATA));
        // the game's images, where its resource folder (LiveTestSetup.pointAt) keeps them
        images = new File(RuntimeEnvironment.getApplication().getFilesDir(), "game/image");
        images.mkdirs();
        // Only files starting with poptv_ are copied, and REPLACE_EXISTING lets a later test
        // overwrite the copies a previous one made.
        for (File image : new File("stubs/live-resources/image").listFiles((dir, name) -> name.startsWith("poptv_"))) {
            Files.copy(image.toPath(), new File(images, image.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Wi-Fi is the default so the stream plays at once; the waiting tests switch the network
        // before open.
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        if (activity != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private JSONObject popTv(String streamId) throws Exception {
        return new JSONObject().put("background_url", "file://" + images + "/poptv_background.png")
                .put("player_border_url", "file://" + images + "/poptv_border.png")
                .put("score_bar_key", "final-1").put("left_name", "Red").put("left_score", 2)
                .put("left_icon_url", "file://" + images + "/poptv_team_red.png").put("right_name", "Blue").put("right_score", 1)
                .put("stream_id", streamId).put("extra_info", "finals").put("report_key", "poptv-finals");
    }

    /** initOrUpdate loads the pop-up TV configuration; start with source type 2 opens the screen. */
    private void open(JSONObject popTv) throws Exception {
        // Set before initOrUpdate so the module's first configuration fetch gets it.
        server.answer("getPopTVInfo", popTv);
        HostAPIWrapper host = LiveTestSetup.initOrUpdate(server);
        LiveTestSetup.rendersAtOnce();
        await(() -> GlobalState.popTvConfig != null);
        // Without a configuration, START answers _ERROR_POP_INFO_NULL instead, as
        // withoutAConfigurationStartAnswers15 checks.
        assertEquals(0, host.sendCommand(APIConstants.START, "{\"sourceType\":2}"));
        // animations take their time, frame by frame as the clock moves
        ShadowChoreographer.setPaused(true);
        controller = LiveTestSetup.started(TMESPopTvActivity.class);
        activity = controller.get();
    }

    /**
     * Moves the clock frame by frame (50 ms each). A layout the screen asked for holds back what is
     * posted after it until its frame is drawn, so a step after a tap is a frame, not an idle.
     */
    private static void frames(long millis) {
        // The loop rounds up to whole frames: 700 ms is 14 steps, and 30 ms would still be one 50
        // ms step.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Waits until the screen's sign-in is done, the stream plays and the last answer reached the view: a
     * sign-in that comes once the screen is up fetches the stream again, and a late answer plays after a tap.
     */
    private void playing() throws InterruptedException {
        // Tokens starting with "stoken-" are the ones this server hands out, so the screen's own
        // sign-in is done.
        await(() -> AppConfig.stoken.startsWith("stoken-"));
        // At least 500 ms must pass so a fetch started by a late sign-in has time to land before
        // the check below.
        long settled = System.currentTimeMillis() + 500;
        // DATA's second getStreamInfo answer carries "?signed", so once the server has seen more
        // than one request the view must hold that address, else the first one ending "/720".
        await(() -> System.currentTimeMillis() > settled && player().playerState == TMEPlayerState.Playing
                && ((SamplePlayerView) activity.findViewById(R.id.player_view)).streamInfo.addr.endsWith(LiveTestSetup.requests(server, "getStreamInfo") > 1 ? "?signed" : "/720"));
    }

    private SamplePlayer player() {
        return (SamplePlayer) ((SamplePlayerView) activity.findViewById(R.id.player_view)).playerModel;
    }

    private OverlayPresenterImpl overlay() {
        return (OverlayPresenterImpl) ((SamplePlayerView) activity.findViewById(R.id.player_view)).overlayPresenter;
    }

    /** The text over the video, "" when none shows. */
    private String stateText() {
        View layout = activity.findViewById(R.id.state_layout);
        // A hidden state layout reads as "" even if the warning view still holds old text.
        return layout.isShown() ? ((android.widget.TextView) activity.findViewById(R.id.txt_warn)).getText().toString() : "";
    }

    /** Whether dataReport received a report of the key whose line holds the fields. */
    private boolean reported(String key, String fields) {
        // Iterates a snapshot array of the received reports.
        for (JSONObject report : server.reports.toArray(new JSONObject[0])) {
            String line = report.optString("value");
            // The "|" after the key keeps "PoptvPeroid_aov" from matching
            // "PoptvPeroidClick_aov|..." lines, since that line does not start with
            // "PoptvPeroid_aov|".
            if (line.startsWith(key + "|") && line.contains(fields)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startShowsTheConfigurationAndPlaysItsStream() throws Exception {
        open(popTv("v1"));
        // START's answer to the engine is the latest message: startCallback with result 0.
        assertArrayEquals(new String[]{"LiveTV", "OnLive", "{\"event\":\"startCallback\",\"result\":\"0\"}"},
                UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1));
        View screen = activity.getWindow().getDecorView();
        for (String text : new String[]{"Red", "2", "1", "Blue"}) {
            assertNotNull(text, withText(screen, text));
        }
        // The three images load after the screen is up, so the test waits instead of asserting.
        await(() -> ((ImageView) activity.findViewById(R.id.iv_background)).getDrawable() != null
                && ((ImageView) activity.findViewById(R.id.iv_player_border)).getDrawable() != null
                && ((ImageView) activity.findViewById(R.id.iv_score_icon_left)).getDrawable() != null);
        playing();
        assertEquals("", stateText());
    }

    @Test
    public void theScoreBarFadesInHoldsTwentySecondsAndFadesOut() throws Exception {
        open(popTv("v1"));
        View scoreBar = activity.findViewById(R.id.scorebar);
        assertTrue(scoreBar.isShown());
        // The bar starts fully transparent and is opaque after 700 ms of frames.
        assertEquals(0f, scoreBar.getAlpha(), 0.01f);
        frames(700);
        assertEquals(1f, scoreBar.getAlpha(), 0.01f);
        // At 20200 ms the bar is still fully shown; one second later it is GONE.
        frames(19500);
        assertTrue(scoreBar.isShown());
        assertEquals(1f, scoreBar.getAlpha(), 0.01f);
        frames(1000);
        assertEquals(View.GONE, scoreBar.getVisibility());
    }

    @Test
    public void closeFinishesTheScreenAndTheEngineGetsQuitCallback() throws Exception {
        open(popTv("v1"));
        activity.findViewById(R.id.container_close).performClick();
        assertTrue(activity.isFinishing());
        // the click report: the configuration's report key, action 2
        await(() -> reported("PoptvPeroidClick_aov", "|poptv-finals|||||2|"));
        // quitCallback goes out only once the screen is destroyed and the posted work has run.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{"LiveTV", "OnLive", "{\"event\":\"quitCallback\",\"result\":\"0\"}"},
                UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1));
    }

    @Test
    public void theJumpButtonLeavesForTheMainTv() throws Exception {
        open(popTv("v1"));
        playing();
        activity.findViewById(R.id.iv_jump_2_tv).performClick();
        // One frame, not an idle, since the pending layout holds back work posted after the tap.
        frames(50);
        // the live room opens, and the stopped stream shows no state in clear mode
        assertEquals("com.tencent.tme.live.aov.activities.TMELiveActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(TMEPlayerState.Stopped, player().playerState);
        assertEquals("", stateText());
        assertFalse(activity.isFinishing());
        // The screen finishes only after a further 500 ms, so the live room has started first.
        frames(500);
        assertTrue(activity.isFinishing());
        await(() -> reported("PoptvPeroidClick_aov", "|poptv-finals|||||1|"));
    }

    @Test
    public void theLiveRoomTheJumpOpensShowsItsRooms() throws Exception {
        // Served before open so the live room's room request, made after the jump, gets this list.
        server.answer("getRooms", new JSONObject("{\"roomsets\":[{\"roomset_title\":\"Finals\",\"rooms\":[{\"room_title\":\"Final 1\","
                + "\"room_type\":1,\"vid\":\"v1\",\"roomid\":\"r1\",\"member_cnt\":1200,\"show_type\":1}]}]}"));
        open(popTv("v1"));
        // the module signed in for the pop-up before the jump
        await(() -> AppConfig.stoken.startsWith("stoken-"));
        activity.findViewById(R.id.iv_jump_2_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<TMELiveActivity> live = LiveTestSetup.started(TMELiveActivity.class);
        await(() -> "Final 1".equals(((TextView) live.get().findViewById(R.id.txt_title)).getText().toString()));
        live.pause().stop().destroy();
    }

    @Test
    public void aTapOnTheVideoClearsItAndLeavesForTheMainTv() throws Exception {
        open(popTv("v1"));
        playing();
        // Tapping the video is allowed by poptv_player_click in DATA.
        activity.findViewById(R.id.player_border_container).performClick();
        frames(50);
        assertEquals(OverlayPresenterImpl.ControlLayerMode.CLEAR, overlay().mode);
        assertEquals(TMEPlayerState.Stopped, player().playerState);
        assertEquals("", stateText());
        frames(500);
        assertTrue(activity.isFinishing());
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theMonitorTakesTheStreamOfflineAndBack() throws Exception {
        open(popTv("v1"));
        playing();
        // The configuration is polled every second, so an empty stream id takes effect without any
        // tap.
        server.answer("getPopTVInfo", popTv(""));
        await(() -> activity.findViewById(R.id.scorebar).getVisibility() == View.INVISIBLE);
        await(() -> player().playerState == TMEPlayerState.Stopped);
        assertEquals(OverlayPresenterImpl.ControlLayerMode.ONELY_PAUSE_IMAGE, overlay().mode);
        server.answer("getPopTVInfo", popTv("v1"));
        await(() -> player().playerState == TMEPlayerState.Playing);
        assertEquals(OverlayPresenterImpl.ControlLayerMode.NORMAL, overlay().mode);
    }

    @Test
    public void losingTheNetworkStopsTheStreamAndWiFiPlaysItAgain() throws Exception {
        open(popTv("v1"));
        playing();
        // the warning stays over the stopped stream
        network(-1);
        await(() -> player().playerState == TMEPlayerState.Stopped);
        assertEquals("No network connection", stateText());
        network(ConnectivityManager.TYPE_WIFI);
        await(() -> player().playerState == TMEPlayerState.Playing);
        assertEquals("", stateText());
        // Mobile data also stops the stream, with its own warning.
        network(ConnectivityManager.TYPE_MOBILE);
        await(() -> player().playerState == TMEPlayerState.Stopped);
        assertEquals("You are on mobile data", stateText());
    }

    @Test
    public void theScreenReportsItsShowAndItsPlayTime() throws Exception {
        open(popTv("v1"));
        // The show report carries the report key and extra_info.
        await(() -> reported("PoptvShow_aov", "|poptv-finals|finals|"));
        // every popup_report_interval (1 s) once the stream plays: report key, device, stream, extra, count 1, Wi-Fi
        await(() -> reported("PoptvPeroid_aov", "|poptv-finals|" + DeviceInfo2.deviceName + "|v1|finals||1|2|"));
    }

    @Test
    public void withoutAConfigurationStartAnswers15() throws Exception {
        HostAPIWrapper host = LiveTestSetup.initOrUpdate(server);
        // The module must have asked once for the configuration, which this server was given no
        // answer for, before START is judged.
        await(() -> LiveTestSetup.requests(server, "getPopTVInfo") == 1);
        assertEquals(APIConstants._ERROR_POP_INFO_NULL, host.sendCommand(APIConstants.START, "{\"sourceType\":2}"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void withoutANetworkTheStreamWaitsForWiFi() throws Exception {
        network(-1);
        open(popTv("v1"));
        await(() -> "No network connection".equals(stateText()));
        // No stream was handed to the player while the network was down.
        assertNull(player().currentStream);
        network(ConnectivityManager.TYPE_WIFI);
        await(() -> player().playerState == TMEPlayerState.Playing);
    }

    @Test
    public void onMobileDataTheStreamWaitsForWiFi() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        open(popTv("v1"));
        await(() -> "You are on mobile data".equals(stateText()));
        // accepting mobile data on the overlay is reported (action 3), but the player plays only on Wi-Fi
        activity.findViewById(R.id.img_state).performClick();
        await(() -> reported("PoptvPeroidClick_aov", "|poptv-finals|||||3|"));
        // Still nothing plays on mobile data after the accept tap.
        assertNull(player().currentStream);
        network(ConnectivityManager.TYPE_WIFI);
        await(() -> player().playerState == TMEPlayerState.Playing);
    }

    @Test
    public void anEmptyStreamIdPlaysNothingAndHidesTheScoreBar() throws Exception {
        open(popTv(""));
        await(() -> activity.findViewById(R.id.scorebar).getVisibility() == View.INVISIBLE);
        assertEquals(OverlayPresenterImpl.ControlLayerMode.ONELY_PAUSE_IMAGE, overlay().mode);
        // An empty stream id means the stream address is never requested.
        assertEquals(0, LiveTestSetup.requests(server, "getStreamInfo"));
        assertNull(player().currentStream);
    }
}

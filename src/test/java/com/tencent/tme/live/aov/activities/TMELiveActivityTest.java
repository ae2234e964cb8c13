/*
 * Robolectric tests that open TMELiveActivity against a local LiveHttpServer, which answers each
 * named request from the canned JSON in DATA, and a LiveSocketServer that records socket requests
 * and pushes protobuf ExpressMsg frames. setUp passes the socket's host to
 * LiveTestSetup.initOrUpdate, sends START, starts the activity and waits until the first room, its
 * default stream and the config's tabs all show. Each test then taps views, pushes socket frames
 * or changes the network, and checks view text, per-request counts on either server and the
 * messages sent to UnityPlayer. tearDown destroys the activity if it is still alive, stops both
 * servers and restores the shared MinaManager listener.
 */
package com.tencent.tme.live.aov.activities;

import com.tencent.tme.live.LiveTestSetup;
import static com.tencent.tme.live.LiveTestSetup.find;
import static com.tencent.tme.live.LiveTestSetup.network;
import static com.tencent.tme.live.LiveTestSetup.withText;
import static start.AppRun.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.protocol.tme.broadcastMsg.MatchInfoUpdateNotify;
import com.tencent.protocol.tme.broadcastMsg.RoomInfoUpdateNotify;
import com.tencent.protocol.tme.broadcastMsg.room_chatmsg;
import com.tencent.protocol.tme.commonschema.KV;
import com.tencent.protocol.tme.commonschema.MultiLang;
import com.tencent.protocol.tme.expressmsg.ExpressMsg;
import com.tencent.protocol.tme.expressmsg.RoomOnlineNumMsg;
import com.tencent.tme.biz.api.APIConstants;
import com.tencent.tme.biz.api.HostAPIWrapper;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.biz.R;
import com.tencent.tme.live.chat2.GameConfigFileUtil;
import com.tencent.tme.live.hello.AppConfig;
import com.tencent.tme.live.danmu.DanmuSettingView;
import com.tencent.tme.live.framework.view.webview.TMESJSReceiver;
import com.tencent.tme.live.hello.ConnectManager;
import com.tencent.tme.live.hello.MinaManager;
import com.tencent.tme.live.overlay.LivePlayerWrapper;
import com.tencent.tme.live.panel.LiveRoomPage;
import com.tencent.tme.live.room2.PlayerQualitySetView;
import com.tencent.tme.live.server.LiveHttpServer;
import com.tencent.tme.live.server.LiveSocketServer;
import com.tencent.tme.live.session.AuthSession;
import com.tencent.tme.live.util3.CommonUtils;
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
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okio.ByteString;

/** The live room screen as the engine opens it: sendCommand initOrUpdate and start, then its own controls. */
@RunWith(RobolectricTestRunner.class)
public class TMELiveActivityTest {
    /**
     * Canned answers keyed by request name. tv_tab_list is itself a JSON string inside the config,
     * so its quotes are escaped twice. The first roomset holds r1 (room_type 1, 1200 members),
     * which the page selects first, and the second holds r3 (room_type 2, 30 members). Of the two
     * streams, HD carries isdefault, so it is the quality label setUp waits for. News is the only
     * tab with a url.
     */
    private static final String DATA = "{"
            + "\"getConfig\":{\"config_key\":{\"chat_switch\":\"1\",\"chat_cd\":\"0\",\"enter_room_wording\":\"Welcome\","
            + "\"tv_tab_list\":\"[{\\\"id\\\":1,\\\"name\\\":\\\"Live\\\"},{\\\"id\\\":2,\\\"name\\\":\\\"News\\\",\\\"url\\\":\\\"https://news.invalid/\\\"}]\"}},"
            + "\"getRooms\":{\"roomsets\":[{\"roomset_title\":\"Finals\",\"rooms\":[{\"room_title\":\"Final 1\",\"room_type\":1,\"vid\":\"v1\",\"roomid\":\"r1\",\"member_cnt\":1200,\"show_type\":1}]},"
            + "{\"roomset_title\":\"Groups\",\"rooms\":[{\"room_title\":\"Group A\",\"room_type\":2,\"vid\":\"v3\",\"roomid\":\"r3\",\"member_cnt\":30,\"show_type\":1}]}]},"
            + "\"getStreamInfo\":{\"streams\":[{\"definition\":\"720p\",\"name\":\"HD\",\"addr\":\"rtmp://stream.invalid/720\",\"isdefault\":1},"
            + "{\"definition\":\"480p\",\"name\":\"SD\",\"addr\":\"rtmp://stream.invalid/480\"}]},"
            + "\"getScheduleList\":{\"is_last_page\":true,\"day_list\":[]},"
            + "\"roomChat\":{\"result\":0,\"data\":{}}}";

    /**
     * Created fresh in setUp for every test and released in tearDown, so no test sees another's
     * request counts or clients.
     */
    private LiveHttpServer server;
    private LiveSocketServer socket;
    private HostAPIWrapper host;
    private ActivityController<TMELiveActivity> controller;
    private TMELiveActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server has no answer to give until it is built with DATA, so it must exist before
        // initOrUpdate and before the activity starts.
        server = new LiveHttpServer("aov", "YOUR_HTTP_KEY", new JSONObject(DATA));
        socket = new LiveSocketServer("YOUR_SOCKET_KEY");
        // The socket server's host goes into initOrUpdate so that the page's socket sign-in
        // reaches this fake server.
        host = LiveTestSetup.initOrUpdate(server, socket.host());
        // START must return 0 before the activity starts; the first test checks the matching
        // startCallback that it posts to the engine.
        assertEquals(0, host.sendCommand(APIConstants.START, "{\"sourceType\":1}"));
        controller = LiveTestSetup.started(TMELiveActivity.class);
        activity = controller.get();
        // the room, its streams and the config's tabs each come in their own answer
        await(() -> "Final 1".equals(text(R.id.txt_title)) && "HD".equals(text(R.id.txt_quality))
                && withText(activity.getWindow().getDecorView(), "News") != null);
    }

    /**
     * backFinishesTheScreenAndTheEngineGetsQuitCallback already destroys the activity itself, so
     * the isDestroyed check keeps it from being driven through pause, stop and destroy a second
     * time.
     */
    @After
    public void tearDown() {
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
        socket.stop();
        // aRefusedAuthReachesTheListenerAndTheRoomsStillSwitchOverHttp replaces the listener on
        // the MinaManager singleton. Without this reset, that listener would carry into every
        // later test.
        MinaManager.getInstance().connectControl.listener = new ConnectManager.ConnectCallback();
    }

    /**
     * Returns null rather than failing when the id is not in the current layout, so await
     * conditions can poll before the view exists.
     */
    private String text(int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /**
     * Fails with the sought text as the message when nothing in the window shows it.
     */
    private View shown(String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        return view;
    }

    /** Taps the control that shows the text: the text itself or the item around it. */
    private void tap(View root, String text) {
        View view = withText(root, text);
        assertNotNull(text, view);
        // Labels are often plain TextViews inside a clickable row, so the loop climbs parents
        // until it reaches a view with a click listener; it relies on some ancestor having one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the work the click posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsTheRoomsWithTheFirstSelected() {
        // The newest message to the engine must be startCallback with result 0, posted for the
        // START command sent in setUp.
        assertArrayEquals(new String[]{"LiveTV", "OnLive", "{\"event\":\"startCallback\",\"result\":\"0\"}"},
                UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1));
        // member_cnt 1200 from getRooms is shown with a grouping comma.
        assertEquals("1,200", text(R.id.txt_roomOnlineNum));
        assertEquals(activity.getString(R.string.tme_live), text(R.id.txt_live_label));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.leftSideBar).getVisibility());
        shown("Finals");
        shown("Groups");
    }

    @Test
    public void theLeftBarSwitchesToTheFirstRoomOfAList() throws Exception {
        // A roomset title switches to that set's first room, so Groups selects Group A (r3).
        shown("Groups").performClick();
        await(() -> "Group A".equals(text(R.id.txt_title)));
        assertEquals("30", text(R.id.txt_roomOnlineNum));
        assertEquals(activity.getString(R.string.tme_replay), text(R.id.txt_live_label));
        // The count reaches 2 only after r3's own request, since setUp's load of r1 made the first
        // one.
        await(() -> LiveTestSetup.requests(server, "getStreamInfo") == 2);
        assertEquals("r3", GlobalState.getRoomInfo().roomId);
    }

    @Test
    public void theRightSideTabsSwitchBetweenChatAndSchedule() throws Exception {
        View chat = find(activity.findViewById(R.id.right_side_content), com.tencent.tme.live.chat.ChatView.class);
        assertTrue(chat.isShown());
        tap(activity.getWindow().getDecorView(), "Schedule");
        // The schedule list is requested when its tab opens, so the request count only rises after
        // the tap.
        await(() -> LiveTestSetup.requests(server, "getScheduleList") > 0);
        assertTrue(find(activity.findViewById(R.id.right_side_content), com.tencent.tme.live.aov.ui.ScheduleView.class).isShown());
        assertEquals(View.GONE, chat.getVisibility());
        tap(activity.getWindow().getDecorView(), "Chat");
        assertTrue(chat.isShown());
    }

    @Test
    public void aSentChatLineShowsInTheChatList() throws Exception {
        View chat = find(activity.findViewById(R.id.right_side_content), com.tencent.tme.live.chat.ChatView.class);
        // Tapping the inline input opens a popup editor; the text is typed into the popup, not
        // into this field.
        chat.findViewById(R.id.edit_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow editor = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        EditText input = editor.getContentView().findViewById(R.id.edit_text);
        input.setText("Go Red!");
        // The send action both posts roomChat and closes the popup, which the next assert checks.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertFalse(editor.isShowing());
        // A line shows as nick, a full-width colon, then the message; the nick comes from the test
        // login, not from this test.
        await(() -> withText(chat, "Ann：Go Red!") != null);
        assertEquals(1, LiveTestSetup.requests(server, "roomChat"));
    }

    @Test
    public void anUnsentDraftStaysInTheChatInputWhenChatLinesArrive() throws Exception {
        View chat = find(activity.findViewById(R.id.right_side_content), com.tencent.tme.live.chat.ChatView.class);
        chat.findViewById(R.id.edit_text).performClick();
        // Idles for a fixed 100 ms of looper time, letting the popup finish opening before its
        // content is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View editor = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) editor.findViewById(R.id.edit_text)).setText("Go Blue");
        // The popup's empty area closes the editor without sending, so "Go Blue" stays an unsent
        // draft.
        editor.findViewById(R.id.empty_view).performClick();
        signedIn();
        room_chatmsg line = new room_chatmsg.Builder().roomid("r1").openid("fan-7").user_nick("Fan7").msg_type(1)
                .msg_content("Go Red!").build();
        // business_type 1001 carries a serialized room_chatmsg.
        socket.push(new ExpressMsg.Builder().business_type(1001).content(ByteString.of(line.toByteArray())).build());
        await(() -> withText(chat, "Fan7：Go Red!") != null);
        // The pushed line must not overwrite the draft, which was copied back into the chat's own
        // input.
        assertEquals("Go Blue", ((TextView) chat.findViewById(R.id.edit_text)).getText().toString());
    }

    /**
     * Waits until the first socket client has signed in and joined r1, then returns it; pushes
     * sent before that point could reach no room.
     */
    private LiveSocketServer.Client signedIn() throws Exception {
        await(() -> !socket.clients.isEmpty() && "r1".equals(socket.clients.get(0).room));
        return socket.clients.get(0);
    }

    @Test
    public void theSocketSignInEntersTheRoomAndThePushedChatLineRoomInfoAndOnlineCountShow() throws Exception {
        // the page's room enter reached the server once the player signed in
        signedIn();
        room_chatmsg line = new room_chatmsg.Builder().roomid("r1").openid("fan-7").user_nick("Fan7").msg_type(1)
                .msg_content("Go Red!").build();
        // The room title is a MultiLang list; the ALL entry is the one the title bar is expected
        // to show.
        MultiLang title = new MultiLang.Builder().Lang(Arrays.asList(new KV.Builder().key("ALL").value("Final 1 (overtime)").build())).build();
        RoomInfoUpdateNotify info = new RoomInfoUpdateNotify.Builder().roomid("r1").room_type(1).vid("v1").show_type(1)
                .online_num(1500).room_title(title).build();
        RoomOnlineNumMsg online = new RoomOnlineNumMsg.Builder().roomid("r1").real_online_num(5000L).build();
        // Three frames in one push: 1001 chat, 1004 room info, 2002 online count.
        socket.push(new ExpressMsg.Builder().business_type(1001).content(ByteString.of(line.toByteArray())).build(),
                new ExpressMsg.Builder().business_type(1004).content(ByteString.of(info.toByteArray())).build(),
                new ExpressMsg.Builder().business_type(2002).content(ByteString.of(online.toByteArray())).build());
        View chat = find(activity.findViewById(R.id.right_side_content), com.tencent.tme.live.chat.ChatView.class);
        await(() -> withText(chat, "Fan7：Go Red!") != null && "Final 1 (overtime)".equals(text(R.id.txt_title)));
        // The room info carries online_num 1500, but the 2002 count of 5000 arrives after it, so
        // "5,000" is shown.
        assertEquals("5,000", text(R.id.txt_roomOnlineNum));
    }

    @Test
    public void aMatchUpdateWithoutAStatusLeavesThePageRunning() throws Exception {
        signedIn();
        // schedule_id, season_id and has_data_tab are set, but no status field is.
        MatchInfoUpdateNotify match = new MatchInfoUpdateNotify.Builder().schedule_id("m1").season_id("s1").has_data_tab(1).build();
        RoomOnlineNumMsg online = new RoomOnlineNumMsg.Builder().roomid("r1").real_online_num(5000L).build();
        socket.push(new ExpressMsg.Builder().business_type(1005).content(ByteString.of(match.toByteArray())).build(),
                new ExpressMsg.Builder().business_type(2002).content(ByteString.of(online.toByteArray())).build());
        // The 2002 count is pushed after the 1005 update, so its appearance shows the page kept
        // handling frames after the match update.
        await(() -> "5,000".equals(text(R.id.txt_roomOnlineNum)));
    }

    @Test
    public void aReloginNoticeSignsInAgainAndThePageEntersItsRoomAnew() throws Exception {
        LiveSocketServer.Client client = signedIn();
        // business_type 2001 with empty content is the relogin notice.
        socket.push(new ExpressMsg.Builder().business_type(2001).content(ByteString.EMPTY).build());
        // connLogin again: the page leaves its room and enters it on the new sign-in
        await(() -> {
            List<String> sent = new ArrayList<>(socket.requests);
            // Socket requests are recorded as "command/sub" strings. The check needs 4096/1 twice,
            // which means two sign-ins, and a 4096/17 after the first 4096/18, the
            // leave-then-enter order described above. The list is copied first because the socket
            // adds to it on another thread.
            return Collections.frequency(sent, "4096/1") == 2 && sent.contains("4096/18")
                    && sent.lastIndexOf("4096/17") > sent.indexOf("4096/18");
        });
        // 4102/1 is also counted twice across the two sign-ins.
        assertEquals(2, Collections.frequency(new ArrayList<>(socket.requests), "4102/1"));
        assertTrue(client.loggedIn);
        assertEquals("r1", client.room);
    }

    @Test
    public void aRefusedAuthReachesTheListenerAndTheRoomsStillSwitchOverHttp() throws Exception {
        signedIn();
        List<String> errors = new CopyOnWriteArrayList<>();
        MinaManager.getInstance().connectControl.listener = new ConnectManager.ConnectCallback() {
            @Override
            public void onError(String message) {
                errors.add(message);
            }
        };
        // A nonzero auth result makes the fake socket refuse the next sign-in.
        socket.authResult = 5;
        socket.push(new ExpressMsg.Builder().business_type(2001).content(ByteString.EMPTY).build());
        await(() -> !errors.isEmpty());
        assertFalse(AuthSession.getInstance().loggedIn);
        // The 4096/1 count stays at one, so the refused auth leads to no further sign-in requests.
        assertEquals(1, Collections.frequency(new ArrayList<>(socket.requests), "4096/1"));

        // Room switching goes through HTTP, so it still works with the socket signed out.
        shown("Groups").performClick();
        await(() -> "Group A".equals(text(R.id.txt_title)) && LiveTestSetup.requests(server, "getStreamInfo") == 2);
    }

    @Test
    public void aWebTabOpensItsPageBelowTheTitleBar() {
        // News has a url, so its tab opens a WebView; Live has none and returns to the room.
        tap(activity.getWindow().getDecorView(), "News");
        WebView web = find(activity.findViewById(R.id.activity_root), WebView.class);
        assertNotNull(web);
        assertEquals("https://news.invalid/", shadowOf(web).getLastLoadedUrl());
        tap(activity.getWindow().getDecorView(), "Live");
        assertFalse(web.isShown());
        assertTrue(activity.findViewById(R.id.txt_title).isShown());
    }

    @Test
    public void aWebTabPageOpensAnotherSitesPageInTheBrowser() {
        tap(activity.getWindow().getDecorView(), "News");
        WebView web = find(activity.findViewById(R.id.activity_root), WebView.class);
        ((TMESJSReceiver) shadowOf(web).getJavascriptInterface("TMESJSReceiver")).openWebView("https://other.invalid/");
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser;
        // Other activities may have been started earlier, so started intents are skipped until an
        // ACTION_VIEW one, the browser launch, is found.
        do {
            browser = shadowOf(activity).getNextStartedActivity();
        } while (browser != null && !Intent.ACTION_VIEW.equals(browser.getAction()));
        assertEquals("https://other.invalid/", browser.getDataString());
        // The link goes to the browser without any confirmation dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theQualityAndSettingsPanelsOpenFromTheControlBar() throws Exception {
        // a finger drawn up the right half of the video turns the volume up, and its panel shows
        View settingRoot = activity.findViewById(R.id.setting_root);
        // The video surface that takes the swipe is the parent of the settings panel.
        View video = (View) settingRoot.getParent();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 0, so any rise after the swipe shows the gesture took effect.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        long time = SystemClock.uptimeMillis();
        // Starts on the right half (75% of the width), 70% of the way down.
        float x = video.getWidth() * 0.75f;
        float y = video.getHeight() * 0.7f;
        video.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, each 7% of the height higher and 10 ms apart, take the finger from 70% to the
        // top.
        for (int i = 1; i <= 10; i++) {
            video.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, y - i * video.getHeight() * 0.07f, 0));
        }
        // Lifts at y minus 0.7 of the height, which is 0, the top edge, 110 ms after the down
        // event.
        video.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, x, y - video.getHeight() * 0.7f, 0));
        assertEquals(View.VISIBLE, settingRoot.getVisibility());
        assertEquals(activity.getString(R.string.tme_player_volume), ((TextView) settingRoot.findViewById(R.id.title)).getText().toString());
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);

        // a tap on the video shows its controls
        activity.findViewById(R.id.playContainer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.quality_group).performClick();
        PlayerQualitySetView quality = find(activity.findViewById(R.id.playContainer), PlayerQualitySetView.class);
        assertEquals(View.VISIBLE, quality.getVisibility());
        tap(quality, "SD");
        assertEquals("SD", text(R.id.txt_quality));

        // taps closer than 500 ms count as one
        Thread.sleep(600);

        // The 600 ms wait above keeps this tap from being merged with the quality tap.
        activity.findViewById(R.id.setting_btn).performClick();
        assertEquals(View.VISIBLE, find(activity.findViewById(R.id.playContainer), DanmuSettingView.class).getVisibility());
    }

    /**
     * Reads the player state from the LiveRoomPage that the activity's manager holds under
     * R.id.content.
     */
    private LivePlayerWrapper player() {
        return ((LiveRoomPage) activity.getManager().findComponent(R.id.content)).playerWrapper;
    }

    @Test
    public void mobileDataWarnsAndPausesUntilItsPlayIsTappedAndNoNetworkUntilWiFi() throws Exception {
        LiveTestSetup.rendersAtOnce();
        // LiveTestSetup.network sets the connection type; -1 below stands for no connection, as
        // the warning text checked there shows.
        network(ConnectivityManager.TYPE_WIFI);
        await(() -> player().playerState == TMEPlayerState.Playing);
        network(ConnectivityManager.TYPE_MOBILE);
        assertEquals("You are on mobile data", text(R.id.txt_warn));
        await(() -> player().playerState == TMEPlayerState.Stopped);
        // On mobile data, playback resumes only after the play control is tapped.
        activity.findViewById(R.id.img_state).performClick();
        await(() -> player().playerState == TMEPlayerState.Playing);
        network(-1);
        assertEquals("No network connection", text(R.id.txt_warn));
        await(() -> player().playerState == TMEPlayerState.Stopped);
        network(ConnectivityManager.TYPE_WIFI);
        await(() -> player().playerState == TMEPlayerState.Playing);
    }

    @Test
    public void aRoomEnteredAfterAQualityChangePlaysItsOwnStream() throws Exception {
        activity.findViewById(R.id.quality_group).performClick();
        PlayerQualitySetView quality = find(activity.findViewById(R.id.playContainer), PlayerQualitySetView.class);
        tap(quality, "SD");
        // The new answer is set before the switch, so r3's request returns a single 1080p stream.
        server.answer("getStreamInfo", new JSONObject("{\"streams\":[{\"definition\":\"1080p\",\"name\":\"Full HD\","
                + "\"addr\":\"rtmp://stream.invalid/1080\",\"isdefault\":1}]}"));
        shown("Groups").performClick();
        // the quality list holds the new room's one stream
        await(() -> ((ViewGroup) quality.findViewById(R.id.list_layout)).getChildCount() == 1);
        assertEquals("Full HD", text(R.id.txt_quality));
        // The player uses the new room's default stream, not the SD choice made before the switch.
        assertEquals("rtmp://stream.invalid/1080", player().streamInfo.addr);
    }

    @Test
    public void backFinishesTheScreenAndTheEngineGetsQuitCallback() {
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
        // The quit callback is posted during destroy, so the looper is idled before the newest
        // engine message is read; tearDown then skips destroying again.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{"LiveTV", "OnLive", "{\"event\":\"quitCallback\",\"result\":\"0\"}"},
                UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1));
    }
}

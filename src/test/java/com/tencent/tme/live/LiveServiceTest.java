/*
 * Each test starts the same way. It starts a LiveHttpServer that answers each API keyword from
 * DATA, and it subscribes a recorder to several bus topics. It then resets the module's statics
 * and writes the region config through LiveTestSetup.pointAt. It runs Initialization.init and
 * waits for the first config load. The tests then sign in through HttpManager where a session
 * token is needed and drive the repository, chat sender, reporter or push listener. Results are
 * checked in AppConfig and GlobalState, in the recorded events, and in the server's logs of
 * requests and reports.
 */
package com.tencent.tme.live;

import static start.AppRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.protocol.tme.broadcastMsg.room_chatmsg;
import com.tencent.protocol.tme.expressmsg.ExpressMsg;
import com.tencent.protocol.tme.expressmsg.PushNotify;
import com.tencent.protocol.tme.expressmsg.RoomOnlineNumMsg;
import com.tencent.tme.biz.common.Initialization;
import com.tencent.tme.live.app.EmptyNotifyListener;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.app.MinaConnectListener;
import com.tencent.tme.live.bean.ChatMessage;
import com.tencent.tme.live.bean.MatchSchedule;
import com.tencent.tme.live.bean.OperationInfo;
import com.tencent.tme.live.bean.RoomList;
import com.tencent.tme.live.chat2.GameConfigFileUtil;
import com.tencent.tme.live.chatview.ChatMsgSender;
import com.tencent.tme.live.config.LiveConfigRepository;
import com.tencent.tme.live.event.EventCallback;
import com.tencent.tme.live.hello.AppConfig;
import com.tencent.tme.live.hello.MinaListener;
import com.tencent.tme.live.http.HttpManager;
import com.tencent.tme.live.packet.Packet;
import com.tencent.tme.live.report.AovReporter;
import com.tencent.tme.live.server.LiveHttpServer;
import com.tencent.tme.live.util3.CommonUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okio.ByteString;

/**
 * The live module's data layer against the HTTP stand-in: the host configuration filled by
 * Initialization from the game's JSON, then sign-in and the calls the screens make.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveServiceTest {
    private static final String DATA = "{"
            + "\"getConfig\":{\"config_key\":{\"chat_cd\":\"5\",\"chat_switch\":\"1\",\"enter_room_wording\":\"Welcome\","
            + "\"score_board\":\"{\\\"switch\\\":1,\\\"title\\\":\\\"Finals\\\",\\\"jump_url\\\":\\\"https%3A%2F%2Fscores\\\"}\"}},"
            + "\"getRooms\":{\"roomsets\":[{\"roomset_title\":\"Main\",\"rooms\":[{\"room_title\":\"Final\",\"vid\":\"v1\",\"roomid\":\"r1\",\"member_cnt\":12}]}]},"
            + "\"getStreamInfo\":{\"streams\":[{\"definition\":\"720p\",\"addr\":\"rtmp://stream/720\",\"name\":\"HD\",\"isdefault\":1}]},"
            + "\"getScheduleList\":{\"is_last_page\":true,\"day_list\":[{\"date_timestamp\":1700000000,\"season_list\":[{\"season_id\":\"s1\",\"season_info\":\"Spring\","
            + "\"match_list\":[{\"schedule_id\":\"m1\",\"teamA_score\":2,\"teamB_score\":1,\"status\":2}]}]}]},"
            + "\"getOperationMsg\":{\"operation_msg\":[{\"msgid\":\"n1\",\"msg_type\":2,\"msg_content\":\"Finals tonight\",\"roomid\":\"r1\"}]},"
            + "\"roomChat\":{\"result\":0,\"data\":{}}}";

    private Application app;
    private LiveHttpServer server;
    /**
     * Holds each payload posted on a subscribed topic, keyed by topic, in arrival order. A key
     * appears only once something is posted, which is what the await calls poll for.
     */
    private final Map<String, List<Object>> events = new HashMap<>();
    private final List<EventCallback<Object>> listeners = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The "aov" given here is the path prefix the init test reads back from AppConfig.
        server = new LiveHttpServer("aov", "YOUR_HTTP_KEY", new JSONObject(DATA));
        for (String topic : Arrays.asList("httpAuth", "initConfigRefresh", "enterLiveConfigRefresh", "receiverChatMsg",
                "showTipOnVideoCenter", "updateRoomOnlineNum", "operationLiveMsg")) {
            // Records under the topic the bus passes in, so one recorder shape serves every topic.
            EventCallback<Object> listener = (t, data) -> events.computeIfAbsent(t, k -> new ArrayList<>()).add(data);
            listeners.add(listener);
            CommonUtils.subscribe(topic, listener);
        }
        // pointAt maps op_7_1 and report_7_1 to this server's host, so every HTTP call and report
        // lands here. It leaves the socket host at its default address.
        File resources = LiveTestSetup.pointAt(server, app);
        // Region "7" and language 1 are the pair the config keys written by pointAt are named
        // after. A region with no entry is refused, as a later test shows.
        String game = new JSONObject().put("openid", "player-1").put("regionid", "7").put("language", 1)
                .put("token", "game-token").put("nikeName", "Ann").put("resourcePath", resources.getPath()).toString();
        // 0 means init accepted the game JSON; 411 and 412 below are its refusals.
        assertEquals(0, Initialization.init(app, game));
        // The config load finishes asynchronously. Tests begin only after initConfigRefresh, so
        // GlobalState.getLiveInfo() already holds the getConfig answer.
        await(() -> events.containsKey("initConfigRefresh"));
    }

    @After
    public void tearDown() {
        // Releases the signed-in HttpManager before the server goes, so the next test's signIn
        // builds a fresh manager.
        LiveTestSetup.stop(server);
    }

    private void signIn() throws InterruptedException {
        // A new instance replaces any manager an earlier test left. start() asks getTVToken for a
        // session token with the game token, and httpAuth is posted once that succeeds.
        HttpManager.instance = new HttpManager();
        HttpManager.instance.start();
        await(() -> events.containsKey("httpAuth"));
    }

    @Test
    public void initFillsTheHostConfigurationAndLoadsTheConfig() {
        // Equal because pointAt put the server's host under op_7_1.
        assertEquals(server.host(), AppConfig.domainHttp);
        assertEquals("aov", AppConfig.pathPrefix);
        assertEquals(5, GlobalState.getLiveInfo().chatCd);
        assertTrue(GlobalState.getLiveInfo().chatSwitchOpen);
        assertEquals("Welcome", GlobalState.getLiveInfo().enterRoomWording);
    }

    @Test
    public void aRegionWithoutServersIsRefused() throws Exception {
        // Region 99 has no entries in the config file and gets 412. An empty regionid is refused
        // earlier with 411.
        assertEquals(412, Initialization.init(app, new JSONObject().put("regionid", "99").put("language", 1).toString()));
        assertEquals(411, Initialization.init(app, new JSONObject().put("regionid", "").toString()));
    }

    @Test
    public void signInGivesTheSessionTokenAndPostsHttpAuth() throws Exception {
        signIn();
        // The server numbers the tokens it issues, so stoken-1 is the first session token.
        assertEquals("stoken-1", AppConfig.stoken);
        // Each logged request is a keyword and its body; the body carries the token from the game
        // JSON.
        assertTrue(server.requests.stream().anyMatch(r -> r[0].equals("getTVToken") && r[1].contains("\"game_token\":\"game-token\"")));
    }

    @Test
    public void anExpiredTokenIsRefreshedWithTheSavedRefreshToken() throws Exception {
        // With a lifetime of 2, advancing the main looper 2 s reaches the manager's refresh. That
        // request carries rtoken-1 from the first answer and yields stoken-2.
        server.tokenLifetime = 2;
        signIn();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> "stoken-2".equals(AppConfig.stoken));
        assertTrue(server.requests.stream().anyMatch(r -> r[0].equals("getTVToken") && r[1].contains("\"tme_rtoken\":\"rtoken-1\"")));
    }

    @Test
    public void aRefusedTokenIsRefreshedAfterTheFailedCall() throws Exception {
        signIn();
        // The server now refuses stoken-1. requestRooms fails and hands back an empty list, not a
        // retried result. The failure alone triggers the refresh that yields stoken-2.
        server.expireTokens();
        AtomicReference<List<RoomList>> rooms = new AtomicReference<>();
        LiveConfigRepository.requestRooms(rooms::set);
        await(() -> rooms.get() != null && "stoken-2".equals(AppConfig.stoken));
        assertTrue(rooms.get().isEmpty());
    }

    @Test
    public void roomsStreamsScheduleNoticesAndEntryConfigComeFromTheServer() throws Exception {
        signIn();
        AtomicReference<List<RoomList>> rooms = new AtomicReference<>();
        LiveConfigRepository.requestRooms(rooms::set);
        await(() -> rooms.get() != null);
        // This is the first room of the first roomset. roomid maps to roomId and member_cnt to
        // onlineNum.
        RoomList.RoomInfo room = rooms.get().get(0).rooms.get(0);
        assertEquals("r1", room.roomId);
        assertEquals(12, room.onlineNum);

        AtomicReference<List<RoomList.StreamSelector>> streams = new AtomicReference<>();
        // The callback's second argument is not needed here.
        LiveConfigRepository.requestStreamInfo(room, (list, extra) -> streams.set(list));
        await(() -> streams.get() != null);
        assertEquals("rtmp://stream/720", streams.get().get(0).addr);

        AtomicReference<List<MatchSchedule>> days = new AtomicReference<>();
        // The callback's second argument is the is_last_page flag. teamA_score 2 becomes
        // leftTeamScore.
        LiveConfigRepository.requestScheduleList(0, 0, (list, last) -> days.set(list));
        await(() -> days.get() != null);
        assertEquals(2, days.get().get(0).groups.get(0).matches.get(0).leftTeamScore);

        // Unlike the calls above, the result arrives as an OperationInfo posted on
        // operationLiveMsg, not through a callback.
        LiveConfigRepository.requestOperationMsg("r1");
        await(() -> events.containsKey("operationLiveMsg"));
        assertEquals("Finals tonight", ((OperationInfo) events.get("operationLiveMsg").get(0)).content);

        LiveConfigRepository.requestEnterLiveConfig();
        await(() -> events.containsKey("enterLiveConfigRefresh"));
        assertTrue(GlobalState.getLiveInfo().scoreBoard.switchOpen);
        assertEquals("https://scores", GlobalState.getLiveInfo().scoreBoard.jumpUrl);
    }

    @Test
    public void aScoreBoardLinkWithABarePercentSignIsLeftOut() throws Exception {
        // answer replaces the canned getConfig reply. The test runs without signIn, so the config
        // call needs no session token.
        server.answer("getConfig", new JSONObject().put("config_key", new JSONObject()
                .put("score_board", "{\"switch\":1,\"title\":\"Finals\",\"jump_url\":\"https://scores/?won=100%\"}")));
        LiveConfigRepository.requestEnterLiveConfig();
        await(() -> events.containsKey("enterLiveConfigRefresh"));
        assertTrue(GlobalState.getLiveInfo().scoreBoard.switchOpen);
        // "100%" cannot be percent-decoded, so the link is dropped to "" while the switch stays
        // open.
        assertEquals("", GlobalState.getLiveInfo().scoreBoard.jumpUrl);
    }

    @Test
    public void aSentChatLineIsEchoedAndARefusedOneShowsItsReason() throws Exception {
        signIn();
        AtomicReference<String> result = new AtomicReference<>();
        // An empty string reports success. The sent line is echoed on receiverChatMsg as a list
        // whose entry is marked isSelf.
        ChatMsgSender.sendChatMessage(app, "hello", 1, 0, result::set);
        await(() -> result.get() != null);
        assertEquals("", result.get());
        ChatMessage echo = (ChatMessage) ((List<?>) events.get("receiverChatMsg").get(0)).get(0);
        assertTrue(echo.isSelf);

        // A result of 2 maps to the string tme_chat_msg_error_2, which is returned to the caller
        // and also shown as a tip.
        server.answer("roomChat", new JSONObject().put("result", 2));
        result.set(null);
        ChatMsgSender.sendChatMessage(app, "again", 1, 0, result::set);
        await(() -> result.get() != null);
        assertEquals(app.getString(com.tencent.tme.live.biz.R.string.tme_chat_msg_error_2), result.get());
        // One tip in all: the accepted first line showed none.
        assertEquals(1, events.get("showTipOnVideoCenter").size());
    }

    @Test
    public void reportsReachDataReportSingleAndBatched() throws Exception {
        AovReporter.getInstance().report("EnterTVInfo", "1", "phone");
        await(() -> server.reports.size() == 1);
        JSONObject report = server.reports.get(0);
        // The key gets "_aov" appended from the path prefix. The value begins with the openid and
        // ends with region, language and the last argument.
        assertEquals("EnterTVInfo_aov", report.getString("key"));
        assertTrue(report.getString("value").startsWith("player-1|"));
        assertTrue(report.getString("value").endsWith("|7|1|phone"));
        // An emoji click is sent under the shared CommonReport key, with its own event name plus
        // "_aov" as the first value field.
        CommonUtils.reportEmojiEntryClick(true);
        await(() -> server.reports.size() == 2);
        assertEquals("CommonReport", server.reports.get(1).getString("key"));
        assertTrue(server.reports.get(1).getString("value").startsWith("EmojiEntryClick_aov|player-1|"));
        // the queued path sends five reports in one request
        for (int i = 0; i < 5; i++) {
            // A message with what 2 queues a report on the reporter's handler instead of sending
            // it at once.
            AovReporter.getInstance().handler.obtainMessage(2, new JSONObject().put("key", "k" + i)).sendToTarget();
        }
        await(() -> server.reports.size() == 7);
        // Seven reports arrive in three dataReport requests: one each for the two single reports
        // and one batch holding all five queued ones.
        assertEquals(3, LiveTestSetup.requests(server, "dataReport"));
    }

    @Test
    public void pushedMessagesBecomeTheScreensEvents() throws Exception {
        // Both pushes below name room r1, the room set here as current.
        GlobalState.roomInfo = new RoomList.RoomInfo();
        GlobalState.roomInfo.roomId = "r1";
        // business_type 1001 carries a room_chatmsg and 2002 a RoomOnlineNumMsg. The listener
        // routes each to its own topic.
        ExpressMsg chat = new ExpressMsg.Builder().business_type(1001).content(ByteString.of(new room_chatmsg.Builder()
                .roomid("r1").openid("player-2").user_nick("Bob").msg_content("gg").msg_type(1).build().toByteArray())).build();
        ExpressMsg online = new ExpressMsg.Builder().business_type(2002).content(ByteString.of(new RoomOnlineNumMsg.Builder()
                .roomid("r1").online_num(99L).build().toByteArray())).build();
        PushNotify push = new PushNotify.Builder().body(Arrays.asList(ByteString.of(chat.toByteArray()),
                ByteString.of(online.toByteArray()))).build();
        // No socket is opened; the listener is fed a packet directly, with its callback wired
        // through MinaConnectListener.
        MinaListener listener = new MinaListener();
        listener.callback = new MinaConnectListener(new EmptyNotifyListener());
        // The packet below is built with the same three values, so the listener claims it before
        // onMessage decodes the PushNotify.
        assertTrue(listener.matches(4096, 4, 0));
        listener.onMessage(Packet.create(4096, 4, 0, 1, push.toByteArray(), null, null, 0));
        await(() -> events.containsKey("receiverChatMsg") && events.containsKey("updateRoomOnlineNum"));
        ChatMessage message = (ChatMessage) ((List<?>) events.get("receiverChatMsg").get(0)).get(0);
        // content is read through toString, since the message keeps it as a character sequence.
        assertEquals("gg", message.content.toString());
        assertEquals(Long.valueOf(99), ((RoomOnlineNumMsg) events.get("updateRoomOnlineNum").get(0)).online_num);
    }

    @Test
    public void aBadSignatureIsRefusedAndSignInFails() throws Exception {
        // With the wrong key the server refuses the request's signature before handling it as
        // getTVToken.
        AppConfig.signKey = "wrong";
        HttpManager.instance = new HttpManager();
        List<Integer> results = Collections.synchronizedList(new ArrayList<>());
        // startWithListener hands the sign-in result code to the listener; 2 is the failure both
        // of the last two tests expect.
        HttpManager.instance.startWithListener(results::add);
        await(() -> !results.isEmpty());
        assertEquals(Integer.valueOf(2), results.get(0));
        assertEquals("", AppConfig.stoken);
        // The refused call is not logged under the getTVToken keyword, so the count stays 0.
        assertEquals(0, LiveTestSetup.requests(server, "getTVToken"));
    }

    @Test
    public void aSignInAnswerWithAnErrorResultLeavesNoToken() throws Exception {
        // An empty game token gets an error result in the getTVToken answer, so no session token
        // is kept and httpAuth is never posted.
        AppConfig.token = "";
        HttpManager.instance = new HttpManager();
        List<Integer> results = Collections.synchronizedList(new ArrayList<>());
        HttpManager.instance.startWithListener(results::add);
        await(() -> !results.isEmpty());
        assertEquals(Integer.valueOf(2), results.get(0));
        assertEquals("", AppConfig.stoken);
        assertTrue(!events.containsKey("httpAuth"));
    }
}

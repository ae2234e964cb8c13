/*
 * Each test writes a config whose conn_7_1 entry is this LiveSocketServer's host, so only the
 * socket side reaches a server. It runs Initialization.init, clears the screen stack and
 * MinaManager, and creates one Screen; its creation opens the socket, and setUp waits until the
 * server holds exactly that client. The tests then watch the server's "command/subcommand" request
 * log, AuthSession and the server-side client's flags. tearDown destroys the screen unless the
 * test already did, and clears AuthSession, which outlives tests.
 */
package com.tencent.tme.live;

import static start.AppRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.protocol.tme.expressmsg.ExpressMsg;
import com.tencent.protocol.tme.expressmsg.RoomOnlineNumMsg;
import com.tencent.tme.biz.common.Initialization;
import com.tencent.tme.live.app.ActivityStack;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.bean.RoomList;
import com.tencent.tme.live.chat2.GameConfigFileUtil;
import com.tencent.tme.live.event.EventCallback;
import com.tencent.tme.live.framework.common.TMEBaseActivity;
import com.tencent.tme.live.hello.MinaManager;
import com.tencent.tme.live.openid.LocalStorage;
import com.tencent.tme.live.report.RoomEnterTracker;
import com.tencent.tme.live.server.LiveSocketServer;
import com.tencent.tme.live.session.AuthSession;
import com.tencent.tme.live.util3.CommonUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okio.ByteString;

/**
 * The live socket as the first live screen opens it: TMEBaseActivity connects MinaManager to the
 * region's socket host, which signs in (auth, login, hellos), the stand-in server's pushes become
 * the screens' events, a signed-in player's room is entered, greeted and left, and the last screen
 * closing logs out and ends the connection.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSocketTest {
    /** The smallest live screen: TMEBaseActivity with a plain layout. */
    public static class Screen extends TMEBaseActivity {
        @Override
        public int getLayoutId() {
            // A framework layout, so the screen inflates without any of the module's resources.
            return android.R.layout.simple_list_item_1;
        }
    }

    private LiveSocketServer server;
    private ActivityController<Screen> screen;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new LiveSocketServer("YOUR_SOCKET_KEY");
        // The server's hello answer gives this interval, 1, which the hello test reads back from
        // connectControl.
        server.helloTime = 1;
        File resources = new File(app.getFilesDir(), "game");
        new File(resources, "config").mkdirs();
        // op and report point at an address where no server runs in this test; only conn reaches
        // the socket server.
        Files.write(new File(resources, "config/tme_config.json").toPath(), new JSONObject()
                .put("conn_7_1", server.host()).put("op_7_1", "127.0.0.1:1").put("report_7_1", "127.0.0.1:1")
                .toString().getBytes(StandardCharsets.UTF_8));
        // Dropping the cached configs makes init reread the file just written instead of an
        // earlier test's hosts.
        GameConfigFileUtil.dynamicConfig = null;
        GameConfigFileUtil.defaultConfig = null;
        String game = new JSONObject().put("openid", "player-1").put("regionid", "7").put("language", 1)
                .put("token", "game-token").put("resourcePath", resources.getPath()).toString();
        assertEquals(0, Initialization.init(app, game));
        // a screen left by another test would keep the services of its own start
        ActivityStack.activityStack.clear();
        // Ends any connection left from an earlier test, so the screen's creation opens a new one
        // to this server.
        MinaManager.getInstance().unInit();
        // Only create() is needed; the connection starts during creation.
        screen = Robolectric.buildActivity(Screen.class).create();
        await(() -> server.clients.size() == 1);
    }

    @After
    public void tearDown() {
        // One test destroys the screen itself; the lifecycle is not run a second time.
        if (!screen.get().isDestroyed()) {
            screen.pause().stop().destroy();
        }
        server.stop();
        // The singleton keeps its login across tests. Resetting it makes the next test's loggedIn
        // wait track its own sign-in.
        AuthSession session = AuthSession.getInstance();
        session.loggedIn = false;
        session.sessionKey = null;
        session.openId = null;
        session.ltoken = null;
    }

    @Test
    public void theScreenSignsInOverTheSocketAndSaysHelloAtTheServersInterval() throws Exception {
        LiveSocketServer.Client client = server.clients.get(0);
        await(() -> client.loggedIn && AuthSession.getInstance().loggedIn);
        // The auth packet comes first, then the login; later entries are the repeating hellos.
        assertEquals(Arrays.asList("4102/1", "4096/1"), new ArrayList<>(server.requests).subList(0, 2));
        // the session the auth gave, kept for the next start
        assertEquals("tme-player-1", CommonUtils.getTicketString(LocalStorage.buildOpenIdKey("tme_openid")));
        // one second between hellos, as the server answers (30 s before its first answer)
        await(() -> Collections.frequency(new ArrayList<>(server.requests), "4096/3") >= 3);
        assertEquals(1, MinaManager.getInstance().connectControl.helloInterval);
    }

    @Test
    public void aPushFromTheServerReachesTheScreensEventAndTheLastScreenLogsOutAndClosesTheConnection() throws Exception {
        List<Object> onlineNums = new CopyOnWriteArrayList<>();
        EventCallback<Object> listener = (topic, data) -> onlineNums.add(data);
        CommonUtils.subscribe("updateRoomOnlineNum", listener);
        // The online-count push below names r1, the room set here as current.
        GlobalState.roomInfo = new RoomList.RoomInfo();
        GlobalState.roomInfo.roomId = "r1";
        // The server writes the push to the connected client, which decodes it into the
        // updateRoomOnlineNum event.
        server.push(new ExpressMsg.Builder().business_type(2002).content(ByteString.of(new RoomOnlineNumMsg.Builder()
                .roomid("r1").online_num(99L).build().toByteArray())).build());
        await(() -> !onlineNums.isEmpty());
        assertEquals(Long.valueOf(99), ((RoomOnlineNumMsg) onlineNums.get(0)).online_num);

        LiveSocketServer.Client client = server.clients.get(0);
        // The test waits for the login so the logout has a session to end.
        await(() -> client.loggedIn && AuthSession.getInstance().loggedIn);
        // Destroying the only open screen is what sends the logout and closes the socket.
        screen.pause().stop().destroy();
        await(() -> server.clients.isEmpty());
        // the server took the logout before the connection ended
        assertTrue(server.requests.contains("4096/2"));
        // The logout clears the server-side login flag before the disconnect.
        assertFalse(client.loggedIn);
    }

    @Test
    public void aSignedInPlayerEntersTheRoomGreetsItAndLeavesIt() throws Exception {
        LiveSocketServer.Client client = server.clients.get(0);
        await(() -> client.loggedIn && AuthSession.getInstance().loggedIn);

        RoomEnterTracker.getInstance().begin("r1");
        // The wait covers both the server's record of the room and the greeting request.
        await(() -> "r1".equals(client.room) && server.requests.contains("4096/19"));
        RoomEnterTracker.getInstance().end();
        // end() leaves the room, and the server clears the client's room.
        await(() -> client.room == null);
    }
}

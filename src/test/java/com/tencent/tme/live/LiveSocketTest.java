package com.tencent.tme.live;

import static start.AppRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.squareup.wire.Message;
import com.tencent.protocol.tme.auth.AuthTokenReq;
import com.tencent.protocol.tme.auth.AuthTokenRsp;
import com.tencent.protocol.tme.conn.LoginReq;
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
import com.tencent.tme.live.openid.ProtoCodec;
import com.tencent.tme.live.packet.Packet;
import com.tencent.tme.live.packet.PacketBody;
import com.tencent.tme.live.protocol.BaseProtocol;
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
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okio.ByteString;

/**
 * The live socket as the first live screen opens it: TMEBaseActivity connects MinaManager to the
 * region's socket host, the stand-in server's pushes become the screens' events, a signed-in
 * player's room is entered, greeted and left, and the last screen closing ends the connection.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSocketTest {
    /** The smallest live screen: TMEBaseActivity with a plain layout. */
    public static class Screen extends TMEBaseActivity {
        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }
    }

    /** A request as the connection's own sign-in will send it, keeping the answer. */
    static class Request extends BaseProtocol implements BaseProtocol.Callback {
        final int cmd, subcmd;
        final byte[] body;
        volatile Packet answer;

        Request(int cmd, int subcmd, Message body) {
            this.cmd = cmd;
            this.subcmd = subcmd;
            this.body = body.toByteArray();
        }

        @Override
        public int getCmd() {
            return cmd;
        }

        @Override
        public int getSubCmd() {
            return subcmd;
        }

        @Override
        public PacketBody buildRequest(Object state) {
            return PacketBody.create(cmd, 0, body, null, null, null);
        }

        @Override
        public int parseResponse(Packet r, Object state) {
            answer = r;
            return 0;
        }

        @Override
        public void onSuccess(int result) {
        }

        @Override
        public void onFail(int result) {
        }
    }

    private LiveSocketServer server;
    private ActivityController<Screen> screen;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new LiveSocketServer("YOUR_SOCKET_KEY");
        File resources = new File(app.getFilesDir(), "game");
        new File(resources, "config").mkdirs();
        Files.write(new File(resources, "config/tme_config.json").toPath(), new JSONObject()
                .put("conn_7_1", server.host()).put("op_7_1", "127.0.0.1:1").put("report_7_1", "127.0.0.1:1")
                .toString().getBytes(StandardCharsets.UTF_8));
        GameConfigFileUtil.dynamicConfig = null;
        GameConfigFileUtil.defaultConfig = null;
        String game = new JSONObject().put("openid", "player-1").put("regionid", "7").put("language", 1)
                .put("token", "game-token").put("resourcePath", resources.getPath()).toString();
        assertEquals(0, Initialization.init(app, game));
        // a screen left by another test would keep the services of its own start
        ActivityStack.activityStack.clear();
        MinaManager.getInstance().unInit();
        screen = Robolectric.buildActivity(Screen.class).create();
        await(() -> server.clients.size() == 1);
    }

    @After
    public void tearDown() {
        if (!screen.get().isDestroyed()) {
            screen.pause().stop().destroy();
        }
        server.stop();
        AuthSession session = AuthSession.getInstance();
        session.loggedIn = false;
        session.sessionKey = null;
        session.openId = null;
        session.ltoken = null;
    }

    private Request send(int cmd, int subcmd, Message body) throws InterruptedException {
        Request request = new Request(cmd, subcmd, body);
        MinaManager.getInstance().send(request, null, request);
        await(() -> request.answer != null);
        return request;
    }

    @Test
    public void aPushFromTheServerReachesTheScreensEventAndTheLastScreenClosesTheConnection() throws Exception {
        List<Object> onlineNums = new CopyOnWriteArrayList<>();
        EventCallback<Object> listener = (topic, data) -> onlineNums.add(data);
        CommonUtils.subscribe("updateRoomOnlineNum", listener);
        GlobalState.roomInfo = new RoomList.RoomInfo();
        GlobalState.roomInfo.roomId = "r1";
        server.push(new ExpressMsg.Builder().business_type(2002).content(ByteString.of(new RoomOnlineNumMsg.Builder()
                .roomid("r1").online_num(99L).build().toByteArray())).build());
        await(() -> !onlineNums.isEmpty());
        assertEquals(Long.valueOf(99), ((RoomOnlineNumMsg) onlineNums.get(0)).online_num);

        screen.pause().stop().destroy();
        await(() -> server.clients.isEmpty());
    }

    @Test
    public void aSignedInPlayerEntersTheRoomGreetsItAndLeavesIt() throws Exception {
        // the socket sign-in, as the connection's own work will do it: auth, then login
        AuthTokenRsp auth = ProtoCodec.getWire().parseFrom(send(4102, 1, new AuthTokenReq.Builder()
                .game_openid("player-1").build()).answer.payload, AuthTokenRsp.class);
        AuthSession session = AuthSession.getInstance();
        session.openId = auth.tme_openid.getBytes(StandardCharsets.UTF_8);
        session.ltoken = auth.tme_ltoken.toByteArray();
        session.sessionKey = auth.auth_key.toByteArray();
        send(4096, 1, new LoginReq.Builder().tme_openid(auth.tme_openid).tme_ltoken(auth.tme_ltoken).build());
        session.loggedIn = true;
        LiveSocketServer.Client client = server.clients.get(0);
        assertTrue(client.loggedIn);

        RoomEnterTracker.getInstance().begin("r1");
        await(() -> "r1".equals(client.room) && server.requests.contains("4096/19"));
        RoomEnterTracker.getInstance().end();
        await(() -> client.room == null);
    }
}

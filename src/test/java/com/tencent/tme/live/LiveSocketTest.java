package com.tencent.tme.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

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
import com.tencent.tme.live.server.LiveSocketServer;
import com.tencent.tme.live.util3.CommonUtils;

import org.json.JSONObject;
import org.junit.After;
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
 * region's socket host, the stand-in server's pushes become the screens' events, and the last
 * screen closing ends the connection.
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

    private LiveSocketServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @Test
    public void aPushFromTheServerReachesTheScreensEventAndTheLastScreenClosesTheConnection() throws Exception {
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

        ActivityController<Screen> screen = Robolectric.buildActivity(Screen.class).create();
        await(() -> server.clients.size() == 1);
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
}

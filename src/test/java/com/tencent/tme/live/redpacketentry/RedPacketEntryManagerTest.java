/*
 * Checks the red packet entry end to end under Robolectric. mount signs in against a
 * LiveHttpServer answering getValidRedPacket and lays out a page and a list slot. A
 * RedPacketEntryManager then requests the packet and mounts its entry view into that slot through
 * EntryMountCallback. Each test taps the entry and works the RedPacketDialog it opens. One grabs
 * the single sub packet and checks the grabbed state; the other checks which of six sub packets is
 * selected first and that a tab tap changes it. Timestamps come from the current time, so the
 * packets are live during the run.
 */
package com.tencent.tme.live.redpacketentry;

import com.tencent.tme.live.LiveTestSetup;
import static start.AppRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.tme.biz.common.Initialization;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.bean.RoomList;
import com.tencent.tme.live.chat2.GameConfigFileUtil;
import com.tencent.tme.live.hello.AppConfig;
import com.tencent.tme.live.http.HttpManager;
import com.tencent.tme.live.server.LiveHttpServer;
import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tmes.live.redpacket.PackageViewHost;
import com.tencent.tmes.live.redpacket.PacketEntryView;
import com.tencent.tmes.live.redpacket.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The red packet as the live room runs it: entering a room asks the stand-in for the valid packet,
 * the manager mounts its entry, the entry opens the packet dialog and its grab button grabs.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketEntryManagerTest {
    /**
     * Set by mount, so tearDown stops whichever server the test built.
     */
    private LiveHttpServer server;

    @After
    public void tearDown() {
        LiveTestSetup.stop(server);
    }

    @Test
    public void theEntryIsMountedAndItsDialogGrabsThePacket() throws Exception {
        // Seconds since the epoch, the unit the start and end timestamps are written in here.
        long now = System.currentTimeMillis() / 1000;
        // One sub packet, id 1 with status 1, open from 10 s ago to 600 s ahead; the grab answer
        // turns it to status 3, the value the test later waits for.
        JSONObject data = new JSONObject()
                .put("getValidRedPacket", new JSONObject("{\"result\":0,\"packet_id\":7,\"entry_pic\":\"packet.png\","
                        + "\"title\":\"Finals packet\",\"timer\":60,\"sub_packet_group\":[{\"id\":1,\"gift_wording\":\"Gold\","
                        + "\"type\":1,\"num\":10,\"status\":1,\"start_timestamp\":" + (now - 10) + ",\"end_timestamp\":" + (now + 600) + "}]}"))
                .put("grabRedPacket", new JSONObject("{\"result\":0,\"sub_packet_group\":[{\"id\":1,\"status\":3}]}"));
        RedPacketEntryManager manager = mount(data);
        PacketEntryView entry = manager.entryView;
        // packet_id 7 from the answer becomes the entry's packet list id.
        assertEquals(7, entry.packetList.id);

        // The tap opens the dialog at once, so isShowing is checked without waiting.
        entry.performClick();
        RedPacketDialog dialog = entry.dialog;
        assertTrue(dialog.isShowing());
        // With one sub packet, the page at the selected index is the one holding it.
        PackageViewHost host = (PackageViewHost) dialog.getViewHost(dialog.selectedIndex);
        assertEquals("Finals packet", host.timerPacketView.titleView.getText().toString());
        assertEquals(View.VISIBLE, host.timerPacketView.grabButton.getVisibility());

        // The grab goes to the server with packet_id 7 and sub_packet_id 1. Only after status 3
        // arrives does the test check the grabbed icon and the item, which is INVISIBLE rather
        // than GONE.
        host.timerPacketView.grabButton.performClick();
        await(() -> host.state.status == 3);
        assertTrue(server.requests.stream().anyMatch(r -> r[0].equals("grabRedPacket")
                && r[1].contains("\"packet_id\":7") && r[1].contains("\"sub_packet_id\":1")));
        assertEquals(View.VISIBLE, host.findViewById(R.id.ic_grabbed_packet).getVisibility());
        assertEquals(View.INVISIBLE, host.timerPacketView.itemView.getVisibility());
        // Ends by resetting the entry, since tearDown only stops the server.
        entry.reset();
    }

    /**
     * Six sub packets where only the last has status 1 and the rest status 2: the dialog opens on
     * index 5, and tapping the sub0 tab moves the selection to 0.
     */
    @Test
    public void withTheSixthPacketCurrentTappingTheFirstEntrySelectsIt() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        StringBuilder packets = new StringBuilder();
        // Writes the six entries by hand: the comma goes before each but the first, and i < 6
        // gives status 2 to ids 1 to 5 and status 1 to id 6.
        for (int i = 1; i <= 6; i++) {
            packets.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"gift_wording\":\"Gold\",\"type\":1,\"num\":10,\"status\":")
                    .append(i < 6 ? 2 : 1).append(",\"start_timestamp\":").append(now - 10).append(",\"end_timestamp\":").append(now + 600).append('}');
        }
        RedPacketEntryManager manager = mount(new JSONObject().put("getValidRedPacket", new JSONObject("{\"result\":0,"
                + "\"packet_id\":8,\"entry_pic\":\"packet.png\",\"title\":\"Six packets\",\"timer\":60,\"sub_packet_group\":[" + packets + "]}")));
        PacketEntryView entry = manager.entryView;
        entry.performClick();
        RedPacketDialog dialog = entry.dialog;
        // Zero-based, so 5 is the sixth packet, the only one with status 1.
        assertEquals(5, dialog.selectedIndex);

        dialog.findViewById(R.id.sub0).performClick();
        assertEquals(0, dialog.selectedIndex);
        entry.reset();
    }

    /** Signs in with the stand-in answering data, enters room r1 and mounts the packet's entry. */
    private RedPacketEntryManager mount(JSONObject data) throws Exception {
        // Same sign-in as the quiz test's setUp, without waiting on the tracking switch: init must
        // return 0 and the stoken must start with "stoken-".
        server = new LiveHttpServer("aov", "YOUR_HTTP_KEY", data);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File resources = LiveTestSetup.pointAt(server, activity);
        assertEquals(0, Initialization.init(activity.getApplication(), new JSONObject().put("openid", "player-1")
                .put("regionid", "7").put("language", 1).put("token", "game-token")
                .put("resourcePath", resources.getPath()).toString()));
        HttpManager.instance = new HttpManager();
        HttpManager.instance.start();
        await(() -> AppConfig.stoken.startsWith("stoken-"));
        // GlobalState is static; room r1 is set before the packet is requested.
        GlobalState.roomInfo = new RoomList.RoomInfo();
        GlobalState.roomInfo.roomId = "r1";

        // the page's root sits in a frame, and the page puts a mounted entry in its list slot
        FrameLayout screen = new FrameLayout(activity);
        // The page goes to the manager, and the slot is a separate sibling where the listener puts
        // the entry.
        FrameLayout page = new FrameLayout(activity);
        LinearLayout slot = new LinearLayout(activity);
        screen.addView(page);
        screen.addView(slot);
        activity.setContentView(screen);
        RedPacketEntryManager manager = new RedPacketEntryManager(page);
        // Keeps the slot in step with the manager: the entry is added on mount and removed on
        // detach, while shown and hidden need nothing here.
        RedPacketEntryManager.EntryStateListener listener = new RedPacketEntryManager.EntryStateListener() {
            public void onMounted(View entryView) {
                slot.addView(entryView);
            }

            public void onShown() {
            }

            public void onHidden() {
            }

            public void onDetached(View entryView) {
                slot.removeView(entryView);
            }

            // Showing is allowed only while the entry sits in the slot, so an entry removed by
            // onDetached cannot be shown.
            public boolean canShow(View entryView) {
                return slot.indexOfChild(entryView) != -1;
            }
        };
        // Requests the valid packet through the layout helper; EntryMountCallback ties the answer
        // to the manager and this listener, and mount returns only once isMounted is true.
        manager.entryLayoutHelper.requestValidRedPacket(new EntryMountCallback(manager, listener));
        await(manager::isMounted);
        return manager;
    }
}

/*
 * Checks the treasure box entry under Robolectric. After signing in against a LiveHttpServer
 * answering getTreasureBox and recvTreasureBox, it adds a RewardEnterView to a frame and waits for
 * the boxes to load. It then shows the entry, opens its dialog and claims the first box. Along the
 * way it checks the entry's label and red dot, the dialog's box rows and toast, and the
 * recvTreasureBox request body.
 */
package com.tencent.tme.live.reward;

import com.tencent.tme.live.LiveTestSetup;
import static start.AppRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.tme.biz.common.Initialization;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.chat2.GameConfigFileUtil;
import com.tencent.tme.live.hello.AppConfig;
import com.tencent.tme.live.http.HttpManager;
import com.tencent.tme.live.server.LiveHttpServer;
import com.tencent.tme.live.util3.CommonUtils;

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
 * The treasure box as the live room mounts it: the entry loads the boxes from the stand-in, shows
 * a claimable one, and its dialog claims it.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardEnterViewTest {
    /**
     * Box b1 has active_interval 0 and recv_state 0, so it can be claimed at once and drives the
     * "Claim" label and the red dot. Box b2 waits 600 and keeps the entry up after b1 is claimed.
     * The claim answers result 0 for b1.
     */
    private static final String DATA = "{\"getTreasureBox\":{\"display_bg\":\"\",\"box_list\":["
            + "{\"boxid\":\"b1\",\"gift_name\":\"Gold\",\"gift_tip\":\"100 gold\",\"active_interval\":0,\"recv_state\":0},"
            + "{\"boxid\":\"b2\",\"gift_name\":\"Gems\",\"gift_tip\":\"5 gems\",\"active_interval\":600,\"recv_state\":0}]},"
            + "\"recvTreasureBox\":{\"result\":0,\"data\":{\"boxid\":\"b1\"}}}";

    private LiveHttpServer server;

    @After
    public void tearDown() {
        LiveTestSetup.stop(server);
    }

    @Test
    public void theEntryShowsAClaimableBoxAndTheDialogClaimsIt() throws Exception {
        server = new LiveHttpServer("aov", "YOUR_HTTP_KEY", new JSONObject(DATA));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File resources = LiveTestSetup.pointAt(server, activity);
        assertEquals(0, Initialization.init(activity.getApplication(), new JSONObject().put("openid", "player-1")
                .put("regionid", "7").put("language", 1).put("token", "game-token")
                .put("resourcePath", resources.getPath()).toString()));
        HttpManager.instance = new HttpManager();
        HttpManager.instance.start();
        await(() -> AppConfig.stoken.startsWith("stoken-"));

        FrameLayout slot = new FrameLayout(activity);
        activity.setContentView(slot);
        RewardEnterView entry = new RewardEnterView(activity);
        slot.addView(entry);
        // The boxes load after the view is attached, so show is called only once boxState is set.
        await(() -> entry.boxState != null);
        entry.show();
        assertEquals(View.VISIBLE, entry.getVisibility());
        assertEquals("Claim", entry.enterText.getText().toString());
        assertEquals(View.VISIBLE, entry.redDot.getVisibility());

        // The dialog opens on the tap itself and holds one row per box, two here.
        entry.enterIcon.performClick();
        assertTrue(entry.rewardDialog.isShowing());
        View firstBox = entry.rewardDialog.boxLayout.getChildAt(0);
        TextView state = firstBox.findViewById(R.id.text_box_content);
        assertEquals("Claim now", state.getText().toString());
        assertEquals(2, entry.rewardDialog.boxLayout.getChildCount());

        // Tapping the box icon sends recvTreasureBox with boxid b1, and the row reads "Claimed"
        // once the answer is in.
        firstBox.findViewById(R.id.img_box_icon).performClick();
        await(() -> "Claimed".equals(state.getText().toString()));
        assertTrue(server.requests.stream().anyMatch(r -> r[0].equals("recvTreasureBox") && r[1].contains("\"boxid\":\"b1\"")));
        assertEquals(View.VISIBLE, entry.rewardDialog.toastView.getVisibility());
        // the second box is still ahead, so the entry stays
        assertEquals(View.VISIBLE, entry.getVisibility());
        // Releases the entry before the test ends, since tearDown only stops the server.
        entry.release();
    }
}

package com.tencent.tme.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.tme.biz.api.APIConstants;
import com.tencent.tme.biz.api.HostAPIWrapper;
import com.tencent.tme.biz.api.SDKAPIImplement;
import com.tencent.tme.live.app.ActivityStack;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.app.NotifyDispatcher;
import com.tencent.tme.live.chat2.ClickThrottle;
import com.tencent.tme.live.chat2.GameConfigFileUtil;
import com.tencent.tme.live.hello.AppConfig;
import com.tencent.tme.live.http.HttpManager;
import com.tencent.tme.live.server.LiveHttpServer;
import com.tencent.tme.live.util3.CommonUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** The live module's tests start as a new process would, with region 7, language 1 on the stand-in. */
public final class LiveTestSetup {

    /**
     * Clears what an earlier test left in the module's statics and points the region's hosts at the
     * server through the game's own config file; returns the game's resource folder.
     */
    public static File pointAt(LiveHttpServer server, Context context) throws Exception {
        return pointAt(server, "127.0.0.1:1", context);
    }

    /** The same, with the region's socket host at conn ("host:port"). */
    public static File pointAt(LiveHttpServer server, String conn, Context context) throws Exception {
        // The module keeps these in statics, which survive between tests in one run; each is
        // cleared so the new config and prefs are read again.
        GameConfigFileUtil.dynamicConfig = null;
        GameConfigFileUtil.defaultConfig = null;
        CommonUtils.ticketPrefs = null;
        CommonUtils.livePrefs = null;
        GlobalState.gameBean = null;
        GlobalState.popTvConfig = null;
        // its thread's flush loop ended with the earlier test's loopers
        NotifyDispatcher.instance = null;
        // Cleared so the first sign-in of this test is not treated as coming just after the
        // previous one.
        HttpManager.lastAuthTime = 0;
        // the control bar drops a click within 500 ms of an earlier test's
        ClickThrottle.lastClickTime = 0;
        // Starts unsigned, so "" for stoken means no sign-in has succeeded.
        AppConfig.stoken = "";
        File resources = new File(context.getFilesDir(), "game");
        new File(resources, "config").mkdirs();
        // Keys are "<host kind>_<region>_<language>", here region 7 and language 1, as the game
        // JSON sends them.
        Files.write(new File(resources, "config/tme_config.json").toPath(), new JSONObject()
                .put("conn_7_1", conn).put("op_7_1", server.host()).put("report_7_1", server.host())
                .toString().getBytes(StandardCharsets.UTF_8));
        return resources;
    }

    /** Ends the HTTP manager a test signed in with, and stops the server. */
    public static void stop(LiveHttpServer server) {
        if (HttpManager.instance != null) {
            HttpManager.instance.release();
            HttpManager.instance = null;
        }
        server.stop();
    }

    /** How many requests the server has received for the API keyword. */
    public static int requests(LiveHttpServer server, String keyword) {
        int count = 0;
        // Copies the list first because the server's thread may add requests while they are being
        // counted.
        for (String[] request : new ArrayList<>(server.requests)) {
            count += request[0].equals(keyword) ? 1 : 0;
        }
        return count;
    }

    /**
     * A new game session as the engine starts it: the SDK process's singleton and screens gone,
     * the game activity running, the SDK's service bound and initOrUpdate answered 0 for player
     * "Ann" (region 7 on the server); returns the host API the engine calls.
     */
    public static HostAPIWrapper initOrUpdate(LiveHttpServer server) throws Exception {
        return initOrUpdate(server, "127.0.0.1:1");
    }

    /** The same, with the region's socket host at conn ("host:port"). */
    public static HostAPIWrapper initOrUpdate(LiveHttpServer server, String conn) throws Exception {
        // Clears the SDK's private singleton by reflection, so this session builds a new one like
        // a fresh process would.
        Field instance = SDKAPIImplement.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        ActivityStack.activityStack.clear();
        // Robolectric decodes no media: the streams the player opens play as 10 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        File resources = pointAt(server, conn, app);
        // The game activity must be running before the services are bound and the command is sent.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        start.AppRun.bindServices();
        // Only messages sent to the engine after this point are left for tests to read.
        UnityPlayer.sentMessages.clear();
        HostAPIWrapper host = new HostAPIWrapper();
        String game = new JSONObject().put("gameCallObjName", "LiveTV").put("gameCallObjMethod", "OnLive")
                .put("openid", "player-1").put("regionid", "7").put("language", 1).put("token", "game-token")
                .put("nikeName", "Ann").put("resourcePath", resources.getPath()).toString();
        assertEquals(0, host.sendCommand(APIConstants.INIT_OR_UPDATE, game));
        // Runs the work init posted to the main thread before the host is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** From now on each stream the player opens renders its first frame at once (and plays as 10 s). */
    public static void rendersAtOnce() {
        // The first frame is reported 10 ms into each stream, so the player reaches its playing
        // state.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(10000, 0);
            media.scheduleInfoAtOffset(10, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return media;
        });
    }

    /** Starts the screen that the last command opened, as Android does. */
    public static <T extends Activity> ActivityController<T> started(Class<T> type) {
        // Takes the intent off the queue, so each call sees the next screen started, and checks it
        // is the expected type.
        Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The device's network: a ConnectivityManager type, or -1 for none; the change is broadcast as Android does. */
    public static void network(int type) {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // A negative type clears the active network, which reads as no connection.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the receivers for the broadcast before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view on screen that shows the text, if any. */
    public static View withText(View root, String text) {
        // Depth first, the first visible TextView whose whole text matches; hidden views are
        // skipped even when their text matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The first view of the type, depth first, with root itself checked first; null if there is
     * none.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

package start;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README): runs the app from its launcher activity, or an entry, and prints
 * each screen. Options (system properties):
 *   -Darchive=FILE   a 7z archive put at <nativeLibraryDir>/libResources.so before the start
 *   -Dentry=NAME     an activity class to start after the launcher, or pkg.Class.method to call
 *                    as the game engine does, on the main thread, with the game activity running
 *   -Dargs=A|B|C     the method's arguments (strings and numbers), separated by |; several
 *                    calls separated by ; (pkg.Class.method may list one method per call)
 *   -Dwait=MS        how long the app runs after the call (default 3000)
 *   -Dlog=true       print the app's log
 *   -Dlive=FILE      start the live service's stand-ins (stubs/.../server/LiveHttpServer with the
 *                    answers in FILE (API keyword -> data), and LiveSocketServer) and point the region -Dlive.region
 *                    (regionid_language, default 1_1) at them through a game config folder, whose
 *                    path replaces ${live} in -Dargs (the game JSON's resourcePath)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private int screens = 0;
    private com.tencent.tme.live.server.LiveHttpServer liveServer;
    private com.tencent.tme.live.server.LiveSocketServer liveSocket;

    @Test
    public void run() throws Exception {
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
        }
        String archive = System.getProperty("archive", "");
        String entry = System.getProperty("entry", "");
        String args = System.getProperty("args", "");
        String live = System.getProperty("live", "");
        long wait = Long.getLong("wait", 3000);

        // Robolectric decodes no media: every source a player opens plays as 10 s of video
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(10000, 100);
            media.scheduleInfoAtOffset(10, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return media;
        });
        AppRun run = new AppRun();
        if (!archive.isEmpty()) {
            AppRun.placeArchive(new File(archive));
        } else {
            AppRun.nativeLibraryDir();
        }
        if (!live.isEmpty()) {
            args = args.replace("${live}", startLiveService(live));
        }
        Activity top = run.launch(60_000);
        show(top);

        if (!entry.isEmpty()) {
            Class<?> type = null;
            try {
                type = Class.forName(entry);
            } catch (ClassNotFoundException e) {
                // not a class: a method
            }
            if (type != null && Activity.class.isAssignableFrom(type)) {
                top = run.start(type.asSubclass(Activity.class), new android.content.Intent(AppRun.app(), type));
            } else {
                // calls one after another: -Dargs groups separated by ';', the last entry repeats
                AppRun.bindServices();
                String[] entries = entry.split(";");
                String[] calls = args.split(";", -1);
                for (int i = 0; i < calls.length; i++) {
                    String method = entries[Math.min(i, entries.length - 1)];
                    String[] values = calls[i].isEmpty() ? new String[0] : calls[i].split("\\|", -1);
                    System.out.println("== call " + method + "(" + String.join(", ", values) + ")");
                    Object result = AppRun.call(method, values, top);
                    System.out.println("== returned: " + result);
                    if (i < calls.length - 1) {
                        AppRun.runFor(wait);
                        for (Activity next; (next = run.followStarted()) != null; AppRun.runFor(wait)) {
                            top = next;
                        }
                    }
                }
            }
            AppRun.runFor(wait);
            Activity next;
            while ((next = run.followStarted()) != null) {
                top = next;
                AppRun.runFor(wait);
            }
            show(top);
        }
        List<String[]> sent;
        synchronized (UnityPlayer.sentMessages) {
            sent = new ArrayList<>(UnityPlayer.sentMessages);
        }
        System.out.println("== sent to the engine (UnityPlayer.UnitySendMessage): " + sent.size());
        for (String[] m : sent) {
            System.out.println("  " + m[0] + "." + m[1] + "(" + m[2] + ")");
        }
        List<String> results = new ArrayList<>(com.fenvitix.tools.IT.callbacks);
        System.out.println("== SDK plug-in results (IT.onPluginRetCallback: observer seqId result): " + results.size());
        for (String r : results) {
            System.out.println("  " + r);
        }
        if (liveServer != null) {
            System.out.println("== live service calls: " + liveServer.requests.size());
            for (String[] request : new ArrayList<>(liveServer.requests)) {
                System.out.println("  " + request[0] + " " + request[1]);
            }
            liveServer.stop();
            System.out.println("== live socket requests: " + liveSocket.requests);
            liveSocket.stop();
        }
    }

    /** Starts the stand-in and writes the game config folder that points the region at it. */
    private String startLiveService(String dataFile) throws Exception {
        File folder = new File(AppRun.app().getFilesDir(), "live");
        // ${live} in the answers (an image's file:// address) is that folder too
        String data = new String(java.nio.file.Files.readAllBytes(new File(dataFile).toPath()), "UTF-8").replace("${live}", folder.getPath());
        com.tencent.tme.live.server.LiveHttpServer server = liveServer =
                new com.tencent.tme.live.server.LiveHttpServer("aov", "YOUR_HTTP_KEY", new org.json.JSONObject(data));
        String region = System.getProperty("live.region", "1_1");
        new File(folder, "config").mkdirs();
        java.nio.file.Files.write(new File(folder, "config/tme_config.json").toPath(), new org.json.JSONObject()
                .put("conn_" + region, (liveSocket = new com.tencent.tme.live.server.LiveSocketServer("YOUR_SOCKET_KEY")).host()).put("op_" + region, server.host())
                .put("report_" + region, server.host()).toString().getBytes("UTF-8"));
        System.out.println("== live service stand-in at " + server.host() + " for region " + region + ", config in " + folder);
        return folder.getPath();
    }

    private void show(Activity activity) throws Exception {
        String name = (++screens) + "-" + activity.getClass().getSimpleName();
        System.out.println("== screen " + name + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.print(AppRun.dump(activity.getWindow().getDecorView()));
        System.out.println("   png: " + AppRun.png(activity.getWindow().getDecorView(), "screen-" + name));
        Dialog dialog = AppRun.shownDialog();
        if (dialog != null) {
            System.out.println("== dialog over " + name);
            System.out.print(AppRun.dump(dialog.getWindow().getDecorView()));
            System.out.println("   png: " + AppRun.png(dialog.getWindow().getDecorView(), "screen-" + name + "-dialog"));
        }
    }
}

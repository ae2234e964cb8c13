package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README): runs the app from its launcher activity, or an entry, and prints
 * each screen. Options (system properties):
 *   -Darchive=FILE   a 7z archive put at <nativeLibraryDir>/libResources.so before the start
 *   -Dentry=NAME     an activity class to start after the launcher, or pkg.Class.method to call
 *                    as the game engine does, on the main thread, with the game activity running
 *                    (a Context parameter gets the activity, an interface parameter the engine's proxy)
 *   -Dargs=A|B|C     the method's arguments (strings, numbers, comma lists for arrays, a
 *                    Throwable's message), separated by |; several calls separated by ;
 *                    (pkg.Class.method may list one method per call); \| and \; stand for | and ;
 *                    ${key} and ${N} for a value an earlier call returned; an empty field where
 *                    no method of that name takes no argument is one empty string
 *   -Dpush=JSON      a push delivered to the app's messaging service, the JSON's entries as its data
 *   -Dactions=A;B    the user's actions on the screen in front, in order (see User)
 *   -Dwait=MS        how long the app runs after the call (default 3000)
 *   -Dlog=true       print the app's log
 *   -Dpermission=grant|deny, -Dcapture=allow|deny, -Dstorage=FREE_MB/TOTAL_MB, -Dstore.modules=a,b:
 *                    the device's part (see Device)
 *   -Dlive=FILE      start the live service's stand-ins (stubs/.../server/LiveHttpServer with the
 *                    answers in FILE (API keyword -> data), and LiveSocketServer) and point the region -Dlive.region
 *                    (regionid_language, default 1_1) at them through a game config folder, whose
 *                    path replaces ${live} in -Dargs (the game JSON's resourcePath); FILE's "socket"
 *                    entry goes to LiveSocketServer.answer
 *   -Dupload.server, -Dvideo.upload.url, -Dapps, -Dpicker: the uploads' servers and the device's
 *                    apps and album picker (see ShareRun)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// a phone's screen, 720 x 1280 px; a UDP socket's descriptor as the test of SocketFactory gets it
// the phone's media framework: its encoders, MP4 muxer and reader, frame decoder (see DeviceMedia)
// and its connectivity service (see Device)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {com.tencent.lysine.aovnet.SocketFactoryTest.ShadowSocketDescriptor.class,
        DeviceMedia.Encoder.class, DeviceMedia.Muxer.class, DeviceMedia.Extractor.class, DeviceMedia.FrameDecoder.class, Device.Connectivity.class})
public class Start {

    private final AppRun run = new AppRun();
    // Counts printed screens; it numbers the PNGs and tells whether an action printed anything.
    private int screens = 0;
    private String shownViews = "";
    private String shownTexts = "";
    private android.widget.Toast lastToast;
    private com.tencent.tme.live.server.LiveHttpServer liveServer;
    private com.tencent.tme.live.server.LiveSocketServer liveSocket;

    @Test
    public void run() throws Exception {
        // Boolean.getBoolean is true only for the property text "true".
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
        }
        String archive = System.getProperty("archive", "");
        String entry = System.getProperty("entry", "");
        String args = System.getProperty("args", "");
        String live = System.getProperty("live", "");
        String push = System.getProperty("push", "");
        String actions = System.getProperty("actions", "");
        long wait = Long.getLong("wait", 3000);

        // Robolectric decodes no media: every source a player opens plays as 10 s of video, a live
        // stream (rtmp://) for an hour
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String address = org.robolectric.util.ReflectionHelpers.getField(source, "dataSource");
            // Durations are in ms: 3_600_000 is an hour, 10_000 is 10 s; each source prepares in
            // 100 ms.
            ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(address.startsWith("rtmp://") ? 3_600_000 : 10000, 100);
            // Rendering start is reported 10 ms into playback.
            media.scheduleInfoAtOffset(10, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return media;
        });
        // animations run frame by frame as the run's clock moves, not to their end at once
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        if (!archive.isEmpty()) {
            AppRun.placeArchive(new File(archive));
        } else {
            AppRun.nativeLibraryDir();
        }
        if (!live.isEmpty()) {
            // Replaced before args are split, so every call's ${live} gets the config folder.
            args = args.replace("${live}", startLiveService(live));
        }
        // the phone's launcher takes the plain badge broadcast
        android.content.pm.ResolveInfo launcher = new android.content.pm.ResolveInfo();
        launcher.activityInfo = new android.content.pm.ActivityInfo();
        launcher.activityInfo.packageName = launcher.resolvePackageName = "com.android.launcher3";
        launcher.activityInfo.name = "com.android.launcher3.BadgeReceiver";
        shadowOf(AppRun.app().getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
        Device.setUp();
        // The encoder draws whatever activity is in front at each tick.
        DeviceMedia.front = run::top;
        // the phone's calendar, as the test of CalendarReminderUtil has it
        Robolectric.setupContentProvider(com.tencent.ngame.utility.CalendarReminderUtilTest.CalendarProvider.class, "com.android.calendar");
        AppRun.watcher = () -> {
            // a screen that finished stays until the screen the app started meanwhile is up, as on a phone
            if (shadowOf(AppRun.app()).peekNextStartedActivity() == null) {
                run.settle();
                show(0);
            }
        };
        // Before launch, so the extra apps and upload URLs exist when the app starts.
        ShareRun.setUp();
        run.launch(60_000);
        show(1);

        if (!entry.isEmpty()) {
            Class<?> type = null;
            try {
                // A name that is no class, or a class that is no Activity, is called as a method.
                type = Class.forName(entry);
            } catch (ClassNotFoundException e) {
                // not a class: a method
            }
            if (type != null && Activity.class.isAssignableFrom(type)) {
                run.start(type.asSubclass(Activity.class), new android.content.Intent(AppRun.app(), type));
            } else {
                // calls one after another: -Dargs groups separated by ';', the last entry repeats
                AppRun.bindServices();
                // Entries split on every ';', args only on unescaped ones. The number of calls
                // comes from args: entry "a.B.x;a.B.y" with args "1;2;3" calls x(1), y(2), y(3).
                // Empty args make one call with no arguments.
                String[] entries = entry.split(";");
                String[] calls = split(args, ';');
                StringBuilder returned = new StringBuilder();
                List<String> results = new ArrayList<>();
                for (int i = 0; i < calls.length; i++) {
                    String method = entries[Math.min(i, entries.length - 1)];
                    String[] values = calls[i].isEmpty() ? new String[0] : split(calls[i], '|');
                    for (int v = 0; v < values.length; v++) {
                        // Unescaped only after splitting, so \| and \; survive as plain
                        // characters.
                        values[v] = values[v].replaceAll("\\\\([|;])", "$1");
                        // ${key}: the value under "key" in what an earlier call returned (a video's md5...);
                        // ${N}: what the N-th call returned (a socket's descriptor...)
                        java.util.regex.Matcher key = java.util.regex.Pattern.compile("^\\$\\{(\\w+)\\}$").matcher(values[v]);
                        // returned has the newest result first, so ${md5} takes the latest call's
                        // "md5":"..." value (quoted or bare, up to a quote, comma or brace).
                        java.util.regex.Matcher found = key.matches() ? java.util.regex.Pattern.compile("\"" + key.group(1) + "\":\"?([^\",}]*)").matcher(returned) : null;
                        values[v] = found != null && found.find() ? found.group(1) : values[v];
                        // ${N} counts calls from 1 and overrides any JSON match; a call that threw
                        // counts as "".
                        if (key.matches() && key.group(1).matches("\\d+") && Integer.parseInt(key.group(1)) <= results.size()) {
                            values[v] = results.get(Integer.parseInt(key.group(1)) - 1);
                        }
                    }
                    System.out.println("== call " + method + "(" + String.join(", ", values) + ")");
                    try {
                        String result = AppRun.text(AppRun.call(method, values, run.top()));
                        System.out.println("== returned: " + result);
                        returned.insert(0, result + "\n");
                        results.add(result);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        System.out.print("== threw: ");
                        // Only the called method's own exception is caught; any other failure ends
                        // the run.
                        e.getCause().printStackTrace(System.out);
                        results.add("");
                    }
                    // what the call posted (a connectivity callback's news...) reaches the app before the next call
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                    // The wait after the last call is the follow below, shared with an activity
                    // entry.
                    if (i < calls.length - 1) {
                        follow(wait);
                    }
                }
            }
            follow(wait);
            show(1);
        }
        if (!push.isEmpty()) {
            push(new org.json.JSONObject(push));
            follow(wait);
            show(1);
        }
        for (String action : actions.isEmpty() ? new String[0] : split(actions, ';')) {
            // Unescaped after splitting, as for args.
            action = action.replaceAll("\\\\([|;])", "$1");
            System.out.println("== action " + action);
            int before = screens;
            try {
                User.act(action, run.top());
            } catch (RuntimeException e) {
                System.out.println("== action failed: " + e);
            }
            follow(1000);
            // An action that printed no screen of its own prints one anyway; otherwise only a
            // change of views or texts prints.
            show(screens == before ? 2 : 1);
        }
        List<String[]> sent;
        // Copied under the list's own lock, as print does for the other records.
        synchronized (UnityPlayer.sentMessages) {
            sent = new ArrayList<>(UnityPlayer.sentMessages);
        }
        System.out.println("== sent to the engine (UnityPlayer.UnitySendMessage): " + sent.size());
        for (String[] m : sent) {
            System.out.println("  " + m[0] + "." + m[1] + "(" + m[2] + ")");
        }
        print("SDK plug-in results (IT.onPluginRetCallback: observer seqId result)", com.fenvitix.tools.IT.callbacks);
        print("GCloud lifecycle calls (GCloudAppLifecycle)", com.mivinex.gcloud.plugin.GCloudAppLifecycle.Instance.calls);
        print("SDK core calls (INTLSDK)", com.fenvitix.api.INTLSDK.calls);
        print("crash reports (CrashReport.postException: category, name, message, stack, extra)", com.uqm.crashsight.crashreport.CrashReport.reports);
        if (liveServer != null) {
            System.out.println("== live service calls: " + liveServer.requests.size());
            for (String[] request : new ArrayList<>(liveServer.requests)) {
                System.out.println("  " + request[0] + " " + request[1]);
            }
            liveServer.stop();
            System.out.println("== live socket requests: " + liveSocket.requests);
            liveSocket.stop();
        }
        ShareRun.report();
        // Cleared so nothing prints screens after the run.
        AppRun.watcher = null;
    }

    /** Lets the app run for the given time, and again after each activity it started. */
    private void follow(long wait) throws Exception {
        AppRun.runFor(wait);
        while (run.followStarted()) {
            AppRun.runFor(wait);
        }
    }

    /** Splits on each separator that has no backslash before it. */
    private static String[] split(String text, char separator) {
        // Escapes the separator for the regex and keeps trailing empty fields: "a\;b;c;" gives
        // "a\;b", "c" and "".
        return text.split("(?<!\\\\)\\" + separator, -1);
    }

    private static void print(String title, List<?> records) {
        List<Object> copy;
        synchronized (records) {
            copy = new ArrayList<>(records);
        }
        System.out.println("== " + title + ": " + copy.size());
        for (Object record : copy) {
            System.out.println("  " + AppRun.text(record));
        }
    }

    /**
     * Delivers a push as the push service does: it starts the app's messaging service with the
     * data as the intent's extras; prints the broadcasts (a launcher's badge) and the notifications.
     */
    private void push(org.json.JSONObject data) throws Exception {
        // The package limits resolution to the app's own service; each value becomes its text.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(AppRun.app().getPackageName());
        for (java.util.Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            intent.putExtra(key, data.get(key).toString());
        }
        String service = AppRun.app().getPackageManager().resolveService(intent, 0).serviceInfo.name;
        System.out.println("== push to " + service + " " + AppRun.text(intent.getExtras()));
        // Counted first, so only broadcasts sent during this push are printed.
        int broadcasts = shadowOf(AppRun.app()).getBroadcastIntents().size();
        // Flags 0, start id 1; the service is destroyed right after.
        Robolectric.buildService(Class.forName(service).asSubclass(android.app.Service.class), intent).create().startCommand(0, 1).destroy();
        List<Intent> sent = shadowOf(AppRun.app()).getBroadcastIntents();
        for (Intent broadcast : sent.subList(broadcasts, sent.size())) {
            System.out.println("== broadcast " + broadcast + " " + AppRun.text(broadcast.getExtras()));
        }
        NotificationManager manager = AppRun.app().getSystemService(NotificationManager.class);
        // Lists every notification posted so far, not only this push's.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            System.out.println("== notification \"" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + "\": \"" + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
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
        // Creates the live folder as well.
        new File(folder, "config").mkdirs();
        // the game's images: the placeholders of stubs/live-resources
        java.nio.file.Path images = new File("stubs/live-resources").toPath();
        // The walk starts with the root itself, whose copy is the existing folder and is skipped.
        // Parents come before children, so directories exist before their files are copied.
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(images)) {
            for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files::iterator) {
                java.nio.file.Path copy = folder.toPath().resolve(images.relativize(file).toString());
                if (!java.nio.file.Files.isDirectory(copy)) {
                    java.nio.file.Files.copy(file, copy);
                }
            }
        }
        java.nio.file.Files.write(new File(folder, "config/tme_config.json").toPath(), new org.json.JSONObject()
                .put("conn_" + region, (liveSocket = new com.tencent.tme.live.server.LiveSocketServer("YOUR_SOCKET_KEY")).host()).put("op_" + region, server.host())
                .put("report_" + region, server.host()).toString().getBytes("UTF-8"));
        // the socket stand-in's entry: auth refusal, hello interval, pushes after a login
        org.json.JSONObject socket = new org.json.JSONObject(data).optJSONObject("socket");
        if (socket != null) {
            liveSocket.answer(socket);
        }
        System.out.println("== live service stand-in at " + server.host() + " for region " + region + ", config in " + folder);
        return folder.getPath();
    }

    /**
     * Prints the screen in front (the activity's window, then each dialog or pop-up over it) with a
     * PNG of each window. when: 0 if its views differ from the last print, 1 if its views or texts
     * do, 2 always. A new toast is printed once.
     */
    private void show(int when) {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // Compared by identity, so each toast prints once.
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            System.out.println("== toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        Activity activity = run.top();
        if (activity == null) {
            return;
        }
        List<View> windows = AppRun.windows(activity);
        StringBuilder texts = new StringBuilder(activity.toString());
        StringBuilder views = new StringBuilder(activity.toString());
        for (View window : windows) {
            texts.append(AppRun.dump(window));
            views.append(AppRun.dump(window, false));
        }
        // when 0 ignores text changes, 1 needs views or texts to differ, 2 always prints.
        if (when < 2 && views.toString().equals(shownViews) && (when == 0 || texts.toString().equals(shownTexts))) {
            return;
        }
        shownViews = views.toString();
        shownTexts = texts.toString();
        // Screen 3 of MainActivity is "3-MainActivity"; the windows over it add "-1", "-2".
        String name = (++screens) + "-" + activity.getClass().getSimpleName();
        System.out.println("== screen " + name + (activity.isFinishing() ? " (finishing)" : ""));
        for (int i = 0; i < windows.size(); i++) {
            String window = i == 0 ? name : name + "-" + i;
            if (i > 0) {
                System.out.println("== over it: " + windows.get(i).getClass().getSimpleName() + " " + window);
            }
            System.out.print(AppRun.dump(windows.get(i)));
            try {
                System.out.println("   png: " + AppRun.png(windows.get(i), "screen-" + window));
            } catch (Exception e) {
                // A failed PNG is printed and the other windows still print.
                System.out.println("   png failed: " + e);
            }
        }
    }
}

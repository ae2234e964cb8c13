package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.lorriria.video.server.UploadServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The run's part in the upload and share jobs (options of the start command, see README):
 *   -Dupload.server=PORT  start the upload servers' stand-in (stubs/.../video/server/UploadServer)
 *                         on this loopback port (0: a free one), keeping files in target/uploads;
 *                         -Dvideo.upload.url and -Dvk.upload.url point at it unless given
 *   -Dapps=PKG,PKG        the apps installed on the device besides this one
 *   -Dpicker=FILE|cancel  the album picker's answer: the image the user picks, or none
 */
final class ShareRun {
    private static UploadServer server;

    static void setUp() throws Exception {
        // The empty default splits to one empty name, which is skipped; names are trimmed.
        for (String app : System.getProperty("apps", "").split(",")) {
            if (!app.trim().isEmpty()) {
                PackageInfo info = new PackageInfo();
                info.packageName = app.trim();
                shadowOf(AppRun.app().getPackageManager()).installPackage(info);
            }
        }
        // Setting the upload URLs here, before run.launch, lets the app see them from its start.
        String port = System.getProperty("upload.server", "");
        if (!port.isEmpty()) {
            // Port 0 lets the server pick a free port; text that is not a number throws
            // NumberFormatException.
            server = new UploadServer(Integer.parseInt(port), new File("target/uploads"));
            System.setProperty("video.upload.url", System.getProperty("video.upload.url", server.url()));
            System.setProperty("vk.upload.url", System.getProperty("vk.upload.url", server.url() + "vk/upload"));
            System.out.println("== upload server stand-in at " + server.url() + ", files in target/uploads");
        }
    }

    /**
     * An intent the app started for another app: the album picker answers as -Dpicker says.
     * Returns true when it answered, so the run lets the app go on.
     */
    static boolean answer(Activity caller, Intent next) {
        String picked = System.getProperty("picker", "");
        // Any other intent, or no -Dpicker, returns false and is left to the run.
        if (caller == null || picked.isEmpty() || !Intent.ACTION_GET_CONTENT.equals(next.getAction())) {
            return false;
        }
        System.out.println("== picker answers: " + picked);
        if (picked.equals("cancel")) {
            shadowOf(caller).receiveResult(next, Activity.RESULT_CANCELED, null);
        } else {
            // Absolute, so a relative -Dpicker path resolves against the working directory.
            shadowOf(caller).receiveResult(next, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picked).getAbsoluteFile())));
        }
        return true;
    }

    /** Prints the VK wall posts and what the upload server received, and stops it. */
    static void report() {
        List<String> posts = new ArrayList<>(com.vk.api.sdk.VKApiManager.wallPosts);
        if (!posts.isEmpty()) {
            System.out.println("== VK wall posts (message | attachments): " + posts);
        }
        if (server == null) {
            return;
        }
        List<UploadServer.Received> received = new ArrayList<>(server.received);
        System.out.println("== upload server received: " + received.size());
        for (UploadServer.Received request : received) {
            System.out.println("  " + request);
        }
        // Stops the server, so report runs once per run.
        server.stop();
    }
}

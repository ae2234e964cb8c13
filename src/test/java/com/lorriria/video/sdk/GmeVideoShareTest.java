/*
 * Runs share uploads end to end against a local upload server and checks both the callback events
 * and what the server received. generateShareLink starts a task, and the registered share callback
 * turns each event into a text line in a queue, which the test reads back in order. The server
 * address is passed in the system property video.upload.url, which is read at each upload.
 * Changing it between calls in one test therefore switches what the upload meets. Each line holds
 * only the values compared: the share id on start, uploaded/total on progress, and file name,
 * share URL, cover value and error code on end.
 */
package com.lorriria.video.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorriria.video.server.UploadServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Share upload: generateShareLink hands the file to the native core (its stand-in,
 * ShadowBaseNativeJni), which asks the upload server for a signed address and has
 * GmeVideoHttpClient PUT the file there; the share callback gets start, progress and end.
 */
@RunWith(RobolectricTestRunner.class)
public class GmeVideoShareTest {
    /**
     * Filled from the callback, possibly on another thread, so a blocking queue lets next() wait
     * for each event in order.
     */
    private final LinkedBlockingQueue<String> calls = new LinkedBlockingQueue<>();
    private UploadServer server;
    private IGmeVideoShareControl share;

    @Before
    public void setUp() throws Exception {
        server = new UploadServer(0, new File(RuntimeEnvironment.getApplication().getCacheDir(), "server"));
        // Must be set before any generateShareLink call. Without it the upload is refused and no
        // request is sent, as the last check of shareErrors shows.
        System.setProperty("video.upload.url", server.url());
        IGmeVideoSDK sdk = IGmeVideoSDK.getInstance();
        sdk.setContext(RuntimeEnvironment.getApplication());
        assertEquals(0, sdk.setRegion("sg"));
        assertEquals(0, sdk.initialize("app1", "key1", "player1"));
        share = sdk.getVideoShareControlInstance();
        share.setVideoShareCallback(new IGmeVideoShareControlCallback() {
            @Override
            public void onStart(String fileId, String shareId) {
                calls.add("start " + shareId);
            }

            @Override
            public void onProgress(String fileId, String shareId, long uploadedSize, long totalSize) {
                calls.add("progress " + uploadedSize + "/" + totalSize);
            }

            @Override
            public void onComplete(String fileId, String shareId, String shareUrl, String coverUrl, int errorCode, String errorMsg) {
                // Only the file name is kept, so expected lines don't depend on the files
                // directory. An error leaves the share URL empty, which gives the double space in
                // the error lines.
                calls.add("end " + new File(fileId).getName() + " " + shareUrl + " " + coverUrl + " " + errorCode);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so a later test does not reach a stopped server.
        System.clearProperty("video.upload.url");
    }

    private String next() throws InterruptedException {
        // Returns null after 15 seconds with no event, so a missing callback fails an assertion
        // instead of blocking the run.
        return calls.poll(15, TimeUnit.SECONDS);
    }

    private File file(String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        byte[] data = new byte[size];
        for (int i = 0; i < data.length; i++) {
            // The cast wraps every 256 bytes, giving a repeating byte pattern that the stored PUT
            // body is compared against.
            data[i] = (byte) i;
        }
        Files.write(file.toPath(), data);
        return file;
    }

    @Test
    public void shareLinkUploadPutsTheFileAndReportsProgressAndResult() throws Exception {
        File file = file("share.mp4", 25000);
        assertEquals(GmeVideoError.GmeVideoError_OK, share.generateShareLink(file.getAbsolutePath(), false, "video/mp4"));
        String shareId = next().substring("start ".length());
        // A 25000-byte file is expected to report 10240 and 20480 uploaded before the end line,
        // with no separate progress line at 25000.
        assertEquals("progress 10240/25000", next());
        assertEquals("progress 20480/25000", next());
        // On success the share URL is the server's file id, shareId/share.mp4, and the cover field
        // carries the region sg.
        assertEquals("end share.mp4 " + shareId + "/share.mp4 sg 0", next());

        List<UploadServer.Received> got = server.received;
        // Two requests are expected. The first is the POST asking for a signed address, whose JSON
        // carries the user id given to initialize. The second is the PUT of the file.
        assertEquals(2, got.size());
        assertTrue(new String(got.get(0).body, "UTF-8").contains("\"userId\":\"player1\""));
        UploadServer.Received put = got.get(1);
        // Region sg does not start with AWS, so this PUT went through the COS upload path rather
        // than S3.
        assertEquals("PUT /files/" + shareId + "/share.mp4", put.method + " " + put.path);
        assertEquals("video/mp4", put.headers.get("content-type"));
        assertTrue(put.headers.get("authorization").startsWith("sig-"));
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(put.file.toPath()));
    }

    @Test
    public void shareErrors() throws Exception {
        assertEquals(GmeVideoError.GmeVideoError_InvalidArgument, share.generateShareLink(""));
        // no file: the client's 102
        assertEquals(0, share.generateShareLink(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.mp4").getPath()));
        // Discards the start line for the missing file.
        next();
        assertEquals("end gone.mp4  sg 102", next());
        // the server gives no address: 108
        System.setProperty("video.upload.url", server.url() + "none/");
        assertEquals(0, share.generateShareLink(file("a.mp4", 100).getPath()));
        // The share id of a.mp4 is kept so the later cancel can be tried after its task has
        // already ended.
        String shareId = next().substring("start ".length());
        assertEquals("end a.mp4  sg 108", next());
        // cancelled by its share id before the file went: 9, and nothing stored
        System.setProperty("video.upload.url", server.url());
        share.setVideoShareCallback(new IGmeVideoShareControlCallback() {
            @Override
            public void onStart(String fileId, String shareId) {
                // Cancels from inside onStart, when the task is registered but its sign request
                // has not been answered yet. The upload therefore ends with 9 and no PUT is made.
                calls.add("cancel " + share.cancelGenerateShareLink(shareId));
            }

            @Override
            public void onProgress(String fileId, String shareId, long uploadedSize, long totalSize) {
            }

            @Override
            public void onComplete(String fileId, String shareId, String shareUrl, String coverUrl, int errorCode, String errorMsg) {
                calls.add("end " + errorCode);
            }
        });
        assertEquals(0, share.generateShareLink(file("b.mp4", 100).getPath()));
        assertEquals("cancel 0", next());
        assertEquals("end 9", next());
        // The a.mp4 task finished earlier and was removed, so cancelling its share id finds
        // nothing and returns 2.
        assertEquals(2, share.cancelGenerateShareLink(shareId));
        for (UploadServer.Received request : server.received) {
            // Only sign requests reached the server, so the cancelled b.mp4 was never uploaded.
            assertEquals("POST", request.method);
        }
        System.clearProperty("video.upload.url");
        // With no upload address configured the native upload refuses to start, and the SDK
        // reports NetGetUploadUrlFailed synchronously.
        assertEquals(GmeVideoError.GmeVideoError_NetGetUploadUrlFailed, share.generateShareLink(file("c.mp4", 100).getPath()));
    }
}

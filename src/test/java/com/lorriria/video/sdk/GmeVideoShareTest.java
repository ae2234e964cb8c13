package com.lorriria.video.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorriria.video.sdk.jni.GmeVideoHttpJni;
import com.lorriria.video.sdk.net.GmeVideoHttpClient;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Share upload: generateShareLink hands the file to the native core, which signs the request and
 * has GmeVideoHttpClient PUT the file; the result goes back to the core through GmeVideoHttpJni,
 * recorded here in its place. The storage server is a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GmeVideoShareTest.NativeCore.class)
public class GmeVideoShareTest {

    static final LinkedBlockingQueue<String> responses = new LinkedBlockingQueue<>();
    static final List<Long> uploaded = Collections.synchronizedList(new ArrayList<>());

    /** The native core's side of GmeVideoHttpJni. */
    @Implements(GmeVideoHttpJni.class)
    public static class NativeCore {
        @Implementation
        protected static void handleResponse(int errCode, String url, String msg, long requestId) {
            responses.add(errCode + " " + msg + " " + requestId);
        }

        @Implementation
        protected static void onProcess(long currentSize, long totalSize, long requestId) {
            uploaded.add(currentSize);
        }
    }

    private HttpServer server;
    private final Map<String, String> request = new HashMap<>();
    private byte[] body;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            request.put("method", exchange.getRequestMethod());
            request.put("auth", exchange.getRequestHeaders().getFirst("Authorization"));
            request.put("type", exchange.getRequestHeaders().getFirst("Content-Type"));
            body = exchange.getRequestBody().readAllBytes();
            byte[] reply = "stored".getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void shareLinkUploadPutsTheFileAndReportsProgressAndResult() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "share.mp4");
        byte[] data = new byte[25000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        Files.write(file.toPath(), data);
        IGmeVideoShareControl share = IGmeVideoSDK.getInstance().getVideoShareControlInstance();
        assertEquals(GmeVideoError.GmeVideoError_OK, share.generateShareLink(file.getAbsolutePath()));
        assertEquals(GmeVideoError.GmeVideoError_OK, share.cancelGenerateShareLink(file.getAbsolutePath()));

        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cos/share.mp4";
        Map<String, String> headers = new HashMap<>();
        headers.put("signature", "q-sign-algorithm=sha1");
        headers.put("content-type", "video/mp4");
        GmeVideoHttpClient.getInstance().uploadFileCos(file.getAbsolutePath(), url, headers, 7);

        assertEquals("0 stored 7", responses.poll(10, TimeUnit.SECONDS));
        assertEquals("PUT", request.get("method"));
        assertEquals("q-sign-algorithm=sha1", request.get("auth"));
        assertEquals("video/mp4", request.get("type"));
        assertArrayEquals(data, body);
        assertEquals(List.of(10240L, 20480L), uploaded);

        GmeVideoHttpClient.getInstance().uploadFileCos(new File(file.getParent(), "gone.mp4").getAbsolutePath(), url, headers, 8);
        assertEquals("102  8", responses.poll(10, TimeUnit.SECONDS));
        assertTrue(responses.isEmpty());
    }
}

/*
 * Drives sharing, messaging and friend queries through INTLFriend and checks the result lines
 * collected in IT.callbacks. Installed apps come from the shadow package manager, and a sign-in
 * comes from vkLogin. Images and the VK photo upload go to a local HTTP server. System properties
 * point the VK plug-in at that server and feed it a friends list, and every test's server,
 * properties and recorded wall posts are removed afterwards.
 */
package com.fenvitix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.fenvitix.api.auth.INTLAuth;
import com.fenvitix.api.friend.INTLFriend;
import com.fenvitix.tools.IT;
import com.sun.net.httpserver.HttpServer;
import com.vk.api.sdk.VKApiManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

/** Sharing and friend lists through the SDK core's call, for the Twitter and VK friend plug-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendTest extends GameRun {
    /**
     * Started by a test only when it needs one, so it stays null otherwise and stopServer checks
     * for that.
     */
    private HttpServer server;
    /**
     * Collects every POST body over a whole test, so later checks see all uploads together.
     */
    private final ByteArrayOutputStream uploaded = new ByteArrayOutputStream();

    /** A server on this machine: GET answers a PNG, POST (the VK photo upload) keeps the body. */
    private String startServer(final int uploadStatus) throws Exception {
        final byte[] png = png();
        // Port 0 makes the system pick a free port, which the returned base URL then carries.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] answer = png;
            if (exchange.getRequestMethod().equals("POST")) {
                try (InputStream in = exchange.getRequestBody()) {
                    in.transferTo(uploaded);
                }
                // A POST is answered with a fixed upload reply of server, photo and hash fields in
                // place of the PNG.
                answer = "{\"server\":\"7\",\"photo\":\"[{\\\"photo\\\":\\\"p1\\\"}]\",\"hash\":\"h1\"}".getBytes("UTF-8");
            }
            // Both GET and POST use uploadStatus, so a test passing 500 makes the image download
            // fail as well as the upload.
            exchange.sendResponseHeaders(uploadStatus, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
        // The properties and wall posts are static, so clearing them keeps one test's setup out of
        // the next.
        System.clearProperty("vk.upload.url");
        System.clearProperty("vk.friends");
        VKApiManager.wallPosts.clear();
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registering the package is what makes a plug-in see its app as installed.
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    private void vkLogin() throws Exception {
        install("com.vkontakte.android");
        // The sign-in screen that answerScreen opens answers with this token.
        System.setProperty("signin.answer", "token:vk-token");
        INTLAuth.login("VK", "", "");
        answerScreen();
        // The wait for the login result comes before the clear, so that later counts in results
        // start from zero.
        results(1);
        IT.callbacks.clear();
    }

    @Test
    public void twitterShareTextAndImage() throws Exception {
        // Twitter is not installed yet, so the share opens a web page whose text parameter joins
        // the text and link with a space.
        INTLFriend.share("Twitter", 10001, "hello", "", "https://example.com/a");
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("hello https://example.com/a", web.getData().getQueryParameter("text"));

        install("com.twitter.android");
        // Once the app is installed, the image URL from the local server is fetched, and the share
        // is sent straight to that package.
        INTLFriend.share("Twitter", 10002, "look", startServer(200) + "shot.png", "");
        // The list still holds the first share's result, so two lines are awaited and both are
        // checked.
        List<String> all = results(2);
        Intent send = shadowOf(game).getNextStartedActivity();
        assertEquals("com.twitter.android", send.getPackage());
        assertEquals("look", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.garlavel.allstar.twitter.provider/twitter_share/image.jpg", image.toString());
        // The downloaded image is written under the cache directory, and the content URI shared
        // above points to it.
        assertTrue(new File(game.getCacheDir(), "twitter_share/image.jpg").length() > 0);
        assertTrue(all.get(0), all.get(0).contains("\"method_id_\":201,\"ret_code_\":0"));
        assertTrue(all.get(1), all.get(1).contains("\"method_id_\":201,\"ret_code_\":0"));
    }

    @Test
    public void notSupportedAndNothingToShare() throws Exception {
        // The five calls answer in order, which lets each line be checked against its call: the
        // query, each message and each share.
        INTLFriend.queryFriends("Twitter", 0, 10, "");
        INTLFriend.sendMessage("Twitter", 10000, "hi", "", "");
        INTLFriend.share("Twitter", 10003, "hi", "", "");
        INTLFriend.share("Twitter", 10000, "", "", "");
        INTLFriend.sendMessage("VK", 10000, "hi", "", "");
        List<String> all = results(5);
        assertTrue(all.get(0), all.get(0).startsWith("201 ") && all.get(0).contains("\"method_id_\":203,\"ret_code_\":7"));
        assertTrue(all.get(1), all.get(1).contains("\"method_id_\":202,\"ret_code_\":7"));
        assertTrue(all.get(2), all.get(2).contains("\"method_id_\":201,\"ret_code_\":7"));
        // The share with neither text nor image gets a different code from the other unsupported
        // calls.
        assertTrue(all.get(3), all.get(3).contains("\"method_id_\":201,\"ret_code_\":11"));
        assertTrue(all.get(4), all.get(4).contains("\"method_id_\":202,\"ret_code_\":7"));
    }

    @Test
    public void vkFriendsPage() throws Exception {
        INTLFriend.queryFriends("VK", 0, 2, "");
        // Querying before any VK sign-in fails at once.
        assertTrue(results(1).get(0).contains("\"method_id_\":203,\"ret_code_\":10"));
        vkLogin();
        // Three friends are fed in, but the page asks for 2 from offset 0, so the third friend
        // must not appear.
        System.setProperty("vk.friends", "[{\"id\":1,\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"sex\":1,"
                + "\"country\":{\"title\":\"Norway\"},\"city\":{\"title\":\"Oslo\"},\"photo_100\":\"http://img/1.jpg\"},"
                + "{\"id\":2,\"first_name\":\"Bob\",\"last_name\":\"Ray\",\"sex\":2},{\"id\":3,\"first_name\":\"Cy\",\"last_name\":\"Do\"}]");
        INTLFriend.queryFriends("VK", 0, 2, "{\"photoFieldName\":\"photo_100\"}");
        String page = results(1).get(0);
        assertTrue(page, page.startsWith("202 ") && page.contains("\"ret_code_\":0"));
        // The photo URL comes from the field named by photoFieldName, and its slashes appear
        // escaped in the JSON. Sex 1 here gives gender 2, and Bob's sex 2 gives gender 1.
        assertTrue(page, page.contains("{\"openid_\":\"1\",\"user_name_\":\"Ann Lee\",\"gender_\":2,\"picture_url_\":\"http:\\/\\/img\\/1.jpg\",\"country_\":\"Norway\""));
        assertTrue(page, page.contains("\"user_name_\":\"Bob Ray\",\"gender_\":1") && !page.contains("Cy Do"));
    }

    @Test
    public void vkShareTextAndPhoto() throws Exception {
        INTLFriend.share("VK", 10000, "hi", "", "");
        // Callbacks accumulate, so the second share's line is the one at index 1, first for want
        // of the app and then for want of a sign-in.
        assertTrue(results(1).get(0).contains("\"ret_code_\":15"));
        install("com.vkontakte.android");
        INTLFriend.share("VK", 10000, "hi", "", "");
        assertTrue(results(2).get(1).contains("\"ret_code_\":10"));
        vkLogin();
        System.setProperty("vk.upload.url", startServer(200) + "upload");
        File photo = new File(game.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(png());
        }
        INTLFriend.share("VK", 10002, "my photo", photo.getPath(), "https://example.com/b");
        // The share answers from a worker thread, so first one line is awaited, then
        // settledResults checks that exactly one arrives.
        results(1);
        List<String> all = settledResults();
        assertEquals(all.toString(), 1, all.size());
        assertTrue(all.get(0), all.get(0).contains("\"method_id_\":201,\"ret_code_\":0"));
        // The upload body names the file image.jpg even though a PNG was written.
        assertTrue(uploaded.toString("UTF-8").contains("filename=\"image.jpg\""));
        // The wall post joins the text and link with " | " and adds an attachment after a comma.
        assertEquals("my photo | https://example.com/b,photo1_1", VKApiManager.wallPosts.get(0));
    }

    @Test
    public void vkShareFailsOnceWhenUploadFails() throws Exception {
        vkLogin();
        // With status 500 the upload fails, and the share must report that failure exactly once
        // and post nothing to the wall.
        System.setProperty("vk.upload.url", startServer(500) + "upload");
        File photo = new File(game.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(png());
        }
        INTLFriend.share("VK", 10002, "my photo", photo.getPath(), "");
        results(1);
        List<String> all = settledResults();
        assertEquals(all.toString(), 1, all.size());
        assertTrue(all.get(0), all.get(0).contains("\"ret_code_\":1100"));
        assertTrue(VKApiManager.wallPosts.isEmpty());
    }
}

// Stand-in for the VK SDK 2.x API manager and the VK API server (sign-in service, not rebuilt).
// It answers friends.get from the friends that the run gives (system property "vk.friends", a
// JSON array of users), photos.getWallUploadServer with the upload server that the run names
// (system property "vk.upload.url", a server on this machine), photos.saveWallPhoto and wall.post;
// each wall post is kept in wallPosts ("message | attachments") so that a run can print it. A file
// upload is a real multipart HTTP POST to that server.
package com.vk.api.sdk;

import android.net.Uri;

import com.vk.api.sdk.exceptions.VKApiException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VKApiManager {
    public static final List<String> wallPosts = Collections.synchronizedList(new ArrayList<String>());
    private static int nextId = 1;
    private final VKApiConfig config;

    public VKApiManager(VKApiConfig config) {
        this.config = config;
    }

    public VKApiConfig getConfig() {
        return config;
    }

    public <T> T execute(VKMethodCall call, VKApiResponseParser<T> parser) throws InterruptedException, IOException, VKApiException {
        if (!VK.isLoggedIn()) {
            throw new VKApiException(5, "User authorization failed");
        }
        try {
            return parser.parse(new JSONObject().put("response", answer(call.method, call.args)).toString());
        } catch (JSONException e) {
            throw new VKApiException(1, e.getMessage());
        }
    }

    private static synchronized Object answer(String method, Map<String, String> args) throws JSONException, VKApiException {
        switch (method) {
            case "friends.get": {
                JSONArray all = new JSONArray(System.getProperty("vk.friends", "[]"));
                JSONArray items = new JSONArray();
                int offset = Integer.parseInt(args.get("offset"));
                int end = Math.min(all.length(), offset + Integer.parseInt(args.get("count")));
                for (int i = offset; i < end; i++) {
                    items.put(all.get(i));
                }
                return new JSONObject().put("count", all.length()).put("items", items);
            }
            case "photos.getWallUploadServer": {
                String url = System.getProperty("vk.upload.url");
                if (url == null) {
                    throw new VKApiException(100, "no upload server");
                }
                return new JSONObject().put("upload_url", url).put("album_id", -14).put("user_id", VK.getUserId());
            }
            case "photos.saveWallPhoto":
                if (args.get("photo") == null || args.get("photo").isEmpty()) {
                    throw new VKApiException(100, "photo is undefined");
                }
                return new JSONArray().put(new JSONObject().put("id", nextId++).put("album_id", -14).put("owner_id", VK.getUserId()));
            case "wall.post":
                wallPosts.add(args.get("message") + " | " + args.get("attachments"));
                return new JSONObject().put("post_id", nextId++);
            default:
                throw new VKApiException(3, "Unknown method passed : " + method);
        }
    }

    /** Posts the file as multipart/form-data, retrying on I/O errors; returns the parsed answer. */
    public <T> T execute(VKHttpPostCall call, Object progressListener, VKApiResponseParser<T> parser) throws InterruptedException, IOException, VKApiException {
        // progressListener is never used here, so no upload progress is reported, whereas the SDK
        // reports upload progress through it.
        for (int attempt = 0; ; attempt++) {
            try {
                return parser.parse(upload(call));
            } catch (IOException e) {
                if (attempt >= call.retryCount) {
                    throw e;
                }
            }
        }
    }

    private static String upload(VKHttpPostCall call) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(call.url).openConnection();
        connection.setConnectTimeout((int) call.timeout);
        connection.setReadTimeout((int) call.timeout);
        connection.setDoOutput(true);
        String boundary = "vkupload" + System.nanoTime();
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = connection.getOutputStream(); InputStream in = open(call.fileUri)) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + call.name + "\"; filename=\""
                    + call.fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            copy(in, out);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("upload failed : HTTP " + connection.getResponseCode());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            copy(in, body);
        }
        return body.toString("UTF-8");
    }

    private static InputStream open(Uri uri) throws IOException {
        return "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : VK.appContext.getContentResolver().openInputStream(uri);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}

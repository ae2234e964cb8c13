/*
 * Stand-in for the servers that the app's uploads go to, which are not rebuilt: the video SDK's
 * upload service (the signing API its native core asks, and the COS/S3 storage that
 * GmeVideoHttpClient puts the file to), and VK's wall-photo upload server. An HTTP server on this
 * machine's loopback:
 * - POST <base>sign, the core's JSON {appId, userId, region, fileName, contentType, isTemp,
 *   shareId}: answers a signed upload address {"url", "signature", "date", "fileId"}, the address
 *   being <base>files/<shareId>/<fileName> (400 without a user or a file name).
 * - PUT <base>files/...: takes the file when its Authorization is the signature issued for that
 *   address (403 otherwise, 404 for an address never issued) and answers 200 with its file id.
 * - POST <base>vk...: a multipart/form-data photo, as VK's upload server takes it; answers
 *   {"server", "photo", "hash"} for photos.saveWallPhoto.
 * It keeps what it receives in `received` (request, headers, body; a body the client stopped
 * sending as aborted) and writes each file it takes under the folder it is given.
 */
package com.lorriria.video.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UploadServer {
    /** One request as the server got it, with the file it wrote (null when it took none). */
    public static final class Received {
        public final String method;
        public final String path;
        public final Map<String, String> headers = new HashMap<>();
        public final byte[] body;
        public int status;
        public File file;

        Received(HttpExchange exchange, byte[] body) {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            for (String name : exchange.getRequestHeaders().keySet()) {
                headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
            }
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " -> " + (status == 0 ? "aborted" : status) + ", " + body.length + " bytes"
                    + (file != null ? " kept in " + file : "") + ", Content-Type: " + headers.get("content-type")
                    + (headers.containsKey("authorization") ? ", Authorization: " + headers.get("authorization") : "");
        }
    }

    public final List<Received> received = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> signatures = Collections.synchronizedMap(new HashMap<>());
    private final File folder;
    private final HttpServer server;
    private int photos;

    /** Starts on the given loopback port (0: a free one); files go under folder. */
    public UploadServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address, http://127.0.0.1:port/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            exchange.getRequestBody().transferTo(body);
        } catch (IOException e) {
            // the client stopped sending (a cancelled upload): kept as aborted, status 0
            received.add(new Received(exchange, body.toByteArray()));
            throw e;
        }
        Received request = new Received(exchange, body.toByteArray());
        received.add(request);
        String answer = "";
        try {
            if (request.method.equals("POST") && request.path.equals("/sign")) {
                answer = sign(new JSONObject(new String(request.body, StandardCharsets.UTF_8)));
                request.status = answer == null ? 400 : 200;
            } else if (request.method.equals("PUT") && request.path.startsWith("/files/")) {
                String signature = signatures.get(request.path);
                request.status = signature == null ? 404 : signature.equals(request.headers.get("authorization")) ? 200 : 403;
                if (request.status == 200) {
                    signatures.remove(request.path);
                    request.file = keep(request.path.substring(1), request.body);
                    answer = new JSONObject().put("fileId", request.path.substring("/files/".length())).toString();
                }
            } else if (request.method.equals("POST") && request.path.startsWith("/vk")) {
                answer = vkPhoto(request);
                request.status = answer == null ? 400 : 200;
            } else {
                request.status = 404;
            }
        } catch (Exception e) {
            request.status = 400;
            answer = e.toString();
        }
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(request.status, bytes.length > 0 ? bytes.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String sign(JSONObject ask) throws Exception {
        String fileName = ask.optString("fileName");
        if (ask.optString("userId").isEmpty() || fileName.isEmpty()) {
            return null;
        }
        String fileId = ask.optString("shareId", UUID.randomUUID().toString()) + "/" + fileName;
        String signature = "sig-" + UUID.randomUUID();
        signatures.put("/files/" + fileId, signature);
        return new JSONObject().put("url", url() + "files/" + fileId).put("signature", signature)
                .put("date", String.valueOf(System.currentTimeMillis() / 1000)).put("fileId", fileId).toString();
    }

    /** Takes the file part of a multipart/form-data body. */
    private String vkPhoto(Received request) throws Exception {
        String type = String.valueOf(request.headers.get("content-type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        byte[] boundary = ("\r\n--" + type.substring(at + "boundary=".length())).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(request.body, StandardCharsets.ISO_8859_1);
        int name = text.indexOf("filename=\"");
        int start = text.indexOf("\r\n\r\n", Math.max(name, 0));
        int end = text.indexOf(new String(boundary, StandardCharsets.ISO_8859_1), start);
        if (name < 0 || start < 0 || end < 0) {
            return null;
        }
        String fileName = text.substring(name + "filename=\"".length(), text.indexOf('"', name + "filename=\"".length()));
        byte[] photo = java.util.Arrays.copyOfRange(request.body, start + 4, end);
        int id;
        synchronized (this) {
            id = ++photos;
        }
        request.file = keep("vk/" + id + "-" + new File(fileName).getName(), photo);
        String hash = UUID.nameUUIDFromBytes(photo).toString();
        return new JSONObject().put("server", 1).put("hash", hash)
                .put("photo", new JSONArray().put(new JSONObject().put("photo", "vk-" + id).put("size", photo.length)).toString()).toString();
    }

    private File keep(String name, byte[] data) throws IOException {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }
}

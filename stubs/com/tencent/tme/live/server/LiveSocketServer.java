/*
 * Stand-in for the live service's socket server, a game's server that is not rebuilt: a TCP server
 * on this machine's loopback that reads and writes the client's frames ([u32 length][0x0E]
 * [u16 head length][CSHead][u16 cipher length][cipher of u16 body length + body][0x0F]) with the
 * stand-in cipher MinaNetworkEngine. It signs a client in (auth 4102/1, under the default key: a
 * new openid, session key and ltoken), checks its login (4096/1) against them, answers its hellos
 * (4096/3) with the hello interval, keeps the room a logged-in client enters (4096/17), says hello
 * to (4096/19, answered with the room hello interval) and leaves (4096/18), and its logout (4096/2),
 * all under the session key, and pushes PushNotify (4096/4) to every connected client. A run's
 * answers file can make it refuse the auth, set the hello interval and list the messages it pushes
 * after a client's first login (answer(JSONObject)).
 */
package com.tencent.tme.live.server;

import com.squareup.wire.Message;
import com.squareup.wire.Wire;
import com.tencent.protocol.tme.auth.AuthTokenReq;
import com.tencent.protocol.tme.auth.AuthTokenRsp;
import com.tencent.protocol.tme.broadcastMsg.RoomInfoUpdateNotify;
import com.tencent.protocol.tme.broadcastMsg.room_chatmsg;
import com.tencent.protocol.tme.conn.HelloRsp;
import com.tencent.protocol.tme.conn.LoginReq;
import com.tencent.protocol.tme.conn.LogoutReq;
import com.tencent.protocol.tme.conn.LogoutRsp;
import com.tencent.protocol.tme.conn.Room_EnterReq;
import com.tencent.protocol.tme.conn.Room_EnterRsp;
import com.tencent.protocol.tme.conn.Room_HelloReq;
import com.tencent.protocol.tme.conn.Room_HelloRsp;
import com.tencent.protocol.tme.conn.Room_LeaveReq;
import com.tencent.protocol.tme.conn.Room_LeaveRsp;
import com.tencent.protocol.tme.cs_head.CSHead;
import com.tencent.protocol.tme.expressmsg.ExpressMsg;
import com.tencent.protocol.tme.expressmsg.PushNotify;
import com.tencent.protocol.tme.expressmsg.RoomOnlineNumMsg;
import com.tencent.tme.net.encrypt.MinaNetworkEngine;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveSocketServer {
    private static final int CMD_AUTH = 4102;
    private static final int CMD_CONN = 4096;
    private static final Wire WIRE = new Wire();

    /** Seconds between hellos, answered in HelloRsp. */
    public volatile int helloTime = 30;
    /** Milliseconds between room hellos, answered in Room_HelloRsp. */
    public volatile int roomHelloTime = 10000;
    /** The result an auth is answered with: 0 signs the client in, any other code refuses it. */
    public volatile int authResult;
    /** Pushed to a client after its first login: {"after": ms, "business_type": n, "content": {...}}. */
    public final List<JSONObject> afterLogin = new CopyOnWriteArrayList<>();
    /** Every request received: "command/subcmd". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public final List<Client> clients = new CopyOnWriteArrayList<>();
    private final byte[] defaultKey;
    private final SecureRandom random = new SecureRandom();
    private final ServerSocket server;

    /** Starts on a free loopback port; defaultKey is the key of the auth frames (default_key). */
    public LiveSocketServer(String defaultKey) throws IOException {
        this.defaultKey = defaultKey.getBytes(StandardCharsets.UTF_8);
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        start(this::accept, "live-socket-stand-in");
    }

    /** The setting's value for conn_<region>_<language>. */
    public String host() {
        return server.getInetAddress().getHostAddress() + ":" + server.getLocalPort();
    }

    /**
     * Takes the answers file's "socket" entry: "auth_result" (a code other than 0 refuses the auth),
     * "hello_time" (seconds) and "push", the messages sent after a client's first login (one with a
     * "roomid" once the client has entered that room).
     */
    public void answer(JSONObject entry) throws Exception {
        authResult = entry.optInt("auth_result", authResult);
        helloTime = entry.optInt("hello_time", helloTime);
        JSONArray pushes = entry.optJSONArray("push");
        for (int i = 0; pushes != null && i < pushes.length(); i++) {
            afterLogin.add(pushes.getJSONObject(i));
        }
    }

    /** Sends the messages in one PushNotify to every connected client. */
    public void push(ExpressMsg... messages) {
        for (Client client : clients) {
            client.push(messages);
        }
    }

    /**
     * A push of the answers file as the client reads it: business_type, roomid and the content
     * message of that type (1001 chat line, 1004 room info, 2002 online count; none for the others,
     * such as 2001 relogin), its fields named as in the message.
     */
    static ExpressMsg expressMsg(JSONObject push) throws Exception {
        int type = push.getInt("business_type");
        JSONObject content = push.optJSONObject("content");
        Class<? extends Message> contentType = type == 1001 ? room_chatmsg.class : type == 1004 ? RoomInfoUpdateNotify.class
                : type == 2002 ? RoomOnlineNumMsg.class : null;
        ByteString bytes = contentType == null || content == null ? ByteString.EMPTY
                : ByteString.of(message(contentType, content).toByteArray());
        return new ExpressMsg.Builder().business_type(type).roomid(push.optString("roomid", null)).content(bytes).build();
    }

    /** The Wire message of the type with the JSON's fields, nested messages and lists included. */
    static Message message(Class<?> type, JSONObject json) throws Exception {
        Class<?> builderType = Class.forName(type.getName() + "$Builder");
        Object builder = builderType.getConstructor().newInstance();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Field field = builderType.getField(key);
            field.set(builder, value(field.getGenericType(), json.get(key)));
        }
        return (Message) builderType.getMethod("build").invoke(builder);
    }

    private static Object value(Type type, Object json) throws Exception {
        if (type instanceof ParameterizedType) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(value(((ParameterizedType) type).getActualTypeArguments()[0], ((JSONArray) json).get(i)));
            }
            return list;
        }
        Class<?> field = (Class<?>) type;
        if (Message.class.isAssignableFrom(field)) {
            return message(field, (JSONObject) json);
        }
        if (field == Integer.class) {
            return ((Number) json).intValue();
        }
        if (field == Long.class) {
            return ((Number) json).longValue();
        }
        if (field == ByteString.class) {
            return ByteString.encodeUtf8(json.toString());
        }
        return field == String.class ? json.toString() : json;
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Client client : clients) {
            client.close();
        }
    }

    private static void start(Runnable task, String name) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
    }

    private void accept() {
        try {
            while (true) {
                Client client = new Client(server.accept());
                clients.add(client);
                start(client::read, "live-socket-client");
            }
        } catch (IOException closed) {
            // stopped
        }
    }

    public class Client {
        private final Socket socket;
        private final DataOutputStream output;
        /** The session key auth gave, null before; the one before it for frames sent before the change. */
        private byte[] sessionKey;
        private byte[] previousKey;
        private boolean pushed;
        private String openId;
        private byte[] ltoken;
        public volatile boolean loggedIn;
        /** The room the client is in, null outside one. */
        public volatile String room;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            output = new DataOutputStream(socket.getOutputStream());
        }

        void read() {
            try {
                DataInputStream input = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] frame = new byte[input.readInt() - 4];
                    input.readFully(frame);
                    int headLength = (frame[1] & 0xFF) << 8 | frame[2] & 0xFF;
                    CSHead head = WIRE.parseFrom(Arrays.copyOfRange(frame, 3, 3 + headLength), CSHead.class);
                    int cipherStart = 5 + headLength;
                    int cipherLength = (frame[cipherStart - 2] & 0xFF) << 8 | frame[cipherStart - 1] & 0xFF;
                    byte[] cipher = Arrays.copyOfRange(frame, cipherStart, cipherStart + cipherLength);
                    byte[] plain = decrypt(head.command == CMD_AUTH ? defaultKey : sessionKey, cipher);
                    if (head.command != CMD_AUTH && plainLength(plain) != plain.length - 2 && previousKey != null) {
                        plain = decrypt(previousKey, cipher);
                    }
                    byte[] body = Arrays.copyOfRange(plain, 2, 2 + plainLength(plain));
                    requests.add(head.command + "/" + head.subcmd);
                    answer(head, body);
                }
            } catch (Exception e) {
                // the client closed the connection or sent a frame that can't be read
            } finally {
                close();
            }
        }

        private byte[] decrypt(byte[] key, byte[] cipher) {
            return MinaNetworkEngine.getInstance().decrypt(key == null ? new byte[0] : key, cipher);
        }

        private int plainLength(byte[] plain) {
            return (plain[0] & 0xFF) << 8 | plain[1] & 0xFF;
        }

        private void answer(CSHead head, byte[] body) throws IOException {
            int seq = head.seq == null ? 0 : head.seq;
            if (head.command == CMD_AUTH && head.subcmd == 1) {
                AuthTokenReq request = WIRE.parseFrom(body, AuthTokenReq.class);
                if (request.game_openid == null || request.game_openid.isEmpty() || authResult != 0) {
                    send(CMD_AUTH, 1, seq, 0, new AuthTokenRsp.Builder().result(authResult != 0 ? authResult : 1)
                            .errmsg(authResult != 0 ? "refused" : "no openid").build());
                    return;
                }
                openId = "tme-" + request.game_openid;
                // a text token: the client's logout sends it back as a string
                ltoken = ByteString.of(randomBytes(16)).hex().getBytes(StandardCharsets.US_ASCII);
                AuthTokenRsp response = new AuthTokenRsp.Builder().result(0).tme_openid(openId)
                        .auth_key(ByteString.of(randomBytes(16))).tme_ltoken(ByteString.of(ltoken)).token_expires(7200).build();
                send(CMD_AUTH, 1, seq, 0, response);
                loggedIn = false;
                previousKey = sessionKey;
                sessionKey = response.auth_key.toByteArray();
            } else if (head.command == CMD_CONN && head.subcmd == 1) {
                LoginReq request = WIRE.parseFrom(body, LoginReq.class);
                loggedIn = openId != null && openId.equals(request.tme_openid) && request.tme_ltoken != null
                        && Arrays.equals(ltoken, request.tme_ltoken.toByteArray());
                send(CMD_CONN, 1, seq, loggedIn ? 0 : 1, null);
                if (loggedIn && !pushed) {
                    pushed = true;
                    start(this::pushAfterLogin, "live-socket-push");
                }
            } else if (head.command == CMD_CONN && head.subcmd == 2) {
                LogoutReq request = WIRE.parseFrom(body, LogoutReq.class);
                int result = loggedIn && openId.equals(request.tme_openid) && request.tme_ltoken != null
                        && Arrays.equals(ltoken, request.tme_ltoken.toByteArray()) ? 0 : 1;
                loggedIn = loggedIn && result != 0;
                room = loggedIn ? room : null;
                send(CMD_CONN, 2, seq, result, new LogoutRsp.Builder().result(result).build());
            } else if (head.command == CMD_CONN && head.subcmd == 3) {
                send(CMD_CONN, 3, seq, loggedIn ? 0 : 1, new HelloRsp.Builder().result(loggedIn ? 0 : 1).hello_time(helloTime).build());
            } else if (head.command == CMD_CONN && head.subcmd == 17) {
                String roomId = WIRE.parseFrom(body, Room_EnterReq.class).roomid;
                room = loggedIn ? roomId : null;
                send(CMD_CONN, 17, seq, loggedIn ? 0 : 1, new Room_EnterRsp.Builder().result(loggedIn ? 0 : 1).roomid(roomId).build());
            } else if (head.command == CMD_CONN && head.subcmd == 19) {
                int result = room != null && room.equals(WIRE.parseFrom(body, Room_HelloReq.class).roomid) ? 0 : 1;
                send(CMD_CONN, 19, seq, result, new Room_HelloRsp.Builder().result(result).hello_timespan(roomHelloTime).build());
            } else if (head.command == CMD_CONN && head.subcmd == 18) {
                int result = room != null && room.equals(WIRE.parseFrom(body, Room_LeaveReq.class).roomid) ? 0 : 1;
                room = result == 0 ? null : room;
                send(CMD_CONN, 18, seq, result, new Room_LeaveRsp.Builder().result(result).build());
            }
        }

        /** The answers file's pushes, each its "after" ms after the login, a room's once the client is in it. */
        private void pushAfterLogin() {
            long start = System.currentTimeMillis();
            try {
                for (JSONObject entry : afterLogin) {
                    Thread.sleep(Math.max(0, start + entry.optLong("after") - System.currentTimeMillis()));
                    while (entry.has("roomid") && !entry.getString("roomid").equals(room) && !socket.isClosed()) {
                        Thread.sleep(50);
                    }
                    push(expressMsg(entry));
                }
            } catch (Exception e) {
                System.out.println("live socket stand-in: push not sent: " + e);
            }
        }

        public void push(ExpressMsg... messages) {
            List<ByteString> body = new ArrayList<>();
            for (ExpressMsg message : messages) {
                body.add(ByteString.of(message.toByteArray()));
            }
            send(CMD_CONN, 4, 0, 0, new PushNotify.Builder().body(body).build());
        }

        private byte[] randomBytes(int count) {
            byte[] bytes = new byte[count];
            random.nextBytes(bytes);
            return bytes;
        }

        /** One frame: the body in the clear before auth, ciphered under the session key after. */
        synchronized void send(int command, int subcmd, int seq, int result, Message message) {
            try {
                byte[] body = message == null ? new byte[0] : message.toByteArray();
                byte[] key = command == CMD_AUTH ? defaultKey : sessionKey;
                ByteArrayOutputStream plain = new ByteArrayOutputStream();
                new DataOutputStream(plain).writeShort(body.length);
                plain.write(body);
                byte[] payload = key == null ? body : MinaNetworkEngine.getInstance().encrypt(key, plain.toByteArray());
                byte[] head = new CSHead.Builder().command(command).subcmd(subcmd).seq(seq).head_flag(key == null ? 0 : 1)
                        .result(result).build().toByteArray();
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(frame);
                out.writeInt(4 + 1 + 2 + head.length + 2 + payload.length + 1);
                out.writeByte(0x0E);
                out.writeShort(head.length);
                out.write(head);
                out.writeShort(payload.length);
                out.write(payload);
                out.writeByte(0x0F);
                output.write(frame.toByteArray());
                output.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}

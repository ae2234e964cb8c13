/*
 * Opens one socket at a time on a daemon reader thread, parses each frame into a Packet and posts
 * it to the main-thread handler for deliver(). The socket field is shared by the reader thread,
 * send(), the network receiver and unInit(); it is swapped only under the object lock, together
 * with inited. send() numbers each request and, when a callback is given, files a listener under
 * that number in callbackMap, which deliver() consumes when the answer arrives. handler,
 * callbackMap and messageListeners must be set before connect(), because run() posts to handler as
 * soon as the socket opens.
 */
package com.tencent.tme.live.hello;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.tencent.protocol.tme.cs_head.CSHead;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.openid.ProtoCodec;
import com.tencent.tme.live.packet.MessageListener;
import com.tencent.tme.live.packet.Packet;
import com.tencent.tme.live.protocol.BaseProtocol;
import com.tencent.tme.live.session.AuthSession;
import com.tencent.tme.live.util2.NetworkUtil;
import com.tencent.tme.live.util3.CommonUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The live socket connection to AppConfig.domainConn ("host:port"). A background thread opens it
 * and reads its frames ([u32 length][0x0E][u16 head length][CSHead][u16 cipher length][body][0x0F],
 * the body opened by CommonUtils.decodeMessage); each packet goes, on the main thread, to the
 * listener waiting for its seq in callbackMap, else to every matching message listener. send()
 * writes a request on another background thread. TMEBaseActivity sets the fields up before connect();
 * connectControl signs in on each connection.
 */
public class MinaManager {
    private static final String TAG = "MinaManager";
    private static MinaManager instance;

    /**
     * Read under the lock by run() and cleared there by unInit(), so a socket that finishes
     * opening after unInit() is closed at once instead of kept.
     */
    public boolean inited;
    public Handler handler;
    /**
     * Answers waiting by sequence number: send() adds an entry only when this map exists, and
     * deliver() removes it when the matching answer arrives.
     */
    public ConcurrentHashMap<Integer, MessageListener> callbackMap;
    public List<MessageListener> messageListeners;
    public long initTime;
    /** 1 mobile, 2 Wi-Fi, 3 none (NetworkUtil). */
    public int networkType;
    public final MinaListener minaListener = new MinaListener();
    /** The sign-in on each connection: auth, login, hellos, logout. */
    public final ConnectControl connectControl = new ConnectControl();
    /**
     * Read without the lock by send() and the network receiver, written only under the lock, so
     * volatile makes each write visible to them.
     */
    private volatile Socket socket;
    /**
     * Starts at 0, so the first request carries seq 1 and each later send() takes the next number.
     */
    private int sequence;
    /**
     * A single daemon thread writes every frame, so frames leave in the order send() was called,
     * and the close queued by unInit() runs after the writes queued before it.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, TAG + "-writer");
        thread.setDaemon(true);
        return thread;
    });

    /** Keeps networkType current and connects again when the network comes back. */
    public final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = NetworkUtil.getNetworkType(context);
            Log2.infoTagged(TAG, "network change : " + networkType + " -> " + type);
            // Only a change away from 3 (none) counts as the network coming back, e.g. 3 -> 2; a
            // switch from 1 to 2 updates the type without reconnecting.
            boolean back = networkType == 3 && type != 3;
            networkType = type;
            // socket == null keeps a live connection from getting a second reader thread.
            if (back && inited && socket == null) {
                connect();
            }
        }
    };

    public static synchronized MinaManager getInstance() {
        if (instance == null) {
            instance = new MinaManager();
        }
        return instance;
    }

    public void connect() {
        Thread thread = new Thread(this::run, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    private void run() {
        String conn = AppConfig.domainConn;
        // Splits at the last colon: "host:8080" gives host "host" and port 8080; with no colon the
        // substring call throws inside the try and the run ends in the catch.
        int colon = conn.lastIndexOf(':');
        Socket current = null;
        try {
            current = new Socket(conn.substring(0, colon), Integer.parseInt(conn.substring(colon + 1)));
            // unInit() may have run while the socket was opening; checking inited and storing the
            // socket under one lock means either unInit() sees this socket and closes it, or this
            // block closes it.
            synchronized (this) {
                if (!inited) {
                    current.close();
                    return;
                }
                socket = current;
            }
            Log2.infoTagged(TAG, "connected : " + conn);
            // The sign-in is posted to the main thread, where ConnectControl's answers also
            // arrive.
            handler.post(connectControl::connect);
            DataInputStream input = new DataInputStream(current.getInputStream());
            while (true) {
                // The u32 length counts its own 4 bytes: a length of 30 leaves 26 bytes to read
                // into frame.
                byte[] frame = new byte[input.readInt() - 4];
                input.readFully(frame);
                // frame[0] is the 0x0E marker; the head length is the big-endian u16 in frame[1]
                // and frame[2].
                int headLength = (frame[1] & 0xFF) << 8 | frame[2] & 0xFF;
                byte[] headBytes = new byte[headLength];
                System.arraycopy(frame, 3, headBytes, 0, headLength);
                CSHead head = ProtoCodec.getWire().parseFrom(headBytes, CSHead.class);
                // Everything after the head except the trailing 0x0F, so message starts with the
                // u16 cipher length: with 26 bytes and a 10-byte head it is the 12 bytes at
                // offsets 13 to 24, leaving frame[25] for the 0x0F.
                byte[] message = new byte[frame.length - 4 - headLength];
                System.arraycopy(frame, 3 + headLength, message, 0, message.length);
                byte[] body = CommonUtils.decodeMessage(message, head);
                Packet packet = Packet.create(CommonUtils.unboxValueOrZero(head.command),
                        CommonUtils.unboxValueOrZero(head.subcmd), CommonUtils.unboxValueOrZero(head.client_type),
                        CommonUtils.unboxValueOrZero(head.seq), body, null, null, CommonUtils.unboxValueOrZero(head.result));
                // Delivery moves to the main thread while this thread goes back to reading the
                // next frame.
                handler.post(() -> deliver(packet));
            }
        } catch (Exception e) {
            Log2.errorTagged(TAG, "connection closed : " + e.getMessage(), null);
        } finally {
            synchronized (this) {
                // Only the connection still current clears socket and loggedIn, so a closing older
                // reader cannot wipe a newer connection.
                if (socket == current) {
                    socket = null;
                    AuthSession.getInstance().loggedIn = false;
                }
            }
            CommonUtils.closeQuietly(current);
        }
    }

    /**
     * Sends the protocol's request built from state; its answer is read back into state and the
     * callback, if any, told on the main thread. Without a connection the request is dropped.
     */
    public void send(BaseProtocol protocol, Object state, BaseProtocol.Callback callback) {
        int seq = ++sequence;
        byte[] frame = CommonUtils.buildRequestPacket(protocol.getCmd(), protocol.getSubCmd(), seq,
                protocol.buildRequest(state).payload);
        // Without a callback nothing waits on the sequence number, so the answer falls through to
        // the message listeners.
        if (callback != null && callbackMap != null) {
            callbackMap.put(seq, new MessageListener() {
                @Override
                public void onMessage(Packet message) {
                    // A head result of 0 reads the body into state; any other result reaches
                    // onFail without parsing.
                    if (message.result == 0) {
                        callback.onSuccess(protocol.parseResponse(message, state));
                    } else {
                        callback.onFail(message.result);
                    }
                }

                @Override
                public boolean matches(int commandId, int subcmdId, int clientType) {
                    return commandId == protocol.getCmd() && subcmdId == protocol.getSubCmd();
                }
            });
        }
        // Taken now; when it is null the write throws on the writer thread and is only logged,
        // which is how a request is dropped without a connection.
        Socket current = socket;
        writer.execute(() -> {
            try {
                current.getOutputStream().write(frame);
            } catch (Exception e) {
                Log2.errorTagged(TAG, "send " + protocol.getCmd() + "/" + protocol.getSubCmd() + " error : " + e.getMessage(), null);
            }
        });
    }

    private void deliver(Packet packet) {
        ConcurrentHashMap<Integer, MessageListener> callbacks = callbackMap;
        MessageListener waiting = callbacks == null ? null : callbacks.get(packet.sequenceNumber);
        // The command and subcommand must match too; a packet with a waiting seq but a different
        // command goes to the listeners, and the entry stays.
        if (waiting != null && waiting.matches(packet.command, packet.subcmd, packet.clientType)) {
            callbacks.remove(packet.sequenceNumber);
            waiting.onMessage(packet);
            return;
        }
        List<MessageListener> listeners = messageListeners;
        if (listeners == null) {
            return;
        }
        // Iterates over a copy, so a listener that adds or removes listeners while handling the
        // packet does not break the loop.
        for (MessageListener listener : new ArrayList<>(listeners)) {
            if (listener.matches(packet.command, packet.subcmd, packet.clientType)) {
                listener.onMessage(packet);
            }
        }
    }

    /**
     * Logs out, closes the connection once the logout is written and forgets what TMEBaseActivity
     * set up; the next screen starts anew.
     */
    public void unInit() {
        // Runs while the socket is still set, so the logout frame is queued on the writer before
        // the close below.
        connectControl.logout();
        Socket current;
        synchronized (this) {
            inited = false;
            current = socket;
            socket = null;
        }
        writer.execute(() -> CommonUtils.closeQuietly(current));
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that is logged and unInit() goes on.
        try {
            if (AppConfig.context != null) {
                AppConfig.context.unregisterReceiver(networkReceiver);
            }
        } catch (Exception e) {
            Log2.errorTagged(TAG, "unregisterReceiver error : " + e.getMessage(), null);
        }
        if (handler != null) {
            // A null token removes every queued callback and message, cancelling pending packet
            // deliveries and hellos.
            handler.removeCallbacksAndMessages(null);
        }
        if (callbackMap != null) {
            callbackMap.clear();
        }
        if (messageListeners != null) {
            messageListeners.clear();
        }
    }
}

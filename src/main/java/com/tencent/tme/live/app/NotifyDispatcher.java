/*
 * Runs chat decoding and batching on a dedicated HandlerThread. ExpressMsgDispatcher posts raw
 * chat bytes as message 1, and the handler decodes them into a bounded LimitQueue. Message 2
 * re-posts itself every 500 ms; each time it drains up to 60 entries, drops the local player's own
 * messages, other rooms and missing emoji, and posts the batch to EventBus as receiverChatMsg.
 * Message 3 clears the queue and all pending messages and quits the looper, after which nothing
 * more is handled.
 */
package com.tencent.tme.live.app;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.tencent.protocol.tme.broadcastMsg.room_chatmsg;
import com.tencent.tme.live.bean.RoomList;
import com.tencent.tme.biz.tools.LimitQueue;
import com.tencent.tme.live.chat2.ChatMessageBuilder;
import com.tencent.tme.live.chat2.EmojiResourceManager;
import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.openid.ProtoCodec;
import com.tencent.tme.live.event.EventBus;
import com.tencent.tme.live.log.Log2;

import java.util.LinkedList;

public class NotifyDispatcher {
    public NotifyHandler handler;
    public HandlerThread handlerThread;
    /**
     * Singleton created lazily by ExpressMsgDispatcher under a lock on this class.
     */
    public static NotifyDispatcher instance;

    public static class NotifyHandler extends Handler {
        /**
         * Filled on the handler thread; the flush reads its inner queue under a lock on this
         * object.
         */
        public final LimitQueue<room_chatmsg> chatQueue = new LimitQueue<>(100, 50);

        public NotifyHandler(Looper looper) {
            super(looper);
        }

        public void scheduleFlush() {
            // Starts the flush loop; handleMessage re-arms it after each flush, so a second call
            // would run a second loop alongside the first.
            sendEmptyMessageDelayed(2, 500L);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                handleChatMsg((byte[]) msg.obj);
            } else if (msg.what == 2) {
                handleFlushChat();
                // Re-posting after each flush keeps the 500 ms cadence going; removing message 2
                // stops the loop.
                sendEmptyMessageDelayed(2, 500L);
            } else if (msg.what == 3) {
                chatQueue.clear();
                // Drops queued chat and the pending flush tick, so no work runs after shutdown.
                removeCallbacksAndMessages(null);
                // Quits the looper only if it is not the main looper.
                if (getLooper() != Looper.getMainLooper()) getLooper().quit();
            }
        }

        private void handleChatMsg(byte[] data) {
            try {
                // With chat switched off, the bytes are dropped without being decoded.
                if (GlobalState.getLiveInfo().chatSwitchOpen) {
                    room_chatmsg chatMsg = ProtoCodec.getWire().parseFrom(data, room_chatmsg.class);
                    if (chatMsg != null) {
                        chatQueue.offer(chatMsg);
                    }
                }
            } catch (Exception e) {
                // Decode errors are logged and the message is discarded; the handler keeps
                // running.
                Log2.errorTagged("NetBroadHandler", String.format("handleChatMsg exception  %s", e.getMessage()), null);
            }
        }

        private void handleFlushChat() {
            boolean empty;
            synchronized (chatQueue) {
                empty = chatQueue.queue.isEmpty();
            }
            if (!empty) {
                int queueSize;
                synchronized (chatQueue) {
                    queueSize = chatQueue.queue.size();
                }
                // At most 60 slots per tick: with 150 queued, one tick takes 60, the next 60 and
                // the third 30.
                int size = Math.min(queueSize, 60);
                LinkedList<Object> messages = new LinkedList<>();
                int i = 0;
                while (i < size) {
                    room_chatmsg chatmsg;
                    synchronized (chatQueue) {
                        chatmsg = chatQueue.queue.poll();
                    }
                    // Null entries, entries missing openid or roomid, the local player's own
                    // messages and other rooms' messages each still use one batch slot through
                    // i++.
                    if (!(chatmsg == null || chatmsg.openid == null || chatmsg.openid.equals(GlobalState.getGameBean().openid) || chatmsg.roomid == null)) {
                        RoomList.RoomInfo roomInfo = GlobalState.getRoomInfo();
                        if (chatmsg.roomid.equals(roomInfo.roomId)) {
                            int memeId = CommonUtils.unboxIntOrZero(chatmsg.meme_id);
                            // Because a skipped emoji message does not advance i, a tick can poll
                            // past 60 entries; once the queue runs dry, poll returns null, which
                            // counts normally and ends the loop.
                            if (EmojiResourceManager.getInstance().isEmojiMissing(memeId)) {
                                // skipped messages do not count toward the batch size
                                continue;
                            }
                            messages.offer(ChatMessageBuilder.getInstance().buildMessage(chatmsg, false));
                        }
                    }
                    i++;
                }
                // An empty list is still posted when every polled entry was filtered out; nothing
                // is posted only when the queue was empty at the start.
                EventBus.getInstance().post("receiverChatMsg", messages);
            }
        }
    }

    public NotifyDispatcher() {
        // The thread must be started before getLooper, which gives null for a thread that is not
        // alive and otherwise waits until its looper exists.
        handlerThread = new HandlerThread("tme_net_notify_thread");
        handlerThread.start();
        handler = new NotifyHandler(handlerThread.getLooper());
        handler.scheduleFlush();
    }
}

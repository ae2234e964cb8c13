/*
 * Turns pushed ExpressMsg packets into NotifyEvent publications by dispatching on business_type.
 * Room info, match info, online count and operation messages are decoded with Wire on the caller's
 * thread and published at once. Chat payloads are instead handed as raw bytes to a private
 * HandlerThread, where NetBroadHandler parses them into a bounded queue. On a 500 ms timer it
 * drains up to 60 of them into one batch on the received-chat topic, so a chat burst reaches
 * subscribers in throttled groups. The constructor starts the thread and timer, and release stops
 * both.
 */
package com.tencent.tme.biz.repo;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.protocol.tme.broadcastMsg.BusinessType;
import com.tencent.protocol.tme.broadcastMsg.MatchInfoUpdateNotify;
import com.tencent.protocol.tme.broadcastMsg.OperationMsg;
import com.tencent.protocol.tme.broadcastMsg.RoomInfoUpdateNotify;
import com.tencent.protocol.tme.broadcastMsg.room_chatmsg;
import com.tencent.protocol.tme.expressmsg.ExpressMsg;
import com.tencent.protocol.tme.expressmsg.RoomOnlineNumMsg;
import com.tencent.protocol.tme.expressmsg.SystemNotifyType;
import com.tencent.tme.biz.common.Globals;
import com.tencent.tme.biz.notify.NotifyEvent;
import com.tencent.tme.biz.repo.model.ChatMsgBean;
import com.tencent.tme.biz.repo.model.OperationMsgBean;
import com.tencent.tme.biz.repo.model.TVChannel;
import com.tencent.tme.biz.tools.ChatUitl;
import com.tencent.tme.biz.tools.LimitQueue;
import com.tencent.tme.biz.tools.WireHelper;
import com.tencent.tme.log.TMELog;

import java.io.IOException;
import java.util.LinkedList;

/**
 * @Description: notify pb数据处理类
 */
public class PBNotifyRepos {
    private String TAG = "NetBroadRepos";
    private HandlerThread mNetBroadHandlerThread;
    private NetBroadHandler mNetBroadHandler;


    /**
     * Starts the thread before creating the handler, because getLooper needs a started thread,
     * then queues the first offer tick that begins the periodic loop.
     */
    public PBNotifyRepos() {
        mNetBroadHandlerThread = new HandlerThread("tme_net_notify_thread");
        mNetBroadHandlerThread.start();
        mNetBroadHandler = new NetBroadHandler(mNetBroadHandlerThread.getLooper());
        mNetBroadHandler.offerChatMsg();
    }

    /**
     * Payload types other than the five handled here are ignored. SystemNotifyType supplies the
     * online-count type and BusinessType the rest.
     */
    public void handleNetNotify(ExpressMsg expressMsg){
        if (expressMsg.business_type.intValue() == BusinessType.BUSINESS_TYPE_AOV_ROOMCHAT.getValue()) {
            handleChatMsg(expressMsg.content.toByteArray());
        } else if (expressMsg.business_type.intValue() == BusinessType.BUSINESS_TYPE_AOV_UPDATE_ROOM_INFO.getValue()) {
            updateRoomInfo(expressMsg.content.toByteArray());
        }else if (expressMsg.business_type.intValue() == BusinessType.BUSINESS_TYPE_AOV_UPDATE_MATCH_INFO.getValue()) {
            updateMatchInfo(expressMsg.content.toByteArray());
        }else if (expressMsg.business_type.intValue() == SystemNotifyType.BUSINESS_TYPE_ROOM_USER_NUM_NOTIFY.getValue()) {
            updateRoomOnlineNum(expressMsg.content.toByteArray());
        }else if (expressMsg.business_type.intValue() == BusinessType.BUSINESS_TYPE_AOV_OPERATION_MESSAGE.getValue()) {
            handleOperationMsg(expressMsg.content.toByteArray());
        }
    }

    /**
     * Publishes only when the parsed room has an id equal to the current room's, so updates for
     * other rooms are dropped.
     */
    private void updateRoomInfo(byte[] bytes) {
        try {
            RoomInfoUpdateNotify notify = WireHelper.wire().parseFrom(bytes, RoomInfoUpdateNotify.class);
            if (notify != null) {
                TVChannel.Room room= TVChannel.Room.parse(notify);
                if(!TextUtils.isEmpty(room.id)&&room.id.equals(Globals.getCurrentRoom().id))
                    NotifyEvent.publish(NotifyEvent.EVENT_UPDATE_ROOM_INFO,room);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void updateMatchInfo(byte[] bytes){
        try {
            MatchInfoUpdateNotify notify = WireHelper.wire().parseFrom(bytes, MatchInfoUpdateNotify.class);
            if (notify != null) {
                NotifyEvent.publish(NotifyEvent.EVENT_UPDATE_MATCH_INFO,notify);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void updateRoomOnlineNum(byte[] bytes){
        try {
            RoomOnlineNumMsg notify = WireHelper.wire().parseFrom(bytes, RoomOnlineNumMsg.class);
            if (notify != null) {
                NotifyEvent.publish(NotifyEvent.EVENT_UPDATE_ROOM_ONLINE_NUM,notify);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes by msg_type to the same two topics HttpRepos uses for pulled operation messages;
     * other types are dropped.
     */
    private void handleOperationMsg(byte[] bytes) {
        try {
            OperationMsg notify = WireHelper.wire().parseFrom(bytes, OperationMsg.class);
            if (notify != null) {
                if(notify.msg_type.intValue()== OperationMsg.MsgType.kMsgTypeChatRoom.getValue()){
                    NotifyEvent.publish(NotifyEvent.EVENT_OPERATION_CHAT_MSG,OperationMsgBean.parse(notify));
                }else if(notify.msg_type.intValue()== OperationMsg.MsgType.kMsgTypeLive.getValue()){
                    NotifyEvent.publish(NotifyEvent.EVENT_OPERATION_LIVE_MSG, OperationMsgBean.parse(notify));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only posts the raw bytes; parsing and queueing run on the handler thread, so every queue
     * access stays on that one thread.
     */
    private void handleChatMsg(byte[] bytes){
        Message message = Message.obtain();
        message.what=NetBroadHandler.HANDLE_CHAT_MSG;
        message.obj=bytes;
        mNetBroadHandler.sendMessage(message);
    }

    /**
     * Queues QUIT, which runs after any messages already pending, clears the queue, removes the
     * remaining messages and ends the looper; join then waits for the thread to finish. The fields
     * are nulled first, so a second release does nothing. After release, handleChatMsg must not be
     * called, because the handler is null.
     */
    public void release() {
        if (mNetBroadHandler != null) {
            mNetBroadHandler.quit();
            mNetBroadHandler = null;
        }
        if (mNetBroadHandlerThread != null) {
            HandlerThread temp = mNetBroadHandlerThread;
            mNetBroadHandlerThread = null;
            try {
                temp.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            temp.quit();
        }
    }


    /**
     * Owns the chat queue. All access to it happens inside handleMessage on the looper thread, so
     * the queue needs no locking.
     */
    public static class NetBroadHandler extends Handler {
        private static final String TAG = "NetBroadHandler";

        public static final int HANDLE_CHAT_MSG = 1;
        public static final int OFFER_CHAT_MSG = 2;
        public static final int QUIT = 3;

        public static final int MAX_CHAT_QUEUE_LIMIT = 100;
        public static final int MAX_CHAT_QUEUE_REMOVE_NUM = 50;

        private final LimitQueue<room_chatmsg> mMsgQueue = new LimitQueue<>(MAX_CHAT_QUEUE_LIMIT,MAX_CHAT_QUEUE_REMOVE_NUM);

        /**
         * Timer period in milliseconds and the cap on messages per batch; under a steady flood
         * this delivers at most about 120 chat messages a second.
         */
        private static final int MAX_MSG_OFFER_INTERVAL = 500;
        private static final int MAX_MSG_OFFER_NUM = 60;

        public NetBroadHandler(Looper looper) {
            super(looper);
        }

        public void quit() {
            sendEmptyMessage(QUIT);
        }

        public void offerChatMsg() {
            sendEmptyMessageDelayed(OFFER_CHAT_MSG, MAX_MSG_OFFER_INTERVAL);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLE_CHAT_MSG) {
                handleChatMsgInner((byte[])(byte[]) msg.obj);
            } else if (msg.what == OFFER_CHAT_MSG) {
                notifyChatMsg();
                offerChatMsg();
            } else if (msg.what == QUIT) {
                mMsgQueue.clear();
                removeCallbacksAndMessages(null);
                if (getLooper() != Looper.getMainLooper()) {
                    getLooper().quit();
                }
            }
        }

        private void handleChatMsgInner(byte[] bytes){
            try {
                // The chat switch is read for each message, so turning it off drops incoming chat
                // at once, while messages already queued still go out.
                if(!Globals.getGlobalConfigSafe().chatSwitchOpen){
                    return;
                }

                room_chatmsg chatMsg = WireHelper.wire().parseFrom(bytes, room_chatmsg.class);
                if (chatMsg == null) {
                    return;
                }
                mMsgQueue.offer(chatMsg);
            } catch (Exception e) {
                // Catches every exception, so a malformed chat payload is logged and skipped
                // instead of ending the handler thread.
                TMELog.e(TAG, String.format("handleChatMsg exception  %s", e.getMessage()));
            }
        }

        /**
         * Drains at most 60 queued messages per tick; for example, with 75 queued the first tick
         * sends 60 and the next sends 15. Messages from the player's own openid or for another
         * room are discarded, since the player's own messages already appear through the
         * sendRoomChat echo. The batch is published even when filtering leaves it empty.
         */
        private void notifyChatMsg(){
            if(mMsgQueue.isEmpty()){
                return;
            }
            int size=mMsgQueue.size();
            size=Math.min(size,MAX_MSG_OFFER_NUM);
            LinkedList<ChatMsgBean> chatMsgBeans = new LinkedList<>();
            for(int i=0;i<size;++i){
                room_chatmsg chatMsg=mMsgQueue.poll();
                if (chatMsg.openid != null &&
                        !chatMsg.openid.equals(Globals.getGameBeanSafe().openid) && chatMsg.roomid != null &&
                        chatMsg.roomid.equals(Globals.getCurrentRoom().id)) {

                    ChatMsgBean chatMsgBean = ChatUitl.getInstance().getMsg(chatMsg, false);
                    chatMsgBeans.offer(chatMsgBean);
                }
            }

            NotifyEvent.publish(NotifyEvent.EVENT_RECEIVER_CHAT_MSG, chatMsgBeans);
        }
    }
}

/*
 * Routes each incoming ExpressMsg by its business_type. Room chat bytes go to the NotifyDispatcher
 * background handler for batching. The other recognised types are decoded with the shared proto
 * codec on the caller's thread and, when they pass their checks, posted to EventBus under a fixed
 * event name. The NotifyDispatcher singleton is created on the first dispatch, which also starts
 * its thread and flush loop. Decode failures are printed and dropped, unrecognised types are
 * ignored, and the red packet and battle branches parse nothing unless their switch in
 * GlobalState's live config is on.
 */
package com.tencent.tme.live.app;

import android.os.Message;
import android.text.TextUtils;

import com.tencent.protocol.tme.broadcastMsg.BattleStartNotify;
import com.tencent.protocol.tme.broadcastMsg.BusinessType;
import com.tencent.protocol.tme.broadcastMsg.MatchInfoUpdateNotify;
import com.tencent.protocol.tme.broadcastMsg.NewRedPacketNotify;
import com.tencent.protocol.tme.broadcastMsg.OperationMsg;
import com.tencent.protocol.tme.broadcastMsg.RealtimeQuestionNotify;
import com.tencent.protocol.tme.broadcastMsg.RoomInfoUpdateNotify;
import com.tencent.protocol.tme.expressmsg.ExpressMsg;
import com.tencent.protocol.tme.expressmsg.RoomOnlineNumMsg;
import com.tencent.protocol.tme.expressmsg.SystemNotifyType;
import com.tencent.tme.live.callbacks.StateMarker;
import com.tencent.tme.live.openid.ProtoCodec;
import com.tencent.tme.live.event.EventBus;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.bean.BattleInfo;
import com.tencent.tme.live.bean.OperationInfo;
import com.tencent.tme.live.bean.RealtimeQuestion;
import com.tencent.tme.live.bean.RedPacketInfo;
import com.tencent.tme.live.bean.RoomList;

import java.io.IOException;

public class ExpressMsgDispatcher implements StateMarker {


    /**
     * Walks an else-if chain on business_type, so only the first branch whose value matches
     * handles the message.
     */
    public void dispatch(ExpressMsg expressMsg) {
        NotifyDispatcher instance;
        // Locking on the class means concurrent first calls create only one NotifyDispatcher, and
        // so only one handler thread and one flush loop.
        synchronized (NotifyDispatcher.class) {
            if (NotifyDispatcher.instance == null) {
                NotifyDispatcher.instance = new NotifyDispatcher();
            }
            instance = NotifyDispatcher.instance;
        }
        Message message;
        // Chat is not parsed here: the raw bytes go to the handler thread as message what=1, where
        // handleChatMsg decodes and queues them for the 500 ms batch flush.
        if (expressMsg.business_type.intValue() == BusinessType.BUSINESS_TYPE_AOV_ROOMCHAT.getValue()) {
            byte[] byteArray = expressMsg.content.toByteArray();
            message = Message.obtain();
            message.what = 1;
            message.obj = byteArray;
            instance.handler.sendMessage(message);
        } else if (expressMsg.business_type.intValue() == BusinessType.BUSINESS_TYPE_AOV_UPDATE_ROOM_INFO.getValue()) {
            byte[] byteArray = expressMsg.content.toByteArray();
            try {
                RoomInfoUpdateNotify roomInfoUpdateNotify = ProtoCodec.getWire().parseFrom(byteArray, RoomInfoUpdateNotify.class);
                if (roomInfoUpdateNotify != null) {
                    RoomList.RoomInfo roomInfo = RoomList.RoomInfo.fromNotify(roomInfoUpdateNotify);
                    // Only an update whose non-empty roomId equals the current room's id is
                    // posted; updates for any other room are dropped silently.
                    if (!TextUtils.isEmpty(roomInfo.roomId) && roomInfo.roomId.equals(GlobalState.getRoomInfo().roomId)) {
                        EventBus.getInstance().post("updateRoomInfo", roomInfo);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (expressMsg.business_type.intValue() == BusinessType.BUSINESS_TYPE_AOV_UPDATE_MATCH_INFO.getValue()) {
            byte[] byteArray = expressMsg.content.toByteArray();
            try {
                MatchInfoUpdateNotify matchInfoUpdateNotify = ProtoCodec.getWire().parseFrom(byteArray, MatchInfoUpdateNotify.class);
                if (matchInfoUpdateNotify != null) {
                    // Posted as the decoded proto itself, not converted to a bean as the room
                    // update is.
                    EventBus.getInstance().post("updateMatchInfo", matchInfoUpdateNotify);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (expressMsg.business_type.intValue() == SystemNotifyType.BUSINESS_TYPE_ROOM_USER_NUM_NOTIFY.getValue()) {
            byte[] byteArray = expressMsg.content.toByteArray();
            try {
                RoomOnlineNumMsg roomOnlineNumMsg = ProtoCodec.getWire().parseFrom(byteArray, RoomOnlineNumMsg.class);
                if (roomOnlineNumMsg != null) {
                    EventBus.getInstance().post("updateRoomOnlineNum", roomOnlineNumMsg);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (expressMsg.business_type.intValue() == BusinessType.BUSINESS_TYPE_AOV_OPERATION_MESSAGE.getValue()) {
            byte[] byteArray = expressMsg.content.toByteArray();
            try {
                OperationMsg operationMsg = ProtoCodec.getWire().parseFrom(byteArray, OperationMsg.class);
                if (operationMsg != null) {
                    // Operation messages split by msg_type into a chat-room event and a live
                    // event; any other msg_type decodes but posts nothing.
                    if (operationMsg.msg_type.intValue() == OperationMsg.MsgType.kMsgTypeChatRoom.getValue()) {
                        OperationInfo operationInfo = OperationInfo.fromProto(operationMsg);
                        EventBus.getInstance().post("operationChatMsg", operationInfo);
                    } else if (operationMsg.msg_type.intValue() == OperationMsg.MsgType.kMsgTypeLive.getValue()) {
                        OperationInfo operationInfo = OperationInfo.fromProto(operationMsg);
                        EventBus.getInstance().post("operationLiveMsg", operationInfo);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (expressMsg.business_type.intValue() == BusinessType.BUSINESS_TYPE_AOV_REALTIME_QUESTION_INFO.getValue()) {
            byte[] byteArray = expressMsg.content.toByteArray();
            try {
                RealtimeQuestionNotify realtimeQuestionNotify = ProtoCodec.getWire().parseFrom(byteArray, RealtimeQuestionNotify.class);
                // fromNotify may give null, which is checked below, so a message that decodes but
                // fails conversion is only logged.
                RealtimeQuestion realtimeQuestion = RealtimeQuestion.fromNotify(realtimeQuestionNotify);
                if (realtimeQuestion == null) {
                    Log2.logMessage("handleQuestionVoteMsg, questionBean is null");
                } else {
                    EventBus.getInstance().post("questionVoteMsg", realtimeQuestion);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (expressMsg.business_type.intValue() == BusinessType.BUSINESS_TYPE_AOV_RED_PACKET_INFO.getValue()) {
            NewRedPacketNotify newRedPacketNotify;
            byte[] byteArray = expressMsg.content.toByteArray();
            try {
                // With the ad switch off, the bytes are never parsed and nothing is posted.
                if (GlobalState.getLiveInfo().adSwitchOpen) {
                    newRedPacketNotify = ProtoCodec.getWire().parseFrom(byteArray, NewRedPacketNotify.class);
                    RedPacketInfo redPacketInfo = RedPacketInfo.fromNotify(newRedPacketNotify);
                    if (redPacketInfo == null) {
                        Log2.logMessage("handleQuestionVoteMsg, questionBean is null");
                    } else {
                        EventBus.getInstance().post("redPacketMsg", redPacketInfo);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (expressMsg.business_type.intValue() == BusinessType.BUSINESS_TYPE_AOV_BATTLE_STATUS_INFO.getValue()) {
            BattleStartNotify battleStartNotify;
            byte[] byteArray = expressMsg.content.toByteArray();
            try {
                // The gift switch gates the battle event; when it is off the payload is discarded
                // unparsed.
                if (GlobalState.getLiveInfo().giftSwitchOpen) {
                    battleStartNotify = ProtoCodec.getWire().parseFrom(byteArray, BattleStartNotify.class);
                    EventBus.getInstance().post("gameDataTabChanged", BattleInfo.fromBattleStart(battleStartNotify));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The listener argument is not kept; the dispatcher holds no state of its own and reaches
     * NotifyDispatcher through its static instance.
     */
    public ExpressMsgDispatcher(EmptyNotifyListener listener) {}
}

/*
 * Sends text and emoji chat messages through the roomChat request and turns each reply into UI
 * events. Each send first checks the room's chat switch. It then builds a JSON body from the
 * global room and user state, with a shared sequence number. The reply handler echoes a successful
 * message into the local chat list through the receiverChatMsg event and shows a tip for known
 * error codes. getErrorText maps result codes to string resources, and the optional callback
 * receives that text, which is empty on success or for unmapped codes.
 */
package com.tencent.tme.live.chatview;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.protocol.tme.broadcastMsg.room_chatmsg;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.chat.R;
import com.tencent.tme.live.chat2.ChatMessageBuilder;
import com.tencent.tme.live.chat2.EmojiResourceManager;
import com.tencent.tme.live.http.HttpProxy;
import com.tencent.tme.live.event.EventBus;
import com.tencent.tme.live.bean.ChatMessage;
import com.tencent.tme.live.bean.VideoTipsBean;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMsgSender {

    /**
     * Shared by both send paths. Each request carries the current value and advances it by one
     * after the body is built, so the first message goes out with 0.
     */
    public static AtomicInteger msgSeq = new AtomicInteger(0);

    public static void sendChatMessage(Context context, String chatMessage, int messageType, int hotwordId,
                                        ResultCallback2<String> callback) {
        // With chat closed, no request is made and the callback is never called; the tip reuses
        // the text for result code 2.
        if (!GlobalState.getLiveInfo().chatSwitchOpen) {
            String errorText = getErrorText(context, 2);
            if (!TextUtils.isEmpty(errorText)) {
                VideoTipsBean tipsBean = new VideoTipsBean(context, errorText);
                EventBus.getInstance().post("showTipOnVideoCenter", tipsBean);
            }
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomid", GlobalState.getRoomInfo().roomId);
            jsonObject.put("user_nick", GlobalState.getGameBean().nikeName);
            jsonObject.put("msg_content", chatMessage);
            jsonObject.put("msg_seq", msgSeq.intValue());
            jsonObject.put("msg_type", messageType);
            jsonObject.put("msg_color", "");
            jsonObject.put("adult_status", GlobalState.getGameBean().adultStatus);
            jsonObject.put("game_level", GlobalState.getGameBean().userLevel);
            // Only hot-word messages carry hotword_id, sent as a string; for example, a hotwordId
            // of 12 is sent as "12".
            if (messageType == room_chatmsg.MsgType.kMsgTypeHotWord.getValue()) {
                jsonObject.put("hotword_id", String.valueOf(hotwordId));
            }
            // Seconds since the epoch, from integer division of the millisecond clock.
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
            // Skipped if any put above throws, so a body that fails to build leaves the sequence
            // unchanged.
            msgSeq.getAndIncrement();
            // The reply is handled asynchronously by handleChatResponse, which gets the original
            // text, type and hot-word id so it can rebuild the message locally.
            HttpProxy.request("roomChat", jsonObject, (status, statusInfo, response) -> {
                handleChatResponse(context, chatMessage, messageType, hotwordId, callback,
                        status, statusInfo, response);
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendEmojiMessage(Context context, int messageType, int emojiId, ResultCallback2<String> callback) {
        if (!GlobalState.getLiveInfo().chatSwitchOpen) {
            String errorText = getErrorText(context, 2);
            if (!TextUtils.isEmpty(errorText)) {
                VideoTipsBean tipsBean = new VideoTipsBean(context, errorText);
                EventBus.getInstance().post("showTipOnVideoCenter", tipsBean);
            }
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomid", GlobalState.getRoomInfo().roomId);
            jsonObject.put("user_nick", GlobalState.getGameBean().nikeName);
            jsonObject.put("msg_content", "");
            jsonObject.put("msg_seq", msgSeq.intValue());
            jsonObject.put("msg_type", messageType);
            jsonObject.put("msg_color", "");
            jsonObject.put("adult_status", GlobalState.getGameBean().adultStatus);
            jsonObject.put("game_level", GlobalState.getGameBean().userLevel);
            // meme_id is added only for the hot-word type, which is the type
            // EmojiSendClickListener passes; msg_content is always empty here.
            if (messageType == room_chatmsg.MsgType.kMsgTypeHotWord.getValue()) {
                jsonObject.put("meme_id", String.valueOf(emojiId));
            }
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
            msgSeq.getAndIncrement();
            HttpProxy.request("roomChat", jsonObject, (status, statusInfo, response) -> {
                handleEmojiResponse(context, emojiId, messageType, callback,
                        status, statusInfo, response);
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-200 status or a missing body returns with no tip and no callback. Otherwise, result 0
     * rebuilds the sent message as the user's own room_chatmsg and posts it in a one-element list,
     * and any other code shows its mapped tip. The callback then gets the mapped text, so an
     * unmapped non-zero code reaches it as an empty string, the same as success.
     */
    public static void handleChatResponse(Context context, String chatMessage, int messageType, int hotwordId,
                                           ResultCallback2<String> callback,
                                           int status, String statusInfo, JSONObject response) {
        if (status != 200 || response == null) {
            return;
        }
        int errorCode =  response.optInt("result");

        String errorText = getErrorText(context, errorCode);

        if (errorCode == 0) {
            //添加到发送列表
            room_chatmsg.Builder builder = new room_chatmsg.Builder();
            builder.roomid = GlobalState.getRoomInfo().roomId;
            builder.user_nick = GlobalState.getGameBean().nikeName;
            builder.msg_content = chatMessage;
            builder.msg_type = messageType;
            // The numeric id becomes a string, so the 0 passed for plain text messages becomes
            // "0".
            builder.hotword_id = "" + hotwordId;
            builder.meme_id = 0;

            ChatMessage sendBean = ChatMessageBuilder.getInstance().buildMessage(builder.build(), true);

            List<ChatMessage> postValue = new LinkedList<>();
            postValue.add(sendBean);

            EventBus.getInstance().post("receiverChatMsg", postValue);
        } else {
            if (!TextUtils.isEmpty(errorText)) {
                VideoTipsBean tipsBean = new VideoTipsBean(context, errorText);
                EventBus.getInstance().post("showTipOnVideoCenter", tipsBean);
            }
        }

        if (callback != null) {
            callback.onResult(errorText);
        }
    }

    /**
     * Code 204 both reloads the emoji resources and shows its tip. The message is echoed only when
     * the code is 0 and the resource manager still knows the emoji. A code of 0 with a missing
     * emoji takes the else branch, where the empty mapped text shows no tip.
     */
    public static void handleEmojiResponse(Context context, int emojiId, int messageType,
                                            ResultCallback2<String> callback,
                                            int status, String statusInfo, JSONObject response) {
        if (status != 200 || response == null) {
            return;
        }

        int errorCode =  response.optInt("result");

        String errorText = getErrorText(context, errorCode);

        if (errorCode == 204) {
            EmojiResourceManager.getInstance().loadEmojResource();
        }

        if (errorCode == 0 && !EmojiResourceManager.getInstance().isEmojiMissing(emojiId)) {
            //添加到发送列表
            room_chatmsg.Builder builder = new room_chatmsg.Builder();
            builder.roomid = GlobalState.getRoomInfo().roomId;
            builder.user_nick = GlobalState.getGameBean().nikeName;
            builder.msg_content = "";
            builder.msg_type = messageType;
            builder.hotword_id = "";
            builder.meme_id = emojiId;

            ChatMessage sendBean = ChatMessageBuilder.getInstance().buildMessage(builder.build(), true);

            List<ChatMessage> postValue = new LinkedList<>();
            postValue.add(sendBean);

            EventBus.getInstance().post("receiverChatMsg", postValue);
        } else {
            if (!TextUtils.isEmpty(errorText)) {
                VideoTipsBean tipsBean = new VideoTipsBean(context, errorText);
                EventBus.getInstance().post("showTipOnVideoCenter", tipsBean);
            }
        }

        if (callback != null) {
            callback.onResult(errorText);
        }
    }

    /**
     * Codes 1, 2 and 3 share texts with 201, 202 and 203, and 204 has its own text. Every other
     * code, including 0, and a null context all give an empty string.
     */
    public static String getErrorText(Context context, int errorCode) {
        if (context == null) {
            return "";
        }
        int errorTextId;
        switch (errorCode) {
            case 1:
            case 201:
                errorTextId = R.string.tme_chat_msg_error_1;
                break;
            case 2:
            case 202:
                errorTextId = R.string.tme_chat_msg_error_2;
                break;
            case 3:
            case 203:
                errorTextId = R.string.tme_chat_msg_error_3;
                break;
            case 204:
                errorTextId = R.string.tme_emoj_input_failed;
                break;
            default:
                return "";
        }
        return context.getString(errorTextId);
    }

    public interface ResultCallback2<T> {
        void onResult(T result);
    }
}

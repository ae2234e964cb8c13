/*
 * Wraps the SDK's HTTP calls. Each public method builds a JSON request body from its arguments and
 * shared Globals state (current room, player bean), posts it through HttpProxy under a command
 * name, and on the asynchronous reply either hands the parsed model to a listener or publishes it
 * through NotifyEvent. Status 200 is the only success code checked. What a listener receives on
 * failure differs per method, from null or an empty list to no call at all. Config loading goes
 * through one private helper shared by the init, enter-live and enter-room entry points, and chat
 * sending keeps a process-wide sequence counter.
 */
package com.tencent.tme.biz.repo;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.protocol.tme.broadcastMsg.OperationMsg;
import com.tencent.protocol.tme.broadcastMsg.room_chatmsg;
import com.tencent.tme.biz.common.Globals;
import com.tencent.tme.biz.common.Initialization;
import com.tencent.tme.biz.network.proxy.HttpProxy;
import com.tencent.tme.biz.network.proxy.ReportProxy;
import com.tencent.tme.biz.notify.NotifyEvent;
import com.tencent.tme.biz.repo.model.ChatMsgBean;
import com.tencent.tme.biz.repo.model.GlobalConfig;
import com.tencent.tme.biz.repo.model.OperationMsgBean;
import com.tencent.tme.biz.repo.model.Reward;
import com.tencent.tme.biz.repo.model.ScheduleInfo;
import com.tencent.tme.biz.repo.model.TVChannel;
import com.tencent.tme.biz.tools.ChatUitl;
import com.tencent.tme.biz.tools.ToastUtil;
import com.tencent.tme.live.biz.R;
import com.tencent.tme.log.TMELog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** repos http交互类*/
public class HttpRepos {
    private static final String TAG = "TMEHttpRepos";

    /**
     * Single-result callback; each method sets whether it fires on failure and with what value.
     */
    public interface ReposListener<T> {
        void callback(T data);
    }

   
    /**
     * Callback with a second, untyped value whose meaning depends on the method: a stream-info
     * extra, an is-last-page Boolean, or a returned box id.
     */
    public interface ReposListenerWithParam<T> {
        void callback(T data, Object obj);
    }

    /**
     * Transport status treated as success; business errors come separately in the response's
     * "result" field, where 0 is success.
     */
    private static final int SUCCESS = 200;

    /**
     * Sequence number for outgoing chat messages, shared by every sendRoomChat call; starts at 0
     * and is only incremented.
     */
    public static AtomicInteger atomicMsgSeq = new AtomicInteger(0);

    /**
     * Clears the cached game config before fetching, then runs the listener first, even with null
     * on failure. Only for a non-null config does it publish the init refresh event, start the
     * pop-up TV lookup when that switch is on, and apply the log switch with the player's region
     * id. gameInitBean is used only for the final log line.
     */
    public static void getInitGlobalConfig(String gameInitBean, ReposListener<GlobalConfig> listener) {
        Globals.setGameConfig(null);
        getConfig(GlobalConfig.getConfigParamsFromInit(), (data) -> {
            if (listener != null) {
                listener.callback(data);
            }

            if(data == null){
                return;
            }

            NotifyEvent.publish(NotifyEvent.EVENT_INIT_CONFIG_REFRESH);

            if(data.popupWindowSwitchOpen) {
                getPopTVInfo();
            }

            Initialization.setLog(data.logSwitch, Globals.getGameBeanSafe().regionid);

            if (data.logSwitch)
                TMELog.i("gameInitJson:" + gameInitBean);
        });
    }

    /**
     * The enter-live event is published whether or not the fetch succeeded, since the callback
     * ignores the data.
     */
    public static void getEnterLiveConfig() {
        getConfig(GlobalConfig.getConfigParamsFromEnterLive(), (data) -> {
            NotifyEvent.publish(NotifyEvent.EVENT_ENTER_LIVE_CONFIG_REFRESH);
        });
    }

    /**
     * Like getEnterLiveConfig but with the enter-room key set and topic; the event also fires on
     * failure.
     */
    public static void getEnterRoomConfig() {
        getConfig(GlobalConfig.getConfigParamsFromEnterRoom(), (data) -> {
            NotifyEvent.publish(NotifyEvent.EVENT_ENTER_ROOM_CONFIG_REFRESH);
        });
    }

    /**
     * Sends the requested config keys with the current room id and the player's adult status. The
     * listener is called once: with the parsed GlobalConfig on status 200, or with null on any
     * other status or if building the body throws.
     */
    private static void getConfig(JSONArray params, ReposListener<GlobalConfig> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("config_key", params);
            jsonObject.put("roomid", Globals.getCurrentRoom().id);
            jsonObject.put("adult_status", Globals.getGameBeanSafe().adultStatus);
            HttpProxy.postJson("getConfig", jsonObject, (i, s, r) -> {
                TMELog.i(TAG,"getConfig:"+r);
                if (i == SUCCESS) {
                    GlobalConfig globalConfig = GlobalConfig.parse(r);
                    if (listener != null) {
                        listener.callback(globalConfig);
                    }
                } else {
                    if (listener != null) {
                        listener.callback(null);
                    }
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.callback(null);
            }
        }
    }

    /**
     * Always calls the listener with a list: the parsed channels when status is 200 and a "data"
     * object exists, otherwise an empty list, so callers need no null check.
     */
    public static void getRooms(ReposListener<List<TVChannel>> listener) {
        JSONObject jsonObject = new JSONObject();
        HttpProxy.postJson("getRooms", jsonObject, (i, s, r) -> {
            List<TVChannel> tvChannels = new ArrayList<>();
            if (i == SUCCESS && r != null) {
                JSONObject jsonObject1 = r.optJSONObject("data");
                if (jsonObject1 != null)
                    tvChannels = TVChannel.parse(jsonObject1);
            }
            if (listener != null) {
                listener.callback(tvChannels);
            }
        });
    }

    /**
     * Requests the streams for the room's vid. The listener is called only when status is 200 and
     * "data" is present; otherwise it is never called. The parser returns a two-element array
     * whose first slot is the stream list and whose second is passed on unchanged as the extra
     * argument.
     */
    public static void getStreamInfo(TVChannel.Room room, ReposListenerWithParam<List<TVChannel.StreamInfo>> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("vid", room.vid);
            HttpProxy.postJson("getStreamInfo", jsonObject, (i, s, r) -> {
                if (i == SUCCESS && r != null) {
                    JSONObject jsonObject1 = r.optJSONObject("data");
                    if (jsonObject1 != null) {
                        Object[] arr = TVChannel.StreamInfo.parse(room, jsonObject1);
                        List<TVChannel.StreamInfo> ret = (List<TVChannel.StreamInfo>) (arr[0]);
                        if (listener != null) {
                            listener.callback(ret, arr[1]);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a chat line for the current room with the player's nick, adult status and level, and a
     * send time in whole seconds. On result 0 the message is echoed locally: a room_chatmsg is
     * rebuilt from the sent values and published on the received-chat topic as a one-item list, so
     * the sender sees it without waiting for the push. On other results a non-empty error text is
     * toasted. The listener gets that text, which is empty on success, and is skipped when the
     * status is not 200 or the body is null.
     */
    public static void sendRoomChat(final Context context, final String msgContent, final int msgType, final int hotwordId, ReposListener<String> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomid", Globals.getCurrentRoom().id);
            jsonObject.put("user_nick", Globals.getGameBeanSafe().nikeName);
            jsonObject.put("msg_content", msgContent);
            // Sends the current value and bumps the counter afterwards, so the first message
            // carries 0 and the next carries 1.
            jsonObject.put("msg_seq", atomicMsgSeq.intValue());
            jsonObject.put("msg_type", msgType);
            jsonObject.put("msg_color", "");
            jsonObject.put("adult_status", Globals.getGameBeanSafe().adultStatus);
            jsonObject.put("game_level", Globals.getGameBeanSafe().userLevel);
            // hotword_id goes into the request only for hot-word messages, but the local echo
            // below always sets it.
            if (msgType == room_chatmsg.MsgType.kMsgTypeHotWord.getValue())
                jsonObject.put("hotword_id", String.valueOf(hotwordId));
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
            atomicMsgSeq.getAndIncrement();

            HttpProxy.postJson("roomChat", jsonObject, (i, s, r) -> {
                if (i == SUCCESS && r != null) {
                    String text = "";
                    int ret = r.optInt("result");
                    text = getChatMsgErrorStr(context, ret);

                    if (ret == 0) {
                        room_chatmsg.Builder chatMsg = new room_chatmsg.Builder();
                        chatMsg.roomid = Globals.getCurrentRoom().id;
                        chatMsg.user_nick = Globals.getGameBeanSafe().nikeName;
                        chatMsg.msg_content = msgContent;
                        chatMsg.msg_type = msgType;
                        chatMsg.hotword_id = "" + hotwordId;

                        // Passes true here, where the push path in PBNotifyRepos passes false for
                        // messages from others.
                        ChatMsgBean chatMsgBean = ChatUitl.getInstance().getMsg(chatMsg.build(), true);

                        List<ChatMsgBean> list = new LinkedList<>();
                        list.add(chatMsgBean);
                        NotifyEvent.publish(NotifyEvent.EVENT_RECEIVER_CHAT_MSG, list);
                    } else {
                        if(!TextUtils.isEmpty(text)){
                            ToastUtil.showToVideo(text);
                        }
                    }

                    if (listener != null) {
                        listener.callback(text);
                    }

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps result codes 1, 2 and 3 to localized messages. Any other code, including 0, and a null
     * context give an empty string, which sendRoomChat treats as nothing to toast.
     */
    private static String getChatMsgErrorStr(Context context, int code) {
        String text = "";
        if (context == null) {
            return text;
        }
        if (code == 1) {
            text = context.getString(R.string.tme_chat_msg_error_1);
        } else if (code == 2) {
            text = context.getString(R.string.tme_chat_msg_error_2);
        } else if (code == 3) {
            text = context.getString(R.string.tme_chat_msg_error_3);
        }
        return text;
    }

    /**
     * Pages schedules by type, sending lastId under the "timestamp" key. The listener always
     * fires, with an empty list and false for is-last-page unless status is 200 and "data" exists.
     */
    public static void getScheduleList(int type, long lastId, ReposListenerWithParam<List<ScheduleInfo>> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("timestamp", lastId);

            HttpProxy.postJson("getScheduleList", jsonObject, new HttpProxy.HttpProxyCallback() {
                @Override
                public void respond(int code, String msg, JSONObject jsonObject) {
                    List<ScheduleInfo> scheduleInfoList = new ArrayList<>();
                    boolean isLastPage = false;
                    if (code == SUCCESS && jsonObject != null) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        if (jsonObject1 != null) {
                            isLastPage = jsonObject1.optBoolean("is_last_page");
                            scheduleInfoList = ScheduleInfo.parseSeasonList(jsonObject1);
                        }
                    }
                    if (listener != null) {
                        listener.callback(scheduleInfoList, isLastPage);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pulls pending operation messages for a room and routes them like pushed ones. Nothing
     * happens unless status is 200, result is 0 and "data" exists.
     */
    public static void getOperationMsg(String roomid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomid", roomid);
            HttpProxy.postJson("getOperationMsg", jsonObject, new HttpProxy.HttpProxyCallback() {
                @Override
                public void respond(int code, String msg, JSONObject jsonObject) {
                    if (code == SUCCESS && jsonObject != null) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        int ret = jsonObject.optInt("result");
                        if (data != null && ret == 0) {
                            handleOperationMsg(data);
                        }

                    }

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses each entry of "operation_msg" and publishes it on the chat-room or the live operation
     * topic according to msgType; null entries and other types are skipped. PBNotifyRepos
     * publishes pushed operation messages on the same two topics, so subscribers handle both
     * sources alike.
     */
    private static void handleOperationMsg(JSONObject data) {
        JSONArray jsonArray = data.optJSONArray("operation_msg");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);

                if (jsonObject != null) {
                    OperationMsgBean operationMsgBean = OperationMsgBean.parse(jsonObject);
                    if (operationMsgBean.msgType == OperationMsg.MsgType.kMsgTypeChatRoom.getValue()) {
                        NotifyEvent.publish(NotifyEvent.EVENT_OPERATION_CHAT_MSG, operationMsgBean);
                    } else if (operationMsgBean.msgType == OperationMsg.MsgType.kMsgTypeLive.getValue()) {
                        NotifyEvent.publish(NotifyEvent.EVENT_OPERATION_LIVE_MSG, operationMsgBean);
                    }
                }
            }
        }
    }

    /**
     * The listener fires only for a status-200 reply with a body. It then gets the parsed Reward
     * when result is 0 and data exists, otherwise null. Other replies call nothing.
     */
    public static void getTreasureBox(ReposListener<Reward> listener){
        JSONObject jsonObject=new JSONObject();
        HttpProxy.postJson("getTreasureBox", jsonObject, new HttpProxy.HttpProxyCallback() {
            @Override
            public void respond(int code, String msg, JSONObject jsonObject) {
                if (code == SUCCESS && jsonObject != null) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    int ret = jsonObject.optInt("result");

                    Reward reward=null;
                    if (data != null && ret==0) {
                        reward= Reward.parse(data);
                    }

                    if(listener!=null){
                        listener.callback(reward);
                    }
                }
            }
        });
    }

    private static Reward createTestData(){
        List<Reward.Box> boxList=new ArrayList<>();
        for(int i=0;i<4;++i) {
            Reward.Box box = new Reward.Box();
            box.recvState=0;
            box.activeInterval=(i+1)*10;
            box.id=(i+1)+"";
            box.giftTip="tip"+(i+1);
            boxList.add(box);
        }

        Reward reward=new Reward();
        reward.boxList=boxList;
        return reward;
    }

    /**
     * Claims a box for the player's role id. The listener always fires with the result code, which
     * is -1 when status is not 200 or the body is missing, and with the box id echoed in "data",
     * or null when absent. The box id is read from any body that came back, even on a non-200
     * reply.
     */
    public static void recvTreasureBox(String boxid, ReposListenerWithParam<Integer> listener){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("boxid",boxid);
            jsonObject.put("role",Globals.getGameBeanSafe().roleid);
            HttpProxy.postJson("recvTreasureBox", jsonObject, new HttpProxy.HttpProxyCallback() {
                @Override
                public void respond(int code, String msg, JSONObject jsonObject) {
                    int result=-1;
                    if(code == SUCCESS && jsonObject != null){
                        result= jsonObject.optInt("result");
                    }

                    JSONObject data = jsonObject != null ? jsonObject.optJSONObject("data") : null;
                    String boxid=null;
                    if(data!=null){
                        boxid=data.optString("boxid");
                    }

                    TMELog.i("recvTreasureBoxTAG","result:"+result+",boxid:"+boxid+",msg:"+msg+",code:"+code);
                    if(listener!=null){
                        listener.callback(result,boxid);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void getPopTVInfo() {
    }

    /**
     * Sends a batch of report records through ReportProxy instead of HttpProxy. A null batch is
     * ignored, and the reply is only logged.
     */
    public static void reportData(JSONArray reportData) {
        if (reportData == null) {
            return;
        }
        TMELog.d("reportData start:" + reportData.toString());

        ReportProxy.postJson("dataReport", reportData, new HttpProxy.HttpProxyCallback() {
            @Override
            public void respond(int code, String msg, JSONObject jsonObject) {
                TMELog.d("reportData:" + jsonObject);
            }
        });
    }

}

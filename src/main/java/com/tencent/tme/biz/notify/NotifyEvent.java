/*
 * Gives the SDK one place for the string topics its components use to talk over the shared
 * EventBus, plus static helpers that post a payload to a topic and add or remove a callback for
 * it. Publishers such as the HTTP and push-notification repositories call publish, while UI or
 * logic code registers through add and later remove. The topic string is the only link between the
 * two sides.
 */
package com.tencent.tme.biz.notify;

import com.tencent.tme.live.event.EventBus;
import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.event.EventCallback;

/** notify event topics and publish/subscribe helpers */
public class NotifyEvent {
    private static final String TAG = "NotifyEvent";
    /**
     * Each constant is a topic key, and a publisher and its subscribers must use the identical
     * string, so changing a value disconnects them without any error.
     */
    public static final String EVENT_RECEIVER_CHAT_MSG = "receiverChatMsg";
    public static final String EVENT_NO_SEND_CHAT_MSG = "noSendChatMsg";
    public static final String EVENT_OPERATION_CHAT_MSG = "operationChatMsg";
    public static final String EVENT_OPERATION_LIVE_MSG = "operationLiveMsg";
    public static final String EVENT_UPDATE_ROOM_INFO = "updateRoomInfo";
    public static final String EVENT_UPDATE_MATCH_INFO = "updateMatchInfo";
    public static final String EVENT_UPDATE_ROOM_ONLINE_NUM = "updateRoomOnlineNum";
    public static final String EVENT_CONN_LOGIN = "connLogin";
    public static final String EVENT_HTTP_AUTH = "httpAuth";
    public static final String EVENT_NETSTATE_CHANGE = "netStateChange";
    public static final String EVENT_SCREEN_OFF= "screenOff";
    public static final String EVENT_LIVE_SDK_EXIT= "liveSdkExit";
    public static final String EVENT_INIT_CONFIG_REFRESH = "initConfigRefresh";
    public static final String EVENT_UPDATE_REWARD="updateReward";
    public static final String EVENT_ENTER_LIVE_CONFIG_REFRESH="enterLiveConfigRefresh";
    public static final String EVENT_ENTER_ROOM_CONFIG_REFRESH="enterRoomConfigRefresh";

    /**
     * Posts an empty string rather than null as the payload, so subscribers to payload-less topics
     * such as the config refresh events receive "".
     */
    public static void publish(final String topic) {
        EventBus.getInstance().post(topic, "");
    }

    public static void publish(String topic, Object object) {
        EventBus.getInstance().post(topic, object);
    }

    public static void add(String topic,EventCallback<Object> subscribe) {
        CommonUtils.subscribe(topic, subscribe);
    }
    public static void remove(String topic,EventCallback<Object> subscribe) {
        CommonUtils.unsubscribe(topic, subscribe);
    }
}

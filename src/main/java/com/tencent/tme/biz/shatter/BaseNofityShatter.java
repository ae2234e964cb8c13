/*
 * Subscribes a shatter to named notification topics and hands every delivered event to the
 * abstract onNotify on the UI thread. addEvent creates one callback per topic, registers it with
 * NotifyEvent and records it in a map keyed by topic. onActDestroy later walks that map to
 * unregister each recorded callback and then empties it.
 */
package com.tencent.tme.biz.shatter;

import com.tencent.tme.biz.notify.NotifyEvent;
import com.tencent.tme.live.event.EventCallback;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseNofityShatter extends BaseShatter {
    //Notify通知订阅
    private final Map<String,EventCallback<Object>> mTopicSubscriberMap = new HashMap<String, EventCallback<Object>>();

    @Override
    protected void onViewCreated() {
        super.onViewCreated();

    }


    protected void addEvent(String ...events){
        for (String item:events) {
            EventCallback<Object> subscriber = new EventCallback<Object>() {
                @Override
                public void onEvent(final String topic, final Object data) {

                    // Hops to the UI thread through runMain, so an event arriving while no
                    // activity is attached is dropped rather than delivered.
                    runMain(new Runnable() {
                        @Override
                        public void run() {
                            onNotify(topic,data);
                        }
                    });

                }
            };
            NotifyEvent.add(item, subscriber);
            mTopicSubscriberMap.put(item, subscriber);
        }
    }

    @Override
    public void onActDestroy() {
        super.onActDestroy();
        for (Map.Entry<String,EventCallback<Object>> entry: mTopicSubscriberMap.entrySet()) {
            // Removal uses the exact callback instance that was added for that topic.
            NotifyEvent.remove(entry.getKey(), entry.getValue());
        }
        mTopicSubscriberMap.clear();
    }


    /**
     * 监听基类
     */
    protected abstract void onNotify(final String  topic, final Object data);


}

/*
 * Binds named events to a component: each registered event gets a callback that reposts it to the
 * UI thread and calls dispatchEvent there. Callbacks are kept by event name, so onPause can
 * unsubscribe every one and empty the map, after which no events arrive until register runs again.
 */
package com.tencent.tme.live.event;

import com.tencent.tme.live.util3.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class EventBinder extends UiDispatcher {
    public final Map<String, EventCallback<Object>> eventListeners = new HashMap<>();

    /**
     * If no activity is attached when an event fires, runOnUiThread drops it and dispatchEvent
     * never runs.
     */
    public void register(String... events) {
        for (final String event : events) {
            EventCallback<Object> callback = new EventCallback<Object>() {
                @Override
                public void onEvent(final String apiName, final Object data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dispatchEvent(apiName, data);
                        }
                    });
                }
            };

            CommonUtils.subscribe(event, callback);
            eventListeners.put(event, callback);
        }
    }

    @Override
    public void onPause() {
        // 移除监听器
        for (Map.Entry<String, EventCallback<Object>> entry : eventListeners.entrySet()) {
            CommonUtils.unsubscribe(entry.getKey(), entry.getValue());
        }
        eventListeners.clear();
    }

    public abstract void dispatchEvent(String event, Object data);
}

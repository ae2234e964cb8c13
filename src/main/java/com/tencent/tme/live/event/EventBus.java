/*
 * Maps each topic name to a list of weak references to callbacks. addSubscriber appends one under
 * the shared lock. unregister drops a callback together with any cleared references. post copies
 * the live callbacks under the lock and calls them only after releasing it. That keeps a callback
 * that subscribes or unsubscribes from changing the list mid-loop, and the lock is never held
 * while callbacks run.
 */
package com.tencent.tme.live.event;

import com.tencent.tme.live.log.Log2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Process-wide topic bus. Subscribers are held weakly (util3.CommonUtils.subscribe wraps them),
 * so a subscriber lives only as long as its owner keeps it.
 */
public class EventBus {
    public static EventBus instance;
    public final Object lock = new Object();
    /**
     * Each value is a List of WeakReference to EventCallback, keyed by the topic string; the raw
     * Object types are why every read needs a cast.
     */
    public final Map<Object, Object> subscriptions = new HashMap<>();

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public void addSubscriber(String topic, Map<Object, Object> map, WeakReference reference) {
        synchronized (lock) {
            List<WeakReference<EventCallback<Object>>> list = (List<WeakReference<EventCallback<Object>>>) map.get(topic);
            if (list == null) {
                list = new ArrayList<>();
                map.put(topic, list);
            }
            list.add(reference);
        }
    }

    @SuppressWarnings("unchecked")
    public void unregister(Map<Object, Object> map, String topic, EventCallback callback) {
        List<WeakReference<EventCallback<Object>>> list = (List<WeakReference<EventCallback<Object>>>) map.get(topic);
        if (list == null) {
            return;
        }
        Iterator<WeakReference<EventCallback<Object>>> iterator = list.iterator();
        while (iterator.hasNext()) {
            EventCallback<Object> item = iterator.next().get();
            if (item == null || item == callback) {
                iterator.remove();
            }
        }
        if (list.isEmpty()) {
            map.remove(topic);
        }
    }

    /**
     * Calls each live subscriber of the topic on the posting thread.
     */
    @SuppressWarnings("unchecked")
    public void post(String topic, Object data) {
        // Callbacks are collected into this snapshot so they can run outside the lock.
        List<EventCallback<Object>> targets = new ArrayList<>();
        synchronized (lock) {
            List<WeakReference<EventCallback<Object>>> list = (List<WeakReference<EventCallback<Object>>>) subscriptions.get(topic);
            if (list != null) {
                for (WeakReference<EventCallback<Object>> reference : list) {
                    // A callback that has been collected yields null and is skipped here; its
                    // entry stays in the list until unregister prunes it.
                    EventCallback<Object> callback = reference.get();
                    if (callback != null) {
                        targets.add(callback);
                    }
                }
            }
        }
        Log2.verboseTagged("NotificationCenter", "publish(" + topic + ") to " + targets.size());
        for (EventCallback<Object> callback : targets) {
            // Callbacks run on the posting thread in subscription order; an exception from one
            // propagates and the remaining ones are not called.
            callback.onEvent(topic, data);
        }
    }

    public void release() {
        synchronized (lock) {
            // Drops every topic at once; the references are weak, so there is nothing else to
            // release.
            subscriptions.clear();
        }
    }
}

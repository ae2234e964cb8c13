package com.tencent.tme.live.event;

/**
 * Receives the data posted on an EventBus topic.
 */
public interface EventCallback<T> {
    /**
     * Runs on the posting thread. data is whatever was posted, unchecked against T.
     */
    void onEvent(String topic, T data);
}

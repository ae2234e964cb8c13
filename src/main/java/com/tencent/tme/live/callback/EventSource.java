/*
 * Declares the callback a listener receives with its source, an int event type and an untyped
 * payload.
 */
package com.tencent.tme.live.callback;

public interface EventSource {
    interface EventListener {
        void onEvent(EventSource source, int eventType, Object params);
    }

}

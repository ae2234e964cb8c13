/*
 * Event listener whose onEvent accepts every event and does nothing with it.
 */
package com.tencent.tme.live.holder;

import com.tencent.tme.live.event.Event;
import com.tencent.tme.live.listener.EventListener;

public class EventSink implements EventListener {
    @Override
    public void onEvent(Event event) {
    }
}

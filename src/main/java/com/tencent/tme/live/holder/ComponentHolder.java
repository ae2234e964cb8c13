/*
 * Bundles one event sink and one event dispatcher, each created at construction and never
 * reassigned.
 */
package com.tencent.tme.live.holder;

public class ComponentHolder {
    public final EventSink sink;
    public final EventDispatcher dispatcher;

    public ComponentHolder() {
        sink = new EventSink();
        dispatcher = new EventDispatcher();
    }
}

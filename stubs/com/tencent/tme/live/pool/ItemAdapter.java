/*
 * Stand-in for the renamed copy of the danmaku engine's fixed-size pool (DanmakuFlameMaster's
 * FinitePool).
 */
package com.tencent.tme.live.pool;

import com.tencent.tme.live.drawing.ItemSource;

public class ItemAdapter<T extends Bindable<T>> {
    public final ItemSource<T> source;
    public final int limit;
    private T head;
    private int size;

    public ItemAdapter(ItemSource<T> source, int limit) {
        this.source = source;
        this.limit = limit;
    }

    public synchronized T acquire() {
        if (head == null) {
            return source.newInstance();
        }
        T item = head;
        head = item.getNextPoolable();
        item.setNextPoolable(null);
        size--;
        return item;
    }

    public synchronized void release(T item) {
        if (size < limit) {
            item.setNextPoolable(head);
            head = item;
            size++;
        }
    }
}

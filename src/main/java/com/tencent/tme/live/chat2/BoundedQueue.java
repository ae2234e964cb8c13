/*
 * Keeps a FIFO list bounded by capacity and drops the oldest entries to make room for new ones.
 * Exceptions from the list are printed, not thrown.
 */
package com.tencent.tme.live.chat2;

import java.util.LinkedList;
import java.util.List;

public class BoundedQueue<E> {
    public final LinkedList<E> items;
    public final int capacity;
    /**
     * Number of items removed at once when add finds the queue full. The two-argument constructor
     * caps it at capacity.
     */
    public int evictBatch;

    public BoundedQueue(int capacity) {
        items = new LinkedList<>();
        this.capacity = capacity;
        this.evictBatch = 1;
    }

    public BoundedQueue(int capacity, int batch) {
        items = new LinkedList<>();
        this.capacity = capacity;
        this.evictBatch = Math.min(capacity, batch);
    }

    public synchronized void clear() {
        synchronized (items) {
            items.clear();
        }
    }

    public synchronized void add(E e) {
        try {
            // When full, drop the oldest entries before appending
            if (items.size() >= capacity) {
                if (evictBatch == 1) {
                    items.poll();
                } else {
                    // Example: capacity 10, batch 3, ten items held. The three oldest go, then the
                    // append leaves eight.
                    items.subList(0, evictBatch).clear();
                }
            }
            items.offer(e);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public synchronized void addAll(List<E> list) {
        try {
            items.addAll(list);
            // addAll appends first and then trims the front. Capacity 5 holding 4 plus 3 added
            // gives 7, so the 2 oldest are dropped.
            int overflow = items.size() - capacity;
            if (overflow > 0) {
                items.subList(0, overflow).clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

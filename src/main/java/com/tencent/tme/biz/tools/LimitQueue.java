/*
 * Bounded FIFO over a LinkedList that drops the oldest elements from the head when an add would
 * exceed the limit. Every method locks the LimitQueue instance, so the adds, trims and reads
 * within one call happen as one step relative to other callers.
 */
package com.tencent.tme.biz.tools;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>队列类</p>
 */

public class LimitQueue<E> {

    private final int limit;
    /**
     * Number of head elements discarded when a single offer finds the queue full.
     */
    private int removeNum = 1;
    public final LinkedList<E> queue = new LinkedList<>();

    public LimitQueue(int limit) {
        this.limit = limit;
        removeNum = 1;
    }
    public LimitQueue(int limit, int removeNum) {
        this.limit = limit;
        // Capped at limit: with limit 10 and removeNum 20, a full queue is emptied entirely before
        // the new element goes in.
        this.removeNum = Math.min(limit, removeNum);
    }


    public synchronized void offer(E e){
        try {
            // Example: limit 5, removeNum 2, size 5 drops the two oldest, leaving 3, then appends,
            // giving 4.
            if(queue.size() >= limit){
                if(removeNum == 1){
                    queue.poll();
                }else{
                    queue.subList(0, removeNum).clear();
                }

            }
            queue.offer(e);
        }catch (Exception ex){
            // Exceptions are printed and swallowed, so the caller gets no signal that the element
            // may not have been added.
            ex.printStackTrace();
        }
    }

    /**
     * Appends the whole batch first, then trims the head back to exactly limit: with limit 5, size
     * 4 plus 3 new elements makes 7, and the 2 oldest are removed.
     */
    public synchronized void offer(List<E> list) {
        try {
            queue.addAll(list);
            int removeSize = queue.size() - limit;
            if(removeSize > 0){
                queue.subList(0, removeSize).clear();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public synchronized E poll(){
        return queue.poll();
    }

    public synchronized E pollLast(){
        return queue.pollLast();
    }

    public synchronized void clear() {
        synchronized (queue) {
            queue.clear();
        }
    }

    /**
     * Throws IndexOutOfBoundsException outside 0..size-1; getFirst and getLast throw on an empty
     * queue, while poll and pollLast return null.
     */
    public synchronized E get(int position) {
        return queue.get(position);
    }

    /**
     * Returns a subList view backed by the queue rather than a copy.
     */
    public synchronized List<E> getRange(int fromIndex, int toIndex) {
        return queue.subList(fromIndex, toIndex);
    }

    public synchronized E getLast() {
        return queue.getLast();
    }

    public synchronized E getFirst() {
        return queue.getFirst();
    }

    public synchronized int getLimit(){
        return this.limit;
    }

    public synchronized int size() {
        return queue.size();
    }

    public synchronized boolean isEmpty() {
        return queue.isEmpty();
    }
}

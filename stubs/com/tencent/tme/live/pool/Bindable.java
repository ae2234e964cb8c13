/*
 * Stand-in for the renamed copy of the danmaku engine's poolable item (DanmakuFlameMaster's
 * Poolable).
 */
package com.tencent.tme.live.pool;

public interface Bindable<T> {
    T getNextPoolable();

    void setNextPoolable(T next);
}

/*
 * Stand-in for the renamed copy of the danmaku engine's pool factory (DanmakuFlameMaster's
 * PoolableManager): makes the items a pool hands out.
 */
package com.tencent.tme.live.drawing;

public interface ItemSource<T> {
    T newInstance();
}

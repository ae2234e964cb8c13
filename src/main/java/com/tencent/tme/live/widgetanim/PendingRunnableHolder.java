/*
 * Holds one mutable Runnable reference that callers can set, replace or clear.
 */
package com.tencent.tme.live.widgetanim;

/**
 * 持有待执行的Runnable.
 */
public class PendingRunnableHolder {
    public Runnable pendingRunnable;
}

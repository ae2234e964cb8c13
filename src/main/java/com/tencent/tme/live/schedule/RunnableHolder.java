/*
 * Two runnable slots, one named for showing and one for hiding; both start null.
 */
package com.tencent.tme.live.schedule;

public class RunnableHolder {

    public Runnable showRunnable;

    public Runnable hideRunnable;

}

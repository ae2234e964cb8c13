/*
 * Wraps a task so it runs under a chosen thread name, then restores the previous name even if the
 * task throws. A null name leaves the thread's name as it is.
 */
package com.tencent.tme.live.set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NamedRunnable implements Runnable {

    public final static Logger logger = LoggerFactory.getLogger(NamedRunnable.class);

    public final Runnable task;

    public final String threadName;

    public NamedRunnable(Runnable task, String threadName) {
        this.task = task;
        this.threadName = threadName;
    }

    /**
     * A SecurityException from renaming is logged and ignored, so the task still runs.
     */
    public final void setThreadName(Thread thread, String threadName) {
        try {
            thread.setName(threadName);
        } catch (SecurityException ex) {
            if (logger.isWarnEnabled()) {
                logger.warn("Failed to set the thread name.", ex);
            }
        }
    }

    @Override
    public void run() {
        Thread currentThread = Thread.currentThread();
        String oldThreadName = currentThread.getName();
        String newThreadName = this.threadName;
        if (newThreadName != null) {
            setThreadName(currentThread, newThreadName);
        }

        try {
            task.run();
        } finally {
            // Restoring in finally keeps the temporary name from outliving the task.
            setThreadName(currentThread, oldThreadName);
        }
    }
}

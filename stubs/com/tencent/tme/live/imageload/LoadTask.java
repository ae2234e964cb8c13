/*
 * Stand-in for the renamed copy of Universal Image Loader's progress report task: tells the
 * progress listener of a load how far it got.
 */
package com.tencent.tme.live.imageload;

public class LoadTask implements Runnable {
    private final LoadTaskBase task;
    private final int current;
    private final int total;

    public LoadTask(LoadTaskBase task, int current, int total) {
        this.task = task;
        this.current = current;
        this.total = total;
    }

    @Override
    public void run() {
        if (task.pending != null) {
            task.pending.onProgressUpdate(task.uri, task.view, current, total);
        }
    }
}

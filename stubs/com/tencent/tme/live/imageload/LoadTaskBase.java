/*
 * Stand-in for the renamed copy of Universal Image Loader's load task (LoadAndDisplayImageTask,
 * not public in the served library): the state a download's progress check reads.
 */
package com.tencent.tme.live.imageload;

import android.view.View;

import com.tencent.tme.live.imageloader.ImageLoadingProgressListener;
import com.tencent.tme.live.render2.Tag;

import java.util.concurrent.Executor;

public class LoadTaskBase implements Tag {
    public String uri;
    public View view;
    public boolean finished;
    public boolean running;
    public boolean failed;
    public ImageLoadingProgressListener pending;
    public Executor executor;
    public Executor callbackExecutor;

    public boolean isRunning() {
        return running;
    }

    public boolean isFailed() {
        return failed;
    }

    /** Runs the task on the caller's thread when sync, else on the callback executor (or the task executor). */
    public static void execute(Runnable task, boolean sync, Executor executor, Executor callbackExecutor) {
        // With neither executor set the task never runs; UIL's always does.
        if (sync) {
            task.run();
        } else if (callbackExecutor != null) {
            callbackExecutor.execute(task);
        } else if (executor != null) {
            executor.execute(task);
        }
    }
}

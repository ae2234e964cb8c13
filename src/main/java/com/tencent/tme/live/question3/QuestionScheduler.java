/*
 * Keeps at most one pending PollTask on the main looper and replaces it whenever polling is
 * toggled or a new delay is set. QueryQuestionTask and LatestQuestionTask call schedule after
 * their replies, and this forms the repeating poll loop.
 */
package com.tencent.tme.live.question3;

import android.os.Handler;
import android.os.Looper;

import com.tencent.tme.live.app.GlobalState;

public class QuestionScheduler {
    public final QuestionTask owner;
    public volatile boolean enabled;
    /**
     * Last delay passed to schedule; it starts at 0, so enabling before any reply polls
     * immediately.
     */
    public int delayMillis;
    public Handler handler;
    public Runnable pendingTask;

    public QuestionScheduler(QuestionTask owner) {
        this.enabled = false;
        this.handler = null;
        this.pendingTask = null;
        this.owner = owner;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        boolean start = this.enabled;
        // Cancelling before posting keeps toggling from ever queuing two polls; disabling leaves
        // nothing pending.
        cancelPending();
        if (start) {
            this.pendingTask = new PollTask(this);
            this.handler.postDelayed(this.pendingTask, this.delayMillis);
        }
    }

    public void schedule(int delay) {
        this.delayMillis = delay;
        cancelPending();
        if (!this.enabled) {
            return;
        }
        // With the live switch off nothing is posted, and polling resumes only on a later
        // setEnabled or schedule call.
        boolean isLive = GlobalState.getLiveInfo().tvSwitchOpen;
        if (!isLive) {
            return;
        }
        this.pendingTask = new PollTask(this);
        this.handler.postDelayed(this.pendingTask, this.delayMillis);
    }

    public final void cancelPending() {
        if (this.pendingTask != null) {
            this.handler.removeCallbacks(this.pendingTask);
        }
        this.pendingTask = null;
    }
}

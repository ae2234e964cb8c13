/*
 * Runs the short retry sequence after a failed retry-path query, keeping one pending RetryTask on
 * the main handler. LatestQuestionTask calls requestRetry on a null reply and cancelRetry on any
 * other reply or when no listener is set. Cancelling resets the count, so the next failure starts
 * again at 3 s.
 */
package com.tencent.tme.live.question3;

import com.tencent.tme.live.thread.MainHandler;

public class QuestionTimer {
    public RetryTask retryTask = null;
    public int retryCount = 0;
    public final QuestionTask owner;

    public void cancelRetry() {
        this.retryCount = 0;
        if (this.retryTask != null) {
            MainHandler.getInstance().getHandler().removeCallbacks(this.retryTask);
        }
        this.retryTask = null;
    }

    // Posts another query after 3s, then 9s; returns false once both retries are used.
    public boolean requestRetry(String roomId, String questionId) {
        if (this.retryCount < 2) {
            // Removing the previous task keeps only one retry pending.
            if (this.retryTask != null) {
                MainHandler.getInstance().getHandler().removeCallbacks(this.retryTask);
            }
            int delay = 0;
            if (this.retryCount == 0) {
                delay = 3000;
            }
            if (this.retryCount == 1) {
                delay = 9000;
            }
            this.retryTask = new RetryTask(roomId, questionId);
            MainHandler.getInstance().getHandler().postDelayed(this.retryTask, delay);
            // The count rises only after posting, so the values 0 and 1 select 3000 and 9000 ms in
            // turn.
            this.retryCount++;
            return true;
        }
        return false;
    }

    public QuestionTimer(QuestionTask owner) {
        this.owner = owner;
    }


    /**
     * Inner class, so run can reach the timer's owner; it re-sends the query with the same ids,
     * and the reply returns through LatestQuestionTask, which may retry again.
     */
    public class RetryTask implements Runnable {
        public final String roomId;
        public final String questionId;

        public RetryTask(String roomId, String questionId) {
            this.roomId = roomId;
            this.questionId = questionId;
        }

        @Override
        public void run() {
            QuestionApi.queryRealtimeQuestion(this.roomId, this.questionId
                    , new QuestionQueryCallback((QuestionQueryTask) owner ,this.roomId,this.questionId));
        }

    }
}

/*
 * Handles, on the main thread, the reply to a scheduled poll that QuestionResultHandler posted,
 * reporting either a failure or the new question to the manager's listener. Unlike
 * LatestQuestionTask it never retries.
 */
package com.tencent.tme.live.question3;

import com.tencent.tme.live.bean.RealtimeQuestion;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.question2.QuestionManagerImpl.QueryCallbackImpl;

/**
 * Handles one poll result on the main thread. After a failure, an invalid question or a valid one,
 * it schedules the next poll after RealtimeQuestion.updatePeriodMillis.
 */
public class QueryQuestionTask implements Runnable {
    public final RealtimeQuestion question;
    public final QuestionResultHandler parent;
    public final Object error;

    public QueryQuestionTask( QuestionResultHandler parent, RealtimeQuestion realtimeQuestion, Object obj) {
        this.parent = parent;
        this.error = obj;
        this.question = realtimeQuestion;
    }

    @Override
    public void run() {
        // Returning here skips rescheduling, so polling stops until schedule or setEnabled is
        // called again.
        if (this.parent.manager.listener == null){
            Log2.logMessage("queryQuestionTask, callback is null") ;
            return;
        }
        if (question == null ) {
            Log2.errorTagged("OptionRequestSenderImpl", "queryQuestionTask failed, obj:" + error
                    , null);
            // A server result code passes through; a null or non-Integer extra becomes -1.
            int errCode = this.parent.manager.castToInt( error );
            ((QueryCallbackImpl) this.parent.manager.listener).onQueryFailed(errCode);
            if (this.parent.manager.scheduler != null) {
                this.parent.manager.scheduler.schedule(RealtimeQuestion.updatePeriodMillis);
            }
        } else {
            if (!question.isValid()) {

                Log2.info("recv exception quesiton info:"+ question);
                ((QueryCallbackImpl) this.parent.manager.listener).onQueryFailed(0);
                this.parent.manager.scheduler.schedule(RealtimeQuestion.updatePeriodMillis);
            } else {
                Log2.debug("recv new quesiton info:"+ question);
                // Re-arming before onQuestion runs means the next delay is counted from before the
                // listener's work.
                if (this.parent.manager.scheduler != null) {
                    this.parent.manager.scheduler.schedule(RealtimeQuestion.updatePeriodMillis);
                }
                ((QueryCallbackImpl) this.parent.manager.listener).onQuestion(question);
            }
        }
    }
}

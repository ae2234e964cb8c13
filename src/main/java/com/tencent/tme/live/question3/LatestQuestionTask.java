/*
 * Handles, on the main thread, the reply to a retry query that QuestionQueryCallback posted,
 * choosing between another retry, a failure report and delivery to the manager's listener. A null
 * question means the request or parse failed, so QuestionTimer may re-query before onQueryFailed
 * is reported. Any non-null reply cancels pending retries first, which also resets the retry
 * count. A valid question also re-arms regular polling through the manager's scheduler at the
 * period the reply just set.
 */
package com.tencent.tme.live.question3;

import android.text.TextUtils;

import com.tencent.tme.live.bean.RealtimeQuestion;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.question2.QuestionManagerImpl.QueryCallbackImpl;

public class LatestQuestionTask implements Runnable {
    public final RealtimeQuestion question;
    public final Object errorCode;
    public final QuestionQueryCallback parent;


    public LatestQuestionTask(QuestionQueryCallback parent, Object obj, RealtimeQuestion question) {
        this.errorCode = obj;
        this.question = question;
        this.parent = parent;

    }

    @Override
    public void run() {
        // castToInt turns a null or non-Integer extra into -1, so failures without a server code
        // report -1.
        int errCode = this.parent.manager.castToInt(this.errorCode);
        if (this.parent.manager.listener == null){
            this.parent.manager.retry.cancelRetry();
            Log2.logMessage("queryQuestionTask, callback is null, errCode:" +errCode );
            return;
        }
        if (question == null) {
            // A missing timer counts as no retry, so the failure is reported at once; with a
            // timer, the first two failures post retries and only the third reports.
            boolean needRetry = this.parent.manager.retry != null
                    && this.parent.manager.retry.requestRetry(this.parent.roomId, this.parent.questionId);
            if (!needRetry) {
                ((QueryCallbackImpl) this.parent.manager.listener).onQueryFailed(errCode);
            }else{
                Log2.info("queryLatestQuestion retry, errCode: " + errCode);
            }
        } else {
            if (this.parent.manager.retry != null) {
                this.parent.manager.retry.cancelRetry();
            }
            // An empty question id in the reply, when the query also sent an empty id, means no
            // question is running; this reports code 0 and does not re-arm polling.
            if (question!=null
                    && TextUtils.isEmpty(question.questionId)
                    && TextUtils.isEmpty(this.parent.questionId)){
                //has no question
                Log2.info("has no questionInfo");
                ((QueryCallbackImpl) this.parent.manager.listener).onQueryFailed(0);
                return;
            }
            if(!question.isValid()){

                Log2.info("recv exception quesiton info:"+question);
                ((QueryCallbackImpl) this.parent.manager.listener).onQueryFailed(0);
            }else{
                Log2.debug("recv new quesiton info:"+question);

                // The scheduler reads RealtimeQuestion.updatePeriodMillis, which
                // parseRealtimeQuestion set from this same reply.
                if(this.parent.manager.scheduler !=null){
                    this.parent.manager.scheduler.schedule(RealtimeQuestion.updatePeriodMillis);
                }
                ((QueryCallbackImpl) this.parent.manager.listener).onQuestion(question);
            }
        }
    }
}

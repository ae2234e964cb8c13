/*
 * Holds the state the polling classes share: the retry timer, the poll scheduler, the listener for
 * query results, the UI listener for vote results, and the current question whose id each poll
 * sends.
 */
package com.tencent.tme.live.question3;

import com.tencent.tme.live.bean.RealtimeQuestion;

public class QuestionQueryTask implements  QuestionTask{
    public final QuestionTimer retry = new QuestionTimer(this);
    public final QuestionScheduler scheduler = new QuestionScheduler(this);
    public QueryCallback listener;
    public RealtimeQuestion question;
    public StateListener ui;

    public String getQuestionId(){
        return this.question == null? "":this.question.questionId;
    }
    /**
     * Enabling posts a poll after the scheduler's last delay; disabling removes the pending poll.
     */
    public void setPolling(boolean isShowing) {
        if (this.scheduler != null) {
            this.scheduler.setEnabled(isShowing);
        }
    }

    /**
     * Integers pass through unchanged, and null or any other type becomes -1.
     */
    int castToInt(Object object){
        int errCode = -1;
        if (object == null) {
            errCode = -1;
        } else {
            if(object instanceof Integer){
                errCode = (Integer) object;
            }
        }
        return errCode;
    }

}

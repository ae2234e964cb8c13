/*
 * Callback for scheduled polls: it casts the result to RealtimeQuestion and posts it with the code
 * to the main thread as a QueryQuestionTask.
 */
package com.tencent.tme.live.question3;

import com.tencent.tme.live.bean.RealtimeQuestion;
import com.tencent.tme.live.thread.MainHandler;

public class QuestionResultHandler implements QuestionApi.ResultCallback {
    public final QuestionQueryTask manager;

    public QuestionResultHandler( QuestionQueryTask manager) {
        this.manager = manager;
    }
    @Override
    public void onResult(Object result, Object obj) {
        MainHandler.getInstance().post(new QueryQuestionTask(this
                , (RealtimeQuestion)result
                , obj));
    }
}

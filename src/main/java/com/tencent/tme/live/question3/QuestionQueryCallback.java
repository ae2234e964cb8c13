/*
 * Callback for QuestionTimer's retry queries: it moves the reply onto the main thread as a
 * LatestQuestionTask and keeps the room and question ids so that further retries reuse them.
 */
package com.tencent.tme.live.question3;

import com.tencent.tme.live.bean.RealtimeQuestion;
import com.tencent.tme.live.thread.MainHandler;

public class QuestionQueryCallback  implements QuestionApi.ResultCallback {
    public final QuestionQueryTask manager;
    public final String roomId;
    public final String questionId ;

    public QuestionQueryCallback(QuestionQueryTask manager, String roomId, String questionId) {
        this.manager = manager;
        this.roomId = roomId;
        this.questionId = questionId;
    }

    @Override
    public void onResult(Object result, Object obj) {
        MainHandler.getInstance().post(new LatestQuestionTask(this
                , obj
                , (RealtimeQuestion) result ));
    }

}

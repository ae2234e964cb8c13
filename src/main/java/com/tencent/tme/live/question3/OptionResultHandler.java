/*
 * Receives the outcome of a vote request and posts a SelectOptionTask to the main thread with the
 * server result code, the message and the option voted for.
 */
package com.tencent.tme.live.question3;

import com.tencent.tme.live.bean.OptionItem;
import com.tencent.tme.live.thread.MainHandler;

public class OptionResultHandler  implements QuestionApi.ResultCallback {
    public final QuestionQueryTask manager;
    public final OptionItem option;

    public OptionResultHandler(QuestionQueryTask manager, OptionItem option) {
        this.manager = manager;
        this.option = option;
    }

    @Override
    public void onResult(Object result, Object obj) {
        Integer errorCode = (Integer)result;
        // A nonzero code delays the post by 100 ms; code 0 posts at once.
        int backoff = errorCode != 0
                ? 100
                : 0;
        MainHandler.getInstance().getHandler().postDelayed(new SelectOptionTask(this
                , errorCode
                , obj ), backoff);
    }
}

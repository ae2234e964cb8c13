/*
 * Reports the outcome of a vote, on the main thread, to the manager's UI listener. Code 0 means
 * the vote counted and the option is passed to resultVoted; any other code, or null, goes to
 * resultError together with the message.
 */
package com.tencent.tme.live.question3;

import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.question2.QuestionManagerImpl.StateListenerImpl;

public class SelectOptionTask implements Runnable {
    public final Object message;
    public final Integer code;
    public final OptionResultHandler parent;

    public SelectOptionTask(OptionResultHandler optionResultHandler, Integer code, Object message) {
        this.parent= optionResultHandler;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        // With no UI listener the result is dropped.
        if (this.parent.manager.ui==null){
            Log2.logMessage("selectOption, callback is null");
            return;
        }
        if(this.code != null && this.code ==0){
            //question_id，schedule_id，option_id（可以在回调里面拿）

            ((StateListenerImpl) this.parent.manager.ui).resultVoted(this.parent.option);
        }else {
            // The message is used only when it is a String; otherwise the literal text "null" is
            // passed.
            String errMsg = "null";
            if (this.message != null && this.message instanceof String) {
                errMsg = this.message.toString();
            }
            ((StateListenerImpl) this.parent.manager.ui).resultError(this.code,errMsg,this.parent.option);
        }
    }
}

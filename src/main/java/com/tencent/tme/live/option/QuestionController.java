package com.tencent.tme.live.option;

import com.tencent.tme.live.bean.RealtimeQuestion;

/**
 * Shows, finishes and dismisses the question window.
 */
public interface QuestionController {
    void showResultFinish();

    void dismissWindow();

    void showQuestion(RealtimeQuestion question);
}

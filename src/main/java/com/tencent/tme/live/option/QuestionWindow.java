package com.tencent.tme.live.option;

public interface QuestionWindow {
    /**
     * Receives the helper; OptionHelper itself declares no methods to call.
     */
    void setOptionHelper(OptionHelper optionHelper);
}

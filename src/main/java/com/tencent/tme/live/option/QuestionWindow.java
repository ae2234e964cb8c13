package com.tencent.tme.live.option;

public interface QuestionWindow {
    /**
     * Receives the helper that the window reports its option taps and hidden panels to.
     */
    void setOptionHelper(OptionHelper optionHelper);
}

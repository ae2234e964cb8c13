/*
 * Hides the question window through its optionHelper; with no helper set, the click does nothing.
 */
package com.tencent.tme.live.questionlistener;

import android.view.View;

import com.tencent.tme.live.question.ui.QuestionMultiLineWindow;

/**
 * The question window's close button: the window's helper closes it.
 */
public class OptionClickListener implements View.OnClickListener {
    public final QuestionMultiLineWindow window;

    public OptionClickListener(QuestionMultiLineWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        if (window.optionHelper != null) {
            window.optionHelper.onHide();
        }
    }
}

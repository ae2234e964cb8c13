package com.tencent.tme.live.questionlistener;

import android.view.View;

import com.tencent.tme.live.question.ui.QuestionResultWindow;

/**
 * The result panel's close button: hides the panel at once, as its timed hide would.
 */
public class ResultCloseListener implements View.OnClickListener {
    public final QuestionResultWindow result;

    public ResultCloseListener(QuestionResultWindow result) {
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        result.removeCallbacks(result.hideTask);
        result.removeCallbacks(result.hideTaskCopy);
        // Both timed hides are removed first, so the panel is not hidden again later.
        result.hideTask.run();
    }
}

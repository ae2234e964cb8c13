/*
 * A result panel that inflates its own layout into itself, keeps its close button and holds the
 * OptionHelper passed on by the question window. Its two Runnables each hide the panel and then
 * call the helper's onHide when a helper is set.
 */
package com.tencent.tme.live.question.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.tme.live.option.OptionHelper;
import com.tencent.tme.live.question.R;

public class QuestionResultWindow extends FrameLayout {
    /**
     * Looked up as iv_close inside the result layout; this class attaches no click listener to it.
     */
    public View closeButton;



    public OptionHelper optionHelper;//选项的控制类 用于接收回调和显示实现

    public QuestionResultWindow(Context context) {
        super(context);
        initView();
    }

    public QuestionResultWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setOptionHelper(OptionHelper optionHelper) {
        this.optionHelper = optionHelper;
    }

    public QuestionResultWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor runs it, so closeButton is set before setOptionHelper or either task can
     * run.
     */
    public final void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.tme_question_result, this);
        closeButton = rootView.findViewById(R.id.iv_close);
    }

    /**
     * 隐藏结果并通知控制类
     */
    public final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
            if (optionHelper != null) {
                optionHelper.onHide();
            }
        }
    };

    /**
     * It has the same body as hideTask but is a separate instance, so it can be posted and removed
     * with removeCallbacks without affecting hideTask.
     */
    public final Runnable hideTaskCopy = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
            if (optionHelper != null) {
                optionHelper.onHide();
            }
        }
    };
}

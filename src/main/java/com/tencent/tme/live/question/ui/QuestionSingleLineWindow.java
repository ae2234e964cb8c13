/*
 * Binds a two-option question layout: a left and a right option view, a vote bar, and the header,
 * timer, close, toast and result views inherited from the multi-line window. setupOptionItemList
 * fills both options from the question's first two entries. It then posts a vote-bar update built
 * from their take counts. Tapping an option starts its loading animation, locks both options
 * against further taps, pushes any pending options refresh back by eight seconds and submits the
 * vote.
 */
package com.tencent.tme.live.question.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.vote.VoteBarUpdater;
import com.tencent.tme.live.question.R;
import com.tencent.tme.live.bean.OptionItem;
import com.tencent.tme.live.bean.RealtimeQuestion;

public class QuestionSingleLineWindow extends QuestionMultiLineWindow {
    public View optionLeftView;
    public View optionRightView;

    public QuestionVoteBar voteBar;

    public QuestionSingleLineWindow(Context context) {
        super(context);
    }

    public QuestionSingleLineWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.tme_right_question_single_option_line;
    }

    @Override
    public void bindViews(View popupView) {
        // bindViews must run before disableOptionClicks, enableOptionClicks or
        // setupOptionItemList, because those use optionLeftView, optionRightView and voteBar
        // without null checks.
        rootView = popupView.findViewById(R.id.container_root);

        progressRing = popupView.findViewById(R.id.ring_timer_bar);
        // Resets the ring to zero remaining seconds, so its label reads 0 until a countdown is
        // set.
        progressRing.setProgress(0, 0);
        titleView = popupView.findViewById(R.id.tv_title);
        titleContainer = popupView.findViewById(R.id.container_title);

        subtitleContainer = popupView.findViewById(R.id.container_subtitle);
        subtitleView = popupView.findViewById(R.id.tv_subtitle);

        optionLeftView = popupView.findViewById(R.id.container_option_l);
        optionRightView = popupView.findViewById(R.id.container_option_r);

        voteBar = popupView.findViewById(R.id.vs_bar);

        closeButton = popupView.findViewById(R.id.iv_close2);

        loadingToastContainer = popupView.findViewById(R.id.container_exception_toast);
        loadingToastText = loadingToastContainer.findViewById(R.id.tv_exception_toast);
        loadingToastContainer.setVisibility(GONE);

        resultWindow = popupView.findViewById(R.id.container_result);

        questionContainer = popupView.findViewById(R.id.container_question);
    }

    @Override
    public void stopAllApng() {
        // The null checks let this run even before bindViews has set the option views.
        if (optionLeftView != null) {
            View loadingView = optionLeftView.findViewById(R.id.iv_loading);
            stopApngAnim((ImageView) loadingView);
        }
        if (optionRightView != null) {
            View loadingView = optionRightView.findViewById(R.id.iv_loading);
            stopApngAnim((ImageView) loadingView);
        }
    }

    @Override
    public void disableOptionClicks() {
        optionLeftView.setClickable(false);
        optionRightView.setClickable(false);
    }

    @Override
    public void enableOptionClicks() {
        optionLeftView.setClickable(true);
        optionRightView.setClickable(true);
    }

    @Override
    public void setupOptionItemList(RealtimeQuestion currentQuestion) {
        // Only indexes 0 and 1 are read, so the question must supply at least two options, and any
        // further options are not shown.
        OptionItem leftOption = currentQuestion.getOption(0);
        bindOption(optionLeftView, leftOption);

        OptionItem rightOption = currentQuestion.getOption(1);
        bindOption(optionRightView, rightOption);

        // The update is posted to the vote bar's message queue, so it runs on the UI thread after
        // this call returns.
        voteBar.post(new VoteBarUpdater(voteBar, leftOption.takeNumber, rightOption.takeNumber));
    }

    @Override
    public void bindOption(View optionView, final OptionItem option) {
        // An option view that was hidden is shown again when it is rebound.
        optionView.setVisibility(VISIBLE);

        TextView titleView = optionView.findViewById(R.id.tv_title);
        //noinspection all
        CommonUtils.applyGradientShader(titleView, getResources().getColor(R.color.tme_question_title_start), getResources().getColor(R.color.tme_question_title_end));
        titleView.setText(option.content);

        // Each bind replaces the view's previous listener, so rebinding for a new question points
        // the tap at the new option.
        optionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading animation starts on the tapped view only; stopAllApng later stops it
                // on both views.
                View loadingView = optionView.findViewById(R.id.iv_loading);
                loadApngAnim((ImageView) loadingView);

                // Both options are locked, not just the tapped one, so only one answer can be sent
                // until enableOptionClicks runs.
                optionLeftView.setClickable(false);
                optionRightView.setClickable(false);

                //recheck refresh options task.
                if (refreshOptionsTask != null) {
                    // Removing the refresh before re-posting it keeps a single pending refresh and
                    // moves it to 8000 ms after this tap, replacing its earlier time.
                    removeCallbacks(refreshOptionsTask);
                    postDelayed(refreshOptionsTask, 8000L);
                }

                submitVote(option);
            }
        });
    }
}

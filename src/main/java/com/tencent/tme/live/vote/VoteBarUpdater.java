/*
 * Applied whenever run() executes: the two counts become layout weights of the bar's progress
 * views, and each side is drawn in its own style, with the middle image taken from whichever style
 * exists.
 */
package com.tencent.tme.live.vote;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tme.live.framework.view.base.TMEImageView;
import com.tencent.tme.live.question.ui.QuestionVoteBar;

/**
 * Shows the vote counts on a QuestionVoteBar: each side's share of the bar follows its count, drawn
 * in the side's style. A side without a style (rightStyle null) keeps the rest of the bar empty.
 */
public class VoteBarUpdater implements Runnable {
    public final QuestionVoteBar bar;
    public final int leftCount;
    public final int rightCount;

    public VoteBarUpdater(QuestionVoteBar bar, int leftCount, int rightCount) {
        this.bar = bar;
        this.leftCount = leftCount;
        this.rightCount = rightCount;
    }

    @Override
    public void run() {
        // With no votes yet, both sides get half of the bar.
        boolean noVotes = leftCount + rightCount <= 0;
        // The weights set the split: counts 30 and 10 give the left side 3/4 of the bar, while 0
        // and 0 become weights 1 and 1, so the bar is halved and both texts still read 0.
        applySide(bar.leftStyle, bar.progressLeftView, bar.backgroundLeftImageView, bar.headLeftImage,
                bar.countLeftText, noVotes ? 1 : leftCount, leftCount);
        applySide(bar.rightStyle, bar.progressRightView, bar.backgroundRightImage, bar.headRightImage,
                bar.countRightText, noVotes ? 1 : rightCount, rightCount);
        // The left style wins when both exist; with neither, backgroundLeftImage is left as it
        // was.
        QuestionVoteBar.BarStyle mid = bar.leftStyle != null ? bar.leftStyle : bar.rightStyle;
        if (mid != null) {
            bar.backgroundLeftImage.setLocalUri(bar.getStringSafe(mid.midBarText));
            bar.backgroundLeftImage.setVisibility(View.VISIBLE);
        }
    }

    private void applySide(QuestionVoteBar.BarStyle style, View progress, TMEImageView background,
                           TMEImageView head, TextView count, int weight, int votes) {
        // The weight is set before the style check, so a style-less side still takes its share of
        // the width.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progress.getLayoutParams();
        params.weight = weight;
        progress.setLayoutParams(params);
        if (style == null) {
            // INVISIBLE rather than GONE keeps the view's space, which is what leaves that part of
            // the bar empty.
            progress.setVisibility(View.INVISIBLE);
            head.setVisibility(View.GONE);
            count.setVisibility(View.GONE);
            return;
        }
        progress.setBackgroundColor(bar.getResources().getColor(style.progressColor));
        progress.setVisibility(View.VISIBLE);
        background.setLocalUri(bar.getStringSafe(style.progressText));
        background.setVisibility(View.VISIBLE);
        head.setLocalUri(bar.getStringSafe(style.peopleText));
        count.setTextColor(bar.getResources().getColor(style.peopleColor));
        // The text shows the real count, not the weight, which is 1 for both sides when there are
        // no votes.
        count.setText(String.valueOf(votes));
    }
}

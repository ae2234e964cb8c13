/*
 * Refreshes the entry view from the shared box state and its activeTime. A claimable box shows the
 * receive label, a highlighted icon and the red dot; a fully claimed state hands off to
 * onAllReceived; otherwise a countdown to the next box is shown. It then syncs the dialog's
 * progress bar if the dialog exists, and it also redraws the dialog's rows when built with
 * refreshDialog set.
 */
package com.tencent.tme.live.treasurebox;

import android.view.View;

import com.tencent.tme.live.bean.RedPacketBoxState;
import com.tencent.tme.live.reward.R;
import com.tencent.tme.live.reward.RewardEnterView;

import java.util.Locale;

public class CountdownRunnable implements Runnable {
    public final RewardEnterView enterView;
    public final boolean refreshDialog;

    public CountdownRunnable(RewardEnterView view, boolean refreshDialog) {
        this .enterView = view;
        this.refreshDialog = refreshDialog;
    }

    @Override
    public void run() {
        RewardEnterView target = enterView;
        RedPacketBoxState boxState = target.boxState;
        // Checked before allClaimed, so a box waiting to be claimed takes priority over the
        // finished state.
        if (boxState.hasPendingBox) {
            target.enterText.setText(R.string.tme_receive);
            target.enterText.setTextColor(target.getResources().getColor(R.color.tme_reward_enter_text_get_color));
            target.enterIcon.setCheck(true);
            target.redDot.setVisibility(View.VISIBLE);
        } else if (boxState.allClaimed()) {
            target.onAllReceived();
        } else {
            target.enterText.setTextColor(target.getResources().getColor(R.color.tme_reward_enter_text_def_color));
            int time = target.boxState.getRemainingInterval(target.activeTime);
            // The remaining seconds are formatted as mm:ss. For example, 125 shows "02:05". This
            // is valid only under an hour. A negative value shows blank.
            target.enterText.setText(time >= 0 ? String.format(Locale.getDefault(), "%02d:%02d", (time / 60) % 60, time % 60) : "");
            target.enterIcon.setCheck(false);
            target.redDot.setVisibility(View.GONE);
        }

        RewardBoxDialog dialog = target.rewardDialog;
        if (dialog != null) {
            float progress = target.boxState.getProgress(target.activeTime);
            if (dialog.progressBar != null) {
                dialog.progressBar.setProgress(progress);
            }
        }
        // The progress bar is updated on every run, but the rows are rebuilt only for instances
        // created with true.
        if (refreshDialog) {
            RewardBoxDialog rewardDialog = enterView.rewardDialog;
            if (rewardDialog != null) {
                rewardDialog.adapter.notifyDataSetChanged();
            }
        }
    }
}

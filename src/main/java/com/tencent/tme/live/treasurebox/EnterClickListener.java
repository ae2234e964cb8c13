/*
 * Opens the reward dialog when the entry is tapped. The dialog is built once from the entry's box
 * state and reused on later taps. Its progress bar is set from the elapsed activeTime before it is
 * shown, and click and display events are reported.
 */
package com.tencent.tme.live.treasurebox;

import android.view.View;

import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.report.AovReporter;
import com.tencent.tme.live.reward.RewardEnterView;
import com.tencent.tme.live.reward.RewardProgress;

public class EnterClickListener implements View.OnClickListener {
    public final RewardEnterView enterView;

    public EnterClickListener(RewardEnterView view) {
        this.enterView = view;
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        AovReporter.getInstance().report("BoxEntryClick", new String[0]);
        // Nothing opens without box state or when the hosting activity is gone, but the click
        // report above is sent in either case.
        if (enterView.boxState != null && !CommonUtils.isActivityGone(enterView.getContext())) {
            try {
                if (enterView.rewardDialog == null) {
                    enterView.rewardDialog = new RewardBoxDialog(enterView, enterView.boxState);
                }
                float progress = enterView.boxState.getProgress(enterView.activeTime);
                RewardProgress progressBar = enterView.rewardDialog.progressBar;
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                }
                enterView.rewardDialog.show();
            }catch (Exception ex){
                Log2.errorTagged("RewardEnterView", ex.getLocalizedMessage(), null);
            }
            // Sent after the try block, so it is reported even when building or showing the dialog
            // threw.
            AovReporter.getInstance().report("BoxDisplay", new String[0]);
        }
    }
}

/*
 * Does the same as CloseClickListener: reports action code 1 when a panel config exists, then
 * calls jumpToMainTv with false.
 */
package com.tencent.tme.live.poptv.shatter;

import android.view.View;

import com.tencent.tme.live.poptv2.PopTvReporter;

public class DismissClickListener implements View.OnClickListener {
    public final PopTVShatterPanel panel;
    public DismissClickListener(PopTVShatterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        if(panel.panelConfig != null){
            PopTvReporter.reportClick(panel.panelConfig.reportKey, 1);
        }

        PopTVShatterPanel.jumpToMainTv(panel,false);
    }

}

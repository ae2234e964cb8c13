/*
 * Click handler that switches the panel's player into clear mode, pauses playback and closes the
 * host activity, reporting the click with action code 2 when a panel config exists.
 */
package com.tencent.tme.live.poptv.shatter;

import android.view.View;

import com.tencent.tme.live.player.playerview.ui.SamplePlayerView;
import com.tencent.tme.live.player2.SamplePlayer;
import com.tencent.tme.live.poptv2.PopTvReporter;
import com.tencent.tme.live.videostate.OverlayPresenterImpl;

public class ClearModeClickListener implements View.OnClickListener {
    public final PopTVShatterPanel panel;

    public ClearModeClickListener(PopTVShatterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {

        if(panel.panelConfig != null){
            PopTvReporter.reportClick(panel.panelConfig.reportKey, 2);
        }

        if(panel.playerSession != null && panel.playerSession.playerView != null) {
            panel.playerSession.playerView.setVideoStateCtrlLayerMode(
                    OverlayPresenterImpl.ControlLayerMode.CLEAR);

            // The casts assume playerView is a SamplePlayerView whose playerModel is a
            // SamplePlayer; any other type throws ClassCastException.
            if (panel.playerSession.playerView != null &&
                    ((SamplePlayerView) panel.playerSession.playerView).playerModel != null) {
                ((SamplePlayer) ((SamplePlayerView) panel.playerSession.playerView).playerModel).pause();
            }
        }

        // Runs even without a player session, so the activity always closes.
        panel.finishHostActivity();
    }
}

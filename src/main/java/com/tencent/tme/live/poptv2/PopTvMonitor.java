/*
 * Polls the pop-TV config on the main thread and toggles an offline mode when the stream id
 * disappears or comes back. queryTask loads the config, then re-posts itself on the main-looper
 * handler every queryIntervalMs; clearing host makes the next run return without re-posting, which
 * ends the loop. Going offline saves the global config's stream id, blanks it, puts the player in
 * offline mode and hides the score bar; coming back restores the saved id and reverses those
 * steps. The offline flag makes each transition run once per change.
 */
package com.tencent.tme.live.poptv2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.tme.live.app.Callback;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.framework.model.PopTVCfgBean;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.playerapi.PlayerView;
import com.tencent.tme.live.popup.ConfigLoader;
import com.tencent.tme.live.poptv.shatter.PopTVShatterPanel;
import com.tencent.tme.live.poptv.ui.ScoreBar;

public class PopTvMonitor {
    public Host host;
    public Handler handler = null;
    /**
     * Delay between config queries in milliseconds; 10000 means one query every 10 seconds.
     */
    public int queryIntervalMs = 10000;
    /**
     * Last non-null config the loader returned while a host and a global config existed.
     */
    public PopTVCfgBean latestConfig = null;
    public Runnable queryTask = new Runnable() {
        @Override
        public void run() {
            if (PopTvMonitor.this.host == null) {
                return;
            }
            ConfigLoader.load(new Callback() {
                @Override
                public void onResult(Object result) {
                    PopTVCfgBean cfg = (PopTVCfgBean) result;
                    PopTvMonitor monitor = PopTvMonitor.this;
                    // A missing host, loaded config or global config skips the whole update,
                    // leaving offline mode as it was.
                    if (monitor.host != null && cfg != null && GlobalState.popTvConfig != null) {
                        monitor.latestConfig = cfg;
                        if (!TextUtils.isEmpty(cfg.streamId)) {
                            // Stream is back: restore the saved stream id and leave offline mode
                            if (monitor.offline) {
                                setOffline(monitor, false);
                                PopTVCfgBean config = GlobalState.popTvConfig;
                                // The global config gets back the saved id, not the one just
                                // fetched: with saved "abc" and fetched "xyz", the global id
                                // becomes "abc".
                                config.streamId = monitor.savedStreamId;
                                // host must be a PopTVShatterPanel.PresenterCallback, or this cast
                                // throws ClassCastException.
                                PopTvPlayerManager manager = ((PopTVShatterPanel.PresenterCallback) monitor.host).panel.playerSession;
                                if (manager != null) {
                                    PlayerView player = manager.playerView;
                                    if (player != null) {
                                        player.setStreamOfflineMode(false);
                                    }
                                }
                                ScoreBar bar = ((PopTVShatterPanel.PresenterCallback) monitor.host).panel.scoreBar;
                                if (bar != null && bar.animatorSet != null) {
                                    // Show the score bar again while its display animation still
                                    // runs.
                                    bar.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (!monitor.offline) {
                            // Stream is gone: remember the current stream id and switch to offline mode
                            setOffline(monitor, true);
                            PopTVCfgBean config = GlobalState.popTvConfig;
                            // Saved before blanking so the restore branch can put it back; it is
                            // an empty string until the first offline switch.
                            monitor.savedStreamId = config.streamId;
                            config.streamId = "";
                            PopTVShatterPanel.PresenterCallback callback = (PopTVShatterPanel.PresenterCallback) monitor.host;
                            PopTvPlayerManager manager = callback.panel.playerSession;
                            if (manager != null) {
                                PlayerView player = manager.playerView;
                                if (player != null) {
                                    player.setStreamOfflineMode(true);
                                }
                            }
                            FrameLayout fl = callback.panel.scoreBar;
                            if (fl != null) {
                                // The score bar keeps its layout space while
                                // hidden. The restore branch makes it visible again when the
                                // stream returns within the bar's display time.
                                fl.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            });
            Log2.debugTagged("PopTVCfgMonitory", "queryPopTVCfgTask done");
            PopTvMonitor monitor = PopTvMonitor.this;
            // Removing first keeps at most one pending queryTask, even if run was also posted from
            // elsewhere.
            monitor.handler.removeCallbacks(monitor.queryTask);
            monitor.handler.postDelayed(monitor.queryTask, monitor.queryIntervalMs);
        }
    };
    public String savedStreamId = "";
    /**
     * True between an offline switch and the matching restore; it starts false, so the first empty
     * stream id triggers offline mode.
     */
    public boolean offline = false;

    public PopTvMonitor() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Sets the monitor's offline flag and returns the value passed in.
     */
    public static boolean setOffline(PopTvMonitor monitor, boolean offline) {
        monitor.offline = offline;
        return offline;
    }

    public interface Host {
    }
}

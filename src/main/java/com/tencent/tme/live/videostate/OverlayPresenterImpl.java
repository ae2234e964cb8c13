/*
 * Drives the player's state overlay, a layout holding a progress spinner, a warning text, a state
 * icon and a cover image. attach looks up those views under rootView and wires the icon's click to
 * start playback; player callbacks then arrive through onEvent and onState. showStateText and
 * dismissStateLayout are the paths that change the views, and warningShown, set by showWarning and
 * cleared only by dismissStateLayout, keeps pause and stop states from replacing a warning. reset
 * clears the per-session references, mode and any pending loading task.
 */
package com.tencent.tme.live.videostate;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.tme.live.bean.RoomList;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.chat2.ImageLoaderUtil;
import com.tencent.tme.live.framework.R;
import com.tencent.tme.live.framework.view.base.TMEImageView;
import com.tencent.tme.live.event.EventBus;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.playerapi.PlayerConfigHolder;
import com.tencent.tme.live.thread.MainHandler;
import com.tencent.tme.live.player2.Playable;
import com.tencent.tme.live.player2.SamplePlayer;
import com.tencent.tme.live.player2.StreamInfoProvider;
import com.tencent.tme.live.poptv2.PopTvReporter;
import com.tencent.tme.live.poptv2.PopTvState;
import com.tencent.tme.live.util2.NetworkUtil;
import com.tencent.tme.player.TMEPlayerEvent;
import com.tencent.tme.player.TMEPlayerState;

public class OverlayPresenterImpl implements OverlayPresenter {
  public Context context;
  public PlayerConfigHolder controlCallback;
  public Playable playerSource;
  public ProgressBar progressBar;
  public TextView warnText;
  public TMEImageView stateImage;
  public FrameLayout stateLayout;
  // 播放器暂停时显示封面图片
  public TMEImageView pauseImage;
  // 根节点view
  public View rootView;
  public PopTvState popTvState;
  public StreamInfoProvider streamInfoProvider;
  /**
   * Shows the spinner alone; posted with a delay on buffering, and run directly when preparing
   * after the pop-up was dismissed.
   */
  public Runnable showLoadingTask;
  public ControlLayerMode mode = ControlLayerMode.NORMAL;
  public boolean popReported = false;
  // a warning (no network, mobile data) stays over the pause it causes until the layout is dismissed
  public boolean warningShown = false;
  // the stream is still to be started (deferred for the network, or refused): Wi-Fi starts it
  public boolean pendingRestart = false;

  public enum ControlLayerMode {
    // 正常展示（默认）
    NORMAL,
    // 仅展示封面图
    ONELY_PAUSE_IMAGE,
    // 只展示空白
    CLEAR;
  }

  public OverlayPresenterImpl() {
    showLoadingTask = new Runnable() {
      @Override
      public void run() {
        // Only stateImage is checked; the other views are looked up together with it in attach.
        if (stateImage == null) {
          return;
        }
        stateImage.setVisibility(View.GONE);
        warnText.setText("");
        pauseImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        stateLayout.setVisibility(View.VISIBLE);
      }
    };
  }

  // Sets the flag and returns the value that was set
  public static boolean setPopReported(OverlayPresenterImpl presenter, boolean popReported) {
    presenter.popReported = popReported;
    return popReported;
  }

  public void onEvent(TMEPlayerEvent event, Message msg) {
    Log2.debugTagged("VideoStateCtrl", "setVideoControlCallback[onEvent]" + event.name() + ",message:" + msg);
    // Removing before posting keeps at most one pending spinner; with the 1200 ms delay, buffering
    // that ends after 800 ms is cancelled by BufferingEnd and never shows the spinner.
    if (event == TMEPlayerEvent.BufferingStart) {
      MainHandler.getInstance().getHandler().removeCallbacks(showLoadingTask);
      MainHandler.getInstance().getHandler().postDelayed(showLoadingTask, 1200);
    } else if (event == TMEPlayerEvent.BufferingEnd) {
      MainHandler.getInstance().getHandler().removeCallbacks(showLoadingTask);
      dismissStateLayout();
    }
  }

  // the overlay shows no progress
  public void onPlayingProgress(long totalTime, int progress) {
  }

  public void reset() {
    playerSource = null;
    controlCallback = null;
    rootView = null;
    popReported = false;
    streamInfoProvider = null;
    // Cancels any delayed spinner so it cannot appear after the session is torn down.
    MainHandler.getInstance().getHandler().removeCallbacks(showLoadingTask);
    context = null;
    mode = ControlLayerMode.NORMAL;
  }

  public final void refreshPauseImage() {
    if (pauseImage == null) {
      return;
    }
    // The cover URL comes from the stream info's extra field; with no provider, no info or an
    // empty extra the cover is hidden.
    RoomList.StreamSelector info = streamInfoProvider == null ? null : streamInfoProvider.getStreamInfo();
    if (info != null && !TextUtils.isEmpty(info.extra)) {
      pauseImage.setVisibility(View.VISIBLE);
      // 展示pauseImage imgState显示
      stateLayout.setVisibility(View.VISIBLE);
      ImageLoaderUtil.loadImage(info.extra, pauseImage);
      // The pause-image event is posted only when a pop-up config exists without tip text of its
      // own, and carries the no-video warning string id.
      if (GlobalState.popTvConfig != null && TextUtils.isEmpty(GlobalState.popTvConfig.tipText)) {
        Integer warnResId = R.string.tme_no_video_warn;
        EventBus.getInstance().post("poptvShowPauseImage", warnResId);
      }
    } else {
      pauseImage.setVisibility(View.GONE);
    }
  }

  public final void showStateText(int resId) {
    if (stateImage == null) {
      return;
    }

    if (mode == ControlLayerMode.NORMAL) {
      if (resId != 0) {
        stateImage.setVisibility(View.VISIBLE);
        // 展示文字 隐藏pauseImage imgState显示
        stateLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        warnText.setText(resId);
        pauseImage.setVisibility(View.GONE);
      }
      // The cover refresh runs after the text branch, so a stream with a cover shows it again even
      // though that branch hid it; a zero resId skips the text but still refreshes.
      refreshPauseImage();
    } else if (mode == ControlLayerMode.CLEAR) {
      dismissStateLayout();
    } else if (mode == ControlLayerMode.ONELY_PAUSE_IMAGE) {
      // Hiding first clears any warning text; refreshPauseImage may then re-show the layout
      // holding only the cover.
      dismissStateLayout();
      // 同上面，隐藏imgState，改用pauseImage
      stateImage.setVisibility(View.INVISIBLE);
      refreshPauseImage();
    }

    // The callback receives resId in every mode, including 0 and CLEAR mode where nothing is
    // shown.
    if (controlCallback != null) {
      controlCallback.onStateChange(resId);
    }
  }

  public void onState(TMEPlayerState state, Message msg) {
    Log2.debugTagged("VideoStateCtrl", "setVideoControlCallback[onState]" + state.name() + ",result:" + msg.arg1);
    // While a warning is up, pause and stop would replace its text, so they are ignored until
    // dismissStateLayout clears the flag.
    if (warningShown && (state == TMEPlayerState.UserPaused || state == TMEPlayerState.Stopped)) {
      return;
    }
    if (state == TMEPlayerState.UserPaused) {
      showStateText(com.tencent.tme.live.player.R.string.tme_play_pause);
    } else if (state == TMEPlayerState.Stopped) {
      showStateText(com.tencent.tme.live.player.R.string.tme_play_stop);
    } else if (state == TMEPlayerState.Interrupt || state == TMEPlayerState.Error) {
      showStateText(com.tencent.tme.live.player.R.string.tme_play_failed);
    } else if (state == TMEPlayerState.Playing) {
      MainHandler.getInstance().getHandler().removeCallbacks(showLoadingTask);
      dismissStateLayout();
      if (controlCallback != null) {
        controlCallback.onPlaying();
      }
    } else if (state == TMEPlayerState.Preparing) {
      // popTvState is read here without a null check, so it must be set before a Preparing state
      // arrives.
      if (popTvState.dismissed) {
        showLoadingTask.run();
      }
    }
  }

  private void onImageClick(StreamInfoProvider streamInfoProvider, View view1) {
    // 无直播流的时候 不再往下执行
    if (streamInfoProvider != null && streamInfoProvider.getStreamInfo() == null) {
      if (controlCallback != null) {
        controlCallback.loadVideo();
      }
      return;
    }
    // Marks the pop-up dismissed and reports the click only if it had been reported and the
    // network type equals 1.
    if (popReported && popTvState != null && NetworkUtil.getNetworkType(context) == 1) {
      popTvState.dismissed = true;
      if (popTvState.cfgBean != null) {
        PopTvReporter.reportClick(popTvState.cfgBean.reportKey, 3);
      }
    }
    popReported = false;
    // playerSource must be a SamplePlayer; its play result goes to onErrorCode, where 0 shows
    // nothing.
    onErrorCode(((SamplePlayer)playerSource).play());
  }

  public void showWarning(int resId) {
    showStateText(resId);
    // Set after showStateText, so this text shows normally and only later pause and stop states
    // are suppressed.
    warningShown = true;
  }

  public final void dismissStateLayout() {
    // No other method clears this flag, so pause and stop states stay suppressed until the layout
    // is dismissed.
    warningShown = false;
    // 清除warning文本
    if (warnText != null) {
      warnText.setText("");
    }

    if (progressBar != null) {
      progressBar.setVisibility(View.GONE);
    }

    Log2.infoTagged("VideoStateCtrl", "dismissStateLayout is called");
    if (stateLayout != null) {
      // 隐藏状态布局
      stateLayout.setVisibility(View.GONE);
    }

    if (pauseImage != null) {
      pauseImage.setVisibility(View.GONE);
    }
  }

  public void onErrorCode(int ret) {
    // Zero means nothing to show and -3 is ignored; -8 and -5 map to the no-video and no-network
    // warnings, and any other code, e.g. -1, to the generic failure text.
    if (ret == 0) {
      return;
    }

    int resId;
    if (ret == -8) {
      resId = com.tencent.tme.live.player.R.string.tme_no_video_warn;
    } else if (ret == -5) {
      resId = com.tencent.tme.live.player.R.string.tme_no_network_warn;
    } else if (ret == -3) {
      return;
    } else {
      resId = com.tencent.tme.live.player.R.string.tme_play_failed;
    }

    showStateText(resId);
    // Reached only when a text was shown, so 0 and -3 leave the flag unchanged.
    pendingRestart = true;
  }

  public void attach(Context context, StreamInfoProvider streamInfoProvider) {
    this.context = context;
    this.streamInfoProvider = streamInfoProvider;

    // Every lookup dereferences rootView, so it must be assigned before attach is called.
    stateLayout = (FrameLayout) rootView.findViewById(com.tencent.tme.live.player.R.id.state_layout);
    warnText = (TextView) rootView.findViewById(com.tencent.tme.live.player.R.id.txt_warn);
    stateImage = (TMEImageView) rootView.findViewById(com.tencent.tme.live.player.R.id.img_state);
    pauseImage = (TMEImageView) rootView.findViewById(com.tencent.tme.live.player.R.id.iv_pause_image);

    // Each attach starts in NORMAL mode whatever mode the previous session left.
    mode = ControlLayerMode.NORMAL;
    // The lambda captures the provider parameter rather than the field, so a later reset or
    // reassignment of streamInfoProvider does not change what a click checks.
    stateImage.setOnClickListener(view -> onImageClick(streamInfoProvider, view));

    progressBar = (ProgressBar) rootView.findViewById(com.tencent.tme.live.player.R.id.progressbar);
  }
}

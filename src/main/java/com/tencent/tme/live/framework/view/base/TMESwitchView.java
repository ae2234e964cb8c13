package com.tencent.tme.live.framework.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.tme.danmaku.ui.widget.DanmakuSurfaceView;
import com.tencent.tme.live.aov.activities.TMELiveActivity;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.chat.HotEmojView;
import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.danmu.DanmuView;
import com.tencent.tme.live.engine.DanmakuEngine;
import com.tencent.tme.live.overlay.PlayerControlBar;
import com.tencent.tme.live.panel.LiveRoomPage;
import com.tencent.tme.live.redpacketentry.RedPacketEntryManager;
import com.tencent.tme.live.render.DanmakuRenderer;
import com.tencent.tme.live.render.DanmakuSettings;
import com.tencent.tme.live.report.ReportManager;
import com.tencent.tme.live.reward.RewardEnterView;
import com.tencent.tme.live.reward.operation.H5EntryView;
import com.tencent.tme.live.room2.R;

public class TMESwitchView extends TMEBaseImageView {

  public OnCheckChangeListener checkListener;

  public TMESwitchView(Context context) {
    super(context);
  }

  public TMESwitchView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TMESwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setCheck(boolean active) {
    applyCheck(active, true);
  }

  /**
   * settingState false updates the image only, without the player and page side effects.
   */
  public void applyCheck(boolean active, boolean settingState) {
    // Repeating the current state does nothing, so no side effects or reports run twice.
    if (actActive == active) {
      return;
    }
    applyResources(defaultResName, actResName, active);
    if (checkListener != null && settingState) {
      int viewId = getId();
      // The listener is assumed to be a PlayerControlBar; the view id decides which control is
      // affected.
      PlayerControlBar controlBar = (PlayerControlBar) checkListener;
      if (viewId == R.id.scale_btn) {
        if (controlBar.danmuView != null) {
          int topMargin = active ? (int) controlBar.context.getResources().getDimension(R.dimen.tme_video_top_height) : 0;
          ((FrameLayout.LayoutParams) controlBar.danmuView.getLayoutParams()).topMargin = topMargin;
          DanmuView danmuView = controlBar.danmuView;
          danmuView.isLargeMode = active;
          if (danmuView.isShown()) {
            DanmakuEngine engine = danmuView.danmakuEngine;
            int textSize;
            if (active) {
              engine.setScale(1.2f);
              // Text size grows by 2 on entering large mode and shrinks by 2 on leaving, so only
              // strictly alternating calls keep it stable; the change is skipped when the danmaku
              // view is not shown.
              textSize = danmuView.textSize + 2;
            } else {
              engine.setScale(1.0f);
              textSize = danmuView.textSize - 2;
            }
            danmuView.textSize = textSize;
            DanmakuSurfaceView surfaceView = danmuView.surfaceView;
            if (surfaceView != null) {
              DanmakuRenderer renderer = surfaceView.renderer;
              if (renderer != null) {
                DanmakuSettings settings = renderer.settings;
                if (settings != null) {
                  // Settings are notified so the renderer picks up the new scale and text size.
                  settings.notifyChanged(true);
                }
              }
            }
          }
        }
        PlayerControlBar.OnScreenModeChangeListener screenListener = controlBar.screenListener;
        if (screenListener != null) {
          if (active) {
            // The screen listener is assumed to be a LiveRoomPage.ScreenModeListener.
            LiveRoomPage page = ((LiveRoomPage.ScreenModeListener) screenListener).page;
            page.backgroundView.setImageResource(com.tencent.tme.live.biz.R.color.tme_black);
            page.titleBar.setVisibility(View.GONE);
            page.tabBar.setVisibility(View.GONE);
            if (page.getInputView() != null) {
              page.getInputView().setVisibility(View.GONE);
            }
            // The global full-screen flag is set before the entry views refresh, since
            // refreshVisibility may read it.
            GlobalState.isFullScreen = true;
            page.applyFullScreenToChat(true);
            page.applyFullScreenToHeader(true);
            ((TMELiveActivity) page.activity).findViewById(com.tencent.tme.live.biz.R.id.tab_line).setVisibility(View.GONE);
            RewardEnterView rewardEnterView = page.rewardEnterView;
            if (rewardEnterView != null) {
              rewardEnterView.refreshVisibility();
            }
            H5EntryView h5EntryView = page.h5EntryView;
            if (h5EntryView != null) {
              h5EntryView.refreshVisibility();
            }
            RedPacketEntryManager redPacketEntry = page.redPacketEntry;
            if (redPacketEntry != null) {
              redPacketEntry.refreshVisibility();
            }
            page.applyFullScreenToPlayer(true);
            controlBar.isFullScreen = true;
            View fullScreenView = controlBar.fullScreenView;
            if (fullScreenView != null) {
              fullScreenView.setVisibility(View.VISIBLE);
            }
          } else {
            LiveRoomPage page = ((LiveRoomPage.ScreenModeListener) screenListener).page;
            page.backgroundView.setLocalUri(com.tencent.tme.live.biz.R.string.main_bg);
            page.bottomLayout.setVisibility(View.VISIBLE);
            page.titleBar.setVisibility(View.VISIBLE);
            if (page.getInputView() != null) {
              page.getInputView().setVisibility(View.VISIBLE);
            }
            // The tab bar comes back only when there is more than one tab.
            if (page.tabs.size() > 1) {
              page.tabBar.setVisibility(View.VISIBLE);
            }
            GlobalState.isFullScreen = false;
            page.applyFullScreenToChat(false);
            page.applyFullScreenToHeader(false);
            ((TMELiveActivity) page.activity).findViewById(com.tencent.tme.live.biz.R.id.tab_line).setVisibility(View.VISIBLE);
            if (page.rewardEnterView != null) {
              // Outside the chat room tab the entry views stay hidden instead of refreshing.
              if (page.tabManager.isCurrentTab(com.tencent.tme.live.biz.R.string.tme_chat_room)) {
                page.rewardEnterView.refreshVisibility();
              } else {
                page.rewardEnterView.setVisibility(View.GONE);
              }
            }
            if (page.h5EntryView != null) {
              if (page.tabManager.isCurrentTab(com.tencent.tme.live.biz.R.string.tme_chat_room)) {
                page.h5EntryView.refreshVisibility();
              } else {
                page.h5EntryView.hide();
              }
            }
            if (page.redPacketEntry != null) {
              if (page.tabManager.isCurrentTab(com.tencent.tme.live.biz.R.string.tme_chat_room)) {
                page.redPacketEntry.refreshVisibility();
              } else {
                page.redPacketEntry.hide();
              }
            }
            page.applyFullScreenToPlayer(false);
            controlBar.isFullScreen = false;
            View fullScreenView = controlBar.fullScreenView;
            if (fullScreenView != null) {
              fullScreenView.setVisibility(View.INVISIBLE);
            }
          }
          HotEmojView hotEmojView = controlBar.hotEmojView;
          // Hot emoji state is reset only when leaving large mode.
          if (hotEmojView != null && !active) {
            hotEmojView.reset();
          }
        }
      } else {
        int playBtnId = R.id.play_btn;
        String enabledValue = "1";
        if (viewId == playBtnId) {
          if (active) {
            controlBar.player.pause();
            // The report sends "2" when paused in full screen and "1" otherwise.
            ReportManager.getInstance().report("PlayPauseWarn", new String[]{controlBar.isFullScreen ? "2" : enabledValue});
          } else {
            controlBar.player.resume();
          }
          // The play-state display refreshes after either pause or resume.
          controlBar.updatePlayState();
        } else if (viewId == R.id.danmu_switch) {
          controlBar.setDanmuVisible(active);
          String prefKey = CommonUtils.buildCacheKey("live_danmu_show");
          // Danmaku visibility is saved to preferences only when they are available; the view
          // change happens regardless.
          if (CommonUtils.getLivePrefs() != null) {
            CommonUtils.getLivePrefs().edit().putBoolean(prefKey, active).apply();
          }
          ReportManager.getInstance().report("WordFlowSwitchInfo", new String[]{!active ? "0" : enabledValue});
        }
      }
    }
  }

  public void setOnCheckChangeListener(OnCheckChangeListener listener) {
    this.checkListener = listener;
  }

  public interface OnCheckChangeListener {

  }

  @Override
  public boolean handleTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      // Each release toggles the state; returning true keeps the rest of the gesture on this view.
      setCheck(!actActive);
    }
    return true;
  }
}

/*
 * Builds the player's on-video controls inside the overlay's root layout: a quality picker, a
 * danmaku settings panel, the bottom control bar, a hot-emoji panel and a tap gesture layer,
 * created in that order by the constructor. The bottom bar hides itself five seconds after each
 * show through one shared hideTask on the main handler. A single tap toggles the bar and a double
 * tap flips full screen. Switch changes arrive in onCheckChanged and clicks in onClick. Panels
 * report their show and hide to notifyFullScreen, which, in full screen only, hides or restores
 * the room page's reward, H5 and red-packet entries.
 */
package com.tencent.tme.live.overlay;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tme.live.aov.activities.TMELiveActivity;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.bean.VideoTipsBean;
import com.tencent.tme.live.chat.HotEmojView;
import com.tencent.tme.live.chat2.ClickThrottle;
import com.tencent.tme.live.chatview.ChatEditorView;
import com.tencent.tme.live.danmu.DanmuSettingView;
import com.tencent.tme.biz.view.danmu.DanmuView;
import com.tencent.tme.live.event.EventBus;
import com.tencent.tme.live.framework.view.base.TMEImageView;
import com.tencent.tme.live.framework.view.base.TMESwitchView;
import com.tencent.tme.live.panel.HideOnAnimationEndListener;
import com.tencent.tme.live.panel.LiveRoomPage;
import com.tencent.tme.live.report.AovReporter;
import com.tencent.tme.live.report.CommonReporter;
import com.tencent.tme.live.reportdata.ReportAppInfo;
import com.tencent.tme.live.reportdata.ReportDetail;
import com.tencent.tme.live.reportdata.ReportExtra;
import com.tencent.tme.live.reportdata.ReportStats;
import com.tencent.tme.live.bean.RoomList;
import com.tencent.tme.live.room2.PlayerQualitySetView;
import com.tencent.tme.live.room2.R;
import com.tencent.tme.live.thread.MainHandler;
import com.tencent.tme.live.util3.CommonUtils;

/**
 * Implements both listener interfaces itself, so one onCheckChanged serves the scale, play and
 * danmaku switches and one onClick serves the edit text, settings button, quality group and emoji
 * entry, each branching on the view id.
 */
public class PlayerControlBar implements TMESwitchView.OnCheckChangeListener, View.OnClickListener {

  public final FrameLayout parent;
  public final Context context;
  public final VideoOverlay host;

  public View controlBar;
  public TMESwitchView scaleSwitch;
  public TMESwitchView playSwitch;
  public View editLayout;
  public TextView editText;
  public LinearLayout qualityGroup;
  public TextView qualityText;
  public HotEmojView emojView;
  /**
   * Mirrors the scale switch; the play-pause report, the tap handlers, hideBottomBar and
   * notifyFullScreen read it to decide whether the room's top bar and entry widgets follow the
   * panels.
   */
  public boolean fullScreen = false;

  /**
   * Has no initializer, so it stays null until assigned from outside; every use casts it to
   * LiveRoomPage.PlayerCallback, so any other implementation throws ClassCastException.
   */
  public ControlCallback callback;
  public PlayerQualitySetView qualitySetView;

  public DanmuView danmuView;

  /**
   * Field initializers run before the constructor body, so this is already non-null when the
   * constructor passes it to host.setListener.
   */
  public VideoOverlay.OverlayListener overlayListener = new BarListener(this);

  /** The player's way back to its control bar, e.g. to show the play switch as playing. */
  public static class BarListener implements VideoOverlay.OverlayListener {
    public final PlayerControlBar owner;

    public BarListener(PlayerControlBar owner) {
      this.owner = owner;
    }
  }

  @Override
  public void onCheckChanged(TMESwitchView view, boolean isCheck) {
    // Danmaku switch: shows or hides the danmaku, saves the choice and sends two reports.
    if (view.getId() == R.id.danmu_switch) {
      toggleDanmu(isCheck);
      // kept for the next room, where initBottomBar reads it back
      if (CommonUtils.getLivePrefs() != null) {
        CommonUtils.getLivePrefs().edit().putBoolean(CommonUtils.buildCacheKey("live_danmu_show"), isCheck).apply();
      }
      // Both reports carry "1" when the switch is on and "0" when it is off.
      AovReporter.getInstance().report("WordFlowSwitchInfo", new String[]{isCheck ? "1" : "0"});
      AovReporter.getInstance().report("UserDanmaSwitch",
                                              new String[]{isCheck ? "1" : "0"});
    } else if (view.getId() == R.id.scale_btn) {
      // Full screen: the player takes the whole page, the title bar, tab line and side bars go.
      fullScreen = isCheck;
      // The same state is also written to the process-wide GlobalState flag.
      GlobalState.isFullScreen = isCheck;
      if (danmuView != null) {
        // the danmaku keep clear of the full-screen title bar, faster and 2 larger
        ((FrameLayout.LayoutParams) danmuView.getLayoutParams()).topMargin =
            isCheck ? (int) context.getResources().getDimension(R.dimen.tme_video_top_height) : 0;
        // The top margin is the top-height dimension in full screen and 0 otherwise, so leaving
        // full screen undoes the shift.
        danmuView.switchScreen(isCheck);
      }
      if (callback != null) {
        // Requires callback to be a LiveRoomPage.PlayerCallback and host to be a
        // LivePlayerWrapper, as both are cast without checks.
        LiveRoomPage page = ((LiveRoomPage.PlayerCallback) callback).liveRoomPage;
        page.applyFullScreen(isCheck);
        page.applyPlayerMargins(isCheck);
        View titleBar = page.getTitleBar();
        if (titleBar != null) {
          titleBar.setVisibility(isCheck ? View.GONE : View.VISIBLE);
        }
        ((TMELiveActivity) page.activity).showTabLine(!isCheck);
        page.rightSideBar.setVisibility(isCheck ? View.GONE : View.VISIBLE);
        // The left side bar also stays hidden outside full screen when the room list has fewer
        // than two items, e.g. one room gives GONE either way.
        page.leftSideBar.setVisibility(isCheck || page.roomItems.size() < 2 ? View.GONE : View.VISIBLE);
      }
    } else if (view.getId() == R.id.play_btn) {
      // Checked is paused; the report sends "2" when paused in full screen and "1" otherwise.
      LivePlayerWrapper wrapper = (LivePlayerWrapper) host;
      // Checked calls onShow and sends PlayPauseWarn; unchecked calls onHide and sends nothing.
      if (isCheck) {
        wrapper.onShow();
        AovReporter.getInstance().report("PlayPauseWarn", new String[]{fullScreen ? "2" : "1"});
      } else {
        wrapper.onHide();
      }
    }
  }

  /**
   * One shared instance, so showBottomBar can cancel the pending hide by identity before posting
   * it again.
   */
  public final Runnable hideTask = new Runnable() {
    @Override
    public void run() {
      hideBottomBar();
    }
  };

  /**
   * danmuView is read from the host before initDanmuSetting and initBottomBar because their
   * callbacks and toggleDanmu use it. callback is still null during construction, so the
   * notifyFullScreen calls made here return at once.
   */
  public PlayerControlBar(VideoOverlay host) {
    this.parent = host.getRootLayout();
    this.context = parent.getContext();
    this.host = host;

    this.host.setListener(overlayListener);
    danmuView = host.getDanmuView();
    initQualitySet();
    initDanmuSetting();
    initBottomBar();
    initEmojView();
    initGesture();
  }

  public DanmuSettingView settingView;
  /**
   * True only while the bar's hide animation runs; onClick will not open the emoji panel then,
   * because the animation's start hides it.
   */
  public boolean emojiBusy = false;

  /**
   * Emoji panel callbacks route its show and hide to notifyFullScreen so full-screen entry widgets
   * give way to it.
   */
  public final void initEmojView() {
    emojView = new HotEmojView(context);
    emojView.setCallback(new HotEmojView.EmojCallback() {
      @Override
      public void onHide() {
        notifyFullScreen(PlayerControlBar.this, false);
      }

      @Override
      public void onShow() {
        notifyFullScreen(PlayerControlBar.this, true);
      }
    });

    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                                                          FrameLayout.LayoutParams.MATCH_PARENT,
                                                                          FrameLayout.LayoutParams.MATCH_PARENT);
    // The MATCH_PARENT sizes are replaced with a fixed 200 by 230 dp box at the bottom-left
    // corner, with 38 dp bottom and 47 dp left margins.
    params.width = CommonUtils.dpToPx(context, 200.0F);
    params.height = CommonUtils.dpToPx(context, 230.0F);
    params.gravity = Gravity.BOTTOM | Gravity.LEFT;
    params.bottomMargin = CommonUtils.dpToPx(context, 38.0F);
    params.leftMargin = CommonUtils.dpToPx(context, 47.0F);
    parent.addView(emojView, params);
    // Added hidden; in this class only the emoji entry click in onClick shows it.
    emojView.setFullScreen(true);
    emojView.hide();
  }

  /**
   * The quality panel covers the whole root layout; picking a stream restarts playback on the
   * wrapper, and show or hide go to notifyFullScreen.
   */
  public final void initQualitySet() {
    qualitySetView = new PlayerQualitySetView(context);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                                                          FrameLayout.LayoutParams.MATCH_PARENT,
                                                                          FrameLayout.LayoutParams.MATCH_PARENT);
    parent.addView(qualitySetView, params);
    qualitySetView.setQualityCallback(new PlayerQualitySetView.QualityCallback() {
      @Override
      public void quality(RoomList.StreamSelector stream) {
        // the chosen definition plays at once and names itself in the bar
        LivePlayerWrapper wrapper = (LivePlayerWrapper) host;
        wrapper.streamInfo = stream;
        wrapper.startPlay(stream.addr);
        qualityText.setText(stream.name);
      }

      @Override
      public void show() {
        notifyFullScreen(PlayerControlBar.this, true);
      }

      @Override
      public void hide() {
        notifyFullScreen(PlayerControlBar.this, false);
      }
    });
    qualitySetView.hideAfter(0L);
  }

  public final void initDanmuSetting() {
    settingView = new DanmuSettingView(context);
    settingView.setSettingCallback(new DanmuSettingView.SettingCallback() {
      @Override
      public void onSettingGone() {
        notifyFullScreen(PlayerControlBar.this, false);
      }

      @Override
      public void onAlphaChanged(int alpha) {
        // The settings panel's controls act directly on danmuView, which the constructor assigned
        // before this method runs.
        danmuView.setAlpha(alpha);
      }

      @Override
      public void onDanmuSizeChanged(int textSize) {
        danmuView.setSize(textSize);
      }

      @Override
      public void onShowTypeChanged(int type) {
        danmuView.setShowType(type);
      }
    });
    parent.addView(settingView, ViewGroup.LayoutParams.MATCH_PARENT,
                           ViewGroup.LayoutParams.MATCH_PARENT);
    // Starts hidden; the setting_btn click makes it visible.
    settingView.setVisibility(View.GONE);
    if (settingView.settingCallback != null) {
      notifyFullScreen(this, false);
    }
  }

  public final void initBottomBar() {
    // Inflated with no root, so its layout comes only from the params given to addView: full
    // width, content height, at the bottom.
    controlBar = LayoutInflater.from(context)
                             .inflate(R.layout.tme_play_bottom_control_bar,
                                             null);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                                                          FrameLayout.LayoutParams.MATCH_PARENT,
                                                                          FrameLayout.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.BOTTOM;
    parent.addView(controlBar, params);

    scaleSwitch = (TMESwitchView) controlBar.findViewById(R.id.scale_btn);
    scaleSwitch.setOnCheckChangeListener(this);

    playSwitch = (TMESwitchView) controlBar.findViewById(R.id.play_btn);
    playSwitch.setOnCheckChangeListener(this);

    editLayout = controlBar.findViewById(R.id.edit_layout);
    editText = (TextView) controlBar.findViewById(R.id.edit_text);
    editText.setOnClickListener(this);

    TMESwitchView danmuSwitch = (TMESwitchView) controlBar
                                                        .findViewById(R.id.danmu_switch);
    // Saved choice from the preference written in onCheckChanged, defaulting to shown when never
    // written.
    boolean isDanmaShow = CommonUtils
                                  .getPrefBoolean(CommonUtils.buildCacheKey(
                                                            "live_danmu_show"),
                                                          true);
    // Checked before the listener is attached, so restoring the saved state does not run
    // onCheckChanged's preference write and reports.
    danmuSwitch.setCheck(isDanmaShow);
    AovReporter.getInstance().report("UserDanmaSwitch", new String[]{isDanmaShow ? "1" : "0"});
    toggleDanmu(isDanmaShow);
    danmuSwitch.setOnCheckChangeListener(this);
    ImageView settingBtn = (TMEImageView) controlBar
                                                     .findViewById(R.id.setting_btn);
    settingBtn.setOnClickListener(this);
    // When the room disables danmaku, the switch and settings button are hidden and danmaku is
    // closed whatever the saved choice, which itself is left unchanged. With a danmuView,
    // construction therefore posts the tip event twice.
    if (GlobalState.getLiveInfo().danmuVisible) {
      danmuSwitch.setVisibility(View.VISIBLE);
      settingBtn.setVisibility(View.VISIBLE);
      toggleDanmu(isDanmaShow);
    } else {
      danmuSwitch.setVisibility(View.GONE);
      settingBtn.setVisibility(View.GONE);
      // 默认关闭弹幕
      toggleDanmu(false);
    }

    qualityGroup = (LinearLayout) controlBar.findViewById(R.id.quality_group);
    qualityText = (TextView) controlBar.findViewById(R.id.txt_quality);
    qualityGroup.setOnClickListener(this);

    controlBar
                    .findViewById(R.id.ll_emoj_entry)
                    .setOnClickListener(this);
    // Starts the five-second auto-hide as soon as the bar is built.
    showBottomBar();
  }

  public final void initGesture() {
    // The PlayerSystemSettingView is not kept; it gets the root layout, the host component's
    // activity and this gesture listener.
    new PlayerSystemSettingView(
                    parent, host.host.activity, new GestureDetector.SimpleOnGestureListener() {
              @Override
              public boolean onSingleTapConfirmed(MotionEvent e) {
                // Any state other than GONE counts as shown, including a bar still in its hide
                // animation, which stays VISIBLE until that animation ends.
                if (controlBar != null && controlBar.getVisibility() != View.GONE) {
                  hideBottomBar();
                  if (emojView != null) {
                    emojView.hide();
                  }
                } else if (controlBar != null) {
                  // Restarts the auto-hide countdown, then slides the bar in.
                  showBottomBar();

                  Animation animShow = null;
                  if (context != null) {
                    animShow = AnimationUtils
                                       .loadAnimation(context,
                                               com.tencent.tme.live.framework.R.anim.tme_video_bottom_in);
                    animShow.setInterpolator(new AccelerateInterpolator());
                    animShow.setStartTime(SystemClock.uptimeMillis());
                  }

                  if (animShow != null) {
                    controlBar.startAnimation(animShow);
                  }

                  if (null != callback) {
                    LiveRoomPage.PlayerCallback playerCallback = (LiveRoomPage.PlayerCallback) callback;
                    // Only in full screen does the room's top bar slide back in with the control
                    // bar.
                    if (fullScreen) {
                      // in full screen the room's top bar follows the control bar
                      LiveRoomPage page = playerCallback.liveRoomPage;
                      View topBar = page.topBar;
                      if (topBar != null) {
                        topBar.setVisibility(View.VISIBLE);
                        Animation animTopShow = null;
                        Activity activity = page.activity;
                        if (activity != null) {
                          animTopShow = AnimationUtils
                                             .loadAnimation(activity,
                                                     com.tencent.tme.live.framework.R.anim.tme_video_top_in);
                          animTopShow.setInterpolator(new AccelerateInterpolator());
                          animTopShow.setStartTime(SystemClock.uptimeMillis());
                        }
                        if (animTopShow != null) {
                          page.topBar.startAnimation(animTopShow);
                        }
                      }
                      // Sent each time a tap brings the bar back in full screen.
                      CommonReporter.getInstance().report("EmojiEntryShow_fullscreen_aov",
                              new ReportAppInfo(new ReportAppInfo.AppInfoBuilder()),
                              new ReportDetail(new ReportDetail.ReportDetailBuilder()),
                              new ReportStats(new ReportStats.ReportStatsBuilder()),
                              new ReportExtra(new ReportExtra.ReportExtraBuilder()));
                    }
                  }
                }
                // Returns the superclass result rather than claiming the event.
                return super.onSingleTapConfirmed(e);
              }

              @Override
              public boolean onDoubleTap(MotionEvent e) {
                if (scaleSwitch != null) {
                  // Asks the scale switch for the opposite of the current fullScreen flag.
                  scaleSwitch.setCheck(!fullScreen);
                }
                return super.onDoubleTap(e);
              }
            });
  }

  public final void hideBottomBar() {
    // Does nothing when the bar is already GONE, so a hideTask that fires after a manual hide is
    // harmless.
    if (controlBar != null && controlBar.getVisibility() != View.GONE) {
      Animation animHide = null;
      Context context = this.context;
      Animation.AnimationListener listener = new Animation.AnimationListener() {

        // The emoji panel is hidden as soon as the slide-out starts, and emojiBusy blocks
        // reopening it until the animation ends.
        @Override
        public void onAnimationStart(Animation animation) {
          emojiBusy = true;
          if (emojView != null) {
            emojView.hide();
          }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
          emojiBusy = false;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          // The bar becomes GONE only here, after the slide-out finishes.
          emojiBusy = false;

          if (controlBar != null) {
            controlBar.setVisibility(View.GONE);
          }
        }
      };
      if (context != null) {
        animHide = AnimationUtils
                          .loadAnimation(context,
                                  com.tencent.tme.live.framework.R.anim.tme_video_bottom_out);
        animHide.setInterpolator(new AccelerateInterpolator());
        animHide.setStartTime(SystemClock.uptimeMillis());
        animHide.setAnimationListener(listener);
      }

      if (animHide != null) {
        controlBar.startAnimation(animHide);
      } else {
        if (controlBar != null) {
          controlBar.setVisibility(View.GONE);
        }
        if (emojView != null) {
          emojView.hide();
        }
      }

      if (null != callback) {
        LiveRoomPage.PlayerCallback playerCallback = (LiveRoomPage.PlayerCallback) callback;
        // In full screen the room's top bar slides out with the control bar, or is hidden at once
        // when the page has no activity.
        if (fullScreen) {
          LiveRoomPage page = playerCallback.liveRoomPage;
          if (page.topBar != null) {
            Activity activity = page.activity;
            HideOnAnimationEndListener endListener = new HideOnAnimationEndListener(page);
            Animation animTopHide = null;
            if (activity != null) {
              animTopHide = AnimationUtils
                                 .loadAnimation(activity,
                                         com.tencent.tme.live.framework.R.anim.tme_video_top_out);
              animTopHide.setInterpolator(new AccelerateInterpolator());
              animTopHide.setStartTime(SystemClock.uptimeMillis());
              animTopHide.setAnimationListener(endListener);
            }
            if (animTopHide != null) {
              page.topBar.startAnimation(animTopHide);
            } else {
              page.topBar.setVisibility(View.GONE);
            }
          }
        }
      }
    }
  }

  /**
   * controlBar is used without a null check, so this must only run after initBottomBar has
   * inflated it.
   */
  public final void showBottomBar() {
    controlBar.setVisibility(View.VISIBLE);
    // auto-hide the bar after five seconds
    MainHandler.getInstance().getHandler().removeCallbacks(hideTask);
    // Removing first keeps at most one pending hide, e.g. a tap at 3 s after a show moves the hide
    // from 5 s to 8 s.
    MainHandler.getInstance().getHandler().postDelayed(hideTask, 5000L);
  }

  @Override
  public void onClick(View v) {
    // Clicks the throttle treats as a double click are dropped.
    if (ClickThrottle.isDoubleClick()) {
      return;
    }
    int id = v.getId();
    if (id == R.id.edit_text) {
      String editStr = editText.getText().toString();
      // A new editor is made on each click, and the click is ignored if its popup is already
      // showing.
      ChatEditorView editorView = new ChatEditorView(context);
      if (editorView.popupWindow.isShowing()) {
        return;
      }
      if (!TextUtils.isEmpty(editStr)) {
        // The bar's current text is handed over, or an empty string when blank; the bar's own text
        // is then cleared.
        editorView.show(editText, editStr);
      } else {
        editorView.show(editText, "");
      }
      this.setEditText(null);
    } else if (id == R.id.setting_btn) {
      if (settingView != null) {
        settingView.setVisibility(View.VISIBLE);
        if (settingView.settingCallback != null) {
          notifyFullScreen(this, true);
        }
      }
      // The panel opens first and then the bar slides away; the report sends "3" with an empty
      // second value.
      hideBottomBar();
      AovReporter.getInstance().report("TVWordBarrageSetting", new String[]{"3", ""});
    } else if (id == R.id.quality_group) {
      if (qualitySetView != null) {
        qualitySetView.setVisibility(View.VISIBLE);
        if (qualitySetView.qualityCallback != null) {
          notifyFullScreen(this, true);
        }
      }
      hideBottomBar();
    } else if (id == R.id.ll_emoj_entry) {
      // Opens only when the panel is hidden and no hide animation runs; any other click hides it,
      // so the entry acts as a toggle.
      if (emojView != null && (emojView.getVisibility() == View.VISIBLE ? true : false) == false && !emojiBusy) {
        CommonUtils.reportEmojiEntryClick(GlobalState.initialized);
        emojView.show();
      } else {
        emojView.hide();
      }
    }
  }

  public void setEditText(String text) {
    if (editText != null) {
      editText.setText(text);
    }
  }

  /**
   * Without a danmuView this returns early and no tip is posted; otherwise each call shows or
   * hides it and posts the open or closed tip to the video centre.
   */
  public final void toggleDanmu(boolean open) {
    if (danmuView == null) {
      return;
    }
    VideoTipsBean bean;
    if (open) {
      danmuView.show();
      bean = new VideoTipsBean(context, R.string.tme_danmu_open);
    } else {
      danmuView.hide();
      bean = new VideoTipsBean(context, R.string.tme_danmu_closed);
    }
    EventBus.getInstance().post("showTipOnVideoCenter", bean);
  }

  /**
   * Declares nothing; every caller casts it to LiveRoomPage.PlayerCallback.
   */
  public interface ControlCallback {

  }

  // in full screen, hides the room's entry widgets while a panel is shown and restores them otherwise
  public static void notifyFullScreen(final PlayerControlBar bar, boolean panelShown) {
    ControlCallback callback = bar.callback;
    if (callback == null) {
      return;
    }
    boolean fullScreen = bar.fullScreen;

    LiveRoomPage.PlayerCallback pageCallback = (LiveRoomPage.PlayerCallback) callback;
    // Outside full screen the entries are left untouched, and entries the page does not have are
    // skipped.
    if (fullScreen) {
      // panelShown true hides the entries, false restores them.
      pageCallback.liveRoomPage.setRewardEntryVisible(!panelShown);
      if (pageCallback.liveRoomPage.h5Entry != null) {
        if (!panelShown) {
          pageCallback.liveRoomPage.h5Entry.bindEntry();
        } else {
          pageCallback.liveRoomPage.h5Entry.hideEntry();
        }
      }
      if (pageCallback.liveRoomPage.redPacketEntry != null) {
        if (!panelShown) {
          pageCallback.liveRoomPage.redPacketEntry.restoreEntry();
        } else {
          pageCallback.liveRoomPage.redPacketEntry.hideEntry();
        }
      }
    }
  }
}

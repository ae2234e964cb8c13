/*
 * Manages a red packet entry view that floats above a host view: it mounts it, updates its data,
 * hides or restores it, and plays its entrance animation. internalListener wraps the caller's
 * EntryStateListener. It forwards each event and adds its own cleanup: on hide it removes an empty
 * entry or applies pending data, and on detach it drops the entryView reference. pendingPacketBean
 * holds data that arrives while the packet dialog is showing, until hideEntry's onHidden path or
 * restoreEntry applies it. The animation needs mountEntryView to have produced entryView, because
 * every animator targets that view.
 */
package com.tencent.tme.live.redpacketentry;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.bean.RedPacketInfo;
import com.tencent.tme.live.util2.AppUtils;
import com.tencent.tmes.live.redpacket.PacketEntryView;
import com.tencent.tmes.live.redpacket.R;

public class RedPacketEntryManager {
    /**
     * The caller's listener, stored only by the first mountEntryView that creates the view.
     */
    public EntryStateListener listener;
    public PacketEntryView entryView;
    /**
     * Data that arrived while the packet dialog was showing, applied later by onHidden or
     * restoreEntry and then cleared.
     */
    public RedPacketInfo pendingPacketBean;

    public EntryStateListener internalListener = new EntryStateListener() {
        @Override
        public void onMounted(View entryView) {
            EntryStateListener listener = RedPacketEntryManager.this.listener;
            if (listener != null) {
                listener.onMounted(entryView);
            }
        }

        @Override
        public void onShown() {
            EntryStateListener listener = RedPacketEntryManager.this.listener;
            if (listener != null) {
                listener.onShown();
            }
        }

        @Override
        public void onHidden() {
            EntryStateListener listener = RedPacketEntryManager.this.listener;
            if (listener != null) {
                listener.onHidden();
            }
            PacketEntryView packetEntryView = entryView;
            if (packetEntryView != null) {
                // Counts the items in the bean the view currently shows, so an entry whose packets
                // are all used up can be removed.
                int size = AppUtils.countRedPacketItems(packetEntryView.getPacketListBean());
                // nothing left to show and nothing pending: take the entry down
                if (size <= 0 && pendingPacketBean == null) {
                    packetEntryView.setVisibility(View.GONE);
                    packetEntryView.reset();
                    if (packetEntryView.stateCallback != null) {
                        packetEntryView.stateCallback.onDetached(packetEntryView);
                    }
                }
            }
            // Runs after any teardown; teardown happens only when nothing is pending, so a pending
            // bean always reaches a live view here.
            if (pendingPacketBean != null && entryView != null) {
                entryView.setData(pendingPacketBean);
                pendingPacketBean = null;
            }
        }

        @Override
        public void onDetached(View view) {
            EntryStateListener listener = RedPacketEntryManager.this.listener;
            if (listener != null) {
                listener.onDetached(view);
            }
            // Dropping the reference makes the next mountEntryView build a new view instead of
            // updating the detached one.
            entryView = null;
        }

        @Override
        public boolean canShow(View view) {
            // Without a caller listener this is false, which also makes isMounted false.
            return listener != null && listener.canShow(view);
        }
    };

    public ViewGroup parentView;
    public EntryRepository entryLayoutHelper;
    public AnimationState entryAnimState;

    public RedPacketEntryManager(View hostView) {
        this.parentView = (ViewGroup) hostView;

        this.entryLayoutHelper = new EntryRepository();
        this.entryAnimState = new AnimationState();
    }

    public void playRedPacketAnim(View parent, RedPacketInfo packetInfo, boolean inLive, EntryStateListener listener) {
        if (packetInfo == null) {
            Log2.errorTagged("RedPacketEntry", "playRedPacketAnim, packetListBean null", null);
            return;
        }

        if (parent == null) {
            Log2.errorTagged("RedPacketEntry", "playRedPacketAnim, rootView null", null);
            return;
        }
        if (TextUtils.isEmpty(packetInfo.entryPic)) {
            Log2.errorTagged("RedPacketEntry", "playRedPacketAnim, entryPic null", null);
            return;
        }

        // The entry counts as opening while its packet dialog exists and is showing.
        boolean redPacketOpening = entryView != null && entryView.dialog != null && entryView.dialog.isShowing();
        if (redPacketOpening) {
            // the packet dialog is open: defer the new data until the entry is hidden or restored
            Log2.errorTagged("RedPacketEntry", "playRedPacketAnim, redPacketOpening", null);
            this.pendingPacketBean = packetInfo;
            // Marks the current bean enabled; TimerPacketViewHolder treats an enabled bean as
            // finished on click, without sending a grab request.
            if (entryView != null && entryView.getPacketListBean() != null) {
                entryView.getPacketListBean().enabled = true;
            }
            return;
        } else {
            // If the view exists but canShow is false, mountEntryView is called anyway; seeing
            // entryView non-null, it only sets the data. So an existing view gets the new data on
            // either branch.
            if (isMounted()) {
                entryView.setData(packetInfo);
                Log2.errorTagged("RedPacketEntry", "playRedPacketAnim, alreadyMount update", null);
            } else {
                mountEntryView(packetInfo, listener);
            }
        }
        // Outside live, the entry is unzoomed and hidden and no animation plays.
        if (!inLive) {
            if (entryView != null) {
                entryView.setZoomed(false);
            }
            hideEntry();
            return;
        }
        if (entryAnimState == null) return;
        // The callbacks read entryView when they fire, so a view detached during the animation is
        // skipped rather than held.
        AnimatorListenerStub animatorListenerAdapter = new AnimCallback(this) {
            @Override
            public void onAnimationCancel(Animator animator) {
                PacketEntryView packetEntryView = entryView;
                if (packetEntryView != null) {
                    packetEntryView.setZoomed(false);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                PacketEntryView packetEntryView = entryView;
                if (packetEntryView != null) {
                    packetEntryView.setZoomed(false);
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                PacketEntryView packetEntryView = entryView;
                if (packetEntryView != null) {
                    packetEntryView.setZoomed(true);
                }
                if (packetInfo != null) {
                    // The show report needs GlobalState.getRoomInfo() to return a room, because
                    // its roomId is read directly.
                    CommonUtils.reportRedPacketEntryShow(packetInfo.id, GlobalState.getRoomInfo().roomId, GlobalState.initialized, false, 0, false, packetInfo.isLessThanTwoPackets());
                }
            }
        };
        AnimationState redPacketAnimHelper = entryAnimState;
        PacketEntryView packetEntryView = entryView;

        // No view means mounting bailed out (no parent, or a parent that is not a FrameLayout), so
        // nothing is animated.
        if (packetEntryView != null) {
            redPacketAnimHelper.context = packetEntryView.getContext();
            redPacketAnimHelper.fromValue = CommonUtils.dpToPx(redPacketAnimHelper.context, 4F);
            redPacketAnimHelper.toValue = CommonUtils.dpToPx(redPacketAnimHelper.context, 40F);
            // progress 0 is the final translationY of the shrink stage, so the entry ends at its
            // laid-out position.
            redPacketAnimHelper.progress = 0F;
            float finalHeight = redPacketAnimHelper.context.getResources().getDimensionPixelSize(R.dimen.redpacket_entry_height);
            // The pivot sits at the entry's width and height, its bottom-right corner, so scaling
            // grows up and to the left from that corner.
            packetEntryView.setPivotX(redPacketAnimHelper.context.getResources().getDimensionPixelSize(R.dimen.redpacket_entry_width));
            packetEntryView.setPivotY(finalHeight);
            AnimatorSet holdStage = new AnimatorSet();
            // Start and end values are equal, so this 2000 ms stage just holds the view enlarged
            // and offset.
            ObjectAnimator holdScaleX = ObjectAnimator.ofFloat(null, "scaleX", new float[]{3.9130435F, 3.9130435F});
            holdScaleX.setTarget(packetEntryView);
            ObjectAnimator holdScaleY = ObjectAnimator.ofFloat(null, "scaleY", new float[]{3.9285715F, 3.9285715F});
            holdScaleY.setTarget(packetEntryView);
            ObjectAnimator holdMoveX = ObjectAnimator.ofFloat(null, "translationX", new float[]{redPacketAnimHelper.fromValue, redPacketAnimHelper.fromValue});
            holdMoveX.setTarget(packetEntryView);
            ObjectAnimator holdMoveY = ObjectAnimator.ofFloat(null, "translationY", new float[]{redPacketAnimHelper.toValue, redPacketAnimHelper.toValue});
            holdMoveY.setTarget(packetEntryView);
            holdStage.playTogether(holdScaleX, holdScaleY, holdMoveX, holdMoveY);
            holdStage.setDuration(2000L);
            AnimatorSet shrinkStage = new AnimatorSet();
            // The shrink stage goes from the same enlarged scale and offset back to scale 1 and
            // translation 0 over 1000 ms.
            ObjectAnimator shrinkScaleX = ObjectAnimator.ofFloat(null, "scaleX", new float[]{3.9130435F, 1F});
            shrinkScaleX.setTarget(packetEntryView);
            ObjectAnimator shrinkScaleY = ObjectAnimator.ofFloat(null, "scaleY", new float[]{3.9285715F, 1F});
            shrinkScaleY.setTarget(packetEntryView);
            ObjectAnimator shrinkMoveX = ObjectAnimator.ofFloat(null, "translationX", new float[]{redPacketAnimHelper.fromValue, 0F});
            shrinkMoveX.setTarget(packetEntryView);
            ObjectAnimator shrinkMoveY = ObjectAnimator.ofFloat(null, "translationY", new float[]{redPacketAnimHelper.toValue, redPacketAnimHelper.progress});
            shrinkMoveY.setTarget(packetEntryView);
            shrinkStage.playTogether(shrinkScaleX, shrinkScaleY, shrinkMoveX, shrinkMoveY);
            shrinkStage.setDuration(1000L);
            redPacketAnimHelper.animatorSet = new AnimatorSet();
            // The stages run one after the other, 3000 ms in all; the set is stored in
            // entryAnimState.
            redPacketAnimHelper.animatorSet.playSequentially(holdStage, shrinkStage);
            redPacketAnimHelper.animatorSet.addListener(new AnimationEndListener(redPacketAnimHelper, animatorListenerAdapter));
            redPacketAnimHelper.animatorSet.start();
        }
    }

    public void hideEntry() {
        if (entryView != null) {
            entryView.setVisibility(View.GONE);
        }
    }

    /**
     * The entry is made visible only when the view has a packet list; after that, any pending data
     * is applied.
     */
    public void restoreEntry() {
        if (entryView != null) {
            if (entryView.packetList == null) {
                entryView.setVisibility(View.GONE);
            } else {
                entryView.setVisibility(View.VISIBLE);
            }
        }
        if (pendingPacketBean != null && entryView != null) {
            entryView.setData(pendingPacketBean);
            pendingPacketBean = null;
        }
    }

    /**
     * Static setter used by EntryMountCallback; it returns the value it was given.
     */
    public static boolean setMounting(RedPacketEntryManager manager, boolean mounting) {
        manager.mounting = mounting;
        return mounting;
    }

    public final void mountEntryView(RedPacketInfo packetInfo, EntryStateListener listener) {
        // Mounting needs the host view's parent to be a FrameLayout; otherwise the call does
        // nothing, not even storing the listener.
        if (parentView == null) return;
        if (!(parentView.getParent() instanceof FrameLayout)) return;

        // With a view already present, only the data changes and the listener argument is ignored.
        if (entryView != null) {
            entryView.setData(packetInfo);
            Log2.infoTagged("RedPacketEntry", "alreadyMount entry view");
            return;
        }

        this.listener = listener;
        //UI分层 插入红包入口
        FrameLayout parent = (FrameLayout) parentView.getParent();
        // The new view is built with the FrameLayout's context and handed to the listener's
        // onMounted.
        entryView = new PacketEntryView(parent.getContext());
        // Registering internalListener routes the view's state events through this manager before
        // they reach the caller.
        entryView.setShowStateCallback(internalListener);
        entryView.setData(packetInfo);
        if (listener != null) {
            listener.onMounted(entryView);
        }
    }

    /**
     * Cleared by EntryMountCallback when a lookup yields nothing mountable.
     */
    public boolean mounting = false;

    public boolean isMounted() {
        if (entryView == null) return false;
        if (parentView == null) return false;
        // Mounted means a view and parent exist and the caller's listener's canShow accepts the
        // view.
        return internalListener != null && internalListener.canShow(entryView);
    }

    /**
     * Animation listener that knows its manager, so the end listener can reach the entry view.
     */
    public static class AnimCallback extends AnimatorListenerStub {
        public final RedPacketEntryManager manager;

        public AnimCallback(RedPacketEntryManager manager) {
            this.manager = manager;
        }
    }

    /**
     * Callbacks for the entry's lifecycle; canShow also decides what isMounted returns.
     */
    public interface EntryStateListener {
        void onMounted(View entryView);

        void onShown();

        void onHidden();

        void onDetached(View entryView);

        boolean canShow(View entryView);
    }
}

/*
 * Listens for three events and turns them into UI: realtime question overlays inside a container
 * placed below the tab and title bars, and web-based operation dialogs opened from a URL. bindView
 * must run first, because initView builds the QuestionManagerImpl from the container that bindView
 * found, and only then registers for events. The controller is held as a QuestionController but is
 * cast back to QuestionManagerImpl at each use. Its currentRoomId is shared between the
 * room-refresh event and onPause. Every dialog shown is kept in a list so onPause can dismiss any
 * that are still open.
 */
package com.tencent.tme.live.panel;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.biz.R;
import com.tencent.tme.live.dialog.OperationDialog;
import com.tencent.tme.live.event.EventBinder;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.bean.RealtimeQuestion;
import com.tencent.tme.live.bean.RoomList;
import com.tencent.tme.live.option.QuestionController;
import com.tencent.tme.live.question2.QuestionManagerImpl;
import com.tencent.tme.live.question3.QuestionApi;
import com.tencent.tme.live.question3.QuestionQueryCallback;
import com.tencent.tme.live.question3.QuestionQueryTask;
import com.tencent.tme.live.question3.QuestionTask;
import com.tencent.tme.live.question3.QuestionTimer;
import com.tencent.tme.live.util3.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 自定义活动窗 控制类，外部通过 event 出发
 */
public class OperationDialogPanel extends EventBinder {
    /**
     * Passed to register in initView; any other event name reaches the default branch of
     * dispatchEvent and returns.
     */
    public static final String[] EVENTS = new String[]{
            "enterRoomConfigRefresh",
            "questionVoteMsg",
            "openNewWebview"
    };

    /**
     * Set in bindView; showOperationDialog returns early while it is null, and getDimenPx
     * dereferences it.
     */
    public View rootView;

    // 竞猜浮层父容器
    public FrameLayout container;

    /**
     * Created in initView; while it is null, both question events do nothing.
     */
    public QuestionController questionController;

    // 存储已展开的 OperationDialog，在 onPause 中统一关闭
    public List<OperationDialog> dialogs;

    @Override
    public void bindView(View view) {
        this.rootView = view;

        container = (FrameLayout) view.findViewById(R.id.container_question);
        // 设置竞猜浮层上边距
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // The margin is the sum of three dimensions, truncated once after adding, so 44.5 + 48 +
        // 40 px gives 132.
        params.topMargin = (int) (getDimenPx(R.dimen.tme_live_tab_height)
                + getDimenPx(R.dimen.tme_right_slide_topbar_height)
                + getDimenPx(R.dimen.tme_right_shatter_tabbar_height));
        container.setLayoutParams(params);
    }

    @Override
    public void onPause() {
        if (questionController != null) {
            // Resetting currentRoomId to empty means the next enterRoomConfigRefresh sees a
            // different room id and queries again instead of returning at the same-room check.
            QuestionManagerImpl manager = (QuestionManagerImpl) questionController;
            manager.stopQuestion();
            manager.clearQuestion();
            manager.currentRoomId = "";
            QuestionManagerImpl.setIsShowing(manager, false);
        }
        // 直接关闭 dialogs
        if (dialogs != null && dialogs.size() != 0) {
            Iterator<OperationDialog> iter = dialogs.iterator();
            while (iter.hasNext()) {
                Dialog dialog = iter.next();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            // With the list dropped, the dismiss listener's null check leaves it alone, and the
            // next dialog starts a fresh list.
            dialogs = null;
        }
        super.onPause();
    }

    @Override
    public void dispatchEvent(String event, Object obj) {

        // Every case returns directly except openNewWebview, whose break is the only path to the
        // dialog code after the switch.
        switch (event) {
            case "questionVoteMsg":
                // Only a RealtimeQuestion payload is acted on; anything else reaches the
                // return below.
                if (obj != null && obj instanceof RealtimeQuestion) {
                    if (questionController != null) {
                        RealtimeQuestion q = (RealtimeQuestion) obj;
                        QuestionManagerImpl manager = (QuestionManagerImpl) questionController;
                        // When the live-info tracking switch is off, the question is logged and
                        // dropped before validation.
                        if (!GlobalState.getLiveInfo().trackingSwitchOpen) {
                            Log2.errorTagged("QuestionManagerImpl", "feature off state", null);
                            return;
                        }
                        if (!q.isValid()) {
                            Log2.errorTagged("QuestionManagerImpl", "data invalidate", null);
                            return;
                        }
                        manager.showQuestion(q);
                    }
                }
                return;
            case "openNewWebview":
                break;
            case "enterRoomConfigRefresh": {
                if (questionController != null) {
                    QuestionManagerImpl manager = (QuestionManagerImpl) questionController;
                    if (!GlobalState.getLiveInfo().trackingSwitchOpen) {
                        Log2.errorTagged("QuestionManagerImpl", "feature off state", null);
                        return;
                    }
                    // Without a task controller the refresh stops; the controller is then cast to
                    // QuestionQueryTask here and again below.
                    QuestionTask task = manager.taskController;
                    if (task == null) {
                        return;
                    }
                    QuestionQueryTask queryTask = (QuestionQueryTask) task;
                    RoomList.RoomInfo room = GlobalState.getRoomInfo();
                    String roomId;
                    // A missing room and a room with an empty id both end at the empty-id log and
                    // return.
                    if (room == null) {
                        roomId = "";
                    } else {
                        roomId = room.roomId;
                    }
                    if (TextUtils.isEmpty(roomId)) {
                        Log2.errorTagged("QuestionManagerImpl", "queryQuestionTask failed, roomId is empty", null);
                        return;
                    }
                    // A repeat event for the room already handled does nothing; only a room change
                    // clears and requeries.
                    if (TextUtils.equals(manager.currentRoomId, roomId)) {
                        return;
                    }
                    // Recorded before the query is sent, so further refresh events for this room
                    // return at the check above.
                    manager.currentRoomId = roomId;
                    // Any pending retry of the previous room's query is cancelled before the old
                    // question is cleared.
                    QuestionTimer timer = queryTask.retry;
                    if (timer != null) {
                        timer.cancelRetry();
                    }
                    manager.clearQuestion();
                    QuestionQueryTask currentTask = (QuestionQueryTask) manager.taskController;
                    // The held question is cleared before getQuestionId is read, so the id is
                    // taken with no question held.
                    currentTask.question = null;
                    String taskId = currentTask.getQuestionId();
                    QuestionQueryTask callbackTask = (QuestionQueryTask) manager.taskController;
                    // The callback carries the same task, room id and question id that were sent
                    // in the request.
                    QuestionApi.queryRealtimeQuestion(roomId, taskId,
                            new QuestionQueryCallback(callbackTask, roomId, taskId));
                }
                return;
            }
            default:
                return;
        }
        // 跳出 switch 的事件都会尝试打开活动窗
        try {
            // obj must be the URL String; a cast failure or any error while building or showing
            // the dialog is caught and logged.
            showOperationDialog((String) obj);
        } catch (Exception e) {
            Log2.errorTagged("OperationDialogShatter", e.getLocalizedMessage(), null);
        }
    }

    public final float getDimenPx(int resId) {
        // Uses rootView's resources, so it may only be called after bindView.
        return rootView.getResources().getDimension(resId);
    }

    public final void showOperationDialog(String url) {
        // No dialog is shown before bindView, or once CommonUtils reports the view's activity as
        // gone.
        if (rootView == null || CommonUtils.isActivityGone(rootView.getContext())) {
            return;
        }
        final OperationDialog dialog = new OperationDialog(rootView.getContext(), url);
        // Removing itself on dismiss keeps the list to dialogs not yet dismissed; the null check
        // covers onPause having dropped the list.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dialogs != null && dialogs.size() > 0 && dialog != null) {
                    if (dialogs.contains(dialog)) {
                        dialogs.remove(dialog);
                    }
                }
            }
        });
        dialog.show();

        // Created lazily, both on the first dialog and on the first dialog after onPause has reset
        // the list to null.
        if (dialogs == null) {
            dialogs = new ArrayList<>();
        }
        dialogs.add(dialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tme_operation_dialog;
    }

    @Override
    public void initView() {
        // Events are registered only after the controller exists, so no question event arrives
        // while it is null.
        questionController = new QuestionManagerImpl(container);
        register(EVENTS);
    }

}

/*
 * Keeps one question window inside a FrameLayout and drives it from poll results.
 * QueryCallbackImpl hands each polled question to showQuestion, which either builds a new window,
 * rebuilds it when the option count changes, or refreshes titles and options in place. State is
 * shared through taskController, cast to QuestionQueryTask; its question field holds the current
 * question that incoming ids are compared against. Picking an option submits through OptionHelper
 * and QuestionApi, and StateListenerImpl then shows the success panel or an error toast.
 * dismissWindow stops timers, removes callbacks and the view, and resets the shared state.
 */
package com.tencent.tme.live.question2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.bean.RealtimeQuestion;
import com.tencent.tme.live.question.R;
import com.tencent.tme.live.question.ui.QuestionMultiLineWindow;
import com.tencent.tme.live.question.ui.QuestionResultWindow;
import com.tencent.tme.live.question.ui.QuestionSingleLineWindow;
import com.tencent.tme.live.bean.OptionItem;
import com.tencent.tme.live.option.OptionHelper;
import com.tencent.tme.live.option.QuestionController;
import com.tencent.tme.live.option.QuestionWindow;
import com.tencent.tme.live.questionlistener.OptionClickListener;
import com.tencent.tme.live.questionlistener.ResultCloseListener;
import com.tencent.tme.live.question3.OptionResultHandler;
import com.tencent.tme.live.question3.QueryCallback;
import com.tencent.tme.live.question3.QuestionApi;
import com.tencent.tme.live.question3.QuestionQueryTask;
import com.tencent.tme.live.question3.QuestionTask;
import com.tencent.tme.live.question3.QuestionTimer;
import com.tencent.tme.live.question3.StateListener;
import com.tencent.tme.live.report.CommonReporter;
import com.tencent.tme.live.reportdata.ReportAppInfo;
import com.tencent.tme.live.reportdata.ReportDetail;
import com.tencent.tme.live.reportdata.ReportExtra;
import com.tencent.tme.live.reportdata.ReportStats;

// 题目管理实现类
// 实现QuestionController接口，管理题目显示和交互逻辑
public class QuestionManagerImpl implements QuestionController {

    /**
     * Set to true when an option is submitted, and back to false when the vote fails or the window
     * is dismissed.
     */
    public boolean isVoteSubmitted = false;

    public final Context context;

    public String pendingTitle = "";

    // 显示答题结束结果
    @Override
    public final void showResultFinish() {
        // 断开回调
        detachCallbacks();

        // Polling stops first, so no later query result can rebuild or refresh the window that is
        // now showing the finish panel.
        if (taskController != null) {
            ((QuestionQueryTask) taskController).setPolling(false);
        }

        if (currentWindow != null) {
            // The cast holds because addQuestionWindow only creates QuestionMultiLineWindow or its
            // single-line variant.
            QuestionMultiLineWindow window = (QuestionMultiLineWindow) currentWindow;

            if (window.questionContainer != null)
                window.questionContainer.setVisibility(View.GONE);

            if (window.progressRing != null)
                window.progressRing.stopTimer();

            QuestionResultWindow result = window.resultWindow;
            if (result != null) {
                // The result panel has two containers; finishing hides the success one and shows
                // the finish one.
                View container = result.findViewById(R.id.container_result_suc);
                View finish = result.findViewById(R.id.container_result_finish);
                container.setVisibility(View.GONE);
                finish.setVisibility(View.VISIBLE);
                result.setVisibility(View.VISIBLE);
                result.closeButton.setVisibility(View.VISIBLE);
                result.closeButton.setOnClickListener(new ResultCloseListener(result));
                // Any pending hideTask is removed and hideTaskCopy is posted instead, so the
                // panel's 3000 ms timer is restarted from now.
                result.removeCallbacks(result.hideTask);
                result.postDelayed(result.hideTaskCopy, 3 * 1000);

                TextView title_finish = result.findViewById(R.id.tv_result_finish_title);

            }
        }

    }

    // 隐藏问题窗口
    @Override
    public final void dismissWindow() {
        // With no window there is nothing to tear down, so a repeated call returns here and
        // changes no state.
        if (currentWindow == null) {
            return;
        }

        // The task's listener and ui are nulled before teardown, so no query or vote result
        // reaches this manager while the window is being dismantled.
        detachCallbacks();
        if (taskController != null) {
            ((QuestionQueryTask) taskController).setPolling(false);
        }

        // 停止所有APNG动画和定时器
        QuestionMultiLineWindow window = (QuestionMultiLineWindow) currentWindow;

        if (window.titleView != null && window.updateSubtitleTask != null) {
            window.titleView.removeCallbacks(window.updateSubtitleTask);
        }
        // Animations, the pending option refresh and the subtitle update are stopped, and option
        // clicks are re-enabled, so the next window starts from a clean state.
        window.stopAllApng();
        if (window.refreshOptionsTask != null) {
            window.removeCallbacks(window.refreshOptionsTask);
        }
        window.enableOptionClicks();

        if (window.progressRing != null)
            window.progressRing.stopTimer();

        if (window.hideToastTask != null) {
            window.removeCallbacks(window.hideToastTask);
        }
        if (window.loadingToastContainer != null) {
            window.loadingToastContainer.setVisibility(View.GONE);
        }

        // Both hide tasks are removed before the panel is hidden, so neither can fire after the
        // window is gone.
        if (window.resultWindow != null) {
            window.resultWindow.removeCallbacks(window.resultWindow.hideTask);
            window.resultWindow.removeCallbacks(window.resultWindow.hideTaskCopy);
            window.resultWindow.setVisibility(View.GONE);
        }

        window.subtitleView.setSelected(false);
        window.subtitleHtml = "";

        window.setVisibility(View.GONE);

        if (container != null && currentWindow != null && currentWindow instanceof View)
            container.removeView((View) currentWindow);

        // Clearing the task's question makes the next showQuestion take the full new-window path.
        if (taskController != null)
            ((QuestionQueryTask) taskController).question = null;
        // These resets make showQuestion treat the next question as new, and make isShowing report
        // false.
        currentWindow = null;
        isShowing = false;
        isVoteSubmitted = false;
    }

    // 显示题目
    @Override
    public final void showQuestion(RealtimeQuestion question) {
        // This is the full path: no window, no current question or a different questionId. A
        // null question returns here without any change, and taskController must not be null
        // here.
        if (question == null) {
            return;
        }
        // The existing window is only reused when it exists and the task's current question has
        // the same questionId as the incoming one.
        if ((currentWindow == null || ((QuestionQueryTask) taskController).question == null || question == null ||
                !TextUtils.equals(((QuestionQueryTask) taskController).question.questionId, question.questionId))) {
            String str = "QuestionManagerImpl";

            String questionId = question.questionId;
            // The stored value is read under "question_vote" plus the game id, the same key name
            // that saveVotedQuestion writes. For example, with gameid 7 the key is
            // "question_vote7", and a question whose id equals the value stored there is skipped.
            if (TextUtils.equals(
                    CommonUtils.getPrefString("question_vote" + GlobalState.getGameBean().gameid,""),
                    questionId)) {
                Log2.debugTagged(str, "already showed before");
                return;
            }

            // The container field is passed in, so the window is added to the same parent that was
            // given to the constructor or to the last addQuestionWindow call.
            addQuestionWindow(container, question);

            // Each newly shown question is reported once, with scheduleId as the event id and
            // questionId as the event name.
            ReportDetail.ReportDetailBuilder detailBuilder = new ReportDetail.ReportDetailBuilder();
            detailBuilder.eventId = question.scheduleId;
            detailBuilder.eventName = question.questionId;
            CommonReporter.getInstance().report("InstantGuessShow_aov",
                    new ReportAppInfo(new ReportAppInfo.AppInfoBuilder()),
                    new ReportDetail(detailBuilder),
                    new ReportStats(new ReportStats.ReportStatsBuilder()),
                    new ReportExtra(new ReportExtra.ReportExtraBuilder()));

            return;
        }

        // The same question id arrived with a different number of options. The layout depends on
        // that count, so the window is rebuilt, and the previous question's expire value is copied
        // onto the new question first.
        if(question.getOptionCount() != ((QuestionQueryTask) taskController).question.getOptionCount()) {
            RealtimeQuestion previous = ((QuestionQueryTask) taskController).question;
            question.expire = previous != null ? previous.expire : 1;
            addQuestionWindow(container, question);
            return;
        }

        ((QuestionQueryTask) taskController).question = question;

        // Update UI
        if (currentWindow != null) {
            // Same id and same option count: only titles and options are rewritten, and timers and
            // the view stay in place.
            QuestionMultiLineWindow window = (QuestionMultiLineWindow) currentWindow;
            window.setupTitles(question);
            window.setupOptionItemList(question);
        }

    }

    /**
     * The container argument replaces the stored container, so later dismissals remove views from
     * this parent.
     */
    public final void addQuestionWindow(FrameLayout container, RealtimeQuestion question) {
        this.container = container;

        QuestionMultiLineWindow currentQuestionWindow;
        // 创建问题窗口
        if (question.getOptionCount() == 2) {
            currentQuestionWindow = new QuestionSingleLineWindow(context);

            // 设置标题、选项和关闭按钮
            currentQuestionWindow.setupTimerProgress(question);
            currentQuestionWindow.setupTitles(question);
            currentQuestionWindow.setupOptionItemList(question);
            currentQuestionWindow.closeButton.setOnClickListener(new OptionClickListener(currentQuestionWindow));
            // showCountdown is read when each window is built, so changing it later does not
            // affect a window that is already showing.
            currentQuestionWindow.setBackgroundZoom(showCountdown);
            currentQuestionWindow.setOptionHelper(optionHelper);
        } else {
            currentQuestionWindow = new QuestionMultiLineWindow(context);

            // 设置标题、选项和关闭按钮
            currentQuestionWindow.setupTimerProgress(question);
            currentQuestionWindow.setupTitles(question);
            currentQuestionWindow.setupOptionItemList(question);
            currentQuestionWindow.closeButton.setOnClickListener(new OptionClickListener(currentQuestionWindow));
            currentQuestionWindow.setBackgroundZoom(showCountdown);
            currentQuestionWindow.setOptionHelper(optionHelper);
        }

        // 移除旧窗口
        if (container != null && currentWindow != null && currentWindow instanceof View)
            container.removeView((View) currentWindow);

        // Add to container
        container.addView(currentQuestionWindow);
        // currentWindow points to the new window before polling resumes, so callbacks that fire
        // right away act on it.
        currentWindow = currentQuestionWindow;

        // 连接回调函数
        QuestionQueryTask task = (QuestionQueryTask) taskController;
        // The task's question has to be set before it becomes active, so any query already has
        // the question to compare against.
        task.question = question;
        // Polling restarts and both callbacks are attached again, which undoes any earlier
        // detachCallbacks or setPolling(false).
        task.setPolling(true);
        attachQueryCallback();

        // 连接状态监听
        attachStateListener();

        if (currentQuestionWindow.progressRing != null)
            currentQuestionWindow.progressRing.startTimer();

        currentQuestionWindow.setVisibility(View.VISIBLE);

    }

    // 连接状态监听
    public final void attachStateListener() {
        // Both attach methods create the task when it is missing, so they can run in either order.
        if (taskController == null) {
            taskController = new QuestionQueryTask();
        }

        ((QuestionQueryTask) taskController).ui = stateListener;
    }

    // 连接回调函数
    public final void attachQueryCallback() {
        if (taskController == null) {
            taskController = new QuestionQueryTask();
        }

        // Attaching the query callback also cancels any pending retry on the task's timer;
        // detachCallbacks does the same.
        QuestionQueryTask task = (QuestionQueryTask) taskController;
        task.listener = queryCallback;
        QuestionTimer timer = task.retry;
        if (timer != null) {
            timer.cancelRetry();
        }
    }

    // 断开回调函数
    public final void detachCallbacks() {
        if (taskController != null) {
            QuestionQueryTask task = (QuestionQueryTask) taskController;
            task.listener = null;
            QuestionTimer timer = task.retry;
            if (timer != null) {
                timer.cancelRetry();
            }
            ((QuestionQueryTask) taskController).ui = null;
        }
    }

    // 构造函数，初始化题目管理器
    // parent: 父容器
    public QuestionManagerImpl(FrameLayout parent) {
        // The queryCallback and stateListener field initializers run before this body, so the
        // attach calls below pass non-null listeners.
        this.container = parent;
        this.context = parent.getContext();

        // 初始化选项辅助类
        initOptionHelper();
        attachStateListener();
        attachQueryCallback();
    }

    public boolean isShowing = false;
    /**
     * Returns the value it stores, so a caller can use the assignment inline.
     */
    public static boolean setIsShowing(QuestionManagerImpl manager, boolean iss) {
        manager.isShowing = iss;
        return iss;
    }

    // 记录已展示投票的题目ID
    public static void saveVotedQuestion(QuestionManagerImpl manager, String questionId) {
        // The question id is stored under "question_vote" plus the current game id, so the key is
        // per game and each write replaces the last one.
        CommonUtils.putLivePrefString("question_vote" + GlobalState.getGameBean().gameid, questionId);
    }

    public FrameLayout container;

    public QuestionTask taskController;

    public OptionHelper optionHelper;

    public QuestionWindow currentWindow;

    // 初始化选项辅助类
    public final void initOptionHelper() {
        this.optionHelper = new OptionHelper() {
            // 提交投票，结果经 OptionResultHandler 回到 StateListenerImpl
            @Override
            public void onItemSelect(OptionItem option) {
                // The flag is set before the request is sent. The OptionResultHandler gets the
                // task and the chosen option, so the vote result can be routed back.
                isVoteSubmitted = true;
                QuestionApi.doGuessOrder(option.optionId, option.questionId,
                        new OptionResultHandler((QuestionQueryTask) taskController, option));
            }

            // 错误提示消失后可以重新选择
            @Override
            public void onToastHidden() {
                // Runs the window's option refresh directly, not by posting it, once the error
                // toast has gone.
                if (currentWindow != null) {
                    ((QuestionMultiLineWindow) currentWindow).refreshOptionsTask.run();
                }
            }

            // 结果面板隐藏后关闭问题窗口
            @Override
            public void onHide() {
                dismissWindow();
            }
        };
    }

    public final QueryCallback queryCallback = new QueryCallbackImpl();

    public final StateListener stateListener = new StateListenerImpl();

    // 查询结果：新题目显示出来；题目失效（code 0）时显示答题结束
    public class QueryCallbackImpl implements QueryCallback {
        /**
         * After showQuestion, isShowing is set to whether a window now exists. It stays false if
         * the question was skipped as already voted.
         */
        public void onQuestion(RealtimeQuestion question) {
            showQuestion(question);
            setIsShowing(QuestionManagerImpl.this, currentWindow != null);
        }

        public void onQueryFailed(int code) {
            Log2.errorTagged("QuestionManagerImpl", "queryQuestionTaskCallback failed, code:" + code, null);
            // Only code 0 with a window present switches to the finish panel; any other code is
            // only logged.
            if (code == 0 && currentWindow != null) {
                showResultFinish();
            }
        }
    }

    // 投票结果：成功显示结果面板并记住题目，失败显示错误提示
    public class StateListenerImpl implements StateListener {
        public void resultVoted(OptionItem option) {
            // The question id is saved before the null check, so a successful vote is recorded
            // even when the window is already gone.
            saveVotedQuestion(QuestionManagerImpl.this, option.questionId);
            if (currentWindow == null) {
                return;
            }
            QuestionMultiLineWindow window = (QuestionMultiLineWindow) currentWindow;
            window.stopAllApng();
            if (window.questionContainer != null)
                window.questionContainer.setVisibility(View.GONE);
            if (window.progressRing != null)
                window.progressRing.stopTimer();
            QuestionResultWindow result = window.resultWindow;
            if (result != null) {
                result.findViewById(R.id.container_result_suc).setVisibility(View.VISIBLE);
                result.findViewById(R.id.container_result_finish).setVisibility(View.GONE);
                result.setVisibility(View.VISIBLE);
                result.closeButton.setVisibility(View.VISIBLE);
                result.closeButton.setOnClickListener(new ResultCloseListener(result));
                result.removeCallbacks(result.hideTask);
                // Any pending hideTask is removed first, so the result panel always stays for a
                // full 3000 ms from this vote.
                result.postDelayed(result.hideTask, 3 * 1000);
            }
        }

        public void resultError(Integer code, String msg, OptionItem option) {
            // Resetting the flag lets the user choose again after the error toast hides.
            isVoteSubmitted = false;
            if (currentWindow == null) {
                return;
            }
            QuestionMultiLineWindow window = (QuestionMultiLineWindow) currentWindow;
            window.stopAllApng();
            window.loadingToastText.setText(context.getString(R.string.tme_question_network_browken));
            window.loadingToastContainer.setVisibility(View.VISIBLE);
            // hideToastTask is removed and posted again, so repeated errors restart the 2000 ms
            // toast timer instead of stacking hides.
            window.removeCallbacks(window.hideToastTask);
            window.postDelayed(window.hideToastTask, 2 * 1000);
        }
    }

    // 停止轮询和重试
    public final void stopQuestion() {
        // Requires taskController and its retry timer to be non-null. Polling and retries stop,
        // but the window and callbacks stay as they are.
        QuestionQueryTask task = (QuestionQueryTask) taskController;
        task.setPolling(false);
        task.retry.cancelRetry();
    }

    // 清除当前题目；回调保持连接，下一次查询的结果仍能显示
    public final void clearQuestion() {
        // dismissWindow detaches both callbacks, so they are attached again afterwards. The task's
        // question is cleared even when dismissWindow returned early because no window was
        // showing.
        dismissWindow();
        ((QuestionQueryTask) taskController).question = null;
        attachQueryCallback();
        attachStateListener();
    }

    // 当前查询题目的房间
    public String currentRoomId = "";

    /**
     * Passed to setBackgroundZoom on every window that addQuestionWindow creates.
     */
    public boolean showCountdown = false;
}

/*
 * Builds a multi-option question panel from an inflated layout with five fixed option slots, a
 * countdown ring, a title, an HTML subtitle, a loading toast and an embedded result view. A caller
 * sets an OptionHelper, then feeds a RealtimeQuestion to setupTitles, setupOptionItemList and
 * setupTimerProgress. Tapping an option starts its loading animation, blocks taps on every slot,
 * arms a task that re-enables them and stops the animations 8 seconds later, and hands the choice
 * to the OptionHelper. The ring's callback writes the seconds left back into the question and, on
 * timeout, cancels that task and blocks taps again.
 */
package com.tencent.tme.live.question.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tme.live.apng.ApngDrawable;
import com.tencent.tme.live.apng.ComponentInitializer;
import com.tencent.tme.live.chat2.HtmlImageGetter;
import com.tencent.tme.live.framework.view.base.TMEImageView;
import com.tencent.tme.live.option.OptionHelper;
import com.tencent.tme.live.option.QuestionWindow;
import com.tencent.tme.live.bean.OptionItem;
import com.tencent.tme.live.bean.RealtimeQuestion;
import com.tencent.tme.live.question.R;
import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.vote.VoteBarUpdater;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QuestionMultiLineWindow extends FrameLayout implements QuestionWindow {

    public View rootView;//问答界面的根容器，放大时切换背景

    public View titleContainer;//主标题容器

    public View subtitleContainer;//副标题容器 根据主标题状态进行设置

    public TextView titleView;//主标题

    public TextView subtitleView;//副标题

    /**
     * Last HTML applied to subtitleView; setupTitles compares the new HTML against it to skip
     * redundant updates.
     */
    public String subtitleHtml = "";//副标题的内容

    public RingGradientProgress progressRing;//提问的倒计时进度条

    /**
     * Holds the slots option0 to option4 in that order, filled by bindViews; slot i shows question
     * option i.
     */
    public List<View> optionViews;//所有选项的控件集合

    /**
     * Cleared and refilled by each setupOptionItemList call with only the bars bound in that call.
     */
    public List<QuestionVoteBar> voteBars;//选项的投票进度条集合

    public TMEImageView closeButton;//关闭按钮

    /**
     * Its container is hidden in bindViews, and hideToastTask hides it again and tells the helper.
     */
    public TextView loadingToastText;

    public View loadingToastContainer;

    public OptionHelper optionHelper;//选项的控制类 用于接收回调和显示实现

    public QuestionResultWindow resultWindow;//答案的结果显示

    public View questionContainer;

    /**
     * Inflation and binding run in the constructor, so the view fields are looked up before any
     * other method is called.
     */
    public QuestionMultiLineWindow(Context context) {
        super(context);
        initView();
    }

    public QuestionMultiLineWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        // With this as parent the layout is attached, and inflate returns this FrameLayout itself,
        // so bindViews searches the whole inflated tree.
        View rootView = LayoutInflater.from(getContext()).inflate(getLayoutResId(), this);
        bindViews(rootView);
    }

    public int getLayoutResId() {
        return R.layout.tme_right_question_muti_option_line;
    }

    public void bindViews(View view) {
        rootView = view.findViewById(R.id.container_root);
        progressRing = (RingGradientProgress) view.findViewById(R.id.ring_timer_bar);
        // Resets the ring to zero until setupTimerProgress supplies real values.
        progressRing.setProgress(0, 0);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        titleContainer = view.findViewById(R.id.container_title);
        subtitleContainer = view.findViewById(R.id.container_subtitle);
        subtitleView = (TextView) view.findViewById(R.id.tv_subtitle);
        optionViews = new ArrayList<>();
        voteBars = new ArrayList<>();
        optionViews.add(view.findViewById(R.id.option0));
        optionViews.add(view.findViewById(R.id.option1));
        optionViews.add(view.findViewById(R.id.option2));
        optionViews.add(view.findViewById(R.id.option3));
        optionViews.add(view.findViewById(R.id.option4));
        closeButton = (TMEImageView) view.findViewById(R.id.iv_close);
        loadingToastContainer = view.findViewById(R.id.container_exception_toast);
        // The toast text is looked up inside its container, not in the whole tree.
        loadingToastText = (TextView) loadingToastContainer.findViewById(R.id.tv_exception_toast);
        loadingToastContainer.setVisibility(GONE);
        resultWindow = (QuestionResultWindow) view.findViewById(R.id.container_result);
        questionContainer = view.findViewById(R.id.container_question);
    }

    @Override
    public void setOptionHelper(OptionHelper optionHelper) {
        this.optionHelper = optionHelper;
        // The result window gets the same helper, so both views report to one controller.
        if (resultWindow != null) {
            resultWindow.setOptionHelper(optionHelper);
        }
    }

    /**
     * 绑定选项属性到控件
     *
     * @param optionView 单个选项的关联UI
     * @param option     选项的数据
     */
    public void bindOption(View optionView, OptionItem option) {
        optionView.setVisibility(VISIBLE);
        // Looked up inside this slot, so this local shadows the window's titleView field.
        TextView titleView = (TextView) optionView.findViewById(R.id.tv_title);
        CommonUtils.applyGradientShader(titleView, getResources().getColor(R.color.tme_question_title_start),
                getResources().getColor(R.color.tme_question_title_end));
        titleView.setText(option.content);
        View containerBt = optionView.findViewById(R.id.container_bt);
        containerBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView ivLoading = (ImageView) optionView.findViewById(R.id.iv_loading);
                loadApngAnim(ivLoading);
                // Locks all five slots before the vote is sent, so further taps send no more votes
                // until refreshOptionsTask or another enable call runs.
                disableOptionClicks();
                if (refreshOptionsTask != null) {
                    // Removing first makes a repeat run restart the 8000 ms (8 s) wait instead of
                    // queuing a second task.
                    removeCallbacks(refreshOptionsTask);
                    postDelayed(refreshOptionsTask, 8000);
                }
                // The vote is forwarded last, after the UI is locked; nothing here waits for a
                // reply.
                submitVote(option);
            }
        });
    }

    /**
     * 设置选项列表及投票进度
     *
     * @param question 当前问题
     */
    public void setupOptionItemList(RealtimeQuestion question) {
        if (question == null) {
            return;
        }

        int count = question.getOptionCount();
        // Example: a question with 3 options binds slots 0 to 2 and hides slots 3 and 4. More than
        // five options are cut to five.
        int maxCount = Math.min(optionViews.size(), count);
        voteBars.clear();

        for (int i = 0; i < optionViews.size(); i++) {
            View opt = optionViews.get(i);
            if (i >= maxCount) {
                opt.setVisibility(GONE);
                continue;
            }

            OptionItem option = question.getOption(i);
            // A null option leaves its slot's visibility and content as an earlier call set them.
            if (option != null) {
                // 绑定选项数据
                bindOption(opt, option);

                // 设置投票进度条
                QuestionVoteBar voteBar = opt.findViewById(R.id.vs_bar);
                if (voteBar != null) {

                    // 计算投票总数, 用于显示投票进度
                    int totalVotes = 0;
                    // The total sums takeNumber over all question options, not only the shown
                    // ones, and is recomputed for each bound slot.
                    if (question.options != null && !question.options.isEmpty()) {
                        for (OptionItem o : question.options) {
                            totalVotes += o.takeNumber;
                        }
                    }

                    // 根据是否选中设置进度条样式
                    QuestionVoteBar.BarStyle leftStyle = new QuestionVoteBar.BarStyle();
                    if (option.selected) {
                        leftStyle.midBarText = R.string.question_line_progress_mid_bar_yellow;
                        leftStyle.progressText = R.string.question_line_progress_yellow;
                        leftStyle.progressColor = R.color.tme_question_left_yellow;
                        leftStyle.peopleText = R.string.question_people_brown;
                        leftStyle.peopleColor = R.color.tme_question_brown;
                    } else {
                        leftStyle.midBarText = R.string.question_line_progress_mid_bar_blue;
                        leftStyle.progressText = R.string.question_line_progress_blue_left;
                        leftStyle.progressColor = R.color.tme_question_right_blue;
                        leftStyle.peopleText = R.string.question_people_white;
                        leftStyle.peopleColor = R.color.tme_white;
                    }
                    voteBar.leftStyle = leftStyle;

                    // 不使用右侧样式
                    voteBar.rightStyle = null;

                    // 更新进度条进度
                    int voteNum = option.takeNumber;
                    // Example: takeNumber values 10, 30 and 60 give a total of 100, so the second
                    // option's bar gets 30 against 70.
                    int restNum = totalVotes - voteNum;
                    // Posted, so the bar update runs later from the bar's message queue rather
                    // than inside this call.
                    voteBar.post(new VoteBarUpdater(voteBar, voteNum, restNum));
                    voteBars.add(voteBar);
                }
            }
        }
    }

    /**
     * 设置题目倒计时状态
     *
     * @param question 当前问题
     */
    public void setupTimerProgress(RealtimeQuestion question) {
        // Unlike the other setup methods there is no null check here, so question must be
        // non-null.
        progressRing.setITimerStateCallback(new TimerCallback(question));
        progressRing.setProgress(question.expire, question.duration);
    }

    public void setupTitles(RealtimeQuestion question) {
        if (question == null) {
            return;
        }
        titleView.setText(question.content);
        String unReceiveRewardContent = getContext().getString(R.string.tme_question_subtitle_prefix_suc);
        // rewardStatus 1 picks the other prefix string; any other value keeps the default one.
        if (question.rewardStatus == 1) {
            unReceiveRewardContent = getContext().getString(R.string.tme_question_subtitle_prefix);
        }
        Context context = getContext();
        int titleResId = R.string.tme_question_subtitle_suffix;
        String remarks = "";
        // The suffix is added only when the context is an Activity. Otherwise showCoin is just the
        // points number, e.g. "50".
        if (context instanceof Activity) {
            remarks = context.getResources().getString(titleResId);
        }
        String showCoin = question.points + remarks;

        // src holds the integer resource id as text; Html.fromHtml passes that string to the
        // ImageGetter below to obtain the coin drawable.
        String imageTag = "<img src='" + R.string.question_coin + "'/>";
        // &#160; is a non-breaking space, so prefix, coin and amount stay apart without a line
        // break between them.
        String newSubtitleHtml=unReceiveRewardContent+"&#160;" +imageTag + "&#160;" + showCoin;
        boolean needUpdate;
        // There are three cases. No subtitle view means no update, an empty view is always filled,
        // and otherwise the text is reset only when the HTML differs from the cached subtitleHtml.
        if (subtitleView == null) {
            needUpdate = false;
        } else if (subtitleView.getText() == null || TextUtils.isEmpty(subtitleView.getText().toString())) {
            needUpdate = true;
        } else {
            needUpdate = TextUtils.equals(subtitleHtml, newSubtitleHtml) == false;
        }

        if (needUpdate) {
            subtitleHtml = newSubtitleHtml;
            Html.ImageGetter imgGetter = new HtmlImageGetter(subtitleView.getContext(), R.dimen.tme_question_subtitle_txt_size);
            subtitleView.setText(Html.fromHtml(newSubtitleHtml, imgGetter, null));
            // Selection is what lets a TextView's marquee ellipsizing scroll, so it is set again
            // with each new text.
            subtitleView.setSelected(true);
        }

        if (titleView != null) {
            // Cancel, then post, so repeated calls leave a single pending margin pass, run 20 ms
            // after the new title text is set.
            titleView.removeCallbacks(updateSubtitleTask);
            titleView.postDelayed(updateSubtitleTask, 20);
        }
    }

    public void setBackgroundZoom(boolean isZoomIn) {
        // Does nothing while the window is hidden, so the background stays as it was.
        if (rootView == null || getVisibility() != VISIBLE)
            return;
        int id;
        if (isZoomIn)
            id = R.drawable.question_dialog_background_zoomin;
        else
            id = R.drawable.question_dialog_background;
        rootView.setBackgroundResource(id);
    }

    /**
     * 获取选项加载动画APNG文件的路径
     *
     * @return APNG的路径，文件不存在时为空字符串
     */
    public String getApngAnimUrl() {
        // The path comes from CommonUtils.buildLocalPath applied to a string resource. A file URI
        // is returned only when that path names an existing regular file.
        String url = CommonUtils.buildLocalPath(getResources().getString(R.string.question_option_loading));
        File animFIle = new File(url);
        if (animFIle.isFile() && animFIle.exists()) {
            Uri uri = Uri.fromFile(animFIle);
            if (uri != null) {
                return uri.toString();
            }
        }
        return "";
    }

    public void loadApngAnim(ImageView ivAnimContent) {
        if (ivAnimContent == null) {
            return;
        }
        String uri = getApngAnimUrl();
        // With no animation file on disk no spinner is shown, but the tap still locks the options
        // and submits the vote.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        ComponentInitializer.getInstance().load(uri, ivAnimContent, new ComponentInitializer.LoadOptions(Integer.MAX_VALUE, true, false));
    }

    public void stopApngAnim(ImageView ivAnimContent) {
        if (ivAnimContent != null) {
            ApngDrawable oAnim = ApngDrawable.fromView(ivAnimContent);
            // Only a running animation is stopped and cleared; an idle or missing drawable is left
            // untouched.
            if (oAnim != null && oAnim.isRunning == true) {
                oAnim.stop();
                ivAnimContent.setImageDrawable(null);
            }
        }
    }

    public void stopAllApng() {
        // Covers all five slots, hidden ones included, since visibility is not checked.
        for (View optionView : optionViews) {
            ImageView ivLoading = (ImageView) optionView.findViewById(R.id.iv_loading);
            stopApngAnim(ivLoading);
        }
    }

    public void disableOptionClicks() {
        for (View optionView : optionViews) {
            View containerBt = optionView.findViewById(R.id.container_bt);
            containerBt.setClickable(false);
        }
    }

    public void enableOptionClicks() {
        for (View optionView : optionViews) {
            View containerBt = optionView.findViewById(R.id.container_bt);
            containerBt.setClickable(true);
        }
    }

    public final Runnable updateSubtitleTask = new Runnable() {
        @Override
        public void run() {
            // Example: a title measuring 250 px in a 300 px wide view fits one line and gets a 7
            // dp top margin, while 320 px gets 5 dp. Before layout getWidth() is 0, so any title
            // takes the 5 dp branch.
            if (titleView == null || titleContainer == null || subtitleContainer == null) {
                return;
            }
            Context ctx = titleView.getContext();
            TextPaint tp = titleView.getPaint();
            int viewWidth = titleView.getWidth();
            float titleWidth = tp.measureText(titleView.getText().toString());
            LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) titleContainer.getLayoutParams();
            LinearLayout.LayoutParams subtitleLayoutParams = (LinearLayout.LayoutParams) subtitleContainer.getLayoutParams();
            if (titleWidth < viewWidth) {
                titleLayoutParams.topMargin = CommonUtils.dpToPx(ctx, 7);//标题单行时加大上边距
            } else {
                titleLayoutParams.topMargin = CommonUtils.dpToPx(ctx, 5);
            }
            // The subtitle margin is 5 dp in both cases. Setting the params again makes both
            // containers apply the new margins.
            subtitleLayoutParams.topMargin = CommonUtils.dpToPx(ctx, 5);
            titleContainer.setLayoutParams(titleLayoutParams);
            subtitleContainer.setLayoutParams(subtitleLayoutParams);
        }
    };


    /**
     * The helper is told the toast is gone even when the container is null.
     */
    public final Runnable hideToastTask = new Runnable() {
        @Override
        public void run() {
            if (loadingToastContainer != null) {
                loadingToastContainer.setVisibility(GONE);
            }
            if (optionHelper != null) {
                optionHelper.onToastHidden();
            }
        }
    };

    /**
     * Posted 8 s after a tap and cancelled by TimerCallback.onTimeout, so it re-enables taps only
     * while time remains.
     */
    public final Runnable refreshOptionsTask = new Runnable() {
        @Override
        public void run() {
            enableOptionClicks();//点击选项超时后恢复可点击状态并停止加载动画
            stopAllApng();
        }
    };

    /**
     * Without a helper, a tap only locks the options and starts the animation; no vote leaves this
     * view.
     */
    public void submitVote(OptionItem option) {
        if (optionHelper != null) {
            optionHelper.onItemSelect(option);
        }
    }

    /**
     * The ring's ticks: the question keeps the seconds left, so a window rebuilt for the same
     * question goes on from there; at the end no option can be tapped any more.
     */
    public class TimerCallback implements RingGradientProgress.TimerStateCallback {
        public final RealtimeQuestion question;

        public TimerCallback(RealtimeQuestion question) {
            this.question = question;
        }

        public void updateRemaining(int seconds) {
            // Negative ticks are clamped: -2 stores 0, and 15 stores 15.
            question.expire = Math.max(seconds, 0);
        }

        public void onTimeout() {
            // Cancelling first stops a pending refresh from making the options tappable again
            // after time is up.
            removeCallbacks(refreshOptionsTask);
            stopAllApng();
            disableOptionClicks();
        }
    }
}

/*
 * A frame layout that inflates the vote bar layout into itself and caches its background,
 * progress, head and count views for each side. Every constructor calls initView. initView fills a
 * left and a right BarStyle with string and color resource ids and puts the bar in its starting
 * state. In that state the backgrounds, progress views and dot bar are invisible, both heads show
 * the same local image, and both counts are white. The views are public fields, so other classes
 * can change them after construction.
 */
package com.tencent.tme.live.question.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.tme.live.framework.view.base.TMEImageView;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.question.R;

public class QuestionVoteBar extends FrameLayout {
    public TMEImageView backgroundLeftImageView;
    public TMEImageView backgroundRightImage;

    public TMEImageView headLeftImage;
    public TMEImageView headRightImage;

    public TextView countLeftText;
    public TextView countRightText;

    public BarStyle leftStyle = null;
    public BarStyle rightStyle = null;

    public View progressLeftView;
    public View progressRightView;
    public View progressContainer;

    public TMEImageView backgroundLeftImage;

    public QuestionVoteBar(Context context) {
        super(context);
        initView(context);
    }

    public QuestionVoteBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QuestionVoteBar(
            Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // With this view passed as the root, the layout's views become its children and inflate
        // returns this view, so the lookups below search inside the bar.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.tme_question_vote_bar, this);

        // Styles store resource ids, not resolved strings or colors; both sides use the same
        // mid-bar text id.
        leftStyle = new BarStyle();
        leftStyle.progressText = R.string.question_line_progress_yellow;
        leftStyle.progressColor = R.color.tme_question_left_yellow;
        leftStyle.peopleText = R.string.question_people_brown;
        leftStyle.peopleColor = R.color.tme_question_brown;
        leftStyle.midBarText = R.string.question_line_progress_mid_bar;

        rightStyle = new BarStyle();
        rightStyle.progressText = R.string.question_line_progress_blue_right;
        rightStyle.progressColor = R.color.tme_question_right_blue;
        rightStyle.peopleText = R.string.question_people_white;
        rightStyle.peopleColor = R.color.tme_white;
        rightStyle.midBarText = R.string.question_line_progress_mid_bar;

        backgroundLeftImageView = rootView.findViewById(R.id.iv_background_left);
        progressLeftView = rootView.findViewById(R.id.question_progress_left);
        headLeftImage = rootView.findViewById(R.id.iv_head_left);
        countLeftText = rootView.findViewById(R.id.tv_count_left);
        rootView.findViewById(R.id.count_container_left);
        backgroundRightImage = rootView.findViewById(R.id.iv_background_right);
        progressRightView = rootView.findViewById(R.id.question_progress_right);
        headRightImage = rootView.findViewById(R.id.iv_head_right);

        countRightText = rootView.findViewById(R.id.tv_count_right);
        rootView.findViewById(R.id.count_container_right);

        backgroundLeftImage = rootView.findViewById(R.id.question_dot_bar);
        progressContainer = rootView.findViewById(R.id.quesiton_progress_container);

        // INVISIBLE rather than GONE keeps these views' space in the layout, so the bar's size
        // does not change when they are shown later.
        backgroundLeftImageView.setVisibility(View.INVISIBLE);

        backgroundRightImage.setVisibility(View.INVISIBLE);

        progressLeftView.setVisibility(View.INVISIBLE);
        progressRightView.setVisibility(View.INVISIBLE);

        // Both heads start with the same image; if the resource is missing, getStringSafe hands
        // over an empty string instead of throwing.
        headLeftImage.setLocalUri(getStringSafe(R.string.question_people_white));
        headRightImage.setLocalUri(getStringSafe(R.string.question_people_white));

        // 0xFFFFFFFF is opaque white in ARGB.
        countLeftText.setTextColor(0xFFFFFFFF);
        countRightText.setTextColor(0xFFFFFFFF);

        backgroundLeftImage.setVisibility(INVISIBLE);
    }

    /**
     * Looks up a string without letting NotFoundException escape: on a missing id it logs the
     * message and returns the empty string it started with.
     */
    public final String getStringSafe(int id) {
        String str = "";
        try {
            str = getResources().getString(id);
        } catch (Resources.NotFoundException e) {
            Log2.logMessage(e.getLocalizedMessage());
        }
        return str;
    }

    /**
     * Resource ids for one side of the bar: progress text and color, people text and color, and
     * the middle-bar text.
     */
    public static class BarStyle {
        public int progressText;
        public int progressColor;

        public int peopleText;
        public int peopleColor;

        public int midBarText;
    }
}

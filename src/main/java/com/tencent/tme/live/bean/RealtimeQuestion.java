/*
 * Builds a realtime question from its broadcast. fromNotify copies the id, text, timing and
 * points, turns each non-null option into an OptionItem that repeats the question and schedule
 * ids, and overwrites the class-wide update period. isValid rejects a question without an id, with
 * fewer than two options, or with a non-positive expire or duration. getOptionCount and getOption
 * return zero or null instead of throwing.
 */
package com.tencent.tme.live.bean;

import android.text.TextUtils;

import com.tencent.protocol.tme.broadcastMsg.Option;
import com.tencent.protocol.tme.broadcastMsg.RealtimeQuestionNotify;
import com.tencent.tme.live.util3.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class RealtimeQuestion {
    public String content;
    public int expire;
    public String questionId;
    public String scheduleId;
    public int playType;
    public int duration;
    public int points;
    /**
     * Final and created with the object, so every question has a list, possibly empty.
     */
    public final List<OptionItem> options = new ArrayList<>();
    // 奖励状态：1 时副标题用未领奖的前缀（接口不下发，默认 0）
    public int rewardStatus;

    // 更新周期（毫秒），由最近一次收到的问题设置
    public static int updatePeriodMillis = 8000;

    @Override
    public String toString() {
        return "QuestionBean{" +
                "optionBeanList.size=" + (options == null ? 0 : options.size()) +
                ", questionId='" + questionId + '\'' +
                ", content='" + content + '\'' +
                ", expire=" + expire +
                ", duration=" + duration +
                ", points=" + points +
                ", updatePeriod=" + updatePeriodMillis +
                '}';
    }

    public static RealtimeQuestion fromNotify(RealtimeQuestionNotify notify) {
        // A null notify yields null, not an empty question.
        if (notify == null) {
            return null;
        }

        RealtimeQuestion realtimeQuestion = new RealtimeQuestion();
        realtimeQuestion.questionId = notify.question_id == null ? "" : notify.question_id;
        // Unlike the ids, content keeps whatever pickLocalizedText returns, and isValid does not
        // check it.
        realtimeQuestion.content = CommonUtils.pickLocalizedText(notify.content);
        realtimeQuestion.expire = CommonUtils.unboxIntOrZero(notify.expire);
        realtimeQuestion.scheduleId = notify.schedule_id == null ? "" : notify.schedule_id;
        List<Option> optionList = notify.option_list;
        if (optionList != null && optionList.size() > 0) {
            for (Option option:optionList) {
                // Null options are dropped, so the option count can be lower than the number of
                // entries sent.
                if (option == null) {
                    continue;
                }
                OptionItem optionItem = new OptionItem();
                optionItem.content = CommonUtils.pickLocalizedText(option.option_content);
                optionItem.takeNumber = CommonUtils.unboxIntOrZero(option.take_number);
                optionItem.optionId = CommonUtils.unboxIntOrZero(option.option_id);
                optionItem.questionId = realtimeQuestion.questionId;
                optionItem.scheduleId = realtimeQuestion.scheduleId;
                realtimeQuestion.options.add(optionItem);
            }
        }
        realtimeQuestion.playType = CommonUtils.unboxIntOrZero(notify.play_type);
        realtimeQuestion.duration = CommonUtils.unboxIntOrZero(notify.duration);
        realtimeQuestion.points = CommonUtils.unboxIntOrZero(notify.points);
        final int updatePeriodSeconds = CommonUtils.unboxIntOrZero(notify.update_period);
        // The notify gives seconds, and zero, negative or missing values fall back to 8 seconds.
        // Example: update_period 5 gives 5000 ms, while 0 gives 8000 ms. Every instance shares
        // this value.
        updatePeriodMillis = (updatePeriodSeconds <= 0 ? 8 : updatePeriodSeconds) * 1000;
        return realtimeQuestion;
    }

    public boolean isValid() {
        if (TextUtils.isEmpty(questionId)) {
            return false;
        }
        // Fewer than two options make the question invalid even when every other field is set.
        if (getOptionCount() < 2) {
            return false;
        }
        if (expire <= 0) {
            return false;
        }
        if (duration <= 0) {
            return false;
        }
        return true;
    }

    public int getOptionCount() {
        return options == null ? 0 : options.size();
    }

    public OptionItem getOption(int index) {
        // Any index outside 0..size-1 returns null; with 3 options, both -1 and 3 give null.
        if (options == null || options.size() == 0 || index < 0 || index >= options.size()) {
            return null;
        }
        return options.get(index);
    }
}

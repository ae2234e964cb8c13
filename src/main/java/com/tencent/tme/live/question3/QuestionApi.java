/*
 * Builds JSON requests for voting on an option and for fetching the current realtime question,
 * sends them through HttpProxy, and turns the replies into callback arguments. doGuessOrder gives
 * its callback an Integer result code and a message. queryRealtimeQuestion routes replies to
 * parseRealtimeQuestion, which yields a RealtimeQuestion or null, plus a code. Parsing also writes
 * the static RealtimeQuestion.updatePeriodMillis that the schedulers use as the next poll delay.
 */
package com.tencent.tme.live.question3;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.tme.live.bean.OptionItem;
import com.tencent.tme.live.bean.RealtimeQuestion;
import com.tencent.tme.live.http.HttpProxy;
import com.tencent.tme.live.log.Log2;

@SuppressWarnings("rawtypes")
public class QuestionApi {
    final static  AtomicInteger gSeq = new AtomicInteger(0);
    /**
     * The first argument is the result value; the second is an extra such as a message or a code.
     */
    public interface ResultCallback<T> {
        void onResult(T t, Object o);
    }
    public static void doGuessOrder(int optionId, String questionId, final ResultCallback<Integer> callback) {
        JSONObject json = new JSONObject();
        Log2.info("queryTask, optionId:" + optionId + ", question_id:" + questionId);
        try {
            json.put("option_id", optionId);
            json.put("question_id", questionId);
            json.put("question_type", 0);
            HttpProxy.request("doGuessOrder", json, (code, msg, data) -> {
                // These defaults stand when the HTTP status isn't 200 or the body is missing: -1
                // and an empty message.
                int errorCode = -1;
                String errorCodeMsg = "";

                if (code == 200 && data != null) {
                    // The server's result field is the vote's code, with -1 when it is absent; msg
                    // falls back to the HTTP message.
                    errorCode = data.optInt("result", -1);
                    errorCodeMsg = data.optString("msg", msg);
                } else {
                    Log2.logMessage("doGuessOrder failed, code:" + code + ", msg:" + msg);
                }
                if (callback != null) {
                    callback.onResult(errorCode, errorCodeMsg);
                }
            });
        } catch (JSONException e) {
            // A JSON build failure reports -1 with an empty message, the same shape as a transport
            // failure.
            e.printStackTrace();
            Log2.logMessage(e.getLocalizedMessage());
            callback.onResult(-1, "");
        }

    }
    public static void parseRealtimeQuestion(ResultCallback<RealtimeQuestion> callback , int code , String msg, JSONObject data){
        RealtimeQuestion realtimeQuestion = null;
        // Only HTTP 200 with a body is parsed; otherwise the question stays null and code stays
        // the HTTP status.
        if (code == 200 && data != null) {
            JSONObject objData = data.optJSONObject("data");
            // From here on, code is the server's result field, not the HTTP status, and 0 when the
            // field is absent.
            code = data.optInt("result");

            // A body without a data object still yields a null question, but with the server code.
            if (objData != null) {
                realtimeQuestion = new RealtimeQuestion();
                realtimeQuestion.questionId = objData.optString("question_id");
                realtimeQuestion.scheduleId = objData.optString("schedule_id");
                realtimeQuestion.content = objData.optString("content");
                realtimeQuestion.expire = objData.optInt("expire");

                JSONArray arr = objData.optJSONArray("option_list");
                OptionItem firstOption = null;
                if (arr != null) {
                    // Only indexes 0 to 4 are read; null entries among them are skipped, so fewer
                    // than five options may result.
                    int count = Math.min(5, arr.length());
                    for (int i = 0; i < count; i++) {
                        JSONObject objItem = arr.optJSONObject(i);
                        if (objItem != null) {
                            OptionItem item = new OptionItem();
                            item.content = objItem.optString("option_content");
                            item.takeNumber = objItem.optInt("take_number");
                            item.optionId = objItem.optInt("option_id");
                            item.questionId = realtimeQuestion.questionId;
                            item.scheduleId = realtimeQuestion.scheduleId;
                            realtimeQuestion.options.add(item);
                            // Keeps the option with the highest take_number, and the strict
                            // comparison keeps the earliest on ties: for take numbers 3, 7, 7 the
                            // second option is marked selected.
                            if (firstOption == null || firstOption.takeNumber < item.takeNumber) {
                                firstOption = item;
                            }

                        }
                    }
                }
                if (firstOption != null) {
                    firstOption.selected = true;
                }

                realtimeQuestion.playType = objData.optInt("play_type");
                realtimeQuestion.duration = objData.optInt("duration");
                realtimeQuestion.points = objData.optInt("points");

                // update_period is in seconds; zero, negative or missing falls back to 8, giving
                // 8000 ms, while a value of 15 gives 15000 ms.
                int period_ms = objData.optInt("update_period");
                if (period_ms <= 0) {
                    period_ms = 8;
                }
                RealtimeQuestion.updatePeriodMillis = period_ms * 1000;
            }
        } else {
            Log2.logMessage("getValidRealtimeQuestion failed, code:" + code + ", msg:" + msg);
        }
        if (callback != null) {
            // The code is boxed to Integer, which castToInt on the manager reads back.
            callback.onResult(realtimeQuestion, code);
        }
    }
    public static void queryRealtimeQuestion(final String roomId, final String questionId, final ResultCallback<RealtimeQuestion> callback) {
        JSONObject json = new JSONObject();
        try {
            Log2.info("queryTask, roomId:" + roomId + ", question_id:" + questionId);
            json.put("roomid", roomId);
            json.put("question_id", questionId);
            HttpProxy.request("getValidRealtimeQuestion", json, (code,msg,data)->{QuestionApi.parseRealtimeQuestion(callback,code,msg,data);});
        } catch (JSONException e) {
            e.printStackTrace();
            Log2.logMessage(e.getLocalizedMessage());
            // A JSON build failure reports a null question with -1, the same as a failed reply.
            callback.onResult(null, -1);
        }
    }

}

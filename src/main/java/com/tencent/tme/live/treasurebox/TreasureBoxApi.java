/*
 * Wraps the two treasure-box requests made through HttpProxy. getTreasureBox sends an empty body
 * and turns the response into a RedPacketBoxState, with one Box per list entry and thresholds
 * taken from the entries' intervals. recvTreasureBox sends a box id and the role id from the
 * global game bean, then passes back a result code and the box id the server returns. Both hand
 * their results to the caller's callback from inside the HTTP response handler.
 */
package com.tencent.tme.live.treasurebox;

import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.http.HttpProxy;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.bean.RedPacketBoxState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TreasureBoxApi {

    private static final AtomicInteger sRequestBoxId = new AtomicInteger(0);
    private static final String BG_IMAGE = "display_bg";
    private static final String GIFT_NAME = "gift_name";
    private static final String GIFT_URL = "gift_url";
    private static final String GIFT_TIP = "gift_tip";
    private static final String RECV_STATE = "recv_state";
    private static final String ACTIVE_INTERVAL = "active_interval";

    public static void getTreasureBox(final FetchCallback<RedPacketBoxState> callback) {
        HttpProxy.request("getTreasureBox", new JSONObject(), (responseCode, responseMessage, json) -> {
            parseTreasureBoxResponse(callback, responseCode, responseMessage, json);
        });
    }

    public static void parseTreasureBoxResponse(FetchCallback<RedPacketBoxState> callback, int responseCode, String responseMessage, JSONObject json) {
        // On a non-200 status or a missing body the callback is not called at all, and a body with
        // a nonzero result or no data object yields a null state.
        if (responseCode == 200 && json != null) {
            JSONObject result = json.optJSONObject("data");
            int resultCode = json.optInt("result");
            RedPacketBoxState redPacketInfo = null;
            if (result != null && resultCode == 0) {
                redPacketInfo = new RedPacketBoxState();
                // optString turns a missing field into an empty string, which the dialog treats as
                // no background image.
                String bgImgUrl = result.optString(BG_IMAGE);
                redPacketInfo.bgImgUrl = bgImgUrl;
                JSONArray boxArray = result.optJSONArray("box_list");
                List<RedPacketBoxState.Box> boxList = new ArrayList<>();
                if (boxArray != null) {
                    for (int i = 0; i < boxArray.length(); i++) {
                        JSONObject boxObject = boxArray.optJSONObject(i);
                        RedPacketBoxState.Box box = new RedPacketBoxState.Box();
                        box.giftName = boxObject.optString(GIFT_NAME);
                        box.giftUrl = boxObject.optString(GIFT_URL);
                        box.giftTip = boxObject.optString(GIFT_TIP);
                        // Missing numeric fields read as 0, so an absent recv_state gives the
                        // blank-label state in the dialog.
                        box.recvState = boxObject.optInt(RECV_STATE, 0);
                        box.activeInterval = boxObject.optInt(ACTIVE_INTERVAL);
                        box.id = boxObject.optString("boxid");
                        // Thresholds come from list positions: intervals 60, 300 and 900 give
                        // start 60, first 300, second 900 and final 900, and with one box both
                        // start and final take its value.
                        if (i == 0) {
                            redPacketInfo.startThreshold = box.activeInterval;
                        }
                        if (i == 1) {
                            redPacketInfo.firstThreshold = box.activeInterval;
                        }
                        if (i == 2) {
                            redPacketInfo.secondThreshold = box.activeInterval;
                        }
                        if (i == boxArray.length() - 1) {
                            redPacketInfo.finalThreshold = box.activeInterval;
                        }
                        boxList.add(box);
                    }
                }
                // The list is filled only after all entries are parsed, and an empty or absent
                // box_list leaves boxes empty.
                redPacketInfo.boxes.clear();
                if (!boxList.isEmpty()) {
                    redPacketInfo.boxes.addAll(boxList);
                }
            }
            if (callback != null) {
                callback.onResult(redPacketInfo);
            }
        }
    }

    public static void recvTreasureBox(String boxId, final ReceiveCallback<Integer> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("boxid", boxId);
            jsonObject.put("role", GlobalState.getGameBean().roleid);
            HttpProxy.request("recvTreasureBox", jsonObject, (responseCode, responseMessage, json) -> {
                // -1 marks a non-200 status, and the dialog treats any nonzero value as a failed
                // claim.
                int resultCode = -1;
                if (responseCode == 200) {
                    resultCode = json.optInt("result");
                }
                // This runs even on a non-200 response, so a null json yields no data.
                JSONObject result = json != null ? json.optJSONObject("data") : null;
                // Stays null unless the body has a data object, and the dialog then falls back to
                // the tapped box's id.
                String returnBoxId = null;
                if(result!=null){
                    returnBoxId = result.optString("boxid");
                }
                Log2.infoTagged("recvTreasureBoxTAG","result:"+resultCode+",boxid:"+returnBoxId+",msg:"+responseMessage+",code:"+responseCode);
                if(callback!=null){
                    callback.onResult(resultCode,returnBoxId);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The first argument is the result code, and the second is the returned box id as a String or
     * null.
     */
    public interface ReceiveCallback<T> {
        void onResult(T t,Object obj);
    }

    public interface FetchCallback<T> {
        void onResult(T t);
    }
}

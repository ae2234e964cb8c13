/*
 * Hosts a web view inflated from a layout, plus a static request for a room's match battle status.
 * requestMatchBattleStatus allows one request at a time through the static requesting flag, which
 * the response callback clears before it checks the result. A response with code 200 and
 * show_data_tab true that yields at least one key/value param is turned into a BattleInfo and
 * posted on the event bus as "gameDataTabChanged". The fetched info is not kept here: setData
 * writes the static data field that getScheduleId reads, so every instance shares it.
 */
package com.tencent.tme.live.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.tencent.tme.live.event.EventBus;
import com.tencent.tme.live.framework.view.webview.TMEWebView;
import com.tencent.tme.live.http.HttpProxy;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.bean.BattleInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDataView extends FrameLayout {

    public TMEWebView webView;
    /**
     * Static, so the value written through any instance's setData is seen by all of them.
     */
    public static BattleInfo data;
    public static boolean requesting;

    public GameDataView(Context context) {
        super(context);
        initView();
    }

    public GameDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.tmes_game_data, this);
        webView = findViewById(R.id.webView);
    }

    public void setData(BattleInfo data) {
        this.data = data;
    }

    public static void requestMatchBattleStatus(String roomId) {
        if (requesting) {
            return;
        }
        requesting = true;
        JSONObject json = new JSONObject();
        try {
            json.put("room_id", roomId);
            // The flag is cleared first, so a failed or empty response still lets the next request
            // go out.
            HttpProxy.request("getMatchBattleStatus", json, (code, msg, object1) -> {
                requesting = false;
                if (code != 200) {
                    Log2.errorTagged("GameDataView", "getStreamInfo failed, code:" + code + ", msg:" + msg, null);
                    return;
                }
                if (object1 == null) {
                    Log2.errorTagged("GameDataView", "getStreamInfo failed, code:" + code + ", msg:" + msg, null);
                    return;
                }
                boolean showDataTab = object1.optBoolean("show_data_tab");
                if (showDataTab) {
                    String scheduleId = object1.optString("schedule_id");
                    BattleInfo eventInfo = new BattleInfo();
                    eventInfo.scheduleId = scheduleId;
                    JSONArray gameData = object1.optJSONArray("params");
                    ArrayList<BattleInfo.BattleParam> params = null;
                    // An entry that is not a JSON object throws and is skipped, so params can be
                    // shorter than the array: three entries with one bad entry give two params,
                    // and the event is still posted. An absent or empty array leaves params null,
                    // so no event is posted.
                    if (gameData != null && gameData.length() > 0) {
                        params = new ArrayList<>();
                        for (int i = 0, len = gameData.length(); i < len; i++) {
                            try {
                                JSONObject jsonObject = gameData.getJSONObject(i);
                                String key = jsonObject.optString("key");
                                String value = jsonObject.optString("value");
                                BattleInfo.BattleParam battleParam = new BattleInfo.BattleParam();
                                battleParam.key = key;
                                battleParam.value = value;
                                params.add(battleParam);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    eventInfo.params = params;
                    if (params != null && params.size() > 0) {
                        EventBus.getInstance().post("gameDataTabChanged", eventInfo);
                    }
                }
            });
        } catch (JSONException e) {
            Log2.errorTagged("GameDataView", e.getLocalizedMessage(), null);
        }

    }

    /**
     * Exceptions from finishing the web view are logged and not rethrown.
     */
    public void stop() {
        try {
            if (webView != null) {
                webView.finish();
            }
        } catch (Exception e) {
            Log2.errorTagged("GameDataView", "onStop error : " + e.getMessage(), null);
        }

    }

    public String getScheduleId() {
        // Without data, an empty string is returned instead of throwing.
        if (data == null) {
            return "";
        }
        return data.scheduleId;
    }
}

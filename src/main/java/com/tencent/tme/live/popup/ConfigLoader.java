package com.tencent.tme.live.popup;

import com.tencent.tme.live.app.Callback;
import com.tencent.tme.live.framework.model.PopTVCfgBean;
import com.tencent.tme.live.http.HttpProxy;
import com.tencent.tme.live.thread.MainHandler;

import org.json.JSONObject;

/**
 * Loads the pop-up TV configuration from the live service (getPopTVInfo): at init when the
 * config's popup_window_switch is on, and on every poll of PopTvMonitor.
 */
public class ConfigLoader {
    /** When the pop-up TV screen last opened (ms); the screen also keeps it in the preferences. */
    public static long openTimestamp;

    /**
     * Hands the parsed configuration, or null when the request fails or has no data, to the
     * callback on the main thread (the callers change views and the shared configuration).
     */
    public static void load(final Callback<PopTVCfgBean> callback) {
        HttpProxy.request("getPopTVInfo", new JSONObject(), new HttpProxy.Callback() {
            @Override
            public void onResult(int status, String eventType, JSONObject response) {
                // Anything but status 200 with a "data" object ends as null, and callers must
                // accept null.
                JSONObject data = status == 200 && response != null ? response.optJSONObject("data") : null;
                // Parsed on the request's callback thread; only the result crosses to the main
                // thread.
                final PopTVCfgBean cfg = data == null ? null : parse(data);
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(cfg);
                    }
                });
            }
        });
    }

    /**
     * Missing keys become "" for texts and 0 for scores, as optString and optInt give; parse never
     * returns null.
     */
    public static PopTVCfgBean parse(JSONObject data) {
        PopTVCfgBean cfg = new PopTVCfgBean();
        cfg.backgroundUrl = data.optString("background_url");
        cfg.closeIconUrl = data.optString("close_icon_url");
        cfg.jumpIconUrl = data.optString("jump_icon_url");
        cfg.playerBorderUrl = data.optString("player_border_url");
        cfg.scoreBarKey = data.optString("score_bar_key");
        cfg.leftIconUrl = data.optString("left_icon_url");
        cfg.leftName = data.optString("left_name");
        cfg.leftScore = data.optInt("left_score");
        cfg.rightIconUrl = data.optString("right_icon_url");
        cfg.rightName = data.optString("right_name");
        cfg.rightScore = data.optInt("right_score");
        cfg.streamId = data.optString("stream_id");
        cfg.tipText = data.optString("tip_text");
        cfg.extraInfo = data.optString("extra_info");
        cfg.reportKey = data.optString("report_key");
        return cfg;
    }
}

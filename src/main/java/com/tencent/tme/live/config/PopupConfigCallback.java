package com.tencent.tme.live.config;

import com.tencent.tme.live.app.Callback;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.framework.model.PopTVCfgBean;

/**
 * Keeps the pop-up TV configuration that ConfigLoader hands back.
 */
public class PopupConfigCallback implements Callback<PopTVCfgBean> {
    @Override
    public void onResult(PopTVCfgBean result) {
        // Each result replaces the previous one, null included.
        GlobalState.popTvConfig = result;
    }
}

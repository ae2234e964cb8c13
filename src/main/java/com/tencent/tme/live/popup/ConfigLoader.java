package com.tencent.tme.live.popup;

import com.tencent.tme.live.app.Callback;
import com.tencent.tme.live.framework.model.PopTVCfgBean;

/**
 * Loads the pop-up TV configuration when the config's popup_window_switch is on. The first
 * version's counterpart (HttpRepos.getPopTVInfo) has no body and no request for it is known, so
 * the callback is left uncalled and GlobalState.popTvConfig keeps its value.
 */
public class ConfigLoader {
    public static void load(Callback<PopTVCfgBean> callback) {
    }
}

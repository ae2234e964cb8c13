/*
 * Pairs a pop-TV config with a dismissed flag that starts false and gates the player manager's
 * network-type warning.
 */
package com.tencent.tme.live.poptv2;

import com.tencent.tme.live.framework.model.PopTVCfgBean;

public class PopTvState {
    public PopTVCfgBean cfgBean;
    public boolean dismissed;

    public PopTvState(PopTVCfgBean cfgBean) {
        this.dismissed = false;
        this.cfgBean = cfgBean;
    }
}

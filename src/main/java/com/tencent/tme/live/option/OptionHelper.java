package com.tencent.tme.live.option;

import com.tencent.tme.live.bean.OptionItem;

/**
 * Receives the question window's callbacks: a tapped option, a hidden toast and a hidden result.
 */
public interface OptionHelper {
    void onItemSelect(OptionItem option);

    void onToastHidden();

    void onHide();
}

/*
 * Callback contract for notices arriving from the network layer: broadcast notices, responses and
 * connection-type notices, each with its own method.
 */
package com.tencent.tme.biz.network.interfaces;

import com.tencent.tme.biz.network.MessageStruct.BroadcastNotice;
import com.tencent.tme.biz.network.MessageStruct.ConnectTypeNotice;
import com.tencent.tme.biz.network.MessageStruct.RspNotice;

public interface OnResponseListener {
    void onBroadcast(BroadcastNotice broadcastNotice);
    void onResponse(RspNotice respNotice);

    void onConnectType(ConnectTypeNotice connectTypeNotice);
}

/*
 * Callback for a connection attempt, given success input or failure text.
 */
package com.tencent.tme.biz.network;

/**
 * 网络连接监听
 */
public interface NetConnectListener {

    void onSucc(String input);

    void onFail(String error);
}

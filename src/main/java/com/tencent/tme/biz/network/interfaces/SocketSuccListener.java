/*
 * Callback with one no-argument method for signalling success.
 */
package com.tencent.tme.biz.network.interfaces;

public interface SocketSuccListener {
    void onSucc();
}

package com.tencent.tme.live.callbacks;

/**
 * 标记接口: 长连接认证失败的监听者 (hello.ConnectManager.ConnectCallback).
 */
public interface AuthErrorListener {
}

/*
 * Callbacks through which PFDManager reports install starts, progress, session queries,
 * cancellations and deferred installs to Unity. Failure callbacks receive a SplitInstallException
 * code or -6, and module names are the caller's original semicolon-separated string.
 */
package com.ixtefen.game.playfeaturedelivery;

public interface UnityProxyInterface {

    public void onSuccess(int sessionId, String moduleNames);

    public void onFailure(int errorCode, String moduleNames);

    public void onStateUpdate(int sessionid, int status, long totalBytesToDownload, long bytesDownloaded, int errorCode);

    public void onCheckSessionStateComplete(int sessionId, int status);

    public void onCheckSessionStateSuccess();

    public void onCheckSessionStateFailure(int errorCode);

    /* 取消模块安装成功回调 */
    public void onCancelInstallSuccess(int sessionId);

    public void onCancelInstallFailure(int errorCode, int sessionId);

    public void onDeferredInstallComplete(String moduleNames);

    public void onDeferredInstallSuccess(String moduleNames);

    public void onDeferredInstallFailure(int errorCode, String moduleNames);
}

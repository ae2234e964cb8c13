/*
 * Receives extraction events in order: start, total size, per-file progress, then stop or error.
 */
package com.garlavel.extractor;

public interface IExtractCallback {

    void onStart();

    void onGetTotalSize(long totalSize);

    void onProgress(String fileName, long curByte);

    void onError(int errorCode, String errorMsg);

    void onStop();
}

/*
 * Receives preview progress, the preview end and raw preview frame buffers.
 */
package com.lorriria.video.sdk;

public interface IGmeVideoEditControlCallback {

    void onPreviewProgress(long progressMs);

    void onPreviewFinished();

    void onPreviewBuffer(final byte data[], final int size, int width, int height);

}

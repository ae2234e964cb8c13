/*
 * Reports generate progress and the final GmeVideoError code with the output path.
 */
package com.lorriria.video.sdk;

public interface IGmeVideoEditControlGenerateCallback {
    void onComplete(int errorCode, String outPath, String msg);

    void onProgress(int progress);

}

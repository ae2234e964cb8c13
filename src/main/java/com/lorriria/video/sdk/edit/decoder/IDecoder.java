/*
 * Declares the controls a runnable decoder exposes: pause, stop, seek and state checks.
 */
package com.lorriria.video.sdk.edit.decoder;

public interface IDecoder extends Runnable{
    int TIME_US = 1000;

    void pause();

    void stop();

    boolean isDecoding();

    boolean isSeeking();

    boolean isStop();

    void seekTo(int pos);
}

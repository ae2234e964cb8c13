/*
 * Defines how one track is read: its format and metadata, then samples in order with their flags
 * and times, plus seeking and release.
 */
package com.lorriria.video.sdk.edit.extractor;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface IExtractor {
    MediaFormat getMediaFormat();

    long getLong(String key);
    String getString(String key);    

    long getDurationUs();

    int getSampleFlags();
    long getSampleTimeUs();

    int readBuffer(ByteBuffer byteBuffer);
    long seekTo(long targetTime);

    void release();

}

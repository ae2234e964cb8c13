package com.lorriria.video.sdk.edit.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * MP4 output over MediaMuxer. stop() does nothing on a muxer that was never started, so callers can
 * close it after any failure.
 */
public class GmeVideoMuxer {
    private final MediaMuxer mMuxer;
    private boolean mStarted;

    public GmeVideoMuxer(String path) throws IOException {
        mMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public int addTrack(MediaFormat format) {
        return mMuxer.addTrack(format);
    }

    public void start() {
        mMuxer.start();
        mStarted = true;
    }

    public void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        mMuxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
    }

    public void stop() {
        if (mStarted) {
            mStarted = false;
            mMuxer.stop();
        }
    }

    public void release() {
        mMuxer.release();
    }
}

/*
 * Runs on its own thread to decode a background-music file into 16-bit PCM, convert it to the
 * video audio's channel count and sample rate, and queue it sample by sample in a bounded deque.
 * run opens the file, clamps the start and end times against the track duration, and sets up the
 * codec and resampler. covertWithDecode then feeds the range from start to end through MediaCodec,
 * repeating from the start when looping is on. The audio decoder's render thread calls mixBgm,
 * which pulls as many samples as the frame holds and mixes them with the video audio at the
 * configured volumes. mStopRequest and an interrupt from release end the decode loop.
 */
package com.lorriria.video.sdk.edit.decoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.lorriria.video.sdk.edit.config.GmeVideoEditConfig;
import com.lorriria.video.sdk.edit.model.TrackType;
import com.lorriria.video.sdk.impl.GmeVideoLog;
import com.lorriria.video.sdk.jni.SkpSilkJni;
import com.lorriria.video.sdk.utils.MediaUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * BGM 解码器
 *
 * 解码背景音乐，并与视频音频混音。
 */

public class GmeVideoBgmDecoder extends Thread {
    private MediaExtractor mExtractor;
    private MediaCodec mDecoder;
    private SkpSilkJni mSkpSilkJni;
    private final String mPath;
    private final float mBgmVolume;
    private final float mVideoVolume;
    /**
     * Maximum number of queued samples; the decoder thread blocks on put until mixing frees room
     * or release interrupts it.
     */
    public static final int CAPACITY = 30000;
    private int mSampleRate;
    private int mChannelCount;
    private int mMaxBufferSize;
    private long mStartUs;
    private long mEndUs;
    /**
     * Video presentation time before which mixBgm leaves frames untouched.
     */
    private long mAtVideoTimeUs;
    private final boolean mLoop;
    private int mOriginalSampleRate;
    private int mOriginalChannelCount;

    /**
     * Holds one Short per sample; put blocks when the deque is full, which paces decoding to the
     * speed at which mixBgm drains it.
     */
    private final LinkedBlockingDeque<Short> mBlockingDeque = new LinkedBlockingDeque<Short>(CAPACITY);
    private boolean mStopRequest = false;
    private boolean mBgmEnd = false;
    public static final String TAG = "GmeVideoBgmDecoder";

    /**
     * Throws for a null config or an empty BGM path; GmeVideoAudioDecoder catches this and runs
     * without BGM.
     */
    public GmeVideoBgmDecoder(GmeVideoEditConfig config) {
        if (config == null) {
            throw new RuntimeException();
        }
        final String path = config.getBgmPath();
        if (TextUtils.isEmpty(path)) {
            throw new RuntimeException("bgm Path is null");
        } else {
            this.mPath = path;
        }
        this.mBgmVolume = config.getBgmVolume();
        this.mVideoVolume = config.getBgmVideoVolume();
        this.mStartUs = config.getBgmStartUs();
        this.mEndUs = config.getBgmEndUs();
        this.mAtVideoTimeUs = config.getBgmAtVideoUs();
        this.mLoop = config.isBgmLoop();
    }

    /**
     * Must be called before start, since run reads it when deciding whether to create the
     * resampler; 0 leaves resampling off.
     */
    public void setSrcSampleRate(int originalSampleRate) {
        mOriginalSampleRate = originalSampleRate;
    }

    public void setSrcChannelCount(int originalChannelCount) {
        mOriginalChannelCount = originalChannelCount;
    }

    /**
     * Each pass of the outer loop seeks back to the start time and flushes the codec. The flush
     * clears the end-of-stream state from the previous pass, so a looping BGM can be decoded
     * again.
     */
    private int covertWithDecode() {
        mBgmEnd = false;
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // Sized from the track's max input size so any compressed sample fits.
        ByteBuffer webrtcBuffer = ByteBuffer.allocateDirect(mMaxBufferSize);
        while (true) {
            if (mStartUs != -1) {
                mExtractor.seekTo(mStartUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            } else {
                mExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            mDecoder.flush();
            boolean sawEOS = false;
            boolean sawDecodeSpecEOS = false;
            while (!sawEOS && !mStopRequest) {
                if (!sawDecodeSpecEOS) {
                    int inputIndex = mDecoder.dequeueInputBuffer(10000);
                    if (inputIndex >= 0) {
                        long pts = mExtractor.getSampleTime();
                        // Samples before the start time are skipped, and the dequeued input buffer
                        // goes back to the codec empty.
                        boolean small = (pts != -1 && pts < mStartUs);
                        // A pts of -1 means the extractor has run out of samples. Either that or
                        // passing mEndUs queues an empty end-of-stream buffer, after which no more
                        // input is fed in this pass.
                        boolean over = (pts == -1 || pts > mEndUs);
                        if (small) {
                            mExtractor.advance();
                            mDecoder.queueInputBuffer(inputIndex, 0, 0, pts, 0);
                            continue;
                        }
                        if (over) {
                            sawDecodeSpecEOS = true;
                            mDecoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        } else {
                            bufferInfo.size = mExtractor.readSampleData(webrtcBuffer, 0);
                            bufferInfo.presentationTimeUs = pts;
                            bufferInfo.flags = mExtractor.getSampleFlags();
                            mDecoder.getInputBuffer(inputIndex).put(webrtcBuffer);
                            mDecoder.queueInputBuffer(inputIndex, 0, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags);
                            mExtractor.advance();
                        }
                    }
                }
                // Get the index of the output buffer to process
                while (!sawEOS) {
                    int decodeIndex = mDecoder.dequeueOutputBuffer(bufferInfo, 10000);
                    if (decodeIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        break;
                    } else {
                        // The new format is only logged; conversion keeps using the channel count
                        // and rate read from the track in run.
                        if (decodeIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            MediaFormat newFormat = mDecoder.getOutputFormat();
                            GmeVideoLog.i(TAG, "audio decode newFormat = " + newFormat);
                        } else if (decodeIndex < 0) {
                            GmeVideoLog.e(TAG, "unexpected result from audio decoder.dequeueOutputBuffer: " + decodeIndex);
                        } else { // decodeIndex >=0
                            if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                                sawEOS = true;
                            } else {
                                ByteBuffer outBuf = mDecoder.getOutputBuffer(decodeIndex);
                                try {
                                    if (bufferInfo.size > 0) {
                                        feedDataToList(outBuf, bufferInfo.size);
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                            // Every non-negative index is released, including the end-of-stream
                            // buffer, so the codec gets its output buffers back.
                            mDecoder.releaseOutputBuffer(decodeIndex, false);
                        }
                    }
                }
            }
            // With looping, the pass restarts at the seek. Otherwise, or after release, mBgmEnd is
            // set and the thread moves to cleanup.
            if (mStopRequest) {
                break;
            }
            if (!mLoop) {
                break;
            }
        }
        mBgmEnd = true;
        return 0;
    }

    /**
     * Two bytes make one 16-bit sample, so 4096 bytes give 2048 shorts.
     */
    private void feedDataToList(ByteBuffer byteBuffer, int srcDataSize) {
        try {
            short[] shorts = new short[srcDataSize / 2];
            byteBuffer.asShortBuffer().get(shorts);
            short[] pcmData;
            // With more BGM channels than the video, keeps every second sample starting at index
            // 1, so 2048 stereo shorts become 1024. With fewer, each sample is written twice,
            // turning 1024 mono shorts into 2048.
            if (mChannelCount > mOriginalChannelCount) {
                pcmData = new short[shorts.length / 2];
                for (int i = 0; i < shorts.length; i += 2) {
                    pcmData[i / 2] = shorts[i + 1];
                }
            } else if (mChannelCount < mOriginalChannelCount) {
                pcmData = new short[shorts.length * 2];
                for (int i = 0; i < shorts.length; i++) {
                    pcmData[i * 2] = shorts[i];
                    pcmData[i * 2 + 1] = shorts[i];
                }
            } else {
                pcmData = shorts;
            }
            if (mSkpSilkJni != null) {
                pcmData = mSkpSilkJni.resampleBuffer(pcmData);
            }
            for (short d : pcmData) {
                mBlockingDeque.put(d);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        mExtractor = new MediaExtractor();
        try {
            mExtractor.setDataSource(mPath);
            int audioTrack = MediaUtil.getTrackIndex(mExtractor, TrackType.AUDIO);
            if (audioTrack == -1) {
                throw new RuntimeException();
            }
            mExtractor.selectTrack(audioTrack);

            MediaFormat mediaFormat = mExtractor.getTrackFormat(audioTrack);

            mSampleRate = MediaUtil.getInteger(mediaFormat, MediaFormat.KEY_SAMPLE_RATE, -1);
            mChannelCount = MediaUtil.getInteger(mediaFormat, MediaFormat.KEY_CHANNEL_COUNT, 2);
            mMaxBufferSize = MediaUtil.getInteger(mediaFormat, MediaFormat.KEY_MAX_INPUT_SIZE, 100 * 1000);
            String mime = MediaUtil.getString(mediaFormat, MediaFormat.KEY_MIME, null);

            final long duration = MediaUtil.getLong(mediaFormat, "durationUs", -1);
            // A start of -1 becomes 0, and an end of -1 becomes the track duration. An end of
            // 20,000,000 µs on a 15,000,000 µs track is cut to 15,000,000.
            mStartUs = Math.max(mStartUs, 0);
            mEndUs = mEndUs != -1 ? Math.min(mEndUs, duration) : duration;

            mDecoder = MediaCodec.createDecoderByType(mime);
            mDecoder.configure(mediaFormat, null, null, 0);
            mDecoder.start();
            // A 44100 Hz BGM mixed into 48000 Hz video audio gets a 44100-to-48000 resampler;
            // equal rates, or an unset video rate of 0, skip resampling.
            if (mOriginalSampleRate != 0 && mSampleRate != mOriginalSampleRate) {
                mSkpSilkJni = new SkpSilkJni(mSampleRate, mOriginalSampleRate);
            }
            int returncode = covertWithDecode();
            GmeVideoLog.d(TAG, "covertWithDecode ret = %d", returncode);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (mSkpSilkJni != null) {
            mSkpSilkJni.unInit();
            mSkpSilkJni = null;
        }
        MediaUtil.closeCodec(mDecoder);
        MediaUtil.closeExtractor(mExtractor);
    }

    /**
     * Checks isEmpty before each take, so the caller gets null rather than waiting on the decoder
     * thread. That happens as soon as the queue runs dry, even after some samples have been taken
     * in this call.
     */
    public short[] readData(int size) {
        short[] result = new short[size];
        int index = 0;
        while (index < size) {
            try {
                if (mBlockingDeque.isEmpty()) {
                    return null;
                }
                result[index] = mBlockingDeque.take();
                index++;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void mixBgm(short[] data, long pts) {
        // With mAtVideoTimeUs at 2,000,000 µs, a frame at 1,500,000 µs gets no BGM and consumes
        // nothing from the queue.
        if (mAtVideoTimeUs > pts) {
            return;
        }
        short[] bgmDatas = readData(data.length);
        if (bgmDatas != null) {
            MediaUtil.mixPCM(data, mVideoVolume, bgmDatas, mBgmVolume);
        }
    }

    /**
     * The flag ends the decode loops, and the interrupt wakes a put blocked on a full queue.
     */
    public void release() {
        mStopRequest = true;
        interrupt();
    }
}

package com.lorriria.video.sdk.edit.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.lorriria.video.sdk.edit.config.GmeVideoBaseTimeConfig;
import com.lorriria.video.sdk.edit.config.GmeVideoEditConfig;
import com.lorriria.video.sdk.edit.decoder.GmeVideoBgmDecoder;
import com.lorriria.video.sdk.edit.muxer.GmeVideoMuxer;
import com.lorriria.video.sdk.impl.GmeVideoLog;
import com.lorriria.video.sdk.jni.SoundTouchJni;
import com.lorriria.video.sdk.utils.MediaUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * Writes the audio track of a generation. Clip mode copies the compressed samples of the time
 * ranges the video encoder kept, rebased the same way. Every other mode decodes each generate node,
 * changes its speed (Speed mode), mixes in the BGM, and encodes AAC with the source rate and
 * channel count.
 */
public class GmeVideoAudioEncoder extends GmeVideoBaseEncoder {
    private static final int AAC_BIT_RATE = 128000;

    private final MediaCodec.BufferInfo mInfo = new MediaCodec.BufferInfo();
    private final int mSampleRate;
    private final int mChannelCount;
    private List<GmeVideoBaseTimeConfig> mClipAudioTimeList;
    private int mAudioMuxerIndex = -1;
    private long mLastPtsUs = -1;

    public GmeVideoAudioEncoder(MediaExtractor extractor, GmeVideoMuxer muxer, int trackId,
                                MediaFormat mediaFormat, GmeVideoEditConfig videoConfig) {
        super(extractor, muxer, trackId, mediaFormat, videoConfig);
        mSampleRate = getIntegerFormat(MediaFormat.KEY_SAMPLE_RATE, 44100);
        mChannelCount = getIntegerFormat(MediaFormat.KEY_CHANNEL_COUNT, 2);
    }

    public void setClipAudioTimeList(List<GmeVideoBaseTimeConfig> clipAudioTimeList) {
        mClipAudioTimeList = clipAudioTimeList;
    }

    private boolean isClip() {
        return mVideoConfig.getConfigMode() == GmeVideoEditConfig.ConfigMode.Clip;
    }

    private MediaFormat createAacFormat() {
        MediaFormat format = MediaFormat.createAudioFormat(ENCODER_AUDIO_MIME, mSampleRate, mChannelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, AAC_BIT_RATE);
        return format;
    }

    /**
     * Adds the audio track to the muxer, which is started later by the video encoder. Returns the
     * track index, or -1 when the muxer refuses the format.
     */
    public int addAudioMuxer() {
        MediaFormat format = mOriginalMediaFormat;
        if (!isClip()) {
            format = createAacFormat();
            MediaUtil.fixAudioCSD(format);
        }
        try {
            mAudioMuxerIndex = mMediaMuxer.addTrack(format);
        } catch (Exception e) {
            GmeVideoLog.e(TAG, "addAudioMuxer error", e);
            mAudioMuxerIndex = -1;
        }
        return mAudioMuxerIndex;
    }

    /**
     * Returns 0, 9 when stopped by the user, or 202 when a codec fails.
     */
    public int processAudio() {
        mExtractor.selectTrack(mTrackId);
        int result = isClip() ? copyClips() : encodeNodes();
        mExtractor.unselectTrack(mTrackId);
        return result;
    }

    /**
     * Returns true when the caller must stop (9); sleeps while paused.
     */
    private boolean waitOrStop() {
        while (mUserRequirePause.get() && !mUserRequireStop.get()) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return true;
            }
        }
        return mUserRequireStop.get();
    }

    private int copyClips() {
        if (mClipAudioTimeList == null) {
            return 0;
        }
        long totalUs = 0;
        for (GmeVideoBaseTimeConfig clip : mClipAudioTimeList) {
            totalUs += clip.endTimeUs - clip.startTimeUs;
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(getIntegerFormat(MediaFormat.KEY_MAX_INPUT_SIZE, 64 * 1024));
        long clipOffsetUs = 0;
        for (GmeVideoBaseTimeConfig clip : mClipAudioTimeList) {
            mExtractor.seekTo(clip.startTimeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            while (true) {
                if (waitOrStop()) {
                    return 9;
                }
                int size = mExtractor.readSampleData(buffer, 0);
                long sampleUs = mExtractor.getSampleTime();
                if (size < 0 || sampleUs > clip.endTimeUs) {
                    break;
                }
                long ptsUs = sampleUs - clip.startTimeUs + clipOffsetUs;
                if (sampleUs >= clip.startTimeUs && ptsUs >= mLastPtsUs) {
                    mInfo.set(0, size, ptsUs, mExtractor.getSampleFlags());
                    mMediaMuxer.writeSampleData(mAudioMuxerIndex, buffer, mInfo);
                    mLastPtsUs = ptsUs;
                    publishProgress(totalUs > 0 ? Math.min(1f, (float) ptsUs / totalUs) : 1f);
                }
                buffer.clear();
                mExtractor.advance();
            }
            clipOffsetUs += clip.endTimeUs - clip.startTimeUs;
        }
        return 0;
    }

    private int encodeNodes() {
        SoundTouchJni soundTouch = null;
        GmeVideoBgmDecoder bgmDecoder = null;
        int result = 0;
        try {
            mDecoder = MediaCodec.createDecoderByType(getStringFormat(MediaFormat.KEY_MIME));
            mDecoder.configure(mOriginalMediaFormat, null, null, 0);
            mDecoder.start();
            mEncoder = MediaCodec.createEncoderByType(ENCODER_AUDIO_MIME);
            mEncoder.configure(createAacFormat(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mEncoder.start();
            if (mVideoConfig.getConfigMode() == GmeVideoEditConfig.ConfigMode.Speed) {
                soundTouch = new SoundTouchJni(mChannelCount, mSampleRate);
            }
            if (!TextUtils.isEmpty(mVideoConfig.getBgmPath())) {
                bgmDecoder = new GmeVideoBgmDecoder(mVideoConfig);
                bgmDecoder.setSrcSampleRate(mSampleRate);
                bgmDecoder.setSrcChannelCount(mChannelCount);
                bgmDecoder.start();
            }
            for (GmeVideoBaseTimeConfig node : mGenerateNodeList) {
                result = encodeNode(node.startTimeUs, node.endTimeUs, soundTouch, bgmDecoder);
                if (result != 0) {
                    break;
                }
            }
            if (result == 0) {
                int index;
                while ((index = mEncoder.dequeueInputBuffer(WAIT_TIMEOUT)) < 0) {
                    drainEncoder();
                }
                mEncoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                while (!drainEncoder()) {
                    if (waitOrStop()) {
                        result = 9;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            GmeVideoLog.e(TAG, "encodeNodes error", e);
            result = 202;
        }
        if (soundTouch != null) {
            soundTouch.unInit();
        }
        if (bgmDecoder != null) {
            bgmDecoder.release();
        }
        MediaUtil.closeCodec(mDecoder);
        mDecoder = null;
        MediaUtil.closeCodec(mEncoder);
        mEncoder = null;
        return result;
    }

    private int encodeNode(long startUs, long endUs, SoundTouchJni soundTouch, GmeVideoBgmDecoder bgmDecoder) {
        recordOnce(startUs, endUs);
        mExtractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        mDecoder.flush();
        boolean inputDone = false;
        while (true) {
            if (waitOrStop()) {
                return 9;
            }
            if (!inputDone) {
                inputDone = feedBufferToDecoder(startUs, endUs);
            }
            int index = mDecoder.dequeueOutputBuffer(mInfo, WAIT_TIMEOUT);
            if (index >= 0) {
                boolean eos = (mInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                long ptsUs = mInfo.presentationTimeUs;
                if (!eos && mInfo.size > 0 && ptsUs >= startUs && ptsUs < endUs) {
                    short[] pcm = new short[mInfo.size / 2];
                    ByteBuffer out = mDecoder.getOutputBuffer(index);
                    out.position(mInfo.offset);
                    out.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm);
                    if (soundTouch != null) {
                        soundTouch.setSpeed(getAudioSpeedLevel(ptsUs));
                        pcm = soundTouch.processPCM(pcm);
                    }
                    if (bgmDecoder != null && pcm != null) {
                        bgmDecoder.mixBgm(pcm, ptsUs);
                    }
                    queuePcm(pcm, getFixPts(ptsUs));
                    publishProgress(mGenerationDuration > 0 ? Math.min(1f, (float) getFixPts(ptsUs) / mGenerationDuration) : 0f);
                }
                mDecoder.releaseOutputBuffer(index, false);
                if (eos) {
                    return 0;
                }
            }
            drainEncoder();
        }
    }

    /**
     * Queues PCM into the AAC encoder, split over as many input buffers as it takes.
     */
    private void queuePcm(short[] pcm, long ptsUs) {
        if (pcm == null) {
            return;
        }
        ByteBuffer bytes = ByteBuffer.allocate(pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        bytes.asShortBuffer().put(pcm);
        int bytesPerSecond = mSampleRate * mChannelCount * 2;
        while (bytes.hasRemaining()) {
            int index = mEncoder.dequeueInputBuffer(WAIT_TIMEOUT);
            if (index < 0) {
                drainEncoder();
                continue;
            }
            ByteBuffer input = mEncoder.getInputBuffer(index);
            input.clear();
            int size = Math.min(input.remaining(), bytes.remaining());
            long chunkPtsUs = ptsUs + bytes.position() * 1000000L / bytesPerSecond;
            bytes.limit(bytes.position() + size);
            input.put(bytes);
            bytes.limit(bytes.capacity());
            mEncoder.queueInputBuffer(index, 0, size, chunkPtsUs, 0);
        }
    }

    /**
     * Writes what the encoder has ready to the muxer. Returns true at end of stream.
     */
    private boolean drainEncoder() {
        while (true) {
            int index = mEncoder.dequeueOutputBuffer(mInfo, WAIT_TIMEOUT);
            if (index < 0) {
                return false;
            }
            boolean eos = (mInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            if (mInfo.size > 0 && (mInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0
                    && mInfo.presentationTimeUs >= mLastPtsUs) {
                mMediaMuxer.writeSampleData(mAudioMuxerIndex, mEncoder.getOutputBuffer(index), mInfo);
                mLastPtsUs = mInfo.presentationTimeUs;
            }
            mEncoder.releaseOutputBuffer(index, false);
            if (eos) {
                return true;
            }
        }
    }
}

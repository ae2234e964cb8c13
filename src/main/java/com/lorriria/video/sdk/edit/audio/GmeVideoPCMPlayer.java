/*
 * Plays raw 16-bit PCM samples through a streaming AudioTrack. The constructor stores the sample
 * rate and channel count, then init builds the channel mask, encoding and format, sizes the track
 * to the platform minimum buffer and starts playback. Callers can therefore write samples at once
 * through either play overload. release stops and frees the track, then nulls it.
 */
package com.lorriria.video.sdk.edit.audio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.nio.ByteBuffer;

public class GmeVideoPCMPlayer {
    private int mSampleRate;
    int mChannelConfig;
    int mAudioFormat;
    private AudioTrack mAudioTrack;
    private int mChannelCount;

    public GmeVideoPCMPlayer(int sampleRate, int channelCount) {
        mSampleRate = sampleRate;
        mChannelCount = channelCount;
        init();
    }

    private void init() {
        // Any count other than 1 maps to stereo, so a count of 6 still gets a two-channel mask.
        mChannelConfig = mChannelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .build();
        AudioFormat format = new AudioFormat.Builder()
                .setSampleRate(mSampleRate)
                .setChannelMask(mChannelConfig)
                .setEncoding(mAudioFormat)
                .build();
        int sessionId = AudioManager.AUDIO_SESSION_ID_GENERATE;

        // getMinAudioBufferSize reads mChannelConfig and mAudioFormat, so the track can only be
        // built after both are assigned above.
        mAudioTrack = new AudioTrack(
                audioAttributes,
                format,
                getMinAudioBufferSize(),
                AudioTrack.MODE_STREAM,
                sessionId
        );
        mAudioTrack.play();
    }

    public void play(ByteBuffer buffer, int size) {
        // Blocks until size bytes from the buffer are queued. The byte[] overload below writes the
        // whole array with the plain write call.
        mAudioTrack.write(buffer, size, AudioTrack.WRITE_BLOCKING);
    }
    public void play(byte[] audioDate) {
        mAudioTrack.write(audioDate, 0, audioDate.length);
    }

    /**
     * After this, both play overloads and a second release throw NullPointerException because
     * mAudioTrack is null.
     */
    public void release() {
        mAudioTrack.stop();
        mAudioTrack.release();
        mAudioTrack = null;
    }

    public int getMinAudioBufferSize() {
        return AudioTrack.getMinBufferSize(
                mSampleRate,
                mChannelConfig,
                mAudioFormat);
    }

}

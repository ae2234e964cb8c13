/*
 * Decodes a video's audio track into 16-bit PCM frames, changes their speed through SoundTouchJni,
 * optionally mixes in background music, and then either plays the result on an internal AudioTrack
 * or hands it to the caller. configCodec records channel count, sample rate and encoding from the
 * track format. initRenderer builds the speed processor, the BGM thread and the AudioTrack from
 * those values, so it must run after configCodec. render applies speed, then mixing, then output
 * to each frame. decodeDone and release tear the pieces down.
 */
package com.lorriria.video.sdk.edit.decoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import com.lorriria.video.sdk.edit.config.GmeVideoEditConfig;
import com.lorriria.video.sdk.edit.extractor.GmeVideoAudioExtractor;
import com.lorriria.video.sdk.edit.extractor.IExtractor;
import com.lorriria.video.sdk.edit.model.GmeVideoFrame;
import com.lorriria.video.sdk.impl.GmeVideoLog;
import com.lorriria.video.sdk.jni.SoundTouchJni;

/*
 * 音频解码器
 *
 */
public class GmeVideoAudioDecoder extends GmeVideoBaseDecoder {

    /**
     * Stays -1 until configCodec reads the track format; initRenderer passes it to SoundTouchJni,
     * the BGM decoder and AudioTrack.
     */
    private int mSampleRate = -1;
    private int mChannelCount = 1;
    private int mEncoding = AudioFormat.ENCODING_PCM_16BIT;
    private AudioTrack mAudioTrack;
    private SoundTouchJni mSoundTouchJni;
    private GmeVideoBgmDecoder mBgmDecoder;
    /**
     * When null, decoded PCM goes to an internal AudioTrack. When set, the AudioTrack is never
     * created and data is delivered through onDataDecoder.
     */
    private final AudioDecoderCallback mDecoderCallback;

    public interface AudioDecoderCallback {
        /**
         * 音频格式改变
         *
         * @param channelCount 通道数量
         * @param sampleRate   采样率
         * @param encoding     编码格式
         */
        void onFormatChange(int channelCount, int sampleRate, int encoding);

        /**
         * 音频解码数据 （不使用内部播放器时）
         * @param buf ：主要参数，容纳了解码后数据
         */
        void onDataDecoder(short[] buf);
    }

    public GmeVideoAudioDecoder(String videoPath, GmeVideoEditConfig config, AudioDecoderCallback callback) {
        super(videoPath, config);
        this.mDecoderCallback = callback;
        // GmeVideoBgmDecoder throws when the config has no BGM path, so a null mBgmDecoder means
        // no mixing, and every later use checks for null.
        try {
            mBgmDecoder = new GmeVideoBgmDecoder(config);
        } catch (Exception e) {
            mBgmDecoder = null;
        }
    }

    /**
     * 初始化音频解码器的Extractor
     */
    @Override
    public IExtractor initExtractor(String videoPath) {
        return new GmeVideoAudioExtractor(videoPath);
    }


    @Override
    public boolean configCodec(MediaCodec decoder, MediaFormat format) {
        try {
            mChannelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            // KEY_PCM_ENCODING only exists from Android N; older devices, or formats without the
            // key, are taken as 16-bit PCM, which matches the short[] frames render handles.
            mEncoding = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && format.containsKey(MediaFormat.KEY_PCM_ENCODING)
                    ? format.getInteger(MediaFormat.KEY_PCM_ENCODING) : AudioFormat.ENCODING_PCM_16BIT;

            if (mDecoderCallback != null) {
                mDecoderCallback.onFormatChange(mChannelCount, mSampleRate, mEncoding);
            }
        } catch (Exception e) {
            GmeVideoLog.e(TAG, "configCodec audio decodec err ", e);
        }
        decoder.configure(format, null, null, 0);
        return true;
    }

    @Override
    public boolean initRenderer() {
        if (mBgmDecoder != null) {
            // The BGM thread needs the video's rate and channel count before start so it can
            // resample and remix its own PCM to match.
            mBgmDecoder.setSrcSampleRate(mSampleRate);
            mBgmDecoder.setSrcChannelCount(mChannelCount);
            mBgmDecoder.start();
        }
        mSoundTouchJni = new SoundTouchJni(mChannelCount, mSampleRate);
        if (mDecoderCallback == null) {
            // Any count other than 1 maps to stereo, so 6 channels still open a stereo track.
            int channelConfig = (mChannelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO);
            int minBufferSize = AudioTrack.getMinBufferSize(mSampleRate, channelConfig, mEncoding);
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRate, channelConfig, mEncoding, minBufferSize, AudioTrack.MODE_STREAM);
            mAudioTrack.play();
        }
        return true;
    }

    @Override
    public void render(GmeVideoFrame frame) {
        // Speed processing can change the array length, so it runs before mixing, and the BGM read
        // is sized to the processed array.
        short[] data = frame.getAudioData();
        if (mSoundTouchJni != null) {
            data = mSoundTouchJni.processPCM(data);
        }

        // 混音
        if (mBgmDecoder != null) {
            mBgmDecoder.mixBgm(data, frame.getPtsUs());
        }

        if (mDecoderCallback != null) {
            mDecoderCallback.onDataDecoder(data);
        } else {
            // Relies on initRenderer having created the track, which it does whenever the callback
            // is null.
            mAudioTrack.write(data, 0, data.length);
        }
    }

    /**
     * Has no effect until initRenderer creates the SoundTouch processor, or after decodeDone frees
     * it.
     */
    public void setSpeed(float mSpeed) {
        if (mSoundTouchJni != null) {
            mSoundTouchJni.setSpeed(mSpeed);
        }
    }

    @Override
    public boolean checkParam() {
        return true;
    }

    @Override
    public void seekTo(int mSeekPos) {

    }

    /**
     * Frees the playback track and the native speed processor; the BGM thread is stopped
     * separately in release.
     */
    @Override
    public void decodeDone(int result) {
        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }
        if (mSoundTouchJni != null) {
            mSoundTouchJni.unInit();
            mSoundTouchJni = null;
        }
    }

    @Override
    protected void release() {
        super.release();
        if (mBgmDecoder != null) {
            mBgmDecoder.release();
            mBgmDecoder = null;
        }
    }
}

/*
 * Decodes a video track into byte-buffer frames and passes each to a callback instead of drawing
 * it. configCodec asks the codec for planar YUV420 when the codec lists it, otherwise flexible
 * YUV420. It configures without an output surface so frames stay readable as data. render forwards
 * each frame to onImageDecoder, and decodeDone reports the final result through onDecoderEvent.
 */
package com.lorriria.video.sdk.edit.decoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Range;
import android.view.Surface;

import com.lorriria.video.sdk.edit.config.GmeVideoEditConfig;
import com.lorriria.video.sdk.edit.extractor.GmeVideoVideoExtractor;
import com.lorriria.video.sdk.edit.extractor.IExtractor;
import com.lorriria.video.sdk.edit.model.GmeVideoFrame;
import com.lorriria.video.sdk.impl.GmeVideoLog;

public class GmeVideoVideoDecoder extends GmeVideoBaseDecoder {

    /**
     * May be null, in which case frames and the completion event are dropped.
     */
    private final VideoDecoderCallback mVideoDecoderCallback;

    public interface VideoDecoderCallback {
        // 主要参数，容纳了YUV数据
        void onImageDecoder(GmeVideoFrame frame);
        // 解码器事件
        void onDecoderEvent(int event, String eventMsg);

    }

    public GmeVideoVideoDecoder(String videoPath, Surface videoSurface, GmeVideoEditConfig config, VideoDecoderCallback callback) {
        super(videoPath, config);
        this.mVideoDecoderCallback = callback;
    }

    @Override
    public IExtractor initExtractor(String videoPath) {
        return new GmeVideoVideoExtractor(videoPath);
    }

    @Override
    public boolean configCodec(MediaCodec decoder, MediaFormat format) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        int defaultFormat = getSupportColorFormat(decoder,mime);

        GmeVideoLog.d(TAG, "set decoder color format => " + defaultFormat);
        // Written into the format before configure so the codec produces that layout; the null
        // surface keeps output in buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, defaultFormat);
        decoder.configure(format, null, null, 0);
        return true;
    }

    /**
     * Prefers planar YUV420 when the codec lists it and otherwise requests the flexible
     * YUV420 format; the width and height ranges are only logged.
     */
    private int getSupportColorFormat(MediaCodec decoder,String mime){
        String deviceInfo = Build.MANUFACTURER + "-" + Build.MODEL + "-" + Build.VERSION.SDK_INT;
        int colorFormatI420 = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
        int defaultFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;

        // The capabilities come from the codec instance already created, so the choice matches
        // that exact codec for this mime.
        MediaCodecInfo.CodecCapabilities cap = decoder.getCodecInfo().getCapabilitiesForType(mime);

        Range widthRange = cap.getVideoCapabilities().getSupportedWidths();
        GmeVideoLog.d(TAG, "device " + deviceInfo + " support Video Width  " + widthRange.toString() + " For " + mime);

        Range heightRange = cap.getVideoCapabilities().getSupportedHeights();
        GmeVideoLog.d(TAG, "device " + deviceInfo + " support VideoHeight  " + heightRange.toString() + " For " + mime);

        // Stops at the first planar match; if none is listed, the flexible default stays.
        for (int j = 0; j < cap.colorFormats.length; j++) {
            int colorFormat = cap.colorFormats[j];
            GmeVideoLog.d(TAG, "device " + deviceInfo + " support " + mime + " colorFormat => 0x" + Integer.toHexString(colorFormat) + " For " + mime);

            if (colorFormat == colorFormatI420) {
                defaultFormat = colorFormat;
                break;
            }
        }
        return defaultFormat;
    }

    @Override
    public boolean initRenderer() {
        // No renderer is needed because frames leave through the callback.
        return true;
    }

    @Override
    public void render(GmeVideoFrame frame) {
        if (mVideoDecoderCallback != null) {
            mVideoDecoderCallback.onImageDecoder(frame);
        }
    }

    @Override
    public void decodeDone(int result) {
        // The result code is passed as the event, with no message.
        if (mVideoDecoderCallback != null) {
            mVideoDecoderCallback.onDecoderEvent(result, null);
        }
    }

    @Override
    public boolean checkParam() {
        return true;
    }

    @Override
    public void seekTo(int mSeekPos) {

    }
}

/*
 * Produces the video track of an edited output in one of three ways, chosen by the config mode. In
 * Clip mode, processVideo copies the original samples of each time node straight into the muxer
 * through covertOriginal, without decoding them. In Reverse mode, processReverse scans the range,
 * re-encodes it to a temporary all-key-frame file when needed, and reverseNoDecode writes the
 * samples back in reverse order. In every other mode, processOnce decodes each node onto an
 * OutputSurface, draws the frames into the encoder's InputSurface and writes the AVC output. The
 * decode and encode steps share the mInfo buffer info, the muxer track index and the pause and
 * stop flags, and progress is published against mGenerationDuration.
 */
package com.lorriria.video.sdk.edit.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import com.lorriria.video.sdk.edit.config.GmeVideoBaseTimeConfig;
import com.lorriria.video.sdk.edit.config.GmeVideoEditConfig;
import com.lorriria.video.sdk.edit.model.GmeVideoSize;
import com.lorriria.video.sdk.edit.model.TrackType;
import com.lorriria.video.sdk.edit.muxer.GmeVideoMuxer;
import com.lorriria.video.sdk.edit.surface.InputSurface;
import com.lorriria.video.sdk.edit.surface.OutputSurface;
import com.lorriria.video.sdk.impl.GmeVideoLog;
import com.lorriria.video.sdk.utils.MediaUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GmeVideoVideoEncoder extends GmeVideoBaseEncoder {
    
    /**
     * Shared by the encoder and decoder dequeues in processOnce and by reverseNoDecode, so each
     * dequeue overwrites what the previous one stored; the encoder's values are used up before the
     * decoder is asked for output.
     */
    private final MediaCodec.BufferInfo mInfo = new MediaCodec.BufferInfo();
    /**
     * Made from the output path plus the creation time in milliseconds and ".mp4". Only the
     * reverse path writes it, and processVideo deletes it once it ends.
     */
    private final String mFileTmp;

    private MediaFormat mResultVideoFormat;
    private GmeVideoSize mResultSize;
    /**
     * Stays -1 until a video track is added to a muxer; the checks in processOnce use it so that
     * the track is added and the muxer started only once.
     */
    private int mVideoMuxerIndex = -1;
    private String mLastVideoDecode;

    private long mPtsSetp = 0;
    /**
     * Output time at which the last copied clip ended; covertOriginal offsets the next clip by it,
     * so clips are laid end to end on the output timeline.
     */
    private long mPtsEndTime = 0;

    /**
     * Origin for the progress fraction in processOnce, set to the start of the first time node.
     */
    private long mStartEncodeTime = 0;

    /**
     * One entry per clip copied by covertOriginal, holding the source times actually copied rather
     * than the requested ones.
     */
    public List<GmeVideoBaseTimeConfig> mClipVideoTimeList;

    public GmeVideoVideoEncoder(MediaExtractor originalExtractor,
                                GmeVideoMuxer muxer, int trackIndex,
                                MediaFormat originalMediaFormat,
                                GmeVideoEditConfig mVideoConfig) {
        super(originalExtractor, muxer, trackIndex, originalMediaFormat, mVideoConfig);
        // For example, an output path of "out" created at time 1700 gives "out_1700.mp4".
        mFileTmp = mVideoConfig.getOutPath() + "_" + System.currentTimeMillis() + ".mp4";
        mClipVideoTimeList = new ArrayList<>();
    }

    /**
     * Returns 0 on success, 207 when the track reports no width or height, or the first non-zero
     * code from a clip, after which the remaining clips are skipped.
     */
    public int processVideo() {
        mStartEncodeTime = 0;

        GmeVideoLog.d(TAG, "processVideo start");
        // The track has to be selected before any sample is read, and it is unselected again
        // before a normal return.
        mExtractor.selectTrack(mTrackId);

        int originVideoWidth = getIntegerFormat(MediaFormat.KEY_WIDTH);
        int originVideoHeight = getIntegerFormat(MediaFormat.KEY_HEIGHT);

        int errorCode = 0;
        // The result size depends on the compress scale and is used by initResultVideoFormat, so
        // it has to be known before any format is built.
        if (originVideoHeight != 0 && originVideoWidth != 0) {
            mResultSize = MediaUtil.fixGenResolution(originVideoWidth, originVideoHeight, mVideoConfig.getCompressScale());
        } else {
            GmeVideoLog.d(TAG, "video track height or width is 0!");
            return 207;
        }

        // Copying without re-encoding keeps the source format, so the track is added from the
        // original format and the muxer starts before the first sample is written.
        if (mVideoConfig.getConfigMode() == GmeVideoEditConfig.ConfigMode.Clip) {
            mVideoMuxerIndex = mMediaMuxer.addTrack(mOriginalMediaFormat);
            GmeVideoLog.d(TAG, "mMediaMuxer.start()");
            mMediaMuxer.start();
        }

        // Re-encoding uses a one-second key frame interval; reverse mode instead asks for 0, which
        // MediaFormat treats as a stream of key frames only.
        if (mVideoConfig.getConfigMode() != GmeVideoEditConfig.ConfigMode.Reverse) {
            mResultVideoFormat = initResultVideoFormat(1);
            for (GmeVideoBaseTimeConfig videoClipInfo : mGenerateNodeList) {
                // Only called here; it is given the start and end of each node.
                recordOnce(videoClipInfo.startTimeUs, videoClipInfo.endTimeUs);
                //出图起始时间
                mStartEncodeTime = mGenerateNodeList.get(0).startTimeUs;
                if (mVideoConfig.getConfigMode() == GmeVideoEditConfig.ConfigMode.Clip) {
                    int inputSize = getIntegerFormat(MediaFormat.KEY_MAX_INPUT_SIZE);
                    errorCode = covertOriginal(videoClipInfo.startTimeUs, videoClipInfo.endTimeUs, inputSize);

                } else {
                    errorCode = processOnce(videoClipInfo.startTimeUs,
                            videoClipInfo.endTimeUs, mMediaMuxer);
                }
                // A failure or a stop request in one clip ends the loop, so later clips are not
                // processed.
                if (errorCode != 0) {
                    GmeVideoLog.d(TAG, "processVideo processOnce error! code: " + errorCode);
                    break;
                }
            }

        } else {
            // Every frame becomes a key frame, so each sample of the re-encoded temporary file can
            // be read on its own when written in reverse.
            mResultVideoFormat = initResultVideoFormat(0);
            // Reverse mode handles only the first time node; any other nodes are ignored.
            GmeVideoBaseTimeConfig videoClipInfo = mGenerateNodeList.get(0);
            errorCode = processReverse(videoClipInfo.startTimeUs, videoClipInfo.endTimeUs);
        }

        // The temporary file exists only if the reverse path re-encoded into it; delete failures
        // are ignored.
        try {
            File file = new File(mFileTmp);
            file.delete();
        } catch (Exception e) {
        }

        mExtractor.unselectTrack(mTrackId);
        return errorCode;
    }

    private String getSoftWareDecoder(String codecName) {
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] infos = codecList.getCodecInfos();
        for (MediaCodecInfo info : infos) {
            if (info.isEncoder()) {
                continue;
            }
            if (contain(info.getSupportedTypes(), codecName) && isSoftwareOnly(info)) {
                GmeVideoLog.e("test", "decode info.getName()： " + info.getName());
                return info.getName();
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive match; returns false for a null array or an empty value.
     */
    private boolean contain(String[] array, String val) {
        if (array == null || TextUtils.isEmpty(val)) return false;
        for (String str : array) {
            if (val.equals(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * From Android Q the platform flag is used. On older versions any codec whose name is not
     * empty and differs from mLastVideoDecode is counted as software.
     */
    private boolean isSoftwareOnly(MediaCodecInfo mediaCodecInfo) {
        if (mediaCodecInfo == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return mediaCodecInfo.isSoftwareOnly();
        } else {
            String name = mediaCodecInfo.getName();
            if (!TextUtils.isEmpty(name) && !name.equals(mLastVideoDecode)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Tries three stages and returns the first decoder that both creates and configures, or null
     * when all stages fail. Each decoder is configured with the output surface so that decoded
     * frames render to it rather than to buffers.
     */
    private MediaCodec prepareDecoder(OutputSurface outputSurface) {
        String mime = getStringFormat(MediaFormat.KEY_MIME);
        MediaCodec mediaCodec = null;
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] codecInfos = codecList.getCodecInfos();
        GmeVideoLog.e(TAG, " start prepareDecoder");
        // Stage one takes only the software decoder named c2.android.avc.decoder, and only if it
        // lists the track's mime type.
        try {
            for (MediaCodecInfo mediaCodecInfo : codecInfos) {
                if (mediaCodecInfo.isEncoder()) {
                    continue;
                }
                boolean contain = contain(mediaCodecInfo.getSupportedTypes(), mime);
                boolean softWareOnly = isSoftwareOnly(mediaCodecInfo);
                if (contain && softWareOnly && (mediaCodecInfo.getName().equals("c2.android.avc.decoder"))) {
                    GmeVideoLog.e(TAG, " start mediaCodec = " + mediaCodecInfo.getName());
                    mediaCodec = MediaCodec.createByCodecName("c2.android.avc.decoder");
                    mediaCodec.configure(mOriginalMediaFormat, outputSurface.getSurface(), null, 0);
                    break;
                }
            }
        } catch (Exception e) {
            // A failure partway through releases the half-made codec, so the next stage starts
            // from null.
            GmeVideoLog.e(TAG, " mediaCodec = null; " + e);
            MediaUtil.closeCodec(mediaCodec);
            mediaCodec = null;
        }

        // Keeps the name of the platform's default decoder so that stage three does not retry it.
        String lastV = "";
        try {
            if (mediaCodec == null) {
                mediaCodec = MediaCodec.createDecoderByType(mime);
                lastV = mediaCodec.getName();
                mediaCodec.configure(mOriginalMediaFormat, outputSurface.getSurface(), null, 0);
                GmeVideoLog.e(TAG, " mediaCodec = " + mediaCodec.getName());
            }
        } catch (Exception e) {
            GmeVideoLog.e(TAG, " createDecoderByType error; " + e);
            MediaUtil.closeCodec(mediaCodec);
            mediaCodec = null;
        }

        try {
            // Stage three runs only when both earlier stages failed, and takes the first other
            // software decoder that supports the mime type.
            if (mediaCodec == null) {
                for (MediaCodecInfo mediaCodecInfo : codecInfos) {
                    if (mediaCodecInfo.isEncoder()) {
                        continue;
                    }
                    boolean contain = contain(mediaCodecInfo.getSupportedTypes(), mime);
                    boolean softWareOnly = isSoftwareOnly(mediaCodecInfo);
                    if (contain && softWareOnly && (!mediaCodecInfo.getName().equals("c2.android.avc.decoder")) && (!mediaCodecInfo.getName().equals(lastV))) {
                        GmeVideoLog.e(TAG, " start mediaCodec = " + mediaCodecInfo.getName());
                        mediaCodec = MediaCodec.createByCodecName(mediaCodecInfo.getName());
                        mediaCodec.configure(mOriginalMediaFormat, outputSurface.getSurface(), null, 0);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            GmeVideoLog.e(TAG, " mediaCodec = null; " + e);
            MediaUtil.closeCodec(mediaCodec);
            mediaCodec = null;
        }
        return mediaCodec;
    }

    /**
     * Returns 0 on success, 202 when no encoder or decoder could be set up or the encoder output
     * failed, and 9 when a stop was requested. The codecs and surfaces are released before any
     * return that follows the codec setup.
     */
    private int processOnce(long onceStartUs, long onceEndUs, GmeVideoMuxer muxer) {

        // ============ encoder codec init ===============================
        OutputSurface outputSurface = null;
        InputSurface inputSurface = null;
        try {
            boolean createEnco = false;
            GmeVideoLog.d(TAG, " Build.MANUFACTURER:" + android.os.Build.MANUFACTURER
                    + "; " + android.os.Build.MODEL);
            // The named software AVC encoder is tried first; if it cannot be created or
            // configured, the platform's default AVC encoder is used instead.
            try {
                mEncoder = MediaCodec.createByCodecName("c2.android.avc.encoder");
                mEncoder.configure(mResultVideoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                createEnco = true;
            } catch (Exception e) {
                if (mEncoder != null) {
                    mEncoder.release();
                    mEncoder = null;
                }
                GmeVideoLog.d(TAG, " processOnce mEncoder c2.android.avc.encoder error " + e);
            }

            if (!createEnco) {
                GmeVideoLog.d(TAG, " processOnce createEncoderByType");
                mEncoder = MediaCodec.createEncoderByType("video/avc");
                mEncoder.configure(mResultVideoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            }
            GmeVideoLog.d(TAG, " processOnce mEncoder name: " + mEncoder.getName());
            // 保存了 EGL 相关的状态信息，大多数与 EGL 有关的操作都需要与此 meta 信息结合才能完成
            inputSurface = new InputSurface(mEncoder.createInputSurface());
            // The encoder's input surface is made current before the encoder starts and before the
            // output surface is made, so that later draws and swaps go into the encoder.
            inputSurface.makeCurrent();
            GmeVideoLog.d(TAG, " processOnce makeCurrent end: ");
            mEncoder.start();
            GmeVideoLog.d(TAG, " processOnce mEncoder.start end: ");
            outputSurface = new OutputSurface();
            mDecoder = prepareDecoder(outputSurface);
            if (mDecoder == null) {
                GmeVideoLog.d(TAG, " processOnce mDecoder is null: ");
            }
            // A missing decoder is only logged here; the null check below then returns 202.
            if (mDecoder != null) {
                GmeVideoLog.d(TAG, " processOnce mDecoder.start() ");
                mDecoder.start();
            }
        } catch (Exception e) {
            GmeVideoLog.d(TAG, " processOnce closeCodec mDecoder ");
            MediaUtil.closeCodec(mDecoder);
            mDecoder = null;
            GmeVideoLog.d(TAG, " processOnce closeCodec mEncoder ");
            MediaUtil.closeCodec(mEncoder);
            mEncoder = null;
            GmeVideoLog.d(TAG, "prepareDecoder Exception: " + e);
        }

        boolean encodeDone = false;
        boolean decodeDone = false;
        boolean isDecOutputDone = false;
        boolean decoderOutputAvailable;   //解码器是否可能还有输出
        boolean encoderOutputAvailable;   //编码器是否可能还有输出

        if (mEncoder == null || mDecoder == null) {
            return 202;
        }
        // Decoding has to begin at the key frame at or before the range start. Frames from there
        // up to the start are decoded only as references and are not rendered.
        mExtractor.seekTo(onceStartUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        // Drops any state left in the decoder before the first sample is fed.
        mDecoder.flush();
        int settStartSuccuss = 0;
        // Each pass feeds at most one input step to the decoder, then drains the encoder fully
        // before pulling a single decoder frame.
        while (!encodeDone) {
            if (mUserRequirePause.get()) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
                continue;    //等待200毫秒
            }
            // Stopping breaks out at once with code 9; the surfaces and codecs are still released
            // below.
            if (mUserRequireStop.get()) {
                settStartSuccuss = 9;
                break;
            }
            //=========== Feed input to decoder if there's one available ===========
            if (!decodeDone) {             //判断解码是否完成
                // The return value marks that input feeding is finished; the decoder output can
                // also set this flag when the range end is reached.
                decodeDone = feedBufferToDecoder(onceStartUs, onceEndUs);
            }
            //=========== Get output from decoder and feed it to muxer ============
            decoderOutputAvailable = !isDecOutputDone;
            encoderOutputAvailable = true;
            // Runs until both codecs have no output ready at the moment or have finished.
            while (decoderOutputAvailable || encoderOutputAvailable) {
                int indexEncode;

                // An exception here ends the whole encode with 202 rather than retrying.
                try {
                    //获取编码出来的缓冲区
                    indexEncode = mEncoder.dequeueOutputBuffer(mInfo, 2000L);
                } catch (Exception e) {
                    //异常
                    GmeVideoLog.d(TAG, "mEncoder.dequeueOutputBuffer Exception: " + e);
                    encodeDone = true;
                    settStartSuccuss = 202;
                    break;
                }

                // Only a try-again result clears the encoder flag; every other result keeps
                // draining the encoder.
                if (indexEncode == MediaCodec.INFO_TRY_AGAIN_LATER) {            //根据返回值，以及输出状态，判断后续是否继续
                    encoderOutputAvailable = false;
                } else if (indexEncode == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat newFormat = mEncoder.getOutputFormat();         //数据格式发生改变，若还没有视频 track，新建一个track，之后不再新建
                    // Whichever comes first, a format change or a codec config buffer, adds the
                    // track and starts the muxer; after that mVideoMuxerIndex is no longer -1 and
                    // neither branch adds another track.
                    if (mVideoMuxerIndex == -1) {
                        mVideoMuxerIndex = muxer.addTrack(newFormat);
                        GmeVideoLog.d(TAG, "mMediaMuxer.start()");
                        muxer.start();
                    }
                } else if (indexEncode >= 0) {    //返回值大于0，代表输出缓冲区中可以有数据等待输出，获取
                    ByteBuffer encodeOutputBuffer = mEncoder.getOutputBuffer(indexEncode);
                    if (encodeOutputBuffer == null) {
                        GmeVideoLog.d(TAG,"mEncoder getOutputBuffer RuntimeException");
                        throw new RuntimeException("encoderOutputBuffer " + indexEncode + " was null");
                    }
                    // Buffers of 0 or 1 byte are skipped, but their end-of-stream flag is still
                    // checked below.
                    if (mInfo.size > 1) {                                    //有有效数据时才处理
                        if ((mInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                            long presentationTimeUs = mInfo.presentationTimeUs;
                            long allDuration = mGenerationDuration;
                            // For example, with mStartEncodeTime at 1,000,000 µs, a frame at
                            // 3,000,000 µs and a duration of 4,000,000 µs, the progress is 0.5.
                            float progress = ((float) presentationTimeUs - mStartEncodeTime) / allDuration;
                            publishProgress(progress);
                            muxer.writeSampleData(mVideoMuxerIndex, encodeOutputBuffer, mInfo);           //使用muxIndex为指定通道，写入到最终的视频合成文件
                        } else if (mVideoMuxerIndex == -1) {
                            MediaFormat newFormat = MediaUtil.createVideoCSD("video/avc",
                                    mResultSize, mInfo, encodeOutputBuffer);
                            mVideoMuxerIndex = muxer.addTrack(newFormat);
                            GmeVideoLog.d(TAG, "mMediaMuxer.addTrack(newFormat)");
                            muxer.start();
                        }
                    }
                    // The encoder reports end of stream only after signalEndOfInputStream has been
                    // called below, so this is the normal exit of the outer loop.
                    encodeDone = (mInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;    //说明已经到达尾部
                    mEncoder.releaseOutputBuffer(indexEncode, false);                        //释放输出缓冲区
                }

                // After a real encoder event the loop keeps draining the encoder; the decoder is
                // touched only once the encoder has nothing ready.
                if (indexEncode != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    continue;
                }

                // The decoder is read with the same mInfo, so the encoder's values must be used up
                // before this point.
                if (!isDecOutputDone) {    //如果没有完成解码
                    int decoderStatus = mDecoder.dequeueOutputBuffer(mInfo,
                            2000L);        //返回deOutputBuffer的索引
                    if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        // no output available yet while waiting for input workload
                        decoderOutputAvailable = false;
                    } else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // not important for us, since we're using Surface
                    } else if (decoderStatus < 0) {

                    } else { // decoderStatus >= 0
                        boolean isEOFframe = false;

                        if ((mInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            isEOFframe = true;
                        }
                        if (isEOFframe) {
                            isDecOutputDone = true;
                            decodeDone = true;
                        } else {
                            boolean doRender = (mInfo.size != 0);
                            // The first frame at or past the range end is dropped and ends
                            // decoding, so the output stops before onceEndUs.
                            if (onceEndUs > 0 && mInfo.presentationTimeUs >= onceEndUs) {
                                doRender = false;
                                decodeDone = true;
                                isDecOutputDone = true;
                            }
                            // With a start of 0 no frame is dropped here; otherwise frames decoded
                            // from the earlier key frame only serve as references.
                            if (onceStartUs > 0) {
                                if (mInfo.presentationTimeUs < onceStartUs) {     //小于开始剪切时间不渲染
                                    doRender = false;
                                }
                            }

                            // Releasing with render set to true sends the frame to the output
                            // surface, where awaitNewImage waits for it.
                            mDecoder.releaseOutputBuffer(decoderStatus, doRender);
                            if (doRender) {
                                boolean errorWait = false;
                                try {
                                    outputSurface.awaitNewImage();
                                } catch (Exception e) {
                                    errorWait = true;
                                }

                                // If waiting for the image fails, the frame is skipped rather than
                                // drawn, and encoding goes on.
                                if (!errorWait) {
                                    outputSurface.drawImage(false);
                                    // The microsecond time from getFixPts is multiplied by 1000
                                    // before it is passed to the input surface, and it must be set
                                    // before swapBuffers submits the frame to the encoder.
                                    inputSurface.setPresentationTime(getFixPts(mInfo.presentationTimeUs) * 1000);  //设置时间戳
                                    inputSurface.swapBuffers();
                                }
                            }
                        }
                        // Ending the encoder input makes the encoder drain its remaining frames
                        // and finish with an end-of-stream buffer.
                        if (isDecOutputDone) {
                            mEncoder.signalEndOfInputStream();
                            decoderOutputAvailable = false;
                        }
                    }
                }
            }
        }
        // The surfaces are released before the codecs that used them.
        if (outputSurface != null)
            outputSurface.release();
        if (inputSurface != null)
            inputSurface.release();

        MediaUtil.closeCodec(mDecoder);
        mDecoder = null;
        MediaUtil.closeCodec(mEncoder);
        mEncoder = null;

        return settStartSuccuss;
    }

    /**
     * The gop value is the key frame interval in seconds: 1 for normal re-encoding and 0 for all
     * key frames.
     */
    private MediaFormat initResultVideoFormat(int gop) {
        // Falls back to 30 when the source format has no frame rate.
        int mFrameRate = getIntegerFormat(MediaFormat.KEY_FRAME_RATE, 30);
        MediaFormat outputVideoFormat = MediaFormat.createVideoFormat("video/avc", mResultSize.getWidth(), mResultSize.getHeight());
        // Surface color format, because frames arrive through the encoder's input surface rather
        // than through byte buffers.
        outputVideoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        outputVideoFormat.setInteger(MediaFormat.KEY_BIT_RATE, mResultSize.getBitrate());
        outputVideoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
        outputVideoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, gop);
        // Asks for AVC High profile at level 4; the result is only logged, and the format is
        // returned either way.
        boolean supportProfileHigh = MediaUtil.setProfile("video/avc", outputVideoFormat,
                MediaCodecInfo.CodecProfileLevel.AVCProfileHigh, MediaCodecInfo.CodecProfileLevel.AVCLevel4);
        GmeVideoLog.d(TAG, "initResultVideoFormat supportProfileHigh = " + supportProfileHigh);
        return outputVideoFormat;
    }

    /**
     * Returns 0, 9 on a stop request, or an error code from re-encoding.
     */
    private int processReverse(long onceStartUs, long onceEndUs) {
        int errorCode = 0;

        // The scan starts at the key frame at or before the range start, so the list can begin
        // before onceStartUs.
        mExtractor.seekTo(onceStartUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        List<Long> metaTimeList = new ArrayList<>();
        int iFrameCount = 0;
        while (true) {
            if (mUserRequirePause.get()) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
                continue;
            }
            if (mUserRequireStop.get()) {
                errorCode = 9;
                break;
            }
            // Only sample times and flags are read here; no sample data is read in this pass.
            int sampleFlags = mExtractor.getSampleFlags();
            long sampleTime = mExtractor.getSampleTime();
            // A negative time means no samples are left; scanning stops at the first sample later
            // than the range end.
            if (sampleTime < 0 || sampleTime > onceEndUs) {
                break;
            }
            // For example, 10 samples with 9 sync frames still count as all key frames in the
            // check below, while 10 samples with 8 do not.
            if (sampleFlags > 0) {
                if ((sampleFlags & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                    iFrameCount += 1;
                }
            }
            metaTimeList.add(sampleTime);
            mExtractor.advance();
        }
        // 全部（或仅差一帧）为关键帧时直接倒序写入，否则先转码为全关键帧
        boolean allIFrames = metaTimeList.size() == iFrameCount || metaTimeList.size() == iFrameCount + 1;
        // When frames are not all key frames, the range is re-encoded into the temporary file as
        // key frames only, and the reverse write then reads from that file.
        if (!allIFrames && errorCode == 0) errorCode = processToI(onceStartUs, onceEndUs);

        // A stop during the scan or a failed re-encode skips the reverse write.
        if (errorCode == 0) {
            try {
                errorCode = reverseNoDecode(metaTimeList, allIFrames);
            } catch (IOException e) {
            }
        }
        return errorCode;
    }

    /**
     * Returns 202 if the temporary muxer cannot be created, otherwise the result of processOnce.
     */
    private int processToI(long onceStartUs, long onceEndUs) {
        GmeVideoMuxer lastMuxerMedia = null;
        try {
            lastMuxerMedia = new GmeVideoMuxer(mFileTmp);
        } catch (IOException e) {
            MediaUtil.closeMuxer(null);
        }

        if (lastMuxerMedia == null) {
            return 202;
        }

        // Because this is a fresh muxer, processOnce adds the video track to it when the encoder
        // format arrives.
        int errorCode = processOnce(onceStartUs, onceEndUs, lastMuxerMedia);
        // Closing the muxer completes the temporary file before reverseNoDecode opens it.
        MediaUtil.closeMuxer(lastMuxerMedia);
        return errorCode;
    }

    /**
     * When aframe is true the source extractor and original format are used; otherwise the
     * re-encoded temporary file is opened and its video track is read.
     */
    private int reverseNoDecode(List<Long> metaList, boolean aframe) throws IOException {
        int errorCode = 0;
        MediaExtractor extractor;
        MediaFormat mediaFormat;
        if (aframe) {
            extractor = mExtractor;
            mediaFormat = mOriginalMediaFormat;
        } else {
            extractor = new MediaExtractor();
            extractor.setDataSource(mFileTmp);
            int videoIndex = MediaUtil.getTrackIndex(extractor, TrackType.VIDEO);
            extractor.selectTrack(videoIndex);
            mediaFormat = extractor.getTrackFormat(videoIndex);
        }
        // The track comes from the chosen format, so reversed samples are written unchanged,
        // without any decoding.
        int trackIndex = mMediaMuxer.addTrack(mediaFormat);
        mMediaMuxer.start();
        // The buffer is sized from the format's maximum input size, so each sample has to fit it.
        int inputSize = mediaFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(inputSize);
        try {
            long oreginPts = -1;
            // Walks the scanned times from last to first; a pause repeats the same index because
            // of the increment before continue.
            for (int i = metaList.size() - 1; i >= 0; i--) {
                if (mUserRequirePause.get()) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                    }
                    // 暂停时不跳过当前帧
                    i++;
                    continue;
                }
                if (mUserRequireStop.get()) {
                    errorCode = 9;
                    break;
                }
                long metaTime = metaList.get(i);
                // The re-encoded file holds only the range, at the times getFixPts gave it, so the
                // times are mapped the same way and those before the range start are skipped.
                if (!aframe) {
                    metaTime = getFixPts(metaTime);
                    if (metaTime < 0) {
                        continue;
                    }
                }
                extractor.seekTo(metaTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                long presentationTimeUs = extractor.getSampleTime();
                // The first sample written, which is the latest in time, becomes output time 0.
                if (oreginPts == -1) {
                    oreginPts = presentationTimeUs;
                }
                // Times are mirrored against it: for scanned times 0, 33,333 and 66,666 µs, the
                // output times are 0, 33,333 and 66,666 µs in the order 66,666, 33,333 and 0.
                mInfo.presentationTimeUs = oreginPts - presentationTimeUs;
                mInfo.size = extractor.readSampleData(byteBuffer, 0);
                mInfo.flags = extractor.getSampleFlags();
                // A failed read ends the write early; samples already written stay in the output.
                if (mInfo.size < 0) {
                    break;
                }
                mMediaMuxer.writeSampleData(trackIndex, byteBuffer, mInfo);
            }
        } catch (Exception e) {
        }
        // Only the extractor opened here is closed; the shared source extractor stays open.
        if (!aframe)
            MediaUtil.closeExtractor(extractor);
        return errorCode;
    }

    /**
     * Copies one clip's samples into the muxer without decoding. It returns 0, or 9 on a stop
     * request, and records the copied range in mClipVideoTimeList.
     */
    private int covertOriginal(long onceStartUs, long onceEndUs, int inputSize) {
        GmeVideoLog.d(TAG,"video covertOriginalonceStartUs: %d, onceEndUs: %d", onceStartUs, onceEndUs);
        // Seeking to the previous sync frame means the first copied sample can come before
        // onceStartUs, so the clip can start on a frame that decodes by itself.
        mExtractor.seekTo(onceStartUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(inputSize);
        boolean encodeDone = false;
        int errorCode = 0;
        long lastPts = 0;
        long startPts = -1;
        GmeVideoBaseTimeConfig videoClipInfo = new GmeVideoBaseTimeConfig();
        float prePorgress = 0;
        while (!encodeDone) {
            if (mUserRequirePause.get()) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
                continue;
            }
            if (mUserRequireStop.get()) {
                errorCode = 9;
                break;
            }
            int sampleTrackIndex = mExtractor.getSampleTrackIndex();
            boolean isEnd = false;
            if (sampleTrackIndex == mTrackId) {
                info.size = mExtractor.readSampleData(byteBuffer, 0);
                if (info.size >= 0) {
                    lastPts = mExtractor.getSampleTime();
                    int sampleFlags = mExtractor.getSampleFlags();
                    // For example, a start of 2,000,000 µs whose previous sync frame is at
                    // 1,500,000 µs adds 500,000 µs to mGenerationDuration and to the recorded
                    // start.
                    if (startPts == -1) {
                        GmeVideoLog.d(TAG,"video covertOriginal firstPts flag: %d, pts: %d",sampleFlags, lastPts);
                        videoClipInfo.startTimeUs = lastPts;
                        mGenerationDuration = mGenerationDuration + onceStartUs - (lastPts);
                        startPts = lastPts;
                    }
                    // The first sample at or after the end is not written; its offset time still
                    // becomes the clip's end time through info.
                    if (onceEndUs >= 0 && lastPts >= onceEndUs) {
                        isEnd = true;
                        info.presentationTimeUs = lastPts - startPts + mPtsEndTime;
                    } else {
                        info.offset = 0;
                        info.flags = sampleFlags;
                        // Shifting by startPts and adding mPtsEndTime puts this clip right after
                        // the previous one: a sample 40,000 µs into the second clip, with
                        // mPtsEndTime at 3,000,000 µs, is written at 3,040,000 µs.
                        info.presentationTimeUs = lastPts - startPts + mPtsEndTime;
                        if (mGenerationDuration > 0) {
                            float porgress = (float)info.presentationTimeUs / mGenerationDuration;
                            // Progress is published only when it rises above the previous value.
                            if (porgress > prePorgress) {
                                publishProgress(porgress);
                            }
                            prePorgress = porgress;
                        }
                        // The extractor moves on only after a sample is written, so the end sample
                        // is left unread.
                        mMediaMuxer.writeSampleData(mVideoMuxerIndex, byteBuffer, info);
                        mExtractor.advance();
                    }
                } else {
                    // When the track runs out, the time of the last written sample stays in info
                    // and becomes the clip end.
                    isEnd = true;
                    info.size = 0;
                }
            } else if (sampleTrackIndex == -1) {
                isEnd = true;
            }
            encodeDone = isEnd;
        }
        // The next clip is offset from this time.
        mPtsEndTime = info.presentationTimeUs;
        // The recorded end is the source time of the last sample read, which may be the unwritten
        // end sample.
        videoClipInfo.endTimeUs = lastPts;
        mClipVideoTimeList.add(videoClipInfo);

        // If the clip's output end goes past onceEndUs, the overshoot is added to
        // mGenerationDuration so that later progress values stay below 1.
        if (mPtsEndTime - onceEndUs > 0) mGenerationDuration += mPtsEndTime - onceEndUs;

        GmeVideoLog.d(TAG,"video mPtsEndTime: %d, clipStartTime: %d, clipEendTime: %d", mPtsEndTime, videoClipInfo.startTimeUs, videoClipInfo.endTimeUs);
        return errorCode;
    }
}

/*
 * Records the screen through a MediaProjection into MP4 files, as an Android foreground service,
 * in one of two modes. In RECORD mode a MediaRecorder takes the screen through a virtual display,
 * takes microphone audio, and writes the file itself. In stream mode the virtual display feeds an
 * H.264 MediaCodec encoder, either directly or through an EGLRender. PCM pushed through
 * feedAudioData goes to an AAC encoder, and both encoders are drained into a GmeVideoMuxer guarded
 * by sMuxerLock. The static setters must run before onStartCommand, because the service reads its
 * settings from static fields. In free-record mode the output rolls over into segment files at key
 * frames, older segments are pruned by duration, and a native merge joins them on request; results
 * reach the static listener on the main thread.
 */
package com.lorriria.video.sdk.capture;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Range;
import android.view.Display;
import android.view.Surface;

import com.lorriria.video.sdk.IGmeVideoScreenRecordControl;
import com.lorriria.video.sdk.edit.model.GmeVideoSize;
import com.lorriria.video.sdk.edit.muxer.GmeVideoMuxer;
import com.lorriria.video.sdk.impl.GmeVideoLog;
import com.lorriria.video.sdk.jni.ScreenRecordNativeJni;
import com.lorriria.video.sdk.utils.MediaUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScreenRecordService extends Service {

  /**
   * Compared with the intent's "recordType" extra in onStartCommand; any value other than RECORD
   * selects stream recording.
   */
  public static int RECORD = 0;
  public static int STREAM_RECORD = 1;
  private static final String TAG = "ScreenRecordService";
  /**
   * In free-record mode a segment rolls over once it has run this many times sDurationMs and a key
   * frame arrives; with the default of 120000 ms that is 600 s.
   */
  private static final int FREERECORD_DURATION_MULTIPLE = 5;
  /**
   * Density of the activity's default display, captured in setParams and passed to every
   * createVirtualDisplay call.
   */
  private static int sScreenDpi;
  /**
   * Static, so it outlives the service instance; onComplete clears it after delivery once
   * recording is no longer running.
   */
  private static ScreenRecorder.ScreenRecordListener sListener;
  private static int sRecordWidth;
  private static int sRecordHeight;
  private static int sVideoBitRate = 3000000;
  private static int sVideoFrameRate = 30;
  private static int sAudioChanel = 2;
  private static int sAudioSampleRate = 48000;
  private static int sAudioSampleBit = 16;
  /**
   * Shorts per 20 ms of audio, as computed in setParams; getAudioData hands out chunks of exactly
   * this size.
   */
  private static int sShortAudioBufferLength;
  /**
   * Shorts per microsecond of audio; calcEmptyData uses it to convert between a pts and a sample
   * count in both directions.
   */
  private static float sShortAudioBufferUs;
  private static String sRecordFilePath;
  /**
   * Gate for every encoder loop, the silence timer and inputAudioData; setParams refuses new
   * settings with 6 while it is true.
   */
  private static boolean sIsRunning;
  private static boolean sEnableOpengl;
  private static boolean sFreeStreamRecord;
  /**
   * Minimum total length, in ms, that the kept free-record segments must cover; pushFreeRecordFie
   * compares segment durations against it.
   */
  private static long sDurationMs = 2 * 60 * 1000;
  private static String sFreeRecordFolder;
  /**
   * Reused for every video dequeue by both drain paths, which overwrite its presentationTimeUs
   * before writing to the muxer.
   */
  private final MediaCodec.BufferInfo mEncodeBuf = new MediaCodec.BufferInfo();
  /**
   * Track format built from the first encoded video output; modifyMuxerFile reuses it for every
   * rolled-over file, so the encoder keeps running without producing new codec config.
   */
  MediaFormat mVideoFormat;
  /**
   * Output format of the current audio encoder, with CSD ensured, used to add the audio track to
   * each muxer.
   */
  MediaFormat mAudioFormat;
  MediaFormat audioMediaFormat;
  private MediaCodec mVideoEncoder;
  private VirtualDisplay mVirtualDisplay;
  private MediaProjection mMediaProjection;
  /**
   * -1 means the video track has not been added; the first non-empty encoder output adds it and
   * starts the muxer.
   */
  private int mVideoMuxerIndex = -1;
  protected GmeVideoMuxer mMediaMuxer = null;
  /**
   * Becomes true only after the virtual display exists; until then feedAudioData rejects input
   * with 14.
   */
  boolean bOutputEncodeData = false;
  private MediaCodec.BufferInfo aBufferInfo = new MediaCodec.BufferInfo();
  private int audioTrackIndex;
  /**
   * Wall-clock start of the current file in microseconds; all audio and video pts are offsets from
   * it.
   */
  private long presentationTimeUs = 0L;
  // read in the audio thread's wait loop and set by the video thread: volatile, or the loop never sees it
  private volatile boolean mIsStartMuxer = false;
  /**
   * Guards mMediaMuxer: adding tracks, start, sample writes, and the stop-and-replace in
   * modifyMuxerFile and stopStreamRecord.
   */
  private final Object sMuxerLock = new Object();
  /**
   * Used only in RECORD mode.
   */
  private MediaRecorder mMediaRecorder;// save data

  private Thread mAudioEncodeThread = null;// audio encode
  private Thread mVideoEncodeThread = null;// video encode
  private Queue<Short> mAudioQueue = new LinkedList<>();
  /**
   * Created with the no-arg constructor, so it posts to the looper of the thread that built the
   * service, which is the main thread; the silence timer, the delayed stream start and the
   * callbacks all run there.
   */
  private Handler mHandler = new Handler();
  private final Object sAudioQueueLock = new Object();

  // need add lock, multiple thread access
  private long mAudioBufferPrePtsUs = 0L;
  /**
   * Guards mAudioEncoder between inputAudioData and the encoder thread's teardown; once the
   * reference is nulled under this lock, no more input is queued.
   */
  private final Object sAudioEncoderLock = new Object();
  private MediaCodec mAudioEncoder;
  /**
   * Pts of the last audio fed, real or filler; filler pts in calcEmptyData continue from here.
   */
  private long mPrePts = 0L;
  /**
   * Running count of shorts fed to the audio encoder, real and filler; compared with the count the
   * elapsed time implies.
   */
  private long mTotalAudioShortLen = 0L;
  /**
   * Shorts per silence chunk; at 48 kHz stereo that is 48000 / 0.096 = 500000 µs, half a second. A
   * 48000-short chunk is 96000 bytes, within the encoder's 100000-byte max input size.
   */
  private int mEmptyAudioLen = 48000;
  /**
   * Serializes calcEmptyData between the thread calling feedAudioData and the main-thread silence
   * timer.
   */
  private final Object sPtsLock = new Object();
  /**
   * Wall-clock ms of the last audio feed; the timer inserts silence when this is more than 1500 ms
   * old.
   */
  private long mPreFeedAudioTime = 0L;

  private ScreenRecordNativeJni mRecordjni = new ScreenRecordNativeJni();
  /**
   * Set by generateFreeRecord. It ends the audio drain loop, and the next video key frame rolls
   * the file over and starts the merge.
   */
  private boolean mStartGenerate = false;
  /**
   * True from the start of a merge until its native callback is posted back; while true,
   * generateFreeRecord returns 8.
   */
  private boolean mIsMosaicing = false;

  IGmeVideoScreenRecordControl.FreeRecordCallBack mFreeRecordCallback = null;
  private String mFreeRecordOutPath; // outpath
  /**
   * Non-null only when OpenGL capture is enabled and its initialization succeeded; frames then
   * pass through it before reaching the encoder surface.
   */
  private EGLRender mEglRender = null;
  /**
   * Closed segment files, oldest first, pruned by pushFreeRecordFie so that their durations cover
   * sDurationMs.
   */
  private Queue<FreeRecordInfo> mFreeRecordFileQueue = new LinkedList<>();
  /**
   * The pending silence check; null when none is scheduled.
   */
  private Runnable mTask;

  /**
   * Stores capture settings in static fields for the next start and returns 6 while a recording
   * runs, otherwise 0. In free-record mode the recordFilePath argument is ignored and a
   * timestamped name in the free-record folder is used instead, so setFreeStreamRecord must be
   * called first.
   */
  public static int setParams(Activity activity, int recordWidth, int recordHeight,
      int audioChanel, int audioSampleRate, int audioSampleBit,
      int videoBitRate, int videoFrameRate, String recordFilePath,
      ScreenRecorder.ScreenRecordListener listener) {
    if (sIsRunning) {
      return 6;
    }
    GmeVideoLog
        .d(TAG,
            "audioChanel: %d audioSampleRate: %d audioSampleBit: %d recordWidth: %d recordHeight: %d videoBitRate: %d videoFrameRate: %d",
            audioChanel, audioSampleRate, audioSampleBit, recordWidth, recordHeight, videoBitRate,
            videoFrameRate);

    Display display = activity.getWindowManager().getDefaultDisplay();
    DisplayMetrics metrics = new DisplayMetrics();
    display.getMetrics(metrics);

    sScreenDpi = metrics.densityDpi;

    sRecordWidth = recordWidth;
    sRecordHeight = recordHeight;

    sAudioChanel = audioChanel;
    sAudioSampleRate = audioSampleRate;
    sAudioSampleBit = audioSampleBit;

    sVideoBitRate = videoBitRate;
    sVideoFrameRate = videoFrameRate;

    if (sFreeStreamRecord) {
      String filename = "free_record_" + System.currentTimeMillis() + ".mp4";
      sRecordFilePath = sFreeRecordFolder + "/" + filename;
    } else {
      sRecordFilePath = recordFilePath;
    }
    sListener = listener;

    // For 48000 Hz, 16 bits and 2 channels this gives 48000 * 16 * 2 / 800 = 1920 shorts, which is
    // 20 ms of stereo 16-bit audio.
    sShortAudioBufferLength = sAudioSampleRate * sAudioSampleBit * sAudioChanel / 800;
    // 1920 / 20000 = 0.096 shorts per µs, which matches 96000 stereo shorts per second at 48 kHz.
    sShortAudioBufferUs = (float) sShortAudioBufferLength / 20000.0F;
    return 0;
  }

  /**
   * A null array or an empty key yields false; otherwise an exact, case-sensitive match on any
   * element.
   */
  private static boolean contain(String[] arr, String key) {
    if (arr == null || TextUtils.isEmpty(key)) {
      return false;
    }

    for (String item : arr) {
      if (key.equals(item)) {
        return true;
      }
    }
    return false;
  }

  /**
   * The folder is read by setParams and modifyMuxerFile to name segment files; stopStreamRecord
   * turns the mode off again, so it must be set anew for each free-record session.
   */
  public static void setFreeStreamRecord(boolean isUse, String outputFolder, long durationMs) {
    GmeVideoLog.d(TAG, "setFreeStreamRecord " + isUse + "duration: " + durationMs);
    sDurationMs = durationMs;
    sFreeStreamRecord = isUse;
    sFreeRecordFolder = outputFolder;
  }

  public static void setEnableOpengl(boolean isEnable) {
    GmeVideoLog.d(TAG, "setEnableOpengl " + isEnable);
    sEnableOpengl = isEnable;
  }

  /**
   * Builds an AVC surface-input format that the given codec can accept. Width and height are
   * capped at the codec's supported maximum, and the bit rate is clamped into its range; for
   * example 3000000 against a range up to 2000000 becomes 2000000. Returns null when the codec
   * reports no AVC capabilities.
   */
  public MediaFormat getMediaFormat(MediaCodecInfo codecInfo, boolean isCbr) {
    MediaCodecInfo.CodecCapabilities capabilities = codecInfo
        .getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);

    if (capabilities == null) {
      return null;
    }

    Range<Integer> widthRange = capabilities.getVideoCapabilities().getSupportedWidths();
    Range<Integer> heightRange = capabilities.getVideoCapabilities().getSupportedHeights();
    // Only the upper bounds are applied; a size below the codec's minimum passes unchanged.
    int width = Math.min(widthRange.getUpper(), sRecordWidth);
    int height = Math.min(heightRange.getUpper(), sRecordHeight);

    Range<Integer> videoBitRateRange = capabilities.getVideoCapabilities().getBitrateRange();

    int originVideoBitRate = sVideoBitRate;
    int videoBitRate = sVideoBitRate;
    if (sVideoBitRate < videoBitRateRange.getLower()) {
      GmeVideoLog
          .d(TAG,
              "getMediaFormat CONFIG video encode width: originVideoBitRate: %d-> VideoBitRate: %d",
              originVideoBitRate, videoBitRateRange.getLower());
      videoBitRate = videoBitRateRange.getLower();
    }

    if (sVideoBitRate > videoBitRateRange.getUpper()) {
      GmeVideoLog
          .d(TAG,
              "getMediaFormat CONFIG video encode width: originVideoBitRate: %d-> VideoBitRate: %d",
              originVideoBitRate, videoBitRateRange.getUpper());
      videoBitRate = videoBitRateRange.getUpper();
    }

    GmeVideoLog
        .d(TAG, "getMediaFormat CONFIG video encode width: %d, height: %d", width, height);

    MediaFormat mediaFormat = MediaFormat
        .createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
    // Set the color format for private surface matrix.
    mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
        MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
    // CBR is requested only when asked for; startStreamRecordInternal retries without it if
    // configuration fails.
    if (isCbr) {
      mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE,
          MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
    }
    mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, videoBitRate);
    mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, sVideoFrameRate);
    mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1 /* seconds between I-frames */);

    return mediaFormat;
  }

  /**
   * Chooses and configures an AVC encoder. It tries the platform default first, then each other
   * hardware encoder, then each software encoder; the first that configures without an exception
   * is kept. Returns 0 on success or 7 when none works. On the final success path it copies the
   * configured size and bit rate back into the static fields used for the virtual display and the
   * track format.
   */
  public int initVideoEncoder(boolean isCbr) {
    GmeVideoLog.d(TAG, "initVideoEncoder isEnableCbr: %s", isCbr);

    // init encode
    List<String> softwareEncodeNames = new ArrayList<>();
    List<String> hardwareEncodeNames = new ArrayList<>();
    List<MediaCodecInfo> softwareEncodeInfos = new ArrayList<>();

    // REGULAR_CODECS limits the scan to codecs usable with normal playback and recording settings.
    MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);

    //find software and hardware encodes
    for (MediaCodecInfo codecInfo : mediaCodecList.getCodecInfos()) {
      if (codecInfo == null || TextUtils.isEmpty(codecInfo.getName())) {
        GmeVideoLog.e(TAG, "initVideoEncoder info is null or name is empty");
        continue;
      }
      if (!codecInfo.isEncoder() ||
          !contain(codecInfo.getSupportedTypes(), MediaFormat.MIMETYPE_VIDEO_AVC)) {
        continue;
      }

      // Splitting the list lets the fallback try hardware encoders before software ones.
      boolean isSoftwareOnly = isSoftwareOnly(codecInfo);
      if (isSoftwareOnly) {
        softwareEncodeNames.add(codecInfo.getName());
        softwareEncodeInfos.add(codecInfo);
      } else {
        hardwareEncodeNames.add(codecInfo.getName());
      }
    }

    MediaFormat mediaFormat = null;
    // get default encode
    try {
      mVideoEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
      boolean isSoftwareOnly = isSoftwareOnly(mVideoEncoder.getCodecInfo());
      // remove the default encoder name
      if (isSoftwareOnly) {
        // Removed so that the fallback loops do not retry the encoder that already failed or was
        // chosen.
        softwareEncodeNames.remove(mVideoEncoder.getName());
      } else {
        hardwareEncodeNames.remove(mVideoEncoder.getName());
      }

      mediaFormat = getMediaFormat(mVideoEncoder.getCodecInfo(), isCbr);
      if (mediaFormat != null) {
        mVideoEncoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
      }
    } catch (Exception e) {
      // Any failure in create or configure releases the partly set-up codec and leaves
      // mVideoEncoder null, which triggers the fallback search.
      if (mVideoEncoder != null) {
        mVideoEncoder.release();
        mVideoEncoder = null;
      }
      GmeVideoLog.e(TAG, "initVideoEncoder: ", e);
    }

    // The fallback runs only when the default encoder could not be created or configured.
    if (mVideoEncoder == null) {
      for (int i = 0; i < hardwareEncodeNames.size(); i++) {
        try {
          mVideoEncoder = MediaCodec.createByCodecName(hardwareEncodeNames.get(i));
          mediaFormat = getMediaFormat(mVideoEncoder.getCodecInfo(), isCbr);
          if (mediaFormat != null) {
            mVideoEncoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
          }
        } catch (Exception e) {
          if (mVideoEncoder != null) {
            mVideoEncoder.release();
            mVideoEncoder = null;
          }
          GmeVideoLog.e(TAG, "createByCodecName hardwareEncodeNames ", e);
        }

        if (mVideoEncoder != null) {
          break;
        }
      }

      if (mVideoEncoder != null) {
        GmeVideoLog.e(TAG, "initVideoEncoder hardwareEncodeName: %s", mVideoEncoder.getName());
        return 0;
      }

      // try the software encoders
      for (int i = 0; i < softwareEncodeNames.size(); i++) {
        GmeVideoLog.e(TAG, "initVideoEncoder softwareEncodeNames: %s", softwareEncodeNames.get(i));
        try {
          mVideoEncoder = MediaCodec.createByCodecName(softwareEncodeNames.get(i));
          mediaFormat = getMediaFormat(mVideoEncoder.getCodecInfo(), isCbr);
          if (mediaFormat != null) {
            mVideoEncoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
          }
        } catch (Exception e) {
          if (mVideoEncoder != null) {
            mVideoEncoder.release();
            mVideoEncoder = null;
          }
          GmeVideoLog.e(TAG, "createByCodecName softwareEncodeNames ", e);
        }
        if (mVideoEncoder != null) {
          break;
        }
      }
    }

    if (mVideoEncoder != null) {
      GmeVideoLog.d(TAG, "initVideoEncoder name: %s", mVideoEncoder.getName());
      sRecordWidth = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
      sRecordHeight = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
      sVideoBitRate = mediaFormat.getInteger(MediaFormat.KEY_BIT_RATE);
      GmeVideoLog.d(TAG, "initVideoEncoder mediaFormat info: %s", mediaFormat.toString());
      return 0;
    } else {
      GmeVideoLog.e(TAG, "initVideoEncoder error");
      return 7;
    }
  }

  /**
   * Packs 16-bit samples little-endian into len * 2 bytes. put writes all of data, so data.length
   * must not exceed len or a BufferOverflowException is thrown; the callers pass len equal to
   * data.length.
   */
  private byte[] shortToBytes(short[] data, int len) {
    if (data == null) {
      return null;
    }
    byte[] bytes = new byte[len * 2];
    ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(data);
    return bytes;
  }

  /**
   * Keeps the audio track in step with wall-clock time by feeding silence. The expected count is
   * pts * sShortAudioBufferUs; the shortfall is that minus every short fed so far, including the
   * buffer now being counted. For example, pts 1000000 µs expects 96000 shorts; if 40000 were fed,
   * 56000 are missing. That is one 48000-short chunk at +500000 µs, then 8000 shorts at +83333 µs.
   */
  private void calcEmptyData(long pts, long audioShortLen) {
    // should check calc data
    mTotalAudioShortLen += audioShortLen;
    long dataCount = (long) (pts * sShortAudioBufferUs) - mTotalAudioShortLen;

    // Guards the division and modulo below.
    if (mEmptyAudioLen == 0) {
      GmeVideoLog.d(TAG, "calcEmptyData mEmptyAudioLen is 0");
      return;
    }
    // A shortfall of 100 shorts or less (about 1 ms at 0.096 shorts/µs), or an excess, counts as
    // in step; only the time markers move.
    if (dataCount <= 100) {
      // enough data or less data
      mPrePts = pts;
      mPreFeedAudioTime = System.currentTimeMillis();
      return;
    }

    int quotient = (int) (dataCount / mEmptyAudioLen);
    int remainder = (int) (dataCount % mEmptyAudioLen);
    if (remainder != 0) {
      quotient += 1;
    }
    long currentPts = mPrePts;
    // The loop stops early when the muxer is stopped for a rollover or for the end of recording.
    while (quotient > 0 && mIsStartMuxer) {
      // feed empty data
      if (quotient == 1) {
        // The final partial chunk is rounded down to an even number of shorts, so that a stereo
        // chunk does not end mid-frame.
        if (remainder % 2 != 0) {
          remainder -= 1;
        }
        short[] shortData = new short[mEmptyAudioLen];
        currentPts = (long) (currentPts + remainder / sShortAudioBufferUs);
        inputAudioData(shortData, currentPts, remainder);
        mTotalAudioShortLen += remainder;
      } else {
        short[] shortData = new short[mEmptyAudioLen];
        currentPts = (long) (currentPts + mEmptyAudioLen / sShortAudioBufferUs);
        inputAudioData(shortData, currentPts, mEmptyAudioLen);
        mTotalAudioShortLen += mEmptyAudioLen;
      }
      quotient--;
      mPrePts = currentPts;
      mPreFeedAudioTime = System.currentTimeMillis();
    }
    mPrePts = pts;
    mPreFeedAudioTime = System.currentTimeMillis();
  }

  /**
   * Public entry for caller PCM; the pts is wall-clock microseconds since the current file
   * started. It returns 14 when output has not begun, the muxer has not started, audio is
   * disabled, or the encoder is gone. Any silence gap is queued before this buffer so that pts
   * stay increasing.
   */
  public int feedAudioData(short[] audioBuffer, long pts) {
    if (!bOutputEncodeData || !mIsStartMuxer || !checkRecordAudio()) {
      GmeVideoLog.d(TAG, "feedAudioData bOutputEncodeData is false");
      return 14;
    }

    if (mAudioEncoder == null) {
      GmeVideoLog.d(TAG, "feedAudioData mAudioEncoder is null");
      return 14;
    }
    long local = System.currentTimeMillis() * 1000;
    long offsetPts = local - presentationTimeUs;

    synchronized (sPtsLock) {
      calcEmptyData(offsetPts, audioBuffer.length);
    }
    inputAudioData(audioBuffer, offsetPts, 0);

    return 0;
  }

  /**
   * Audio is recorded only when channels, sample rate and sample bits are all nonzero; passing 0
   * for any of them disables the audio track.
   */
  private boolean checkRecordAudio() {
    return sAudioChanel != 0 && sAudioSampleRate != 0 && sAudioSampleBit != 0;
  }

  /**
   * Schedules a check on mHandler every 1500 ms. When no audio has arrived for more than 1500 ms,
   * silence is fed up to the current time, so that a stalled source leaves no gap. The check
   * reschedules itself until sIsRunning is false; modifyMuxerFile and stopStreamRecord remove it
   * through mTask.
   */
  private void checkEmptyAudioBuffer() {
    mTask = new Runnable() {
      @Override
      public void run() {
        if (!sIsRunning) {
          return;
        }
        if ((System.currentTimeMillis() - mPreFeedAudioTime) > 1500) {
          long local = System.currentTimeMillis() * 1000;
          long offsetPts = local - presentationTimeUs;

          synchronized (sPtsLock) {
            calcEmptyData(offsetPts, 0);
          }
        }
        mHandler.postDelayed(this, 1500);
      }
    };
    mHandler.postDelayed(mTask, 1500);
  }

  /**
   * Queues one PCM buffer into the AAC encoder. A shortLen of 0 means the whole array; otherwise
   * shortLen shorts are taken from a mEmptyAudioLen-sized array, so 8000 shorts become 16000
   * bytes. The data is cut to the input buffer's capacity when it is larger.
   */
  public void inputAudioData(short[] data, long pts, int shortLen) {
    if (!sIsRunning || !mIsStartMuxer) {
      return;
    }
    final int inputIndex;
    int mDataSize = shortLen * 2;
    int shortDataLen = mEmptyAudioLen;
    if (shortLen == 0) {
      shortDataLen = data.length;
      mDataSize = data.length * 2;
    }

    try {

      synchronized (sAudioEncoderLock) {
        if (mAudioEncoder == null) {
          GmeVideoLog.e(TAG, "InputAudioData mAudioEncoder == null");
          return;
        }
        // Waits with no timeout for a free input buffer while holding sAudioEncoderLock, so the
        // teardown in startAudioEncode waits until the buffer is obtained.
        inputIndex = mAudioEncoder.dequeueInputBuffer(-1);
        if (inputIndex >= 0) {
          final ByteBuffer byteBuffer = mAudioEncoder.getInputBuffers()[inputIndex];
          byteBuffer.clear();
          byte[] tmpAudioData = shortToBytes(data, shortDataLen);
          if (tmpAudioData.length > byteBuffer.capacity()) {
            GmeVideoLog.e(TAG, "inputAudioData tmpAudioData size: " + tmpAudioData.length
                + "; byteBuffer: " + byteBuffer.capacity());
            mDataSize = byteBuffer.capacity();
          }
          byteBuffer.put(tmpAudioData, 0, mDataSize);
          if (mAudioEncoder != null) {
            mAudioEncoder.queueInputBuffer(inputIndex, 0, mDataSize, pts, 0);
          }
        }
      }
    } catch (Exception e) {
      GmeVideoLog.e(TAG, "inputAudioData  <pts:%d> error e: ", pts, e);

      if (sIsRunning) {
        // Any encoder failure ends the whole recording with error code 7.
        stopStreamRecord(true);
      }
    }
  }

  /**
   * Returns exactly sShortAudioBufferLength shorts (20 ms at the example rate) removed from
   * mAudioQueue under its lock, or null when fewer are queued.
   */
  public short[] getAudioData() {
    synchronized (sAudioQueueLock) {
      GmeVideoLog.d(TAG, "start getAudioData mAudioQueue size: %d", mAudioQueue.size());
      short[] audioData = null;
      if (mAudioQueue.size() == 0 || mAudioQueue.size() < sShortAudioBufferLength) {
        return null;
      }

      audioData = new short[sShortAudioBufferLength];
      int i = 0;
      while (i < sShortAudioBufferLength && !mAudioQueue.isEmpty()) {
        try {
          audioData[i] = mAudioQueue.remove();
          i++;
        } catch (NoSuchElementException e) {
          GmeVideoLog.e(TAG, "getAudioData error e: ", e);
          break;
        }
      }

      return audioData;
    }
  }

  /**
   * Thread wrapper that runs the audio drain loop; a new instance is started for each file
   * segment.
   */
  class AudioEncode extends Thread {

    @Override
    public void run() {
      super.run();
      startAudioEncode();
    }
  }

  /**
   * Thread wrapper for the video drain loop, used only when OpenGL capture is off.
   */
  class VideoEncode extends Thread {

    @Override
    public void run() {
      super.run();
      startVideoEncode();
    }
  }

  /**
   * Drains the audio encoder into the muxer until recording stops, a free-record merge is
   * requested or a file rollover interrupts the thread, then stops and releases the encoder.
   * Ownership passes under sAudioEncoderLock, so inputAudioData sees null and stops queuing.
   */
  public void startAudioEncode() {
    // The array is fetched once, because this encoder instance stays the same for the thread's
    // whole life.
    ByteBuffer[] outBuffers;

    try {
      outBuffers = mAudioEncoder.getOutputBuffers();
      while (sIsRunning && !mStartGenerate && !Thread.currentThread().isInterrupted()) {
        // Spins without sleeping until the video path starts the muxer; writing samples before
        // MediaMuxer start is not allowed.
        if (!mIsStartMuxer) {
          continue;
        }
        // The 2000 µs timeout returns control often enough for the loop condition to see a stop, a
        // merge request or an interrupt.
        int outIndex = mAudioEncoder.dequeueOutputBuffer(aBufferInfo, 2000);

        if (outIndex >= 0) {
          ByteBuffer byteBuffer = outBuffers[outIndex];
          synchronized (sMuxerLock) {
            if (mAudioEncoder != null && mMediaMuxer != null && mIsStartMuxer) {
              // Drops output whose pts does not exceed the previous one, since the muxer needs pts
              // that increase on each track.
              if (mAudioBufferPrePtsUs != 0 && aBufferInfo.presentationTimeUs <= mAudioBufferPrePtsUs) {
                GmeVideoLog.d(TAG, "pts error currentpts: %d, prePts: %d",
                    aBufferInfo.presentationTimeUs, mAudioBufferPrePtsUs);
                mAudioEncoder.releaseOutputBuffer(outIndex, false);
                continue;
              }

              // Codec config output is skipped because mAudioFormat already carries the CSD; only
              // a flags value exactly equal to CODEC_CONFIG matches.
              if (aBufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                mAudioEncoder.releaseOutputBuffer(outIndex, false);
                continue;
              }
              mMediaMuxer.writeSampleData(audioTrackIndex, byteBuffer, aBufferInfo);
              mAudioEncoder.releaseOutputBuffer(outIndex, false);
              mAudioBufferPrePtsUs = aBufferInfo.presentationTimeUs;
            }
          }
        }
      }
    } catch (Exception e) {
      GmeVideoLog
          .e(TAG, "mMediaMuxer.writeSampleData <pts:%d> error %s", mAudioBufferPrePtsUs, e);
    }
    GmeVideoLog.d(TAG, "startAudioEncode end");
    // The reference is nulled under sAudioEncoderLock before stop and release, so inputAudioData
    // cannot queue into a stopped codec.
    MediaCodec codec = null;
    synchronized (sAudioEncoderLock) {
      codec = mAudioEncoder;
      mAudioEncoder = null;
    }
    if (codec != null) {
      try {
        codec.stop();
      } catch (Exception e) {
        GmeVideoLog.e(TAG, "startAudioEncode stop error");
        mAudioEncoder = null;
      } finally {
        codec.release();
      }
    }
  }

  /**
   * Creates and starts an AAC-LC encoder at the configured rate and channel count. The bit rate is
   * set numerically equal to the sample rate, so 48000 Hz gives 48 kbps. Returns false on any
   * exception, leaving recording setup to report the error.
   */
  private boolean initAudioEncoder() {
    boolean isInitSuccess = true;

    try {
      mAudioEncoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
      audioMediaFormat = MediaFormat
          .createAudioFormat("audio/mp4a-latm", sAudioSampleRate, sAudioChanel);
      audioMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, sAudioSampleRate);
      audioMediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
          MediaCodecInfo.CodecProfileLevel.AACObjectLC);
      audioMediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 100000);
      mAudioEncoder.configure(audioMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

      mAudioEncoder.start();
    } catch (Exception e) {
      GmeVideoLog.e(TAG, "initAudioEncoder error", e);
      isInitSuccess = false;
    }

    return isInitSuccess;
  }

  /**
   * Drain loop for direct surface input. The first non-empty output builds the track format
   * through MediaUtil.createVideoCSD, adds the video track, starts the muxer and sets
   * mIsStartMuxer, which lets audio writes begin; that buffer is not written as a sample. Later
   * non-config buffers are written with wall-clock pts. The loop exits on end of stream or when
   * sIsRunning clears, then the encoder is stopped and released.
   */
  public void startVideoEncode() {
    GmeVideoLog.d(TAG, "startVideoEncode");
    while (sIsRunning && mVideoEncoder != null) {
      try {
        int index = mVideoEncoder.dequeueOutputBuffer(mEncodeBuf, 10000L);
        if (index >= 0) {
          ByteBuffer buffer = mVideoEncoder.getOutputBuffer(index);
          if (buffer == null) {
            GmeVideoLog.e(TAG, "encode error, getOutputBuffer is null");
            onComplete(7,
                "encode error, getOutputBuffer is null", sRecordFilePath);
            return;
          }

          if (mEncodeBuf.size > 0) {
            if (mVideoMuxerIndex == -1) {
              // create MediaFormat
              mVideoFormat = MediaUtil
                  .createVideoCSD(MediaFormat.MIMETYPE_VIDEO_AVC,
                      new GmeVideoSize(sRecordWidth, sRecordHeight), mEncodeBuf, buffer);
              synchronized (sMuxerLock) {
                // mMediaMuxer is initialized
                mVideoMuxerIndex = mMediaMuxer.addTrack(mVideoFormat);
                mMediaMuxer.start();
                mIsStartMuxer = true;
              }
            } else if ((mEncodeBuf.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
              // The rollover happens only on a buffer whose flags equal KEY_FRAME exactly, so that
              // each new file starts with a sync frame. It fires when five times sDurationMs has
              // elapsed (elapsed µs against ms * 1000 * 5), or when a merge has been requested.
              if (sFreeStreamRecord && ((System.currentTimeMillis() * 1000 - presentationTimeUs >= sDurationMs * 1000
                  * FREERECORD_DURATION_MULTIPLE && mEncodeBuf.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME)
                  || (mStartGenerate
                  && mEncodeBuf.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME))) {
                modifyMuxerFile();
              }
              // Computed after any rollover, so the pts is relative to the new file's start time.
              long offsetPts = System.currentTimeMillis() * 1000 - presentationTimeUs;
              mEncodeBuf.presentationTimeUs = offsetPts;

              synchronized (sMuxerLock) {
                // write encoded data to muxer
                if (mMediaMuxer != null) {
                  mMediaMuxer.writeSampleData(mVideoMuxerIndex, buffer, mEncodeBuf);
                }
              }
            }
          }

          mVideoEncoder.releaseOutputBuffer(index, false);
        }

        // Check for end of stream
        final boolean isEosFrame = (mEncodeBuf.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;

        if (isEosFrame) {
          GmeVideoLog.e(TAG, "outputDone");
          break;
        }

      } catch (Exception e) {
        GmeVideoLog.e(TAG, "startVideoEncode encode error: " + e);
      }
    }

    // Stop, release and null out encoder
    GmeVideoLog.d(TAG, "startVideoEncode end");
    if (mVideoEncoder != null) {
      try {
        mVideoEncoder.stop();
        mVideoEncoder.release();
        mVideoEncoder = null;
      } catch (Exception e) {
        GmeVideoLog.e(TAG, "startVideoEncode stop error e: " + e);
      }
    }
  }

  /**
   * Same drain logic as startVideoEncode, but it handles at most one output buffer per call;
   * EGLRender calls it once per rendered frame through its callback. It returns at once when the
   * encoder is gone or recording has stopped.
   */
  public void enableOpenglVideoEncode() {
    if (mVideoEncoder == null || !sIsRunning) {
      GmeVideoLog.d(TAG, "enableOpenglVideoEncode mVideoEncoder is null");
      return;
    }

    try {
      int index = mVideoEncoder.dequeueOutputBuffer(mEncodeBuf, 10000L);
      if (index >= 0) {
        ByteBuffer buffer = mVideoEncoder.getOutputBuffer(index);
        if (buffer == null) {
          GmeVideoLog.e(TAG, "encode error, getOutputBuffer is null");
          onComplete(7,
              "encode error, getOutputBuffer is null", sRecordFilePath);
          return;
        }

        if (mEncodeBuf.size > 0) {
          if (mVideoMuxerIndex == -1) {
            // create MediaFormat
            mVideoFormat = MediaUtil
                .createVideoCSD(MediaFormat.MIMETYPE_VIDEO_AVC,
                    new GmeVideoSize(sRecordWidth, sRecordHeight), mEncodeBuf, buffer);
            synchronized (sMuxerLock) {
              // mMediaMuxer is initialized
              mVideoMuxerIndex = mMediaMuxer.addTrack(mVideoFormat);
              mMediaMuxer.start();
              mIsStartMuxer = true;
            }
          } else if ((mEncodeBuf.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {

            if (sFreeStreamRecord && ((System.currentTimeMillis() * 1000
                - presentationTimeUs >= sDurationMs * 1000
                * FREERECORD_DURATION_MULTIPLE && mEncodeBuf.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME)
                || (mStartGenerate && mEncodeBuf.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME))) {
              modifyMuxerFile();
            }
            long offsetPts = System.currentTimeMillis() * 1000 - presentationTimeUs;
            mEncodeBuf.presentationTimeUs = offsetPts;

            synchronized (sMuxerLock) {
              // write encoded data to muxer
              if (mMediaMuxer != null) {
                mMediaMuxer.writeSampleData(mVideoMuxerIndex, buffer, mEncodeBuf);
              }
            }
          }
        }

        // After a stop, stopStreamRecord stops and releases the encoder in OpenGL mode, so the
        // buffer is released only while recording still runs.
        if (sIsRunning) {
          mVideoEncoder.releaseOutputBuffer(index, false);
        }
      }
    } catch (Exception e) {
      GmeVideoLog.e(TAG, "enableOpenglVideoEncode encode error: " + e);
    }
  }

  /**
   * Closes the current free-record segment and opens a new file. When audio is recorded, the audio
   * encoder and its thread are restarted: the old thread is interrupted, so startAudioEncode exits
   * and releases the encoder, before the muxer lock is taken. The lock is then held throughout, so
   * no sample reaches the old or new muxer mid-swap.
   */
  private void modifyMuxerFile() {
    GmeVideoLog.d(TAG, "modifyMuxerFile start");
    try {
      // The silence timer is removed so that no filler is fed while the audio encoder and muxer
      // are replaced; it is scheduled again below.
      if (mTask != null) {
        mHandler.removeCallbacks(mTask);
        mTask = null;
      }
      if (mAudioEncodeThread != null) {
        mAudioEncodeThread.interrupt();
        // Interrupting ends the old audio thread's loop, and it then releases its encoder; the
        // join waits at most 100 ms.
        mAudioEncodeThread.join(100);
        mAudioEncodeThread = null;
      }
      synchronized (sMuxerLock) {
        mIsStartMuxer = false;

        if (mMediaMuxer != null) {
          mMediaMuxer.stop();
          mMediaMuxer.release();
          mMediaMuxer = null;
        }
        // The closed segment's duration in ms is the elapsed time minus 1000; for example, 600500
        // ms elapsed is recorded as 599500.
        pushFreeRecordFie(sRecordFilePath,
            (System.currentTimeMillis() * 1000 - presentationTimeUs) / 1000
                - 1000);

        // The flag is cleared before the merge starts so that the next key frame does not trigger
        // it again; the segment just closed is already queued and is included.
        if (mStartGenerate) {
          mStartGenerate = false;
          startGenerateFreeRecord();
        }
        // A fresh audio encoder and thread are needed because the old thread released its encoder
        // on exit.
        if (checkRecordAudio()) {
          initAudioEncoder();

          mAudioEncodeThread = new AudioEncode();
          mAudioEncodeThread.start();

          if (mTask == null) {
            checkEmptyAudioBuffer();
          }
          // The output format is read before any output exists and may lack csd-0, so the AAC
          // profile and CSD are filled in for the muxer track.
          mAudioFormat = mAudioEncoder.getOutputFormat();
          if (!mAudioFormat.containsKey("csd-0")) {
            if (!mAudioFormat.containsKey(MediaFormat.KEY_AAC_PROFILE)) {
              mAudioFormat
                  .setInteger(MediaFormat.KEY_AAC_PROFILE,
                      MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            }
            MediaUtil.fixAudioCSD(mAudioFormat);
          }
        }

        String filename =
            "free_record_" + System.currentTimeMillis() + ".mp4";
        sRecordFilePath = sFreeRecordFolder + "/" + filename;
        // The new file gets its tracks from the saved formats: audio first when enabled, then the
        // reused video format.
        mMediaMuxer = new GmeVideoMuxer(sRecordFilePath);
        presentationTimeUs = System.currentTimeMillis() * 1000;

        if (checkRecordAudio()) {
          GmeVideoLog.d(TAG, "audioFormat %s: ", mAudioFormat);
          audioTrackIndex = mMediaMuxer.addTrack(mAudioFormat);
        }
        mVideoMuxerIndex = mMediaMuxer.addTrack(mVideoFormat);
        // Per-file audio pts state is reset so that the duplicate-pts filter and the silence
        // filler start over in the new file.
        mAudioBufferPrePtsUs = 0;
        presentationTimeUs = System.currentTimeMillis() * 1000;
        mPreFeedAudioTime = System.currentTimeMillis();
        mPreFeedAudioTime = System.currentTimeMillis();
        mPrePts = 0;
        mMediaMuxer.start();
        mIsStartMuxer = true;
      }
    } catch (Exception e) {
      // Any failure during the swap ends recording with error code 7.
      mMediaMuxer = null;
      GmeVideoLog.e(TAG, "stopMuxter error", e);
      stopStreamRecord(true);
    }
    GmeVideoLog.d(TAG, "modifyMuxerFile end: %s", sRecordFilePath);
  }

  /**
   * Stops RECORD mode: it stops the recorder, the virtual display and the projection. It returns
   * false when not running; otherwise it reports result 0 to the listener and clears it.
   */
  public boolean stopRecord() {
    if (!sIsRunning) {
      return false;
    }
    sIsRunning = false;
    try {
      mMediaRecorder.stop();
      mMediaRecorder.reset();
      mVirtualDisplay.release();
      mMediaProjection.stop();
      mMediaRecorder = null;
    } catch (Exception e) {
      e.printStackTrace();
      mMediaRecorder.release();
      mMediaRecorder = null;
    }
    mMediaProjection = null;
    onComplete(0, null, sRecordFilePath);
    sListener = null;
    return true;
  }

  /**
   * Releases the projection and the MediaRecorder and clears sIsRunning; used by start failures.
   * Encoders, threads and the muxer are left as they are.
   */
  public void clearRecordElement() {
    try {
      GmeVideoLog.d(TAG, "clearRecordElement start");
      if (mMediaProjection != null) {
        mMediaProjection.stop();
        mMediaProjection = null;
      }

      if (mMediaRecorder != null) {
        mMediaRecorder.reset();
        mMediaRecorder.release();
        mMediaRecorder = null;
      }

      sIsRunning = false;
      GmeVideoLog.d(TAG, "clearRecordElement end");
    } catch (Exception e) {
      GmeVideoLog.e(TAG, "clearRecordElement got error %s", e.getMessage());
    }
  }

  /**
   * Enters the foreground first, registers this instance with ScreenRecorder, and builds the
   * projection from the "resultCode" and "data" extras. It then starts the mode chosen by
   * "recordType". START_NOT_STICKY keeps the system from restarting the service after it is
   * killed.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    GmeVideoLog.d(TAG, "onStartCommand in");

    createNotificationChannel();

    ScreenRecorder.setScreenRecordService(this);

    Intent resultIntent = intent.getParcelableExtra("data");
    int resultCode = intent.getIntExtra("resultCode", 0);

    // get MediaProjectionManager
    MediaProjectionManager projectionManager =
        (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
    if (projectionManager != null) {
      // get MediaProjection
      mMediaProjection = projectionManager.getMediaProjection(resultCode, resultIntent);
      // Android 14 refuses a virtual display of a projection that has no callback registered
      if (mMediaProjection != null) {
        mMediaProjection.registerCallback(new MediaProjection.Callback() {}, mHandler);
      }
      // start recording
      int recordType = intent.getIntExtra("recordType", 0);
      if (recordType == RECORD) {
        startRecordInternal();
      } else {
        startStreamRecordInternal();
      }

    } else {
      GmeVideoLog.e(TAG, "get projectionManager error!");
    }

    return START_NOT_STICKY;
  }

  /**
   * Puts the service in the foreground with notification id 110. From Android O on, that needs a
   * channel, created here with low importance.
   */
  private void createNotificationChannel() {
    Notification.Builder builder = new Notification.Builder(this.getApplicationContext());
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      String channelId = "notification_id";
      String channelName = "notification_name";
      builder.setChannelId(channelId);
      NotificationManager notificationManager = (NotificationManager) getSystemService(
          NOTIFICATION_SERVICE);
      NotificationChannel channel = new NotificationChannel(channelId, channelName,
          NotificationManager.IMPORTANCE_LOW);
      notificationManager.createNotificationChannel(channel);
    }
    Notification notification = builder.build();
    this.startForeground(110, notification);
  }

  /**
   * RECORD mode: microphone audio and surface video are encoded by MediaRecorder into an MPEG-4
   * file at sRecordFilePath. The setter order follows MediaRecorder's rules: sources before output
   * format, format before encoders and size, and prepare before getSurface. The prepared
   * recorder's surface then feeds an auto-mirroring virtual display.
   */
  private void startRecordInternal() {
    if (mMediaProjection == null) {
      onComplete(7,
          "MediaProjection is null, maybe have no screen record permission", sRecordFilePath);
      return;
    }
    if (mMediaRecorder == null) {
      mMediaRecorder = new MediaRecorder();
    }
    // Setting the microphone source throws when audio capture is not permitted; this is reported
    // as error 7 before any other setup.
    try {
      mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
    } catch (Exception e) {
      GmeVideoLog
          .e(TAG, "enable audio capture failed! please request permission [android.RECORD_AUDIO]");
      onComplete(7,
          "enable audio capture failed! please request permission [android.RECORD_AUDIO]",
          sRecordFilePath);
      return;
    }

    try {
      mMediaRecorder.setAudioChannels(sAudioChanel);
      mMediaRecorder.setAudioSamplingRate(sAudioSampleRate);
      mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
      mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
      mMediaRecorder.setOutputFile(sRecordFilePath);
      mMediaRecorder.setVideoSize(sRecordWidth, sRecordHeight);
      mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
      mMediaRecorder.setVideoEncodingBitRate(sVideoBitRate);
      mMediaRecorder.setVideoFrameRate(sVideoFrameRate);
      mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);

      mMediaRecorder.prepare();
    } catch (Exception e) {
      clearRecordElement();
      GmeVideoLog.e(TAG, e.getMessage());
      onComplete(7, e.getMessage(), sRecordFilePath);
      return;
    }

    // Uses sRecordWidth and sRecordHeight as given; only stream mode rounds them to even values.
    mVirtualDisplay = mMediaProjection
        .createVirtualDisplay("MainScreen", sRecordWidth, sRecordHeight, sScreenDpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
            mMediaRecorder.getSurface(), null, null /* Callbacks */);

    mMediaRecorder.start();
    sIsRunning = true;
    if (sListener != null) {
      sListener.onStart();
    }

  }

  /**
   * Stream mode setup. It creates the muxer, then the audio encoder, its thread and the silence
   * timer, adding the audio track before any video. It then configures the video encoder, first
   * with CBR and then without. After 200 ms on mHandler it starts the encoder, creates the virtual
   * display and begins output. Failures before the delay are reported as 7.
   */
  private void startStreamRecordInternal() {
    GmeVideoLog.d(TAG, "startStreamRecordInternal");
    if (mMediaProjection == null) {
      onComplete(7,
          "MediaProjection is null, maybe have no screen record permission", sRecordFilePath);
      return;
    }

    try {
      // Odd dimensions are rounded down to even values, for example 1081 to 1080, since H.264
      // encoders commonly require even frame sizes.
      if ((sRecordWidth & 1) == 1) {
        sRecordWidth -= 1;
      }
      if ((sRecordHeight & 1) == 1) {
        sRecordHeight -= 1;
      }
      sIsRunning = true;

      mAudioBufferPrePtsUs = 0;
      mMediaMuxer = new GmeVideoMuxer(sRecordFilePath);

      if (checkRecordAudio()) {
        if (!initAudioEncoder()) {
          GmeVideoLog.e(TAG, "initAudioEncoder fail");
          clearRecordElement();
          onComplete(7, "initAudioEncoder fail",
              sRecordFilePath);
          return;
        }

        mAudioEncodeThread = new AudioEncode();
        mAudioEncodeThread.start();

        checkEmptyAudioBuffer();
        mAudioFormat = mAudioEncoder.getOutputFormat();
        if (!mAudioFormat.containsKey("csd-0")) {
          if (!mAudioFormat.containsKey(MediaFormat.KEY_AAC_PROFILE)) {
            mAudioFormat
                .setInteger(MediaFormat.KEY_AAC_PROFILE,
                    MediaCodecInfo.CodecProfileLevel.AACObjectLC);
          }
          MediaUtil.fixAudioCSD(mAudioFormat);
        }
        GmeVideoLog.d(TAG, "audioFormat %s: ", mAudioFormat);
        audioTrackIndex = mMediaMuxer.addTrack(mAudioFormat);
      }

      int ret = initVideoEncoder(true);
      if (ret != 0) {
        // try again
        ret = initVideoEncoder(false);
      }
      if (ret != 0) {
        clearRecordElement();
        onComplete(7, "config encode error", sRecordFilePath);
        return;
      }

      // start the encoder and create the virtual display after a 200ms delay
      mHandler.postDelayed(() -> {
        try {
          // The input surface must be created after configure and before start, as MediaCodec
          // requires for surface input.
          Surface mediaEncoderSurface = mVideoEncoder.createInputSurface();
          if (sEnableOpengl) {
            mEglRender = new EGLRender(sRecordWidth, sRecordHeight, sVideoFrameRate);
            // mEglRender was just constructed and is non-null, so isInit is the result of
            // initOpengl; on failure capture falls back to the encoder surface directly.
            boolean isInit = mEglRender != null ? mEglRender.initOpengl(mediaEncoderSurface) : true;
            if (isInit && mEglRender != null) {
              mEglRender.setCallBack(new EGLRender.onFrameCallBack() {
                @Override
                public void onUpdate() {
                  enableOpenglVideoEncode();
                }
              });
            } else {
              GmeVideoLog.e(TAG, "new EGLRender error, set sEnableOpengl is false");
              sEnableOpengl = false;
            }
          }

          mVideoEncoder.start();
          if (mMediaProjection == null) {
            onComplete(7, "mVirtualDisplay null",
                sRecordFilePath);
            return;
          }

          // With OpenGL, the display renders into EGLRender's surface, which draws into the
          // encoder surface; otherwise the display renders straight into the encoder.
          if (sEnableOpengl) {
            mVirtualDisplay = mMediaProjection
                .createVirtualDisplay("MainScreen", sRecordWidth, sRecordHeight, sScreenDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                    mEglRender.getDecodeSurface(), null, null /*Callbacks*/);
          } else {
            mVirtualDisplay = mMediaProjection
                .createVirtualDisplay("MainScreen", sRecordWidth, sRecordHeight, sScreenDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                    mediaEncoderSurface, null, null /*Callbacks*/);
          }
          // The file's start clock is set only after the display exists, so the first pts are
          // close to zero.
          presentationTimeUs = System.currentTimeMillis() * 1000;
          mPreFeedAudioTime = System.currentTimeMillis();
          mPrePts = 0;
          bOutputEncodeData = true;

          // In OpenGL mode no drain thread runs; enableOpenglVideoEncode drains once per rendered
          // frame instead.
          if (!sEnableOpengl) {
            GmeVideoLog.d(TAG, "yxh sEnableOpengl false createVirtualDisplay");
            mVideoEncodeThread = new VideoEncode();
            mVideoEncodeThread.start();
          }

          if (mEglRender != null) {
            mEglRender.startRender();
          }
        } catch (Exception e) {
          GmeVideoLog.e(TAG, "createVirtualDisplay error, e: " + e);
          clearRecordElement();
          onComplete(7, e.getMessage(), sRecordFilePath);
          return;
        }
        if (sListener != null) {
          sListener.onStart();
        }
      }, 200);

    } catch (Exception e) {
      clearRecordElement();
      GmeVideoLog.e(TAG, e.getMessage());
      onComplete(7, e.getMessage(), sRecordFilePath);
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * Ends stream recording in order. Clearing sIsRunning makes every loop exit; the display and
   * projection are released so no new frames arrive; the renderer and timer are stopped; the drain
   * threads are joined for at most 500 ms and 100 ms. The muxer is stopped last under its lock.
   * Returns false when not running, so repeated error paths report only once; the result is 7 on
   * error or on a failed step.
   */
  public boolean stopStreamRecord(boolean isError) {
    if (!sIsRunning) {
      return false;
    }
    GmeVideoLog.d(TAG, "stopStreamRecord: %s", isError);
    sIsRunning = false;
    bOutputEncodeData = false;
    int resultCode = isError ? 7 : 0;
    try {

      if (mVirtualDisplay != null) {
        mVirtualDisplay.release();
        mVirtualDisplay = null;
      }

      if (mMediaProjection != null) {
        mMediaProjection.stop();
        mMediaProjection = null;
      }

      if (mEglRender != null) {
        mEglRender.stopRender();
        mEglRender = null;
      }

      if (mTask != null) {
        mHandler.removeCallbacks(mTask);
        mTask = null;
      }

      // In non-OpenGL mode the video thread stops and releases its own encoder; in OpenGL mode
      // that is done below.
      if (!sEnableOpengl) {
        if (mVideoEncodeThread != null) {
          mVideoEncodeThread.join(500);
          mVideoEncodeThread = null;
        }
      }

      if (mAudioEncodeThread != null) {
        mAudioEncodeThread.join(100);
        mAudioEncodeThread = null;
      }

    } catch (InterruptedException e) {
      GmeVideoLog.e(TAG, "stopStreamRecord error", e);
      resultCode = 7;
    }

    if (sEnableOpengl) {
      if (mVideoEncoder != null) {
        try {
          mVideoEncoder.stop();
          mVideoEncoder.release();
          mVideoEncoder = null;
        } catch (Exception e) {
          GmeVideoLog.e(TAG, "startVideoEncode stop error e: " + e);
        }
      }
    }

    try {
      synchronized (sMuxerLock) {
        // Trying to stop mp4 Muxter
        if (mMediaMuxer != null) {
          mIsStartMuxer = false;

          mMediaMuxer.stop();
          mMediaMuxer.release();
          mMediaMuxer = null;
        }
      }
    } catch (Exception e) {
      mMediaMuxer = null;
      resultCode = 7;
      GmeVideoLog.e(TAG, "stopStreamRecord error", e);
    }

    if (sFreeStreamRecord) {
      // The last segment is queued and then every queued segment file is deleted, and free-record
      // mode is switched off for the next session.
      pushFreeRecordFie(sRecordFilePath,
          ((System.currentTimeMillis() * 1000 - presentationTimeUs) / 1000));
      cleanFreeRecordFile();
      sFreeStreamRecord = false;
    }

    onComplete(resultCode, null, sRecordFilePath);
    // reset encode flags
    sEnableOpengl = false;
    mAudioBufferPrePtsUs = 0;

    return true;
  }

  /**
   * Delivers the result on the main thread: directly when already on it, otherwise posted to
   * mHandler. When recording is no longer running, the listener is cleared after delivery, so
   * later calls find it null and only log.
   */
  private void onComplete(final int state, final String errmsg, final String recordFilePath) {
    GmeVideoLog.d(TAG, "ScreenRecordService onComplete: %d", state);
    if (Looper.myLooper() == Looper.getMainLooper()) {
      if (sListener != null) {
        GmeVideoLog.d(TAG, "ScreenRecordService onComplete direct send");
        sListener.onComplete(state, errmsg, recordFilePath);
      } else {
        GmeVideoLog.e(TAG, "ScreenRecordService onComplete but mListener is null");
      }
      if (!sIsRunning) {
        sListener = null;
      }
    } else {
      mHandler.post(() -> {
        if (sListener != null) {
          GmeVideoLog.d(TAG, "ScreenRecordService onComplete by handler");
          sListener.onComplete(state, errmsg, recordFilePath);
        } else {
          GmeVideoLog.e(TAG, "ScreenRecordService onComplete but mListener is null");
        }
        if (!sIsRunning) {
          sListener = null;
        }
      });
    }
  }

  /*
   * Check if {@code codecInfo} is software-only. Below Android Q this is guessed from the codec name.
   */
  private boolean isSoftwareOnly(MediaCodecInfo codecInfo) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      GmeVideoLog.d(TAG, "isSoftwareOnly");
      return codecInfo.isSoftwareOnly();
    }
    String name = codecInfo.getName();
    if (TextUtils.isEmpty(name)) {
      GmeVideoLog.e(TAG, "isSoftwareOnly name is empty");
      return true;
    }
    // The Google and Android software codec name prefixes are treated as software.
    if (name.contains("OMX.google.") || name.contains("c2.android.")) {
      return true;
    }
    // Only names with a vendor OMX. or c2. prefix count as hardware; any other name counts as
    // software.
    return !(name.contains("OMX.") || name.contains("c2."));
  }

  /**
   * Only records the request: the merge starts in modifyMuxerFile at the next video key frame,
   * after the current segment is closed. Returns 8 while a merge is running, otherwise 0. The
   * callback is later called on the main thread.
   */
  public int generateFreeRecord(String outPath,
      IGmeVideoScreenRecordControl.FreeRecordCallBack callback) {
    if (mIsMosaicing) {
      GmeVideoLog.e(TAG, "generateFreeRecord mIsMosaicing is true");
      return 8;
    }
    mStartGenerate = true;
    mFreeRecordOutPath = outPath;
    mFreeRecordCallback = callback;
    return 0;
  }

  /**
   * Builds JSON shaped as {"outPath", "videoInfoConfig": [{"filePath", "durationMs", "index"}]}
   * from the queued segments, oldest first with 1-based indexes. It hands that JSON, sDurationMs
   * and the output path to the native merge. The native completion is reposted to mHandler, so
   * mIsMosaicing and the callback change on the main thread.
   */
  private void startGenerateFreeRecord() {
    try {
      mIsMosaicing = true;
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("outPath", mFreeRecordOutPath);

      JSONArray jsonArray = new JSONArray();
      JSONObject object = null;
      int index = 0;
      for (FreeRecordInfo item : mFreeRecordFileQueue) {
        object = new JSONObject();
        object.put("filePath", item.filePath);
        // The stored ms value is divided by 1000 with integer division, so 599500 becomes 599.
        object.put("durationMs", item.durationMs / 1000);
        object.put("index", ++index);
        jsonArray.put(object);
        GmeVideoLog.d(TAG, "generateFreeRecord " + item.filePath);
      }
      jsonObject.put("videoInfoConfig", jsonArray);
      GmeVideoLog.d(TAG, "generateFreeRecord json: " + jsonObject.toString());
      mRecordjni.setMosaicPathJni(jsonObject.toString(), (int) sDurationMs, mFreeRecordOutPath);
      mRecordjni.startMosaicVideoJni((code, errmsg, recordFilePath) -> {
        mHandler.post(() -> {
          mIsMosaicing = false;
          if (mFreeRecordCallback != null) {
            GmeVideoLog.d(TAG, "ScreenRecordService onComplete by handler");
            mFreeRecordCallback.onComplete(code, errmsg, recordFilePath);
          } else {
            GmeVideoLog.e(TAG, "ScreenRecordService onComplete but mListener is null");
          }
        });
      });
    } catch (Exception e) {
      GmeVideoLog.e(TAG, "generateFreeRecord error: " + e);
    }
  }

  /**
   * Queues a closed segment and deletes older segments that are not needed to cover sDurationMs.
   * With the default duration, a segment closed by the timed rollover is at least five times
   * sDurationMs, so it takes the first branch and replaces the whole queue. Shorter segments come
   * from merge requests and from stop.
   */
  private void pushFreeRecordFie(String filePath, long duartion) {
    FreeRecordInfo info = new FreeRecordInfo();
    info.durationMs = duartion;
    info.filePath = filePath;
    GmeVideoLog.d(TAG, "pushFreeRecordFie filepath: " + info.filePath + "duration: " + info.durationMs);
    FreeRecordInfo item = null;
    try {
      if (duartion >= sDurationMs) {
        while (!mFreeRecordFileQueue.isEmpty()) {
          item = mFreeRecordFileQueue.poll();
          deleteRecordFile(item.filePath);
        }
        mFreeRecordFileQueue.add(info);
      } else {
        // duration must be more than specify time when generate free freerecord
        if (mFreeRecordFileQueue.size() <= 1) {
          mFreeRecordFileQueue.add(info);
        } else {
          // delete invalid info
          Stack<FreeRecordInfo> tmpQueue = new Stack<>();
          tmpQueue.addAll(mFreeRecordFileQueue);

          mFreeRecordFileQueue.clear();

          Stack<FreeRecordInfo> tmpPopQueue = new Stack<>();
          boolean isEnoughData = false;

          while (!tmpQueue.empty()) {
            item = tmpQueue.pop();
            duartion += item.durationMs;
            if (!isEnoughData && duartion >= sDurationMs) {
              // first find enough data item
              tmpPopQueue.push(item);
              isEnoughData = true;
            } else {
              if (!isEnoughData) {
                tmpPopQueue.push(item);
              } else {
                if (duartion >= sDurationMs) {
                  // current pop item must be enough data
                  // this item is invalid
                  deleteRecordFile(item.filePath);
                } else {
                  tmpPopQueue.push(item);
                }
              }
            }
          }

          // Popping the second stack restores oldest-first order before the new segment is
          // appended.
          while (!tmpPopQueue.isEmpty()) {
            item = tmpPopQueue.pop();
            mFreeRecordFileQueue.add(item);
          }
          mFreeRecordFileQueue.add(info);
        }
      }
    } catch (Exception e) {
      GmeVideoLog.e(TAG, "pushFreeRecordFie error: " + e);
    }
    GmeVideoLog.d(TAG, "pushFreeRecordFie size: " + mFreeRecordFileQueue.size());
  }

  /**
   * An empty path is ignored; only an existing regular file is deleted, and exceptions are only
   * logged.
   */
  private void deleteRecordFile(String filePath) {
    if (TextUtils.isEmpty(filePath)) {
      GmeVideoLog.e(TAG, "deleteFile filepath is empty ");
      return;
    }
    try {
      File f = new File(filePath);
      if (f.isFile() && f.exists()) {
        f.delete();
      }
    } catch (Exception e) {
      GmeVideoLog.e(TAG, "deleteFile %s, error: %s", filePath, e.toString());
    }
  }

  /**
   * Empties the segment queue, deleting each segment file.
   */
  private void cleanFreeRecordFile() {
    FreeRecordInfo item = null;
    while (!mFreeRecordFileQueue.isEmpty()) {
      item = mFreeRecordFileQueue.poll();
      deleteRecordFile(item.filePath);
    }
  }

  /**
   * One closed free-record segment: its file path and its duration in ms as computed when it was
   * closed.
   */
  public static class FreeRecordInfo {

    public String filePath;
    public long durationMs;
  }
}

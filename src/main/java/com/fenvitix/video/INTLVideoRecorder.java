/*
 * Records the screen together with audio pulled from native code into mp4 files, and cuts
 * highlight clips out of a recording through the video SDK's edit control. initialize must run
 * first: it takes the SDK singletons, registers the record and edit callbacks, opens a native
 * handle and starts a thread that keeps feeding PCM frames to the recorder. startRecord and
 * stopRecord drive a recording whose progress arrives asynchronously in
 * GmeVideoScreenRecordCallback, which clears the waiting flag, switches the native plug-in and
 * posts events to native code. generateVideoForMoment trims the latest moment recording by a JSON
 * timeline, and GmeVideoEditCallback then moves the output, deletes the source and saves metadata.
 * mFilePath, the recording flags and mVideoTitle are shared by these paths.
 */
package com.fenvitix.video;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.lorriria.video.sdk.GmeVideoGeneratorParam;
import com.lorriria.video.sdk.GmeVideoInfo;
import com.lorriria.video.sdk.IGmeVideoEditControl;
import com.lorriria.video.sdk.IGmeVideoEditControlGenerateCallback;
import com.lorriria.video.sdk.IGmeVideoSDK;
import com.lorriria.video.sdk.IGmeVideoScreenRecordControl;
import com.lorriria.video.sdk.IGmeVideoScreenRecordControlCallback;
import com.fenvitix.video.model.INTLVideoGenerationCompleteMessage;
import com.fenvitix.video.model.INTLVideoGenerationProgressMessage;
import com.fenvitix.video.model.INTLVideoMomentRecordCompleteMessage;
import com.fenvitix.video.model.INTLVideoRecordCompleteMessage;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class INTLVideoRecorder {
    private static final String TAG = "INTLVideoMomentRecord";
    /**
     * Capacity in bytes of the direct buffer handed to getPCMData, so one read holds at most 2048
     * 16-bit samples.
     */
    private static final int MAX_PCM_FRAME_LENGTH = 4096;

    private INTLVideoFileStorage mFileStorage;
    private Activity mActivity;

    /**
     * Audio format fields copied into the SDK AudioConfig by startRecord right after the native
     * getAudioConfig call.
     */
    public int mSampleRate;
    public int mChannels;
    public int mBitPerSample;
    public short mSamplesPerFrame;

    /**
     * mIsRecording is set by a successful startStreamRecord and cleared by stopRecord or
     * onComplete; mIsWaitingRecordCallback stays set until onStart or onComplete and makes
     * stopRecord refuse.
     */
    public boolean mIsRecording = false;
    public boolean mIsWaitingRecordCallback = false;

    // Whether the current recording is a normal recording (otherwise a moment recording)
    public boolean isUseNormalRecord = false;

    private IGmeVideoScreenRecordControl.VideoConfig videoConfig = null;
    private IGmeVideoScreenRecordControl.AudioConfig audioConfig = null;

    private IGmeVideoScreenRecordControl mScreenRecordControl = null;
    private IGmeVideoEditControl mEditControl = null;
    private IGmeVideoSDK mIGmeVideoSDK = null;

    //The path to a video just recorded
    private String mFilePath = null;

    //The path to the source video of a moment just generated (original one)
    private String mMomentSourceFilePath = null;

    /**
     * Static, so the field holds the thread started by the latest initialize call.
     */
    private static Thread mThread = null;

    /**
     * 0 selects 3 Mbps in startRecord; any other value selects 2 Mbps.
     */
    public int videoQuality = 1;

    //PCMDataThread
    private long mJniHandler = -1;
    private ByteBuffer mPcmByteBuffer;
    private short mPcmBuffer[] = null;

    /**
     * Passed to enableOpengl at the start of each recording.
     */
    public boolean enableUnityMultithreadRender = true;

    /**
     * Title from the moment JSON, consumed and reset to null by the next saveVideoInfo.
     */
    private String mVideoTitle;

    /**
     * Always returns 0; the SDK and native handle set up here are used by every other method.
     */
    public int initialize(Activity activity, INTLVideoFileStorage fileStorage) {
        mActivity = activity;
        mFileStorage = fileStorage;

        mIGmeVideoSDK = IGmeVideoSDK.getInstance();
        mIGmeVideoSDK.setLogLevel(IGmeVideoSDK.LogLevel.NONE, IGmeVideoSDK.LogLevel.DEBUG);
        mIGmeVideoSDK.setContext(mActivity.getBaseContext());

        mScreenRecordControl = mIGmeVideoSDK.getScreenRecordControlInstance();
        mScreenRecordControl.setScreenRecordCallBack(new GmeVideoScreenRecordCallback());
        mEditControl = mIGmeVideoSDK.getEditControlInstance();
        mEditControl.setEditControlGenerateCallback(new GmeVideoEditCallback());
        Log.d(TAG, "INTLVideoAudioStream inited");

        // Placeholder array; the PCM thread replaces it as soon as a read returns a different
        // sample count.
        mPcmBuffer = new short[20];
        mJniHandler = init();
        // One 4096-byte buffer is reused for every native read, so it must not be shared with
        // another reader.
        mPcmByteBuffer = ByteBuffer.allocateDirect(MAX_PCM_FRAME_LENGTH);

        mThread = new PCMDataThread();
        mThread.start();

        return 0;
    }

    private void setAudioConfig(int channels, int sampleRate, int bitPerSample) {
        Log.d(TAG, "setAudioConfig  channels " + channels + " sampleRate = " + sampleRate + " bitPerSample = " + bitPerSample);
        mChannels = channels;
        mSampleRate = sampleRate;
        mBitPerSample = bitPerSample;
    }

    private void setSamplesPerFrame(short samplesPerFrame) {
        Log.d(TAG, "samplesPerFrame = " + samplesPerFrame);
        mSamplesPerFrame = samplesPerFrame;
    }

    /**
     * Each frame is submitted with timestamp 0; a nonzero SDK result is only logged and that frame
     * is dropped.
     */
    private void feedAudioData(short[] buffer) {
        if (buffer == null) {
            Log.d(TAG, "feedAudioData -> buffer is null  ");
            return;
        }
        long audioSubmittedTimeStamp = 0;
        int result = mScreenRecordControl.feedAudioData(buffer, audioSubmittedTimeStamp);
        if (result != 0) {
            Log.d(TAG, "feedAudioData  errorCode =" + result);
        }
    }

    /**
     * Busy loop that pulls PCM from native code and pushes it to the screen recorder until
     * mJniHandler becomes -1.
     */
    class PCMDataThread extends Thread {
        @Override
        public void run() {
            Log.d(TAG, "PCMDataThread run mJniHandler = " + mJniHandler);
            while (mJniHandler != -1) {
                // getPCMData reports bytes, halved to 16-bit samples, e.g. 4096 bytes give 2048
                // samples; a negative value is logged and the loop retries at once.
                int length = (int) getPCMData(mJniHandler, mPcmByteBuffer) / 2;// bytes returned, converted to shorts
                if (length >= 0) {
                    // The buffer's position is never moved, so the short view starts at byte 0 and
                    // reads samples as little-endian.
                    ShortBuffer shortBuffer = mPcmByteBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                    // The array is reallocated only when the sample count changes, so steady frame
                    // sizes reuse it; a count of 0 feeds an empty array.
                    if (mPcmBuffer == null || mPcmBuffer.length != length) {
                        mPcmBuffer = new short[length];
                    }
                    shortBuffer.get(mPcmBuffer, 0, length);
                    feedAudioData(mPcmBuffer);
                } else {
                    Log.d(TAG, "PCMDataThread getPCMData error, length = " + length);
                }
            }
        }

    }

    public boolean isNormalRecording() {
        return isUseNormalRecord && mIsRecording;
    }

    public boolean isMomentRecording() {
        return !isUseNormalRecord && mIsRecording;
    }

    /**
     * Returns 2 when already recording, 3 when the SDK accepted the start, and 0 when
     * startStreamRecord failed, leaving all state unchanged.
     */
    public int startRecord(boolean isUseNormalRecord) {
        if (mIsRecording) {
            return 2;
        }
        mScreenRecordControl.enableOpengl(enableUnityMultithreadRender);
        String actionName = isUseNormalRecord ? "startNormalRecord" : "startMomentRecord";
        // Moment recordings pass true to the storage directory lookup and normal ones pass false;
        // the file name is the current time in milliseconds.
        mFilePath = mFileStorage.getExternalStorageDirectory(!isUseNormalRecord) + "/"
                + System.currentTimeMillis() + ".mp4";

        Log.i(TAG, actionName + " filePath = " + mFilePath);

        Display display = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        Log.i(TAG, actionName + " metrics.widthPixels = " + metrics.widthPixels + " metrics.heightPixels = " + metrics.heightPixels);
        // Native call made before the audio fields are read into audioConfig below.
        getAudioConfig();

        videoConfig = new IGmeVideoScreenRecordControl.VideoConfig();
        audioConfig = new IGmeVideoScreenRecordControl.AudioConfig();
        videoConfig.frameRate = 30;
        // Limit the height to 720 and keep the aspect ratio
        videoConfig.recordHeight = metrics.heightPixels;
        videoConfig.recordWidth = metrics.widthPixels;
        // Example: 2340x1080 metrics give height 720 and width 720/1080*2340 = 1560; the cast
        // truncates any fraction.
        if (videoConfig.recordHeight > 720) {
            videoConfig.recordHeight = 720;
            videoConfig.recordWidth = (int) (720.0 / ((float) metrics.heightPixels) * ((float) metrics.widthPixels));
        }
        if (videoQuality == 0) {
            videoConfig.bitRate = 3000000; // 3Mbps
        } else {
            videoConfig.bitRate = 2000000; // 2Mbps
        }

        audioConfig.sampleBit = mBitPerSample;
        audioConfig.channel = mChannels;
        audioConfig.sampleRate = mSampleRate;

        int result = mScreenRecordControl.startStreamRecord(mFilePath, mActivity, videoConfig, audioConfig);
        if (result == 0) {
            Log.i(TAG, actionName + " result = " + result);
            // The mode is stored only on success, and the callbacks use it to choose which events
            // to post.
            this.isUseNormalRecord = isUseNormalRecord;
            mIsRecording = true;
            mIsWaitingRecordCallback = true;
            switchPlugIn(mJniHandler, true);
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Returns -1 until onStart has arrived; otherwise clears the flag, switches the plug-in off
     * and returns the SDK stop result. The argument only affects the log text.
     */
    public int stopRecord(boolean isNormalRecord) {
        if (mIsWaitingRecordCallback) {
            Log.e(TAG, "recorder is waiting for callback. cannot stop at the moment.");
            return -1;
        }
        mIsRecording = false;
        switchPlugIn(mJniHandler, false);
        String actionName = isNormalRecord ? "stopNormalRecord" : "stopMomentRecord";
        Log.i(TAG, actionName);

        return mScreenRecordControl.stopStreamRecord(mActivity);
    }

    class GmeVideoScreenRecordCallback implements IGmeVideoScreenRecordControlCallback {

        @Override
        public void onStart() {
            Log.i(TAG, "IGmeVideoScreenRecordControlCallback onStart");
            mIsWaitingRecordCallback = false;

            if (isUseNormalRecord) {
                INTLVideoManager.nativePostEvent(INTLServiceId.INTL_SERVICE_VIDEO_NORMAL_RECORD.getValue(), 32, "");
            } else {
                INTLVideoManager.nativePostEvent(INTLServiceId.INTL_SERVICE_VIDEO_MOMENT_RECORD.getValue(), 34, "");
            }
        }

        @Override
        public void onComplete(int errCode, String errString, String recordPath) {
            Log.i(TAG, "IGmeVideoScreenRecordControlCallback onComplete errCode=" + errCode + " errString=" + errString + " recordPath" + recordPath);
            mIsRecording = false;
            mIsWaitingRecordCallback = false;
            switchPlugIn(mJniHandler, mIsRecording);
            try {
                if (isUseNormalRecord) {
                    if (errCode == 0) {
                        if (mFileStorage.validateWritePermission()) {
                            mFilePath = mFileStorage.moveVideoToStoredFolder(mFilePath);
                        }
                        saveVideoInfo(true);
                    }
                    INTLVideoRecordCompleteMessage video = new INTLVideoRecordCompleteMessage();
                    video.errorCode = errCode;
                    video.errorInfo = errString;
                    String jsonString = video.toJSONString();
                    INTLVideoManager.nativePostEvent(INTLServiceId.INTL_SERVICE_VIDEO_NORMAL_RECORD.getValue(), 33, jsonString);
                } else {
                    INTLVideoMomentRecordCompleteMessage video = new INTLVideoMomentRecordCompleteMessage();
                    video.errorCode = errCode;
                    video.errorInfo = errString;
                    GmeVideoInfo info = mEditControl.getVideoInfo(recordPath);
                    video.duration = info.getDurationMs();
                    String jsonString = video.toJSONString();
                    Log.i(TAG, "IGmeVideoScreenRecordControlCallback onComplete jsonString=" + jsonString);
                    INTLVideoManager.nativePostEvent(INTLServiceId.INTL_SERVICE_VIDEO_MOMENT_RECORD.getValue(), 35, jsonString);
                }
            } catch (Exception e) {
                Log.i(TAG, "IGmeVideoScreenRecordControlCallback nativePostEvent exception" + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }

    /***
     *  API to generate video for moment
     */
    public int generateVideoForMoment(String nsStr) {
        // Returns 69 when the recorded file is missing, 71 when no clip is long enough, -1 on
        // malformed JSON, and 0 once generation has started; the result arrives in
        // GmeVideoEditCallback.
        try {
            Log.i(TAG, "generateVideoForMoment" + nsStr);
            // mFilePath must still point at the latest moment recording; when no recording has
            // been made, it is null and the missing-file code is returned.
            if (mFilePath == null) {
                return 69;
            }
            File file = new File(mFilePath);
            if (!file.exists()) {
                return 69;
            }
            // 1. Extract the timeline information from nsStr
            JSONObject info = new JSONObject(nsStr);
            // Expects {"timestamps":[{"start":ms,"end":ms},...],"title":...}; a missing key throws
            // JSONException and yields -1.
            JSONArray timestamps = info.getJSONArray("timestamps");
            List<IGmeVideoEditControl.TimeConfig> times = new ArrayList<IGmeVideoEditControl.TimeConfig>(timestamps.length());

            for (int i = 0; i < timestamps.length(); ++i) {
                JSONObject node = timestamps.getJSONObject(i);
                IGmeVideoEditControl.TimeConfig time = new IGmeVideoEditControl.TimeConfig();
                // Example: start 5000 and end 5800 span 800 ms and are skipped, while 5000 to 6000
                // is kept.
                long start = node.getLong("start");
                long end = node.getLong("end");
                //The length of a clip must be no less than one sec.
                if (end - start >= 1000) {
                    time.startTimeMs = start;
                    time.endTimeMs = end;
                    Log.i(TAG, "generateVideoForMoment.node" + i + " start: " + start + " end: " + end);
                    times.add(time);
                }
            }
            if (times.isEmpty()) {
                // Deletes only the source of an earlier generation, if any; the current recording
                // and mFilePath are left as they are.
                clearMomentVideo();
                return 71;
            }

            // Read after the timeline check, so a missing title yields -1 before any generation
            // starts.
            mVideoTitle = info.getString("title");

            // 2. Setup video path for original file
            String sourceFilePath = mFilePath;
            // false picks the same directory that normal recordings use.
            String destinationFilePath = mFileStorage.getExternalStorageDirectory(false) + "/"
                    + System.currentTimeMillis() + ".mp4";
            // mFilePath now names the output, while the recording moves to mMomentSourceFilePath
            // so it can be deleted when generation ends.
            mFilePath = destinationFilePath;
            mMomentSourceFilePath = sourceFilePath;

            Log.i(TAG, "generateVideoForMoment.sourceFilePath=" + sourceFilePath + "destinationFilePath=" + destinationFilePath);

            GmeVideoGeneratorParam param =
                    new GmeVideoGeneratorParam.Builder(times)
                            .videoPath(sourceFilePath, destinationFilePath).build();
            mEditControl.startGenerate(param);

            return 0;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /*
     * API to delete the source file of the moment video just generated
     */
    public int clearMomentVideo() {
        Log.i(TAG, "clearMomentVideo");
        if (mMomentSourceFilePath != null) {
            mFileStorage.deleteFile(mMomentSourceFilePath);
            mMomentSourceFilePath = null;
            Log.i(TAG, "mMomentSourceFilePath=nil");
        }
        return 0;
    }

    class GmeVideoEditCallback implements IGmeVideoEditControlGenerateCallback {
        @Override
        public void onProgress(int progress) {
            // Forwards each progress value as event 36.
            Log.i(TAG, "momentGenerate onProgress " + progress);
            try {
                INTLVideoGenerationProgressMessage videoInfo = new INTLVideoGenerationProgressMessage();
                videoInfo.progress = progress;
                String jsonString = videoInfo.toJSONString();
                INTLVideoManager.nativePostEvent(INTLServiceId.INTL_SERVICE_VIDEO_MOMENT_GENERATION.getValue(), 36, jsonString);
            } catch (Exception e) {
                Log.i(TAG, "nativePostEvent exception" + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete(int errorCode, String errorInfo, String sourcePath) {
            Log.d(TAG, "onComplete code=" + errorCode + " msg=" + errorInfo + " sourcePath=" + sourcePath);

            if (errorCode == 0) {
                if (mFileStorage.validateWritePermission()) {
                    mFilePath = mFileStorage.moveVideoToStoredFolder(mFilePath);
                }
                clearMomentVideo();
                saveVideoInfo(false);

                try {
                    INTLVideoGenerationCompleteMessage video = new INTLVideoGenerationCompleteMessage();
                    video.filePath = mFilePath;
                    video.errorCode = errorCode;
                    video.errorInfo = errorInfo;
                    String jsonString = video.toJSONString();
                    INTLVideoManager.nativePostEvent(INTLServiceId.INTL_SERVICE_VIDEO_MOMENT_GENERATION.getValue(), 37, jsonString);
                } catch (Exception e) {
                    Log.i(TAG, "nativePostEvent exception" + e.getLocalizedMessage());
                    e.printStackTrace();
                }
            } else {
                clearMomentVideo();
                try {
                    INTLVideoGenerationCompleteMessage video = new INTLVideoGenerationCompleteMessage();
                    video.filePath = mFilePath;
                    video.errorCode = errorCode;
                    video.errorInfo = errorInfo;
                    String jsonString = video.toJSONString();
                    INTLVideoManager.nativePostEvent(INTLServiceId.INTL_SERVICE_VIDEO_MOMENT_GENERATION.getValue(), 37, jsonString);
                } catch (Exception e) {
                    Log.i(TAG, "nativePostEvent exception" + e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Returns the native handle that getPCMData and switchPlugIn take.
     */
    public native long init();

    public native void unInit(long handle);

    /**
     * The loop treats the return value as the byte count written into the buffer, negative on
     * failure.
     */
    public native long getPCMData(long handle, ByteBuffer buffer);

    public native void getAudioConfig();

    /**
     * Toggled on when a recording starts and off on stopRecord or onComplete.
     */
    public native void switchPlugIn(long handle, boolean isRunning);

    /**
     * Builds the metadata record for the file at mFilePath and hands it to storage; any exception,
     * such as missing video info, is logged and nothing is saved.
     */
    private void saveVideoInfo(boolean isNormal) {
        try {
            Log.i(TAG, "saveVideoInfo" + isNormal);
            GmeVideoInfo info = mEditControl.getVideoInfo(mFilePath);

            JSONObject jsonObject = new JSONObject();
            Bitmap bitmap = info.getCoverImage();
            int quality = 10;
            // The cover is saved at quality 10 with its longer side limited to half the original,
            // e.g. a 1560x720 cover gives maxPixel 780.
            int scale = Math.max(bitmap.getWidth(), bitmap.getHeight());
            int maxPixel = scale / 2;
            String coverSavedPath = mFileStorage.saveBitmapToLocal(info.getCoverImage(),
                    false, "cover_image",
                    quality, maxPixel).toString();
            jsonObject.put("cover_image", coverSavedPath);
            jsonObject.put("cover_image_id", "");
            jsonObject.put("cover_image_region", "");

            jsonObject.put("create_ts", info.getCreateTimeStamp());
            jsonObject.put("duration", info.getDurationMs());
            // Stored as the string "1" or "0", not as a boolean.
            jsonObject.put("is_normal", isNormal ? "1" : "0");
            jsonObject.put("size", info.getFileSize());
            jsonObject.put("md5", info.getFileId());
            if (mVideoTitle == null) {
                jsonObject.put("title", "");
            } else {
                jsonObject.put("title", mVideoTitle);
                mVideoTitle = null;
            }
            jsonObject.put("url", mFilePath);
            jsonObject.put("url_id", "");
            jsonObject.put("url_region", "");
            mFileStorage.saveVideoData(jsonObject);
        } catch (Exception e) {
            Log.i(TAG, "nativePostEvent exception" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}

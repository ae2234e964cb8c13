/*
 * Runs screen capture through a single shared instance: the start methods check the OS version and
 * whether a session is already active, store the settings as static values on ScreenRecordService,
 * and launch the system screen-capture consent screen. The host activity must pass its result into
 * onActivityResult, which starts ScreenRecordService with the consent data and a record type. The
 * static sScreenRecordService reference marks an active session: a new start is refused while it
 * is set, and feeding audio or generating a free record needs it. The stop methods stop the
 * session, clear the reference and stop the service.
 */
package com.lorriria.video.sdk.capture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.text.TextUtils;

import com.lorriria.video.sdk.IGmeVideoScreenRecordControl;
import com.lorriria.video.sdk.impl.GmeVideoLog;
import com.lorriria.video.sdk.utils.DeviceInfo;

import java.io.File;

/**
 * Methods report status as int codes: 0 for success, 15 when DeviceInfo.checkSystemVersion fails,
 * 6 when a session is active, 7 when none is, and 2 for bad arguments.
 */
public class ScreenRecorder {
    private static final String TAG = "ScreenRecorder";
    /**
     * Created lazily by getInstance without locking, so the first call should come from one
     * thread.
     */
    private static ScreenRecorder sInstance;
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell a plain
     * recording from a stream recording.
     */
    private final int PERMISSION_RECORDER_CODE = 100;
    private final int PERMISSION_STREAM_RECORDER_CODE = 101;
    private ScreenRecordListener mListener;
    /**
     * Static and set only through setScreenRecordService; when non-null, a new start returns 6.
     */
    private static ScreenRecordService sScreenRecordService;
    private String mRecordPath;
    private boolean mEnableFreeStreamRecord = false;
    private String mFreeRecordFolder;
    private long mDurationMs = 0;
    /**
     * Minimum free space for the output folder: 1024 * 1024 * 1024 = 1,073,741,824 bytes (1 GiB).
     */
    private static final long mMinSpace = 1024 * 1024 * 1024L;
    private boolean mEnableOpengl= false;

    public interface ScreenRecordListener {
        void onStart();

        void onComplete(int error, String des, String recordPath);
    }

    private ScreenRecorder() {
    }

    public static ScreenRecorder getInstance() {
        if (null == sInstance) {
            sInstance = new ScreenRecorder();
        }
        return sInstance;
    }

    protected static void setScreenRecordService(ScreenRecordService service) {
        sScreenRecordService = service;
    }

    /**
     * Does not wait for the user; the result arrives later through the activity's
     * onActivityResult. On failure it only logs, so the caller still returns 0.
     */
    private void requestPermission(Activity activity, int Code) {
        GmeVideoLog.d(TAG, "requestPermission");

        MediaProjectionManager mediaProjectionManager =
                (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        if (mediaProjectionManager != null) {
            Intent permissionIntent = mediaProjectionManager.createScreenCaptureIntent();
            // Checking that some activity handles the capture intent first keeps
            // startActivityForResult from throwing ActivityNotFoundException.
            if (activity.getPackageManager().resolveActivity(permissionIntent, PackageManager.MATCH_DEFAULT_ONLY)
                    != null) {
                activity.startActivityForResult(permissionIntent, Code);
            } else {
                GmeVideoLog.e(TAG, "mediaProjectionManager not match");
            }
        } else {
            GmeVideoLog.e(TAG, "mediaProjectionManager = null");
        }
    }

    /**
     * Returns 0 once the start request is passed to the system and 1 if startService throws; the
     * service reads resultCode, data and recordType from the intent extras.
     */
    private int startRecordService(Context context, int resultCode, Intent data, int recordType) {
        GmeVideoLog.d(TAG, "startRecordService code %d and type =  %d ", resultCode, recordType);
        int ret = 0;
        try {
            Intent intent = new Intent(context, ScreenRecordService.class);
            intent.putExtra("resultCode", resultCode);
            intent.putExtra("data", data);
            intent.putExtra("recordType", recordType);
            context.startService(intent);
        } catch (Exception e) {
            GmeVideoLog.e(TAG, "context.startService error %s ", e.getMessage());
            ret = 1;
        }
        return ret;
    }

    private int stopRecordService(Context context) {
        int ret = 0;
        try {
            context.stopService(new Intent(context, ScreenRecordService.class));
        } catch (Exception e) {
            ret = 1;
            GmeVideoLog.e(TAG, "context.stopService got exception %s", e.getMessage());
        }
        return ret;
    }

    /**
     * Codes other than 100 and 101 are ignored, so the host can forward every result here.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode == PERMISSION_RECORDER_CODE || requestCode == PERMISSION_STREAM_RECORDER_CODE) {
            // A null intent counts as a refusal: the listener gets 13 with the last path set by
            // startRecord, and the service is stopped. resultCode itself is not checked.
            if (data == null) {
                GmeVideoLog.e(TAG, "onActivityResult data is null! user refuse permission");
                mListener.onComplete(13,
                        "onActivityResult data is null! user refuse permission", mRecordPath);
                stopRecordService(context);
                return;
            }
            int recordService;
            // Code 100 starts the service as RECORD and code 101 as STREAM_RECORD; the return
            // value of startRecordService is only logged.
            if (requestCode == PERMISSION_RECORDER_CODE) {
                recordService = startRecordService(context, resultCode, data, ScreenRecordService.RECORD);
            } else {
                recordService = startRecordService(context, resultCode, data, ScreenRecordService.STREAM_RECORD);
            }
            GmeVideoLog.d(TAG, "startRecordService ret = %d", recordService);
        }
    }

    /**
     * Returns 0 as soon as the consent screen is requested, before the user answers, so success
     * here does not mean recording has begun.
     */
    public int startRecord(Activity activity, int videowidth, int videoheight, int channels,
                                  int audio_samplerate, int videobitrate, int videofps, String recordPath,
                                  ScreenRecordListener listerner) {
        if (!DeviceInfo.checkSystemVersion()) {
            return 15;
        }
        if (sScreenRecordService != null) {
            return 6;
        }

        requestPermission(activity, PERMISSION_RECORDER_CODE);
        mListener = listerner;
        mRecordPath = recordPath;

        // The sample bit depth is fixed at 16; setParams runs after the consent request, but the
        // service cannot start until onActivityResult runs.
        ScreenRecordService.setParams(activity,videowidth,videoheight,channels ,audio_samplerate, 16,
                videobitrate, videofps,recordPath, listerner);
        return 0;
    }

    /**
     * Always returns true, even when the version check fails or no session exists.
     */
    public boolean stopRecord(Context context) {
        if (!DeviceInfo.checkSystemVersion()) {
            return true;
        }
        if (sScreenRecordService != null) {
            sScreenRecordService.stopRecord();
        }
        // Cleared before stopRecordService, so a new start is accepted even if stopping the
        // service fails.
        sScreenRecordService = null;
        stopRecordService(context);
        return true;
    }

    /**
     * Check order: version (15), active session (6), null configs (2), then the output path; the
     * consent screen is requested only when all of them pass.
     */
    public int startStreamRecord(String outputFile, Activity activity, IGmeVideoScreenRecordControl.VideoConfig
            recordVideoConfig, IGmeVideoScreenRecordControl.AudioConfig recordAudioConfig,
                          ScreenRecordListener listener) {
        if (!DeviceInfo.checkSystemVersion()) {
            return 15;
        }
        if (sScreenRecordService != null) {
            GmeVideoLog.d(TAG, "startStreamRecord error : mScreenRecordService not null");
            return 6;
        }
        if (recordVideoConfig == null || recordAudioConfig == null) {
            GmeVideoLog.d(TAG, "startStreamRecord error recordVideoConfig == null || recordAudioConfig == null");
            return 2;
        }
        int ret = 0;
        // With free stream recording on, the output path is not checked, so no folder is created,
        // no old file is deleted and free space is not tested.
        if (!mEnableFreeStreamRecord) {
            ret = checkRecordFilePath(outputFile);
        }
        if (ret != 0) {
            GmeVideoLog.d(TAG, "checkRecordFilePath error code: " + ret);
            return ret;
        }
        requestPermission(activity, PERMISSION_STREAM_RECORDER_CODE);
        mListener = listener;

        // The free-record settings and the OpenGL flag reach the service only here, so
        // enableFreeStreamRecord and enableOpengl must be called before this method to affect this
        // session.
        ScreenRecordService.setFreeStreamRecord(mEnableFreeStreamRecord, mFreeRecordFolder, mDurationMs);
        ScreenRecordService.setEnableOpengl(mEnableOpengl);
        ScreenRecordService.setParams(activity, recordVideoConfig.recordWidth, recordVideoConfig.recordHeight,
                recordAudioConfig.channel, recordAudioConfig.sampleRate, recordAudioConfig.sampleBit,
                recordVideoConfig.bitRate, recordVideoConfig.frameRate, outputFile,listener);
        return 0;
    }

    /**
     * Returns 0 or 1 from stopRecordService; the session's stopStreamRecord runs with false.
     */
    public int stopStreamRecord(Context context) {
        if (!DeviceInfo.checkSystemVersion()) {
            return 15;
        }
        if (sScreenRecordService != null) {
            sScreenRecordService.stopStreamRecord(false);
        }
        // With a null context the session is already told to stop, but the reference stays set and
        // the method returns 2.
        if (context == null) {
            GmeVideoLog.e(TAG, "context is null");
            return 2;
        }
        sScreenRecordService = null;
        return stopRecordService(context);
    }

    /**
     * Check order: version (15), no session (7), then null or empty buffer (2); otherwise the
     * service's own result is returned.
     */
    public int feedAudioData(short[] audioData, long timestamp) {
        if (!DeviceInfo.checkSystemVersion()) {
            return 15;
        }
        if (sScreenRecordService == null) {
            return 7;
        }
        if (audioData == null || audioData.length == 0) {
            GmeVideoLog.d(TAG, "feedAudioData audioData error");
            return 2;
        }
        return sScreenRecordService.feedAudioData(audioData, timestamp);
    }

    /**
     * Prepares an output file path. For "/sdcard/a/b.mp4" it creates "/sdcard/a" if missing (11 if
     * that fails), deletes an existing b.mp4 (12 if that fails), and returns 10 when the folder
     * has less than 1 GiB free; any exception returns 1.
     */
    public int checkRecordFilePath(String strPath) {
        try {
            int ret = 0;
            if (TextUtils.isEmpty(strPath)) {
                GmeVideoLog.e(TAG, "strPath is empty!");
                return 2;
            }

            File mediaAdd = new File(strPath);
            File dir = mediaAdd.getParentFile();
            // A bare name such as "out.mp4" has no parent folder, so it returns 2.
            if (dir == null) {
                GmeVideoLog.e(TAG, "dir is empty!");
                return 2;
            }
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    return 11;
                }
            }

            // The old file is deleted before the space check, so it is gone even when the method
            // returns 10.
            if (mediaAdd.exists()) {
                if (!mediaAdd.delete()) {
                    return 12;
                }
            }

            // getFreeSpace returns 0 when the path cannot be queried, which also ends in 10.
            long freeSpace = dir.getFreeSpace();
			if (freeSpace < mMinSpace) {
				GmeVideoLog.e(TAG, "disk FreeSpace to low %ld", freeSpace);
				ret = 10;
			}
            return ret;
        } catch (Exception e) {
            GmeVideoLog.e(TAG, "checkRecordFilePath got error %s", e.getMessage());
            return 1;
        }
    }

    /**
     * Only stores the values; startStreamRecord passes them to the service and skips the output
     * path check while enable is true.
     */
    public void enableFreeStreamRecord(boolean enable, String strFolder, long durationMs) {
        mEnableFreeStreamRecord = enable;
        mFreeRecordFolder = strFolder;
        mDurationMs = durationMs;
    }

    /**
     * Passes the request to the active session and returns its result, or 7 when no session is
     * active.
     */
    public int generateFreeRecord(String outfileFolder, IGmeVideoScreenRecordControl.FreeRecordCallBack callBack) {
        if (sScreenRecordService != null) {
            return sScreenRecordService.generateFreeRecord(outfileFolder, callBack);
        } else {
            return 7;
        }
    }

    /**
     * Only stored; passed to the service by the next startStreamRecord.
     */
    public void enableOpengl(boolean enable) {
        mEnableOpengl = enable;
    }
}

/*
 * Coordinates a native layer's video features: it loads native libraries, sets up the video SDK,
 * local file storage and a recorder, and keeps a map of players keyed by caller-chosen integer
 * ids. Uploads go through the SDK share control, and its start, progress and completion callbacks
 * are turned into JSON events posted to native code through nativePostEvent. For image uploads a
 * resized copy is uploaded first, and only when that finishes is the original uploaded, so the
 * final event can carry both file ids. The upload maps are shared by the upload methods and those
 * callbacks. Most methods check mIsInitial and return 62 until initVideoManager has run initialize
 * successfully.
 */
package com.fenvitix.video;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.lorriria.video.sdk.IGmeVideoSDK;
import com.lorriria.video.sdk.IGmeVideoScreenRecordControl;
import com.lorriria.video.sdk.IGmeVideoScreenRecordControlCallback;
import com.lorriria.video.sdk.IGmeVideoShareControl;
import com.lorriria.video.sdk.IGmeVideoShareControlCallback;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.foundation.NDKHelper;
import com.fenvitix.video.model.INTLVideoRequestAlbumPermissionCompleteMessage;
import com.fenvitix.video.model.INTLVideoUploadCompleteMessage;
import com.fenvitix.video.model.INTLVideoUploadProgressMessage;
import com.fenvitix.video.model.INTLVideoUploadStartMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements the share callback so that it can register itself on the share control in initialize
 * and receive every upload's start, progress and completion.
 */
public class INTLVideoManager implements IGmeVideoShareControlCallback {
    private static final String TAG = "INTLVideoManager";
    /**
     * Set only by loadLibs, and only after both libraries have loaded.
     */
    private boolean mIsSoLoaded = false;
    /**
     * Set true only as the last step of initialize, so a failure part way through leaves it false
     * and a later initVideoManager call retries the whole setup.
     */
    private boolean mIsInitial = false;
    private volatile boolean mVideoPlay = false;
    private IGmeVideoSDK mIGmeVideoSDK = null;
    private IGmeVideoScreenRecordControl mScreenRecordControl = null;
    private IGmeVideoScreenRecordControlCallback mGmeVideoScreenRecordControlCallback = null;
    private IGmeVideoShareControlCallback mGmeVideoShareControlCallback = null;
    private IGmeVideoShareControl mShareControl = null;
    private INTLVideoFileStorage mFileStorage = null;
    /**
     * Static, so it is shared by all instances, and each successful initialize replaces it.
     */
    private static INTLVideoRecorder mRecorder = null;
    /**
     * Allocated in initialize, so it is null until then; it is concurrent because players are
     * looked up from several entry points.
     */
    private ConcurrentHashMap<Integer, INTLVideoPlayer> mPlayersMap = null;

    /**
     * Passed to Activity.requestPermissions by requestPermission.
     */
    private static final int REQUEST_CODE_CONTACT = 101;
    /**
     * The request code used to start the image chooser; setActivityResult ignores results with any
     * other code.
     */
    private static final int REQUEST_CODE_FILECHOOSER = 1;

    /**
     * Taken from INTLVideoSdk.getSavedActivity during initialize and used for display metrics,
     * starting activities, permission checks and UI-thread work.
     */
    private Activity mActivity;

    /**
     * Loads INTLVideo before WGRecorder; if the first load throws, the second is never tried and
     * mIsSoLoaded stays false.
     */
    private void loadLibs() {
        try {
            // A failed loadLibrary throws UnsatisfiedLinkError, which is an Error, so it is caught
            // alongside Exception.
            System.loadLibrary("INTLVideo");
            System.loadLibrary("WGRecorder");

            mIsSoLoaded = true;
        } catch (Exception | UnsatisfiedLinkError e) {
            Log.e(TAG, "loadLibrary INTLVideo failed", e);
        }
    }

    /**
     * Returns -1 if already initialized, 68 if the foundation native library is missing, 67 if
     * this module's libraries fail to load, and 0 on success. The native libraries are loaded
     * before the SDK singleton is touched, and storage is initialized before the recorder receives
     * it.
     */
    private int initialize() {
        if (mIsInitial) {
            return -1;
        }

        if (!NDKHelper.loadSO()) {
            INTLLog.w("INTLFoundation is not loaded!");
            return 68;
        }

        loadLibs();
        if (!mIsSoLoaded) {
            INTLLog.w("INTLVideo is not loaded!");
            return 67;
        }

        mIGmeVideoSDK = IGmeVideoSDK.getInstance();
        mActivity = INTLVideoSdk.getSavedActivity();
        mPlayersMap = new ConcurrentHashMap<Integer, INTLVideoPlayer>();

        this.mShareControl = this.mIGmeVideoSDK.getVideoShareControlInstance();
        // Registers this object, so the SDK upload callbacks reach onStart, onProgress and
        // onComplete below.
        this.mShareControl.setVideoShareCallback(this);
        mScreenRecordControl = mIGmeVideoSDK.getScreenRecordControlInstance();

        mFileStorage = new INTLVideoFileStorage();
        mFileStorage.initialize(mActivity);
        // Clears temporary files left from earlier runs before the recorder starts using the
        // storage.
        mFileStorage.deleteTempDirectory();

        mRecorder = new INTLVideoRecorder();
        mRecorder.initialize(mActivity, mFileStorage);
        Log.d(TAG, "INTLVideoManager init OK!");

        // The upload maps are created here, so upload calls and SDK callbacks rely on initialize
        // having completed.
        mUploadRecords = new HashMap<>();
        mUploadUUIDRecords = new HashMap<>();
        mOriginalToResized = new HashMap<>();
        mResizedToOriginal = new HashMap<>();

        INTLVideoSdk.setINTLVideoManager();

        mIsInitial = true;
        return 0;
    }

    /**
     * Runs initialize once, then sets the region, initializes the SDK with the credentials and
     * passes openId to storage. The first nonzero result is returned, and later steps are skipped.
     */
    public int initVideoManager(String appId, String appKey, String regionInfo, String openId) {
        if(!mIsInitial){
            Log.i(TAG,"will initialize,this obj:"+this);
            int initRet = initialize();
            if (initRet != 0) {
                return initRet;
            }
        }
        
        // Re-fetches the SDK singleton if the field is still null.
        if(mIGmeVideoSDK==null){
            mIGmeVideoSDK = IGmeVideoSDK.getInstance();
        }

        // The region is stored before setRegion runs, so it is kept even when setRegion fails.
        mRegion = regionInfo;
        int ret = mIGmeVideoSDK.setRegion(regionInfo);
        if (ret != 0) {
            return ret;
        }
        ret = mIGmeVideoSDK.initialize(appId, appKey, openId);
        if (ret != 0) {
            return ret;
        }

        return mFileStorage.setOpenID(openId);
    }

    /**
     * Returns 62 before initialization, and 0 without replacing anything when the id is already
     * registered. A new player is only configured here; it is started later by updateTexture once
     * it has a valid URL.
     */
    public int initPlayer(int playerId){
        if(!mIsInitial){
            return 62;
        }

        if(mPlayersMap.containsKey(playerId)){
            return 0;
        }

        INTLVideoPlayer player = new INTLVideoPlayer();
        player.setPlayerId(playerId);
        // The handler is bound to this id and player, so that player's events are reported under
        // the caller's id.
        player.setEventCallback(new INTLVideoPlayerEventHandler(
                playerId,
                player
        ));
        mPlayersMap.put(playerId,player);

        return 0;
    }
    /**
     * Returns null for an unknown id; public callers turn that into 73.
     */
    private INTLVideoPlayer getPlayer(int playerId){
        INTLVideoPlayer player = mPlayersMap.get(playerId);
        if(player==null){
            return null;
        }
        return player;
    }

    /**
     * Records the default display at its full pixel size. The fifth argument is width × height ×
     * 3.6, truncated to int: for a 1920×1080 display that is 2073600 × 3.6 = 7464960.
     */
    public int startRecord(String filePath) {
        Log.i(TAG, "startRecord filePath = " + filePath);
        if (!mIsInitial) {
            return 62;
        }
        Activity activity = mActivity;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        Log.i(TAG, "startRecord metrics.widthPixels = " + outMetrics.widthPixels + " metrics.heightPixels = " + outMetrics.heightPixels);
        int ret = mScreenRecordControl.startRecord(filePath, activity, outMetrics.widthPixels, outMetrics.heightPixels, (int) (outMetrics.widthPixels * outMetrics.heightPixels * 3.6), 30, 48000, 2);
        Log.i(TAG, "startRecord result = " + ret);
        return ret;
    }

    public int stopRecord() {
        Log.i(TAG, "stopRecord");
        if (!mIsInitial) {
            return 62;
        }

        return mScreenRecordControl.stopRecord(mActivity);
    }
    /**
     * Opens the full-screen player activity with the URL in the "url" extra. It does not use the
     * player map, and it returns 0 once the intent has been started.
     */
    public int playFullScreen(String url){
        Log.i(TAG, "playFullScreen url = " + url);
        if (!mIsInitial) {
            return 62;
        }
        Intent intent = new Intent(mActivity, INTLVideoMomentPlayerActivity.class);
        intent.putExtra("url",url);
        mActivity.startActivity(intent);
        return 0;
    }

    /**
     * The timestamp is narrowed to int, so values outside the int range lose their high bits
     * before the seek.
     */
    public int videoSeek(int playerId , long timestamp) {
        Log.i(TAG, "seek position = " + timestamp +", playerId:"+playerId);
        if (!mIsInitial) {
            return 62;
        }

        INTLVideoPlayer player = getPlayer(playerId);
        if(player==null){
            return 73;
        }
        return player.seek((int) timestamp);
    }


    /**
     * Does not start playback itself: it sets the URL at index 0 and quality 0, and updateTexture
     * later creates, inits and plays the player. The result of setVideoUrl is not checked.
     */
    public int videoPlay(int playerId,String videoUrl) {
        Log.i(TAG, "videoPlay url = " + videoUrl+", playerId:"+playerId);
        if (!mIsInitial) {
            return 62;
        }

        INTLVideoPlayer player = getPlayer(playerId);
        if(player==null){
            return 73;
        }
        player.setVideoUrl(0, videoUrl);
        player.setPlayQuality(0);

        return 0;
    }

    public int videoPause(int playerId) {
        Log.i(TAG, "videoPause,playerId:"+playerId);
        if (!mIsInitial) {
            return 62;
        }

        INTLVideoPlayer player = getPlayer(playerId);
        if(player==null){
            return 73;
        }
        return player.pause();
    }

    public int videoResume(int playerId) {
        Log.i(TAG, "videoResume,playerId:"+playerId);
        if (!mIsInitial) {
            return 62;
        }

        INTLVideoPlayer player = getPlayer(playerId);
        if(player==null){
            return 73;
        }
        return player.resume();
    }

    /**
     * The id is removed from the map before stop and deInit, so a later initPlayer with the same
     * id creates a new player. The result of stop is returned, and deInit's outcome is not
     * checked.
     */
    public int videoStop(int playerId) {
        Log.i(TAG, "videoStop,playerId:"+playerId);
        if (!mIsInitial) {
            return 62;
        }

        INTLVideoPlayer player = getPlayer(playerId);
        if(player==null){
            return 73;
        }

        mPlayersMap.remove(playerId);

        int ret =  player.stop();
        player.deInit();

        return ret;
    }

    /**
     * Maps a local path to true for a public-read image upload and false for a plain upload; a
     * missing entry is routed as a video upload by the callbacks.
     */
    private HashMap<String, Boolean> mUploadRecords = null;
    /**
     * Maps an upload UUID to its local path; it is filled in by onStart and read by cancelUpload.
     */
    private HashMap<String, String> mUploadUUIDRecords = null;
    /**
     * Maps an original image path to the file id its resized copy received, until the original's
     * completion uses it.
     */
    private HashMap<String, String> mOriginalToResized = null;
    /**
     * Maps a resized image path to its original while the resized upload is running; the callbacks
     * use it to hide those uploads from native code.
     */
    private HashMap<String, String> mResizedToOriginal = null;

    /**
     * Marks the path as a plain upload, then requests a share link with default options.
     */
    public int upload(String filePath) {
        Log.i(TAG, "upload localPath = " + filePath);
        if (!mIsInitial) {
            return 62;
        }

        mUploadRecords.put(filePath, false);
        return mShareControl.generateShareLink(filePath);
    }

    /**
     * The content type comes from the lowercase extension: "PHOTO.PNG" gives image/png, and any
     * extension other than .jpeg and .png, such as .jpg, gives an empty type. Resized copies are
     * not recorded in mUploadRecords; their callbacks are recognized through mResizedToOriginal
     * instead.
     */
    public int uploadPublicRead(String filePath) {
        Log.i(TAG, "uploadPublicRead localPath = " + filePath);

        if (!mIsInitial) {
            return 62;
        }
        String type = "";
        if (filePath.toLowerCase().endsWith(".jpeg")) {
            type = "image/jpeg";
        } else if (filePath.toLowerCase().endsWith(".png")) {
            type = "image/png";
        }

        if (mResizedToOriginal.containsKey(filePath)) {
            Log.i(TAG, "attempt to upload resized image. skip adding to upload records");
        } else {
            mUploadRecords.put(filePath, true);
        }

        return mShareControl.generateShareLink(filePath, true, type);
    }

    /**
     * The argument is used as the upload UUID: it looks up the path recorded by onStart and drops
     * both entries. Before onStart no mapping exists, so only the SDK cancel is sent.
     */
    public int cancelUpload(String filePath) {
        Log.i(TAG, "cancelUpload uuid = " + filePath);
        if (!mIsInitial) {
            return 62;
        }

        String localPath = mUploadUUIDRecords.get(filePath);
        if (localPath != null) {
            mUploadRecords.remove(localPath);
            mUploadUUIDRecords.remove(filePath);
        }
        return mShareControl.cancelGenerateShareLink(filePath);
    }


    /**
     * The error codes 62 and 73 come back through the same long that carries the duration.
     */
    public long getVideoTotalDuration(int playerId) {
        Log.i(TAG, "getVideoTotalDuration");
        if (!mIsInitial) {
            return 62;
        }

        INTLVideoPlayer player = getPlayer(playerId);
        if(player==null){
            return 73;
        }

        return player.getFileDuration();
    }

    public int getTexture(int playerId,int callCount){
        if(!mIsInitial){
            return 62;
        }

        INTLVideoPlayer player = getPlayer(playerId);
        if(player==null){
            return 73;
        }

        return player.getTexture();
    }

    /**
     * On the first call after a valid URL is set, the surface is created on the calling thread,
     * then init and play run on the UI thread. Calls after the player is inited just refresh its
     * texture.
     */
    public void updateTexture(int playerId){
        if(!mIsInitial){
            return ;
        }

        INTLVideoPlayer player = getPlayer(playerId);
        if(player==null){
            return ;
        }

        if(!player.isInited()&&player.isUrlValid()){

            player.createSurface();
            Log.i(TAG,"init a new player ,id :  "+playerId);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    player.init(mActivity,null);
                    player.play();
                }
            });
        } else {
            player.updateTexture();
        }

    }

    /**
     * The external callback always sees the event first, including uploads of resized copies; for
     * those the handling stops there.
     */
    @Override
    public void onStart(String filePath, String UUID) {
        Log.i(TAG, "onStart filePath = " + filePath + " UUID = " + UUID);
        if (mGmeVideoShareControlCallback != null) {
            mGmeVideoShareControlCallback.onStart(filePath, UUID);
        }

        if (mResizedToOriginal.containsKey(filePath)) {
            Log.i(TAG, "start to upload resized image. skip callback");
            return;
        }

        try {
            INTLVideoUploadStartMessage msg = new INTLVideoUploadStartMessage();
            msg.filePath = filePath;
            msg.uuid = UUID;
            String json = msg.toJSONString();
            // Records the UUID so that cancelUpload can find the local path.
            mUploadUUIDRecords.put(UUID, filePath);
            Boolean uploadPublicRead = mUploadRecords.get(filePath);
            // A path marked true goes to the image upload service as event 50; a path marked false
            // or not recorded goes to the video upload service as event 53.
            if (uploadPublicRead == null) {
                nativePostEvent(INTLServiceId.INTL_SERVICE_VIDEO_UPLOAD.getValue(),
                        53,
                        json);
            } else if (uploadPublicRead) {
                nativePostEvent(INTLServiceId.INTL_SERVICE_IMAGE_UPLOAD.getValue(),
                        50,
                        json);
            } else {
                nativePostEvent(INTLServiceId.INTL_SERVICE_VIDEO_UPLOAD.getValue(),
                        53,
                        json);
            }
        } catch (Exception e) {
            INTLLog.i("nativePostEvent exception" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Routes the same way as onStart, using event 51 for images and 54 otherwise. A successful
     * upload's UUID, region and path are saved to storage, and both map entries are removed after
     * the event is posted.
     */
    @Override
    public void onComplete(String filePath, String UUID, String fileID, String region, int errCode, String errMsg) {
        Log.i(TAG, "onComplete filePath = " + filePath + " fileID = " + fileID + " UUID = " + UUID + " region = " + region + " errorCode = " + errCode + " errorInfo = " + errMsg);

        if (mGmeVideoShareControlCallback != null) {
            mGmeVideoShareControlCallback.onComplete(filePath, UUID, fileID, region, errCode, errMsg);
        }

        // Completion of a resized copy: on success its fileID is stored under the original, then
        // the original is uploaded whether or not the resize upload succeeded. Example: the
        // chooser yields resized R and original O; R completes with id r1, so mOriginalToResized
        // maps O to r1 and the upload of O starts; when O completes as o1, event 51 carries fileId
        // o1 and resizedFileId r1.
        if (mResizedToOriginal.containsKey(filePath)) {
            String originalPath = mResizedToOriginal.get(filePath);
            mResizedToOriginal.remove(filePath);
            if (errCode == 0) {
                mOriginalToResized.put(originalPath, fileID);
            } else {
                Log.i(TAG, "failed to upload resized image");
            }

            uploadPublicRead(originalPath);
            return;
        }

        try {
            INTLVideoUploadCompleteMessage msg = new INTLVideoUploadCompleteMessage();
            msg.filePath = filePath;
            msg.uuid = UUID;
            msg.fileId = fileID;
            msg.region = region;
            msg.errorCode = errCode;
            msg.errorInfo = errMsg;
            String json = msg.toJSONString();
            if (errCode == 0) {
                mFileStorage.saveFileID(UUID, region, filePath);
            }
            Boolean uploadPublicRead = mUploadRecords.get(filePath);
            if (uploadPublicRead == null) {
                nativePostEvent(INTLServiceId.INTL_SERVICE_VIDEO_UPLOAD.getValue(),
                        54,
                        json);
            } else if (uploadPublicRead) {
                // When no resized id is stored, for example after the resized upload failed or
                // after a direct uploadPublicRead call, the image's own fileID is reported as
                // resizedFileId.
                String resizedFileID = mOriginalToResized.get(filePath);
                if (resizedFileID == null) {
                    msg.resizedFileId = fileID;
                } else {
                    msg.resizedFileId = resizedFileID;
                    mOriginalToResized.remove(filePath);
                }

                // The JSON is built again because resizedFileId was set after the first
                // serialization.
                json = msg.toJSONString();
                nativePostEvent(INTLServiceId.INTL_SERVICE_IMAGE_UPLOAD.getValue(),
                        51,
                        json);
            } else {
                nativePostEvent(INTLServiceId.INTL_SERVICE_VIDEO_UPLOAD.getValue(),
                        54,
                        json);
            }
            // Skipped if an exception is thrown above, in which case the entries for this upload
            // stay in both maps.
            mUploadRecords.remove(filePath);
            mUploadUUIDRecords.remove(UUID);
        } catch (Exception e) {
            INTLLog.i("nativePostEvent exception" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Set by initVideoManager.
     */
    private String mRegion;

    /**
     * Both branches return fileId unchanged; only regions other than AWS and AWS_TEST are logged.
     */
    private String resizedFileID(String fileId) {
        if (mRegion.equals("AWS") || mRegion.equals("AWS_TEST")) {
            return fileId;
        } else {
            Log.i(TAG, "unsupported region " + mRegion);
            // unsupported region
            return fileId;
        }
    }

    /**
     * Same routing as onStart, with event 52 for images and 55 otherwise; progress of resized
     * copies is not reported to native code.
     */
    @Override
    public void onProgress(String filePath, String UUID, long uploadBytes, long totalBytes) {
        Log.i(TAG, "onProgress filePath = " + filePath + " uuid = " + UUID + " uploadBytes = " + uploadBytes + " totalBytes = " + totalBytes);

        if (mGmeVideoShareControlCallback != null) {
            mGmeVideoShareControlCallback.onProgress(filePath, UUID, uploadBytes, totalBytes);
        }

        if (mResizedToOriginal.containsKey(filePath)) {
            Log.i(TAG, "uploading resized image. skip callback");
            return;
        }

        try {
            INTLVideoUploadProgressMessage msg = new INTLVideoUploadProgressMessage();
            msg.filePath = filePath;
            msg.uuid = UUID;
            msg.uploadBytes = uploadBytes;
            msg.totalBytes = totalBytes;
            String json = msg.toJSONString();
            Boolean uploadPublicRead = mUploadRecords.get(filePath);
            if (uploadPublicRead == null) {
                nativePostEvent(INTLServiceId.INTL_SERVICE_VIDEO_UPLOAD.getValue(),
                        55,
                        json);
            } else if (uploadPublicRead) {
                nativePostEvent(INTLServiceId.INTL_SERVICE_IMAGE_UPLOAD.getValue(),
                        52,
                        json);
            } else {
                nativePostEvent(INTLServiceId.INTL_SERVICE_VIDEO_UPLOAD.getValue(),
                        55,
                        json);
            }
        } catch (Exception e) {
            INTLLog.i("nativePostEvent exception" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public void setGmeVideoScreenRecordControlCallback(IGmeVideoScreenRecordControlCallback callback) {
        mGmeVideoScreenRecordControlCallback = callback;
    }

    /**
     * This callback receives every share event before the internal handling, including events for
     * resized copies.
     */
    public void setVideoShareCallback(IGmeVideoShareControlCallback callback) {
        mGmeVideoShareControlCallback = callback;
    }

    /**
     * Only results with REQUEST_CODE_FILECHOOSER are handled, and the host activity must forward
     * its result here. A chosen image is decoded twice: the first pass reads only its bounds, and
     * the second decodes it at the sample size computed from them.
     */
    public void setActivityResult(int requestCode, int resultCode, Intent intent) {
        INTLLog.i("setActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
        Log.e(TAG, "setActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);

        if (requestCode == REQUEST_CODE_FILECHOOSER) { // "相册选择"
            long errorCode = 0;
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    try {
                        Uri uri = intent.getData();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(mActivity.getContentResolver().openInputStream(uri), null, options);
                        options.inJustDecodeBounds = false;
                        int width = options.outWidth;
                        int height = options.outHeight;
                        Log.i(TAG, "get bitmap width:" + width + " height:" + height);
                        float maxLength = 3000f;
                        int inSampleSize = 1;
                        // Finds the smallest power of two that brings both sides strictly below
                        // 3000 (integer division). Example: 6000×4000 fails at 1 and at 2, since
                        // 3000 is not below 3000, and stops at 4 with 1500×1000. A side of exactly
                        // 3000 skips the loop and keeps 1.
                        if (width > maxLength || height > maxLength) {
                            while (true) {
                                if (width / inSampleSize < maxLength && height / inSampleSize < maxLength) {
                                    break;
                                }
                                inSampleSize *= 2;
                            }
                        }

                        Log.i(TAG, "reset bitmap inSampleSize:" + inSampleSize);

                        options = new BitmapFactory.Options();
                        options.inSampleSize = inSampleSize;
                        Bitmap bitmap = BitmapFactory.decodeStream(mActivity.getContentResolver().openInputStream(uri), null, options);

                        // Saves two copies: the full image, and one at the crop size last set by
                        // selectPhotoFromAlbum, which defaults to 186×90.
                        File rawFile = mFileStorage.saveBitmapToLocal(bitmap, true, "upload_image", 150, 1024);
                        Log.e(TAG, "save image to " + rawFile.getPath() + " with size " + rawFile.length() / 1024 + " kb");
                        File resizedFile = mFileStorage.saveBitmapToLocal(bitmap, true, "upload_image_resized", 150, cropWidth, cropHeight);
                        Log.e(TAG, "save resized image to " + resizedFile.getPath() + " with size " + resizedFile.length() / 1024 + " kb");
                        // Only the resized copy is uploaded here; onComplete uploads the original
                        // once the resized upload ends.
                        mResizedToOriginal.put(resizedFile.getPath(), rawFile.getPath());
                        uploadPublicRead(resizedFile.getPath());
                        return;
                    } catch (Exception e) {
                        INTLLog.i("nativePostEvent exception" + e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                }
                // Reached when the intent is null or decoding, saving or upload setup threw; the
                // result is reported as error 61.
                errorCode = 61;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                errorCode = 72;
            } else {
                errorCode = 61;
            }
            // Failures and cancels post image completion event 51 with only the error code set (72
            // for a cancel, 61 otherwise).
            try {
                INTLVideoUploadCompleteMessage msg = new INTLVideoUploadCompleteMessage();
                msg.errorCode = errorCode;
                String json = msg.toJSONString();
                nativePostEvent(INTLServiceId.INTL_SERVICE_IMAGE_UPLOAD.getValue(),
                        51,
                        json);
            } catch (Exception e) {
                INTLLog.i("nativePostEvent exception" + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts event 15 (10 + 5) with an empty extra to the video player service.
     */
    public void onQuitFullScreen(){
        nativePostEvent(
                INTLServiceId.INTL_SERVICE_VIDEO_PLAYER.getValue(),
                10+5,// event
                ""// extra
        );
    }

    /**
     * Writes the recorder field directly. This and the recorder and storage methods below have no
     * mIsInitial check and rely on initialize having assigned mRecorder and mFileStorage.
     */
    public void setVideoQuality(int videoQuality){
        Log.i(TAG,"setVideoQuality:"+videoQuality);
        mRecorder.videoQuality = videoQuality;
    }

    /**
     * true selects normal recording; startMomentRecord passes false for moment recording.
     */
    public int startNormalRecord(){
        Log.i(TAG,"startNormalRecord");
        return mRecorder.startRecord(true);
    }

    /**
     * Always returns 0, whatever stopRecord does.
     */
    public int stopNormalRecord(){
        Log.i(TAG,"stopNormalRecord");
        mRecorder.stopRecord(true);
        return 0;
    }

    public boolean isNormalRecording(){
        return mRecorder.isNormalRecording();
    }

    public boolean isMomentRecording(){
        return mRecorder.isMomentRecording();
    }

    public int startMomentRecord(){
        Log.i(TAG,"startMomentRecord , this obj:"+this);
        return mRecorder.startRecord(false);
    }

    public int stopMomentRecord(){
        Log.i(TAG,"stopMomentRecord");
        mRecorder.stopRecord(false);
        return 0;
    }

    public int generateMomentVideo(String fileName){
        return mRecorder.generateVideoForMoment(fileName);
    }

    public int clearMomentVideo(){
        return mRecorder.clearMomentVideo();
    }

    public void enableUnityMultithreadRender(boolean enable){
        Log.i(TAG,"enableUnityMultithreadRender:"+enable);
        mRecorder.enableUnityMultithreadRender = enable;
    }

    public int getVideoCount(){
        return mFileStorage.getVideoCount();
    }

    public String getVideoList(){
        return mFileStorage.getVideoList();
    }

    public int updateVideoTitle(String fileName,String title){
        return mFileStorage.updateVideoTitle(fileName,title);
    }

    public String getVideoInfo(String fileName){
        return mFileStorage.getVideoInfo(fileName);
    }

    public int deleteVideo(String fileName){
        return mFileStorage.deleteVideo(fileName);
    }

    public long getAvailableDeviceSpace(){
        return INTLVideoUtils.getAvailableDeviceSpace();
    }

    public String getDeviceModelInfo(){
        // Joins brand and model with a comma.
        return INTLVideoUtils.getDeviceBrand() +","+ INTLVideoUtils.getDeviceModel();
    }

    public String getDeviceVersionInfo(){
        return INTLVideoUtils.getDeviceSystemVersion();
    }

    /**
     * This and the two setters below return 62 before initialization, 73 for an unknown id, and
     * otherwise the player's own result.
     */
    public int setLoopback(int playerId , boolean loop) {
        if (!mIsInitial) {
            return 62;
        }

        INTLVideoPlayer player = getPlayer(playerId);
        if (player != null) {
            return player.setLoopback(loop);
        }
        return 73;
    }

    public int setAutoPlay(int playerId , boolean autoplay) {
        if (!mIsInitial) {
            return 62;
        }

        INTLVideoPlayer player = getPlayer(playerId);
        if (player != null) {
            return player.setAutoPlay(autoplay);
        }
        return 73;
    }

    public int setPlayerVolume(int playerId , float volume) {
        if (!mIsInitial) {
            return 62;
        }

        INTLVideoPlayer player = getPlayer(playerId);
        if (player != null) {
            return player.setPlayVolume(volume);
        }
        return 73;
    }

    /**
     * INTERNET is always included. WRITE_EXTERNAL_STORAGE is added below Android 12. Android 13
     * and later add the three READ_MEDIA permissions, and earlier versions add
     * READ_EXTERNAL_STORAGE. Example: Android 11 gives INTERNET, WRITE and READ_EXTERNAL_STORAGE;
     * Android 12 gives INTERNET and READ_EXTERNAL_STORAGE.
     */
    public String[] getPermissions() {
        ArrayList<String> permissions = new ArrayList<>();
        // All targetSdk need
        permissions.add(Manifest.permission.INTERNET);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(android.Manifest.permission.READ_MEDIA_VIDEO);
            permissions.add(android.Manifest.permission.READ_MEDIA_IMAGES);
            permissions.add(android.Manifest.permission.READ_MEDIA_AUDIO);
        } else {
            permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return permissions.toArray(new String[0]);
    }

    public boolean checkAlbumPermission() {
        // 安卓版本23以下不需要动态映射权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        String[] permissions = getPermissions();
        // Returns false at the first permission that is not granted, so every listed permission
        // must be held.
        for (String permission : permissions) {
            int checkCode = mActivity.checkSelfPermission(permission);
            if (checkCode != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * When permission is already held, or the OS is older, or there is no activity, event 60 with
     * result true is posted at once. Otherwise only the request is made, and the event comes from
     * onRequestPermissionsResult. It returns 0 in both cases.
     */
    public int requestAlbumPermission() {
        // permission has granted return true
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || mActivity == null || checkAlbumPermission()) {
            try {
                INTLVideoRequestAlbumPermissionCompleteMessage msg = new INTLVideoRequestAlbumPermissionCompleteMessage();
                msg.result = true;
                String json = msg.toJSONString();
                nativePostEvent(
                        INTLServiceId.INTL_SERVICE_REQUEST_ALBUN_PERMISSION.getValue(),
                        60,
                        json
                );
            } catch (Exception e) {
                INTLLog.i("nativePostEvent exception" + e.getLocalizedMessage());
                e.printStackTrace();
            }
            return 0;
        }
        // 申请权限
        requestPermission();
        return 0;
    }

    /**
     * The host activity must forward its permission result here. The result is recomputed with
     * checkAlbumPermission rather than read from grantResults, and the request code is not
     * checked.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            INTLVideoRequestAlbumPermissionCompleteMessage msg = new INTLVideoRequestAlbumPermissionCompleteMessage();
            msg.result = checkAlbumPermission();
            String json = msg.toJSONString();
            if (msg.result) {
                // Old videos are moved only when every permission is held and storage also
                // confirms write access.
                if (validateWritePermission()) {
                    mFileStorage.moveOldVideosToStoredFolder();
                }
            }
            for (int i = 0; i < grantResults.length; i++) {
                Log.e("testRequest", "permission grantResults: " + permissions[i] + "-" + grantResults[i]);
            }

            nativePostEvent(
                    INTLServiceId.INTL_SERVICE_REQUEST_ALBUN_PERMISSION.getValue(),
                    60,
                    json
            );
        } catch (Exception e) {
            INTLLog.i("nativePostEvent exception" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private boolean validateWritePermission() {
        return mFileStorage.validateWritePermission();
    }

    /**
     * If permissions are missing they are requested; the platform delivers the answer to the
     * activity, not to this object. If they are already held, old videos are moved immediately.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (mActivity == null) {
            return;
        }
        if (!checkAlbumPermission()) {
            mActivity.requestPermissions(getPermissions(), REQUEST_CODE_CONTACT);
        } else {
            if (validateWritePermission()) {
                mFileStorage.moveOldVideosToStoredFolder();
            }
        }
    }

    /**
     * Defaults used by setActivityResult until selectPhotoFromAlbum overwrites them.
     */
    private int cropWidth = 186;
    private int cropHeight = 90;

    /**
     * Uses its own crop parameters, not the fields. Only a resized copy is saved, mapped to
     * photoPath so that the sandbox file itself is uploaded after the copy completes. Returns 0
     * once the upload has started, 69 if the file is missing and 61 for other I/O errors.
     */
    public int uploadPhotoFromSandbox(String photoPath, int cropWidth, int cropHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = new FileInputStream(photoPath);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inJustDecodeBounds = false;
            int width = options.outWidth;
            int height = options.outHeight;
            Log.i(TAG, "get bitmap width:" + width + " height:" + height);
            float maxLength = 3000f;
            int inSampleSize = 1;
            if (width > maxLength || height > maxLength) {
                while (true) {
                    if (width / inSampleSize < maxLength && height / inSampleSize < maxLength) {
                        break;
                    }
                    inSampleSize *= 2;
                }
            }

            Log.i(TAG, "reset bitmap inSampleSize:" + inSampleSize);

            options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            in = new FileInputStream(photoPath);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();

            File cropped = mFileStorage.saveBitmapToLocal(bitmap, true, "upload_image_resized", 150, cropWidth, cropHeight);
            Log.e(TAG, "save resized image to " + cropped.getPath() + " with size " + cropped.length() / 1024 + " kb");
            mResizedToOriginal.put(cropped.getPath(), photoPath);
            uploadPublicRead(cropped.getPath());
            return 0;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return 69;
        } catch (IOException e) {
            e.printStackTrace();
            return 61;
        }
    }

    /**
     * Always starts the chooser with REQUEST_CODE_FILECHOOSER, so that setActivityResult
     * recognizes the result, and stores the crop size for that later call. It returns 0
     * immediately.
     */
    public int selectPhotoFromAlbum(int requestCode, int cropWidth, int cropHeight) {
        Intent fileChooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileChooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
        fileChooserIntent.setType("image/*");

        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        mActivity.startActivityForResult(fileChooserIntent, REQUEST_CODE_FILECHOOSER);
        return 0;
    }

    /*
        send message to C++
    */
    native static void nativeSetVideoProgress(int playerId , long position, long duration);

    /**
     * notify native android message
     *
     * @param serviceId service id
     * @param eventId   event id
     * @param extra     extra data
     */
    native static void nativePostEvent(int serviceId, int eventId, String extra);

}

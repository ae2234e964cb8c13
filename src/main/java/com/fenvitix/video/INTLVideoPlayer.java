/*
 * Wraps an IGmeVideoPlayControl from the video SDK in a small playback state machine and reports
 * state changes and events to an optional IINTLVideoPlayerEventCallback. init picks one of two
 * modes: with a view container the control draws into that view; with a null container it decodes
 * into a Surface backed by a SurfaceTexture, and updateTexture copies each new frame into an
 * offscreen framebuffer texture whose id getTexture returns. URLs are stored per quality, and
 * play, setPlayQuality and the retry path all load the URL for mPlayingQuality. The inner callback
 * class turns SDK callbacks into state changes, including delayed replays with exponential backoff
 * on errors. Methods that bind views or start playback check for the main thread, while the GL
 * methods need a thread with a current GL context.
 */
package com.fenvitix.video;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.opengl.GLES30;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.ViewGroup;

import com.lorriria.video.sdk.IGmeVideoPlayControl;
import com.lorriria.video.sdk.IGmeVideoPlayControlCallback;
import com.lorriria.video.sdk.IGmeVideoSDK;
import com.fenvitix.video.model.INTLVideoFirstFrameMessage;
import com.fenvitix.video.model.INTLVideoPlayEventMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Registered as the SurfaceTexture's frame listener in createSurface, so onFrameAvailable only
 * raises a flag and all GL work waits for updateTexture.
 */
public class INTLVideoPlayer implements SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = "INTLVideoPlayer";
    /**
     * Upper bound in milliseconds for the retry delay in onError; the doubling delays 100, 200,
     * 400, 800, 1600 are clipped here, so the fifth replay waits 1500 ms instead of 1600.
     */
    private static final double MAX_BACKOFF = 1500;
    /**
     * Number of automatic replays onError schedules before it reports an error state; onPlay
     * resets retryCount to zero.
     */
    private static final int MAX_RETRY_COUNT = 5;

    /**
     * Offscreen framebuffer size used by createFbo when mWidth or mHeight is not positive, for
     * example after stop resets both to zero.
     */
    private static final int DEFUALT_WIDTH = 1280;
    private static final int DEFUALT_HEIGHT = 720;
    /**
     * Texture target used instead of a 2D target when setting up mTextureID, the texture that
     * SurfaceTexture fills.
     */
    private static final int GL_TEXTURE_EXTERNAL_OES = 0x8D65;

    /**
     * Only LiveStream and OnlineVideo change behaviour here: seek does nothing for LiveStream, and
     * a quality switch seeks back to the old position only for OnlineVideo.
     */
    public enum SourceType {
        LiveStream,
        OnlineVideo,
        LocalVideo,
    }

    public static String getPlayerVersion() {
        return "1.0.24";
    }

    /**
     * Internal state kept apart from the SPMediaPlayerState values sent to callbacks; Retry marks
     * a replay scheduled by onError, and SwitchingQuality marks a new URL started by
     * setPlayQuality until onPlay arrives.
     */
    private enum State {
        Idle,
        Preparing,
        Playing,
        Paused,
        SwitchingQuality,
        Retry,
    }

    /**
     * True when init got a null container; selects the SurfaceTexture path and changes what stop
     * and onError release.
     */
    private boolean mInGamePlayMode = false;

    /**
     * Set at the end of init and cleared in deInit under the lock on IGmeVideoPlayControl.class,
     * which the retry runnable also takes before using mPlayControl.
     */
    private volatile boolean mInited = false;
    private State mState = State.Idle;
    public SourceType mSourceType = SourceType.OnlineVideo;

    /**
     * Last position reported by onPlayingProgress; setPlayQuality copies it so the new stream can
     * be sought back to the same point.
     */
    private long mCurProgress = 0;
    private long mProgressBeforeSwitchingQuality = 0;

    /**
     * Quality level to URL; setVideoUrl rejects empty URLs, and setting a quality again replaces
     * its older URL.
     */
    private final Map<Integer, String> mVideoUrls = new HashMap<>();
    /**
     * Quality whose URL play and retries load; it starts at 0, so play returns 71 unless a URL was
     * set for quality 0 or setPlayQuality chose another.
     */
    private Integer mPlayingQuality = 0;
    private float mVolume = 1.0f;

    private IGmeVideoPlayControl mPlayControl = null;

    // video view
    private Activity mCurActivity = null;
    private ViewGroup mVideoContainer = null;

    private GmeVideoPlayControlCallback mVideoPlayCallback = new GmeVideoPlayControlCallback();
    private IINTLVideoPlayerEventCallback mEventCallback = null;
    private IINTLVideoPlayerLogCallback mVideoLogCallback = null;

    private Surface mSurface;
    private SurfaceTexture mSurfaceTex = null;
    /**
     * External texture that the SurfaceTexture fills; -1 means none has been created.
     */
    private int mTextureID = -1;
    /**
     * Colour texture of the offscreen framebuffer, returned by getTexture; volatile, so a read on
     * another thread sees the latest value, including the -1 written by stop.
     */
    private volatile int mFboTexID = -1;
    private int mFboID = -1;
    private int mWidth = 0;
    private int mHeight = 0;
    private Square mSquare;
    /**
     * Set by onFrameAvailable, which can run on a different thread from updateTexture, hence
     * volatile; it stays true after the first frame, so updateTexture copies on every call until
     * stop clears it.
     */
    private volatile boolean mUpdateSurface = false;
    /**
     * 4x4 texture transform read from SurfaceTexture.getTransformMatrix and passed to Square.draw.
     */
    private float[] mSTMatirx = new float[16];

    /**
     * Holds whatever setmTotalDuration stored, -1 until then; getFileDuration asks the control
     * instead.
     */
    private long mTotalDuration = -1;

    private int retryCount = 0;
    private boolean playLoopback = false;
    private boolean autoPlay = false;

    /**
     * Stream details from onFirstFrameDecoded, copied into the first-frame message that
     * updateTexture posts; null until that callback fires.
     */
    private IGmeVideoPlayControlCallback.GmeVideoOverlay gmeVideoInfo = null;
    private int mPlayerId = 0;
    /**
     * Shared message passed with every state and event callback except errors, which get a fresh
     * message carrying the code.
     */
    INTLVideoPlayEventMessage baseEventMsg = new INTLVideoPlayEventMessage(mPlayerId);

    /**
     * baseEventMsg was built with id 0 at construction, so its playerId has to be patched here as
     * well.
     */
    public void setPlayerId(int id) {
        mPlayerId = id;
        baseEventMsg.playerId = mPlayerId;
    }

    private boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /*
    init player, create IGmeVideoPlayControl
     */
    public void init(Activity activity, ViewGroup videoContainer) {
        // A second init is ignored, so changing mode or container needs deInit first.
        if (mInited) {
            return;
        }

        if (null != videoContainer) {
            mInGamePlayMode = false;
        } else {
            mInGamePlayMode = true;
        }

        mCurActivity = activity;
        if (!mInGamePlayMode) {

            // Returning here leaves mInited false and no control created, so play, pause and the
            // other guarded calls keep returning 62.
            if (!isOnMainThread()) {
                onLog("init bindView need to be on main thread");
                return;
            }

            // 普通模式
            mPlayControl = IGmeVideoSDK.getInstance().createVideoPlayControl(mCurActivity, 0);
            mVideoContainer = videoContainer;
            mPlayControl.bindView(mCurActivity, mVideoContainer);
        } else {
            // 内存模式
            mPlayControl = IGmeVideoSDK.getInstance().createVideoPlayControl(mCurActivity, 2);
            // mSurface is whatever createSurface has produced so far; if createSurface runs after
            // init it hands its new Surface to the control itself.
            mPlayControl.setSurface(mSurface);
        }

        // Sets how often onPlayingProgress fires, which keeps mCurProgress current for quality
        // switches.
        mPlayControl.setUpdatePlayingProgressFrequency(250);
        mPlayControl.setVideoControlCallback(mVideoPlayCallback);

        mInited = true;
    }

    public void setVideoUrl(int quality, String url) {

        if (TextUtils.isEmpty(url)) {
            onLog("video url invalid");
            return;
        }

        mVideoUrls.put(quality, url);
    }

    public void setPlayQuality(int quality) {
        // A quality with no URL is ignored and mPlayingQuality stays unchanged.
        if (!mVideoUrls.containsKey(quality)) {
            onLog("no url for video quality"+quality);
            return;
        }

        // not playing yet or same quality: only remember the quality
        if ((State.Idle == mState || State.Retry == mState) || quality == mPlayingQuality) {
            mPlayingQuality = quality;
            return;
        }

        if (!isOnMainThread()) {
            onLog("setPlayQuality is not on main thread");
            return;
        }

        // switch to other quality
        if (mEventCallback != null) {
            mEventCallback.onEvent(SPMediaPlayerEvent.SPMediaPlayerEventSwitchDefinitionStart, baseEventMsg);
        }
        // The state is set before play so that onPlay recognises the switch, sends
        // SwitchDefinitionEnd and seeks back to the saved position.
        mState = State.SwitchingQuality;
        mProgressBeforeSwitchingQuality = mCurProgress;
        mPlayControl.setVideoURL(mVideoUrls.get(quality));
        mPlayControl.play();
        mPlayingQuality = quality;
    }

    public int setPlayVolume(float volume) {

        // An out-of-range volume returns 71 and keeps the old value.
        if (volume < 0.0f || volume > 1.0f) {
            onLog("volume invalid, must between 0.0f ~ 1.0f");
            return 71;
        }

        mVolume = volume;
        // Before playback the value is only stored; play applies mVolume after a successful start
        // and each replay applies it again.
        if (State.Idle != mState) {
            mPlayControl.setVolume(volume);
        }
        return 0;
    }

    public float getPlayVolume() {
        return mVolume;
    }

    /**
     * The flag is kept either way because play calls setLoop(playLoopback) each time, so a value
     * set before init still takes effect.
     */
    public int setLoopback(boolean loopback) {
        playLoopback = loopback;
        if (mInited) {
            mPlayControl.setLoop(loopback);
        } else {
            onLog("setLoopback , player not init, vaule save = " + loopback);
        }
        return 0;
    }

    /**
     * Passed straight to the control; before init only a log line is written.
     */
    public int setAutoPlay(boolean autoPlay) {
        if (mInited) {
            mPlayControl.setAutoPlay(autoPlay);
        } else {
            onLog("setLoopback , player not init, vaule save = " + autoPlay);
        }
        return 0;
    }

    /**
     * Checks run in order: init, URL for the current quality, main thread; each failure returns
     * its own code (62, 71, 63) without changing state.
     */
    public int play() {
        if (!mInited) {
            onLog("please init first");
            return 62;
        }
        if (!mVideoUrls.containsKey(mPlayingQuality)) {
            onLog("video url for level " + mPlayingQuality + "is empty, so play failed!");
            return 71;
        }
        if (!isOnMainThread()) {
            onLog("play is not on main thread");
            return 63;
        }

        onLog("play");
        // URL and loop flag are reapplied on every play, so a quality chosen while idle or a loop
        // flag set before init takes effect here.
        mPlayControl.setVideoURL(mVideoUrls.get(mPlayingQuality));
        mPlayControl.setLoop(playLoopback);
        int ret = mPlayControl.play();
        if (ret != 0) {
            onLog("play failed, ret = " + ret);
            return 61;
        }
        // Volume and Preparing are set only when the control accepted play; on failure the state
        // stays as it was and 61 is returned.
        mPlayControl.setVolume(mVolume);
        // Playing is entered later, from the onPlay callback.
        mState = State.Preparing;
        if (mEventCallback != null) {
            mEventCallback.onState(SPMediaPlayerState.SPMediaPlayerStatePreparing, baseEventMsg);
        }
        return 0;
    }

    public int seek(int progress) {

        if (!mInited) {
            onLog("please init first");
            return 62;
        }

        // Seeking outside Paused, Playing or SwitchingQuality, or on a live stream, is a silent
        // no-op that returns 0.
        if (State.Paused != mState && State.Playing != mState && State.SwitchingQuality != mState) {
            return 0;
        }

        if (SourceType.LiveStream == mSourceType) {
            return 0;
        }

        onLog("seek to " + progress);
        // SeekingStart and SeekingEnd both wrap the synchronous seek call, so End is sent even
        // when the seek fails.
        if (mEventCallback != null) {
            mEventCallback.onEvent(SPMediaPlayerEvent.SPMediaPlayerEventSeekingStart, baseEventMsg);
        }
        int ret = mPlayControl.seek(progress);
        if (mEventCallback != null) {
            mEventCallback.onEvent(SPMediaPlayerEvent.SPMediaPlayerEventSeekingEnd, baseEventMsg);
        }
        if (0 != ret) {
            onLog("seek failed, ret = " + ret);
            return 61;
        }

        return 0;
    }

    public int pause() {
        if (!mInited) {
            onLog("please init first");
            return 62;
        }
        // Pausing is accepted from Preparing as well as Playing; any other state returns 0 without
        // calling the control.
        if ((mState != State.Preparing) && (mState != State.Playing)){
            return 0;
        }

        onLog("pause");
        int ret = mPlayControl.pause();
        // A failed pause returns 61 and leaves the state and callbacks untouched.
        if (ret != 0) {
            return 61;
        }

        mState = State.Paused;
        if (mEventCallback != null) {
            mEventCallback.onState(SPMediaPlayerState.SPMediaPlayerStateUserPaused, baseEventMsg);
        }

        return 0;
    }

    public int resume() {
        if (!mInited) {
            onLog("plase init first");
            return 62;
        }
        // Only Paused can resume; any other state returns 0 without calling the control.
        if (mState != State.Paused) {
            return 0;
        }
        onLog("resume");
        int ret = mPlayControl.resume();
        if (0 != ret) {
            return 61;
        }

        mState = State.Playing;
        if (mEventCallback != null) {
            mEventCallback.onState(SPMediaPlayerState.SPMediaPlayerStatePlaying, baseEventMsg);
        }

        return 0;
    }

    public long getFileDuration() {
        if (!mInited) {
            onLog("plase init first");
            return 0;
        }
        // Asks the control each time; mTotalDuration is not consulted.
        long duration = mPlayControl.getFileDuration();
        return duration;
    }

    public void onLog(String log) {
        Log.i(TAG, log);
        if (mVideoLogCallback != null) {
            // The tag is joined directly to the text, so the text play reaches the callback as
            // INTLVideoPlayerplay, while logcat gets the text alone under the tag.
            String msg = TAG + log;
            mVideoLogCallback.onLog(msg);
        }
    }

    public int stop() {
        if (!mInited) {
            return 0;
        }

        // Returns early when already Idle, unless memory mode still has a surface receiving
        // frames, in which case the GL objects are still torn down.
        if (mState == State.Idle && !(mInGamePlayMode && mUpdateSurface)) {
            return 0;
        }

        onLog("stop");
        int ret = mPlayControl.stop();
        // In memory mode this deletes textures and a framebuffer, so stop must then run on the
        // thread that owns the GL context.
        if (mInGamePlayMode) {
            // Cleared first so updateTexture skips its work from now on.
            mUpdateSurface = false;
            onLog("release SurfaceTexure ");
            if (mSquare != null) {
                mSquare.deleteProgram();
                mSquare = null;
            }

            // One scratch array is reused for all three deletions.
            int[] texture = new int[1];
            texture[0] = mTextureID;
            GLES30.glDeleteTextures(1, texture, 0);

            texture[0] = mFboTexID;
            GLES30.glDeleteTextures(1, texture, 0);
            texture[0] = mFboID;
            GLES30.glDeleteFramebuffers(1, texture, 0);

            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }

            if (mSurfaceTex != null) {
                mSurfaceTex.release();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    onLog("release mSurfaceTex succ:" + mSurfaceTex.isReleased());
                }
                mSurfaceTex = null;
            }

            // Resetting the ids and size means that after createSurface the next updateTexture
            // builds a fresh framebuffer and posts a new first-frame event.
            mTextureID = -1;
            mFboTexID = -1;
            mFboID = -1;
            mWidth = 0;
            mHeight = 0;
        }

        // The control's stop result is returned, but the state becomes Idle and Stopped is
        // reported regardless.
        mState = State.Idle;
        if (mEventCallback != null) {
            mEventCallback.onState(SPMediaPlayerState.SPMediaPlayerStateStopped, baseEventMsg);
        }

        return ret;
    }

    public void setEventCallback(IINTLVideoPlayerEventCallback callback) {
        mEventCallback = callback;
    }

    public void setLogCallback(IINTLVideoPlayerLogCallback callback) {
        mVideoLogCallback = callback;
    }

    public void deInit() {
        if (!mInited) {
            return;
        }
        // stop runs first so playback and memory-mode GL objects are released while mPlayControl
        // is still set.
        stop();

        if (!mInGamePlayMode) {
            // Off the main thread in view mode this returns after stop, leaving the player
            // initialised with its URLs.
            if (!isOnMainThread()) {
                onLog("deinit unBindView need to be on main thread");
                return;
            }
            mPlayControl.unBindView(mCurActivity, mVideoContainer);
        }

        // Clearing under the class lock means a retry runnable that fires later sees mInited false
        // or mPlayControl null and gives up.
        synchronized (IGmeVideoPlayControl.class){
            mVideoUrls.clear();
            mPlayControl = null;
            mInited = false;
        }
    }

    /**
     * Builds the memory-mode pipeline once: an external texture, a SurfaceTexture on it, a Surface
     * for the decoder and a Square to draw with; later calls do nothing until stop releases
     * mSurfaceTex. Needs a current GL context.
     */
    public void createSurface() {
        onLog("createSurface ");
        if (mSurfaceTex == null) {
            int[] texture = new int[1];
            GLES30.glGenTextures(1, texture, 0);
            mTextureID = texture[0];
            GLES30.glBindTexture(GL_TEXTURE_EXTERNAL_OES, mTextureID);
            GLES30.glTexParameterf(GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
            GLES30.glTexParameterf(GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
            GLES30.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
            GLES30.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
            GLES30.glBindTexture(GL_TEXTURE_EXTERNAL_OES, 0);
            mSurfaceTex = new SurfaceTexture(mTextureID);
            // Frame arrivals only set mUpdateSurface; the copy happens in updateTexture.
            mSurfaceTex.setOnFrameAvailableListener(this);
            mSurface = new Surface(mSurfaceTex);
            mSquare = new Square();
            // If init already ran, the control gets the new Surface now; otherwise init passes
            // mSurface when it creates the control.
            if (mPlayControl != null) {
                mPlayControl.setSurface(mSurface);
            }
        }
   }

    private void createFbo() {
        // Both sides are replaced together, so width 0 with height 1080 still gives 1280 by 720.
        if (mWidth <= 0 || mHeight <= 0) {
            mWidth = DEFUALT_WIDTH;
            mHeight = DEFUALT_HEIGHT;
        }
        int[] frameBuffers = new int[1];
        int[] frameBufferTextures = new int[1];
        // An existing framebuffer and its texture are deleted before new names are generated,
        // reusing frameBuffers as scratch.
        if (mFboID > 0) {
            frameBuffers[0] = mFboTexID;
            GLES30.glDeleteTextures(1, frameBuffers, 0);
            frameBuffers[0] = mFboID;
            GLES30.glDeleteFramebuffers(1, frameBuffers, 0);
        }

        GLES30.glGenFramebuffers(1, frameBuffers, 0);
        mFboID = frameBuffers[0];
        GLES30.glGenTextures(1, frameBufferTextures, 0);
        mFboTexID = frameBufferTextures[0];
        onLog("create_fbo ======================= width: " + mWidth + "  height: " + mHeight + " mFboTexID: " + mFboTexID + " , playerID:" + mPlayerId);

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFboID);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, mFboTexID);
        // Passing null allocates storage without uploading pixels; the draw in updateTexture fills
        // it.
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGB, mWidth, mHeight, 0, GLES30.GL_RGB, GLES30.GL_UNSIGNED_BYTE, null);
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, mFboTexID, 0);
        // Unbinding restores the default framebuffer so the host's own rendering is not
        // redirected.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }

    /**
     * -1 until the first frame has been copied, and again after stop.
     */
    public int getTexture(){
        return mFboTexID;
    }

    /**
     * Must be called with the GL context current; does nothing until a frame has arrived and a
     * SurfaceTexture exists.
     */
    public void updateTexture(){
        if (mUpdateSurface && mSurfaceTex != null) {
            // The framebuffer is created lazily on the first frame, which is also when the
            // first-frame event is posted, once per framebuffer.
            if (mFboID<0){
                createFbo();
                if (mFboID > 0){
                    INTLVideoFirstFrameMessage firstFrameMessage = new INTLVideoFirstFrameMessage(mPlayerId);
                    if(gmeVideoInfo != null){
                        // Math.toIntExact throws ArithmeticException if the bit rate does not fit
                        // in an int.
                        firstFrameMessage.bitrate = Math.toIntExact(gmeVideoInfo.bitRate);
                        firstFrameMessage.fps = (int) gmeVideoInfo.fps;
                        firstFrameMessage.width = gmeVideoInfo.width;
                        firstFrameMessage.height = gmeVideoInfo.height;
                        onLog("playerId: " + mPlayerId + " ,onFirstFrameDecoded，get info: "+ gmeVideoInfo.width + "-" + gmeVideoInfo.height+", fps :"+ gmeVideoInfo.fps + ", bitrate: "+  gmeVideoInfo.bitRate);
                    }
                    // Falls back to an empty JSON object if serialisation fails, so the event is
                    // still posted.
                    String msg = "{}";
                    try {
                        msg = firstFrameMessage.toJSONString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sent through the native bridge with the video player service id and event id
                    // 16.
                    INTLVideoManager.nativePostEvent(INTLServiceId.INTL_SERVICE_VIDEO_PLAYER.getValue(),
                            16,
                            msg);
                }
            }

            // updateTexImage latches the newest frame into mTextureID on this GL thread; the
            // transform matrix is read after it because it can change with each frame.
            mSurfaceTex.updateTexImage();
            mSurfaceTex.getTransformMatrix(mSTMatirx);

            // Any vertex array and array buffer the host left bound are unbound so Square.draw
            // sets up its attributes without them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                GLES30.glBindVertexArray(0);
            }
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
            // Colour writes are re-enabled and depth, stencil, culling and blending turned off
            // because the host may leave them set, and any of them could drop or alter the copied
            // pixels.
            GLES30.glColorMask(true, true, true, true);
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFboID);
            GLES30.glClearColor(0.0f,0.0f,0.0f,1.0f);
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
            GLES30.glDisable(GLES30.GL_DEPTH_TEST);
            GLES30.glDisable(GLES30.GL_STENCIL_TEST);
            GLES30.glDisable(GLES30.GL_CULL_FACE);
            GLES30.glDisable(GLES30.GL_BLEND);

            // The viewport matches the framebuffer size so the frame fills the whole texture.
            GLES30.glViewport(0, 0, mWidth, mHeight);
            mSquare.draw(mSTMatirx, mTextureID);
            // Both bindings are reset so later host rendering goes to the default framebuffer.
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        mUpdateSurface = true;
    }




    public long getmTotalDuration() {
        return mTotalDuration;
    }

    public void setmTotalDuration(long mTotalDuration) {
        this.mTotalDuration = mTotalDuration;
    }

    public boolean isInited() {
        return mInited;
    }

    /**
     * True only when a non-empty URL exists for the current quality; since setVideoUrl rejects
     * empty URLs this matches mVideoUrls.containsKey(mPlayingQuality).
     */
    public boolean isUrlValid(){
        if (!mVideoUrls.isEmpty()){
            String defaultUrl = mVideoUrls.get(mPlayingQuality);
            if (!TextUtils.isEmpty(defaultUrl)){
                return true;
            }
        }
        return false;
    }

    /**
     * Turns control callbacks into state changes and SPMediaPlayerState or SPMediaPlayerEvent
     * notifications on the event callback.
     */
    class GmeVideoPlayControlCallback implements IGmeVideoPlayControlCallback {

        @Override
        public void onPlay() {
            // Reports Prepared, Playing and FirstFrameRendered together, in that order, each time
            // playback starts.
            onLog("prepared and going to play");
            if (mEventCallback != null) {
                mEventCallback.onState(SPMediaPlayerState.SPMediaPlayerStatePrepared, baseEventMsg);
                mEventCallback.onState(SPMediaPlayerState.SPMediaPlayerStatePlaying, baseEventMsg);
                mEventCallback.onEvent(SPMediaPlayerEvent.SPMediaPlayerEventFirstFrameRendered, baseEventMsg);
            }
            // switch quality play
            if (State.SwitchingQuality == mState) {
                if (mEventCallback != null) {
                    mEventCallback.onEvent(SPMediaPlayerEvent.SPMediaPlayerEventSwitchDefinitionEnd, baseEventMsg);
                }
                // online need to seek
                if (SourceType.OnlineVideo == mSourceType) {
                    // seek accepts SwitchingQuality, and mState becomes Playing only after this
                    // call, so the seek goes through.
                    seek((int) mProgressBeforeSwitchingQuality);
                }
            }
            mState = State.Playing;
            // A successful start clears retryCount, so a later run of errors gets the full five
            // replays again.
            retryCount = 0;
        }

        @Override
        public void onPlayBufferingStart() {
            onLog("start buffering");
            if (mEventCallback != null) {
                mEventCallback.onEvent(SPMediaPlayerEvent.SPMediaPlayerEventBufferingStart, baseEventMsg);
            }
        }

        @Override
        public void onPlayBufferingEnd(){
            onLog("stop buffering");
            if (mEventCallback != null) {
                mEventCallback.onEvent(SPMediaPlayerEvent.SPMediaPlayerEventBufferingEnd, baseEventMsg);
            }
        }

        @Override
        public void onPlayingProgress(long progress, int error) {
            // Kept for setPlayQuality before the value is forwarded.
            mCurProgress = progress;
            if (mEventCallback != null) {
                mEventCallback.onPlayingProgress(progress, error);
            }
        }

        @Override
        public void onPlayStop() {
            onLog("play finish");
            // End of playback from the control moves to Idle and reports Complete.
            mState = State.Idle;
            if (mEventCallback != null) {
                mEventCallback.onState(SPMediaPlayerState.SPMediaPlayerStateComplete, baseEventMsg);
            }
        }

        @Override
        public void onError(int code) {
            // Code 1 or an exhausted retry count skips the replay and goes straight to the error
            // report.
            if (retryCount < MAX_RETRY_COUNT && code != 1) {
                // An error after stop has put the player in Idle is ignored while retries remain.
                if (mState == State.Idle) {
                    onLog(" mplayer cur state is idle, just return");
                    return;
                }
                mState = State.Retry;
                // exponential backoff, capped at MAX_BACKOFF ms
                double backOff = Math.pow(2, retryCount) * 100;
                long delay = (long) Math.min(backOff, MAX_BACKOFF);
                // retryCount rises only when the runnable runs, so the third replay (retryCount 2)
                // waits 2 squared times 100, that is 400 ms.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A stop or play during the delay changes mState, which cancels this
                        // replay.
                        if (State.Retry != mState) {
                            onLog("retry interrupted");
                            return;
                        }

                        synchronized (IGmeVideoPlayControl.class){
                            if (!mInited || mPlayControl == null) {
                                onLog("player has beed destroy");
                                return;
                            }

                            Log.i(TAG, "play error, try replay " + retryCount);
                            retryCount++;
                            // The control is stopped and given the current quality's URL again;
                            // mState stays Retry until onPlay or another error.
                            mPlayControl.stop();
                            mPlayControl.setVideoURL(mVideoUrls.get(mPlayingQuality));
                            mPlayControl.play();
                            mPlayControl.setVolume(mVolume);
                        }

                    }
                }, delay);
            } else {
                onLog("onError error code = " + code);
                // In memory mode the surface and GL objects belong to the GL thread, so only the
                // control stops here and the engine's videoStop frees them there.
                if (!mInGamePlayMode) {
                    stop();
                } else if (mInited) {
                    mPlayControl.stop();
                }
                if (mEventCallback != null) {
                    // A fresh message carries the code as both code and errorCode, leaving
                    // baseEventMsg without error fields.
                    INTLVideoPlayEventMessage msg = new INTLVideoPlayEventMessage(mPlayerId);
                    msg.code = code;
                    msg.errorCode = code;
                    mEventCallback.onState(SPMediaPlayerState.SPMediaPlayerStateError, msg);
                }
            }
        }

        @Override
        public void onFirstFrameDecoded(GmeVideoOverlay gmeVideoInfo) {
            onLog("onFirstFrameDecoded = " + gmeVideoInfo.width + "-" + gmeVideoInfo.height);
            // Only stored; updateTexture reads it when it creates the framebuffer, so the details
            // reach the first-frame message only if this arrives before the first copied frame.
            INTLVideoPlayer.this.gmeVideoInfo = gmeVideoInfo;

        }
    }
}

/*
 * Adapts the INTLVideoPlayer engine to the TMEPlayer contract. Several calls go straight to the
 * engine. Source type, engine events and engine states are translated between the two enum
 * families by comparison chains, and each chain falls back to a default. Quality is only stored
 * here and reaches the engine when setVideoURL passes it alongside the URL, so setQuality must
 * come first. Control and log listeners sit in fields and are wrapped in engine callbacks that
 * read those fields on every dispatch and drop the call while a field is null.
 */
package com.tencent.tme.player.control;

import android.app.Activity;
import android.os.Message;
import android.view.ViewGroup;

import com.fenvitix.video.IINTLVideoPlayerEventCallback;
import com.fenvitix.video.IINTLVideoPlayerLogCallback;
import com.fenvitix.video.INTLVideoPlayer;
import com.fenvitix.video.SPMediaPlayerEvent;
import com.fenvitix.video.SPMediaPlayerState;
import com.fenvitix.video.model.INTLVideoPlayEventMessage;
import com.tencent.tme.player.TMEPlayer;
import com.tencent.tme.player.TMEPlayerEvent;
import com.tencent.tme.player.TMEPlayerState;
import com.tencent.tme.player.TMEVideoPlayControlCallback;
import com.tencent.tme.player.TMEVideoPlayLogCallback;

public class IEGGPlayer implements TMEPlayer {
    /**
     * Engine created once in the constructor and used by every forwarding method for this
     * adapter's lifetime.
     */
    private final INTLVideoPlayer mPlayer;
    /**
     * Pending quality level, starting at 0; it is consumed only by setVideoURL.
     */
    private int mQualityLevel;
    /**
     * Read by the registered wrapper each time the engine reports, not captured at registration.
     */
    private TMEVideoPlayControlCallback mTmeVideoPlayControlCallback;
    private TMEVideoPlayLogCallback mTmeVideoPlayLogCallback;

	/**
	 * Builds the engine eagerly, so a URL set without a prior setQuality is sent with level 0.
	 */
	public IEGGPlayer() {
        mPlayer = new INTLVideoPlayer();
        mQualityLevel = 0;
	}

    /**
     * Maps an engine event to the TME event of the same meaning by identity comparison. A null or
     * unlisted value matches no branch and keeps the Unkown default.
     */
    private TMEPlayerEvent getEvent(SPMediaPlayerEvent state) {
        TMEPlayerEvent event = TMEPlayerEvent.Unkown;
        if(state == SPMediaPlayerEvent.SPMediaPlayerEventUnkown) {
            event = TMEPlayerEvent.Unkown;
        } else if(state == SPMediaPlayerEvent.SPMediaPlayerEventFirstFrameRendered) {
            event = TMEPlayerEvent.FirstFrameRendered;
        } else if(state == SPMediaPlayerEvent.SPMediaPlayerEventBufferingStart) {
            event = TMEPlayerEvent.BufferingStart;
        } else if(state == SPMediaPlayerEvent.SPMediaPlayerEventBufferingEnd) {
            event = TMEPlayerEvent.BufferingEnd;
        } else if(state == SPMediaPlayerEvent.SPMediaPlayerEventSeekingStart) {
            event = TMEPlayerEvent.SeekingStart;
        } else if(state == SPMediaPlayerEvent.SPMediaPlayerEventSeekingEnd) {
            event = TMEPlayerEvent.SeekingEnd;
        } else if(state == SPMediaPlayerEvent.SPMediaPlayerEventSwitchDefinitionStart) {
            event = TMEPlayerEvent.SwitchDefinitionStart;
        } else if(state == SPMediaPlayerEvent.SPMediaPlayerEventSwitchDefinitionEnd) {
            event = TMEPlayerEvent.SwitchDefinitionEnd;
        } else if(state == SPMediaPlayerEvent.SPMediaPlayerEventReachHLSAdTag) {
            event = TMEPlayerEvent.ReachHLSAdTag;
        } else if(state == SPMediaPlayerEvent.SPMediaPlayerEventOneLoopComplete) {
            event = TMEPlayerEvent.OneLoopComplete;
        } else if(state == SPMediaPlayerEvent.SPMediaPlayerEventRefreshPlayerStart) {
            event = TMEPlayerEvent.RefreshPlayerStart;
        } else if(state == SPMediaPlayerEvent.SPMediaPlayerEventRefreshPlayerEnd) {
            event = TMEPlayerEvent.RefreshPlayerEnd;
        } else if(state == SPMediaPlayerEvent.SPMediaPlayerEventDownloadProgressUpdate) {
            event = TMEPlayerEvent.DownloadProgressUpdate;
        } else if(state == SPMediaPlayerEvent.SPMediaPlayerEventDownloadError) {
            event = TMEPlayerEvent.DownloadError;
        }


        return event;
    }

    /**
     * Same scheme as getEvent for playback states. For example, a null state skips every branch
     * and returns Unknown.
     */
    private TMEPlayerState getState(SPMediaPlayerState state) {
        TMEPlayerState picState = TMEPlayerState.Unknown;
        if(state == SPMediaPlayerState.SPMediaPlayerStateUnknown) {
            picState = TMEPlayerState.Unknown;
        } else if(state == SPMediaPlayerState.SPMediaPlayerStatePreparing) {
            picState = TMEPlayerState.Preparing;
        } else if(state == SPMediaPlayerState.SPMediaPlayerStatePrepared) {
            picState = TMEPlayerState.Prepared;
        } else if(state == SPMediaPlayerState.SPMediaPlayerStatePlaying) {
            picState = TMEPlayerState.Playing;
        } else if(state == SPMediaPlayerState.SPMediaPlayerStateUserPaused) {
            picState = TMEPlayerState.UserPaused;
        } else if(state == SPMediaPlayerState.SPMediaPlayerStateInterrupt) {
            picState = TMEPlayerState.Interrupt;
        } else if(state == SPMediaPlayerState.SPMediaPlayerStateStopped) {
            picState = TMEPlayerState.Stopped;
        } else if(state == SPMediaPlayerState.SPMediaPlayerStateComplete) {
            picState = TMEPlayerState.Complete;
        } else if(state == SPMediaPlayerState.SPMediaPlayerStateError) {
            picState = TMEPlayerState.Error;
        }
        return picState;
    }

    @Override
    public void bindView(Activity activity, ViewGroup viewGroup) {
        // Hands the host Activity and container to the engine's init.
        mPlayer.init(activity, viewGroup);
    }

    @Override
    public long getFileDuration() {
        return mPlayer.getFileDuration();
    }

    @Override
    public int play() {
        // Passes the engine's status code back unchanged.
        int nRet = mPlayer.play();
        return nRet;
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }
    
    @Override
    public void resume() {
        mPlayer.resume();
    }

    @Override
    public void release() {
        // Calls deInit, the engine counterpart to the init done in bindView.
        mPlayer.deInit();
    }

    @Override
    public void seek(int second) {
        mPlayer.seek(second);
    }

    @Override
    public void setQuality(int quality) {
        // Only stored. A URL already given to the engine keeps the level it was sent with, so a
        // later change applies only to the next setVideoURL.
        mQualityLevel = quality;
    }

    @Override
    public void setSourceType(SourceType tmeSourceType) {
        // Starts at LiveStream, so a null argument ends up selecting the live-stream type.
        INTLVideoPlayer.SourceType sourceType = INTLVideoPlayer.SourceType.LiveStream;
        if(tmeSourceType == SourceType.LiveStream) {
            sourceType = INTLVideoPlayer.SourceType.LiveStream;
        } else if(tmeSourceType == SourceType.OnlineVideo) {
            sourceType = INTLVideoPlayer.SourceType.OnlineVideo;
        } else if(tmeSourceType == SourceType.LocalVideo) {
            sourceType = INTLVideoPlayer.SourceType.LocalVideo;
        }
        // Assigned directly to the engine's public field rather than through a method call.
        mPlayer.mSourceType = sourceType;
    }

    @Override
    public void setVideoControlCallback(TMEVideoPlayControlCallback tmeVideoPlayControlCallback) {
        mTmeVideoPlayControlCallback =  tmeVideoPlayControlCallback;
        // Each call registers a new wrapper on the engine. Because the wrapper reads the field at
        // dispatch time, passing null keeps events arriving at a wrapper that discards them.
        mPlayer.setEventCallback(new IINTLVideoPlayerEventCallback() {
            @Override
            public void onPlayingProgress(long queueDuration, int elapseTime) {
                if(mTmeVideoPlayControlCallback != null) {
                    // Progress values are handed through without conversion.
                    mTmeVideoPlayControlCallback.onPlayingProgress(queueDuration, elapseTime);
                }
            }

            @Override
            public int onEvent(SPMediaPlayerEvent state, INTLVideoPlayEventMessage eventMessage) {
                if(mTmeVideoPlayControlCallback != null) {
                    // A Message is built for each event. arg1 carries the engine's message code
                    // when a message object is supplied and is left unset otherwise.
                    Message msg = Message.obtain();
                    if(eventMessage != null) {
                        msg.arg1 = eventMessage.code;
                    }
                    mTmeVideoPlayControlCallback.onEvent(getEvent(state), msg);
                }
                // Reports 0 to the engine whatever the listener does, including when no listener
                // is set.
                return 0;
            }

            @Override
            public int onState(SPMediaPlayerState state, INTLVideoPlayEventMessage eventMessage) {
                if(mTmeVideoPlayControlCallback != null) {
                    Message msg = Message.obtain();
                    if(eventMessage != null) {
                        msg.arg1 = eventMessage.code;
                    }
                    // Packaged the same way as onEvent, with getState translating the state before
                    // delivery.
                    mTmeVideoPlayControlCallback.onState(getState(state), msg);
                }
                return 0;
            }
        });
    }

    @Override
    public void setVideoLogCallback(TMEVideoPlayLogCallback tmeVideoPlayLogCallback) {
        mTmeVideoPlayLogCallback = tmeVideoPlayLogCallback;
        // Registers a fresh forwarding wrapper on each call; log lines arriving while the field is
        // null are dropped.
        mPlayer.setLogCallback(new IINTLVideoPlayerLogCallback() {
            @Override
            public void onLog(String log) {
                if(mTmeVideoPlayLogCallback != null) {
                    mTmeVideoPlayLogCallback.onLog(log);
                }
            }
        });
    }

    @Override
    public void setVideoURL(String url) {
        // Sends the stored quality level with the URL. For example, setQuality(2) followed by
        // setVideoURL(u) results in setVideoUrl(2, u).
        mPlayer.setVideoUrl(mQualityLevel, url);
    }

    @Override
    public void setVolume(float volume) {
        // The volume value is forwarded unchanged to the engine.
        mPlayer.setPlayVolume(volume);
    }
    
    @Override
    public void stop() {
        mPlayer.stop();
    }

    @Override
    public void unBindView(Activity activity, ViewGroup viewGroup) {

    }
}

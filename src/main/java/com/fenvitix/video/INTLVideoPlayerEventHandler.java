/*
 * Receives playback events, state changes and progress from a video player and forwards a few of
 * them to native code through INTLVideoManager. Each event or state message is turned into a JSON
 * string first, falling back to "{}", so every forwarded case sends the same payload. Forwarded
 * events and states go to nativePostEvent under the video player service id with a numeric code.
 * Every other case is only logged or ignored. Progress goes to nativeSetVideoProgress tagged with
 * the player id given at construction.
 */
package com.fenvitix.video;

import android.util.Log;

import com.fenvitix.video.model.INTLVideoPlayEventMessage;
import com.fenvitix.video.utils.Logger;

import org.json.JSONException;

class INTLVideoPlayerEventHandler implements IINTLVideoPlayerEventCallback {
    /**
     * Used as the log tag for every log line in this handler.
     */
    private String TAG = INTLVideoPlayerEventHandler.class.getSimpleName();
    /**
     * Read only in onPlayingProgress, to get the file duration that scales buffering progress.
     */
    private INTLVideoPlayer mPlayer;
    /**
     * Sent only with progress updates; event and state posts carry the service id but not this id.
     */
    private  int playerId;

    public INTLVideoPlayerEventHandler(int playerId, INTLVideoPlayer player){
        this.playerId = playerId;
        this.mPlayer = player;
    }

    /**
     * Serializes the message before the switch, since forwarded cases need it. Only buffering
     * start and end reach native code; every other event is just logged. Always returns 0.
     */
    public int onEvent(SPMediaPlayerEvent event, INTLVideoPlayEventMessage eventMsg)
    {
        String msg = "{}";
        try
        {
            // A null message sends "{}". If serialization throws, msg keeps "{}" and handling
            // continues, so the event is still forwarded with an empty JSON object.
            msg = eventMsg == null ? "{}" : eventMsg.toJSONString();
        }
        catch (JSONException e)
        {
            Logger.logW(TAG, "onEvent json msg prase failed: " + Log.getStackTraceString( e ));
        }

        switch (event) {
            case SPMediaPlayerEventUnkown:
                Log.d(TAG, "SPMediaPlayerEventUnkown");
                break;
            case SPMediaPlayerEventFirstFrameRendered:
                Log.d(TAG, "SPMediaPlayerEventFirstFrameRendered");
                break;
            case SPMediaPlayerEventSeekingStart:
                Log.d(TAG, "SPMediaPlayerEventSeekingStart");
                break;
            case SPMediaPlayerEventSeekingEnd:
                Log.d(TAG, "SPMediaPlayerEventSeekingEnd");
                break;
            // Buffering start and end are the only events that call nativePostEvent, using the
            // video player service id.
            case SPMediaPlayerEventBufferingStart:
                Log.d(TAG, "SPMediaPlayerEventBufferingStart");
                // 10: buffering begin
                INTLVideoManager.nativePostEvent(INTLServiceId.INTL_SERVICE_VIDEO_PLAYER.getValue(), 10,msg);
                break;
            case SPMediaPlayerEventBufferingEnd:
                Log.d(TAG, "SPMediaPlayerEventBufferingEnd");
                // 11: buffering end
                INTLVideoManager.nativePostEvent(INTLServiceId.INTL_SERVICE_VIDEO_PLAYER.getValue(), 11,msg);
                break;
            case SPMediaPlayerEventSwitchDefinitionStart:
                Log.d(TAG, "SPMediaPlayerEventSwitchDefinitionStart");
                break;
            case SPMediaPlayerEventSwitchDefinitionEnd:
                Log.d(TAG, "SPMediaPlayerEventSwitchDefinitionEnd");
                break;
            case SPMediaPlayerEventReachHLSAdTag:
                Log.d(TAG, "SPMediaPlayerEventReachHLSAdTag");
                break;
            case SPMediaPlayerEventOneLoopComplete:
                Log.d(TAG, "SPMediaPlayerEventOneLoopComplete");
                break;
            case SPMediaPlayerEventRefreshPlayerStart:
                Log.d(TAG, "SPMediaPlayerEventRefreshPlayerStart");
                break;
            case SPMediaPlayerEventRefreshPlayerEnd:
                Log.d(TAG, "SPMediaPlayerEventRefreshPlayerEnd");
                break;
            case SPMediaPlayerEventDownloadProgressUpdate:
                Log.d(TAG, "SPMediaPlayerEventDownloadProgressUpdate");
                break;
            case SPMediaPlayerEventDownloadError:
                Log.d(TAG, "SPMediaPlayerEventDownloadError");
                break;
            // Event values not listed above fall through here and are neither logged nor
            // forwarded.
            default:
                break;
        }
        return 0;
    }

    /**
     * Follows the same pattern as onEvent. Prepared, Complete and Error are forwarded, and
     * Prepared is the only forwarded state that is not logged first. Always returns 0.
     */
    public int onState(SPMediaPlayerState playerState, INTLVideoPlayEventMessage eventMsg)
    {
        String msg = "{}";
        try
        {
            msg = eventMsg == null ? "{}" : eventMsg.toJSONString();
        }
        catch (JSONException e)
        {
            Logger.logW(TAG, "json msg prase failed: " + Log.getStackTraceString( e ));
        }

        switch (playerState) {
            case SPMediaPlayerStatePreparing:
                Log.d(TAG, "SPMediaPlayerStatePreparing");
                break;
            // Forwarded without a debug log, unlike the other states.
            case SPMediaPlayerStatePrepared:
                // 12: prepared
                INTLVideoManager.nativePostEvent(INTLServiceId.INTL_SERVICE_VIDEO_PLAYER.getValue(), 12, msg);
                break;
            case SPMediaPlayerStatePlaying:
                Log.d(TAG, "SPMediaPlayerStatePlaying");
                break;
            case SPMediaPlayerStateUserPaused:
                Log.d(TAG, "SPMediaPlayerStateUserPaused");
                break;
            case SPMediaPlayerStateComplete:
                Log.d(TAG, "SPMediaPlayerStateComplete");
                // 13: complete
                INTLVideoManager.nativePostEvent(INTLServiceId.INTL_SERVICE_VIDEO_PLAYER.getValue(), 13, msg);
                break;
            case SPMediaPlayerStateError:
                Log.d(TAG, "SPMediaPlayerStateError");
                // 14: error
                INTLVideoManager.nativePostEvent(INTLServiceId.INTL_SERVICE_VIDEO_PLAYER.getValue(), 14, msg);
                break;
            // Any state not listed above is ignored silently.
            default:
                break;
        }
        return 0;
    }

    /**
     * Called with playback progress and a buffering percentage, and forwards both on every call.
     * For example, progressBuffering 50 with a file duration of 120000 gives 50 * 120000 / 100 =
     * 60000 as the buffered position.
     */
    public void onPlayingProgress(long progressPlaying, int progressBuffering) {
        // Logged at info level on every progress callback.
        Log.i(TAG, "onPlayingProgress progressPlaying = " + progressPlaying + " progressBuffering = " + progressBuffering + ", playerID:" + playerId);
        // buffering progress is a percentage; convert it to a position within the file
        INTLVideoManager.nativeSetVideoProgress(playerId,progressPlaying,(progressBuffering * mPlayer.getFileDuration() / 100L));
    }
}

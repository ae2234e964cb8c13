/*
 * Defines the player contract that callers drive. A view is attached and detached through an
 * Activity and ViewGroup pair, and the source type, quality, URL, volume and listeners are
 * configured. Playback is then controlled with play, pause, resume, seek, stop and release.
 */
package com.tencent.tme.player;

import android.app.Activity;
import android.view.ViewGroup;

public interface TMEPlayer {
    
    /**
     * Kind of media being opened, passed to setSourceType: a live stream, an on-demand online
     * video, or a local file.
     */
    public static enum SourceType {
        LiveStream,      //直播流
	    OnlineVideo,     //点播流
	    LocalVideo,      //本地视频文件
    }

    public void bindView(Activity activity, ViewGroup viewGroup);

    public long getFileDuration();

    public int play();

    public void pause();

    public void resume();

    public void release();

    public void seek(int second);

    public void setQuality(int quality);

    public void setSourceType(SourceType tmeSourceType);

    public void setVideoControlCallback(TMEVideoPlayControlCallback tmeVideoPlayControlCallback);

    public void setVideoLogCallback(TMEVideoPlayLogCallback tmeVideoPlayLogCallback);

    public void setVideoURL(String url);

    public void setVolume(float volume);

    public void stop();

    public void unBindView(Activity activity, ViewGroup viewGroup);
}

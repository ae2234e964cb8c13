/*
 * Drives the three play-control types on a local file that Robolectric's media player treats as
 * 3000 ms long. A create listener collects each player's shadow, so the tests can read player
 * states and fire info and error events. The main looper is advanced in virtual time with idle,
 * which runs preparation, progress ticks and completion. The render type plays into a view bound
 * to a container, while the texture and pixel types play into a given Surface.
 */
package com.lorriria.video.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Surface;
import android.widget.FrameLayout;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import tv.danmaku.ijk.media.player.GmeVideoView;

/** The play controls the game creates through IGmeVideoSDK.createVideoPlayControl, on a local media file. */
@RunWith(RobolectricTestRunner.class)
public class GmeVideoPlayTest {

    /**
     * Callback names in arrival order, each with its arguments after a space.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Shadows in creation order, so index 0 is the first player created in a test.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private UnityGamePlayerActivity activity;
    private String path;

    private final IGmeVideoPlayControlCallback callback = new IGmeVideoPlayControlCallback() {
        public void onPlay() { events.add("play"); }
        public void onPlayBufferingStart() { events.add("bufferingStart"); }
        public void onPlayBufferingEnd() { events.add("bufferingEnd"); }
        public void onPlayStop() { events.add("stop"); }
        public void onFirstFrameDecoded(GmeVideoOverlay overlay) { events.add("firstFrame"); }
        public void onError(int error) { events.add("error " + error); }
        public void onPlayingProgress(long curPos, int bufPos) { events.add("progress " + curPos + " " + bufPos); }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(UnityGamePlayerActivity.class).setup().get();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "moment.mp4");
        file.createNewFile();
        path = file.getAbsolutePath();
        // The MediaInfo arguments are a duration of 3000 ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private void idle(long ms) {
        // idleFor advances the looper's clock, so timed callbacks run without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void renderControlPlaysFileInBoundViewWithProgressAndEvents() {
        IGmeVideoPlayControl control = IGmeVideoSDK.getInstance().createVideoPlayControl(activity, IGmeVideoPlayControl.VideoPlayType.RENDER);
        FrameLayout root = new FrameLayout(activity);
        control.bindView(activity, root);
        // bindView adds the video view as the container's first child.
        assertTrue(root.getChildAt(0) instanceof GmeVideoView);
        control.setVideoControlCallback(callback);
        control.setUpdatePlayingProgressFrequency(250);
        // play is refused when no URL has been set, and pause is refused before anything is
        // playing.
        assertEquals(GmeVideoError.GmeVideoError_PlayPathEmpty, control.play());
        assertEquals(GmeVideoError.GmeVideoError_VideoIsNotPlaying, control.pause());

        control.setVideoURL(path);
        control.setVolume(0.5f);
        control.setLoop(true);
        // play returns 0 at once. Preparation and start happen on the looper, which is why idle is
        // needed before checking the state.
        assertEquals(0, control.play());
        idle(10);
        ShadowMediaPlayer player = players.get(0);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(3000, control.getFileDuration());
        assertEquals(0.5f, control.getVolume(), 0f);
        assertTrue(control.isLoop());
        assertTrue(events.contains("firstFrame"));

        idle(500);
        // With a 250 ms update frequency, progress 500 is expected after about 510 ms. The
        // buffered position is 100 for a local file.
        assertTrue(events.toString(), events.contains("progress 500 100"));
        // A seek to 3001 lies past the 3000 ms duration and is rejected; 2000 is accepted.
        assertEquals(GmeVideoError.GmeVideoError_InvalidSeekRange, control.seek(3001));
        assertEquals(0, control.seek(2000));
        player.invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        player.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        player.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertEquals(0, control.pause());
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        assertEquals(0, control.resume());
        // MEDIA_ERROR_SERVER_DIED has the value 100, which the callback receives as "error 100".
        player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        assertTrue(events.containsAll(List.of("play", "bufferingStart", "bufferingEnd", "error 100")));

        assertEquals(0, control.stop());
        // After stop, resume is refused just as it is when nothing has played.
        assertEquals(GmeVideoError.GmeVideoError_VideoIsNotPlaying, control.resume());
        control.unBindView(activity, root);
        assertEquals(0, root.getChildCount());
    }

    @Test
    public void textureAndPixelsControlsPlayFileToTheEndWithAutoPlay() {
        // Both non-render types run in turn. The lists are cleared each time, so each iteration's
        // assertions see only its own player and events.
        for (int type : new int[] {IGmeVideoPlayControl.VideoPlayType.PIXELS, IGmeVideoPlayControl.VideoPlayType.TEXTURE}) {
            events.clear();
            players.clear();
            IGmeVideoPlayControl control = IGmeVideoSDK.getInstance().createVideoPlayControl(activity, type);
            control.setVideoControlCallback(callback);
            assertEquals(0, control.setSurface(new Surface(new SurfaceTexture(1))));
            control.setAutoPlay(true);
            control.setVideoURL(path);
            idle(10);
            assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
            assertTrue(events.contains("firstFrame"));
            // 3100 ms runs past the 3000 ms end. The last progress tick expected is 2900, and stop
            // is the last event.
            idle(3100);
            assertTrue(events.toString(), events.contains("progress 2900 100"));
            assertEquals("stop", events.get(events.size() - 1));
            assertEquals(GmeVideoError.GmeVideoError_VideoIsNotPlaying, control.pause());
            // play after the end restarts the same player, which is why players.get(0) is checked
            // again.
            assertEquals(0, control.play());
            idle(10);
            assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
            control.stop();
        }
    }

    @Test
    public void renderControlGivenUrlWithAutoPlayBeforeBindViewPlaysItOnceBound() {
        IGmeVideoPlayControl control = IGmeVideoSDK.getInstance().createVideoPlayControl(activity, IGmeVideoPlayControl.VideoPlayType.RENDER);
        control.setAutoPlay(true);
        // The URL and autoplay are given before any view is bound, and half a second of idling
        // with no view must not fail.
        control.setVideoURL(path);
        idle(500);
        FrameLayout root = new FrameLayout(activity);
        control.bindView(activity, root);
        // Once the view is bound, play starts the first player created.
        assertEquals(0, control.play());
        idle(10);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        control.unBindView(activity, root);
    }
}

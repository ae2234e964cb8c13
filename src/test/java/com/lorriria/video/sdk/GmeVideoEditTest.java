/*
 * Robolectric tests for the video SDK's editing side. Every media file here is only eight zero
 * bytes, so any track a test needs is registered with ShadowMediaExtractor for that path, and
 * decoders are registered with ShadowMediaCodec. The tests cover the path checks in setVideoPath
 * and setBGM, BaseNativeJni passing preview frames to the edit callback, a JSON round trip of
 * GmeVideoGeneratorParam into GmeVideoEditConfig, and stopping GmeVideoBgmDecoder's thread while
 * it is blocked.
 */
package com.lorriria.video.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.media.MediaFormat;

import com.lorriria.video.sdk.edit.config.GmeVideoEditConfig;
import com.lorriria.video.sdk.edit.decoder.GmeVideoBgmDecoder;
import com.lorriria.video.sdk.edit.jni.ParamTools;
import com.lorriria.video.sdk.jni.BaseNativeJni;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/** The edit control's checks of its inputs, and the edit settings and preview frames the native core hands in. */
@RunWith(RobolectricTestRunner.class)
public class GmeVideoEditTest {

    /**
     * Writes eight zero bytes under the app's files folder and returns the absolute path; the file
     * only has to exist.
     */
    private String file(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), new byte[8]);
        return file.getAbsolutePath();
    }

    @Test
    public void videoAndBgmPathsAreCheckedForFileFormatAndTracks() throws Exception {
        IGmeVideoEditControl edit = IGmeVideoSDK.getInstance().getEditControlInstance();
        // The ".gone" suffix names a file that is never created, which gives InvalidArgument.
        assertEquals(GmeVideoError.GmeVideoError_InvalidArgument, edit.setVideoPath(new File(file("a.mp4") + ".gone").getPath()));
        // Both files exist; only the extension differs from the accepted case, so .avi is refused
        // for video and .mp4 for the BGM.
        assertEquals(GmeVideoError.GmeVideoError_MediaNotSupport, edit.setVideoPath(file("clip.avi")));
        assertEquals(GmeVideoError.GmeVideoError_MediaNotSupport, edit.setBGM(file("music.mp4")));
        // an mp4 without tracks has no duration
        assertEquals(GmeVideoError.GmeVideoError_InvalidArgument, edit.setVideoPath(file("empty.mp4")));

        // An upper-case ".MP4" is accepted below, so the extension check ignores case.
        String path = file("clip.MP4");
        MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 360);
        // KEY_DURATION is in microseconds, so 3000000 is 3 s.
        video.setLong(MediaFormat.KEY_DURATION, 3000000L);
        // The data source is built from the same path, so the extractor finds this track when the
        // control opens the file.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), video, new byte[8]);
        assertEquals(GmeVideoError.GmeVideoError_OK, edit.setVideoPath(path));
    }

    @Test
    public void previewFrameFromNativeCoreReachesCallbackAsDataSizeWidthHeight() {
        List<Object> frame = new ArrayList<>();
        BaseNativeJni jni = new BaseNativeJni();
        jni.setEditControlCallback(new IGmeVideoEditControlCallback() {
            public void onPreviewProgress(long progressMs) { }
            public void onPreviewFinished() { }
            public void onPreviewBuffer(byte[] data, int size, int width, int height) {
                Collections.addAll(frame, data, size, width, height);
            }
        });
        // 640 × 360 × 3 / 2 = 345600 bytes, the size of one 4:2:0 YUV frame at that size.
        byte[] data = new byte[640 * 360 * 3 / 2];
        // The native side passes (data, width, height, 40); the callback receives (data, size,
        // width, height), where size is data.length, not 40.
        jni.onPreviewBuffer(data, 640, 360, 40);
        // assertSame shows the callback receives the same array, not a copy.
        assertSame(data, frame.get(0));
        assertArrayEquals(new Object[] {data.length, 640, 360}, frame.subList(1, 4).toArray());
    }

    @Test
    public void generateSettingsKeepBgmVolumesThroughJsonAndTrimBesideSpeed() {
        IGmeVideoEditControl.SpeedConfig speed = new IGmeVideoEditControl.SpeedConfig();
        speed.startTimeMs = 1000;
        speed.endTimeMs = 2000;
        speed.speedLevel = 3;
        // Builder(500, 4000) sets the trim in milliseconds; the config below reports it ×1000 in
        // microseconds (500000, 4000000).
        GmeVideoGeneratorParam param = new GmeVideoGeneratorParam.Builder(500, 4000).videoPath("in.mp4", "out.mp4")
                .bgmPath("music.mp3").bgmVolume(0.5f, 0.8f).speed(Collections.singletonList(speed)).build();

        // The param goes to JSON and back, the way the native core hands it in.
        GmeVideoGeneratorParam fromCore = ParamTools.fromJson(ParamTools.toJson(param));
        assertEquals(0.5f, fromCore.getBgmVideoVolume(), 1e-6f);
        assertEquals(0.8f, fromCore.getBgmVolume(), 1e-6f);

        GmeVideoEditConfig config = new GmeVideoEditConfig(fromCore);
        // A non-empty speed list selects Speed mode, yet the trim times are still carried.
        assertEquals(GmeVideoEditConfig.ConfigMode.Speed, config.getConfigMode());
        assertEquals(500000L, config.getStartTimeUs());
        assertEquals(4000000L, config.getEndTimeUs());
    }

    @Test
    public void bgmDecoderReleasedWhileItsQueueIsFullEnds() throws Exception {
        String path = file("music.mp3");
        // Sized from CAPACITY so that one sample is larger than twice the decoder's queue; for
        // example, a CAPACITY of 4096 gives 8194 bytes.
        int size = 2 * GmeVideoBgmDecoder.CAPACITY + 2;
        MediaFormat audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44100, 2);
        audio.setLong(MediaFormat.KEY_DURATION, 3000000L);
        audio.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, size);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), audio, new byte[size]);
        // The decoder copies each input buffer unchanged to its output.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_MPEG, new ShadowMediaCodec.CodecConfig(size, size, (in, out) -> out.put(in)));
        GmeVideoEditConfig config = new GmeVideoEditConfig();
        config.setBgmPath(path);
        GmeVideoBgmDecoder bgm = new GmeVideoBgmDecoder(config);
        bgm.setSrcChannelCount(2);
        bgm.start();
        // nothing mixes, so the decoder fills the queue and waits for room
        for (int i = 0; i < 500 && bgm.getState() != Thread.State.WAITING; i++) {
            Thread.sleep(10);
        }
        // release() has to wake the waiting thread; join is capped at 2 s, so a stuck thread fails
        // the test instead of hanging it.
        bgm.release();
        bgm.join(2000);
        assertFalse(bgm.isAlive());
    }
}

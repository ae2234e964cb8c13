/*
 * Builds a 4096-byte file with faked video and audio tracks and a cover frame. It then checks that
 * getVideoInfo reads the file size, the track formats, the rotation and the cover. It also checks
 * that the file id is the MD5 of a dash-joined string made from the modification time and the
 * media figures.
 */
package com.lorriria.video.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.MediaFormat;

import com.lorriria.video.sdk.utils.DataUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** getVideoInfo of a recorded file, as the game reads duration, size and cover after a recording. */
@RunWith(RobolectricTestRunner.class)
public class GmeVideoInfoTest {

    @Test
    public void videoInfoReadsSizeTracksRotationAndCover() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "record.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the file size matters here; the zero bytes are never parsed.
            out.write(new byte[4096]);
        }
        String path = file.getAbsolutePath();
        MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
        // With rotation 90, the 1280×720 track is expected to be reported as 720 wide and 1280
        // high.
        video.setInteger(MediaFormat.KEY_ROTATION, 90);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // Durations are in microseconds. getDurationMs is expected to be 5000, which comes from
        // the video's 5,000,000 rather than the audio's 4,980,000.
        video.setLong(MediaFormat.KEY_DURATION, 5000000L);
        MediaFormat audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        audio.setLong(MediaFormat.KEY_DURATION, 4980000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), video, new byte[16]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), audio, new byte[16]);
        // getFrameAtTime() asks the shadow for the frame at 1 us
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));

        GmeVideoInfo info = IGmeVideoSDK.getInstance().getEditControlInstance().getVideoInfo(path);

        assertEquals(4096, info.getFileSize());
        assertEquals(720, info.getVideoWidth());
        assertEquals(1280, info.getVideoHeight());
        assertEquals(90, info.getVideoRotation());
        assertEquals(30, info.getVideoFps());
        assertEquals(5000000L, info.getVideoDuration());
        assertEquals(4980000L, info.getAudioDuration());
        assertEquals(44100, info.getAudioSampleRate());
        assertEquals(2, info.getAudioChannelCount());
        assertEquals(5000, info.getDurationMs());
        assertNotNull(info.getCoverImage());
        assertEquals(128, info.getCoverImage().getHeight());
        // The id string has the form lastModified-720-1280-30-4096-5000: rotated width, rotated
        // height, fps, file size and duration in ms. Locale.ENGLISH keeps the digits ASCII.
        String fileId = String.format(Locale.ENGLISH, "%d-%d-%d-%d-%d-%d", file.lastModified(), 720, 1280, 30, 4096, 5000);
        assertEquals(DataUtil.getMD5(fileId), info.getFileId());
        // MD5 gives 128 bits, which is 32 lowercase hex characters.
        assertTrue(info.getFileId().matches("[0-9a-f]{32}"));
    }
}

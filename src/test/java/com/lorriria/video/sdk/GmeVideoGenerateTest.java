/*
 * Exercises clip export through the edit control. Each test builds a fake source whose extractor
 * yields known bytes, starts generation, and waits on a latch that the completion callback counts
 * down. Results and progress arrive on a worker thread and are collected into synchronized lists.
 * Before each test the SDK singleton is uninitialized and a new callback is registered. onProgress
 * is a swappable hook that lets a test pause or stop generation from inside the worker.
 */
package com.lorriria.video.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/**
 * Clip export as the game starts it (new Builder(times).videoPath(src, dst)): the samples of the
 * kept range are copied into a new MP4 through GmeVideoMuxer. Robolectric's muxer writes the raw
 * samples it is given, in order, to the output file.
 */
@RunWith(RobolectricTestRunner.class)
public class GmeVideoGenerateTest {

    /**
     * These lists are synchronized because the worker thread writes to them while the test thread
     * reads them.
     */
    private final List<Integer> progress = Collections.synchronizedList(new ArrayList<>());
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());
    /**
     * A new latch is made for each run. A count of 2 lets one latch cover two completions.
     */
    private CountDownLatch done;
    /**
     * Volatile because the worker writes it in onComplete and the test thread reads it in await.
     */
    private volatile Thread worker;
    private IGmeVideoEditControl edit;
    private File dir;
    private Runnable onProgress = () -> { };

    @Before
    public void setUp() {
        AvcEncoderForTests.register();
        dir = RuntimeEnvironment.getApplication().getFilesDir();
        // Uninitializing clears state left by earlier tests before the edit control is fetched.
        IGmeVideoSDK.getInstance().unInitialize();
        edit = IGmeVideoSDK.getInstance().getEditControlInstance();
        edit.setEditControlGenerateCallback(new IGmeVideoEditControlGenerateCallback() {
            public void onComplete(int errorCode, String desc, String sourcePath) {
                results.add(errorCode + " " + desc);
                worker = Thread.currentThread();
                done.countDown();
            }

            public void onProgress(int percent) {
                progress.add(percent);
                onProgress.run();
            }
        });
    }

    /**
     * A source file whose extractor gives a video track and an audio track of the given bytes, in
     * samples of 100 and 50 bytes. Robolectric's extractor leaves the buffer position after the
     * sample it reads (a device's puts it back), so the video track holds one sample.
     */
    private String source(String name, int width, byte[] video, byte[] audio) throws Exception {
        File file = new File(dir, name);
        // One byte is enough for the file to exist. The extractor's tracks are keyed by the path,
        // so the file's contents are never read.
        Files.write(file.toPath(), new byte[1]);
        MediaFormat videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, 720);
        videoFormat.setLong(MediaFormat.KEY_DURATION, 10000000L);
        // The max input sizes of 100 and 50 set the sample sizes. A 500-byte audio track therefore
        // reads as ten 50-byte samples.
        videoFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 100);
        MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        audioFormat.setLong(MediaFormat.KEY_DURATION, 10000000L);
        audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 50);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getAbsolutePath()), videoFormat, video);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getAbsolutePath()), audioFormat, audio);
        return file.getAbsolutePath();
    }

    private static byte[] bytes(int length, int seed) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            // The cast wraps values at 256. A different seed makes the video and audio data
            // differ; seed 1 gives 1, 2, 3 and so on.
            data[i] = (byte) (seed + i);
        }
        return data;
    }

    private GmeVideoGeneratorParam clip(String src, String dst) {
        IGmeVideoEditControl.TimeConfig time = new IGmeVideoEditControl.TimeConfig();
        time.startTimeMs = 0;
        // The kept range, 0 to 2000 ms, lies inside the 10 s track duration set in source.
        time.endTimeMs = 2000;
        return new GmeVideoGeneratorParam.Builder(Collections.singletonList(time)).videoPath(src, dst).build();
    }

    /** Waits for onComplete, and for the worker that reported it to end (it frees the generator last). */
    private void await(CountDownLatch latch) throws InterruptedException {
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        // If onComplete ran on the test thread itself, join would wait on its own thread until the
        // timeout. This check skips that case.
        if (worker != Thread.currentThread()) {
            worker.join(5000);
        }
    }

    private void generate(GmeVideoGeneratorParam param) throws InterruptedException {
        done = new CountDownLatch(1);
        edit.startGenerate(param);
        await(done);
    }

    @Test
    public void clipModeCopiesVideoThenAudioSamplesIntoNewFile() throws Exception {
        byte[] video = bytes(100, 1);
        byte[] audio = bytes(500, 7);
        File dst = new File(dir, "clip/out.mp4");
        dst.getParentFile().mkdirs();
        generate(clip(source("game.mp4", 1280, video, audio), dst.getAbsolutePath()));

        assertEquals(List.of("0 muxer successed!"), results);
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        byte[] written = Files.readAllBytes(dst.toPath());
        // The output starts with the single 100-byte video sample, followed by all 500 audio
        // bytes, because the muxer writes samples in the order it receives them.
        assertArrayEquals(video, Arrays.copyOfRange(written, 0, 100));
        assertArrayEquals(audio, Arrays.copyOfRange(written, 100, written.length));
    }

    @Test
    public void pausedGenerationRefusesAnotherAndResumesAndStopEndsOneWith9() throws Exception {
        String src = source("game.mp4", 1280, bytes(100, 1), bytes(500, 7));
        String dst = new File(dir, "out.mp4").getAbsolutePath();
        CountDownLatch paused = new CountDownLatch(1);
        // Only the first progress report pauses generation. Once the latch reaches zero, later
        // reports do nothing.
        onProgress = () -> {
            if (paused.getCount() > 0) {
                edit.pauseGenerate();
                paused.countDown();
            }
        };
        // The count is 2 because the refused second start also calls onComplete, with code 8, and
        // the resumed first run calls it again.
        done = new CountDownLatch(2);
        edit.startGenerate(clip(src, dst));
        assertTrue(paused.await(10, TimeUnit.SECONDS));
        edit.startGenerate(clip(src, dst));
        // This gives the worker time to run. While paused, only the refusal may be recorded.
        Thread.sleep(300);
        assertEquals(List.of("8 generating"), results);
        edit.resumeGenerate();
        await(done);
        assertEquals("0 muxer successed!", results.get(1));

        // Stopping at the first progress report ends that run with code 9.
        onProgress = edit::stopGenerate;
        generate(clip(src, dst));
        assertEquals("9 user end process!", results.get(2));
    }

    @Test
    public void badSourceOrVideoSizeIsReportedOnce() throws Exception {
        // A missing source file is reported as code 2.
        generate(clip(new File(dir, "missing.mp4").getAbsolutePath(), new File(dir, "a.mp4").getAbsolutePath()));
        // A video width of 0 is reported as code 207.
        generate(clip(source("flat.mp4", 0, bytes(100, 1), bytes(50, 1)), new File(dir, "b.mp4").getAbsolutePath()));
        // The pause checks that neither bad run reports a second time.
        Thread.sleep(200);
        assertEquals(List.of("2 param is Illegal", "207 muxer failed!"), results);
    }
}

/*
 * Robolectric tests of screen recording started from UnityGamePlayerActivity. setUp makes the
 * consent intent resolve to a component, registers the test AVC encoder and writes each callback
 * into events as a string. Each test starts a recording and answers the consent request through
 * consent(). Robolectric only records started services, so consent() also runs ScreenRecordService
 * by hand. Tests then compare the order and text of the start and completion events. Encoders that
 * refuse certain formats drive the fallback and error paths, and the free-record tests cover
 * segment rollover and a segment folder that disappears during recording.
 */
package com.lorriria.video.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Looper;
import android.view.Surface;

import com.lorriria.video.sdk.capture.ScreenRecordService;

import java.io.File;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * Screen recording as the game drives it: the consent request, the host activity's
 * onActivityResult, ScreenRecordService started with the projection, and the result callback.
 */
@RunWith(RobolectricTestRunner.class)
public class GmeVideoScreenRecordTest {

    /**
     * Holds "start" for onStart and "<code> <message> <path>" for onComplete, so tests compare
     * whole strings; a null message prints as "null".
     */
    private final List<String> events = new ArrayList<>();
    private UnityGamePlayerActivity activity;
    private IGmeVideoScreenRecordControl control;
    private String out;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityGamePlayerActivity.class).setup().get();
        // the system's consent screen
        Intent consent = ((MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent();
        // With this ResolveInfo, the package manager resolves the consent intent to the component
        // it names.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = consent.getComponent().getPackageName();
        info.activityInfo.name = consent.getComponent().getClassName();
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(consent, info);
        AvcEncoderForTests.register();

        control = IGmeVideoSDK.getInstance().getScreenRecordControlInstance();
        control.setScreenRecordCallBack(new IGmeVideoScreenRecordControlCallback() {
            public void onStart() { events.add("start"); }
            public void onComplete(int errorCode, String errString, String recordPath) { events.add(errorCode + " " + errString + " " + recordPath); }
        });
        // The record subfolder is not created here, so the passing stop tests show the recorder
        // creates it.
        out = new File(activity.getFilesDir(), "record/clip.mp4").getAbsolutePath();
    }

    /** Answers the consent request with the given data and runs the service the recorder starts. */
    private void consent(int requestCode, Intent data) {
        // Recordings must ask with startActivityForResult; the tests expect request code 100 for
        // startRecord and 101 for startStreamRecord.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        // The result is always RESULT_OK; passing null data is what the refusal test uses to get
        // error 13.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        // A refused consent starts no service, so there may be nothing to run.
        if (service != null) {
            // Flags 0 and start id 1 deliver the one start command the recorder issued.
            Robolectric.buildService(ScreenRecordService.class, service).create().startCommand(0, 1);
        }
        // 300 ms of main-looper time lets the posted start callback run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static Intent projection() {
        Intent data = new Intent();
        // A Binder under the projection extra key is the data a granted consent returns in these
        // tests.
        data.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        return data;
    }

    /** A device encoder (by name or type) that refuses a format holding the key, or any format for null. */
    private static void refusingEncoder(String nameOrType, String key) {
        // Input and output buffers are 64 KiB (1 << 16); output is a straight copy of input.
        ShadowMediaCodec.addEncoder(nameOrType, new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, new ShadowMediaCodec.CodecConfig.Codec() {
            public void process(ByteBuffer in, ByteBuffer out) { out.put(in); }
            public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                // Throwing from onConfigured makes configure fail, the way a device encoder
                // refuses a format.
                if (key == null || format.containsKey(key)) {
                    throw new IllegalArgumentException("unsupported format " + format);
                }
            }
        }));
    }

    private int startStreamRecord() {
        IGmeVideoScreenRecordControl.VideoConfig video = new IGmeVideoScreenRecordControl.VideoConfig();
        // 720×1280 at 2 Mbit/s and 30 fps, with 48 kHz stereo 16-bit audio.
        video.recordWidth = 720;
        video.recordHeight = 1280;
        video.bitRate = 2000000;
        video.frameRate = 30;
        IGmeVideoScreenRecordControl.AudioConfig audio = new IGmeVideoScreenRecordControl.AudioConfig();
        audio.sampleRate = 48000;
        audio.channel = 2;
        audio.sampleBit = 16;
        return control.startStreamRecord(out, activity, video, audio);
    }

    /**
     * Free recording of 200 ms (a new segment file after five times that) on the start command's
     * device encoder, which encodes the screen as a key frame every 100 ms; returns the segment folder.
     */
    private File startFreeRecord() {
        // 1 MiB buffers that copy input straight to output, shared by both registrations below.
        ShadowMediaCodec.CodecConfig copy = new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, o) -> o.put(in));
        // Registered by codec name and by MIME type, so either lookup finds a working encoder.
        ShadowMediaCodec.addEncoder(AvcEncoderForTests.NAME, copy);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, copy);
        File folder = new File(activity.getFilesDir(), "free");
        assertTrue(folder.mkdirs());
        // 200 ms of free recording; per the helper's javadoc a new segment starts at five times
        // that, 1000 ms.
        control.enableFreeStreamRecord(true, folder.getAbsolutePath(), 200);
        assertEquals(GmeVideoError.GmeVideoError_OK, startStreamRecord());
        consent(101, projection());
        control.enableFreeStreamRecord(false, null, 0);
        assertEquals(List.of("start"), events);
        return folder;
    }

    /** Lets a second of recording pass and waits for the encoder's next key frames (at most 3 s). */
    private void nextKeyFrames(BooleanSupplier done) throws InterruptedException {
        // 1000 ms of main-looper time reaches the 1000 ms segment rollover.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // At most 60 × 50 ms = 3 s of real time, idling the looper each round so posted callbacks
        // run.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void streamRecordStartsAfterConsentAndCompletesWithThePath() {
        IGmeVideoScreenRecordControl.VideoConfig video = new IGmeVideoScreenRecordControl.VideoConfig();
        // An odd width of 721 still starts with OK, so the start does not refuse odd sizes.
        video.recordWidth = 721;
        video.recordHeight = 1280;
        video.bitRate = 2000000;
        video.frameRate = 30;
        IGmeVideoScreenRecordControl.AudioConfig audio = new IGmeVideoScreenRecordControl.AudioConfig();
        audio.sampleRate = 48000;
        audio.channel = 2;
        audio.sampleBit = 16;
        // Feeding audio before any recording gives ScreenRecordError.
        assertEquals(GmeVideoError.GmeVideoError_ScreenRecordError, control.feedAudioData(new short[960], 0));
        // An empty output path is refused at once, before any consent is asked for.
        assertEquals(GmeVideoError.GmeVideoError_InvalidArgument, control.startStreamRecord("", activity, video, audio));
        assertEquals(GmeVideoError.GmeVideoError_OK, control.startStreamRecord(out, activity, video, audio));
        consent(101, projection());
        assertEquals(List.of("start"), events);
        // A second start while one is running is refused.
        assertEquals(GmeVideoError.GmeVideoError_ScreenRecordRunning, control.startStreamRecord(out, activity, video, audio));
        // audio waits for the first encoded video frame
        assertEquals(GmeVideoError.GmeVideoError_RecordNoReady, control.feedAudioData(new short[960], 0));

        // Unlike stopRecord below, the completion event arrives only after the main looper idles.
        assertEquals(GmeVideoError.GmeVideoError_OK, control.stopStreamRecord(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0 null " + out, events.get(1));
        // The file exists at out, so the record folder was created along the way.
        assertTrue(new File(out).exists());
    }

    @Test
    public void plainRecordCompletesWithThePathAndRefusalReports13() {
        assertEquals(GmeVideoError.GmeVideoError_OK, control.startRecord(out, activity, 720, 1280, 2000000, 30, 44100, 2));
        // Null data is the refusal: error 13 with its message and no start event.
        consent(100, null);
        assertEquals("13 onActivityResult data is null! user refuse permission " + out, events.get(0));

        // The same control and path work again after a refusal.
        assertEquals(GmeVideoError.GmeVideoError_OK, control.startRecord(out, activity, 720, 1280, 2000000, 30, 44100, 2));
        consent(100, projection());
        assertEquals("start", events.get(1));
        assertEquals(GmeVideoError.GmeVideoError_OK, control.stopRecord(activity));
        // stopRecord's completion is already there without idling the looper.
        assertEquals("0 null " + out, events.get(2));
    }

    @Test
    public void streamRecordFallsBackWhenNoEncoderTakesConstantBitRate() {
        // Both the type and the named encoder refuse any format holding KEY_BITRATE_MODE; the
        // recording still completes with 0, so the start must retry without that key.
        refusingEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, MediaFormat.KEY_BITRATE_MODE);
        refusingEncoder(AvcEncoderForTests.NAME, MediaFormat.KEY_BITRATE_MODE);
        assertEquals(GmeVideoError.GmeVideoError_OK, startStreamRecord());
        consent(101, projection());
        assertEquals(List.of("start"), events);
        assertEquals(GmeVideoError.GmeVideoError_OK, control.stopStreamRecord(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0 null " + out, events.get(1));
    }

    @Test
    public void streamRecordWhoseAudioEncoderFailsCompletesOnceWithTheError() {
        // A null key makes the AAC encoder refuse every format.
        refusingEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, null);
        assertEquals(GmeVideoError.GmeVideoError_OK, startStreamRecord());
        consent(101, projection());
        // The only event is error 7 from the audio encoder; onStart never fires.
        assertEquals(List.of("7 initAudioEncoder fail " + out), events);
        // the game's stop after the error reports nothing more
        assertEquals(GmeVideoError.GmeVideoError_OK, control.stopStreamRecord(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
    }

    @Test
    @Config(shadows = start.DeviceMedia.Encoder.class)
    public void freeRecordRolloverEndsTheOldAudioDrain() throws Exception {
        File folder = startFreeRecord();
        // Waits until the folder holds two segment files, the first and the one after rollover.
        nextKeyFrames(() -> folder.list().length == 2);
        int segments = folder.list().length;
        // Counts live threads whose class is named AudioEncode; exactly one means the old
        // segment's drain ended at rollover.
        long drains = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getSimpleName().equals("AudioEncode")).count();
        // Stopping before the asserts ensures the recording is stopped even when an assert fails.
        assertEquals(GmeVideoError.GmeVideoError_OK, control.stopStreamRecord(activity));
        assertEquals(2, segments);
        assertEquals(1, drains);
    }

    @Test
    @Config(shadows = start.DeviceMedia.Encoder.class)
    public void freeRecordThatCannotOpenItsNextSegmentEndsWithAnError() throws Exception {
        File folder = startFreeRecord();
        // the segment folder is removed while recording
        for (File file : folder.listFiles()) {
            assertTrue(file.delete());
        }
        assertTrue(folder.delete());
        nextKeyFrames(() -> events.size() == 2);
        assertEquals(GmeVideoError.GmeVideoError_OK, control.stopStreamRecord(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, events.size());
        // The event text is the failure message, so a wrong code shows what was reported.
        assertTrue(events.get(1), events.get(1).startsWith("7 "));
    }
}

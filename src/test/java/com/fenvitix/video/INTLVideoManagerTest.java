/*
 * Drives the video manager through its public calls under Robolectric and checks what it sends
 * back to the engine by reading the call log that ShadowINTLVideoManager keeps. Before each test,
 * setUp starts a local UploadServer and publishes its address in the "video.upload.url" property.
 * It also empties the Singleton registry, the SDK's cached manager and the call log, and sets up
 * the game activity before fetching the manager, so no state carries over from the previous test.
 * The helpers initialise for "openid1", advance the main looper's clock, and look up engine events
 * by service and event id as JSON. Uploads and moment generation finish on other threads, so those
 * tests poll with real sleeps instead of only idling the looper.
 */
package com.fenvitix.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvitix.foundation.Singleton;
import com.garlavel.allstar.SGameRealActivity;
import com.lorriria.video.sdk.capture.ScreenRecordService;
import com.lorriria.video.server.UploadServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The video manager as the engine's native video module drives it: the Singleton instance, with
 * the game activity running; what goes back to the engine is read from ShadowINTLVideoManager.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class INTLVideoManagerTest {
    /**
     * Playback tests never reach this address: ShadowMediaPlayer answers for it with the MediaInfo
     * each test registers under this data source.
     */
    private static final String URL = "http://127.0.0.1:1/moment.mp4";

    private SGameRealActivity game;
    private INTLVideoManager manager;

    /**
     * The upload tests read what it received through server.received by request index, so requests
     * from earlier uploads in the same test shift the indexes.
     */
    private UploadServer server;

    @Before
    public void setUp() throws Exception {
        server = new UploadServer(0, new File(System.getProperty("java.io.tmpdir"), "uploads"));
        // Published before the manager is fetched; the upload tests rely on their requests landing
        // in this server, and stopServer clears the property so it does not outlive the server.
        System.setProperty("video.upload.url", server.url());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(Singleton.class, "INSTANCES")).clear();
        // Together with the registry cleared above, this makes getSingleton hand out a manager
        // with none of the previous test's players, recordings or initialisation.
        ReflectionHelpers.setStaticField(INTLVideoSdk.class, "sVideoManager", null);
        // The log is static and shared by every test in the run, so it has to be emptied here or
        // event() could return a payload from an earlier test.
        ShadowINTLVideoManager.calls.clear();
        // setup() takes the activity through create, start and resume; consent screens, the album
        // picker and permission answers all come back through this activity.
        game = Robolectric.buildActivity(SGameRealActivity.class).setup().get();
        manager = Singleton.getSingleton(INTLVideoManager.class);
    }

    @After
    public void stopServer() {
        // Runs after every test, including failed ones, so the server and the property never leak
        // into the next test.
        server.stop();
        System.clearProperty("video.upload.url");
    }

    private void init() {
        // The region "AWS" given here is echoed later in upload results, and "openid1" names the
        // per-user folder that records() returns.
        assertEquals(0, manager.initVideoManager("appId", "appKey", "AWS", "openid1"));
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task due within it; work on
        // background threads is not waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns the remainder of each logged call that starts with prefix, in call order; for
     * example, prefix "nativePostEvent 7 55 " on "nativePostEvent 7 55 {...}" yields "{...}".
     * Prefixes passed here end in a space so that event 1 does not also match event 12.
     */
    private static List<String> events(String prefix) {
        List<String> found = new ArrayList<>();
        // Iterating a synchronizedList needs the caller to hold its lock, because upload callbacks
        // append from HTTP threads while a test reads.
        synchronized (ShadowINTLVideoManager.calls) {
            for (String call : ShadowINTLVideoManager.calls) {
                if (call.startsWith(prefix)) {
                    found.add(call.substring(prefix.length()));
                }
            }
        }
        return found;
    }

    private static JSONObject event(int service, int event) throws Exception {
        List<String> found = events("nativePostEvent " + service + " " + event + " ");
        // The failure message carries the whole log, so a missing event shows what the engine did
        // receive.
        assertFalse(service + "/" + event + " " + ShadowINTLVideoManager.calls, found.isEmpty());
        // Only the first matching event is parsed; a call logged with an empty payload counts as
        // an empty object.
        return new JSONObject(found.get(0).isEmpty() ? "{}" : found.get(0));
    }

    private File records() {
        // The per-user records folder under the app's external files; the video list file and
        // normal recordings live here.
        return game.getExternalFilesDir("records/openid1");
    }

    @Test
    public void initVideoManagerStartsTheSdkAndTheUsersVideoList() throws Exception {
        init();
        // The first init creates an empty list and writes it to video_list.json in the user's
        // folder.
        assertEquals("{\"items\":[]}", manager.getVideoList());
        assertTrue(new File(records(), "video_list.json").exists());
        // initialised once: a second call keeps the same state
        assertEquals(0, manager.initVideoManager("appId", "appKey", "AWS", "openid1"));
        // The list is still empty after the repeated init, so the second call did not reset or
        // duplicate anything.
        assertEquals(0, manager.getVideoCount());
    }

    @Test
    public void playerMapPlaysAndReportsToTheEngine() throws Exception {
        // 10000 ms of media with a 100 ms preparation delay; below, an info event at 10 ms and a
        // 500 ms buffer underrun at 2000 ms are scheduled.
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(10000, 100);
        media.scheduleInfoAtOffset(10, 3, 0);
        media.scheduleBufferUnderrunAtOffset(2000, 500);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), media);
        init();
        assertEquals(0, manager.initPlayer(1));
        assertEquals(0, manager.setLoopback(1, false));
        assertEquals(0, manager.setAutoPlay(1, true));
        assertEquals(0, manager.setPlayerVolume(1, 0.5f));
        assertEquals(0, manager.videoPlay(1, URL));
        // Still 0 because nothing is prepared until the first texture update below.
        assertEquals(0L, manager.getVideoTotalDuration(1));

        // the engine's GL thread: the first update creates the surface, then init and play
        manager.updateTexture(1);
        // 3000 ms covers the 100 ms preparation and runs past the underrun at 2000 ms, so the
        // events checked next must all have been posted.
        idle(3000);
        assertEquals(1, event(1, 12).getInt("playerId"));
        event(1, 10);
        event(1, 11);
        assertFalse(events("nativeSetVideoProgress 1 ").isEmpty());
        // After preparation the duration is the 10000 ms given to MediaInfo.
        assertEquals(10000L, manager.getVideoTotalDuration(1));
        assertEquals(-1, manager.getTexture(1, 1));

        assertEquals(0, manager.videoPause(1));
        assertEquals(0, manager.videoResume(1));
        // Seeking to 9000 and idling 2000 ms reaches the 10000 ms end of the media, after which
        // event 13 must have been posted.
        assertEquals(0, manager.videoSeek(1, 9000));
        idle(2000);
        event(1, 13);

        assertEquals(0, manager.videoStop(1));
        // Once stopped, the player is gone and pause answers 73, the same code as for a player id
        // that was never created.
        assertEquals(73, manager.videoPause(1));
    }

    @Test
    public void playFullScreenShowsThePlayerAndTellsTheEngineWhenClosed() throws Exception {
        // 125400 ms of media: shown as "02:05" and as a seek bar max of 125, that is 125400 / 1000
        // with the remainder dropped.
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(125400, 100);
        media.scheduleInfoAtOffset(10, 3, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), media);
        init();
        assertEquals(0, manager.playFullScreen(URL));
        // Robolectric only records the start, so the player activity is built below from that same
        // intent.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(INTLVideoMomentPlayerActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<INTLVideoMomentPlayerActivity> controller =
                Robolectric.buildActivity(INTLVideoMomentPlayerActivity.class, intent).setup();
        INTLVideoMomentPlayerActivity player = controller.get();
        // 1500 ms minus the 100 ms preparation leaves about 1400 ms played, which the current-time
        // label shows as "00:01".
        idle(1500);
        assertEquals("02:05", ((TextView) player.findViewById(R.id.tv_play_total_time)).getText().toString());
        SeekBar seekBar = player.findViewById(R.id.sb_progress);
        assertEquals(125, seekBar.getMax());
        assertEquals("00:01", ((TextView) player.findViewById(R.id.tv_current)).getText().toString());
        assertEquals(View.GONE, player.findViewById(R.id.fl_loading).getVisibility());

        ImageView playPause = player.findViewById(R.id.iv_play_control_play);
        playPause.performClick();
        // Each toggle swaps the control's drawable resource, so the resource id shows whether the
        // player is paused or playing.
        assertEquals(R.mipmap.img_bofang, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        player.findViewById(R.id.btn_play).performClick();
        assertEquals(R.mipmap.img_zanting1, shadowOf(playPause.getDrawable()).getCreatedFromResId());

        // No close event is posted while the player is still open.
        assertTrue(events("nativePostEvent 1 15").isEmpty());
        player.findViewById(R.id.iv_play_control_close).performClick();
        assertTrue(player.isFinishing());
        controller.pause().stop().destroy();
        // Finishing alone is not enough: the close event arrives once the activity is destroyed,
        // and exactly once.
        assertEquals(1, events("nativePostEvent 1 15 ").size());
    }

    /** The system's consent screen, and an AVC encoder for the screen recorder. */
    private void allowScreenCapture() {
        // Registers an activity for the consent intent so starting it for a result finds a handler
        // in Robolectric's package manager.
        Intent consent = game.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent();
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = consent.getComponent().getPackageName();
        info.activityInfo.name = consent.getComponent().getClassName();
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(consent, info);
        // An encoder taking Surface input up to 1920x1920, offered through ShadowMediaCodecList
        // for the recorder to find.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.test.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1920)).setIsEncoder(true)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
                .build());
    }

    /** The user answers the consent screen through the game activity; the recorder's service runs. */
    private void consent(int requestCode, boolean allow) {
        // The request code tells which flow asked for consent: 101 for normal and moment
        // recordings, 100 for startRecord.
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        // A Binder stands in as the projection token the consent result carries.
        Intent projection = new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        // The result code is always RESULT_OK; a refusal is modelled by returning no data.
        shadowOf(game).receiveResult(request.intent, Activity.RESULT_OK, allow ? projection : null);
        Intent service = shadowOf(game.getApplication()).getNextStartedService();
        // Robolectric only records startService, so when the manager started ScreenRecordService
        // it is built here with that intent and its onStartCommand is run.
        if (service != null) {
            Robolectric.buildService(ScreenRecordService.class, service).create().startCommand(0, 1);
        }
        // Lets the posted recorder start-up on the main looper run before the test checks events.
        idle(300);
    }

    @Test
    public void normalRecordingRecordsTheScreenAfterConsentAndKeepsTheVideo() throws Exception {
        allowScreenCapture();
        init();
        // the engine renders on one thread: no GL hand-over (Robolectric has no EGL)
        manager.enableUnityMultithreadRender(false);
        // no write access to the public Pictures folder: the video stays in the app's records
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Pictures").createNewFile());
        // Before consent the start answers 3 and the normal recording already counts as running.
        assertEquals(3, manager.startNormalRecord());
        assertTrue(manager.isNormalRecording());
        // A moment recording cannot start while the normal one is pending; it answers 2.
        assertEquals(2, manager.startMomentRecord());
        // refused until the recorder has started
        manager.stopNormalRecord();
        assertTrue(manager.isNormalRecording());

        consent(101, true);
        // The normal recording has started once event 3/32 is posted.
        event(3, 32);
        // the frame the device's decoder would give as the cover
        File recording = records().listFiles((dir, name) -> name.endsWith(".mp4"))[0];
        // Registers a frame at time 1 for this file, so reading a cover image from the recording
        // has something to return.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(recording.getPath()), 1,
                Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888));
        assertEquals(0, manager.stopNormalRecord());
        idle(300);
        // A stop after the recorder has started answers 0 and ends with error code 0.
        assertEquals(0, event(3, 33).getInt("errorCode"));
        assertFalse(manager.isNormalRecording());
        JSONObject video = new JSONObject(manager.getVideoList()).getJSONArray("items").getJSONObject(0);
        // The list entry marks the video as normal, and the checks below show the file kept in the
        // records folder because the Pictures path is a plain file.
        assertEquals("1", video.getString("is_normal"));
        assertTrue(new File(video.getString("url")).exists());
        assertEquals(records().getPath(), new File(video.getString("url")).getParent());

        // a refused consent ends the next recording with error 13
        ShadowINTLVideoManager.calls.clear();
        // Starting again answers 3 as before; only the refused consent changes the outcome.
        assertEquals(3, manager.startNormalRecord());
        consent(101, false);
        assertEquals(13, event(3, 33).getInt("errorCode"));
        assertFalse(manager.isNormalRecording());
    }

    @Test
    public void plainRecordingUsesTheSdksScreenRecordControl() {
        allowScreenCapture();
        init();
        String path = new File(records(), "plain.mp4").getPath();
        assertEquals(0, manager.startRecord(path));
        consent(100, true);
        assertEquals(0, manager.stopRecord());
    }

    @Test
    public void momentVideoIsClippedFromTheLastMomentRecording() throws Exception {
        allowScreenCapture();
        init();
        manager.enableUnityMultithreadRender(false);
        // One clip from 0 to 2000 ms of the moment recording.
        String clips = "{\"title\":\"Ace\",\"timestamps\":[{\"start\":0,\"end\":2000}]}";
        assertEquals(3, manager.startMomentRecord());
        assertTrue(manager.isMomentRecording());
        // not recorded yet
        assertEquals(69, manager.generateMomentVideo(clips));
        consent(101, true);
        // Event 4/34 marks the moment recording as started; stopping it leads to event 4/35.
        event(4, 34);
        manager.stopMomentRecord();
        idle(300);
        JSONObject recorded = event(4, 35);
        assertEquals(0, recorded.getInt("errorCode"));
        // The moment recording is kept in the temp folder, not in the user's records.
        File recording = game.getExternalFilesDir("temp").listFiles()[0];

        // A clip of 0 to 500 ms is refused with 71, while the 0 to 2000 ms clip is accepted.
        assertEquals(71, manager.generateMomentVideo("{\"title\":\"Ace\",\"timestamps\":[{\"start\":0,\"end\":500}]}"));
        assertEquals(0, manager.generateMomentVideo(clips));
        // Generation finishes off the main thread: up to 50 rounds of a 100 ms real sleep plus 100
        // ms of looper time, about 5 s, waiting for event 5/37.
        for (int i = 0; i < 50 && events("nativePostEvent 5 37 ").isEmpty(); i++) {
            Thread.sleep(100);
            idle(100);
        }
        event(5, 37);
        // the source recording is gone once the generation has ended
        assertFalse(recording.exists());
        assertEquals(0, manager.clearMomentVideo());
    }

    @Test
    public void momentVideoBeforeAnyRecordingIsAMissingFile() {
        init();
        // With no moment recording ever made, generating answers 69, the file-missing code.
        assertEquals(69, manager.generateMomentVideo("{\"title\":\"Ace\",\"timestamps\":[{\"start\":0,\"end\":2000}]}"));
    }

    @Test
    public void localVideoLibraryListsRenamesAndDeletes() throws Exception {
        init();
        File video = new File(records(), "1.mp4");
        File cover = new File(records(), "cover_image1.jpeg");
        assertTrue(video.createNewFile());
        assertTrue(cover.createNewFile());
        // Two entries: m1 with a video and cover that exist, and "gone", whose 2.mp4 was never
        // created.
        JSONArray items = new JSONArray()
                .put(new JSONObject().put("md5", "m1").put("url", video.getPath()).put("cover_image", cover.getPath())
                        .put("is_normal", "1").put("title", ""))
                .put(new JSONObject().put("md5", "gone").put("url", new File(records(), "2.mp4").getPath())
                        .put("cover_image", "").put("is_normal", "0").put("title", ""));
        // Written directly before any list call, so the manager reads this file instead of its own
        // state.
        try (FileOutputStream out = new FileOutputStream(new File(records(), "video_list.json"))) {
            out.write(new JSONObject().put("items", items).toString().getBytes());
        }

        // Only m1 counts; the entry whose video file is missing is left out of the count and the
        // list.
        assertEquals(1, manager.getVideoCount());
        assertEquals("m1", new JSONObject(manager.getVideoList()).getJSONArray("items").getJSONObject(0).getString("md5"));
        assertEquals(0, manager.updateVideoTitle("m1", "Triple kill"));
        assertEquals("Triple kill", new JSONObject(manager.getVideoInfo("m1")).getString("title"));
        // An id that is not listed gives an empty string, not JSON.
        assertEquals("", manager.getVideoInfo("gone"));
        // Deleting removes both the video and its cover file from disk, as the next checks show.
        assertEquals(0, manager.deleteVideo("m1"));
        assertFalse(video.exists());
        assertFalse(cover.exists());
        assertEquals(0, manager.getVideoCount());
    }

    @Test
    public void brokenVideoListFileStartsAnEmptyList() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(records(), "video_list.json"))) {
            // Truncated JSON written before init; init falls back to an empty list instead of
            // failing.
            out.write("{\"items\":[".getBytes());
        }
        init();
        assertEquals("{\"items\":[]}", manager.getVideoList());
    }

    /** The event once it has come: an upload's callbacks come from the SDK's HTTP threads. */
    private static JSONObject awaitEvent(int service, int event) throws Exception {
        // Polls in real time, up to 1500 × 10 ms = 15 s; the looper is not idled, because these
        // callbacks come from other threads.
        for (int i = 0; i < 1500 && events("nativePostEvent " + service + " " + event + " ").isEmpty(); i++) {
            Thread.sleep(10);
        }
        return event(service, event);
    }

    @Test
    public void uploadsSendTheFileToTheServerAndReportOnTheirService() throws Exception {
        init();
        File video = new File(records(), "1.mp4");
        byte[] data = new byte[25000];
        // A fixed seed keeps the 25000 bytes the same on every run.
        new java.util.Random(1).nextBytes(data);
        java.nio.file.Files.write(video.toPath(), data);
        assertEquals(0, manager.upload(video.getPath()));
        JSONObject done = awaitEvent(7, 54);
        // Event 53 must already be logged once 54 has come, and both carry the same uuid.
        String uuid = event(7, 53).getString("uuid");
        assertEquals(uuid, done.getString("uuid"));
        assertEquals(0, done.getInt("errorCode"));
        // The file id is the upload's uuid, a slash, then the file name.
        assertEquals(uuid + "/1.mp4", done.getString("fileId"));
        assertEquals("AWS", done.getString("region"));
        assertEquals(2, events("nativePostEvent 7 55 ").size());
        // The second request the server saw is the PUT that carries the file.
        UploadServer.Received put = server.received.get(1);
        assertEquals("PUT", put.method);
        // region AWS: the S3 upload, with the date it was signed for
        assertTrue(put.headers.containsKey("x-amz-date"));
        assertArrayEquals(data, put.body);

        // an image for public reading, cancelled by the uuid its start reported, before it went
        ShadowINTLVideoManager.calls.clear();
        // A one-element array lets the anonymous callback hand its cancel result back to the test.
        final int[] cancelled = {-1};
        manager.setVideoShareCallback(new com.lorriria.video.sdk.IGmeVideoShareControlCallback() {
            @Override
            public void onStart(String filePath, String uuid) {
                // Cancels from inside onStart, using the uuid that start reported, before the body
                // is sent.
                cancelled[0] = manager.cancelUpload(uuid);
            }

            @Override
            public void onProgress(String filePath, String uuid, long uploadBytes, long totalBytes) {
            }

            @Override
            public void onComplete(String filePath, String uuid, String fileId, String region, int errCode, String errMsg) {
            }
        });
        assertEquals(0, manager.uploadPublicRead(photo(80, 60).getPath()));
        // The cancel answers 0 and the upload ends with error code 9.
        assertEquals(0, cancelled[0]);
        event(6, 50);
        assertEquals(9, awaitEvent(6, 51).getInt("errorCode"));
        // Three requests in all: the two from the first upload, plus one from the cancelled
        // upload.
        assertEquals(3, server.received.size());
    }

    private File photo(int width, int height) throws Exception {
        // Always the same file name, so each call overwrites the previous photo.
        File file = new File(game.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void sandboxPhotoUploadsCroppedCopyFirstThenOriginal() throws Exception {
        init();
        File original = photo(800, 600);
        // An 800x600 photo with the sizes 186 and 90; a resized copy is made in the temp folder
        // first.
        assertEquals(0, manager.uploadPhotoFromSandbox(original.getPath(), 186, 90));
        File[] resized = game.getExternalFilesDir("temp").listFiles((dir, name) -> name.startsWith("upload_image_resized"));
        assertEquals(1, resized.length);

        // the cropped copy's events stay inside; its end starts the original's upload
        JSONObject done = awaitEvent(6, 51);
        // Only the original's events reach the engine: one event 50 and one event 51, which
        // carries both the original's and the copy's file ids.
        assertEquals(1, events("nativePostEvent 6 50 ").size());
        assertEquals(0, done.getInt("errorCode"));
        assertEquals(original.getPath(), done.getString("filePath"));
        assertTrue(done.getString("fileId").endsWith("/photo.png"));
        assertTrue(done.getString("resizedFileId").endsWith("/" + resized[0].getName()));
        // Four requests: index 1 carries the resized copy and index 3 the original, so the copy is
        // uploaded first.
        assertEquals(4, server.received.size());
        assertArrayEquals(java.nio.file.Files.readAllBytes(resized[0].toPath()), server.received.get(1).body);
        assertArrayEquals(java.nio.file.Files.readAllBytes(original.toPath()), server.received.get(3).body);
    }

    @Test
    public void albumPickerResultComesBackThroughTheGameActivity() throws Exception {
        init();
        // The picker is started for a result with request code 1.
        assertEquals(0, manager.selectPhotoFromAlbum(1, 186, 90));
        ShadowActivity.IntentForResult picker = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals(1, picker.requestCode);
        // A cancelled picker ends the flow with error 72 on event 6/51.
        shadowOf(game).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals(72, event(6, 51).getInt("errorCode"));

        manager.selectPhotoFromAlbum(1, 186, 90);
        picker = shadowOf(game).getNextStartedActivityForResult();
        ShadowINTLVideoManager.calls.clear();
        shadowOf(game).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(400, 300))));
        // Two files in temp: a copy of the picked image and its resized version, named
        // upload_image and upload_image_resized as the file ids show.
        assertEquals(2, game.getExternalFilesDir("temp").list().length);
        // the cropped copy, then the picked image, each to the server; one event 51 with both ids
        JSONObject done = awaitEvent(6, 51);
        assertTrue(done.getString("fileId").contains("/upload_image"));
        assertTrue(done.getString("resizedFileId").contains("/upload_image_resized"));
        // Four requests, as in the sandbox upload: the resized copy first, then the picked image.
        assertEquals(4, server.received.size());
    }

    @Test
    public void albumPermissionIsAskedAndItsAnswerSentToTheEngine() throws Exception {
        init();
        // Nothing is granted at first, so the check is false.
        assertFalse(manager.checkAlbumPermission());
        assertEquals(0, manager.requestAlbumPermission());
        // No answer goes to the engine while the permission request is still open.
        assertTrue(events("nativePostEvent 8 60").isEmpty());
        assertEquals(Manifest.permission.READ_MEDIA_VIDEO, shadowOf(game).getLastRequestedPermission().requestedPermissions[1]);

        // refused: the engine hears false
        game.onRequestPermissionsResult(101, manager.getPermissions(), new int[] {0, -1, -1, -1});
        assertFalse(event(8, 60).getBoolean("result"));
        ShadowINTLVideoManager.calls.clear();
        // Granted in the shadow as well, so the manager's own check agrees with the all-zero
        // results.
        shadowOf(game).grantPermissions(manager.getPermissions());
        game.onRequestPermissionsResult(101, manager.getPermissions(), new int[] {0, 0, 0, 0});
        assertTrue(event(8, 60).getBoolean("result"));
    }

    @Test
    public void deviceInfo() {
        init();
        // 100 blocks in all, 50 free and 40 available for the external storage path.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 40);
        // Available space is available blocks times ShadowStatFs's 4096-byte block: 40 × 4096 =
        // 163840.
        assertEquals(40L * 4096, manager.getAvailableDeviceSpace());
        assertEquals(android.os.Build.BRAND + "," + android.os.Build.MODEL, manager.getDeviceModelInfo());
        assertEquals("15", manager.getDeviceVersionInfo());
    }

    @Test
    public void errorCodes() throws Exception {
        // 62: not initialised
        assertEquals(62, manager.initPlayer(1));
        assertEquals(62, manager.playFullScreen(URL));
        init();
        // 73: no such player
        assertEquals(73, manager.videoPlay(9, URL));
        // 69: file missing
        assertEquals(69, manager.uploadPhotoFromSandbox(new File(game.getCacheDir(), "none.png").getPath(), 186, 90));
        // 71: bad argument
        manager.initPlayer(1);
        // The player is created first so the answer is 71 for the volume itself, not 73 for a
        // missing player.
        assertEquals(71, manager.setPlayerVolume(1, 1.5f));
    }
}

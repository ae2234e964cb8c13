/*
 * Stands in for the device's media pipeline as a set of shadows that share one file layout. The
 * encoder shadow feeds its codec JPEG pictures of the front activity, which the codec copies
 * through unchanged. The muxer shadow writes a header of magic number, track count and typed
 * format keys, then one record per sample: track, time, flags and length-prefixed bytes. Recording
 * parses exactly that layout and adds what an MP4 reader would derive; the extractor and frame
 * decoder both read through it, so the writer and reader must change together.
 */
package start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;

import com.lorriria.video.sdk.AvcEncoderForTests;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Stand-in for the phone's media framework, which Robolectric lacks (it records, muxes and
 * decodes no video), for the start command: Robolectric shadows that the start command's @Config
 * adds. The AVC encoder, given its input surface, encodes what the screen shows (the activity in
 * front, as the virtual display mirrors it) ten times a second, each frame a JPEG picture and a key
 * frame, after a codec config of SPS and PPS; the muxer writes its tracks' formats and samples
 * (time, flags, bytes) to the file; the extractor reads such a file back (a track's duration is
 * that of its samples, and a track without key frames, such as audio, has each sample as one, as
 * in MP4); the frame decoder gives a video's first frame.
 */
public final class DeviceMedia {

    /** The activity in front (set by the start command). */
    static Supplier<Activity> front;
    /**
     * The first int of every file the muxer writes; Recording rejects a file whose first int
     * differs.
     */
    private static final int MAGIC = 0x44564d34;

    private DeviceMedia() {
    }

    /** The device's encoders: an AVC one in the codec list, an AAC one; buffers as large as a frame needs. */
    static void setUp() {
        AvcEncoderForTests.register();
        // Input and output buffers of 1 << 20 bytes, with a processor that copies input to output
        // unchanged, so each queued JPEG comes out as the encoded sample and must fit in that
        // size.
        ShadowMediaCodec.CodecConfig copy = new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> out.put(in));
        // The one copying config serves the test AVC encoder's name and the AVC and AAC MIME types
        // alike.
        for (String name : new String[] {AvcEncoderForTests.NAME, MediaFormat.MIMETYPE_VIDEO_AVC, MediaFormat.MIMETYPE_AUDIO_AAC}) {
            ShadowMediaCodec.addEncoder(name, copy);
        }
    }

    /**
     * Two threads share state here: the main thread writes screen and the encoder thread reads it,
     * hence volatile; either loop clears running to stop the encoder thread, and started keeps it
     * from dequeuing before the codec is started.
     */
    @Implements(MediaCodec.class)
    public static class Encoder extends ShadowMediaCodec {
        @RealObject
        private MediaCodec codec;

        /** The latest picture of the screen, as JPEG. */
        private volatile byte[] screen;
        private volatile boolean running = true;
        private volatile boolean started;

        @Implementation
        @Override
        protected void native_start() {
            // The super call runs first, so started turns true only once the shadow itself is
            // started.
            super.native_start();
            started = true;
        }

        /**
         * A surface the screen is drawn into while the codec runs: the main thread draws the screen
         * every 100 ms, the encoder's own thread encodes the latest picture as often.
         */
        @Implementation
        protected Surface createInputSurface() {
            Handler main = new Handler(Looper.getMainLooper());
            main.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // picture reads the codec's input format, so an IllegalStateException
                        // there, taken as the codec having been released, clears running and ends
                        // the encoder thread too.
                        screen = running ? picture(front == null ? null : front.get()) : null;
                        main.postDelayed(this, 100);
                    } catch (IllegalStateException e) {
                        running = false; // released
                    }
                }
            });
            // frames starts at -1, meaning the codec config has not been queued yet; each queued
            // buffer raises it by one.
            Thread encoder = new Thread(() -> {
                long frames = -1;
                while (running) {
                    try {
                        // The timeout is in microseconds, so each wait is at most 10 ms; before
                        // start no buffer is taken and index stays -1.
                        int index = started ? codec.dequeueInputBuffer(10_000) : -1;
                        // Only after the config is queued: if the main thread has drawn nothing
                        // yet, a black picture of the input format's size is sent.
                        if (screen == null && frames >= 0) {
                            screen = picture(null); // nothing drawn yet: a black screen
                        }
                        // The fixed bytes go out once, as the codec-config buffer; every later
                        // buffer is the latest screen picture.
                        byte[] data = frames < 0 ? new byte[] {0, 0, 0, 1, 0x67, 0x42, 0, 0x1f, 0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80} : screen;
                        if (index >= 0) {
                            codec.getInputBuffer(index).put(data);
                            // Times step by 100,000 µs: the config is at 0 with frames 0, the
                            // first picture at 100,000 flagged as a key frame, the second at
                            // 200,000.
                            codec.queueInputBuffer(index, 0, data.length, ++frames * 100_000,
                                    frames == 0 ? MediaCodec.BUFFER_FLAG_CODEC_CONFIG : MediaCodec.BUFFER_FLAG_KEY_FRAME);
                        }
                    } catch (IllegalStateException e) {
                        // not started yet, or stopped and released
                        running &= frames < 0;
                    }
                    try {
                        // A 10 ms wait until the config is queued makes it go out soon after
                        // start; then 100 ms matches the ten frames a second.
                        Thread.sleep(frames < 0 ? 10 : 100);
                    } catch (InterruptedException e) {
                        running = false;
                    }
                }
            }, "device-avc-encoder");
            // A daemon thread lets the JVM exit while this loop still runs.
            encoder.setDaemon(true);
            encoder.start();
            // The returned surface is fresh and unconnected; pictures come from drawing the view,
            // not from this surface.
            return new Surface(new SurfaceTexture(false));
        }

        /**
         * The picture takes the codec's input size, 720 by 1280 when the format has none, and the
         * view is scaled to fill it: a 1080 by 1920 decor view is drawn at 0.667 in both
         * directions. Math.max(1, ...) keeps a view not yet laid out, of width 0, from dividing by
         * zero.
         */
        private byte[] picture(Activity activity) {
            MediaFormat format = codec.getInputFormat();
            Bitmap picture = Bitmap.createBitmap(format.getInteger(MediaFormat.KEY_WIDTH, 720), format.getInteger(MediaFormat.KEY_HEIGHT, 1280), Bitmap.Config.ARGB_8888);
            if (activity != null) {
                View view = activity.getWindow().getDecorView();
                Canvas canvas = new Canvas(picture);
                canvas.scale(picture.getWidth() / (float) Math.max(1, view.getWidth()), picture.getHeight() / (float) Math.max(1, view.getHeight()));
                view.draw(canvas);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return out.toByteArray();
        }
    }

    /**
     * out is null before start and after stop; addTrack works only while it is null,
     * writeSampleData and stop only while it is set.
     */
    @Implements(MediaMuxer.class)
    public static class Muxer {
        private final List<MediaFormat> tracks = new ArrayList<>();
        private String path;
        private DataOutputStream out;

        @Implementation
        protected void __constructor__(String path, int format) throws IOException {
            this.path = path;
            // Creates or truncates the file at once, so a path that cannot be written fails in the
            // constructor.
            new FileOutputStream(path).close();
        }

        @Implementation
        protected int addTrack(MediaFormat format) {
            if (out != null) {
                throw new IllegalStateException("Muxer is not initialized.");
            }
            tracks.add(format);
            // Track indices are 0-based in the order added, the same order start writes them, so
            // the extractor's indices match.
            return tracks.size() - 1;
        }

        /**
         * The hint is dropped and never reaches the file.
         */
        @Implementation
        protected void setOrientationHint(int degrees) {
        }

        @Implementation
        protected void start() throws IOException {
            out = new DataOutputStream(new FileOutputStream(path));
            out.writeInt(MAGIC);
            out.writeInt(tracks.size());
            for (MediaFormat format : tracks) {
                // Keys of a type other than the five handled below get their name and type byte
                // but no value, and Recording reads them back the same way without setting
                // anything.
                out.writeInt(format.getKeys().size());
                for (String key : format.getKeys()) {
                    out.writeUTF(key);
                    int type = format.getValueTypeForKey(key);
                    out.writeByte(type);
                    if (type == MediaFormat.TYPE_INTEGER) {
                        out.writeInt(format.getInteger(key));
                    } else if (type == MediaFormat.TYPE_LONG) {
                        out.writeLong(format.getLong(key));
                    } else if (type == MediaFormat.TYPE_FLOAT) {
                        out.writeFloat(format.getFloat(key));
                    } else if (type == MediaFormat.TYPE_STRING) {
                        out.writeUTF(format.getString(key));
                    } else if (type == MediaFormat.TYPE_BYTE_BUFFER) {
                        // A rewound duplicate writes the whole buffer from 0 to its limit without
                        // moving the format's own buffer.
                        ByteBuffer value = format.getByteBuffer(key).duplicate();
                        value.rewind();
                        write(value);
                    }
                }
            }
        }

        /**
         * A length-prefixed byte array, the same layout Recording.bytes reads.
         */
        private void write(ByteBuffer data) throws IOException {
            byte[] bytes = new byte[data.remaining()];
            data.get(bytes);
            out.writeInt(bytes.length);
            out.write(bytes);
        }

        @Implementation
        protected void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) throws IOException {
            if (out == null) {
                throw new IllegalStateException("Can't write, muxer is not started");
            }
            // The lock keeps the four fields of one record together when several callers write at
            // once.
            synchronized (this) {
                out.writeInt(track);
                out.writeLong(info.presentationTimeUs);
                out.writeInt(info.flags);
                ByteBuffer sample = data.duplicate();
                // The limit goes first: setting a position beyond the duplicate's current limit
                // would throw, while a lower limit pulls the position down with it. With offset 10
                // and size 50 the record holds bytes 10 to 59.
                sample.limit(info.offset + info.size);
                sample.position(info.offset);
                write(sample);
            }
        }

        @Implementation
        protected void stop() throws IOException {
            if (out == null) {
                throw new IllegalStateException("Can't stop due to wrong state.");
            }
            out.close();
            out = null;
        }

        @Implementation
        protected void release() {
        }
    }

    /** A file the muxer wrote: its tracks and samples ({track, time, flags} and the bytes). */
    private static final class Recording {
        final List<MediaFormat> tracks = new ArrayList<>();
        final List<long[]> samples = new ArrayList<>();
        final List<byte[]> data = new ArrayList<>();

        Recording(String path) throws IOException {
            try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
                // The reads below mirror Muxer.start and writeSampleData field for field; any
                // change to one needs the same change to the other.
                if (in.readInt() != MAGIC) {
                    throw new IOException("not a recording of this device: " + path);
                }
                for (int t = in.readInt(); t > 0; t--) {
                    MediaFormat format = new MediaFormat();
                    for (int k = in.readInt(); k > 0; k--) {
                        String key = in.readUTF();
                        int type = in.readByte();
                        if (type == MediaFormat.TYPE_INTEGER) {
                            format.setInteger(key, in.readInt());
                        } else if (type == MediaFormat.TYPE_LONG) {
                            format.setLong(key, in.readLong());
                        } else if (type == MediaFormat.TYPE_FLOAT) {
                            format.setFloat(key, in.readFloat());
                        } else if (type == MediaFormat.TYPE_STRING) {
                            format.setString(key, in.readUTF());
                        } else if (type == MediaFormat.TYPE_BYTE_BUFFER) {
                            format.setByteBuffer(key, ByteBuffer.wrap(bytes(in)));
                        }
                    }
                    tracks.add(format);
                }
                while (true) {
                    long[] sample;
                    try {
                        // A file that ends inside a sample header ends the list there; one that
                        // ends inside the sample's bytes throws from bytes(in).
                        sample = new long[] {in.readInt(), in.readLong(), in.readInt()};
                    } catch (EOFException end) {
                        break;
                    }
                    samples.add(sample);
                    data.add(bytes(in));
                }
            }
            // For each track, over its samples: earliest and latest time, largest size, and
            // whether any carries the sync flag, which shares the bit of the codec's key-frame
            // flag.
            for (int t = 0; t < tracks.size(); t++) {
                long first = Long.MAX_VALUE, last = 0;
                int largest = 0;
                boolean sync = false;
                for (int i = 0; i < samples.size(); i++) {
                    long[] s = samples.get(i);
                    if (s[0] == t) {
                        first = Math.min(first, s[1]);
                        last = Math.max(last, s[1]);
                        largest = Math.max(largest, data.get(i).length);
                        sync |= (s[2] & MediaExtractor.SAMPLE_FLAG_SYNC) != 0;
                    }
                }
                // as an MP4 reader gives them: the largest sample's size, the track's duration (that of
                // the samples written, not a duration the muxer's track format carried)
                tracks.get(t).setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, largest);
                // A track with no sync sample, such as audio, gets every sample marked sync.
                for (long[] s : samples) {
                    if (s[0] == t && !sync) {
                        s[2] |= MediaExtractor.SAMPLE_FLAG_SYNC;
                    }
                }
                // A track with no samples keeps first above last and gets duration 0; samples at
                // 0, 100,000 and 200,000 µs give 200,000.
                tracks.get(t).setLong(MediaFormat.KEY_DURATION, first > last ? 0 : last - first);
            }
        }

        private static byte[] bytes(DataInputStream in) throws IOException {
            byte[] bytes = new byte[in.readInt()];
            in.readFully(bytes);
            return bytes;
        }
    }

    /**
     * at indexes into the recording's samples in file order and is one cursor shared by all
     * selected tracks; each getter first calls current, which moves it to the next sample of a
     * selected track, so unselecting a track skips its samples from the next call on. selected may
     * hold a track twice, and unselectTrack removes one entry.
     */
    @Implements(MediaExtractor.class)
    public static class Extractor {
        private Recording recording;
        private final List<Integer> selected = new ArrayList<>();
        private int at;

        @Implementation
        protected void setDataSource(String path) throws IOException {
            recording = new Recording(path);
            // Resets the cursor but keeps the selected tracks.
            at = 0;
        }

        @Implementation
        protected int getTrackCount() {
            // Before setDataSource or after release there is no recording, so 0.
            return recording == null ? 0 : recording.tracks.size();
        }

        @Implementation
        protected MediaFormat getTrackFormat(int track) {
            // A copy, so a caller's changes never reach the recording.
            return new MediaFormat(recording.tracks.get(track));
        }

        @Implementation
        protected void selectTrack(int track) {
            selected.add(track);
        }

        @Implementation
        protected void unselectTrack(int track) {
            // The Integer cast makes this remove by value, not by list index.
            selected.remove((Integer) track);
        }

        /** The index of the current sample (of a selected track), or -1 at the end. */
        private int current() {
            for (int i = at; recording != null && i < recording.samples.size(); i++) {
                if (selected.contains((int) recording.samples.get(i)[0])) {
                    at = i;
                    return i;
                }
            }
            // At the end the cursor parks past the last sample, so later calls return -1 without
            // rescanning.
            at = recording == null ? 0 : recording.samples.size();
            return -1;
        }

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            int i = current();
            if (i < 0) {
                return -1;
            }
            byte[] bytes = recording.data.get(i);
            // The sample is written from offset, then the limit and position are set so the buffer
            // holds just it: offset 0 and 500 bytes leave position 0 and limit 500. The cursor
            // does not move; a buffer too small throws on put.
            buffer.clear();
            buffer.position(offset);
            buffer.put(bytes);
            buffer.limit(offset + bytes.length);
            buffer.position(offset);
            return bytes.length;
        }

        @Implementation
        protected long getSampleTime() {
            int i = current();
            return i < 0 ? -1 : recording.samples.get(i)[1];
        }

        @Implementation
        protected int getSampleFlags() {
            int i = current();
            // Only the sync bit is reported; other written flags, such as codec config, are
            // dropped.
            return i < 0 ? -1 : (int) (recording.samples.get(i)[2] & MediaExtractor.SAMPLE_FLAG_SYNC);
        }

        @Implementation
        protected int getSampleTrackIndex() {
            int i = current();
            return i < 0 ? -1 : (int) recording.samples.get(i)[0];
        }

        @Implementation
        protected boolean advance() {
            // False when already at the end, and also when the sample just passed was the last one
            // of a selected track.
            if (current() < 0) {
                return false;
            }
            at++;
            return current() >= 0;
        }

        /** To a key frame of each selected track at or before, at or after, or closest to the time; the earliest of them. */
        @Implementation
        protected void seekTo(long timeUs, int mode) {
            // Per track the first sync sample is taken (for the next-sync mode only one at or
            // after the time), then the previous-sync mode keeps moving to later ones at or before
            // the time, the next-sync mode keeps the first, and the closest mode moves only when
            // strictly closer. With sync samples at 0, 100,000 and 200,000 and a seek to 150,000
            // this gives 100,000, 200,000 and 100,000, a tie keeping the earlier; a seek before
            // the first sync sample with the previous-sync mode gives that first one.
            int found = -1;
            for (int track : selected) {
                int best = -1;
                for (int i = 0; i < recording.samples.size(); i++) {
                    long[] s = recording.samples.get(i);
                    if (s[0] != track || (s[2] & MediaExtractor.SAMPLE_FLAG_SYNC) == 0) {
                        continue;
                    }
                    boolean better = best < 0 ? mode != MediaExtractor.SEEK_TO_NEXT_SYNC || s[1] >= timeUs
                            : mode == MediaExtractor.SEEK_TO_PREVIOUS_SYNC ? s[1] <= timeUs
                            : mode == MediaExtractor.SEEK_TO_NEXT_SYNC ? false
                            : Math.abs(s[1] - timeUs) < Math.abs(recording.samples.get(best)[1] - timeUs);
                    if (better) {
                        best = i;
                    }
                }
                if (best >= 0 && (found < 0 || best < found)) {
                    found = best;
                }
            }
            // The earliest match across tracks wins; none parks the cursor at the end.
            at = found < 0 ? recording.samples.size() : found;
        }

        @Implementation
        protected void release() {
            // Afterwards the getters report the end and the track count is 0.
            recording = null;
        }
    }

    /** The frame decoder: a video's first frame, from a recording of this device. */
    @Implements(MediaMetadataRetriever.class)
    public static class FrameDecoder extends ShadowMediaMetadataRetriever {
        private String path;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            this.path = path;
            // The super call still runs, so whatever the base shadow holds for the path still
            // serves first.
            super.setDataSource(path);
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime() {
            // Only when the base shadow has no frame is the file parsed; the first sample in file
            // order whose track's MIME begins with video/ is decoded, and BitmapFactory gives null
            // when those bytes are no image.
            Bitmap frame = super.getFrameAtTime();
            try {
                Recording recording = frame == null && path != null ? new Recording(path) : null;
                for (int i = 0; recording != null && i < recording.samples.size(); i++) {
                    String mime = recording.tracks.get((int) recording.samples.get(i)[0]).getString(MediaFormat.KEY_MIME);
                    if (mime != null && mime.startsWith("video/")) {
                        byte[] bytes = recording.data.get(i);
                        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                }
            } catch (IOException e) {
                // not a recording of this device: no frame
            }
            // Any IOException, including a file without the magic number, leaves the base shadow's
            // result.
            return frame;
        }
    }
}

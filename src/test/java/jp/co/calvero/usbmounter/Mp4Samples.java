/*
 * Builds one-second MP4 test files for the Blu-ray tests and teaches Robolectric's media shadows
 * what to return for them. write() makes two in-memory tracks, has isoparser's DefaultMp4Builder
 * lay them out, writes the container to disk, and then registers the file path with
 * ShadowMediaExtractor. installDecoder() must be called before code under test creates an AAC
 * MediaCodec. Without it, the shadow has no decoder for the AAC stream that the extractor reports
 * for every written file.
 */
package jp.co.calvero.usbmounter;

import android.media.MediaFormat;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/**
 * Small MP4 files written with isoparser for the Blu-ray tests (one second of a video track and an audio
 * track, a few bytes a sample), and the platform's audio decoding that Robolectric leaves to the test.
 */
final class Mp4Samples {
    /**
     * The bytes ShadowMediaExtractor hands out as the audio track's sample data for every written
     * file; the test decoder turns each byte into one PCM frame.
     */
    static final byte[] AUDIO = "AAC-FRAMES".getBytes();

    private Mp4Samples() {
    }

    /** An MP4 of one second: a video track (avc1 or another codec) at fps, and an audio track (mp4a or ac-3). */
    static File write(File file, String videoCodec, int width, int height, double fps, String audioCodec, int sampleRate)
            throws IOException {
        Movie movie = new Movie();
        // Video timing: there are round(fps) frames, each lasting 1000 ticks of an fps*1000
        // timescale, which is 1/fps seconds. For fps 29.97 that gives 30 frames on a 29970
        // timescale, 30000/29970 ≈ 1.001 s in all.
        int frames = (int) Math.round(fps);
        long timescale = Math.round(fps * 1000);
        VisualSampleEntry video = new VisualSampleEntry(videoCodec);
        video.setWidth(width);
        video.setHeight(height);
        movie.addTrack(new TestTrack("vide", video, timescale, frames, 1000, width, height));
        AudioSampleEntry audio = new AudioSampleEntry(audioCodec);
        audio.setChannelCount(2);
        audio.setSampleRate(sampleRate);
        audio.setSampleSize(16);
        // Audio timing uses the sample rate as the timescale and 1024 ticks a sample. The integer
        // division truncates, so 48000 Hz gives 46 samples, 47104/48000 ≈ 0.98 s rather than a
        // full second.
        movie.addTrack(new TestTrack("soun", audio, sampleRate, sampleRate / 1024, 1024, 0, 0));
        Container mp4 = new DefaultMp4Builder().build(movie);
        try (FileOutputStream out = new FileOutputStream(file)) {
            mp4.writeContainer(out.getChannel());
        }
        // what the platform's extractor finds in the file: its audio track
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", sampleRate, 2);
        // The extractor shadow does not parse the written file. For this path it reports an
        // mp4a-latm stereo track at sampleRate, whatever audioCodec was written, and serves AUDIO
        // as its data.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getAbsolutePath()), format, AUDIO);
        return file;
    }

    /** The platform's AAC decoder: each input byte becomes one 16-bit stereo frame (4 bytes) of PCM. */
    static void installDecoder() {
        // The output buffer (4096) is four times the input buffer (1024), so a full input buffer
        // still fits once each byte grows to four. The ten AUDIO bytes decode to 40 bytes, ten
        // stereo 16-bit frames.
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(1024, 4096, (in, out) -> {
            while (in.hasRemaining()) {
                byte b = in.get();
                out.put(new byte[] {b, b, b, b});
            }
        }));
    }

    /**
     * A fixed, fully in-memory track. The sample entry sits in its own SampleDescriptionBox, and
     * every sample gets the same duration, so the builder's timing comes only from timescale,
     * count and duration.
     */
    private static final class TestTrack extends AbstractTrack {
        private final String handler;
        private final SampleDescriptionBox description = new SampleDescriptionBox();
        private final TrackMetaData meta = new TrackMetaData();
        private final long[] durations;
        private final List<Sample> samples = new ArrayList<>();

        TestTrack(String handler, com.coremedia.iso.boxes.Box entry, long timescale, int count, long duration,
                int width, int height) {
            super(handler);
            this.handler = handler;
            description.addBox(entry);
            meta.setTimescale(timescale);
            meta.setWidth(width);
            meta.setHeight(height);
            // The durations array and the samples list share one length, count, which is the form
            // the builder's timing tables expect.
            durations = new long[count];
            Arrays.fill(durations, duration);
            for (int i = 0; i < count; i++) {
                // Each sample is four bytes, with only its first byte (the low 8 bits of the
                // index) differing between samples.
                samples.add(new SampleImpl(ByteBuffer.wrap(new byte[] {(byte) i, 1, 2, 3})));
            }
        }

        @Override
        public SampleDescriptionBox getSampleDescriptionBox() {
            return description;
        }

        @Override
        public long[] getSampleDurations() {
            return durations;
        }

        @Override
        public TrackMetaData getTrackMetaData() {
            return meta;
        }

        @Override
        public String getHandler() {
            return handler;
        }

        @Override
        public List<Sample> getSamples() {
            return samples;
        }

        @Override
        public void close() {
        }
    }
}

// Stand-in for libtsmuxerJNI.so, the tsMuxer library of AuthBluRay (host stand-in, compiled with the tests
// and the start): a Robolectric shadow of AuthBluRay's three native methods; the library is not loaded.
// getMP4FileInfo reads the MP4's real track table with isoparser. makeM2TS and makeISO do no muxing: they
// plainly turn their inputs into their outputs. makeM2TS writes the files that its tsMuxer meta file names
// one after the other into the .m2ts; makeISO writes an ISO 9660 image (label from the meta file's --label)
// that holds BDMV/STREAM/00000.M2TS, the .m2ts files that its meta file names, joined.
package jp.co.calvero.usbmounter.host;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.sampleentry.AbstractSampleEntry;
import com.googlecode.mp4parser.boxes.mp4.ESDescriptorBox;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import jp.co.calvero.usbmounter.AuthBluRay;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AuthBluRay.class)
public class TsMuxerShadow {
    private static final int SECTOR = 2048;
    private static final Pattern QUOTED = Pattern.compile("\"([^\"]*)\"");

    /**
     * Fills up to ten 3-byte entries (track id, type: 1 H.264, 2 AAC, 3 other audio, 0 other; 0) and the
     * movie's length in ms. 0 on success, -1 when the file is no MP4 with a movie box.
     */
    @Implementation
    protected static int getMP4FileInfo(String path, byte[] table, long[] result) {
        try (IsoFile iso = new IsoFile(path)) {
            MovieBox movie = iso.getMovieBox();
            if (movie == null) return -1;
            MovieHeaderBox header = movie.getMovieHeaderBox();
            result[0] = header.getDuration() * 1000 / header.getTimescale();
            int slot = 0;
            for (TrackBox track : movie.getBoxes(TrackBox.class)) {
                if (slot * 3 + 2 >= table.length) break;
                AbstractSampleEntry entry = track.getSampleTableBox().getSampleDescriptionBox().getSampleEntry();
                String handler = track.getMediaBox().getHandlerBox().getHandlerType();
                int type = 0;
                if (entry != null && ("avc1".equals(entry.getType()) || "avc3".equals(entry.getType()))) {
                    type = 1;
                } else if ("soun".equals(handler)) {
                    type = entry != null && "mp4a".equals(entry.getType()) && isAac(entry) ? 2 : 3;
                }
                table[slot * 3] = (byte) track.getTrackHeaderBox().getTrackId();
                table[slot * 3 + 1] = (byte) type;
                table[slot * 3 + 2] = 0;
                slot++;
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** mp4a carries AAC unless its decoder config names another object type (e.g. MP3). */
    private static boolean isAac(AbstractSampleEntry entry) {
        for (ESDescriptorBox esds : entry.getBoxes(ESDescriptorBox.class)) {
            if (esds.getEsDescriptor() != null && esds.getEsDescriptor().getDecoderConfigDescriptor() != null) {
                int oti = esds.getEsDescriptor().getDecoderConfigDescriptor().getObjectTypeIndication();
                return oti == 0x40 || (oti >= 0x66 && oti <= 0x68);
            }
        }
        return true;
    }

    /** The .m2ts: the files that the meta file's track lines name, one after the other. 0 on success. */
    @Implementation
    protected static int makeM2TS(String inputMeta, String outputM2ts) {
        try (OutputStream out = new FileOutputStream(outputM2ts)) {
            for (String line : Files.readAllLines(new File(inputMeta).toPath(), StandardCharsets.UTF_8)) {
                if (line.startsWith("MUXOPT")) continue;
                for (String source : quoted(line)) {
                    copy(new File(source), out);
                }
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** An ISO 9660 image holding BDMV/STREAM/00000.M2TS, the video line's .m2ts files joined. 0 on success. */
    @Implementation
    protected static int makeISO(String inputMeta, String outputIso) {
        try {
            String label = "BLURAY";
            List<String> sources = new ArrayList<>();
            for (String line : Files.readAllLines(new File(inputMeta).toPath(), StandardCharsets.UTF_8)) {
                Matcher m = Pattern.compile("--label=\"([^\"]*)\"").matcher(line);
                if (line.startsWith("MUXOPT") && m.find()) label = m.group(1);
                // Only the last line starting with V_ supplies the stream's files, and audio or
                // other track lines are ignored, where tsMuxer would mux all tracks into the
                // stream.
                if (line.startsWith("V_")) sources = quoted(line);
            }
            if (sources.isEmpty()) return -1;
            long size = 0;
            for (String s : sources) {
                if (!new File(s).isFile()) return -1;
                size += new File(s).length();
            }
            // tsMuxer's Blu-ray ISO is a UDF image that also holds index.bdmv, MovieObject.bdmv
            // and the PLAYLIST and CLIPINF folders. This one is plain ISO 9660 with only
            // BDMV/STREAM/00000.M2TS, so code that looks for the rest of a BDMV tree finds
            // nothing.
            writeIso(new File(outputIso), label, sources, size);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private static List<String> quoted(String line) {
        List<String> paths = new ArrayList<>();
        for (Matcher m = QUOTED.matcher(line); m.find(); ) paths.add(m.group(1));
        return paths;
    }

    private static void copy(File from, OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(from)) {
            byte[] buf = new byte[65536];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
    }

    // ---- a plain ISO 9660 image: sector 16 PVD, 17 terminator, 18/19 path tables, 20-22 directories, 23- data ----

    private static void writeIso(File iso, String label, List<String> sources, long size) throws IOException {
        final int root = 20, bdmv = 21, stream = 22, data = 23;
        int dataSectors = (int) ((size + SECTOR - 1) / SECTOR);
        byte[] head = new byte[data * SECTOR];
        // path table (L at 18, M at 19): root, BDMV, STREAM
        int ptSize = 0;
        for (int pass = 0; pass < 2; pass++) {
            boolean be = pass == 1;
            int at = (18 + pass) * SECTOR, o = at;
            o = pathRecord(head, o, "\0", root, 1, be);
            o = pathRecord(head, o, "BDMV", bdmv, 1, be);
            o = pathRecord(head, o, "STREAM", stream, 2, be);
            ptSize = o - at;
        }
        int o = root * SECTOR;
        o = dirRecord(head, o, "\0", root, SECTOR, true);
        o = dirRecord(head, o, "\1", root, SECTOR, true);
        dirRecord(head, o, "BDMV", bdmv, SECTOR, true);
        o = bdmv * SECTOR;
        o = dirRecord(head, o, "\0", bdmv, SECTOR, true);
        o = dirRecord(head, o, "\1", root, SECTOR, true);
        dirRecord(head, o, "STREAM", stream, SECTOR, true);
        o = stream * SECTOR;
        o = dirRecord(head, o, "\0", stream, SECTOR, true);
        o = dirRecord(head, o, "\1", bdmv, SECTOR, true);
        dirRecord(head, o, "00000.M2TS;1", data, size, false);
        // primary volume descriptor and terminator
        int p = 16 * SECTOR;
        head[p] = 1;
        ascii(head, p + 1, "CD001", 5);
        head[p + 6] = 1;
        ascii(head, p + 8, "", 32);
        ascii(head, p + 40, label.toUpperCase().replaceAll("[^A-Z0-9_]", "_"), 32);
        both32(head, p + 80, data + dataSectors);
        both16(head, p + 120, 1);
        both16(head, p + 124, 1);
        both16(head, p + 128, SECTOR);
        both32(head, p + 132, ptSize);
        le(head, p + 140, 18, 4);
        be(head, p + 148, 19, 4);
        dirRecord(head, p + 156, "\0", root, SECTOR, true);
        ascii(head, p + 190, "", 813 - 190); // volume set, publisher, preparer, application and file ids: blank
        for (int d = 813; d < 881; d += 17) ascii(head, p + d, "0000000000000000", 16); // dates unset
        head[p + 881] = 1;
        int t = 17 * SECTOR;
        head[t] = (byte) 255;
        ascii(head, t + 1, "CD001", 5);
        head[t + 6] = 1;
        try (OutputStream out = new FileOutputStream(iso)) {
            out.write(head);
            for (String s : sources) copy(new File(s), out);
            out.write(new byte[(int) ((long) dataSectors * SECTOR - size)]);
        }
    }

    private static int pathRecord(byte[] b, int o, String name, int lba, int parent, boolean bigEndian) {
        b[o] = (byte) name.length();
        if (bigEndian) {
            be(b, o + 2, lba, 4);
            be(b, o + 6, parent, 2);
        } else {
            le(b, o + 2, lba, 4);
            le(b, o + 6, parent, 2);
        }
        ascii(b, o + 8, name, name.length());
        return o + 8 + name.length() + (name.length() & 1);
    }

    private static int dirRecord(byte[] b, int o, String name, int lba, long length, boolean dir) {
        int len = 33 + name.length() + ((name.length() & 1) == 0 ? 1 : 0);
        b[o] = (byte) len;
        both32(b, o + 2, lba);
        both32(b, o + 10, (int) length);
        b[o + 18] = 126; // recorded 2026-01-01 00:00:00 UTC
        b[o + 19] = 1;
        b[o + 20] = 1;
        b[o + 25] = (byte) (dir ? 2 : 0);
        both16(b, o + 28, 1);
        b[o + 32] = (byte) name.length();
        ascii(b, o + 33, name, name.length());
        return o + len;
    }

    private static void ascii(byte[] b, int o, String s, int len) {
        for (int i = 0; i < len; i++) b[o + i] = (byte) (i < s.length() ? s.charAt(i) : ' ');
    }

    private static void le(byte[] b, int o, long v, int n) {
        for (int i = 0; i < n; i++) b[o + i] = (byte) (v >> (8 * i));
    }

    private static void be(byte[] b, int o, long v, int n) {
        for (int i = 0; i < n; i++) b[o + i] = (byte) (v >> (8 * (n - 1 - i)));
    }

    private static void both16(byte[] b, int o, int v) {
        le(b, o, v, 2);
        be(b, o + 2, v, 2);
    }

    private static void both32(byte[] b, int o, int v) {
        le(b, o, v, 4);
        be(b, o + 4, v, 4);
    }
}

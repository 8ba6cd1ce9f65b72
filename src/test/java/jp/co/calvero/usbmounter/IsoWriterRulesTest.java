/*
 * Burns small sets of files through the app's disc writer onto a simulated optical drive, then
 * reads the image back to check the ISO9660 and Joliet rules the writer follows. Each test first
 * calls drive(). It plugs a drive backed by a temporary image file, opens a writing session on its
 * USB connection and leaves writer and job ready for entries. burn() then starts the write and
 * waits for it to end. Reading back goes through DiscTestSupport: mount() uses the app's own ISO
 * reader and sector() gives raw descriptor bytes. The drive is unplugged after every test, so each
 * test plugs a fresh one.
 */
package jp.co.calvero.usbmounter;

import static jp.co.calvero.usbmounter.DiscTestSupport.BD_R;
import static jp.co.calvero.usbmounter.DiscTestSupport.BD_RE;
import static jp.co.calvero.usbmounter.DiscTestSupport.CD_R;
import static jp.co.calvero.usbmounter.DiscTestSupport.file;
import static jp.co.calvero.usbmounter.DiscTestSupport.mount;
import static jp.co.calvero.usbmounter.DiscTestSupport.names;
import static jp.co.calvero.usbmounter.DiscTestSupport.randomBytes;
import static jp.co.calvero.usbmounter.DiscTestSupport.read;
import static jp.co.calvero.usbmounter.DiscTestSupport.sector;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.hardware.usb.UsbDevice;
import app.bluray.auth.DiscWriter;
import app.bluray.auth.MediaSessionFactory;
import app.bluray.auth.WriteJob;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import jp.co.calvero.filesystem.LittleEndian;
import jp.co.calvero.usbmounter.host.HostUsbManagerShadow;
import jp.co.calvero.usbmounter.host.OpticalDrive;
import jp.co.calvero.usbmounter.host.StickConnectionShadow;
import jp.co.calvero.usbmounter.host.UsbBotDevNativeShadow;
import jp.co.calvero.usbmounter.host.UsbDeviceIdShadow;
import jp.co.calvero.usbmounter.host.UsbHost;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ISO9660 + Joliet rules IsoWriter burns by, read back through the app's own ISO reader. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StickConnectionShadow.class, HostUsbManagerShadow.class, UsbBotDevNativeShadow.class,
        UsbDeviceIdShadow.class})
public class IsoWriterRulesTest {
    // Holds each test's disc image and source files; JUnit removes the folder after the test.
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    // Both are set by drive(), so every test must call drive() before touching writer or job.
    private DiscWriter writer;
    private WriteJob job;

    @After
    public void unplug() {
        UsbHost.unplug();
    }

    // getDiscInfo must not be null, so a session that cannot read the disc fails here rather than
    // during the burn. The job is labelled RULES and cleared, so it starts with no entries.
    private OpticalDrive drive(int profile, int blocks) throws Exception {
        OpticalDrive drive = new OpticalDrive(tmp.newFile(), profile, blocks);
        UsbDevice device = DiscTestSupport.plug(drive);
        writer = MediaSessionFactory.getSession(1, DiscTestSupport.connect(device));
        assertNotNull(writer.getDiscInfo());
        job = writer.getWriteJob();
        job.setVolumeLabel("RULES");
        job.clear();
        return drive;
    }

    // Polls every 20 ms until the writer stops, then requires result code 0. It has no time limit
    // of its own.
    private void burn() throws Exception {
        assertTrue(writer.startWrite());
        while (writer.isWriting()) {
            Thread.sleep(20);
        }
        assertEquals(0, writer.getLastResult().code);
    }

    @Test
    public void namesGetShortFormsJolietFormsAndDuplicateSuffixes() throws Exception {
        // Two sources share the name docs/Report.txt, one name carries ';' and '?', one has no
        // extension and one a four-letter extension, so a single burn hits every naming rule
        // checked below.
        File image = drive(CD_R).discImage();
        byte[] a = randomBytes(3000, 1), b = randomBytes(5000, 2);
        assertTrue(job.addEntry(new String[] {"docs", "Report.txt"}, file(tmp.getRoot(), "a/Report.txt", a).getPath()));
        assertTrue(job.addEntry(new String[] {"docs", "Report.txt"}, file(tmp.getRoot(), "b/Report.txt", b).getPath()));
        assertTrue(job.addEntry(new String[] {"docs", "a;b?.txt"}, file(tmp.getRoot(), "c", a).getPath()));
        assertTrue(job.addEntry(new String[] {"docs", "noext"}, file(tmp.getRoot(), "d", b).getPath()));
        assertTrue(job.addEntry(new String[] {"docs", "photo.jpeg"}, file(tmp.getRoot(), "e", a).getPath()));
        burn();

        // Joliet, as the reader prefers it
        String docs = mount(image) + "/docs";
        // The reader lists Joliet names when they are present. The second Report.txt became
        // Report(1).txt and ';' and '?' became '_'. Report(1) sorts before Report because '('
        // comes before '.'.
        assertArrayEquals(new String[] {"Report(1).txt", "Report.txt", "a_b_.txt", "noext", "photo.jpeg"}, names(docs));
        // Report(1).txt holds b, the second entry added, so the suffix goes to the later
        // duplicate.
        assertArrayEquals(b, read(docs + "/Report(1).txt"));
        assertArrayEquals(a, read(docs + "/Report.txt"));

        // the primary tree alone (Joliet descriptor turned into a terminator): 8.3 names by index
        File primary = tmp.newFile();
        // The copy is patched so the untouched image still has its Joliet descriptor for the label
        // check at the end.
        java.nio.file.Files.copy(image.toPath(), primary.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        try (RandomAccessFile f = new RandomAccessFile(primary, "rw")) {
            // Byte 0 of a volume descriptor is its type. 255 turns sector 17 into the set
            // terminator, so the reader finds no Joliet descriptor and falls back to the primary
            // tree.
            f.seek(17 * 2048);
            f.write(255);
        }
        // In the primary tree each name is an 8-digit index within its parent. docs, the only root
        // entry, is 00000000.
        String shortDocs = mount(primary) + "/00000000";
        // Files take their add order as index and keep at most three upper-case extension letters.
        // photo.jpeg, entry 4, becomes 00000004.JPE, and noext keeps only the dot.
        assertArrayEquals(new String[] {"00000000.TXT", "00000001.TXT", "00000002.TXT", "00000003.", "00000004.JPE"},
                names(shortDocs));
        // Entry 3 is noext, which was added with the content b.
        assertArrayEquals(b, read(shortDocs + "/00000003."));
        // Both descriptors carry the label set in drive().
        assertEquals("RULES", DiscTestSupport.volumeLabel(image, 16));
        assertEquals("RULES", DiscTestSupport.volumeLabel(image, 17));
    }

    @Test
    public void directoriesSpanSectorsAndPathTablesListThemByLevel() throws Exception {
        File image = drive(CD_R).discImage();
        // 70000 bytes take 35 sectors of 2048, so the file's data crosses many sector boundaries.
        byte[] deep = randomBytes(70000, 3);
        assertTrue(job.addEntry(new String[] {"a", "b", "c", "deep.bin"}, file(tmp.getRoot(), "deep", deep).getPath()));
        // Each 37-character name is 74 bytes in UTF-16, which makes a Joliet record of at least
        // 107 bytes. Sixty of them exceed 6400 bytes, so big's directory spans several sectors.
        for (int i = 0; i < 60; i++) {
            assertTrue(job.addEntry(new String[] {"big", String.format("a file with a fairly long name %02d.dat", i)},
                    file(tmp.getRoot(), "big" + i, new byte[] {(byte) i}).getPath()));
        }
        burn();

        String root = mount(image);
        assertEquals(60, names(root + "/big").length);
        // File 42 was written with the single byte 42.
        assertArrayEquals(new byte[] {42}, read(root + "/big/a file with a fairly long name 42.dat"));
        assertArrayEquals(deep, read(root + "/a/b/c/deep.bin"));

        // path tables: root, then by level; parent numbers; L and M tables agree; root extent as in the descriptor
        for (int lba = 16; lba <= 17; lba++) {
            byte[] d = sector(image, lba);
            // Descriptor offsets: path table size at 132, L table location at 140 (little-endian),
            // M table location at 148 (big-endian). The root directory record starts at 156 and
            // holds its extent 2 bytes in.
            int size = LittleEndian.readInt32LE(d, 132);
            List<String> l = pathTable(image, LittleEndian.readInt32LE(d, 140), size, false, lba == 17);
            List<String> m = pathTable(image, LittleEndian.readInt32BE(d, 148), size, true, lba == 17);
            assertEquals(l, m);
            int rootExtent = LittleEndian.readInt32LE(d, 156 + 2);
            List<String> expected = new ArrayList<>();
            // The root's record points at the root extent, is its own parent (1) and has an empty
            // name.
            expected.add(rootExtent + ":1:");
            // The expected order is a and big under the root, then b under a, then c under b.
            // Primary names are each directory's index within its parent, so a, b and c are all
            // 00000000 and big is 00000001.
            String[] dirs = lba == 17 ? new String[] {"a", "big", "b", "c"} : new String[] {"00000000", "00000001", "00000000", "00000000"};
            // Records are numbered from 1: root 1, a 2, big 3, b 4. So b's parent is 2 and c's
            // parent is 4.
            int[] parents = {1, 1, 2, 4};
            for (int i = 0; i < 4; i++) {
                // Extents of the other directories are copied from the table itself. Only names,
                // parents and the root extent are checked against expectations.
                expected.add(l.get(i + 1).split(":")[0] + ":" + parents[i] + ":" + dirs[i]);
            }
            assertEquals(expected, l);
        }
    }

    /** extent:parent:name of each path table record. */
    private static List<String> pathTable(File image, int lba, int size, boolean bigEndian, boolean joliet)
            throws Exception {
        byte[] t = new byte[size];
        try (RandomAccessFile f = new RandomAccessFile(image, "r")) {
            // 2048L keeps the offset multiplication in long.
            f.seek(lba * 2048L);
            f.readFully(t);
        }
        List<String> out = new ArrayList<>();
        for (int p = 0; p < size; ) {
            // Each record has an 8-byte header: name length, then extent at 2 and parent number at
            // 6, with the name from byte 8.
            int len = t[p] & 0xFF;
            int extent = bigEndian ? LittleEndian.readInt32BE(t, p + 2) : LittleEndian.readInt32LE(t, p + 2);
            int parent = bigEndian ? LittleEndian.readUint16BE(t, p + 6) : LittleEndian.readUint16LE(t, p + 6);
            // The root's name is a single zero byte, so it is reported as empty.
            String name = p == 0 ? "" : new String(t, p + 8, len, joliet ? StandardCharsets.UTF_16BE : StandardCharsets.US_ASCII);
            out.add(extent + ":" + parent + ":" + name);
            // An odd name length is followed by one pad byte. The root (length 1) advances 10
            // bytes, and the Joliet name big (6 bytes) advances 14.
            p += 8 + len + (len & 1);
        }
        return out;
    }

    @Test
    public void filesOver4GiBAreRefusedWholeAndTakenInParts() throws Exception {
        // A BD-R of 12219392 blocks leaves room on the disc for the source's 5000-byte part.
        File image = drive(BD_R, 12219392).discImage();
        // 4294965248 is 2^32 − 2048, the largest multiple of the 2048-byte sector below 4 GiB.
        long limit = 4294965248L;
        byte[] tail = randomBytes(5000, 4);
        File huge = tmp.newFile();
        // Seeking to limit before writing makes the file limit + 5000 bytes long without writing
        // the gap.
        try (RandomAccessFile f = new RandomAccessFile(huge, "rw")) {
            f.seek(limit);
            f.write(tail);
        }
        // The whole file exceeds the limit, so adding it fails and leaves code 1 as the last
        // result.
        assertFalse(job.addEntry(new String[] {"huge.bin"}, huge.getPath()));
        assertEquals(1, writer.getLastResult().code);
        // Adds a part from offset limit of tail.length bytes. The read-back below shows the part
        // holds exactly the tail.
        assertTrue(job.addEntryWithSize(new String[] {"huge.bin_1"}, huge.getPath(), limit, tail.length));
        burn();

        assertArrayEquals(tail, read(mount(image) + "/huge.bin_1"));
    }

    @Test
    public void aSourceGoneAtTheBurnEndsItWithAnErrorAndNoThreadLeftWaiting() throws Exception {
        drive(CD_R);
        File gone = file(tmp.getRoot(), "gone", randomBytes(3000, 5));
        assertTrue(job.addEntry(new String[] {"gone.bin"}, gone.getPath()));
        // The source is deleted after it was added, so the failure appears only when the burn
        // reads it.
        assertTrue(gone.delete());
        assertTrue(writer.startWrite());
        while (writer.isWriting()) {
            Thread.sleep(20);
        }
        // The burn must end with code 12, not 0, and no thread may remain inside takeFullBuffer
        // afterwards.
        assertEquals(12, writer.getLastResult().code);
        assertFalse(DiscTestSupport.threadIn("takeFullBuffer"));
    }

    @Test
    public void aWriteRefusedAfterTheSourcesWereReadIsAFailureNotASuccess() throws Exception {
        OpticalDrive drive = drive(BD_RE, 12219392);
        // The drive's medium becomes a recorded BD-RE on the same image. getDiscInfo is called
        // again so the session sees the new medium.
        drive.insertRecorded(drive.discImage(), BD_RE, 12219392); // formatted
        assertNotNull(writer.getDiscInfo());
        // Write protection is turned on after the disc info is read, so only the write itself is
        // refused. That refusal must give code 3 rather than 0.
        drive.setWriteProtected(true);
        assertTrue(job.addEntry(new String[] {"a.bin"}, file(tmp.getRoot(), "a", randomBytes(3000, 6)).getPath()));
        assertTrue(writer.startWrite());
        while (writer.isWriting()) {
            Thread.sleep(20);
        }
        assertEquals(3, writer.getLastResult().code);
    }

    // The 4000-block drive the CD-R tests use.
    private OpticalDrive drive(int profile) throws Exception {
        return drive(profile, 4000);
    }
}

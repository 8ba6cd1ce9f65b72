/*
 * Mounts disk images built by shell tools from a small source tree and checks each file system's
 * directories, file bytes, labels and times through the same paths the app uses. Each test writes
 * an image under the temporary folder, passes it to FsImages.mount as a FileImageDevice and gets
 * back the mounted paths. It then reads through MountedFile, MountedFileInputStream or the
 * volume's own source. The `@After` step resets the NTFS-3G switch and closes every registered
 * resource, so no mount or flag carries over into the next test.
 */
package jp.co.calvero.filesystem;

import static jp.co.calvero.filesystem.FsImages.mount;
import static jp.co.calvero.filesystem.FsImages.pattern;
import static jp.co.calvero.filesystem.FsImages.read;
import static jp.co.calvero.filesystem.FsImages.sh;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.welranex.MountedFile;
import app.welranex.MountedFileInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Each file system's read path, on images made by Debian's tools, through MountedFile as the app uses it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNtfs3g.class)
public class FileSystemReadTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File dir;
    /**
     * 70000 bytes from FsImages.pattern: more than one cluster on every image here, so reads must
     * follow a cluster chain or extent list.
     */
    private final byte[] big = pattern(70000, 1);
    private final byte[] small = "small file\n".getBytes();

    /**
     * Builds src/dir/big.bin and src/small.txt under the temporary root before each test; the
     * image commands copy this tree.
     */
    @Before
    public void files() throws Exception {
        dir = tmp.getRoot();
        new File(dir, "src/dir").mkdirs();
        Files.write(new File(dir, "src/dir/big.bin").toPath(), big);
        Files.write(new File(dir, "src/small.txt").toPath(), small);
    }

    @After
    public void close() {
        // Only ntfsThroughBlockDevice turns this on; it is reset here so a failing test cannot
        // leave it on.
        PartitionDetector.ntfs3gEnabled = false;
        ClosableRegistry.closeAll();
    }

    /**
     * The shared check for trees copied from src: dir is a directory, big.bin has the right length
     * and bytes, and small.txt has the right bytes.
     */
    private void assertFiles(String root) throws Exception {
        assertTrue(root, new MountedFile(root + "/dir").isDirectory());
        assertEquals(big.length, new MountedFile(root + "/dir/big.bin").length());
        assertArrayEquals(big, read(root + "/dir/big.bin"));
        assertArrayEquals(small, read(root + "/small.txt"));
    }

    /**
     * The volume label as the source's mount result gives it, trimmed because some formats pad
     * labels with spaces.
     */
    private static String label(String root) {
        return new MountedFile(root).volume.getSource().mount().getString().trim();
    }

    @Test
    public void fat12Fat16Fat32() throws Exception {
        // Each row holds the FAT bits, the mkfs.fat block count in KiB and the expected type. With
        // 512-byte sectors and one sector per cluster, 2048 KiB is 4096 sectors, under FAT12's
        // cluster limit; 8192 KiB is 16384 sectors, in FAT16's range. 34000 KiB is 68000 sectors,
        // just past the count FAT32 needs.
        String[][] kinds = {{"12", "2048", "FAT12"}, {"16", "8192", "FAT16"}, {"32", "34000", "FAT32"}};
        for (String[] k : kinds) {
            File img = new File(dir, "fat" + k[0] + ".img");
            sh(dir, "mkfs.fat -F " + k[0] + " -s 1 -n VOL" + k[0] + " -C " + img + " " + k[1]
                    + "; mcopy -s -i " + img + " src/dir src/small.txt ::/");
            String[] paths = mount(new FileImageDevice(img.getPath(), 512));
            // The first mounted path names the bus, unit, partition and detected type, such as
            // /USB#0.L0.Part0(FAT16).
            assertEquals(Arrays.toString(paths), "/USB#0.L0.Part0(" + k[2] + ")", paths[0]);
            assertFiles(paths[0]);
            assertEquals("VOL" + k[0], label(paths[0]));
        }
    }

    @Test
    public void exfatLabelAndRoot() throws Exception {
        File img = new File(dir, "exfat.img");
        // Nothing is copied onto this image, so the root must list no names; the test checks only
        // the label and an empty root.
        sh(dir, "truncate -s 4M " + img + "; mkfs.exfat -L EXLABEL " + img);
        String[] paths = mount(new FileImageDevice(img.getPath(), 512));
        assertEquals("/USB#0.L0.Part0(EXFAT)", paths[0]);
        assertEquals("EXLABEL", label(paths[0]));
        assertEquals(0, new MountedFile(paths[0]).listNames().length);
    }

    /** NTFS-3G is enabled, its library refuses the mount, and the pure-Java reader takes the volume. */
    @Test
    public void ntfsThroughBlockDevice() throws Exception {
        File img = new File(dir, "ntfs.img");
        sh(dir, "truncate -s 8M " + img + "; mkntfs -q -F -Q -L NTLABEL " + img
                + "; ntfscp " + img + " src/dir/big.bin big.bin; ntfscp " + img + " src/small.txt small.txt");
        PartitionDetector.ntfs3gEnabled = true;
        String[] paths = mount(new FileImageDevice(img.getPath(), 512));
        assertEquals("/USB#0.L0.Part0(NTFS)", paths[0]);
        // The volume's source must be the block-device reader, not the NTFS-3G path, even though
        // NTFS-3G was enabled.
        assertTrue(new MountedFile(paths[0]).volume.getSource() instanceof BlockDevice);
        assertEquals("NTLABEL", label(paths[0]));
        assertArrayEquals(big, read(paths[0] + "/big.bin"));
        assertArrayEquals(small, read(paths[0] + "/small.txt"));
    }

    /** A sparse file (ntfstruncate leaves a hole after big.bin's data) read in whole clusters, as copies read, after a
     *  look for a path under it, which leaves it a file. */
    @Test
    public void ntfsSparseFile() throws Exception {
        File img = new File(dir, "ntfs.img");
        // ntfstruncate grows sparse.bin from 70000 to 300000 bytes. The 230000 bytes past
        // big.bin's data form a hole that must read back as zeros, which Arrays.copyOf supplies in
        // the expected array.
        sh(dir, "truncate -s 8M " + img + "; mkntfs -q -F -Q " + img + "; ntfscp " + img + " src/dir/big.bin sparse.bin"
                + "; ntfstruncate " + img + " $(ntfsls -i " + img + " | awk '/sparse.bin/{print $1}') 300000");
        String[] paths = mount(new FileImageDevice(img.getPath(), 512));
        // A path below a regular file must not exist; this lookup runs first, so the later read
        // proves the lookup left the entry a file.
        assertFalse(new MountedFile(paths[0] + "/sparse.bin/x").exists());
        try (InputStream in = new MountedFileInputStream(new MountedFile(paths[0] + "/sparse.bin"))) {
            assertArrayEquals(Arrays.copyOf(big, 300000), in.readAllBytes());
        }
    }

    @Test
    public void udfOnOpticalImage() throws Exception {
        File img = new File(dir, "udf.iso");
        sh(dir, "genisoimage -quiet -udf -V UDFLABEL -o " + img + " src");
        // Optical images use 2048-byte sectors, unlike the 512-byte disk images above.
        String[] paths = mount(new FileImageDevice(img.getPath(), 2048, 5));
        assertEquals("/USB#0.L0.Part0(UDF)", paths[0]);
        assertEquals("UDFLABEL", label(paths[0]));
        assertFiles(paths[0]);
    }

    /** ISO 9660 year bytes above 127 (a file of 2030), and UDF times to the very millisecond (genisoimage writes a
     *  wrong zone offset past 2027). */
    @Test
    public void opticalDates() throws Exception {
        new File(dir, "src/small.txt").setLastModified(1900000000000L); // 2030-03-17 17:46:40 UTC
        new File(dir, "src/dir/big.bin").setLastModified(1700000000000L); // 2023-11-14 22:13:20 UTC
        sh(dir, "genisoimage -quiet -J -o plain.iso src; genisoimage -quiet -udf -o udf.iso src");
        String[] paths = mount(new FileImageDevice(new File(dir, "plain.iso").getPath(), 2048, 5));
        // Only the year is checked for the ISO image, so the local time zone of the test machine
        // does not matter.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(new MountedFile(paths[0] + "/small.txt").lastModified());
        assertEquals(2030, cal.get(Calendar.YEAR));
        paths = mount(new FileImageDevice(new File(dir, "udf.iso").getPath(), 2048, 5));
        // The UDF image must give the exact milliseconds set on big.bin.
        assertEquals(1700000000000L, new MountedFile(paths[0] + "/dir/big.bin").lastModified());
    }

    @Test
    public void iso9660OnOpticalImage() throws Exception {
        File img = new File(dir, "plain.iso");
        sh(dir, "genisoimage -quiet -J -V ISOLABEL -o " + img + " src");
        String[] paths = mount(new FileImageDevice(img.getPath(), 2048, 5));
        assertTrue(new MountedFile(paths[0]).volume.getSource() instanceof IsoVolume);
        assertFiles(paths[0]);
        Directory root = new MountedFile(paths[0]).volume.getSource().getRootDirectory();
        // Walks the root from its first entry past directories to the first file; src's root holds
        // small.txt, so the loop ends before the list does.
        DirEntryInfo e = root.getHead();
        while (e.isDirectory()) e = root.getNext(e);
        // Closed at once, so the read below must report status 6 and not return data.
        IsoFileReader reader = root.openFile(e).getJolietFile();
        reader.close();
        assertEquals(6, reader.read(new byte[16], 0, 16).getStatus()); // read after close: not open
    }
}

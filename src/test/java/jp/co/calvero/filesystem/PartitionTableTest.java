/*
 * Checks partition-table parsing: each test writes a table with sfdisk or sgdisk into disk.img,
 * then fatAt drops a small FAT16 holding NAME.TXT at each partition start. After mounting,
 * assertVolumes reads each volume's file in order, so the test checks both which partitions became
 * volumes and the order they came out in. multiVolumeAllowed is static, so it is set in @Before
 * and cleared in @After along with the mounts.
 */
package jp.co.calvero.filesystem;

import static jp.co.calvero.filesystem.FsImages.mount;
import static jp.co.calvero.filesystem.FsImages.read;
import static jp.co.calvero.filesystem.FsImages.sh;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MBR (primaries, extended chain, CHS-only entries) and GPT parsing, on tables written by sfdisk and sgdisk. */
@RunWith(RobolectricTestRunner.class)
public class PartitionTableTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File dir;
    private File disk;

    @Before
    public void setUp() {
        dir = tmp.getRoot();
        disk = new File(dir, "disk.img");
        // Turned on so every partition is expected as a volume of its own.
        PartitionDetector.multiVolumeAllowed = true;
    }

    @After
    public void close() {
        PartitionDetector.multiVolumeAllowed = false;
        ClosableRegistry.closeAll();
    }

    /** A FAT16 file system holding NAME.TXT (text "NAME") written into the disk image at a sector. */
    private void fatAt(String name, long sector) throws Exception {
        // 4096 KiB is 8192 sectors, the size of each partition. -C refuses an existing file, hence
        // the rm. dd seeks in 512-byte sectors, and conv=notrunc keeps the rest of the disk, table
        // included.
        sh(dir, "rm -f p.img; mkfs.fat -F 16 -s 1 -C p.img 4096; echo -n " + name + " > " + name + ".TXT; mcopy -i p.img "
                + name + ".TXT ::/; dd if=p.img of=disk.img bs=512 seek=" + sector + " conv=notrunc status=none");
    }

    private static void assertVolumes(String[] paths, String... names) throws Exception {
        // The count is checked first, with all paths in the message, so an extra or missing volume
        // is reported before any read.
        assertEquals(Arrays.toString(paths), names.length, paths.length);
        for (int i = 0; i < names.length; i++) {
            // Volume i must hold names[i].TXT, which also fixes the order of the volumes.
            assertArrayEquals(paths[i], names[i].getBytes(), read(paths[i] + "/" + names[i] + ".TXT"));
        }
    }

    /** Primaries before and after the extended entry, and two logical partitions down its chain. */
    @Test
    public void mbrWithExtendedChain() throws Exception {
        // Entry 2 is the extended partition at 10240 of 20480 sectors, ending at 30720, where
        // primary 3 begins. The last two lines are logicals 5 and 6 inside it. The expected order
        // is primaries first, then logicals.
        sh(dir, "truncate -s 20M disk.img; printf 'label: dos\\nstart=2048,size=8192,type=6\\nstart=10240,size=20480,type=5\\n"
                + "start=30720,size=8192,type=6\\nstart=12288,size=8192,type=6\\nstart=22528,size=8192,type=6\\n' | sfdisk -q disk.img");
        fatAt("P1", 2048);
        fatAt("P3", 30720);
        fatAt("L5", 12288);
        fatAt("L6", 22528);
        assertVolumes(mount(new FileImageDevice(disk.getPath(), 512)), "P1", "P3", "L5", "L6");
    }

    /** A chain out of disk order (sfdisk links 10240 -> 38912 -> 24576): a link back to a lower sector is followed. */
    @Test
    public void mbrChainOutOfDiskOrder() throws Exception {
        // The extended partition ends at 10240+55296 = 65536 sectors, the 32 MiB end of the disk.
        // The volumes must come out in chain order L5, L6, L7 even though L7 lies below L6.
        sh(dir, "truncate -s 32M disk.img; printf 'label: dos\\nstart=10240,size=55296,type=5\\nstart=12288,size=8192,type=6\\n"
                + "start=40960,size=8192,type=6\\nstart=26624,size=8192,type=6\\n' | sfdisk -q disk.img");
        fatAt("L5", 12288);
        fatAt("L6", 40960);
        fatAt("L7", 26624);
        assertVolumes(mount(new FileImageDevice(disk.getPath(), 512)), "L5", "L6", "L7");
    }

    /** An entry with no LBA start is placed by its CHS address, with the geometry taken from its ending CHS. */
    @Test
    public void mbrEntryWithChsOnly() throws Exception {
        sh(dir, "truncate -s 8M disk.img; printf 'label: dos\\nstart=2048,size=8192,type=6\\n' | sfdisk -q disk.img");
        fatAt("CHS", 2048);
        try (RandomAccessFile raf = new RandomAccessFile(disk, "rw")) {
            // LBA 2048 on 255 heads x 63 sectors: cylinder 0, head 32, sector 33; ending head 254, sector 63
            byte[] entry = {0, 32, 33, 0, 6, (byte) 254, 63, 1, 0, 0, 0, 0, 0, 0x20, 0, 0};
            // 446 is the offset of the first MBR partition entry.
            raf.seek(446);
            raf.write(entry);
        }
        assertVolumes(mount(new FileImageDevice(disk.getPath(), 512)), "CHS");
    }

    /** Basic-data partitions are mounted; a Linux-type one is not, even when it holds a FAT. */
    @Test
    public void gpt() throws Exception {
        // 0700 is basic data and 8300 is Linux. Start 0 means the next free sector, so partitions
        // 2 and 3 start at 10240 and 18432, each 8192 sectors.
        sh(dir, "truncate -s 20M disk.img; sgdisk -o -n 1:2048:+4M -t 1:0700 -n 2:0:+4M -t 2:8300 -n 3:0:+4M -t 3:0700 disk.img");
        fatAt("G1", 2048);
        fatAt("G2", 2048 + 8192);
        fatAt("G3", 2048 + 2 * 8192);
        // G2 holds a valid FAT but is skipped for its type, so only two volumes appear.
        assertVolumes(mount(new FileImageDevice(disk.getPath(), 512)), "G1", "G3");
    }
}

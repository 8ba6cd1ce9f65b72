/*
 * Writes to FAT16 and exFAT images made by mkfs through the same MountedFile and stream paths that
 * apps use, then lets the external fsck and mtools judge the images. exercise runs the shared
 * create, overwrite, rename and delete sequence with free-space checks and a re-mount. The
 * remaining tests add cases specific to one file system: the held-back last cluster, a directory
 * entry repaired at mount, direct allocator calls, directory growth and a full disk. Every test
 * shells out through FsImages, so the tools must be installed.
 */
package jp.co.calvero.filesystem;

import static jp.co.calvero.filesystem.FsImages.mount;
import static jp.co.calvero.filesystem.FsImages.pattern;
import static jp.co.calvero.filesystem.FsImages.rc;
import static jp.co.calvero.filesystem.FsImages.read;
import static jp.co.calvero.filesystem.FsImages.sh;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.welranex.BufferedFsOutputStream;
import app.welranex.MountedFile;
import app.welranex.StorageStats;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * FAT and exFAT writes through MountedFile and BufferedFsOutputStream: create, overwrite, rename,
 * delete, free-space accounting; the result is checked by Debian's fsck (and mtools for FAT).
 */
@RunWith(RobolectricTestRunner.class)
public class FatWriteTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void close() {
        // Closes every volume after each test. Tests also call it before fsck, so the image holds
        // every write when the tool reads it.
        ClosableRegistry.closeAll();
    }

    private static void write(String path, byte[] data) throws Exception {
        // Closing the stream in try-with-resources flushes BufferedFsOutputStream, so the data is
        // on the volume when write returns.
        try (OutputStream out = new BufferedFsOutputStream(new MountedFile(path))) {
            out.write(data);
        }
    }

    private static long free(String root) {
        // Reads the free count with false. The tests compare it with rescannedFree to check that
        // the count the volume keeps agrees with a recount.
        return new MountedFile(root).volume.getSource().getFreeUnits(false).getReturnValueLong();
    }

    private static long rescannedFree(String root) {
        // The only difference from free is the true argument, which the tests use to get a count
        // made anew.
        return new MountedFile(root).volume.getSource().getFreeUnits(true).getReturnValueLong();
    }

    /** Create, overwrite, rename and delete; returns the root after a re-scan that must keep every write. */
    private String exercise(File img, String fsType) throws Exception {
        FsImages.Writable disk = new FsImages.Writable(img);
        String root = mount(disk)[0];
        assertEquals("/USB#0.L0.Part0(" + fsType + ")", root);
        rescannedFree(root); // waits for the scan that mounting starts, or counts before it
        long free0 = rescannedFree(root);
        // The allocation unit in bytes: 1024 for the FAT16 image (two 512-byte sectors per
        // cluster) and 512 for exFAT (-c 512).
        int cluster = new StorageStats(root).getBlockSize();

        assertTrue(new MountedFile(root + "/dir").mkdir());
        // Worked: 2200000 / 512 rounds up to 4297 clusters, one bitmap bit each, while a 512-byte
        // cluster holds 4096 bits. So the exFAT bitmap runs into a second cluster.
        byte[] first = pattern(2200000, 3); // more than 4096 clusters of 512 bytes: the exFAT bitmap spans clusters
        write(root + "/dir/a.bin", first);
        assertArrayEquals(first, read(root + "/dir/a.bin"));
        // Right after the write, the kept count must match a fresh recount.
        assertEquals(free(root), rescannedFree(root));
        // Ceiling division: on FAT16, (2200000 + 1023) / 1024 = 2149 clusters. The >= allows for
        // the cluster /dir took, since free0 was read before mkdir.
        assertTrue(free0 - free(root) >= (first.length + cluster - 1) / cluster);

        byte[] second = pattern(700, 9);
        // Overwriting with 700 bytes must leave only the new bytes, with no tail of the larger
        // first content.
        write(root + "/dir/a.bin", second);
        assertArrayEquals(second, read(root + "/dir/a.bin"));
        assertTrue(new MountedFile(root + "/dir/a.bin").renameTo(new MountedFile(root + "/dir/b.bin")));
        assertFalse(new MountedFile(root + "/dir/a.bin").exists());
        long free1 = free(root);
        write(root + "/gone.bin", pattern(5000, 5));
        assertTrue(new MountedFile(root + "/gone.bin").delete());
        assertFalse(new MountedFile(root + "/gone.bin").exists());
        // The delete must give back exactly what gone.bin took: 5000 bytes is 5 clusters of 1024
        // on FAT16 and 10 of 512 on exFAT.
        assertEquals(free1, free(root));
        write(root + "/keep.bin", first); // stays, so fsck checks its clusters against the bitmap

        // a re-scan right away (before the flush timer) closes the volume; nothing written may be lost
        root = mount(disk)[0];
        assertArrayEquals(second, read(root + "/dir/b.bin"));
        assertArrayEquals(first, read(root + "/keep.bin"));
        return root;
    }

    @Test
    public void fat16() throws Exception {
        File img = new File(tmp.getRoot(), "fat16.img");
        // -C creates the image file; 8192 is its size in KiB, so 8 MiB with two sectors per
        // cluster.
        sh(tmp.getRoot(), "mkfs.fat -F 16 -s 2 -C " + img + " 8192");
        String root = exercise(img, "FAT16");
        free(root); // the free-cluster count of the new mount comes before the next write
        // 263168 = 256 KiB + 1024, so the file ends with exactly one 1024-byte cluster past the
        // first 256 KiB.
        byte[] held = pattern(263168, 4); // its last cluster, written alone, is still held back when read
        write(root + "/c.bin", held);
        assertArrayEquals(held, read(root + "/c.bin"));
        ClosableRegistry.closeAll();
        // fsck.fat -n checks without changing the image, and mcopy extracts b.bin so its content
        // is compared by a reader outside this code.
        sh(tmp.getRoot(), "fsck.fat -n " + img + "; mcopy -i " + img + " ::/dir/b.bin out.bin");
        assertArrayEquals(pattern(700, 9), Files.readAllBytes(new File(tmp.getRoot(), "out.bin").toPath()));
    }

    /** The check at mount gives a plain 8.3 name with a space inside ("A B.TXT") a new short name; the next entry stays. */
    @Test
    public void fat16RepairKeepsNextEntry() throws Exception {
        File img = new File(tmp.getRoot(), "fat16.img");
        // mcopy adds A.TXT and B.TXT. grep then finds the byte offset of A.TXT's stored 8.3 name,
        // and dd writes B two bytes into it, which turns it into A B followed by spaces and TXT.
        sh(tmp.getRoot(), "mkfs.fat -F 16 -s 2 -C " + img + " 8192; echo aaa > a; echo bbb > b; mcopy -i " + img + " a ::/A.TXT;"
                + " mcopy -i " + img + " b ::/B.TXT; at=$(grep -obUa 'A       TXT' " + img + " | cut -d: -f1);"
                + " printf B | dd of=" + img + " bs=1 seek=$((at + 2)) conv=notrunc status=none");
        String root = mount(new FsImages.Writable(img))[0];
        ((FatFileSystem) new MountedFile(root).volume.getSource()).isCheckDoneFlagSet(); // waits for the check
        ClosableRegistry.closeAll();
        // Passes only if mtype still finds B.TXT after fsck and its content bbb ends the shell
        // output.
        assertTrue(sh(tmp.getRoot(), "fsck.fat -n " + img + "; mtype -i " + img + " ::/B.TXT").endsWith("bbb\n"));
    }

    /** Calls on the volume itself: a second stream after another grew the file, a chain that cannot grow, writes on a full volume. */
    @Test
    public void fat16GrowAndFill() throws Exception {
        File img = new File(tmp.getRoot(), "fat16.img");
        sh(tmp.getRoot(), "mkfs.fat -F 16 -s 2 -C " + img + " 8192; echo x > x; mcopy -i " + img + " x ::/ONE.TXT");
        FatFileSystem fs = (FatFileSystem) new MountedFile(mount(new FsImages.Writable(img))[0]).volume.getSource();
        fs.getFreeUnits(false); // the free-cluster count that mounting starts in the background
        FatDirectory top = fs.getRootDirectory();
        FatFileStream a = top.openFile(top.findEntry("ONE.TXT")).getFatFile();
        // ONE.TXT holds "x" and a newline, 2 bytes, so 3000 bytes written at offset 2 make it 3002
        // bytes long. A second stream opened afterwards must see that length.
        a.seek(2);
        assertTrue(a.write(pattern(3000, 2), 0, 3000).isSuccess());
        FatFileStream b = top.openFile(top.findEntry("ONE.TXT")).getFatFile();
        assertEquals(3002, b.read(new byte[4000], 0, 4000).getReturnValue());
        int[] chain = new int[2];
        // This allocates two fresh clusters. Then 1 << 20 = 1048576 clusters are asked for from
        // chain[1], far more than the roughly 8000 clusters this 8 MiB volume has, so that request
        // must fail.
        assertTrue(fs.allocateClusters(2, 0, chain).isSuccess());
        assertFalse(fs.allocateChain(1 << 20, chain[1], null, 0).isSuccess());
        assertFalse(fs.isValidCluster(fs.getNextCluster(chain[1]))); // the failed growth left its end in place
        // Empty loop body: single clusters are taken until allocation fails, leaving no free
        // cluster.
        while (fs.allocateCluster(0).isSuccess()) {
        }
        // A zero-length file needs no cluster, so it can still be created on the full volume. Its
        // first write needs one and must fail.
        assertTrue(top.createFile("E.BIN", 0, false, false, false, false).isSuccess());
        FatFileStream e = top.openFile(top.findEntry("E.BIN")).getFatFile();
        assertFalse(e.write(new byte[10], 0, 10).isSuccess());
        assertFalse(e.write(new byte[10], 0, 10).isSuccess()); // fails again, no exception
    }

    @Test
    public void exfat() throws Exception {
        File img = new File(tmp.getRoot(), "exfat.img");
        // An 8 MiB file formatted with 512-byte clusters.
        sh(tmp.getRoot(), "truncate -s 8M " + img + "; mkfs.exfat -c 512 " + img);
        String root = exercise(img, "EXFAT");
        // a subdirectory grown past its cluster keeps its new size when the root's first cluster is rewritten
        assertTrue(new MountedFile(root + "/d").mkdir());
        // Each exFAT file takes at least three 32-byte directory entries, so six files need 18,
        // more than the 16 a 512-byte cluster holds. /d and the root each outgrow one cluster
        // while the writes alternate between them.
        for (int i = 0; i < 6; i++) {
            write(root + "/d/f" + i, pattern(10, i));
            write(root + "/r" + i, pattern(10, i));
        }
        // Deleting r0 marks entries in the root's first cluster as unused, which rewrites that
        // cluster after /d has grown.
        assertTrue(new MountedFile(root + "/r0").delete());
        // files that grow until the disk is full fail cleanly, also one still empty, and give back what they took
        for (String name : new String[] {"/full.bin", "/more.bin"}) {
            OutputStream out = new BufferedFsOutputStream(new MountedFile(root + name));
            out.write(pattern(10, 1));
            // 9000000 bytes is more than the whole 8388608-byte image, so the write must hit a
            // full disk, and close is expected to report the failure too.
            org.junit.Assert.assertThrows(java.io.IOException.class, () -> out.write(pattern(9000000, 1)));
            org.junit.Assert.assertThrows(java.io.IOException.class, out::close);
        }
        assertTrue(new MountedFile(root + "/full.bin").delete());
        assertTrue(new MountedFile(root + "/more.bin").delete());
        // After both deletes the kept count must match a recount, which shows the failed writes
        // gave back every cluster they took.
        assertEquals(free(root), rescannedFree(root));
        ClosableRegistry.closeAll();
        // rc returns the tool's exit status; 0 means fsck.exfat -n found nothing to report.
        assertEquals(0, rc(tmp.getRoot(), "fsck.exfat -n " + img));
    }
}

package jp.co.calvero.filesystem;

import static jp.co.calvero.filesystem.FsImages.mount;
import static jp.co.calvero.filesystem.FsImages.sh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.welranex.MountedFile;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device and volume layer that the read/write tests do not reach. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLayerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void close() {
        ClosableRegistry.closeAll();
    }

    private File image(int bytes) throws Exception {
        File img = tmp.newFile("disk.img");
        try (RandomAccessFile raf = new RandomAccessFile(img, "rw")) {
            raf.setLength(bytes);
        }
        return img;
    }

    /** The image, except that the command with this opcode fails with CHECK CONDITION, this sense key and ASC. */
    private static Parser senseOn(FileImageDevice image, int opcode, int senseKey, int asc) {
        return new Parser() {
            public int getSize() {
                return 1;
            }

            public boolean accept(CommandBlock cb) {
                boolean ok = image.accept(cb);
                if ((cb.cdb[0] & 0xFF) == opcode) {
                    cb.status = 2;
                    cb.response[2] = (byte) senseKey;
                    cb.response[12] = (byte) asc;
                }
                return ok;
            }
        };
    }

    /** Sense bytes of 0x80 and above keep their place in the packed code. */
    @Test
    public void senseCodeIsUnsigned() {
        SenseData sense = new SenseData();
        sense.fromInt(0x0206A9FF);
        assertEquals(0x0206A9FF, sense.toInt());
    }

    /** A unit that keeps reporting UNIT ATTENTION uses up the retries instead of looping forever. */
    @Test
    public void unitAttentionForeverEnds() throws Exception {
        // TEST UNIT READY keeps answering UNIT ATTENTION (power on or reset)
        Parser attention = senseOn(new FileImageDevice(image(1 << 20).getPath(), 512), 0, 6, 0x29);
        PartitionDetector detector = new PartitionDetector(new Device(attention, 0));
        boolean[] failed = {false};
        Thread wait = new Thread(() -> failed[0] = !detector.waitUntilReady().isSuccess());
        wait.setDaemon(true);
        wait.start();
        wait.join(20000);
        assertFalse("still waiting", wait.isAlive());
        assertTrue(failed[0]);
    }

    /** A SYNCHRONIZE CACHE that fails after a write is reported, and issued again at the next sync. */
    @Test
    public void failedCacheSyncIsReported() throws Exception {
        // SYNCHRONIZE CACHE answers WRITE ERROR, as a worn stick does
        Device device = new Device(senseOn(new FileImageDevice(image(1 << 20).getPath(), 512), 0x35, 3, 0x0C), 0);
        device.readCapacity();
        assertEquals(0, device.writeBuffered(0, 1, new byte[512], 0).toInt());
        assertEquals(3, device.syncCache().getSenseKey());
        assertEquals(3, device.syncCache().getSenseKey());
    }

    /** READ CAPACITY answers the last LBA, so the device size equals the image's sector count. */
    @Test
    public void imageCapacity() throws Exception {
        Device device = new Device(new FileImageDevice(image(1 << 20).getPath(), 512), 0);
        device.readCapacity();
        assertEquals(2048, device.getCapacity());
    }

    /** Paths that name no device or volume give null, as DeviceManager expects. */
    @Test
    public void unknownPathsGiveNull() throws Exception {
        mount(new FileImageDevice(image(1 << 20).getPath(), 512));
        assertNull(MountedFile.getDevicePath("/nowhere"));
        assertNull(MountedFile.getFsInfo("/nowhere"));
    }

    /** A sparing-table entry moves its packet to the spare block (CD-RW layout from mkudffs). */
    @Test
    public void udfSparingTableMapsPackets() throws Exception {
        File dir = tmp.getRoot();
        File img = new File(dir, "cdrw.img");
        sh(dir, "truncate -s 4M " + img + "; mkudffs --media-type=cdrw --blocksize=2048 -l SPARE " + img);
        // every copy of the table: entry 0 maps the partition's packet 640 to block 288
        byte[] data = Files.readAllBytes(img.toPath());
        String text = new String(data, StandardCharsets.ISO_8859_1);
        try (RandomAccessFile raf = new RandomAccessFile(img, "rw")) {
            for (int at = text.indexOf("*UDF Sparing Table"); at >= 0; at = text.indexOf("*UDF Sparing Table", at + 1)) {
                raf.seek(at - 17 + 56);
                raf.write(new byte[] {(byte) 0x80, 2, 0, 0, 0x20, 1, 0, 0});
            }
        }
        UdfFileSystem udf = (UdfFileSystem) new MountedFile(mount(new FileImageDevice(img.getPath(), 2048, 5))[0]).volume.getSource();
        assertEquals(udf.translateBlock(0, 0) + 288, udf.translateBlock(0, 640));
    }
}

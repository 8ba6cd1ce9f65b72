/*
 * Checks FatDiskFormatter's layout and label rules by having FatVolumeWriter build boot sectors
 * and reading the BPB fields back the way a FAT driver would. bootSector lays out one volume of a
 * given FAT type and size; the failure messages label types 2, 3 and 4 as FAT12, FAT16 and FAT32.
 * le, clusterSectors and clusters decode that sector. The tests then compare sectors per cluster,
 * data-cluster counts, the FSINFO sector and the 16- or 32-bit total field against fixed tables.
 * labelRules runs the label validator under two charsets, chosen through a static setter.
 */
package jp.co.calvero.usbmounter.utilities.formatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import jp.co.calvero.usbmounter.R;
import jp.co.calvero.usbmounter.utilities.formatter.DiskFormatter.TextConverter;
import org.junit.Test;

/** The rules formatting rests on: FAT geometry (cluster size per size and type, cluster limits) and labels. */
public class FatFormatRulesTest {
    /**
     * 2048 sectors of 512 bytes make one MiB, so 64 * MIB is 131072 sectors.
     */
    private static final long MIB = 2048; // 512-byte sectors

    /** The boot sector FatVolumeWriter lays out for a volume of that many sectors. */
    private static byte[] bootSector(int fatType, long sectors) {
        FatDiskFormatter.FatVolumeWriter writer = new FatDiskFormatter.FatVolumeWriter(new byte[128 * 512], fatType,
                512, 2048, sectors, 2048, 63, 255);
        writer.writeBootSector("");
        // The clone is the whole buffer, not just the first sector, so the bytes past 512 stay
        // readable; the FAT32 test reads those as FSINFO.
        return writer.getBuffer().clone();
    }

    private static long le(byte[] b, int off, int n) {
        long v = 0;
        // Bytes are read little-endian, folding from the highest byte down; bytes 0x00 0x02 at off
        // give 0x0200 = 512.
        for (int i = n - 1; i >= 0; i--) v = (v << 8) | (b[off + i] & 0xFF);
        return v;
    }

    private static int clusterSectors(byte[] boot) {
        // Byte 0x0D of the BPB is sectors per cluster; the mask keeps a value of 128 from reading
        // as -128.
        return boot[0x0D] & 0xFF;
    }

    /** Data clusters as a FAT driver counts them from the BPB. */
    private static long clusters(byte[] boot) {
        // A 16-bit field of 0 means the 32-bit one holds the value, both for the total sector
        // count (0x13 or 0x20) and for the FAT size (0x16 or 0x24).
        long total = le(boot, 0x13, 2) != 0 ? le(boot, 0x13, 2) : le(boot, 0x20, 4);
        long fatSectors = le(boot, 0x16, 2) != 0 ? le(boot, 0x16, 2) : le(boot, 0x24, 4);
        // Root directory entries are 32 bytes each, rounded up to whole sectors: 512 entries give
        // 16384 bytes, which is 32 sectors, and FAT32's 0 entries give 0 sectors.
        long rootSectors = (le(boot, 0x11, 2) * 32 + 511) / 512;
        // Data sectors are the total minus the reserved sectors (0x0E), the FATs (count at 0x10
        // times their size) and the root directory, divided into whole clusters.
        return (total - le(boot, 0x0E, 2) - boot[0x10] * fatSectors - rootSectors) / clusterSectors(boot);
    }

    @Test
    public void clusterSizeGrowsWithTheVolume() {
        long[][] fat16 = {{64 * MIB, 4}, {200 * MIB, 8}, {300 * MIB, 16}, {1000 * MIB, 32}, {2000 * MIB, 64}};
        for (long[] c : fat16) assertEquals("FAT16 " + c[0], c[1], clusterSectors(bootSector(3, c[0])));
        long[][] fat32 = {{40 * MIB, 1}, {100 * MIB, 2}, {200 * MIB, 4}, {400 * MIB, 8}, {8192 * MIB, 16},
                {20480 * MIB, 32}, {40960 * MIB, 64}};
        for (long[] c : fat32) assertEquals("FAT32 " + c[0], c[1], clusterSectors(bootSector(4, c[0])));
        // A small FAT12 volume keeps one sector a cluster; a larger one doubles it until it fits.
        assertEquals(1, clusterSectors(bootSector(2, 2880)));
        // 16 * MIB is 32768 sectors; at 16 sectors a cluster that is about 2048 clusters, under
        // the FAT12 limit checked below.
        assertEquals(16, clusterSectors(bootSector(2, 16 * MIB)));
    }

    @Test
    public void eachFatTypeStaysInsideItsClusterLimits() {
        // 4085 and 65525 are the cluster counts at which a FAT driver moves from FAT12 to FAT16
        // and from FAT16 to FAT32.
        for (long size : new long[] {2880, 4 * MIB, 16 * MIB}) {
            assertTrue("FAT12 " + size, clusters(bootSector(2, size)) < 4085);
        }
        for (long size : new long[] {16 * MIB, 64 * MIB, 1000 * MIB, 2000 * MIB}) {
            long n = clusters(bootSector(3, size));
            assertTrue("FAT16 " + size + ": " + n, n >= 4085 && n < 65525);
        }
        for (long size : new long[] {40 * MIB, 400 * MIB, 8192 * MIB}) {
            byte[] boot = bootSector(4, size);
            assertTrue("FAT32 " + size, clusters(boot) >= 65525);
            assertEquals(0, le(boot, 0x16, 2)); // FAT32 keeps the 16-bit FAT size at 0
            assertEquals(0x41615252L, le(boot, 512, 4)); // FSINFO follows the boot sector
            assertEquals(clusters(boot) - 1, le(boot, 512 + 0x1E8, 4)); // all free but the root cluster
        }
        // Up to 65535 sectors the 16-bit total is used, above it the 32-bit one.
        byte[] small = bootSector(2, 16 * MIB);
        // 16 * MIB is 32768 sectors and fits the 16-bit field; 64 * MIB is 131072 sectors and does
        // not.
        assertTrue(le(small, 0x13, 2) > 0 && le(small, 0x20, 4) == 0);
        byte[] large = bootSector(3, 64 * MIB);
        assertTrue(le(large, 0x13, 2) == 0 && le(large, 0x20, 4) > 0xFFFF);
    }

    @Test
    public void labelRules() {
        TextConverter validator = FatDiskFormatter.labelValidator();
        // setCharset changes static state, so every convert after it checks against Shift_JIS
        // until the next setCharset call.
        FatDiskFormatter.setCharset("Shift_JIS"); // a character the chosen charset cannot hold is refused
        assertEquals(R.string.invalid_volume_name_oem, validator.convert("\u00e4"));
        assertNull(validator.convert("\u30c6\u30b9\u30c8")); // one it holds passes
        // Switching back here makes the byte counts below UTF-8 ones, where each U+00E4 takes two
        // bytes.
        FatDiskFormatter.setCharset("UTF-8");
        assertNull(validator.convert("USB STICK"));
        assertNull(validator.convert(""));
        // Twelve ASCII characters are one byte over the 11-byte FAT label field.
        assertEquals(R.string.invalid_volume_name_oem_too_long, validator.convert("TWELVE_CHARS"));
        for (String bad : new String[] {"A/B", "A.B", "A*B", "A\"B", "A\tB"}) {
            assertEquals(bad, R.string.invalid_volume_name_oem, validator.convert(bad));
        }
        // Six characters, twelve bytes: the encoded length counts.
        assertEquals(R.string.invalid_volume_name_oem_too_long, validator.convert("\u00e4\u00e4\u00e4\u00e4\u00e4\u00e4"));
        // Two U+00E4 encode to four bytes under the UTF-8 charset set above.
        assertEquals(4, FatDiskFormatter.encodeLabel("\u00e4\u00e4").length);
    }
}

/*
 * Describes the partitions found on a storage device and finds them. PartitionScanner.scan() reads
 * sector 0 and then walks either an MBR with its chain of extended boot records or a GPT header
 * and entry array. For each candidate range it tries the FAT, exFAT, BlockDevice and UDF readers
 * in turn and records a PartitionInfo for the first that accepts it. When a table yields nothing,
 * the whole device is probed as one volume. The resulting array travels between screens in a
 * Bundle through savePartitions and loadPartitions, and getFsTypeName turns the numeric fsType
 * codes into display names.
 */
package jp.co.calvero.usbmounter.utilities;

import android.content.Context;
import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.zip.CRC32;

import app.welranex.MountedFile;
import jp.co.calvero.filesystem.BlockDevice;
import jp.co.calvero.filesystem.ByteArrays;
import jp.co.calvero.filesystem.CachedStream;
import jp.co.calvero.filesystem.Device;
import jp.co.calvero.filesystem.ExFatVolume;
import jp.co.calvero.filesystem.FatFileSystem;
import jp.co.calvero.filesystem.FsResult;
import jp.co.calvero.filesystem.LittleEndian;
import jp.co.calvero.filesystem.PartitionDetector;
import jp.co.calvero.filesystem.UdfFileSystem;
import jp.co.calvero.usbmounter.DeviceManager;
import jp.co.calvero.usbmounter.TagLogger;

/**
 * Serializable so that arrays of it can be put into a Bundle. Every instance field is serialized,
 * so label has to hold a serializable CharSequence such as a String.
 */
public class PartitionInfo implements Serializable
{
    private static final TagLogger LOG = new TagLogger("PartitionInfo", true, true);

    /**
     * Position in the scanner's result list, taken from partitions.size() when the entry is added;
     * the DeviceEntry constructor sets 0.
     */
    public final int index;
    public final long startSector;
    public final long sectorCount;
    /**
     * One of the codes named by getFsTypeName; 1 marks a range no reader recognised, and mapFsType
     * returns it for any unlisted stream state.
     */
    public final int fsType;
    public final CharSequence label;

    /**
     * Set by the scanner to the table slot the entry came from: 0 to 3 for MBR, the entry number
     * for GPT, and -1 when the whole device was probed. The DeviceEntry constructor leaves it at
     * 0.
     */
    public int flags;
    /**
     * The EBR sector added to an MBR entry's start (0 for primary MBR entries), or -1 for GPT
     * entries and whole-device probes; left at 0 by the DeviceEntry constructor.
     */
    public long extra;

    /**
     * Private, and within this class called only from addPartition, which passes the list
     * position, table slot and EBR offset.
     */
    private PartitionInfo(int i, long ss, long sc, int fs, CharSequence l, int f, long x)
    {
        index = i;
        startSector = ss;
        sectorCount = sc;
        fsType = fs;
        label = l;
        flags = f;
        extra = x;
    }

    /**
     * Builds a single entry for an already opened volume. A recognised file system takes its
     * sector range from the volume's source stream. A removable device with no recognised file
     * system is described as the whole device from sector 0. Any other case, or a removable path
     * that yields no Device, throws IllegalArgumentException.
     */
    public PartitionInfo(Context context, DeviceManager.DeviceEntry entry)
    {
        // 1 means no recognised file system on the volume
        if(entry.volume.getFsType() != 1)
        {
            CachedStream p = entry.volume.volume.getSource();

            index = 0;
            startSector = getStartSector(p);
            sectorCount = getSectorCount(p);
            fsType = entry.getType();
            label = entry.getFsName();
        }
        else if(entry.volume.isRemovable())
        {
            Device device = MountedFile.getDevicePath(entry.getPath());
            if(device == null) throw new IllegalArgumentException();

            // The device is initialised before its capacity is read, the same order scanTable
            // follows before its first sector read.
            device.initialize();

            index = 0;
            startSector = 0;
            sectorCount = device.getCapacity();
            fsType = entry.getType();
            label = entry.getFsName();
        }
        else throw new IllegalArgumentException();
    }

    static int getFsType(CachedStream stream)
    {
        return mapFsType(stream);
    }

    private static long getStartSector(CachedStream stream)
    {
        return stream.getOffset();
    }

    private static long getSectorCount(CachedStream stream)
    {
        return stream.getLength();
    }

    /**
     * Codes 2 to 6 and 8 are the ones mapFsType produces; 100 to 104 are named here but nothing in
     * this class produces them. Any other code, 1 included, shows as "---".
     */
    public static CharSequence getFsTypeName(int fsType)
    {
        switch(fsType)
        {
            case 2:
                return "FAT12";

            case 3:
                return "FAT16";

            case 4:
                return "FAT32";

            case 5:
                return "exFAT";

            case 8:
                return "UDF";

            case 101:
                return "ext3";

            case 102:
                return "ext4";

            case 100:
                return "Linux";

            case 103:
                return "xfs";

            case 104:
                return "jfs";

            case 6:
                return "NTFS";

            default:
                return "---";
        }
    }

    /**
     * Reads the array stored by savePartitions under key + ".PartitionInfos" and casts it element
     * by element, which works whether the Bundle hands back a PartitionInfo[] or a plain Object[].
     * Returns null when nothing was stored.
     */
    public static PartitionInfo[] loadPartitions(Bundle dest, CharSequence key)
    {
        Object[] array = (Object[])dest.getSerializable(key + ".PartitionInfos");
        if(array != null)
        {
            PartitionInfo[] partitions = new PartitionInfo[array.length];
            for(int i=0; i<array.length; i++) partitions[i] = (PartitionInfo)array[i];
            return partitions;
        }
        return null;
    }

    /**
     * A null array writes nothing, so a later loadPartitions with the same key returns null rather
     * than an empty array.
     */
    public static void savePartitions(Bundle dest, CharSequence key, PartitionInfo[] parts)
    {
        if(parts != null)
        {
            dest.putSerializable(key + ".PartitionInfos", parts);
        }
    }

    // maps the stream's detected state to the fsType codes used by getFsTypeName()
    private static int mapFsType(CachedStream stream)
    {
        // Example: state 3 becomes code 4, which getFsTypeName shows as FAT32.
        switch(stream.getState())
        {
            case 1: return 2;
            case 2: return 3;
            case 3: return 4;
            case 4: return 5;
            case 5: return 6;
            case 6: return 8;
            default: return 1;
        }
    }

    public CharSequence getTypeName()
    {
        return getFsTypeName(fsType);
    }

    /**
     * scan() must run before getPartitions() or isEmpty(), because the list stays null until then;
     * each scan replaces the list with a new one.
     */
    public static class PartitionScanner
    {
        /**
         * Shared results; FAILURE is what scanTable reports when a GPT header or entry array fails
         * a check.
         */
        private static FsResult SUCCESS = new FsResult(0);
        private static FsResult FAILURE = new FsResult(16);

        // "EFI PART"
        private static final long PART_SIGNATURE = 0x5452415020494645L;
        // basic data partition type GUID EBD0A0A2-B9E5-4433-87C0-68B6B72699C7
        private static final byte[] typeGuid = {
            (byte)0xA2, (byte)0xA0, (byte)0xD0, (byte)0xEB,
            (byte)0xE5, (byte)0xB9, 0x33, 0x44,
            (byte)0x87, (byte)0xC0, 0x68, (byte)0xB6,
            (byte)0xB7, 0x26, (byte)0x99, (byte)0xC7,
        };

        /**
         * Layout the last scan settled on: NONE after a successful whole-device probe, UNKNOWN
         * whenever scan ends with no partitions.
         */
        public enum PartitionTableType
        {
                UNKNOWN,
                NONE,
                MBR,
                GPT,
        }

        private final Device device;
        private PartitionTableType tableType;
        private ArrayList partitions = null;

        public PartitionScanner(Device d)
        {
            device = d;
        }

        /**
         * Mounts the accepted stream once more only to read its label, then appends the entry with
         * the current list size as its index, so indexes run 0, 1, 2 in the order ranges are
         * accepted.
         */
        private void addPartition(long offset, long length, CachedStream stream, int index, long logicalOffset)
        {
            FsResult result = stream.mount();
            String label = result.isSuccess() ? result.getString() : null;
            // The label is null when mount fails.
            partitions.add(new PartitionInfo(partitions.size(), offset, length, getFsType(stream), label, index, logicalOffset));
        }

        /**
         * Readers are tried in the fixed order FAT, exFAT, BlockDevice, UDF, each skipped when its
         * bit (1, 2, 4, 8) is set in PartitionDetector.excludedTypes. The first whose probe
         * succeeds and whose state check holds is recorded and true is returned, so later readers
         * are not tried. Example: excludedTypes 3 skips FAT and exFAT, so the range goes to
         * BlockDevice first.
         */
        private boolean probeFileSystem(long startLBA, long length, int index, long logicalOffset)
        {
            if((PartitionDetector.excludedTypes & 1) == 0)
            {
                FatFileSystem volume = new FatFileSystem(device, startLBA, length);
                if(volume.readBootSector().isSuccess() && volume.isRunning())
                {
                    addPartition(startLBA, length, volume, index, logicalOffset);
                    return true;
                }
            }

            if((PartitionDetector.excludedTypes & 2) == 0)
            {
                ExFatVolume volume = new ExFatVolume(device, startLBA, length);
                if(volume.mountVolume().isSuccess() && volume.isDone())
                {
                    addPartition(startLBA, length, volume, index, logicalOffset);
                    return true;
                }
            }

            if((PartitionDetector.excludedTypes & 4) == 0)
            {
                BlockDevice volume = new BlockDevice(device, startLBA, length);
                if(volume.mountDevice().isSuccess() && volume.isBusy())
                {
                    addPartition(startLBA, length, volume, index, logicalOffset);
                    return true;
                }
            }

            if((PartitionDetector.excludedTypes & 8) == 0)
            {
                UdfFileSystem volume = new UdfFileSystem(device, startLBA, length);
                if(volume.mountVolume().isSuccess() && volume.isSeeking())
                {
                    addPartition(startLBA, length, volume, index, logicalOffset);
                    return true;
                }
            }

            return false;
        }

        private void probeAtStart(long startLBA, long length, int index)
        {
            // GPT entries have no EBR base, so -1 is stored as extra.
            probeFileSystem(startLBA, length, index, -1);
        }

        private void probeAtOffset(long startLBA, long length, int index, long logicalOffset)
        {
            // MBR entries keep the EBR sector they were read under as extra, 0 for primary slots.
            probeFileSystem(startLBA, length, index, logicalOffset);
        }

        /**
         * Probes the device as one unpartitioned volume from sector 0. Slot 0xFFFFFFFF, which is
         * -1 as an int, and extra -1 mark the entry as not coming from a table. tableType changes
         * only on success.
         */
        private FsResult probeWholeDevice()
        {
            if(probeFileSystem(0, device.getCapacity(), 0xFFFFFFFF, -1))
            {
                tableType = PartitionTableType.NONE;
                return SUCCESS;
            }
            return FAILURE;
        }

        private FsResult scanTable()
        {
            // Initialisation must succeed before any sector read; its status is returned unchanged
            // on failure.
            FsResult result = new FsResult(device.initialize());
            if(!result.isSuccess()) return result;

            int bytesPerSector = device.getBlockSize();
            // Tables are read one whole sector at a time; the MBR offsets below, up to 0x1FF, need
            // a block size of at least 512 bytes.
            byte[] tableBhb = new byte[bytesPerSector];

            result = readSectors(0, 1, tableBhb);
            if(!result.isSuccess()) return result;

            // is it a “legacy” MBR?
            if(LittleEndian.readUint16LE(tableBhb, 0x1FE) != 0xAA55) return probeWholeDevice();

            // any entry of type 0xEE (protective MBR) marks a GPT disk
            tableType = PartitionTableType.MBR;
            // Slot i starts at 0x1BE + i * 16, and its type byte sits 4 bytes in, hence 0x1C2.
            for(int i=0; i<4; i++)
            {
                if(LittleEndian.readUint8(tableBhb, 0x1C2 + i * 16) == 0xEE)
                {
                    tableType = PartitionTableType.GPT;
                    break;
                }
            }

            if(tableType == PartitionTableType.MBR)
            {
                // extended holds the first EBR's sector, to which the link entries of later EBRs
                // are relative. logicalOffset is the sector of the EBR whose table is being read,
                // and visited stops a chain that points back to an EBR already read from looping
                // forever.
                long extended = 0;
                long logicalOffset = 0;
                long partitionOffset = 0;
                long partitionLength = 0;
                byte[] nextTable = null;
                long nextOffset = 0;
                HashSet<Long> visited = new HashSet<Long>();

                // Each pass reads the four slots of the current table, the MBR first and then each
                // EBR in turn.
                do
                {
                    boolean found = false;
                    for(int index=0; index<4; index++)
                    {
                        // Start LBA at slot offset 8 and sector count at slot offset 12, both
                        // 32-bit little-endian.
                        partitionOffset = LittleEndian.readUint32LE(tableBhb, 0x1C6 + index * 16);
                        partitionLength = LittleEndian.readUint32LE(tableBhb, 0x1CA + index * 16);

                        // The byte cast makes types 0x80 and above negative, which leaves the
                        // tests below unaffected since they compare only with 0, 0x05 and 0x0F.
                        int partitionType = (byte)LittleEndian.readUint8(tableBhb, 0x1C2 + index * 16);
                        if(partitionType == 0) continue;

                        // no LBA start given: derive it from the CHS start fields
                        if(partitionOffset == 0)
                        {
                            int sp = LittleEndian.readUint8(tableBhb, 0x1C3 + index * 16);
                            int ep = LittleEndian.readUint8(tableBhb, 0x1C4 + index * 16) & 0x3F;
                            int ct = LittleEndian.readUint8(tableBhb, 0x1C1 + index * 16) | ((LittleEndian.readUint8(tableBhb, 0x1C0 + index * 16) & 0xC0) << 2);
                            partitionOffset = sp * ep * ct;
                        }

                        // extended partition: load the next EBR and go on with its entries
                        if(partitionType == 0x05 || partitionType == 0x0F)
                        {
                            if(partitionOffset <= 0) continue;
                            // Link entries are relative to the first EBR; in the MBR pass extended
                            // is still 0, so the offset stays absolute. Example: an extended
                            // partition at 2048 whose next link says 4096 leads to the EBR at
                            // 6144.
                            partitionOffset += extended;

                            // Links running past the device's end, EBRs already visited and
                            // sectors without the 0xAA55 signature are skipped.
                            if(partitionOffset + partitionLength > device.getCapacity()) continue;
                            if(!visited.add(partitionOffset)) continue;

                            byte[] temp = new byte[bytesPerSector];
                            result = readSectors(partitionOffset, 1, temp);
                            if(!result.isSuccess() || LittleEndian.readUint16LE(temp, 0x1FE) != 0xAA55)
                            {
                                continue;
                            }

                            nextOffset = partitionOffset;
                            // Only the first EBR sets the base; later links stay relative to it.
                            if(extended == 0) extended = partitionOffset;

                            // The loaded EBR replaces the table being read once this pass ends.
                            // The whole next pass reads from it.
                            nextTable = temp;
                            found = true;
                            continue;
                        }

                        if(partitionOffset <= 0) continue;
                        // A data entry is relative to the EBR it was read from: with logicalOffset
                        // 6144 and a start of 63, the range begins at 6207. In the MBR pass
                        // logicalOffset is 0.
                        partitionOffset += logicalOffset;

                        if(partitionOffset + partitionLength > device.getCapacity()) continue;
                        probeAtOffset(partitionOffset, partitionLength, index, logicalOffset);
                    }

                    // A pass with no readable link ends the walk; otherwise the next EBR is copied
                    // into tableBhb and its sector becomes the base for its data entries.
                    if(!found) break;
                    ByteArrays.copyPrefix(tableBhb, nextTable, bytesPerSector);
                    logicalOffset = nextOffset;
                } while(true);

                // A FAT boot sector also ends in 0xAA55, so an unpartitioned volume can reach this
                // branch; when no slot produced a partition, the whole device is probed instead.
                if(partitions.isEmpty()) return probeWholeDevice();

                return SUCCESS;
            }

            CRC32 crc32 = new CRC32();

            // Slot 0 is the primary header at LBA 1. Slot 1 is filled from offset 0x20 of the
            // header just read, the LBA of its alternate copy, so the second pass tries that copy
            // when the first header's later checks fail. Slot 2 only takes the write made during
            // the second pass.
            long[] gptLbas = {1, 0, 0};

            for(int i=0; i<2; i++)
            {
                byte[] headerBlock = new byte[bytesPerSector];

                long headerLBA = gptLbas[i];

                result = readSectors(headerLBA, 1, headerBlock);
                if(!result.isSuccess()) continue;

                if(LittleEndian.readInt64LE(headerBlock, 0) != PART_SIGNATURE) { result = FAILURE; continue; }

                long crcHeader = LittleEndian.readUint32LE(headerBlock, 0x10);
                long headerSize = LittleEndian.readUint32LE(headerBlock, 0x0C);
                // The header must cover the fields read up to offset 0x5C, that is 92 bytes, and
                // fit inside the one sector read.
                if(headerSize < 0x5C || headerSize > bytesPerSector) { result = FAILURE; continue; }

                // The header CRC is defined with its own field zeroed, so the stored value is
                // saved in crcHeader and the field cleared before hashing headerSize bytes.
                LittleEndian.writeInt32LE(headerBlock, 0x10, 0);

                crc32.reset();
                crc32.update(headerBlock, 0, (int)headerSize);
                if(crcHeader != crc32.getValue()) { result = FAILURE; continue; }

                // Each header records its own LBA; a mismatch means this sector is not the header
                // it claims to be.
                if(LittleEndian.readInt64LE(headerBlock, 0x18) != headerLBA) { result = FAILURE; continue; }

                gptLbas[i+1] = LittleEndian.readInt64LE(headerBlock, 0x20);
                long firstUsableLBA = LittleEndian.readInt64LE(headerBlock, 0x28);
                long lastUsableLBA = LittleEndian.readInt64LE(headerBlock, 0x30);
                int entriesCount = (int)LittleEndian.readUint32LE(headerBlock, 0x50);
                int entrySize = (int)LittleEndian.readUint32LE(headerBlock, 0x54);

                // A count above Integer.MAX_VALUE turns negative in the int cast. Entries shorter
                // than 0x30 bytes could not hold the start and end LBAs at 0x20 and 0x28.
                if(entriesCount < 0 || entrySize < 0x30) { result = FAILURE; continue; }

                long crcEntries = LittleEndian.readUint32LE(headerBlock, 0x58);

                long partitionTableLBA = LittleEndian.readInt64LE(headerBlock, 0x48);

                // Example: 128 entries of 128 bytes give 16384 bytes, which with 512-byte sectors
                // rounds up to 32 blocks. The checks keep the buffer size within an int and the
                // array inside the device.
                long tableBytes = (long)entriesCount * entrySize;
                long tableBlocks = (tableBytes + bytesPerSector - 1) / bytesPerSector;
                if(partitionTableLBA < 0 || tableBlocks * bytesPerSector > Integer.MAX_VALUE
                        || partitionTableLBA + tableBlocks > device.getCapacity()) { result = FAILURE; continue; }

                int dataBytes = (int)tableBytes;
                int blocksToRead = (int)tableBlocks;
                byte[] entryInfos = new byte[blocksToRead * bytesPerSector];

                result = readSectors(partitionTableLBA, blocksToRead, entryInfos);
                // A read error on the entry array ends the search at once, returning that error.
                if(!result.isSuccess()) break;

                crc32.reset();
                crc32.update(entryInfos, 0, dataBytes);
                // The CRC covers exactly entriesCount * entrySize bytes, not the padding up to a
                // whole sector.
                if(crcEntries != crc32.getValue()) { result = FAILURE; continue; }

                for(int index=0; index<entriesCount; index++)
                {
                    int offset = index * entrySize;
                    // Only entries whose first 16 bytes equal the basic data type GUID are probed.
                    if(ByteArrays.compareArrays(entryInfos, offset, typeGuid, 16) != 0) continue;
                    long startLBA = LittleEndian.readInt64LE(entryInfos, offset + 0x20);
                    long endLBA = LittleEndian.readInt64LE(entryInfos, offset + 0x28);
                    // Both LBAs are inclusive, so 2048 to 4095 gives 2048 sectors; entries outside
                    // the header's usable range are skipped.
                    if(startLBA < firstUsableLBA || endLBA > lastUsableLBA) continue;
                    probeAtStart(startLBA, endLBA - startLBA + 1, index);
                }

                // An entry array that passed its CRC ends the search even if no entry was
                // accepted; that empty case is caught below.
                result = SUCCESS;
                break;
            }

            if(!result.isSuccess()) return result;

            // A valid GPT with no accepted partition is reported as failure, with no whole-device
            // probe.
            if(partitions.isEmpty()) return FAILURE;

            return SUCCESS;
        }

        private FsResult readSectors(long startSector, int count, byte[] dest)
        {
            return readSectorsAt(startSector, count, dest, 0);
        }

        private FsResult readSectorsAt(long startSector, int count, byte[] dest, int offset)
        {
            return new FsResult(device.readBuffered(startSector, count, dest, offset));
        }

        public PartitionInfo[] getPartitions()
        {
            // Needs scan() to have run, since partitions is null before that.
            return (PartitionInfo[])partitions.toArray(new PartitionInfo[partitions.size()]);
        }

        public boolean isEmpty()
        {
            return partitions.isEmpty();
        }

        public FsResult scan()
        {
            FsResult result;

            partitions = new ArrayList();

            result = scanTable();

            // On a removable device with several partitions, only the first one a reader
            // recognised (fsType not 1) is kept, and none at all if every entry has fsType 1.
            // Example: entries with fsType 1, 4 and 5 reduce to the single FAT32 entry.
            if(device.isRemovable() && partitions.size() > 1)
            {
                ArrayList list = new ArrayList();
                for(Object o : partitions)
                {
                    PartitionInfo partition = (PartitionInfo)o;
                    if(partition.fsType != 1)
                    {
                        list.add(partition);
                        break;
                    }
                }
                partitions = list;
            }

            // An empty result is reported as SUCCESS with tableType UNKNOWN, replacing any failure
            // from scanTable, so callers learn that nothing was found from isEmpty() rather than
            // from the result.
            if(partitions.isEmpty())
            {
                tableType = PartitionTableType.UNKNOWN;
                result = SUCCESS;
            }

            return result;
        }
    }
}

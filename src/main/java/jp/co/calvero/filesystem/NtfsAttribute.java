/*
 * Reads fields of an NTFS attribute header, all little-endian, from a byte array starting at a
 * movable offset. A resident attribute's value lies inside the record at the value offset. A
 * non-resident attribute is described by data runs decoded from its mapping pairs. readEntries and
 * readFileRecords work the same way: for non-resident data they decode runs, read every run's
 * clusters into one buffer in order, and walk the entries by their lengths; for resident data they
 * walk the value where it is. copy and advance let a caller step a clone forward without moving
 * the original.
 */
package jp.co.calvero.filesystem;

import java.util.ArrayList;

public class NtfsAttribute implements Cloneable {

    /**
     * Shared with every copy, because clone copies the reference and not the bytes.
     */
    private byte[] data;
    /**
     * Start of this attribute's header in data; every getter adds its field position to this.
     */
    private int offset;

    
    public NtfsAttribute(byte[] data, int offset) {
        this.data = data;
        this.offset = offset;
    }

    private int readByteAt(int index) {
        // index counts bytes from the start of the mapping pairs, whose position is read again
        // from the header on each call.
        return LittleEndian.readUnsignedByte(data, offset + getMappingPairsOffset() + index);
      }

    private int getContentLength() {
        // 32-bit field 0x10 bytes into the resident value; readFileRecords adds it when it locates
        // the first resident index entry.
        return LittleEndian.readInt32LE(data, offset + getValueOffset() + 0x10);
    }

    private char readChar(int index) {
        // index is in UTF-16 code units, so the byte position is the value offset plus twice
        // index.
        return (char) LittleEndian.readUint16LE(data, offset + (index * 2) + getValueOffset());
    }
    
    public NtfsAttribute copy() {
        return (NtfsAttribute) clone();
    }

    /**
     * Sums clusterCount times clusterSize in long arithmetic, returning null for a negative count
     * or a total above Integer.MAX_VALUE; e.g. three runs of 8 clusters at 4096 bytes give 98304
     * bytes.
     */
    private static byte[] allocateRunBuffer(DataRun[] runs, int clusterSize) {
        long totalBytes = 0;
        for (DataRun run : runs) {
            if (run.clusterCount < 0) {
                return null;
            }
            totalBytes += (long) run.clusterCount * clusterSize;
            if (totalBytes > Integer.MAX_VALUE) {
                return null;
            }
        }
        return new byte[(int) totalBytes];
    }

    public int getEntryCount() {
        // 32-bit field at 0x10; readEntries uses it as a byte budget for resident entries, and
        // getName halves it to get a character count.
        return LittleEndian.readInt32LE(data, offset + 0x10);
    }

    /**
     * Returns independent clones of each entry; a negative run count or a total that is too large
     * gives an empty array.
     */
    public NtfsIndexEntry[] readEntries(BlockDevice volume) {
        NtfsIndexEntry[] entries;

        if (isNonResident()) {
            DataRun[] runs = readRuns();

            byte[] buffer = allocateRunBuffer(runs, volume.getClusterSize());
            if (buffer == null) {
                return new NtfsIndexEntry[0];
            }
            FsResult result = null;
            int bufferPtr = 0;
            for (DataRun run : runs) {
                // Each run lands right after the previous one in buffer, so an entry that crosses
                // a run boundary still reads as contiguous; a failed read stops the loop, and
                // result then reports the failure.
                result = volume.readClusters(run.lcn, run.clusterCount, new ByteSlice(buffer, bufferPtr));
                if (!result.isSuccess()) {
                    break;
                }

                // Advances by the same per-run product that allocateRunBuffer summed, so the next
                // run starts exactly where this one ended.
                bufferPtr += run.clusterCount * volume.getClusterSize();
            }

            ArrayList list = new ArrayList();
            if (result.isSuccess()) {
                // The real size from the header bounds the walk: each record length is subtracted
                // until nothing is left.
                long remaining = getRealSize();
                NtfsIndexEntry entry = new NtfsIndexEntry(buffer, 0);
                while (remaining > 0) {
                    // The entry is cloned before advance moves the cursor, so each list element
                    // keeps its own offset.
                    list.add(entry.copy());
                    // A record length of zero would neither advance the cursor nor shrink
                    // remaining, so the walk stops after adding that entry.
                    if (entry.getRecordLength() <= 0) {
                        break;
                    }
                    remaining -= entry.getRecordLength();
                    entry.advance(entry.getRecordLength());
                }
            }

            entries = (NtfsIndexEntry[]) list.toArray(new NtfsIndexEntry[list.size()]);
        } else {
            // Here the entry count field serves as the number of bytes to walk; e.g. 48 with
            // records of length 24 yields two entries.
            int remaining = getEntryCount();
            NtfsIndexEntry entry = new NtfsIndexEntry(data, offset + getValueOffset());
            ArrayList list = new ArrayList();
            while (remaining > 0) {
                list.add(entry.copy());
                if (entry.getRecordLength() <= 0) {
                    break;
                }
                remaining -= entry.getRecordLength();
                entry.advance(entry.getRecordLength());
            }

            entries = (NtfsIndexEntry[]) list.toArray(new NtfsIndexEntry[list.size()]);
        }

        return entries;
    }

    @Override
    public Object clone() {
        try {
          return super.clone();
        } catch (CloneNotSupportedException e) {
          // Cloneable is implemented, so this branch is not expected to run; the checked exception
          // becomes an error.
          throw new InternalError(e.toString());
        }
    }

    public int getValueOffset() {
        return LittleEndian.readUint16LE(data, offset + 0x14);
    }

    public long getRealSize() {
        return LittleEndian.readInt64LE(data, offset + 0x30);
    }

    public int getType() {
        return LittleEndian.readInt32LE(data, offset);
    }

    /**
     * Decodes the mapping pairs into runs with absolute start clusters; a resident attribute gives
     * an empty array.
     */
    public DataRun[] readRuns() {

        int i = 0;

        ArrayList result = new ArrayList();

        if (isNonResident()) {

            long prevRun = 0;
            while (true) {
                // The low nibble of the header byte is the size of the length field and the high
                // nibble the size of the offset field; a zero byte ends the list.
                int headerByte = readByteAt(i++);
                if (headerByte == 0) {
                    break;
                }

                int lengthLength = headerByte & 0xF;
                int offsetLength = (headerByte >> 4) & 0xF;

                int length = 0;
                for (int j = 0; j < lengthLength; ++j) {
                    // Length bytes are little-endian: the bytes 0x20 and 0x01 give 0x120, which is
                    // 288 clusters.
                    length |= (readByteAt(i + j) & 0xFF) << (j * 8);
                }
                i += lengthLength;

                long offset = 0;
                for (int j = 0; j < offsetLength; ++j) {
                    offset |= (long) (readByteAt(i + j) & 0xFF) << (j * 8);
                }
                i += offsetLength;

                // A zero offset records a run at cluster 0 and leaves prevRun alone, so the next
                // delta still counts from the last real run.
                if (offset == 0L) {
                    result.add(new DataRun(0, length));
                } else {
                    // Offsets are deltas from the previous run's start; a one-byte 0xF0 has its
                    // top bit set, range is 256, and prevRun drops by 256 - 0xF0 = 16.
                    if ((offset & (1L << ((offsetLength * 8) - 1))) != 0) {
                        // negative delta: the top bit of the stored value is the sign
                        long range = 1L << (offsetLength * 8);
                        prevRun -= range - (offset & (range - 1));
                    } else {
                        prevRun += offset;
                    }
                    // prevRun now holds this run's absolute start cluster.
                    result.add(new DataRun(prevRun, length));
                }
            }
        }

        return (DataRun[]) result.toArray(new DataRun[result.size()]);
    }

    public int getMappingPairsOffset() {
        return LittleEndian.readUint16LE(data, offset + 0x20);
    }

    /**
     * Collects index entries, cloned through duplicate, up to the one flagged last, which is not
     * included.
     */
    public IndexEntry[] readFileRecords(BlockDevice volume) {
        IndexEntry[] result;

        if (isNonResident()) {
            DataRun[] runs = readRuns();

            byte[] buffer = allocateRunBuffer(runs, volume.getClusterSize());
            if (buffer == null) {
                return new IndexEntry[0];
            }
            FsResult result2 = null;
            int bufferPtr = 0;
            for (DataRun run : runs) {
                result2 = volume.readClusters(run.lcn, run.clusterCount, new ByteSlice(buffer, bufferPtr));
                if (!result2.isSuccess()) {
                    break;
                }

                bufferPtr += run.clusterCount * volume.getClusterSize();
            }


            ArrayList list = new ArrayList();
            if (result2.isSuccess()) {
                // The first entry sits at 0x18 plus the 32-bit value stored at byte 0x18 of the
                // read data.
                IndexEntry entry = new IndexEntry(buffer, 0x18 + LittleEndian.readInt32LE(buffer, 0x18));
                while (!entry.isLast()) {
                    IndexEntry newEntry = entry.duplicate();
                    list.add(newEntry);
                    // A non-positive length stops the walk after the entry is added, because
                    // advance would not move forward.
                    if (entry.getEntryLength() <= 0) {
                        break;
                    }
                    entry.advance(entry.getEntryLength());
                }
            }

            result = (IndexEntry[]) list.toArray(new IndexEntry[list.size()]);
        } else {
            // Resident entries start at the value offset, plus the 32-bit field found at value
            // offset + 0x10, plus a further 0x10 bytes.
            IndexEntry entry = new IndexEntry(data, offset + getValueOffset() + getContentLength() + 0x10);
            ArrayList list = new ArrayList();
            while (!entry.isLast()) {
                IndexEntry newEntry = entry.duplicate();
                list.add(newEntry);
                if (entry.getEntryLength() <= 0) {
                    break;
                }
                entry.advance(entry.getEntryLength());
            }

            result = (IndexEntry[]) list.toArray(new IndexEntry[list.size()]);
        }

        return result;
    }

    public int getNonResidentFlag() {
        // Byte at 0x8; isNonResident treats any nonzero value as non-resident.
        return LittleEndian.readUnsignedByte(data, offset + 0x8);
    }

    /**
     * The slice shares data and starts at this cursor's current offset.
     */
    public ByteSlice getCursor() {
        return new ByteSlice(data, offset);
    }

    public int getLength() {
        return LittleEndian.readInt32LE(data, offset + 0x4);
    }

    /**
     * A resident attribute yields getEntryCount()/2 UTF-16 characters, so a count of 10 gives 5
     * characters; a non-resident one gives an empty string.
     */
    public String getName() {
        if (getNonResidentFlag() == 0) {
          int nameLength = getEntryCount() / 2;
          char[] chars = new char[nameLength];
          for (int i = 0; i < chars.length; ++i) {
            chars[i] = readChar(i);
          }
          return new String(chars);
        } else {
          return "";
        }
    }

    public boolean isNonResident() {
        return getNonResidentFlag() != 0;
    }

    /**
     * Moves only this cursor; clones taken earlier keep their own offset.
     */
    public void advance(int numBytes) {
        offset += numBytes;
    }

}

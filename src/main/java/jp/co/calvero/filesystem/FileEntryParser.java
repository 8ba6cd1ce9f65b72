/*
 * Reads the fields of a file entry record held in a byte buffer at the inherited offset, in either
 * a standard layout or a longer extended one. getRecordType must run first: it checks the tag
 * checksum and sets the flag that every layout-dependent getter relies on.
 * getAllocationDescriptors turns the descriptor area into Extent objects of three kinds: extents
 * inside a partition, embedded data located through the sector position kept by seekToSector and
 * advance, and, once setVolume has supplied a volume, extents gathered by following chained
 * descriptor blocks. Timestamps are decoded into DateTime values in the default time zone.
 */
package jp.co.calvero.filesystem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.TimeZone;

public class FileEntryParser extends ByteRecord {
    /**
     * Set by getRecordType when the tag is 266 and selects the extended offsets; it stays false
     * until that call.
     */
    private boolean extended;
    private int partition;
    /**
     * Absolute sector of the buffer's current position, or -1 when unknown; with -1 no
     * embedded-data extent is ever produced.
     */
    private long sector;
    /**
     * Byte offset inside that sector, kept below 2048 by advance.
     */
    private int sectorOffset;
    /**
     * Needed only to follow chained extents; while it is null, collectExtents does nothing.
     */
    private UdfFileSystem volume;

    public FileEntryParser(byte[] buf) {
        super(buf);
        this.extended = false;
        this.sector = -1;
        this.sectorOffset = 0;
    }

    /**
     * Decodes a 12-byte timestamp laid out as a 16-bit type and zone word, a 16-bit year, then
     * single bytes for month, day, hour, minute and second. Later bytes are ignored and
     * milliseconds are forced to 0. The fields are first taken as UTC and then shifted by the
     * stored zone.
     */
    private DateTime readTimestamp(int fieldOffset) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.set(Calendar.MILLISECOND, 0);
        int typeAndTimezone = LittleEndian.readUint16LE(this.buffer, this.offset + fieldOffset);
        // Calendar months are zero-based, hence the minus one on the month byte.
        cal.set(LittleEndian.readUint16LE(this.buffer, (this.offset + fieldOffset) + 2), LittleEndian.readUnsignedByte(this.buffer, (this.offset + fieldOffset) + 4) - 1, LittleEndian.readUnsignedByte(this.buffer, (this.offset + fieldOffset) + 5), LittleEndian.readUnsignedByte(this.buffer, (this.offset + fieldOffset) + 6), LittleEndian.readUnsignedByte(this.buffer, (this.offset + fieldOffset) + 7), LittleEndian.readUnsignedByte(this.buffer, (this.offset + fieldOffset) + 8));
        // The top four bits give the type; only type 1 has a zone applied, and any other type
        // keeps the time as read in UTC.
        int type = (typeAndTimezone >> 12) & 65535;
        if (type == 1) {
            // 12-bit signed offset from UTC in minutes
            int tz = typeAndTimezone & 4095;
            if ((typeAndTimezone & 2048) != 0) {
                // Sign-extends the 12-bit field. For 0xFC4 the low eleven bits are 1988, inverting
                // them gives 59, and adding one gives 60, so tz is -60 minutes.
                tz = -(((tz ^ -1) & 2047) + 1);
            }
            // Subtracting the offset turns local time into UTC: with tz -60, 09:00 local becomes
            // 10:00 UTC; with tz 60 it becomes 08:00.
            cal.setTimeInMillis(cal.getTimeInMillis() - ((long) (tz * 60000)));
        }
        // Changing the zone keeps the same instant in milliseconds.
        cal.setTimeZone(TimeZone.getDefault());
        DateTime dt = new DateTime();
        dt.setJavaTime(cal.getTimeInMillis());
        return dt;
    }

    /**
     * Returns the single byte at offset 27 of the entry.
     */
    public int getLinkCount() {
        return LittleEndian.readUnsignedByte(this.buffer, this.offset + 27);
    }

    public DateTime getCreationTime() {
        if (this.extended) {
            return readTimestamp(104);
        }
        return readTimestamp(72);
    }

    public int getIcbFlags() {
        return LittleEndian.readUint16LE(this.buffer, this.offset + 34);
    }

    public DateTime getModificationTime() {
        if (this.extended) {
            return readTimestamp(92);
        }
        return readTimestamp(84);
    }

    public DateTime getAccessTime() {
        if (this.extended) {
            return readTimestamp(80);
        }
        return readTimestamp(72);
    }

    /**
     * Byte count of the allocation descriptor area; its offset depends on the layout fixed by
     * getRecordType.
     */
    public int getAllocationDescriptorsLength() {
        if (this.extended) {
            return LittleEndian.readInt32LE(this.buffer, this.offset + 212);
        }
        return LittleEndian.readInt32LE(this.buffer, this.offset + 172);
    }

    /**
     * Byte count of the extended attributes, which sit between the fixed header and the allocation
     * descriptors.
     */
    public int getExtendedAttributesLength() {
        if (this.extended) {
            return LittleEndian.readInt32LE(this.buffer, this.offset + 208);
        }
        return LittleEndian.readInt32LE(this.buffer, this.offset + 168);
    }

    /**
     * Must be called before getAllocationDescriptors for chained extents to be followed; partition
     * resolves descriptors that carry no partition reference.
     */
    public void setVolume(UdfFileSystem volume, int partition) {
        this.volume = volume;
        this.partition = partition;
    }

    @Override
    public int getRecordType() {
        // Returns -1 on a checksum mismatch, otherwise the 16-bit tag identifier. The checksum is
        // the low byte of the sum of header bytes 0-3 and 5-15, compared with byte 4, which is
        // left out of the sum.
        int tagIdentifier = 0;
        int checksum = 0;
        for (int i = 0; i <= 3; i++) {
            checksum += LittleEndian.readUnsignedByte(this.buffer, this.offset + i);
        }
        for (int i2 = 5; i2 <= 15; i2++) {
            checksum += LittleEndian.readUnsignedByte(this.buffer, this.offset + i2);
        }
        if (checksum % 256 != LittleEndian.readUnsignedByte(this.buffer, this.offset + 4)) {
            return -1;
        }
        tagIdentifier = LittleEndian.readUint16LE(this.buffer, this.offset);
        // This is the only place the layout flag changes, so call it again after moving the
        // offset.
        if (tagIdentifier == 266) {
            this.extended = true;
        } else {
            this.extended = false;
        }
        return tagIdentifier;
    }

    /**
     * Sums the extent lengths; for embedded data that is the whole embedded byte count, and extent
     * types dropped by getAllocationDescriptors are not counted.
     */
    public long getTotalLength() {
        Extent[] extents = getAllocationDescriptors();
        long length = 0;
        for (Extent e : extents) {
            length += (long) e.length;
        }
        return length;
    }

    @Override
    public void advance(int bytes) {
        // Moves the buffer offset and the sector position together. For example, sectorOffset 1500
        // plus 2048 gives 3548, which rolls over to the next sector at 1500.
        this.offset += bytes;
        this.sectorOffset += bytes;
        while (this.sectorOffset >= 2048) {
            this.sector++;
            this.sectorOffset -= 2048;
        }
    }

    /**
     * Records which sector the current buffer offset lies in; the buffer offset itself is
     * unchanged.
     */
    public void seekToSector(long sector) {
        this.sector = sector;
        this.sectorOffset = 0;
    }

    public Extent[] getAllocationDescriptors() {
        ArrayList<Extent> list = new ArrayList<>();
        // The low three bits of the ICB flags choose the descriptor form: 0 is 8 bytes, 1 is 16, 2
        // is 20, and 3 means the data is embedded in the entry.
        int allocationType = getIcbFlags() & 7;
        int length = getAllocationDescriptorsLength();
        // Descriptors start after the fixed header (176 bytes, or 216 when extended) plus the
        // extended attributes. With the standard layout, no attributes, form 0 and length 16, two
        // descriptors are read at 176 and 184.
        int skip = this.extended ? 216 + getExtendedAttributesLength() : 176 + getExtendedAttributesLength();
        int position = 0;
        while (position < length) {
            int type;
            int partitionRef;
            long location;
            int descriptorSize = allocationType == 0 ? 8 : allocationType == 1 ? 16 : allocationType == 2 ? 20 : 0;
            if (descriptorSize > 0) {
                int start = this.offset + skip + position;
                // Stops instead of reading past the buffer when a descriptor would not fit,
                // including when a negative attribute length makes skip negative.
                if (skip < 0 || start < 0 || start > this.buffer.length - descriptorSize) {
                    break;
                }
            }
            if (allocationType == 0) {
                type = LittleEndian.readInt32LE(this.buffer, this.offset + skip + position);
                location = (long) LittleEndian.readInt32LE(this.buffer, this.offset + skip + position + 4);
                position += 8;
                partitionRef = -1;
            } else if (allocationType == 1) {
                type = LittleEndian.readInt32LE(this.buffer, this.offset + skip + position);
                location = (long) LittleEndian.readInt32LE(this.buffer, this.offset + skip + position + 4);
                partitionRef = LittleEndian.readUint16LE(this.buffer, this.offset + skip + position + 8);
                position += 16;
            } else if (allocationType == 2) {
                type = LittleEndian.readInt32LE(this.buffer, this.offset + skip + position);
                location = (long) LittleEndian.readInt32LE(this.buffer, this.offset + skip + position + 12);
                partitionRef = LittleEndian.readUint16LE(this.buffer, this.offset + skip + position + 16);
                position += 20;
            } else {
                // Type 3: the data is embedded in the entry itself.
                if (allocationType == 3 && this.sector != -1) {
                    // Normalises the position to a sector and an offset below 2048: sectorOffset
                    // 1900 and skip 176 give 2076, which becomes the next sector at offset 28.
                    int embeddedOffset = this.sectorOffset + skip;
                    long embeddedSector = this.sector;
                    while (embeddedOffset >= 2048) {
                        embeddedSector++;
                        embeddedOffset -= 2048;
                    }
                    // Partition -1 tells readers to use the owning entry's partition; the length
                    // is the whole descriptor area.
                    list.add(new Extent(-1, embeddedSector, embeddedOffset, length));
                }
                // The embedded form, or any unknown form, ends the scan with at most one extent.
                break;
            }
            // The top two bits are the extent type and the low 30 bits the byte length, so
            // 0xC0000800 is type 3 with length 2048. Type 0 extents are kept, type 3 points to a
            // further descriptor block, and types 1 and 2 are dropped.
            int extentType = (type >> 30) & 3;
            int extentLength = (int) (((long) type) & 1073741823);
            if (extentType == 0) {
                list.add(new Extent(partitionRef, location, 0, extentLength));
            } else if (extentType == 3) {
                collectExtents(new Extent(partitionRef, location, 0, extentLength), list);
            }
        }
        return list.toArray(new Extent[list.size()]);
    }

    // Follows an allocation extent descriptor chain.
    private void collectExtents(Extent e, ArrayList<Extent> list) {
        collectExtents(e, list, new HashSet<Long>());
    }

    /**
     * Reads the block the extent points to, rounded up to whole blocks, and appends its type-0
     * extents, recursing for type-3 ones. The visited set of translated block numbers stops a
     * chain that loops back on itself.
     */
    private void collectExtents(Extent e, ArrayList<Extent> list, HashSet<Long> visited) {
        if (this.volume != null) {
            int blockSize = this.volume.getBlockSize();
            // Length 100 with 2048-byte blocks gives one 2048-byte buffer; length 0 gives an empty
            // buffer, which then fails the 24-byte check.
            byte[] assignBuf = new byte[(((e.length + blockSize) - 1) / blockSize) * blockSize];
            int partitionRef = e.partition;
            if (partitionRef == -1) {
                partitionRef = this.partition;
            }
            long block = this.volume.translateBlock(partitionRef, e.location);
            if (!visited.add(block)) {
                return;
            }
            if (assignBuf.length >= 24 && this.volume.readCached(block, assignBuf.length / blockSize, assignBuf).isSuccess()) {
                ByteRecord rec = new ByteRecord(assignBuf);
                if (rec.getRecordType() == 258) {
                    // idx counts bytes, so the value at byte 20 bounds the descriptor area in
                    // bytes; the descriptors themselves start at byte 24.
                    int numEntries = LittleEndian.readInt32LE(assignBuf, 20);
                    int allocationType = getIcbFlags() & 7;
                    // The descriptor form comes from this entry's flags, not from the block; form
                    // 3 falls back to 8 bytes.
                    int descriptorSize = allocationType == 1 ? 16 : allocationType == 2 ? 20 : 8;
                    int locOffset = allocationType == 2 ? 12 : 4;
                    int idx = 0;
                    // The second bound keeps every read inside assignBuf whatever the stored count
                    // says.
                    while (idx < numEntries && idx <= assignBuf.length - 24 - descriptorSize) {
                        int header = LittleEndian.readInt32LE(assignBuf, 24 + idx);
                        int type = (header >> 30) & 3;
                        int len = (int) (((long) header) & 1073741823);
                        long loc = (long) LittleEndian.readInt32LE(assignBuf, idx + 24 + locOffset);
                        int ref = (allocationType == 1 || allocationType == 2) ? LittleEndian.readUint16LE(assignBuf, idx + 24 + locOffset + 4) : -1;
                        idx += descriptorSize;
                        if (type != 0) {
                            if (type == 3) {
                                collectExtents(new Extent(ref, loc, 0, len), list, visited);
                            }
                        } else {
                            list.add(new Extent(ref, loc, 0, len));
                        }
                    }
                }
            }
        }
    }
}

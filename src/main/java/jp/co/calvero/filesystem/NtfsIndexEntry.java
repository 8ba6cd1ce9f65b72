/*
 * Cursor over variable-length records in a byte array, read little-endian from the current offset.
 * NtfsAttribute steps it forward with getRecordLength and advance, cloning each position it keeps.
 */
package jp.co.calvero.filesystem;

public class NtfsIndexEntry implements Cloneable {

    private byte[] data;
    private int offset;


    public NtfsIndexEntry(byte[] data, int offset) {
        this.data = data;
        this.offset = offset;
    }

    public NtfsIndexEntry copy() {
        return (NtfsIndexEntry) clone();
    }

    public long getFileOffset() {
        // 64-bit field at 0x10 that NtfsDirectory wraps in a FileReference to find a file record.
        return LittleEndian.readInt64LE(data, offset + 0x10);
    }

    public int getRecordType() {
        return LittleEndian.readInt32LE(data, offset);
    }

    @Override
    public Object clone() {
        try {
          return super.clone();
        } catch (CloneNotSupportedException e) {
          throw new InternalError(e.toString());
        }
    }

    public int getRecordLength() {
        return LittleEndian.readUint16LE(data, offset + 0x4);
    }

    /**
     * Moves only this cursor; copies taken earlier keep their own offset.
     */
    public void advance(int numBytes) {
        offset += numBytes;
    }

}

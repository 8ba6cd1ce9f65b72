/*
 * Adds 16-byte builders that carry a full 64-bit address and a 32-bit count, plus a capacity query
 * and a cache flush with no address. As in the base class, read16 and write16 set only the CDB and
 * direction, leaving data and dataLength to setData.
 */
package jp.co.calvero.filesystem;

public class LongCommandBlock extends CommandBlock {
  public void read16(long lba, int length) {
    setCdb16(136, 0, (byte)(int)(lba >> 56 & 0xFFL), (byte)(int)(lba >> 48 & 0xFFL), (byte)(int)(lba >> 40 & 0xFFL), (byte)(int)(lba >> 32 & 0xFFL), (byte)(int)(lba >> 24 & 0xFFL), (byte)(int)(lba >> 16 & 0xFFL), (byte)(int)(lba >> 8 & 0xFFL), (byte)(int)(lba & 0xFFL), (length >> 24) & 0xFF, (length >> 16) & 0xFF, (length >> 8) & 0xFF, length & 0xFF, 0, 0);
    this.writeFlag = false;
  }

  public void readCapacity16() {
    // Byte 1 is 16 and byte 13 asks for 32 bytes, which matches the 32-byte buffer allocated
    // below.
    setCdb16(158, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 32, 0, 0);
    if (this.data == null) {
      this.data = new byte[32];
    }
    this.writeFlag = false;
    this.dataLength = 32;
  }

  public void synchronizeCache() {
    setCdb10(53, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    this.writeFlag = false;
    this.dataLength = 0;
  }

  public void write16(long lba, int length) {
    setCdb16(138, 0, (byte)(int)(lba >> 56 & 0xFFL), (byte)(int)(lba >> 48 & 0xFFL), (byte)(int)(lba >> 40 & 0xFFL), (byte)(int)(lba >> 32 & 0xFFL), (byte)(int)(lba >> 24 & 0xFFL), (byte)(int)(lba >> 16 & 0xFFL), (byte)(int)(lba >> 8 & 0xFFL), (byte)(int)(lba & 0xFFL), (length >> 24) & 0xFF, (length >> 16) & 0xFF, (length >> 8) & 0xFF, length & 0xFF, 0, 0);
    this.writeFlag = true;
  }
}

/*
 * Adds three command builders to CommandBlock, each writing its own CDB layout. sendBuffer and
 * sendBufferAt also attach the caller's buffer and set dataLength, while readCd leaves data for
 * setData.
 */
package jp.co.calvero.filesystem;

public class ExtendedCommandBlock extends CommandBlock {
  public void readCd(int sectorType, int lba, int length, int flags) {
    // lba goes big-endian into bytes 2-5, a 16-bit length into bytes 7-8 and flags into byte 9.
    setCdb12(190, sectorType, lba >> 24 & 0xFF, lba >> 16 & 0xFF, lba >> 8 & 0xFF, lba & 0xFF, 0, length >> 8 & 0xFF, length & 0xFF, flags, 0, 0);
    this.writeFlag = false;
  }

  public void sendBuffer(byte[] buffer, int length) {
    setCdb10(81, 0, 0, 0, 0, 0, 0, length >> 8 & 0xFF, length & 0xFF, 0);
    this.data = buffer;
    this.writeFlag = false;
    this.dataLength = length;
  }

  public void sendBufferAt(byte[] buffer, int addressType, int number, int length) {
    setCdb10(82, addressType & 0x3, 0, 0, 0, number, 0, length >> 8 & 0xFF, length & 0xFF, 0);
    this.data = buffer;
    this.writeFlag = false;
    this.dataLength = length;
  }

}

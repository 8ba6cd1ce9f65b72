/*
 * Keeps a command's status with its sense key, code and qualifier as four bytes, taken from a
 * CommandBlock's status and response bytes 2, 12 and 13. A zero status zeroes the other three so
 * leftover response bytes are ignored, and toInt and fromInt pack and unpack all four in one int.
 */
package jp.co.calvero.filesystem;

public class SenseData {
  private byte status, senseKey, asc, ascq;

  public SenseData() {
    this.status = -1;
    this.senseKey = -1;
    this.asc = -1;
    this.ascq = -1;
  }

  public SenseData(CommandBlock commandBlock) { loadFrom(commandBlock); }

  public void loadFrom(CommandBlock commandBlock) {
    byte[] response = commandBlock.getResponse();

    this.status = (byte)commandBlock.getStatus();
    if (this.status != 0) {
      this.senseKey = response[2];
      this.asc = response[12];
      this.ascq = response[13];
    } else {
      this.senseKey = 0;
      this.asc = 0;
      this.ascq = 0;
    }
  }

  public byte getAsc() { return this.asc; }
  public byte getAscq() { return this.ascq; }
  public byte getStatus() { return this.status; }
  public byte getSenseKey() { return this.senseKey; }

  /**
   * Example: status 2, key 5, asc 0x24, ascq 0 packs to 0x02052400, and fromInt restores each
   * byte.
   */
  public int toInt() { return (this.status & 0xFF) << 24 | (this.senseKey & 0xFF) << 16 | (this.asc & 0xFF) << 8 | (this.ascq & 0xFF); }

  public void fromInt(int value) {
    this.status = (byte)(value >> 24);
    this.senseKey = (byte)(value >> 16);
    this.asc = (byte)(value >> 8);
    this.ascq = (byte)value;
  }
}

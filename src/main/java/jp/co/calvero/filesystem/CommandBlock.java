/*
 * Holds one device command in a serializable form: a CDB of up to 16 bytes with the count in use,
 * an optional data buffer with its length and direction, and the status and sense bytes recorded
 * afterwards. Builder methods such as read, write, verify or inquiry pick a CDB format, encode any
 * address and count big-endian, and set writeFlag and usually dataLength. setStatusBytes records
 * the outcome in status and response, which SenseData reads back. An instance can be reused by
 * calling another builder, which overwrites only the bytes its own format covers.
 */
package jp.co.calvero.filesystem;

import java.io.Serializable;

public class CommandBlock implements Serializable {
  /**
   * Always 16 bytes long; cdbLength tells how many are in use, and shorter formats leave later
   * bytes as an earlier command left them.
   */
  public byte[] cdb = new byte[16];
  public int cdbLength = 16;
  
  /**
   * Null until a builder allocates it or setData supplies one; builders allocate only while it is
   * null, keeping any existing buffer whatever its size.
   */
  public byte[] data = null;
  public int dataLength = 0;

  public boolean writeFlag;
  
  /**
   * Stays -1 until setStatusBytes records a result.
   */
  public int status = -1;
  /**
   * setStatusBytes writes 112 into byte 0 and the key, code and qualifier into bytes 2, 12 and 13,
   * the positions SenseData reads.
   */
  public byte[] response = new byte[18];
  public int responseLength = 0;
  
  public int subCommand = 0;
	
  public CommandBlock() {}
  
  /**
   * The whole packet is copied, so a packet longer than 16 bytes makes copyIntoCdb throw
   * ArrayIndexOutOfBoundsException.
   */
  public CommandBlock(byte[] packet) {
    byte[] cdb = packet;
    copyIntoCdb(cdb, cdb.length);
  }

  public byte[] getCdb() {
    return this.cdb;
  }

  public byte[] getData() {
    return this.data;
  }

  public int getStatus() {
    return this.status;
  }

  public byte[] getResponse() {
    return this.response;
  }

  public int getResponseLength() {
    return this.responseLength;
  }

  /**
   * Byte 4 carries the allocation length; byte 1 is 0 here, whereas inquiryPage sets it to 1.
   */
  public void inquiry(int allocationLength) {
    setCdb6(18, 0, 0, 0, allocationLength, 0);
    if (this.data == null) {
      this.data = new byte[allocationLength];
    }
    this.writeFlag = false;
    this.dataLength = allocationLength;
  }
  
  public void inquiryPage(int page, int allocationLength) {
    // Differs from inquiry only in byte 1 being 1 and the page number in byte 2.
    setCdb6(18, 1, page, 0, allocationLength, 0);
    if (this.data == null) {
      this.data = new byte[allocationLength];
    }
    this.writeFlag = false;
    this.dataLength = allocationLength;
  }
  
  public void preventMedia(boolean persistent, boolean allowEject) {
    // Both flags are packed into byte 4, persistent as bit 1 and allowEject as bit 0, so both true
    // gives 3.
    setCdb6(30, 0, 0, 0, (byte) ((persistent ? 2 : 0) | (allowEject ? 1 : 0)), 0);
    this.writeFlag = false;
    this.dataLength = 0;
  }

  public void read(long lba, int blocks) {
    // The 10-byte form is used while lba plus blocks stays below 2^32; e.g. lba 4294967290 with 10
    // blocks sums to 4294967300 and takes the 16-byte form. Neither data nor dataLength is set
    // here, so the caller supplies them through setData.
    if (lba + blocks < 4294967296L) {
      setReadWrite10(40, 0, lba, 0, blocks, 0);
    } else {
      setReadWrite16(136, 0, lba, blocks, 0, 0);
    }
    this.writeFlag = false;
  }

  /**
   * Always uses the 10-byte form, which carries only the low 32 bits of lba and the low 16 bits of
   * blocks.
   */
  public void readShort(long lba, int blocks) {
    setReadWrite10(40, 0, lba, 0, blocks, 0);
    this.writeFlag = false;
  }

  public void readCapacity() {
    // All ten CDB bytes after the opcode are zero, and an 8-byte reply is expected.
    setCdb10(37, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    if (this.data == null) {
      this.data = new byte[8];
    }
    this.writeFlag = false;
    this.dataLength = 8;
  }

  public void setCdb6(int b0, int b1, int b2, int b3, int b4, int b5) {
    // Only the length changes; bytes 6-15 keep their previous contents.
    setCdbLength(6);
    this.cdb[0] = (byte)b0;
    this.cdb[1] = (byte)b1;
    this.cdb[2] = (byte)b2;
    this.cdb[3] = (byte)b3;
    this.cdb[4] = (byte)b4;
    this.cdb[5] = (byte)b5;
  }

  public void setCdb10(int b0, int b1, int b2, int b3, int b4, int b5, int b6, int b7, int b8, int b9) {
    setCdbLength(10);
    this.cdb[0] = (byte)b0;
    this.cdb[1] = (byte)b1;
    this.cdb[2] = (byte)b2;
    this.cdb[3] = (byte)b3;
    this.cdb[4] = (byte)b4;
    this.cdb[5] = (byte)b5;
    this.cdb[6] = (byte)b6;
    this.cdb[7] = (byte)b7;
    this.cdb[8] = (byte)b8;
    this.cdb[9] = (byte)b9;
  }

  public void setCdb12(int b0, int b1, int b2, int b3, int b4, int b5, int b6, int b7, int b8, int b9, int b10, int b11) {
    setCdbLength(12);
    this.cdb[0] = (byte)b0;
    this.cdb[1] = (byte)b1;
    this.cdb[2] = (byte)b2;
    this.cdb[3] = (byte)b3;
    this.cdb[4] = (byte)b4;
    this.cdb[5] = (byte)b5;
    this.cdb[6] = (byte)b6;
    this.cdb[7] = (byte)b7;
    this.cdb[8] = (byte)b8;
    this.cdb[9] = (byte)b9;
    this.cdb[10] = (byte)b10;
    this.cdb[11] = (byte)b11;
  }

  public void setCdb16(int b0, int b1, int b2, int b3, int b4, int b5, int b6, int b7, int b8, int b9, int b10, int b11, int b12, int b13, int b14, int b15) {
    setCdbLength(16);
    this.cdb[0] = (byte)b0;
    this.cdb[1] = (byte)b1;
    this.cdb[2] = (byte)b2;
    this.cdb[3] = (byte)b3;
    this.cdb[4] = (byte)b4;
    this.cdb[5] = (byte)b5;
    this.cdb[6] = (byte)b6;
    this.cdb[7] = (byte)b7;
    this.cdb[8] = (byte)b8;
    this.cdb[9] = (byte)b9;
    this.cdb[10] = (byte)b10;
    this.cdb[11] = (byte)b11;
    this.cdb[12] = (byte)b12;
    this.cdb[13] = (byte)b13;
    this.cdb[14] = (byte)b14;
    this.cdb[15] = (byte)b15;
  }
 
  /**
   * cdbLength becomes len without any check against the 16-byte array.
   */
  public void copyIntoCdb(byte[] src, int len) {
    for(int i=0; i<len; i++) {
    	this.cdb[i] = src[i]; 
    }
    this.cdbLength = len;
  }
  
  public void setCdbLength(int length) {
    this.cdbLength = length;
  }

  public void setReadWrite10(int opcode, int flags, long lba, int group, int length, int control) {
    setCdbLength(10);
    this.cdb[0] = (byte)opcode;
    this.cdb[1] = (byte)flags;
    // Example: lba 0x12345678 fills bytes 2-5 with 0x12, 0x34, 0x56, 0x78, and a length of 513
    // puts 0x02 and 0x01 into bytes 7 and 8.
    this.cdb[2] = (byte)(int)(lba >> 24 & 0xFFL);
    this.cdb[3] = (byte)(int)(lba >> 16 & 0xFFL);
    this.cdb[4] = (byte)(int)(lba >> 8 & 0xFFL);
    this.cdb[5] = (byte)(int)(lba & 0xFFL);
    this.cdb[6] = (byte)group;
    this.cdb[7] = (byte)(length >> 8 & 0xFF);
    this.cdb[8] = (byte)(length & 0xFF);
    this.cdb[9] = (byte)control;
  }

  /**
   * The parameter order differs from setReadWrite10: length comes before group and is 32 bits
   * wide, in bytes 6-9.
   */
  public void setReadWrite12(int opcode, int flags, long lba, int length, int group, int control) {
    setCdbLength(12);
    this.cdb[0] = (byte)opcode;
    this.cdb[1] = (byte)flags;
    this.cdb[2] = (byte)(int)(lba >> 24 & 0xFFL);
    this.cdb[3] = (byte)(int)(lba >> 16 & 0xFFL);
    this.cdb[4] = (byte)(int)(lba >> 8 & 0xFFL);
    this.cdb[5] = (byte)(int)(lba & 0xFFL);
    this.cdb[6] = (byte)(length >> 24 & 0xFF);
    this.cdb[7] = (byte)(length >> 16 & 0xFF);
    this.cdb[8] = (byte)(length >> 8 & 0xFF);
    this.cdb[9] = (byte)(length & 0xFF);
    this.cdb[10] = (byte)group;
    this.cdb[11] = (byte)control;
  }

  public void setReadWrite16(int opcode, int flags, long lba, int length, int group, int control) {
    setCdbLength(16);
    this.cdb[0] = (byte)opcode;
    this.cdb[1] = (byte)flags;
    // The full 64-bit lba fills bytes 2-9, most significant byte first.
    this.cdb[2] = (byte)(int)(lba >> 56 & 0xFFL);
    this.cdb[3] = (byte)(int)(lba >> 48 & 0xFFL);
    this.cdb[4] = (byte)(int)(lba >> 40 & 0xFFL);
    this.cdb[5] = (byte)(int)(lba >> 32 & 0xFFL);
    this.cdb[6] = (byte)(int)(lba >> 24 & 0xFFL);
    this.cdb[7] = (byte)(int)(lba >> 16 & 0xFFL);
    this.cdb[8] = (byte)(int)(lba >> 8 & 0xFFL);
    this.cdb[9] = (byte)(int)(lba & 0xFFL);
    this.cdb[10] = (byte)(length >> 24 & 0xFF);
    this.cdb[11] = (byte)(length >> 16 & 0xFF);
    this.cdb[12] = (byte)(length >> 8 & 0xFF);
    this.cdb[13] = (byte)(length & 0xFF);
    this.cdb[14] = (byte)group;
    this.cdb[15] = (byte)control;
  }

  public void setData(byte[] data, int length) {
    this.data = data;
    this.dataLength = length;
  }

  public void setWriteFlag(boolean flag) {
    this.writeFlag = flag;
  }

  public void setDataLength(int length) {
    this.dataLength = length;
  }

  /**
   * Other response bytes and responseLength are left untouched.
   */
  public void setStatusBytes(int status, byte key, byte code, byte qualifier) {
    this.status = status;
    this.response[0] = 112;
    this.response[2] = key;
    this.response[12] = code;
    this.response[13] = qualifier;
  }
	  
  public void setSubCommand(int subCommand) {
    this.subCommand = subCommand;
  }

  public void startStop(boolean immediate, boolean loadEject, boolean start) {
    // immediate sets bit 0 of byte 1; loadEject and start set bits 1 and 0 of byte 4, so loadEject
    // with start false gives 2 and both true give 3.
    setCdb6(27, immediate ? 1 : 0, 0, 0, 0, 0);
    if (loadEject)
      this.cdb[4] |= 2; 
    if (start)
      this.cdb[4] |= 0x1; 
    this.writeFlag = false;
    this.dataLength = 0;
  }

  public void testUnitReady() {
    setCdb6(0, 0, 0, 0, 0, 0);
    this.writeFlag = false;
    this.dataLength = 0;
  }

  public void verify(long lba, int length) {
    // Same 32-bit boundary as read decides between the 10-byte and 16-byte forms.
    if (lba + length < 4294967296L) {
      setReadWrite10(47, 0, lba, 0, length, 0);
    } else {
      setReadWrite16(143, 0, lba, length, 0, 0);
    }
    this.writeFlag = false;
  }

  public void write(long lba, int length) {
    // Chooses its form the same way as read, but sets writeFlag to mark the buffer as outgoing.
    if (lba + length < 4294967296L) {
      setReadWrite10(42, 0, lba, 0, length, 0);
    } else {
      setReadWrite16(138, 0, lba, length, 0, 0);
    }
    this.writeFlag = true;
  }

  public void writeShort(long lba, int length) {
    setReadWrite10(42, 0, lba, 0, length, 0);
    this.writeFlag = true;
  }

  /**
   * The 12-byte form carries a 32-bit count and only the low 32 bits of lba.
   */
  public void write12(long lba, int length) {
    setReadWrite12(170, 0, lba, length, 0, 0);
    this.writeFlag = true;
  }
}

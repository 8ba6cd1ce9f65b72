/*
 * Reads and writes fields of 32-byte directory slots inside a shared byte array, using a cursor
 * offset that seek, next and advance move in whole slots. Every accessor adds a fixed field offset
 * to the current slot start through slotOffset and stores multi-byte values little-endian through
 * LittleEndian. The same slot can be read either as a short 8.3 entry or as a long-name entry, so
 * several accessors share an offset (11, 12, 13 and 26). computeChecksum derives the byte that
 * long-name slots carry from the eleven name bytes of the short slot.
 */
package jp.co.calvero.filesystem;

public class DirSlot {
   private byte[] data;
   private int offset;

   public DirSlot(byte[] b) {
      data = b;
      offset = 0;
   }

   /**
    * Starts at slot slotIndex, so offset is slotIndex * 32; index 3 begins at byte 96.
    */
   public DirSlot(byte[] b, int slotIndex) {
      data = b;
      offset = slotIndex * 32;
   }

   public static boolean isLongNameChar(char c) {
      String sLongNameCharStr = "\"*/:<>?\\|";
      if(c >= 0 && c <= 31) {
         return false;
      } else {
         return sLongNameCharStr.indexOf(c) == -1;
      }
   }

   /**
    * Bytes 0 to 31 are rejected. A negative byte (0x80 and up) passes the range test and cannot
    * match any listed character, so it is accepted.
    */
   public static boolean isShortNameChar(byte c) {
      String sIllegalShortNameChars = "\"*+,./:;<=>?[\\]|";

      if(c >= 0 && c <= 31) {
         return false;
      } else {
         return sIllegalShortNameChars.indexOf(c) == -1;
      }
   }

   private int slotOffset(int n) {
      return this.offset + n;
   }

   public void setAccessDate(int date) {
      LittleEndian.writeInt16LE(data, slotOffset(18), date);
   }

   public void setCaseFlags(byte flags) {
      data[slotOffset(12)] = flags;
   }

   /**
    * The int carries the field at byte 16 in its low half and the field at byte 14 in its high
    * half; getCreateDateTime reassembles it the same way.
    */
   public void setCreateDateTime(int dosTime) {
      LittleEndian.writeInt16LE(data, slotOffset(16), dosTime & 0xffff);
      LittleEndian.writeInt16LE(data, slotOffset(14), (dosTime >> 16) & 0xffff);
   }

   public void setCreateTenths(byte tenths) {
      data[slotOffset(13)] = tenths;
   }

   public void seek(int slotIndex) {
      offset = slotIndex * 32;
   }

   public void setFileSize(long size) {
      LittleEndian.writeInt32LE(data, slotOffset(28), (int)size);
   }

   public void setAttributes(byte attributes) {
      data[slotOffset(11)] = attributes; 
   }

   /**
    * A long-name slot spreads 13 UTF-16 characters over three runs: 5 from byte 1, 6 from byte 14
    * and 2 from byte 28.
    */
   public void setFirstNameChar(int pos, char nameChar1) {
      LittleEndian.writeInt16LE(data, slotOffset(1 + pos * 2), nameChar1);
   }

   public void setSecondNameChar(int pos, char nameChar2) {
      LittleEndian.writeInt16LE(data, slotOffset(14 + pos * 2), nameChar2);
   }

   public void setThirdNameChar(int pos, char nameChar3) {
      LittleEndian.writeInt16LE(data, slotOffset(28 + pos * 2), nameChar3);
   }

   public void setSequence(byte sequence) {
      data[slotOffset(0)] = sequence;
   }

   public void setAttributeFlags(byte value) {
      data[slotOffset(11)] = value;
   }

   public void setChecksum(byte checksum) {
      data[slotOffset(13)] = checksum;
   }

   public void setNameByte(int index, byte b) {
      data[slotOffset(index)] = b;
   }

   /**
    * Splits the cluster number, so 0x00012345 puts 0x2345 at byte 26 and 0x0001 at byte 20.
    */
   public void setFirstCluster(int firstCluster) {
      LittleEndian.writeInt16LE(data, slotOffset(26), firstCluster & 0xffff);
      LittleEndian.writeInt16LE(data, slotOffset(20), (firstCluster >> 16) & 0xffff);
   }

   public void setModifyDateTime(int dosTime) {
      LittleEndian.writeInt16LE(data, slotOffset(24), dosTime & 0xffff);
      LittleEndian.writeInt16LE(data, slotOffset(22), (dosTime >> 16) & 0xffff);
   }

   public void advance(int n) {
      offset += n * 32;
   }

   public DirSlot copy() {
      return new DirSlot(data, offset / 32);
   }

   /**
    * Fills all eleven name and extension bytes with spaces, which pad the unused positions.
    */
   public void clearName() {
      ByteArrays.fillRange(data, slotOffset(0), (byte)0x20, 11);
   }

   public int getAccessDate() {
      return LittleEndian.readUint16LE(data, slotOffset(18));
   }

   public ByteSlice position() {
      return new ByteSlice(data, offset);
   }

   public ByteSlice positionAt(int slotOffsetValue) {
      return new ByteSlice(data, offset + slotOffsetValue * 32);
   }

   public byte getCaseFlags() {
      return data[slotOffset(12)];
   }

   public int getCreateDateTime() {
      return LittleEndian.readUint16LE(data, slotOffset(16)) |
         (LittleEndian.readUint16LE(data, slotOffset(14)) << 16 & 0xffff0000);
   }

   public byte getCreateTenths() {
      return data[slotOffset(13)];
   }

   /**
    * Masks to 32 unsigned bits so that sizes of 2 GiB and more do not come back negative.
    */
   public long getFileSize() {
      return (long) LittleEndian.readInt32LE(data, slotOffset(28)) & 0xffffffffL;
   }

   public int getIndex() {
      return offset / 32;
   }

   public byte getAttributes() {
      return data[slotOffset(11)];
   }

   public byte getNtFlags() {
      return data[slotOffset(12)];
   }

   public char getFirstNameChar(int i) {
      return (char) LittleEndian.readUint16LE(data, slotOffset(1 + i * 2));
   }

   public char getSecondNameChar(int i) {
      return (char) LittleEndian.readUint16LE(data, slotOffset(14 + i * 2));
   }

   public char getThirdNameChar(int i) {
      return (char) LittleEndian.readUint16LE(data, slotOffset(28 + i * 2));
   }

   public char getClusterLow() {
      return (char) LittleEndian.readUint16LE(data, slotOffset(26));
   }

   public byte getSequence() {
      return data[slotOffset(0)];
   }

   public byte getAttributeFlags() {
      return data[slotOffset(11)];
   }

   public byte getChecksum() {
      return data[slotOffset(13)];
   }

   public byte getNameByte(int index) {
      return data[slotOffset(index)];
   }

   /**
    * Rotates the 8-bit sum right by one and then adds each of the eleven name bytes in turn; a sum
    * of 1 rotates to 0x80. The masks keep only the low eight bits before each rotation, and the
    * final cast drops any carry past 255.
    */
   public byte computeChecksum() {
      int sum = 0;
      for (int i = 0; i < 11; i++) {
          sum = ((sum & 0xfe) >> 1 & 0x7f) |
              ((sum & 1) << 7 & 0x80);
          sum += getNameByte(i);
      }
      return (byte) sum;
  }

  public int getFirstCluster() {
      return LittleEndian.readUint16LE(data, slotOffset(26)) |
             (LittleEndian.readUint16LE(data, slotOffset(20)) << 16 & 0xffff0000);
   }

   public int getModifyDateTime() {
      return LittleEndian.readUint16LE(data, slotOffset(24)) |
             (LittleEndian.readUint16LE(data, slotOffset(22)) << 16 & 0xffff0000);
   }

   public void next() {
      offset += 32;
   }

}

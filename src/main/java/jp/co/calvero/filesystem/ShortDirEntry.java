/*
 * Reads and writes fields of 32-byte directory slots in a shared byte array, like DirSlot but with
 * a different layout: 16-bit name characters from byte 2, 32-bit timestamps and clusters, and
 * 64-bit sizes. A cursor offset moves in whole slots through next and back, and every field is
 * stored little-endian at a fixed offset from the slot start. hashName and computeSetChecksum both
 * use the same 16-bit rotate-right-and-add sum, the first over an upper-cased name and the second
 * over a run of slots.
 */
package jp.co.calvero.filesystem;

public class ShortDirEntry {
   private byte[] data;
   private int offset;

   public ShortDirEntry(byte[] b) {
      data = b;
      offset = 0;
   }

   public ShortDirEntry(byte[] b, int slotIndex) {
      data = b;
      offset = slotIndex * 32;
   }

   /**
    * Rejects control characters 0 to 31 and the nine listed characters; every other char,
    * including non-ASCII ones, is allowed.
    */
   public static boolean isLongNameChar(char c) {
      String sLongNameCharStr = "\"*/:<>?\\|";
      if(c >= 0 && c <= 31) {
         return false;
      } else {
         return sLongNameCharStr.indexOf(c) == -1;
      }
   }

   private int slotOffset(int n) {
      return this.offset + n;
   }

   /**
    * Upper-cases each char, then feeds the low byte and then the high byte of every char into the
    * sum. For "a", 'A' adds 0x41; rotating 0x41 right then gives 0x8020, and adding the high byte
    * 0 leaves a hash of 0x8020.
    */
   public static int hashName(String filename) {
      char[] upperChars = filename.toCharArray();
      for(int k = 0; k < upperChars.length; ++k) {
         upperChars[k] = Character.toUpperCase(upperChars[k]);
      }
      filename = new String(upperChars);
      int hash = 0;
      // There are two steps per character, so a 5-character name takes 10 steps.
      int filenameLength = filename.length() * 2;
      for(int i = 0; i < filenameLength; ++i) {
         int c = filename.charAt(i / 2);
         // Even steps add the low byte of the character, odd steps the high byte
         hash = ((hash << 15) & 0x8000) + ((hash >> 1) & 0x7FFF) + ((i & 1) == 0 ? (c & 0xFF) : ((c >> 8) & 0xFF));
      }
      hash &= 0xFFFF;
      return hash;
   }

   public byte getCharacterCount() {
      return data[slotOffset(1)];
   }

   public void next() {
      offset += 32;
   }

   public void setCreate10ms(byte b) {
      data[slotOffset(20)] = b;
   }

   public void setCreateTime(int nTimestamp) {
      LittleEndian.writeInt32LE(data, slotOffset(8), nTimestamp);
   }

   public void setCreateUtcOffset(byte b) {
      data[slotOffset(22)] = b;
   }

   public void setFileSize(long nFileSize) {
      LittleEndian.writeInt64LE(data, slotOffset(24), nFileSize);
   }

   public void setEntryType(byte b) {
      data[slotOffset(0)] = b;
   }

   public void setFileAttributes(int nAttributes) {
      LittleEndian.writeInt16LE(data, slotOffset(4), nAttributes);
   }

   /**
    * Name characters are UTF-16 units stored two bytes each from byte 2, so index 14 lands at byte
    * 30.
    */
   public void setNameChar(int i, char c) {
      LittleEndian.writeInt16LE(data, slotOffset(2 + i * 2), c);
   }

   public void setFirstCluster(int n) {
      LittleEndian.writeInt32LE(data, slotOffset(20), n);
   }

   public void setSecondaryFlags(byte b) {
      data[slotOffset(1)] = b;
   }

   public void setAccessTime(int nTimestamp) {
      LittleEndian.writeInt32LE(data, slotOffset(16), nTimestamp);
   }

   public void setAccessUtcOffset(byte b) {
      data[slotOffset(24)] = b;
   }

   public void setModify10ms(byte b) {
      data[slotOffset(21)] = b;
   }

   public void setModifyTime(int nTimestamp) {
      LittleEndian.writeInt32LE(data, slotOffset(12), nTimestamp);
   }

   public void setModifyUtcOffset(byte b) {
      data[slotOffset(23)] = b;
   }

   public void setNameHash(int nHash) {
      LittleEndian.writeInt16LE(data, slotOffset(4), nHash);
   }

   public void setNameLength(byte b) {
      data[slotOffset(3)] = b;
   }

   public void setSecondaryCount(byte b) {
      data[slotOffset(1)] = b;
   }

   public void setSetChecksum(int n) {
      LittleEndian.writeInt16LE(data, slotOffset(2), n);
   }

   public void setValidDataLength(long n) {
      LittleEndian.writeInt64LE(data, slotOffset(8), n);
   }

   /**
    * Moves back n whole slots, the reverse of calling next n times.
    */
   public void back(int n) {
      offset -= n * 32;
   }

   /**
    * Returns a second cursor on the same array and slot, which can move without disturbing this
    * one.
    */
   public ShortDirEntry copy() {
      return new ShortDirEntry(data, offset / 32);
   }

   public ByteSlice position() {
      return new ByteSlice(data, offset);
   }

   /**
    * Returns a slice n slots after the current one without moving the cursor.
    */
   public ByteSlice positionAt(int n) {
      return new ByteSlice(data, offset + n * 32);
   }

   public byte getCreate10ms() {
      return data[slotOffset(20)];
   }

   public int getCreateTime() {
      return LittleEndian.readInt32LE(data, slotOffset(8));
   }

   public byte getCreateUtcOffset() {
      return data[slotOffset(22)];
   }

   public long getFileSizeLong() {
      return LittleEndian.readInt64LE(data, slotOffset(24));
   }

   /**
    * Covers this slot and the getSecondaryCount slots after it, so it must be called on the first
    * slot of the set; with a count of 2 it sums 96 bytes. Bytes 2 and 3 are skipped because
    * setSetChecksum stores the result there, so storing the checksum does not change the next
    * computation. getSecondaryCount returns a signed byte, so a count of 0x80 or more makes the
    * length zero or negative and the sum 0.
    */
   public int computeSetChecksum() {
      int hash = 0;
      int blockLength = (getSecondaryCount() + 1) * 32;
      for(int j = 0; j < blockLength; ++j) {
         if(j == 2 || j == 3) {
            continue;
         }

         hash = ((hash << 15) & 0x8000) + ((hash >> 1) & 0x7FFF) + (data[slotOffset(j)] & 0xFF);
      }
      hash &= 0xFFFF;
      return hash;
   }

   public byte getEntryType() {
      return data[slotOffset(0)];
   }

   public int getFileAttributes() {
      return LittleEndian.readUint16LE(data, slotOffset(4));
   }

   public char getNameChar(int i) {
      return (char) LittleEndian.readUint16LE(data, slotOffset(2 + i * 2));
   }

   public int getFirstCluster() {
      return LittleEndian.readInt32LE(data, slotOffset(20));
   }

   public byte getSecondaryFlags() {
      return data[slotOffset(1)];
   }

   public int getIndex() {
      return offset / 32;
   }

   public int getAccessTime() {
      return LittleEndian.readInt32LE(data, slotOffset(16));
   }

   public byte getAccessUtcOffset() {
      return data[slotOffset(24)];
   }

   public byte getModify10ms() {
      return data[slotOffset(21)];
   }

   public int getModifyTime() {
      return LittleEndian.readInt32LE(data, slotOffset(12));
   }

   public byte getModifyUtcOffset() {
      return data[slotOffset(23)];
   }

   public int getNameHash() {
      return LittleEndian.readUint16LE(data, slotOffset(4));
   }

   public byte getNameLength() {
      return data[slotOffset(3)];
   }

   public byte getSecondaryCount() {
      return data[slotOffset(1)];
   }

   public int getSetChecksum() {
      return LittleEndian.readUint16LE(data, slotOffset(2));
   }

   public long getValidDataLength() {
      return LittleEndian.readInt64LE(data, slotOffset(8));
   }

}

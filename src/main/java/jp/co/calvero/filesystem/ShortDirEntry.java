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

   public static int hashName(String filename) {
      char[] upperChars = filename.toCharArray();
      for(int k = 0; k < upperChars.length; ++k) {
         upperChars[k] = Character.toUpperCase(upperChars[k]);
      }
      filename = new String(upperChars);
      int hash = 0;
      int filenameLength = filename.length() * 2;
      for(int i = 0; i < filenameLength; ++i) {
         int c = filename.charAt(i / 2);
         // Even steps add the low byte of the character, odd steps the high byte
         hash = ((hash << 15) & 0x8000) + ((hash >> 1) & 0x7FFF) + ((i & 1) == 0 ? (c & 0xFF) : ((c >> 8) & 0xFF));
      }
      hash &= 0xFFFF;
      return hash;
   }

   public byte getNameByte1() {
      return data[slotOffset(1)];
   }

   public void next() {
      offset += 32;
   }

   public void setClusterHigh(byte b) {
      data[slotOffset(20)] = b;
   }

   public void setCreateTime(int nTimestamp) {
      LittleEndian.writeInt32LE(data, slotOffset(8), nTimestamp);
   }

   public void setStatusByte(byte b) {
      data[slotOffset(22)] = b;
   }

   public void setFileSize(long nFileSize) {
      LittleEndian.writeInt64LE(data, slotOffset(24), nFileSize);
   }

   public void setNameByte0(byte b) {
      data[slotOffset(0)] = b;
   }

   public void setStartCluster(int nStartCluster) {
      LittleEndian.writeInt16LE(data, slotOffset(4), nStartCluster);
   }

   public void setNameChar(int i, char c) {
      LittleEndian.writeInt16LE(data, slotOffset(2 + i * 2), c);
   }

   public void setClusterHighInt(int n) {
      LittleEndian.writeInt32LE(data, slotOffset(20), n);
   }

   public void setNameByte1(byte b) {
      data[slotOffset(1)] = b;
   }

   public void setCreateDate(int nDate) {
      LittleEndian.writeInt32LE(data, slotOffset(16), nDate);
   }

   public void setExtraByte(byte b) {
      data[slotOffset(24)] = b;
   }

   public void setByte21(byte b) {
      data[slotOffset(21)] = b;
   }

   public void setModifyTime(int nTimestamp) {
      LittleEndian.writeInt32LE(data, slotOffset(12), nTimestamp);
   }

   public void setByte23(byte b) {
      data[slotOffset(23)] = b;
   }

   public void setStartClusterWord(int nStartCluster) {
      LittleEndian.writeInt16LE(data, slotOffset(4), nStartCluster);
   }

   public void setByte3(byte b) {
      data[slotOffset(3)] = b;
   }

   public void setNameExtByte1(byte b) {
      data[slotOffset(1)] = b;
   }

   public void setShortAt2(int n) {
      LittleEndian.writeInt16LE(data, slotOffset(2), n);
   }

   public void setLongAt8(long n) {
      LittleEndian.writeInt64LE(data, slotOffset(8), n);
   }

   public void back(int n) {
      offset -= n * 32;
   }

   public ShortDirEntry copy() {
      return new ShortDirEntry(data, offset / 32);
   }

   public ByteSlice position() {
      return new ByteSlice(data, offset);
   }

   public ByteSlice positionAt(int n) {
      return new ByteSlice(data, offset + n * 32);
   }

   public byte getClusterHighByte() {
      return data[slotOffset(20)];
   }

   public int getCreateTime() {
      return LittleEndian.readInt32LE(data, slotOffset(8));
   }

   public byte getStatusByte() {
      return data[slotOffset(22)];
   }

   public long getFileSizeLong() {
      return LittleEndian.readInt64LE(data, slotOffset(24));
   }

   public int computeHash() {
      int hash = 0;
      int blockLength = (getNameByte1Alt() + 1) * 32;
      for(int j = 0; j < blockLength; ++j) {
         if(j == 2 || j == 3) {
            continue;
         }

         hash = ((hash << 15) & 0x8000) + ((hash >> 1) & 0x7FFF) + (data[slotOffset(j)] & 0xFF);
      }
      hash &= 0xFFFF;
      return hash;
   }

   public byte getNameByte0() {
      return data[slotOffset(0)];
   }

   public int getStartCluster() {
      return LittleEndian.readUint16LE(data, slotOffset(4));
   }

   public char getNameChar(int i) {
      return (char) LittleEndian.readUint16LE(data, slotOffset(2 + i * 2));
   }

   public int getClusterHighInt() {
      return LittleEndian.readInt32LE(data, slotOffset(20));
   }

   public byte getNameByte1Value() {
      return data[slotOffset(1)];
   }

   public int getIndex() {
      return offset / 32;
   }

   public int getCreateDate() {
      return LittleEndian.readInt32LE(data, slotOffset(16));
   }

   public byte getExtraByte() {
      return data[slotOffset(24)];
   }

   public byte getByte21() {
      return data[slotOffset(21)];
   }

   public int getModifyTime() {
      return LittleEndian.readInt32LE(data, slotOffset(12));
   }

   public byte getByte23() {
      return data[slotOffset(23)];
   }

   public int getStartLow() {
      return LittleEndian.readUint16LE(data, slotOffset(4));
   }

   public byte getByte3() {
      return data[slotOffset(3)];
   }

   public byte getNameByte1Alt() {
      return data[slotOffset(1)];
   }

   public int getShortAt2() {
      return LittleEndian.readUint16LE(data, slotOffset(2));
   }

   public long getLongAt8() {
      return LittleEndian.readInt64LE(data, slotOffset(8));
   }

}

/*
 * Reads typed fields out of a fixed-layout record held in a byte array at a movable offset. Every
 * field getter except getPartitionMapsOffset first calls getRecordType, which checks a checksum
 * byte and yields the record's 16-bit type. When that type is not the one the field belongs to,
 * the getter returns 0 or an empty string instead of reading. Field offsets are relative to
 * offset, and advance shifts that base so one instance can step through consecutive records in the
 * same buffer.
 */
package jp.co.calvero.filesystem;

public class ByteRecord implements Cloneable {
  /**
   * The caller's array itself is stored, not a copy; clone shares it too, so clones differ only in
   * offset.
   */
  protected byte[] buffer;
  /**
   * Base position of the record within buffer; every field offset below is added to it.
   */
  protected int offset;

  public ByteRecord(byte[] buffer) {
    this(buffer, 0);
  }

  public ByteRecord(byte[] buffer, int offset) {
    this.buffer = buffer;
    this.offset = offset;
  }

  public int getFileSetExtentLength()   {
    // The type check is repeated in each getter, so a record whose checksum fails (type -1) reads
    // as zeros here and as empty strings in the identifier getters.
    if (getRecordType() != 6)
      return 0; 
    return LittleEndian.readInt32LE(this.buffer, this.offset + 248);
  }

  public long getFileSetLocation()   {
    if (getRecordType() != 6)
      return 0L; 
    return LittleEndian.readInt32LE(this.buffer, this.offset + 252);
  }

  public int getFileSetPartitionRef()   {
    if (getRecordType() != 6)
      return 0; 
    return LittleEndian.readUint16LE(this.buffer, this.offset + 256);
  }

  @Override
  public Object clone()  {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // Object.clone cannot throw here because the class implements Cloneable, so the checked
      // exception is wrapped in an unchecked error.
      throw new InternalError(e.toString());
    } 
  }

  public int getLogicalBlockSize()   {
    if (getRecordType() != 6)
      return 0; 
    return LittleEndian.readInt32LE(this.buffer, this.offset + 212);
  }

  public String getLogicalVolumeIdentifier() {
    int i;
    char[] chars = new char[0];
    // Byte 239 is a length that counts itself, and byte 112 gives the character width; e.g. length
    // 5 with width 8 yields 4 one-byte chars from bytes 113-116, while length 9 with width 16
    // yields 4 big-endian two-byte chars from bytes 113-120.
    if (getRecordType() == 256) {
      i = LittleEndian.readUnsignedByte(this.buffer, this.offset + 239);
      if (i > 0) {
        int j = LittleEndian.readUnsignedByte(this.buffer, this.offset + 112);
        i--;
        // Any width other than 8 or 16, or a length of 0, leaves chars empty and returns "".
        if (j == 8) {
          chars = new char[i];
          for (int b = 0; b < i; b++)
            chars[b] = (char)LittleEndian.readUnsignedByte(this.buffer, this.offset + b + 113); 
        } else if (j == 16) {
          chars = new char[i / 2];
          for (int b = 0; b < chars.length; b++)
            chars[b] = (char)LittleEndian.readUint16BE(this.buffer, this.offset + b * 2 + 113); 
        } 
      } 
    } 
    return new String(chars);
  }

  public int getMainVdsLength()   {
    if (getRecordType() != 2)
      return 0; 
    return LittleEndian.readInt32LE(this.buffer, this.offset + 16);
  }

  public int getMainVdsLocation()   {
    if (getRecordType() != 2)
      return 0; 
    return LittleEndian.readInt32LE(this.buffer, this.offset + 20);
  }

  public int getPartitionMapCount()   {
    if (getRecordType() != 6)
      return 0; 
    return LittleEndian.readInt32LE(this.buffer, this.offset + 268);
  }

  /**
   * Skips the type check and returns an index into buffer rather than a value read from it.
   */
  public int getPartitionMapsOffset() {
    return this.offset + 440;
  }

  public int getPartitionFlags()   {
    if (getRecordType() != 5)
      return 0; 
    return LittleEndian.readUint16LE(this.buffer, this.offset + 20);
  }

  public long getPartitionStart()   {
    if (getRecordType() != 5)
      return 0L; 
    return LittleEndian.readInt32LE(this.buffer, this.offset + 188);
  }

  public int getPartitionLength()   {
    if (getRecordType() != 5)
      return 0; 
    return LittleEndian.readInt32LE(this.buffer, this.offset + 192);
  }

  public int getPartitionNumber()   {
    if (getRecordType() != 5)
      return 0; 
    return LittleEndian.readUint16LE(this.buffer, this.offset + 22);
  }

  public int getRootDirectoryLength()   {
    if (getRecordType() != 256)
      return 0; 
    return LittleEndian.readInt32LE(this.buffer, this.offset + 400);
  }

  public long getRootDirectoryBlock()   {
    if (getRecordType() != 256)
      return 0L; 
    return LittleEndian.readInt32LE(this.buffer, this.offset + 404);
  }

  public int getRootDirectoryPartitionRef()   {
    if (getRecordType() != 256)
      return 0; 
    return LittleEndian.readUint16LE(this.buffer, this.offset + 408);
  }

  // Byte 4 holds a checksum of bytes 0-3 and 5-15; -1 when it does not match.
  public int getRecordType() {
    // Example: bytes 0-3 of 6,0,2,0 and bytes 5-15 all zero sum to 8, so byte 4 must be 8; the
    // method then returns 6.
    int i = 0;
    for (int j = 0; j <= 3; j++)
      i += LittleEndian.readUnsignedByte(this.buffer, this.offset + j); 
    for (int k = 5; k <= 15; k++)
      i += LittleEndian.readUnsignedByte(this.buffer, this.offset + k); 
    if (i % 256 != LittleEndian.readUnsignedByte(this.buffer, this.offset + 4))
      return -1; 
    return LittleEndian.readUint16LE(this.buffer, this.offset);
  }

  /**
   * Same layout as getLogicalVolumeIdentifier, but for type 1: length byte at 55, width at 24,
   * text from byte 25.
   */
  public String getVolumeIdentifier() {
    int i;
    char[] chars = new char[0];
    if (getRecordType() == 1) {
      i = LittleEndian.readUnsignedByte(this.buffer, this.offset + 55);
      if (i > 0) {
        int j = LittleEndian.readUnsignedByte(this.buffer, this.offset + 24);
        i--;
        if (j == 8) {
          chars = new char[i];
          for (int b = 0; b < i; b++)
            chars[b] = (char)LittleEndian.readUnsignedByte(this.buffer, this.offset + b + 25); 
        } else if (j == 16) {
          chars = new char[i / 2];
          for (int b = 0; b < chars.length; b++)
            chars[b] = (char)LittleEndian.readUint16BE(this.buffer, this.offset + b * 2 + 25); 
        } 
      } 
    } 
    return new String(chars);
  }

  /**
   * Negative amounts move the base backwards; nothing checks the new offset against the buffer
   * length.
   */
  public void advance(int amount) {
    this.offset += amount;
  }
}

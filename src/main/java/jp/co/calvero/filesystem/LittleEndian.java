/*
 * Static helpers that read and write 8-, 16-, 32- and 64-bit integers at a byte offset in an
 * array, in both little-endian and big-endian order despite the class name. Readers mask each byte
 * with 0xff before shifting, so the sign extension of Java bytes never leaks into higher bits, and
 * writers store only the low bits of the value. The class is abstract and holds no state, so
 * callers pass the array and offset on every call.
 */
package jp.co.calvero.filesystem;

public abstract class LittleEndian {
   public static int readUint8(byte[] buffer, int offset) {
      return (int) buffer[offset] & 0xff;
   }

   /**
    * Gives the same result as readUint8, from 0x00 to 0xff.
    */
   public static int readUnsignedByte(byte[] buffer, int offset) {
      return ((int) buffer[offset]) & 0xff;
   }

   public static int readInt32BE(byte[] buffer, int offset) {
      return ((buffer[offset+3] & 0xff) |
            ((buffer[offset+2] & 0xff) << 8) |
            ((buffer[offset+1] & 0xff) << 16) |
            ((buffer[offset+0] & 0xff) << 24));
   }

   public static long readUint32BE(byte[] buffer, int offset) {
      return ((long) (buffer[offset+3] & 0xff) |
            ((long)(buffer[offset+2] & 0xff) << 8) |
            ((long)(buffer[offset+1] & 0xff) << 16) |
            ((long)(buffer[offset+0] & 0xff) << 24)) & 0xffffffffL;
   }

   /**
    * Bytes FF FF FF FF give -1 here, while readUint32LE widens to long and gives 4294967295.
    */
   public static int readInt32LE(byte[] buffer, int offset) {
      return (buffer[offset] & 0xff) |
         ((buffer[offset + 1] & 0xff) << 8) |
         ((buffer[offset + 2] & 0xff) << 16) |
         ((buffer[offset + 3] & 0xff) << 24);
   }

   public static long readUint32LE(byte[] buffer, int offset) {
      return ((long)(buffer[offset] & 0xff) |
            ((long)(buffer[offset+1] & 0xff) << 8) |
            ((long)(buffer[offset+2] & 0xff) << 16) |
            ((long)(buffer[offset+3] & 0xff) << 24)) & 0xffffffffL;
   }

   public static long readInt64BE(byte[] buffer, int offset) {
      return  (long)(buffer[offset+7] & 0xff) |
            ((long) (buffer[offset+6] & 0xff) << 8) |
            ((long) (buffer[offset+5] & 0xff) << 16) |
            ((long) (buffer[offset+4] & 0xff) << 24) |
            ((long) (buffer[offset+3] & 0xff) << 32) |
            ((long) (buffer[offset+2] & 0xff) << 40) |
            ((long) (buffer[offset+1] & 0xff) << 48) |
            ((long) (buffer[offset+0] & 0xff) << 56);
   }

   /**
    * Bytes 01 02 03 04 05 06 07 08 give 0x0807060504030201, with the first byte as the lowest.
    */
   public static long readInt64LE(byte[] buffer, int offset) {
      return ((long)(buffer[offset] & 0xff)) |
            ((long)(buffer[offset+1] & 0xff) << 8) |
            ((long)(buffer[offset+2] & 0xff) << 16) |
            ((long)(buffer[offset+3] & 0xff) << 24) |
            ((long)(buffer[offset+4] & 0xff) << 32) |
            ((long)(buffer[offset+5] & 0xff) << 40) |
            ((long)(buffer[offset+6] & 0xff) << 48) |
            ((long)(buffer[offset+7] & 0xff) << 56);
   }

   public static int readUint16BE(byte[] buffer, int offset) {
      return ((buffer[offset + 1] & 0xff) |
            ((buffer[offset + 0] & 0xff) << 8)) & 0xffff;
   }

   /**
    * Bytes 34 12 give 0x1234, and the result always lies between 0 and 65535.
    */
   public static int readUint16LE(byte[] buffer, int offset) {
      return ((buffer[offset + 0] & 0xff) |
            ((buffer[offset + 1] & 0xff) << 8)) & 0xffff;
   }

   public static void writeByte(byte[] buffer, int offset, int value) {
      buffer[offset] = (byte) value;
   }

   /**
    * Behaves the same as writeByte: the cast keeps only the low eight bits.
    */
   public static void writeLowByte(byte[] buffer, int offset, int value) {
      buffer[offset] = (byte) value;
   }

   public static void writeInt32BE(byte[] buffer, int offset, int value) {
      buffer[offset + 3] = (byte) value;
      buffer[offset + 2] = (byte)(value >> 8);
      buffer[offset + 1] = (byte)(value >> 16);
      buffer[offset + 0] = (byte)(value >> 24);
   }

   public static void writeInt32LE(byte[] buffer, int offset, int value) {
      buffer[offset] = (byte) value;
      buffer[offset + 1] = (byte)(value >> 8);
      buffer[offset + 2] = (byte)(value >> 16);
      buffer[offset + 3] = (byte)(value >> 24);
   }

   public static void writeInt16BE(byte[] buffer, int offset, int value) {
      buffer[offset + 1] = (byte) value;
      buffer[offset + 0] = (byte)(value >> 8);
   }

   /**
    * Only the low 16 bits are written, so 0x12345 stores the bytes 45 23 and drops the 1.
    */
   public static void writeInt16LE(byte[] buffer, int offset, int value) {
      buffer[offset] = (byte) value;
      buffer[offset + 1] = (byte) (value >> 8);
   }

   public static void writeInt64LE(byte[] buffer, int offset, long value) {
      buffer[offset] = (byte) value;
      buffer[offset + 1] = (byte) (value >> 8);
      buffer[offset + 2] = (byte) (value >> 16);
      buffer[offset + 3] = (byte) (value >> 24);
      buffer[offset + 4] = (byte) (value >> 32);
      buffer[offset + 5] = (byte) (value >> 40);
      buffer[offset + 6] = (byte) (value >> 48);
      buffer[offset + 7] = (byte) (value >> 56);
   }

}

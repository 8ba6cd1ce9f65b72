/*
 * Pairs a byte array with a start offset; the three final fields all point to the same array, and
 * advance moves the offset forward without checking bounds.
 */
package jp.co.calvero.filesystem;

/**
 * A byte array with a moving start offset. The array is reachable under the three names its
 * callers use: buffer, array and data.
 */
public class ByteSlice {
    public final byte[] buffer;
    public final byte[] array;
    public final byte[] data;
    public int offset;

    public ByteSlice(byte[] buffer, int offset) {
        this.buffer = buffer;
        this.array = buffer;
        this.data = buffer;
        this.offset = offset;
    }

    public void advance(int bytes) {
        offset += bytes;
    }
}

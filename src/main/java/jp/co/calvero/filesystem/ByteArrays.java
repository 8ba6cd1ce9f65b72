/*
 * Static helpers over raw byte arrays and ByteSlice views (a buffer plus a start offset): zero or
 * fill ranges, copy between arrays and slices, and compare ranges against other bytes or the bytes
 * of a String. Every slice helper reads the slice's buffer and offset and forwards to copyBytes or
 * clearRange. All bounds checks therefore come from Arrays.fill and System.arraycopy, which throw
 * on ranges outside the array.
 */
package jp.co.calvero.filesystem;

import java.util.Arrays;

public abstract class ByteArrays {
	public static void clearSlice(ByteSlice slice, int length) {
		clearRange(slice.buffer, slice.offset, length);
	}

	public static void clear(byte[] data) {
		Arrays.fill(data, (byte) 0);
	}

	public static void clearRange(byte[] data, int offset, int length) {
		Arrays.fill(data, offset, offset + length, (byte) 0);
	}

	/**
	 * Compares two ranges of one array byte by byte as signed values (-128..127) and returns -1, 1
	 * or 0 at the first difference. For example, 0x7F at offset against 0x80 at compareOffset
	 * gives 1, because 0x80 reads as -128. A length of 0 returns 0.
	 */
	public static int compareRange(byte[] data, int offset, int compareOffset, int length) {
		for (int i = 0; i < length; i++) {
			int right = data[compareOffset++];
			int left = data[offset++];
			if (right > left) return -1;
			if (right < left) return 1;
		}
		return 0;
	}

	/**
	 * The String is encoded with the platform default charset and must yield at least length
	 * bytes, otherwise the loop indexes past its end.
	 */
	public static int compareString(byte[] data, int offset, String compareTo, int length) {
		return compareArrays(data, offset, compareTo.getBytes(), length);
	}

	public static int compareArrays(byte[] data, int offset, byte[] compareTo, int length) {
		return compareArrayRange(data, offset, compareTo, 0, length);
	}

	public static int compareArrayRange(byte[] data, int offset, byte[] compareTo, int compareOffset, int length) {
		// Comparisons within the same array go to compareRange. In both paths the sign of the
		// result matches data minus compareTo at the first differing byte.
		if (compareTo == data) {
			return compareRange(data, offset, compareOffset, length);
		}
		for (int i = 0; i < length; i++) {
			int right = compareTo[compareOffset++];
			int left = data[offset++];
			if (right > left) return -1;
			if (right < left) return 1;
		}
		return 0;
	}

	public static void copySlice(ByteSlice target, ByteSlice source, int length) {
		copyBytes(target.buffer, target.offset, source.buffer, source.offset, length);
	}

	public static void copyIntoSlice(ByteSlice target, byte[] source, int length) {
		copyBytes(target.buffer, target.offset, source, 0, length);
	}

	public static void copyIntoSliceAt(ByteSlice target, byte[] source, int sourceOffset, int length) {
		copyBytes(target.buffer, target.offset, source, sourceOffset, length);
	}

	/**
	 * Writes the first length bytes of the default-charset encoding of text, which must be at
	 * least length bytes long.
	 */
	public static void writeString(byte[] target, int offset, String text, int length) {
		copyArray(target, offset, text.getBytes(), length);
	}

	public static void copyFromSlice(byte[] target, int offset, ByteSlice source, int length) {
		copyBytes(target, offset, source.buffer, source.offset, length);
	}

	public static void copyArray(byte[] target, int offset, byte[] source, int length) {
		copyBytes(target, offset, source, 0, length);
	}

	/**
	 * Parameters run target first, while System.arraycopy takes the source first. Overlapping
	 * ranges in one array copy as if through a temporary buffer.
	 */
	public static void copyBytes(byte[] target, int targetOffset, byte[] source, int sourceOffset, int length) {
		System.arraycopy(source, sourceOffset, target, targetOffset, length);
	}

	public static void copySliceToArray(byte[] target, ByteSlice source, int length) {
		copyBytes(target, 0, source.buffer, source.offset, length);
	}

	public static void copyPrefix(byte[] target, byte[] source, int length) {
		copyBytes(target, 0, source, 0, length);
	}

	public static void fillArray(byte[] data, byte value) {
		Arrays.fill(data, value);
	}

	public static void fillRange(byte[] data, int offset, byte value, int length) {
		Arrays.fill(data, offset, offset + length, value);
	}
}

/*
 * Reads fields of a UDF file identifier record at an offset inside a shared buffer:
 * characteristics, name, and the location of the entry's ICB. Name bytes follow a variable-length
 * implementation-use area, so every name read adds getImplementationUseLength to the 38-byte fixed
 * part.
 */
package jp.co.calvero.filesystem;

public class UdfFileIdentifier extends ByteRecord {
	public UdfFileIdentifier(byte[] data, int offset) {
		super(data, offset);
	}

	public int getImplementationUseLength() {
		return LittleEndian.readUint16LE(buffer, offset + 36);
	}

	public int getFileCharacteristics() {
		return LittleEndian.readUnsignedByte(buffer, offset + 18);
	}

	public int getIdentifierByte(int index) {
		return LittleEndian.readUnsignedByte(buffer, offset + 38 + getImplementationUseLength() + index);
	}

	public int getIdentifierLength() {
		return LittleEndian.readUnsignedByte(buffer, offset + 19);
	}

	/**
	 * The identifier length includes the leading compression id. A length of 9 with id 16 leaves 8
	 * bytes, decoded as 4 big-endian 16-bit units, and an odd leftover byte is dropped. Length 0
	 * or any other id returns null.
	 */
	public String getFileName() {
		int length = getIdentifierLength();
		if (length == 0) {
			return null;
		}

		// first identifier byte is the compression id (8 or 16 bits per character)
		int index = getIdentifierByte(0);
		length--;

		if (index == 8) {
			char[] name = new char[length];
			for (int i = 0; i < length; i++) {
				name[i] = (char) getIdentifierByte(1 + i);
			}

			return new String(name);
		}

		if (index == 16) {
			int offset = this.offset + 38 + getImplementationUseLength() + 1;
			char[] name = new char[length / 2];
			for (int i = 0; i < name.length; i++) {
				name[i] = (char) LittleEndian.readUint16BE(buffer, offset + i * 2);
			}

			return new String(name);
		}

		return null;
	}

	public int getIcbLength() {
		// The mask keeps the low 30 bits; the top two bits of this field are not part of the
		// length.
		return (int) (LittleEndian.readInt32LE(buffer, offset + 20) & 0x3fffffffL);
	}

	public long getIcbLocation() {
		return LittleEndian.readInt32LE(buffer, offset + 24);
	}

	public int getIcbPartitionRef() {
		return LittleEndian.readUint16LE(buffer, offset + 28);
	}
}

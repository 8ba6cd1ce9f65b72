/*
 * Cursor over a run of UDF partition maps in a byte array: byte 0 holds the type, byte 1 the
 * length, and skip moves offset to the next map. Sparable and metadata maps share bytes 40 onward,
 * so which getters apply depends on the identifier the caller matched.
 */
package jp.co.calvero.filesystem;

public class UdfPartitionMap implements Cloneable {
	protected byte[] data;
	protected int offset;

	public UdfPartitionMap(byte[] data, int offset) {
		this.data = data;
		this.offset = offset;
	}

	public int getLength() {
		return LittleEndian.readUnsignedByte(data, offset + 1);
	}

	public int getType() {
		return LittleEndian.readUnsignedByte(data, offset);
	}

	public int getSparingLocation(int index) {
		return LittleEndian.readInt32LE(data, offset + 48 + index * 4);
	}

	/**
	 * The copy shares the same data array and starts at the current offset, so it can walk ahead
	 * on its own.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		}
		catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public int getMetadataFileLocation() {
		return LittleEndian.readInt32LE(data, offset + 40);
	}

	public int getSparingTableCount() {
		return LittleEndian.readUnsignedByte(data, offset + 42);
	}

	public int getPacketLength() {
		return LittleEndian.readUint16LE(data, offset + 40);
	}

	public int getIdentifierOffset() {
		return offset + 4;
	}

	public int getSparingTableSize() {
		return LittleEndian.readInt32LE(data, offset + 44);
	}

	public void skip(int length) {
		offset += length;
	}
}

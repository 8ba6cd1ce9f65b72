/*
 * Decodes READ CAPACITY parameter data from a CommandBlock, chosen by the first CDB byte. The
 * big-endian first field plus one becomes sequence, and the following 32-bit value becomes flags.
 * Any other opcode resets both to zero.
 */
package jp.co.calvero.filesystem;

/**
 * Decodes the parameter data of a READ CAPACITY command block.
 *
 */
public class RecordVersion {



	/* CLASS VARIABLES */
	private long sequence;
	private int flags;

	public RecordVersion() {
		sequence = 0;
		flags = 0;
	}

	public void parseRecord(CommandBlock sp) {
		int opcode = sp.getCdb()[0];
		byte[] data = sp.getData();
		if(opcode == 0x25) { // READ CAPACITY(10)
			// The value is masked to unsigned before adding one, so 0xFFFFFFFF gives 4294967296
			// rather than 0.
			sequence = (LittleEndian.readInt32BE(data, 0) &0xffffffffL) + 1;
			flags = LittleEndian.readInt32BE(data, 4);
		} else if((opcode & 0xff) == 0x9e) { // READ CAPACITY(16)
			sequence = LittleEndian.readInt64BE(data, 0) + 1;
			flags = LittleEndian.readInt32BE(data, 8);
		} else {
			sequence = 0;
			flags = 0;
		}
	}

	/**
	 * Returns the 32-bit value that follows the first field of the parsed data.
	 * @return
	 */
	public int getFlags() {
		return flags;
	}

	/**
	 * Returns the first field of the parsed data plus one.
	 * @return
	 */
	public long getSequence() {
		return sequence;
	}
}

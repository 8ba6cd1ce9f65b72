/*
 * Holds one FILE record as a byte array, together with its parsed attributes. A record is either
 * handed in as a buffer and offset or read by record number through load. In both paths init
 * accepts it only when the signature matches, then applies the update-sequence fixups and walks
 * the attributes. findAttribute then serves lookups from the parsed array, which stays null for a
 * record that failed the signature check.
 */
package jp.co.calvero.filesystem;

import java.util.ArrayList;

/**
 * An NTFS FILE record and the attributes it contains.
 *
 */
public class FileRecord implements Cloneable {

	/* CLASS VARIABLES */

	private BlockDevice volume;
	private byte[] data;
	private int offset;
	private NtfsAttribute[] attributes;

	/* PUBLIC METHODS */

	/**
	 * Constructor
	 *
	 */
	public FileRecord(BlockDevice volume, long lcn) {
		// With no buffer, init does nothing here, and load then reads and parses the record.
		this(volume, null, 0);
		load(lcn);
	}

	/**
	 * Constructor
	 *
	 */
	public FileRecord(BlockDevice volume, byte[] data, int offset) {
		this.volume = volume;
		this.data = data;
		this.offset = offset;
		attributes = null;
		init();
	}

	/* PRIVATE METHODS */

	private void applyFixups() {
		int index, position;

		position = getUsaNumber();

		for(index=0; index < getUsaCount()-1; index++) {
			if(LittleEndian.readUint16LE(data, offset + (index+1)*512-2) == position) {
				// copy the current fixup value to the end of the sector
				LittleEndian.writeInt16LE(data, offset + (index+1)*512-2, getFixupValue(index));
			}
		}
	}

	/**
	 * Attributes are copied because the cursor object is advanced in place, and a type of -1 ends
	 * the list.
	 */
	private void parseAttributes() {
		NtfsAttribute attribute;
		ArrayList<NtfsAttribute> attrArray;

		if(attributes == null) {
			attribute = new NtfsAttribute(data, offset + getFirstAttrOffset());
			attrArray = new ArrayList<NtfsAttribute>();
			while(attribute.getType() != -1) {
				attrArray.add(attribute.copy());
				attribute.advance(attribute.getLength());
			}
			attributes = attrArray.toArray(new NtfsAttribute[attrArray.size()]);
		}
	}

	private int getFirstAttrOffset() {
		return LittleEndian.readUint16LE(data, offset + 0x14);
	}

	private int getSignature() {
		return LittleEndian.readInt32LE(data, offset);
	}

	private int getFixupValue(int index) {
		return LittleEndian.readUint16LE(data, offset + getUsaOffset() + (index + 1) * 2);
	}

	private int getUsaNumber() {
		return LittleEndian.readUint16LE(data, offset + getUsaOffset());
	}

	private int getUsaOffset() {
		return LittleEndian.readUint16LE(data, offset + 4);
	}

	private int getUsaCount() {
		return LittleEndian.readUint16LE(data, offset + 6);
	}

	private void init() {
		if(data != null && getSignature() == 0x454C4946) {
			applyFixups();
			parseAttributes();
		}
	}

	/* PUBLIC METHODS */

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	/**
	 * Returns the attribute of a given type, or returns null
	 * if the record does not contain the requested type.
	 * @param type
	 * @return
	 */
	public NtfsAttribute findAttribute(int type) {
		int index = 0;

		if(attributes != null) {
			while(index < attributes.length) {
				if(attributes[index].getType() == type) {
					return attributes[index];
				}
				index++;
			}
		}
		return null;
	}

	/**
	 * Loads the FILE record from the NTFS volume.
	 * @param lcn the record to read
	 * @return
	 */
	public FsResult load(long lcn) {
		FsResult result;
		// A fresh buffer is allocated on every load, so clones made earlier keep the old bytes.
		data = new byte[volume.getFileRecordSize()];
		attributes = null;

		result = volume.readFileRecord(lcn, data);

		if(result.isSuccess()) {
			init();
			// attributes stays null only when the signature did not match, and that case is
			// reported as FsResult(1).
			if(attributes == null) {
				result = new FsResult(1);
			}
		}
		return result;
	}
}

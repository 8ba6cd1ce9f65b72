/*
 * Reads the fields of one variable-length index entry in place from a shared byte array, at
 * offsets relative to a movable start. A parser keeps one cursor and calls duplicate to snapshot
 * the current entry. It then calls advance with getEntryLength to reach the next one, stopping
 * when isLast reports the last-entry flag.
 */
package jp.co.calvero.filesystem;

/**
 * 
 * IndexEntry class
 * 
 * Methods for reading the entries of an NTFS index file.
 * An INDX file begins with an INDX record header (see IndexBlock class)
 * followed by one or more INDX entries.  Each entry is of variable length.
 * The final entry has the 'last entry' flag 0x00000002 set.
 * 
 * IndexEntry class begins reading immediately from offset.
 * 
 * 0x0    qword	File reference
 * 0x8    word	Entry length
 * 0xc    word	Flags (0x00000002 = last entry)
 * 0x18   longint	Creation time
 * 0x20   longint	Modification time
 * 0x30   longint	Access time
 * 0x40   longint	Real file size (in bytes)
 * 0x48   qword	    File flags
 * 0x50	  byte		File name length (in chars)
 * 0x51	  byte		Namespace
 * 0x52   string    File name
 *
 */
public class IndexEntry implements Cloneable{

	/* CLASS VARIABLES */
	
	private byte[] data;
	/**
	 * This is the start of this entry in data. advance changes it, so every accessor reads
	 * relative to the current value.
	 */
	private int offset;
	
	/* PUBLIC METHODS */

	/**
	 * Constructor
	 * 
	 * starts reading from offset immediately
	 * offset must be known to be the start of an Index Entry in data
	 * 
	 */
	public IndexEntry(byte[] data, int offset) {
		this.data = data;
		this.offset = offset;
	}
	
	/* PRIVATE METHODS */
	
	private char getNameChar(int whichChar) {
		return (char) readUint16LE( 0x52 + whichChar * 2 );
	}
	
	/**
	 * The parameter is relative to the entry and shadows the field, which is added through
	 * this.offset.
	 */
	private int readUint16LE(int offset) {
		return LittleEndian.readUint16LE(data, this.offset + offset);
	}
	
	private long readInt64LE(int offset) {
		return LittleEndian.readInt64LE(data, this.offset + offset);
	}
	
	/* PUBLIC METHODS */
	
	public IndexEntry duplicate() {
		// The clone is shallow: it shares the byte array but keeps its own offset, so advancing
		// the original leaves the copy on its entry.
		return (IndexEntry) this.clone();
	}
	
	/**
	 * Returns a 64-bit timestamp representing the
	 * creation time of the file.
	 * 
	 * @return
	 */
	public long getCreatedTime() {
		return readInt64LE(0x18);
	}
	
	/**
	 * Returns the flags of this file
	 * 
	 */
	public long getFlags() {
		return readInt64LE(0x48);
	}
	
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
	
	/**
	 * Returns the file name associated
	 * with this entry.
	 * 
	 * @return
	 * String containing file name.
	 *
	 */
	public String getName() {
		// The name is stored as 16-bit little-endian code units, one per char. With a length of 3
		// the chars come from 0x52, 0x54 and 0x56 past the offset.
		int length = getNameLength();
		char[] chars = new char[length];
		for(int charIndex = 0; charIndex < length; charIndex++) {
			chars[charIndex] = getNameChar(charIndex);
		}
		return new String(chars);
	}

	/**
	 * Returns the length of the filename in 
	 * chars.
	 * 
	 * @return
	 */
	public int getNameLength() {
		return LittleEndian.readUint8(data, offset + 0x50);
	}
	
	public int getNamespace() {
		return LittleEndian.readUint8(data, offset + 0x51);
	}
	
	/**
	 * Returns the size of the file in bytes
	 * referenced in this entry.
	 * 
	 * @return
	 */
	public long getRealSize() {
		return readInt64LE(0x40);
	}
	
	/**
	 * Returns a FileReference object for the file
	 * referenced by this entry.
	 * @return
	 */
	public FileReference getFileRef() {
		long ref = readInt64LE(0);
		return new FileReference(ref);
	}
	
	/**
	 * Returns the length of the entry.
	 * @return
	 */
	public int getEntryLength() {
		return readUint16LE(8);
	}
	
	public int getKeyFlags() {
		return readUint16LE(12);
	}
	
	/**
	 * Returns a 64-bit timestamp representing the
	 * last accessed time of the file.
	 * @return
	 */
	public long getAccessedTime() {
		return readInt64LE(0x30);
	}
	
	/**
	 *  Returns a 64-bit timestamp representing
	 *  the last modified time of the file.
	 * 
	 * @return
	 */
	public long getModifiedTime() {
		return readInt64LE(0x20);
	}
	
	public boolean isLast() {
		// Tests only bit 0x2 of the 16-bit flags word at 0xc.
		return (getKeyFlags() & 0x00000002) != 0;
	}
	
	/**
	 * Moves the start by the given byte count. Callers pass getEntryLength to step to the next
	 * entry.
	 */
	public void advance(int numBytes) {
		offset += numBytes;
	}

}

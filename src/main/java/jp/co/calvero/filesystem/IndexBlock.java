/*
 * Holds one index block and the entries it contains. As with FileRecord, a buffer is either given
 * or read by load. init then checks the block signature, applies the per-sector fixups and
 * collects the entries, and getEntries returns null until that has succeeded.
 */
package jp.co.calvero.filesystem;

import java.util.ArrayList;

/**
 * 
 * IndexBlock class
 * 
 * Methods for reading the record header of an NTFS index file.
 *
 */
public class IndexBlock {

	/* CLASS VARIABLES */
	
	private BlockDevice volume;
	private byte[] data;
	private int offset;
	private IndexEntry[] entries;
	
	/* PUBLIC METHODS */

	/**
	 * Constructor
	 *
	 */
	public IndexBlock(BlockDevice volume, long lcn, int index) {
		// With a null buffer init skips all parsing, and load does the reading.
		this(volume, null, 0);
		load(lcn, index);
	}

	/**
	 * Constructor
	 *
	 */
	public IndexBlock(BlockDevice volume, byte[] data, int offset) {
		this.volume = volume;
		this.data  = data;
		this.offset = offset;
		entries = null;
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
	 * The stored entries offset counts from byte 0x18 of the header, hence the added 0x18. Each
	 * entry is duplicated before the cursor moves on, and the entry flagged as last is not kept.
	 */
	private void parseEntries() {
		IndexEntry entry;
		ArrayList<IndexEntry> entryArray;
		
		entry = new IndexEntry(data, offset + getEntriesOffset() + 0x18);
		entryArray = new ArrayList<IndexEntry>();
		while(!entry.isLast()) {
			entryArray.add(entry.duplicate());
			entry.advance(entry.getEntryLength());
		}
		entries = entryArray.toArray(new IndexEntry[entryArray.size()]);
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
		if(data != null && getSignature() == 0x58444e49) {
			applyFixups();
			parseEntries();
		}
	}
	
	/* PUBLIC METHODS */
	
	/**
	 * Returns the offset of the first INDX index
	 * entry for this INDX block.
	 * 
	 */
	public int getEntriesOffset() {
		return LittleEndian.readInt32LE(data, offset + 0x18);
	}
	
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
	
	/* ACCESSORS */
	
	/**
	 * Returns the four-byte signature for this INDX block.
	 */
	public int getSignature() {
		return LittleEndian.readInt32LE(data, offset);
	}
	
	/**
	 * Returns an array of INDX entries if the entries were
	 * successfully loaded, or a null value otherwise.
	 * 
	 * @return
	 */
	public IndexEntry[] getEntries() {
		return entries;
	}

	/* OTHER PUBLIC METHODS */
	
	/**
	 * Loads an INDX block from the volume.
	 * 
	 * @param lcn the starting logical cluster number.
	 * @param indexBlockOffset the index of the block, passed to the volume with lcn.
	 * @return an FsResult object containing an error condition if any.
	 */
	public FsResult load(long lcn, int indexBlockOffset) {
		FsResult result;
		data = new byte[volume.getIndexRecordSize()];
		
		result = volume.readIndexBlock(lcn, indexBlockOffset, this.data);
		
		if(!result.isSuccess()) {
			return result;
		}
		init();
		// A block whose signature does not match leaves entries null and yields FsResult(1). An
		// error from the read is passed back unchanged.
		if(entries == null) {
			return new FsResult(1);
		}
		return new FsResult(0);
	}

}

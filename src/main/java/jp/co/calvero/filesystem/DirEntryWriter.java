/*
 * Builds one set of 32-byte directory entries in a private byte buffer and copies it to a slice.
 * The calls go in a fixed order: allocate sizes and zeroes the buffer from the name, then
 * writeName fills entry 1 and the name entries after it, then writeFileEntry fills entry 0 and the
 * rest of entry 1, and writeTo copies the set out. writeName run later would reset entry 1's
 * secondary flags to 0x01 and would change bytes after the set checksum was computed.
 */
package jp.co.calvero.filesystem;

public class DirEntryWriter {

	private byte[] buffer = null;
	private int entryCount = -1;

	/**
	 * Entries in the set are entry 0, entry 1 and one entry per 15 name characters.
	 */
	public int getSlotCount() {
		return entryCount + 2;
	}

	public boolean allocate(String name) {
		int count = 0;

		if( name != null ){
			if( name.length() > 255 )
				return false;
			// Rounds up to whole 15-character entries: a 20-character name gives (20+14)/15 = 2, a
			// 128-byte buffer and 4 slots. A null name gives 0 name entries, which leaves 2 slots.
			count = (name.length() + 14) / 15;
		}

		buffer = new byte[(count+2)*32];
		ByteArrays.clear(buffer);
		entryCount = count;
		return true;
	}

	public void writeTo(ByteSlice slice) {
		ByteArrays.copyIntoSlice(slice, buffer, (entryCount+2)*32 );
	}

	public boolean writeName(String name) {
		// Starts one entry before the first name entry, so the first pass's next() lands on index
		// 2. The name has to fit in the entries that allocate reserved, so pass the same name to
		// both.
		ShortDirEntry nameEntry = new ShortDirEntry(buffer, 1);
		int slot = 15;

		for( int pos=0; pos<name.length(); pos++ ){
			// each name entry holds 15 characters
			if( slot >= 15 ){
				nameEntry.next();
				nameEntry.setEntryType( (byte)0xC1 );
				slot = 0;
			}

			if( !ShortDirEntry.isLongNameChar(name.charAt(pos)) )
				return false; // illegal character

			nameEntry.setNameChar( slot, name.charAt(pos) );
			slot++;
		}

		nameEntry = new ShortDirEntry(buffer, 1); // reuse
		nameEntry.setEntryType( (byte)0xC0 );
		nameEntry.setNameLength( (byte)name.length() );
		nameEntry.setNameHash( ShortDirEntry.hashName(name) );
		nameEntry.setSecondaryFlags( (byte)0x01 );	// stream flag

		return true;
	}

	public void writeFileEntry(FileInfo info) {
		ShortDirEntry fileNameEntry = new ShortDirEntry(buffer, 0);
		byte flag = 0;
		if( info.readOnly )			flag |= 1;
		if( info.hidden )			flag |= 2;
		if( info.system )			flag |= 4;
		if( info.directory )		flag |= 0x10;
		if( info.archive )			flag |= 0x20;

		fileNameEntry.setEntryType( (byte)0x85 );
		// For a 20-character name entryCount is 2, so 3 secondary entries follow entry 0.
		fileNameEntry.setSecondaryCount( (byte)(1 + entryCount) );	// sets record count
		fileNameEntry.setFileAttributes( flag );

		DateTime dt = info.createTime;
		byte[] w = new byte[1];
		byte[] b = new byte[1];
		fileNameEntry.setCreateTime( dt.getExFatDateTime(w, b) );
		fileNameEntry.setCreate10ms( w[0] );
		fileNameEntry.setCreateUtcOffset( b[0] );
		dt = info.lastModified;
		fileNameEntry.setModifyTime( dt.getExFatDateTime(w, b) );
		fileNameEntry.setModify10ms( w[0] );
		fileNameEntry.setModifyUtcOffset( b[0] );
		dt = info.lastModified;	// fill with last modified
		fileNameEntry.setAccessTime( dt.getExFatDateTime(w, b) );
		fileNameEntry.setAccessUtcOffset( b[0] );

		ShortDirEntry nameInfoEntry = new ShortDirEntry(buffer, 1);
		nameInfoEntry.setFirstCluster( info.startCluster );
		nameInfoEntry.setFileSize( info.size );
		nameInfoEntry.setValidDataLength( info.size );
		// Only a non-null chain is checked; without one, the flags that writeName left stay in
		// place.
		if( info.clusterChain != null && isContiguousCluster(info) )
			nameInfoEntry.setSecondaryFlags( (byte)0x03 );	// contiguous allocation

		// compute primary checksum
		fileNameEntry.setSetChecksum( fileNameEntry.computeSetChecksum() );
	}

	/**
	 * Walks the chain against startCluster, startCluster+1 and so on, and stops at a 0 entry.
	 * Start 10 with {10,11,12,0} gives true, {10,12} gives false, and an empty chain gives true.
	 */
	private static boolean isContiguousCluster(FileInfo fInfo) {
		int n = fInfo.startCluster;
		for( int i : fInfo.clusterChain ){
			if( i==0 )
				break; // end of chain
			if( i!=n++ )
				return false;
		}

		return true;
	}

}

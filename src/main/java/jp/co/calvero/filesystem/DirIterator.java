/*
 * Walks the 32-byte entries of a directory held in the ExFatDirectory's shared buffer and loads
 * later clusters through that object. open must run first: it resets the position, takes the
 * buffer and the entries-per-cluster count, and loads the start cluster. nextEntry hands out
 * entries one at a time. readEntry searches cluster by cluster for room for a run of entries and
 * records in a FileInfo where that run lies. The cluster and index it reports are the
 * ExFatDirectory's cached values.
 */
package jp.co.calvero.filesystem;

public class DirIterator {

	private ExFatDirectory volume = null;
	private ExFatVolume fat = null;
	private byte[] buffer = null;
	private int position = 0;
	private int numEntriesPerCluster = 0;
	private int startIndex = 0;

	public DirIterator(ExFatDirectory volume) {
		this.volume = volume;
		this.fat = volume.getVolume();
		this.buffer = null;
		this.position = 0;
		this.numEntriesPerCluster = 0;
		this.startIndex = 0;
	}

	public int getCluster() {
		return volume.getCachedCluster();
	}

	public int getIndex() {
		return volume.getCachedNextCluster();
	}

	public FsResult open(int startIndex) {
		this.startIndex = startIndex;
		position = 0;
		buffer = volume.getBuffer();
		// ExFatVolume.getSectorSize gives the bytes per cluster: 32-byte entries in a whole cluster.
		numEntriesPerCluster = fat.getSectorSize() / 32;
		return volume.loadCluster( this.startIndex );
	}

	public FsResult seekStart(boolean sameCluster) {
		return volume.flushClusters(sameCluster);
	}

	public ShortDirEntry nextEntry(FsResult fsResult) {
		// Once one and a half clusters of entries are used, it loads the cached next cluster and
		// moves back one cluster. With 128 entries per cluster, position 192 becomes 64. It
		// returns null if that cluster number is not valid or the load fails.
		if( position >= (numEntriesPerCluster/2*3) ){
			int index = volume.getCachedNextCluster();
			if( !fat.isValidCluster(index) )
				return null;

			fsResult = volume.loadCluster(index);
			if( !fsResult.isSuccess() )
				return null;
			
			position -= numEntriesPerCluster;
		}
		
		return new ShortDirEntry(buffer, position++);
	}

	public FsResult readEntry(int numSlots, FileInfo fileInfo) {
		FsResult fsResult = new FsResult(0);
		this.position = 0;

		int lastCluster = 0;

		// Each pass searches one cluster's worth of entries from the start of the buffer. On a
		// miss it records the current cluster as lastCluster and loads the next one. The loop ends
		// only on a find or on a failed load, and that failed result is returned.
		while( true ){
			ShortDirEntry mainEntry = findEntry(numSlots, numEntriesPerCluster);
			if( mainEntry != null ){
				ByteSlice nameSlice = mainEntry.positionAt( numSlots );
				ByteSlice limit = volume.getSecondSlice();
				fileInfo.parentCluster = volume.getCachedCluster();
				int parIndex = fileInfo.parentIndex = volume.getCachedNextCluster();
				// A cached cluster of 0 is resolved from lastCluster: the code selects it, syncs
				// the parent entry and stores that cluster with index 0. If instead the run's end
				// lies in another buffer or past the second slice, and the index is 0, the next
				// cluster is selected and stored as the index.
				if( fileInfo.parentCluster == 0 ){
					fsResult = volume.selectCluster( lastCluster );
					if( !fsResult.isSuccess() ) break;
					
					int cluster = fsResult.getClusterNumber();

					fsResult = volume.syncParentEntry();
					if( !fsResult.isSuccess() ) break;
					
					fileInfo.parentCluster = cluster;
					fileInfo.parentIndex = 0;
				}else if( nameSlice.buffer != limit.buffer || nameSlice.offset > limit.offset ){
					if( parIndex == 0 ){
						fsResult = volume.selectNextCluster( fileInfo.parentCluster );
						if( !fsResult.isSuccess() ) break;
						
						int cluster = fsResult.getClusterNumber();
						fsResult = volume.syncParentEntry();
						if( !fsResult.isSuccess() ) break;
						
						fileInfo.parentIndex = cluster;
					}
				}else{
					fileInfo.parentIndex = 0;
				}
				
				fileInfo.entryOffset = mainEntry.getIndex();
				fsResult.setExFatDirEnt( mainEntry );
				return fsResult;
				
			}else{
				lastCluster = volume.getCachedCluster();
				fsResult = volume.loadCluster( volume.getCachedNextCluster() );
				if( !fsResult.isSuccess() ) break;
			}
		}
		
		return fsResult;
	}

	// Finds the first run of numSlots unused entries, or the end of the directory.
	private ShortDirEntry findEntry(int numSlots, int workLeft) {
		// A free entry starts a look-ahead on a copy, and the outer scan moves forward by only one
		// entry after that look-ahead. Example: numSlots 3 over types 0x85,0x05,0x05,0x85,0x00.
		// The runs from index 1 and index 2 each hit 0x85 and are dropped, and the 0x00 at index 4
		// is returned.
		ShortDirEntry buffer = new ShortDirEntry(this.buffer);
		ShortDirEntry bufCheck;
		byte b0;
		
		for( int checked=0; checked<workLeft; checked++ ){
			b0 = buffer.getEntryType();
			if( b0==0x00 )
				return buffer;

			if( (b0 & 0x80) == 0 ){ // unused
				bufCheck = buffer.copy();
				for( int count=0; ; count++ ){
					if( count >= numSlots )
						return buffer;
					b0 = bufCheck.getEntryType();
					if( b0 == 0 )
						return buffer;
					if( (b0 & 0x80) != 0 )
						break;
					bufCheck.next();
				}
			}
			
			buffer.next();
		}

		return null;
	}

}

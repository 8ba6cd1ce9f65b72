/*
 * Mounts an NTFS partition read-only without native code. mountDevice must run first: it takes the
 * cluster size, record sizes and total cluster count from the boot sector, reads MFT record 0
 * directly to get the data runs of $MFT, and only then can readFileRecord find other records by
 * walking those runs. Every read goes through readBytes, which turns a byte position into cached
 * block reads. getSectorSize, getTotalUnits and getFreeUnits all count in clusters.
 */
package jp.co.calvero.filesystem;

/**
 * Read-only NTFS volume (state 5) in pure Java. Parses the boot sector, maps MFT record numbers
 * through the data runs of $MFT and reads clusters for FileRecord, IndexBlock, NtfsAttribute,
 * NtfsDirectory and NtfsFileStream.
 */
public class BlockDevice extends CachedStream {
	private int clusterSize;
	private int fileRecordSize;
	private int indexRecordSize;
	private long totalClusters;
	private long freeClusters = -1L;
	private DataRun[] mftRuns;
	private NtfsDirectory root;
	private String volumeLabel = "";

	public BlockDevice(Device device) {
		super(device);
	}

	public BlockDevice(Device device, long offset, long length) {
		super(device, offset, length);
	}

	/**
	 * Reads the boot sector and $MFT, then loads the root directory (MFT record 5).
	 */
	public FsResult mountDevice() {
		// state stays 0 on every failure return; it becomes 5 only after record 0 and record 3
		// were handled.
		state = 0;
		int blockSize = getBlockSize();
		// At least 512 bytes, so the boot fields read below, up to offset 0x44, always lie in the
		// buffer even with smaller blocks.
		byte[] boot = new byte[Math.max(blockSize, 512)];
		FsResult result = readCached(0, boot.length / blockSize, boot);
		if (!result.isSuccess() || LittleEndian.readInt64LE(boot, 3) != 0x202020205346544EL) { // "NTFS    "
			stopTimer();
			return new FsResult(16);
		}
		int bytesPerSector = LittleEndian.readUint16LE(boot, 0x0B);
		int spc = LittleEndian.readUnsignedByte(boot, 0x0D);
		// A sectors-per-cluster byte above 0x80 is read as a power of two: 0xF4 gives 1 << 12
		// sectors. 512 bytes per sector and 8 sectors per cluster give 4096-byte clusters.
		clusterSize = bytesPerSector * (spc <= 0x80 ? spc : 1 << (256 - spc));
		// recordSize uses clusterSize, so the cluster size must be set first.
		fileRecordSize = recordSize(boot[0x40]);
		indexRecordSize = recordSize(boot[0x44]);
		if (clusterSize == 0 || fileRecordSize < 512 || indexRecordSize < 512) {
			stopTimer();
			return new FsResult(16);
		}
		// The value at 0x28 is multiplied by the bytes per sector and divided by the cluster size:
		// 2,000,000 with 512-byte sectors and 4096-byte clusters gives 250,000 clusters.
		totalClusters = LittleEndian.readInt64LE(boot, 0x28) * bytesPerSector / clusterSize;
		long mftLcn = LittleEndian.readInt64LE(boot, 0x30);

		// Record 0 describes $MFT itself; read it from the start of the MFT.
		byte[] rec = new byte[fileRecordSize];
		// Read by plain offset, because readFileRecord needs mftRuns, which this very record
		// supplies.
		result = readBytes(mftLcn * clusterSize, rec, 0, fileRecordSize);
		// Null when the read failed or the record lacks that attribute; both end the mount with
		// status 16.
		NtfsAttribute data = result.isSuccess() ? new FileRecord(this, rec, 0).findAttribute(0x80) : null;
		if (data == null) {
			stopTimer();
			return new FsResult(16);
		}
		mftRuns = data.readRuns();

		// Record 3 can use readFileRecord now that the runs are known; without the attribute the
		// label stays empty.
		NtfsAttribute name = new FileRecord(this, 3).findAttribute(0x60);
		if (name != null) {
			volumeLabel = name.getName();
		}

		// The root is loaded last and its result is what mountDevice returns; state is already 5
		// even when that load fails.
		state = 5;
		NtfsFileEntry rootEntry = new NtfsFileEntry();
		rootEntry.name = "";
		rootEntry.fileNumber = 5;
		root = new NtfsDirectory(this, null);
		return root.loadEntries(rootEntry);
	}

	// Clusters per record as a signed byte: positive counts clusters, negative means 2^-n bytes.
	private int recordSize(byte b) {
		// A signed byte: 0xF6 is -10 and gives 1 << 10 = 1024 bytes, while 2 gives two clusters.
		return b >= 0 ? b * clusterSize : 1 << -b;
	}

	/**
	 * Reads len bytes at a byte position within the partition.
	 */
	private FsResult readBytes(long pos, byte[] dst, int off, int len) {
		// With 512-byte blocks, pos 1000 and len 100: sector 1, skip 488, count (488 + 100 + 511)
		// / 512 = 2, so 1024 bytes are read and 100 copied from offset 488.
		int blockSize = getBlockSize();
		long sector = pos / blockSize;
		int skip = (int) (pos % blockSize);
		if (skip == 0 && len % blockSize == 0) {
			// Whole aligned blocks are read straight into dst at off, with no temporary buffer.
			return readCachedAt(sector, len / blockSize, dst, off, false);
		}
		int count = (skip + len + blockSize - 1) / blockSize;
		byte[] tmp = new byte[count * blockSize];
		FsResult result = readCached(sector, count, tmp);
		if (result.isSuccess()) {
			System.arraycopy(tmp, skip, dst, off, len);
		}
		return result;
	}

	/**
	 * Reads MFT record recordNo into data, following the $MFT data runs.
	 */
	public FsResult readFileRecord(long recordNo, byte[] data) {
		// With 1024-byte records and 4096-byte clusters, record 5 starts at byte 5120: vcn 1,
		// within 1024, and one pass of 1024 bytes reads it. With 512-byte clusters the same record
		// takes two passes, each mapped separately, so the record may span clusters that are not
		// adjacent.
		long vcn = recordNo * fileRecordSize / clusterSize;
		int within = (int) (recordNo * fileRecordSize % clusterSize);
		int done = 0;
		while (done < fileRecordSize) {
			long lcn = mapMft(vcn);
			// A cluster beyond the runs of $MFT gives status 3.
			if (lcn < 0) {
				return new FsResult(3);
			}
			int n = Math.min(fileRecordSize - done, clusterSize - within);
			FsResult result = readBytes(lcn * clusterSize + within, data, done, n);
			if (!result.isSuccess()) {
				return result;
			}
			done += n;
			// Only the first cluster is entered mid-way; each later one is read from its start.
			within = 0;
			vcn++;
		}
		return new FsResult(0);
	}

	/**
	 * Subtracts each run's length until vcn falls inside one: with runs (100, 4) and (500, 8), vcn
	 * 6 passes the first run as 2 and maps to 502. Past the last run it gives -1.
	 */
	private long mapMft(long vcn) {
		for (DataRun run : mftRuns) {
			if (vcn < run.clusterCount) {
				return run.lcn + vcn;
			}
			vcn -= run.clusterCount;
		}
		return -1L;
	}

	/**
	 * Reads the index record number idx of the cluster lcn (several records share a cluster
	 * when they are smaller than it).
	 */
	public FsResult readIndexBlock(long lcn, int idx, byte[] data) {
		// Records smaller than a cluster are found by index: with 4096-byte clusters and 1024-byte
		// index records, idx 0 to 3 lie in one cluster.
		return readBytes(lcn * clusterSize + (long) idx * indexRecordSize, data, 0, indexRecordSize);
	}

	public FsResult readCluster(long lcn, ByteSlice slice) {
		return readClusters(lcn, 1, slice);
	}

	public FsResult readClusters(long lcn, int count, ByteSlice slice) {
		// count * clusterSize is an int and must fit the slice's buffer from its offset.
		return readBytes(lcn * clusterSize, slice.buffer, slice.offset, count * clusterSize);
	}

	public boolean isValidCluster(long lcn) {
		// Cluster numbers run from 0 up to, but not including, totalClusters.
		return lcn >= 0 && lcn < totalClusters;
	}

	public int getClusterSize() {
		return clusterSize;
	}

	public int getFileRecordSize() {
		return fileRecordSize;
	}

	public int getIndexRecordSize() {
		return indexRecordSize;
	}

	@Override
	public Directory getRootDirectory() {
		return root;
	}

	/**
	 * Returns the volume label from $Volume.
	 */
	@Override
	public FsResult mount() {
		FsResult result = new FsResult(0);
		result.setString(volumeLabel);
		return result;
	}

	@Override
	public int getSectorSize() {
		// The cluster size, so that the cluster counts of getTotalUnits and getFreeUnits convert
		// to bytes.
		return clusterSize;
	}

	@Override
	public FsResult getTotalUnits() {
		FsResult result = new FsResult(0);
		result.setReturnValue(totalClusters);
		return result;
	}

	/**
	 * Returns the free cluster count, counted once from the zero bits of $Bitmap (record 6).
	 */
	@Override
	public FsResult getFreeUnits(boolean full) {
		// Counted once, then cached in freeClusters. Bits past totalClusters are masked off: with
		// 10 clusters the first byte counts 8 bits and the second only its low 2 (mask 0x03).
		// Without the bitmap attribute nothing is cached and 0 is reported; a failing read returns
		// status 10 and also caches nothing.
		if (freeClusters < 0) {
			NtfsAttribute bitmap = new FileRecord(this, 6).findAttribute(0x80);
			if (bitmap != null) {
				long used = 0;
				byte[] buf = new byte[clusterSize];
				long left = totalClusters;
				for (DataRun run : bitmap.readRuns()) {
					for (int i = 0; i < run.clusterCount && left > 0; i++) {
						// One cluster at a time into the same buffer, which is read again before
						// its bytes are counted.
						if (!readCluster(run.lcn + i, new ByteSlice(buf, 0)).isSuccess()) {
							return new FsResult(10);
						}
						for (int j = 0; j < buf.length && left > 0; j++) {
							int bits = (int) Math.min(8, left);
							used += Integer.bitCount(buf[j] & 0xFF & ((1 << bits) - 1));
							left -= bits;
						}
					}
				}
				freeClusters = totalClusters - used;
			}
		}
		FsResult result = new FsResult(0);
		// freeClusters is still -1 when no bitmap attribute was found, hence the floor of 0.
		result.setReturnValue(Math.max(freeClusters, 0));
		return result;
	}

	@Override
	public FsResult flushBuffer() {
		// Nothing is buffered for writing, since isWriteProtected is always true.
		return new FsResult(0);
	}

	@Override
	public boolean isWriteProtected() {
		return true;
	}
}

/*
 * Gives a seekable read/write stream over one file's data on a FAT volume, moving data in units of
 * getSectorSize() bytes. openPath or openEntry builds or reuses the file's list of unit numbers,
 * which all open streams on the same FileEntry share, counted by openCount. read and write turn
 * the position into a list index and an offset. Whole aligned units go straight to or from the
 * caller's array, merged into runs of consecutive numbers, while partial units pass through a
 * one-unit buffer. write adds units as needed, and flush or close store timestamps back through
 * the directory.
 */
package jp.co.calvero.filesystem;

public class FatFileStream implements SeekableStream {
	private boolean open;
	private long position;
	private long cursorBase;
	private boolean dirty;
	private FatFileSystem table;
	private FatDirectory volume;
	private FileEntry entry;

	/**
	 * Number of the unit now held in buffer, or -1 when buffer holds nothing reusable; read checks
	 * it to skip a second read of the same unit.
	 */
	private int cachedCluster;
	private byte[] buffer;
	/**
	 * Same array as entry.clusterChain; after write grows it, only the first clusterCount slots
	 * are meaningful.
	 */
	private int[] clusterChain;
	private int clusterCount;

	private boolean contiguous;

	/**
	 * The entry bookkeeping runs only while open, but the field reset always runs, so openEntry
	 * can call this first on any stream.
	 */
	public void close() {
		if (this.isOpen()) {
			if (dirty) {
				entry.dateTimeLastModified = new DateTime(true);
			}
			entry.accessTime = new DateTime(true);
			volume.refreshEntryInfo(entry);
			--entry.openCount;
			// The shared list is dropped only when the last stream on this entry closes, so the
			// next open walks the table again.
			if (entry.openCount == 0) {
				entry.clusterChain = null;
			}
		}
		open = dirty = false;
		buffer = null;
		clusterChain = null;
		clusterCount = 0;
		entry = null;
	}

	public boolean isOpen() {
		return open;
	}

	public FsResult openPath(FatDirectory dirInfo, String fileName) {
		FileEntry finfo = dirInfo.findEntry(fileName);
		if (finfo == null) {
			return new FsResult(3);
		} else {
			return openEntry(dirInfo, finfo);
		}
	}

	public FsResult openEntry(FatDirectory dirInfo, FileEntry fileInfo) {
		close();

		volume = dirInfo;
		table = volume.getVolume();

		entry = fileInfo;
		buffer = new byte[table.getSectorSize()];
		// Example: fileSize 1000 with 512-byte units gives (1000+511)/512 = 2; size 0 gives 0 and
		// a null list.
		int c = clusterCount = (int) ((fileInfo.fileSize + table.getSectorSize()
				- 1L) / table.getSectorSize());

		// Another stream on this entry already walked the table, so its array and flag are reused.
		if (fileInfo.clusterChain != null) {
			clusterChain = fileInfo.clusterChain;
			contiguous = fileInfo.contiguous;
		} else {
			if (c != 0) {
				clusterChain = new int[c];
			} else {
				clusterChain = null;
			}

			int cl = fileInfo.startCluster;
			int c0 = cl;
			boolean continuity = true;
			for (int i = 0; i < clusterCount; i++) {
				if (!table.isValidCluster(cl)) {
					// chain ends before the file size is covered
					close();
					return new FsResult(8);
				}
				clusterChain[i] = cl;
				// continuity stays true only while each number equals startCluster plus its index,
				// e.g. 7, 8, 9.
				if (cl != c0) {
					continuity = false;
				} else {
					++c0;
				}
				cl = table.getNextCluster(cl);
			}
			// After clusterCount links the next link must not be valid; a longer table chain is
			// rejected just like a shorter one.
			if (table.isValidCluster(cl)) {
				// chain goes on past the file size
				close();
				return new FsResult(8);
			}
			contiguous = continuity;
		}

		cachedCluster = -1;
		position = 0L;
		open = true;
		dirty = false;
		cursorBase = 0;

		// Only the first opener publishes its list into the entry; later openers reuse it.
		entry.openCount++;
		if (entry.clusterChain == null) {
			entry.clusterChain = clusterChain;
			entry.contiguous = contiguous;
		}
		FsResult rc = new FsResult(0);
		rc.setFatFile(this);
		return rc;
	}

	@Override
	public void flush() {
		if (isOpen() && dirty) {
			entry.dateTimeLastModified = new DateTime(true);
			entry.accessTime = new DateTime(true);
			volume.refreshEntryInfo(entry);
			dirty = false;
		}
	}

	@Override
	public long getCurrentPos() {
		return this.position;
	}

	@Override
	public long getFileSize() {
		if (isOpen()) {
			return entry.fileSize;
		} else {
			return -1;
		}
	}

	@Override
	public FsResult read(byte[] dat, int off, int len) {
		if (!isOpen()) {
			return new FsResult(6);
		}

		if (position >= entry.fileSize) {
			return new FsResult(12);
		}

		// Example: size 1000, position 900, len 500 trims len to 100.
		if (len + position > entry.fileSize) {
			len = (int) (entry.fileSize - position);
		}

		FsResult rc = new FsResult(0);

		int sectorSize = table.getSectorSize();
		ByteSlice container = new ByteSlice(dat, off);
		int i = (int) (position / sectorSize);
		int o = (int) (position % sectorSize);
		int readTotal = 0;
		int r;

		while (len > 0) {
			int cl = clusterChain[i];
			// Example: 512-byte units, list 10,11,12,20, len 2048 at position 0: units 10 to 12 go
			// in one readClusterRange of 1536 bytes, and 20 follows on the next pass. Runs stop at
			// 1 MiB or at len.
			if (o == 0 && len >= sectorSize) {
				r = sectorSize;
				int p = i + 1;
				if (clusterCount > p && sectorSize < 1024 * 1024
						&& sectorSize < len) {
					int cl0 = cl + 1;
					while (p < clusterCount && clusterChain[p] == cl0
							&& len - r >= sectorSize) {
						r += sectorSize;
						++cl0;
						++p;
						if (r >= 1024 * 1024 || r >= len) {
							break;
						}
					}
				}
				int bs = p - i;
				if (bs == 1) {
					rc = table.readClusterInto(cl, container);
				} else {
					rc = table.readClusterRange(cl, bs, container);
				}
				if (rc.isSuccess() == false) {
					rc.setReturnValue(0);
					return rc;
				}
				// Adds bs-1 because the ++i below supplies the last step.
				i += bs - 1;
			} else {
				if (cachedCluster != cl) {
					rc = table.readClusterBytes(cl, buffer);
					if (rc.isSuccess() == false) {
						rc.setReturnValue(0);
						return rc;
					}
					cachedCluster = cl;
				}

				if (o + len < sectorSize) {
					r = len;
				} else {
					r = sectorSize - o;
				}
				ByteArrays.copyIntoSliceAt(container, buffer, o, r);
			}

			container.advance(r);

			len -= r;
			readTotal += r;
			++i;
			o = 0;
		}
		// position changes only here, so a failed unit transfer returns 0 and leaves position
		// where it was.
		position += readTotal;
		rc.setReturnValue(readTotal);
		return rc;
	}

	@Override
	public void seek(long p) {
		position = p;
	}

	@Override
	public FsResult write(byte[] dat, int offset, int length) {
		if (!isOpen()) {
			return new FsResult(6);
		}

		if (entry.readOnly) {
			return new FsResult(11);
		}

		FsResult rc = null;

		int sectorSize = table.getSectorSize();
		ByteSlice container = new ByteSlice(dat, offset);
		int i = (int) (position / sectorSize);
		int o = (int) (position % sectorSize);
		long t = position + length;
		if (t >= 0x100000000L) {
			return new FsResult(11); // FAT cannot hold files of 4 GiB or more
		}

		// Units needed to hold the end offset t; e.g. t = 1300 with 512-byte units needs 3.
		int sp = (int) ((t + sectorSize - 1L) / sectorSize);
		if (sp > clusterCount) {
			int n0 = sp - clusterCount;
			int lc = 0;
			int pc = clusterCount;
			if (clusterChain != null) {
				// 256 spare slots let later appends skip a new array; the new array goes back into
				// the entry so other streams on it see the longer list.
				if (clusterChain.length < sp) {
					int[] intBuffer = new int[sp + 256];
					System.arraycopy(clusterChain, 0, intBuffer, 0, pc);
					clusterChain = intBuffer;
					entry.clusterChain = clusterChain;
				}
				// New units are linked after the last existing one; lc stays 0 when the file had
				// none.
				lc = clusterChain[pc - 1];
			} else {
				clusterChain = new int[sp + 256];
			}
			clusterCount = sp;
			// allocateChain fills n0 slots from index pc; on failure clusterCount is set back so
			// the stream keeps its old extent.
			rc = table.allocateChain(n0, lc, clusterChain, pc);
			if (!rc.isSuccess()) {
				clusterCount = pc;
				if (pc == 0) {
					clusterChain = null;
				}
				return rc;
			}
			entry.startCluster = clusterChain[0];
		}

		int r;

		// the shared buffer and the clusters change below, so the read cache is no longer valid
		cachedCluster = -1;

		int writeTotal = 0;
		while (length > 0) {
			int cl = clusterChain[i];
			// Same run merging as read, but capped at 128 KiB per transfer.
			if (o == 0 && length >= sectorSize) {
				r = sectorSize;
				int p = i + 1;
				if (clusterCount > p && sectorSize < 1024 * 128
						&& sectorSize < length) {
					int cl0 = cl + 1;
					while (p < clusterCount && clusterChain[p] == cl0
							&& length - r >= sectorSize) {
						r += sectorSize;
						++cl0;
						++p;
						if (r >= 1024 * 128 || r >= length) {
							break;
						}
					}
				}
				int bs = p - i;
				if (bs == 1) {
					rc = table.writeClusterInto(cl, container);
				} else {
					rc = table.writeClusterRange(cl, bs, container);
				}
				if (rc.isSuccess() == false) {
					rc.setReturnValue(0);
					return rc;
				}
				i += bs - 1;
			} else {
				// Read-modify-write keeps the unit's bytes outside the written range intact.
				rc = table.readClusterBytes(cl, buffer);
				if (rc.isSuccess() == false) {
					rc.setReturnValue(0);
					return rc;
				}

				if (o + length < sectorSize) {
					r = length;
				} else {
					r = sectorSize - o;
				}
				ByteArrays.copyFromSlice(buffer, o, container, r);

				rc = table.writeClusterBytes(cl, buffer);
				if (rc.isSuccess() == false) {
					rc.setReturnValue(0);
					return rc;
				}
			}

			container.advance(r);

			length -= r;
			writeTotal += r;
			++i;
			o = 0;
		}

		// fileSize only grows; overwriting inside the file keeps it, and dirty makes flush or
		// close stamp the times.
		if (t > entry.fileSize) {
			entry.fileSize = t;
		}
		dirty = true;
		position += writeTotal;
		// rc is still null only when no units were added and the loop never ran, as with a zero
		// length.
		if (rc == null) {
			rc = new FsResult(0);
		}
		rc.setReturnValue(writeTotal);
		return rc;
	}

}

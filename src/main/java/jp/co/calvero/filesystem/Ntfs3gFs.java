/*
 * Serves an NTFS partition through the native ntfs3g binding. mount() installs a Transactor,
 * through which the library does all its partition I/O on the block reads and writes of
 * CachedStream; state 5 marks a mounted volume and gates statfs and close. Ntfs3gDirectory
 * addresses entries by slash-joined path and caches one listing, which every change throws away;
 * openFile hands out an Ntfs3gFile that keeps its own position and passes it to each native call.
 * Statuses follow the cases: 3 for a missing entry, 4 for a taken name, 8 for a directory opened
 * as a file, 9 to 13 for failed native calls, 12 at end of file.
 */
package jp.co.calvero.filesystem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

/**
 * NTFS volume (state 5) served by the NTFS-3G native library (class ntfs3g). The library reads
 * and writes the partition through the nested Transactor; directories and files are reached by
 * path.
 */
public class Ntfs3gFs extends CachedStream {
	private final ntfs3g lib = new ntfs3g();
	private Ntfs3gDirectory root;
	private String volumeLabel = "";

	public Ntfs3gFs(Device device) {
		super(device);
	}

	public Ntfs3gFs(Device device, long offset, long length) {
		super(device, offset, length);
	}

	/**
	 * Mounts the volume on the first call; every call returns the volume label.
	 */
	@Override
	public FsResult mount() {
		// Only the first call mounts; afterwards state is 5 and later calls just return the label.
		// A refused Transactor leaves state unchanged and returns 16, and a failing name query
		// keeps the previous label, empty at first.
		if (state != 5) {
			if (!lib.setTransactor(new Transactor())) {
				stopTimer();
				return new FsResult(16);
			}
			state = 5;
			root = new Ntfs3gDirectory("", null);
			try {
				volumeLabel = lib.getVolumeName();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FsResult result = new FsResult(0);
		result.setString(volumeLabel == null ? "" : volumeLabel);
		return result;
	}

	@Override
	public Directory getRootDirectory() {
		return root;
	}

	@Override
	public int getSectorSize() {
		ntfs3g.statvfs st = statfs();
		// The native fragment size while mounted, otherwise the device's block size.
		return st == null ? getBlockSize() : (int) st.frsize();
	}

	@Override
	public FsResult getTotalUnits() {
		ntfs3g.statvfs st = statfs();
		// Counted in statvfs blocks; status 1 with value 0 when not mounted or when the query
		// fails.
		FsResult result = new FsResult(st == null ? 1 : 0);
		result.setReturnValue(st == null ? 0 : st.blocks());
		return result;
	}

	@Override
	public FsResult getFreeUnits(boolean full) {
		ntfs3g.statvfs st = statfs();
		FsResult result = new FsResult(st == null ? 1 : 0);
		// bavail counts the blocks available to unprivileged users, which can be fewer than all
		// the free ones.
		result.setReturnValue(st == null ? 0 : st.bavail());
		return result;
	}

	private ntfs3g.statvfs statfs() {
		try {
			// Null both before mounting and on an IOException, which the callers above map to
			// status 1.
			return state == 5 ? lib.getStatFs() : null;
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public FsResult flushBuffer() {
		return new FsResult(0);
	}

	@Override
	public void close() {
		// shutdown runs before super.close and only when mounted; state goes back to 0 even when
		// shutdown throws, so a second close skips it.
		if (state == 5) {
			try {
				lib.shutdown();
			} catch (IOException e) {
				e.printStackTrace();
			}
			state = 0;
		}
		super.close();
	}

	/**
	 * Byte-addressed access to the partition for the native library. (A class of its own: its
	 * int close() cannot share a class with the medium's void close().)
	 */
	private class Transactor implements ntfs3g.Transactor {
		/**
		 * One permit, handed to the library through getSemaphore, so only one holder at a time.
		 */
		private final Semaphore semaphore = new Semaphore(1);
		/**
		 * Used only by seek; pread and pwrite receive explicit offsets and ignore it.
		 */
		private long position;

		@Override
		public long seek(long offset, int whence) {
			long size = get("size");
			// whence 0 sets the position, 1 moves it from the current one and any other value
			// counts from the end: seek(-512, 2) on a 1 MiB partition gives 1048064.
			position = whence == 0 ? offset : whence == 1 ? position + offset : size + offset;
			return position;
		}

		@Override
		public int sync() {
			// Flushes, then syncs the device cache; always reports 0.
			flushBuffer();
			device.syncCache();
			return 0;
		}

		@Override
		public long pread(byte[] b, long offset, long length) {
			// The length is cast to int, so one call moves less than 2 GiB.
			return transfer(false, b, offset, (int) length);
		}

		@Override
		public long pwrite(byte[] b, long offset, long length) {
			return transfer(true, b, offset, (int) length);
		}

		// Whole blocks go straight to the device; a partial block is read, patched and written back.
		private long transfer(boolean write, byte[] b, long offset, int length) {
			// With 512-byte blocks, offset 1030 and length 10: first 2, skip 6, count 1, so block
			// 2 is read, bytes 6 to 15 are replaced from b and the block is written back. An
			// aligned 1024-byte write at offset 1024 goes straight to blocks 2 and 3. The result
			// is the full length or -1, never a short count.
			int bs = getBlockSize();
			long first = offset / bs;
			int skip = (int) (offset % bs);
			int count = (skip + length + bs - 1) / bs;
			FsResult result;
			if (skip == 0 && length % bs == 0) {
				result = write ? writeCached(first, count, b) : readCached(first, count, b);
			} else {
				byte[] tmp = new byte[count * bs];
				result = readCached(first, count, tmp);
				if (result.isSuccess()) {
					if (write) {
						System.arraycopy(b, 0, tmp, skip, length);
						result = writeCached(first, count, tmp);
					} else {
						System.arraycopy(tmp, skip, b, 0, length);
					}
				}
			}
			return result.isSuccess() ? length : -1;
		}

		@Override
		public long get(String option) {
			if ("size".equals(option)) {
				// The field length times the block size; options other than these three get -1.
				return length * getBlockSize();
			} else if ("blocksize".equals(option)) {
				return getBlockSize();
			} else if ("readonly".equals(option)) {
				// 1 when the medium is write-protected, else 0.
				return isWriteProtected() ? 1 : 0;
			}
			return -1;
		}

		@Override
		public int open() {
			// open and close do nothing: the partition stays open as long as this Ntfs3gFs.
			return 0;
		}

		@Override
		public int close() {
			return 0;
		}

		@Override
		public Semaphore getSemaphore() {
			return semaphore;
		}
	}

	/** One directory entry, from ntfs3g.stat. */
	public class Ntfs3gDirEntryInfo implements DirEntryInfo {
		final String name;
		final ntfs3g.stat st;

		Ntfs3gDirEntryInfo(String name, ntfs3g.stat st) {
			this.name = name;
			this.st = st;
		}

		public DateTime getDateTimeLastModified() {
			DateTime dt = new DateTime();
			// mtime is in seconds; multiplying by 1000 gives Java milliseconds.
			dt.setJavaTime(st.mtime() * 1000L);
			return dt;
		}

		public long getFileSize() {
			return st.length();
		}

		public String getName() {
			return name;
		}

		public boolean isDirectory() {
			return st.isDirectory();
		}

		public boolean isDotOnly() {
			return name.equals(".") || name.equals("..");
		}

		public boolean isHidden() {
			return st.isHidden();
		}

		public boolean isReadOnly() {
			return st.isReadOnly();
		}

		public boolean isVolumeLabel() {
			return false;
		}
	}

	/** A directory, addressed by its path ("" for the root). */
	public class Ntfs3gDirectory implements Directory {
		/**
		 * "" for the root, "/a/b" below it.
		 */
		private final String path;
		private final Ntfs3gDirEntryInfo info;
		/**
		 * The listing cache: built on first use, dropped by done() and by moveEntry for the
		 * destination; null means not listed yet.
		 */
		private ArrayList<Ntfs3gDirEntryInfo> entries;

		Ntfs3gDirectory(String path, Ntfs3gDirEntryInfo info) {
			this.path = path;
			this.info = info;
		}

		private String pathOf(String name) {
			// The root's "" gives "/name", while "/a" gives "/a/name".
			return path + "/" + name;
		}

		/**
		 * Each name is listed once and then stat-ed; names whose stat fails are left out. The list
		 * is stored before the native calls, so after an IOException the entries gathered so far
		 * stay cached as the listing.
		 */
		private ArrayList<Ntfs3gDirEntryInfo> entries() {
			if (entries == null) {
				entries = new ArrayList<>();
				try {
					String[] names = lib.listDir(path.isEmpty() ? "/" : path);
					for (int i = 0; names != null && i < names.length; i++) {
						ntfs3g.stat st = lib.statPath(pathOf(names[i]));
						if (st != null) {
							entries.add(new Ntfs3gDirEntryInfo(names[i], st));
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return entries;
		}

		/**
		 * Case-insensitive and the first match wins; it builds the listing when none is cached.
		 */
		private Ntfs3gDirEntryInfo find(String name) {
			for (Ntfs3gDirEntryInfo e : entries()) {
				if (e.name.equalsIgnoreCase(name)) {
					return e;
				}
			}
			return null;
		}

		// Maps a native return code (0 = done) to a status, and forgets the listing.
		private FsResult done(int rc, int failStatus) {
			// Forgets the listing even on failure, so the next lookup lists the directory again.
			entries = null;
			return new FsResult(rc == 0 ? 0 : failStatus);
		}

		/**
		 * Both do nothing; access to the partition is serialized through the Transactor's
		 * semaphore.
		 */
		public void acquire() {
		}

		public void release() {
		}

		public FsResult createFile(String name, long size, boolean hideFlag, boolean readOnlyFlag, boolean systemFlag, boolean archiveFlag) {
			try {
				if (find(name) != null) {
					return new FsResult(4);
				}
				ntfs3g.file f = lib.createFile(pathOf(name));
				// The new file's handle is released at once; a null handle counts as return code
				// 1, and any nonzero code, from either step, becomes 9.
				return done(f == null ? 1 : f.release(), 9);
			} catch (IOException e) {
				return new FsResult(9);
			}
		}

		public FsResult createSubDirectory(String name, boolean hideFlag, boolean readOnlyFlag, boolean systemFlag) {
			try {
				// An existing name, in any case, gives 4; otherwise makeDir's code decides between
				// 0 and 9.
				return find(name) != null ? new FsResult(4) : done(lib.makeDir(pathOf(name)), 9);
			} catch (IOException e) {
				return new FsResult(9);
			}
		}

		public FsResult deleteFile(String name) {
			try {
				// 3 when the name is not listed, 11 when the native unlink fails or throws.
				return find(name) == null ? new FsResult(3) : done(lib.unlinkFile(pathOf(name)), 11);
			} catch (IOException e) {
				return new FsResult(11);
			}
		}

		public FsResult deleteSubDirectory(String name) {
			try {
				// 3 when the name is not listed, 13 when the native call reports failure, 11 when
				// it throws.
				return find(name) == null ? new FsResult(3) : done(lib.removeDir(pathOf(name)), 13);
			} catch (IOException e) {
				return new FsResult(11);
			}
		}

		public DirEntryInfo getDirEntryInfo() {
			return info;
		}

		public DirEntryInfo getHead() {
			// getHead and getNext walk the cached listing in the order the library returned the
			// names.
			ArrayList<Ntfs3gDirEntryInfo> list = entries();
			return list.isEmpty() ? null : list.get(0);
		}

		public DirEntryInfo getNext(DirEntryInfo prev) {
			ArrayList<Ntfs3gDirEntryInfo> list = entries();
			// indexOf compares with equals, which this class does not override, so prev must be an
			// object of the current listing; after the listing was dropped it is not found and the
			// walk ends with null.
			int i = list.indexOf(prev);
			return i < 0 || i + 1 >= list.size() ? null : list.get(i + 1);
		}

		public FsResult getSubDirectory(String name) {
			// A null name gives 3; otherwise the entry is looked up case-insensitively.
			return name == null ? new FsResult(3) : getSubDirectory(find(name));
		}

		public FsResult getSubDirectory(DirEntryInfo dirEntry) {
			if (dirEntry == null || !dirEntry.isDirectory()) {
				return new FsResult(3);
			}
			FsResult result = new FsResult(0);
			// The cast requires an entry of this file system; the child path is built from the
			// entry's stored name, which keeps the spelling the library listed.
			result.setNtfs3gDirectory(new Ntfs3gDirectory(pathOf(dirEntry.getName()), (Ntfs3gDirEntryInfo) dirEntry));
			return result;
		}

		public FsResult moveEntry(String origName, Directory dest, String destName) {
			// A null dest means a rename within this directory.
			Ntfs3gDirectory to = dest == null ? this : (Ntfs3gDirectory) dest;
			try {
				if (find(origName) == null) {
					return new FsResult(3);
				}
				// The destination's listing is dropped here and this one's by done(), so both
				// directories list the move.
				to.entries = null;
				return done(lib.renameFile(pathOf(origName), to.pathOf(destName)), 11);
			} catch (IOException e) {
				return new FsResult(11);
			}
		}

		public FsResult openFile(DirEntryInfo entry) {
			// 3 for a null entry or when the library gives no handle, 8 for a directory, 10 on
			// IOException; the size is the entry's, from the stat taken when the listing was
			// built.
			if (entry == null) {
				return new FsResult(3);
			}
			if (entry.isDirectory()) {
				return new FsResult(8);
			}
			try {
				ntfs3g.file f = lib.openFile(pathOf(entry.getName()));
				if (f == null) {
					return new FsResult(3);
				}
				FsResult result = new FsResult(0);
				result.setNtfs3gFile(new Ntfs3gFile(f, entry.getFileSize()));
				return result;
			} catch (IOException e) {
				return new FsResult(10);
			}
		}
	}

	/** An open file; close() releases the native handle. */
	public class Ntfs3gFile implements SeekableStream {
		private final ntfs3g.file file;
		/**
		 * size grows with writes past the end; pos is moved by seek, read and write.
		 */
		private long size;
		private long pos;

		Ntfs3gFile(ntfs3g.file file, long size) {
			this.file = file;
			this.size = size;
		}

		public void close() {
			try {
				file.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public void flush() {
			device.syncCache();
		}

		public long getCurrentPos() {
			return pos;
		}

		public long getFileSize() {
			return size;
		}

		// The native calls fill or send the array from offset to its end.
		public FsResult read(byte[] buffer, int offset, int length) {
			// At or past size the status is 12, which MountedFileInputStream reads as end of
			// stream.
			if (pos >= size) {
				return new FsResult(12);
			}
			// When the whole buffer is the target it is filled in place; otherwise a temporary of
			// length bytes is filled, and its first n bytes are copied to offset.
			byte[] tmp = offset == 0 && length == buffer.length ? buffer : new byte[length];
			try {
				int n = file.read(tmp, 0, pos);
				// A negative count gives 10; otherwise the n bytes read are added to pos.
				if (n < 0) {
					return new FsResult(10);
				}
				if (tmp != buffer) {
					System.arraycopy(tmp, 0, buffer, offset, n);
				}
				pos += n;
				FsResult result = new FsResult(0);
				result.setReturnValue(n);
				return result;
			} catch (IOException e) {
				return new FsResult(10);
			}
		}

		public void seek(long position) {
			// No bounds check: a position past size makes the next read return 12.
			pos = position;
		}

		public FsResult write(byte[] buffer, int offset, int length) {
			// The buffer is sent as is when it is exactly the data, otherwise a copy of the range.
			byte[] tmp = offset == 0 && length == buffer.length ? buffer : java.util.Arrays.copyOfRange(buffer, offset, offset + length);
			try {
				int n = file.write(tmp, 0, pos);
				if (n < 0) {
					return new FsResult(11);
				}
				pos += n;
				// size follows the furthest write: 100 bytes written at pos 4000 of a 4000-byte
				// file make it 4100.
				size = Math.max(size, pos);
				FsResult result = new FsResult(0);
				result.setReturnValue(n);
				return result;
			} catch (IOException e) {
				return new FsResult(11);
			}
		}
	}
}

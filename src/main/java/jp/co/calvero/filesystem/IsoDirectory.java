/*
 * Lists one ISO 9660 directory by reading its whole extent through the volume cache and turning
 * each directory record into an IsoDirEntry on a doubly linked list. openDirectory must run before
 * the list or getDirEntryInfo is used; it clears any earlier list and rereads. A subdirectory is
 * opened as a new IsoDirectory whose parent is this one, and the last one opened is kept with its
 * name so a repeated lookup of that name returns it without rereading. Files open through
 * IsoFileReader, and every mutating operation returns a fixed failure result.
 */
package jp.co.calvero.filesystem;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.TimeZone;

public class IsoDirectory implements Directory {
	private IsoDirEntry head, tail;
	private IsoDirEntry dirEntry;
	private IsoVolume volume;
	private IsoDirectory parent;
	/**
	 * The last subdirectory opened from here and the entry name it was opened under, compared
	 * case-insensitively by both getSubDirectory overloads.
	 */
	private IsoDirectory jolietDirectory;
	private String jolietName;

	public IsoDirectory(IsoVolume volume, IsoDirectory parent) {
		this.volume = volume;
		this.parent = parent;
	}

	private void appendEntry(IsoDirEntry entry) {
		entry.prev = entry.next = null;
		if (tail == null) {
			head = tail = entry;
		} else {
			tail.next = entry;
			entry.prev = tail;
			tail = entry;
		}
	}

	/**
	 * The extent is read in one call, with dataLength rounded up to whole blocks: 3000 bytes with
	 * 2048-byte blocks reads 2 blocks into a 4096-byte buffer. A negative length, a bad block
	 * size, an oversized extent or a failed read returns with the list left empty.
	 */
	private void readDirectory() {
		String charSet = "MS932";
		if (volume.joliet) {
			charSet = "UTF-16BE";
		}
		int blockSize = volume.getBlockSize();
		if (dirEntry.dataLength < 0 || blockSize <= 0) return;
		long blockCount = ((long)dirEntry.dataLength + blockSize - 1) / blockSize;
		// A product above Integer.MAX_VALUE could not be used as an array length.
		if (blockCount * blockSize > Integer.MAX_VALUE) return;
		int blocks = (int)blockCount;
		byte[] buffer = new byte[blockSize * blocks];
		FsResult result = volume.readCached(dirEntry.extentLocation, blocks, buffer);
		if (!result.isSuccess()) return;
		// The root of a plain data disc also lists the whole medium as an image file
		if (parent == null && volume.isDataTrack()) {
			IsoDirEntry entry = new IsoDirEntry();
			entry.name = new String("BD_DVD_MEDIA_IMAGE.iso");
			entry.directory = false;
			entry.extentLocation = 0;
			entry.dataLength = 0;
			// getTotalUnits reports the volume size in sectors. For example, 1000 sectors of 2048 bytes
			// gives a 2048000-byte image. If the call fails, fileSize stays 0.
			result = volume.getTotalUnits();
			if (result.isSuccess()) {
				entry.fileSize = (long)result.getReturnValue() * volume.getSectorSize();
			}
			DateTime dateTime = new DateTime();
			entry.dateTimeCreated = entry.dateTimeLastModified = entry.dateTimeAccessed = dateTime;
			appendEntry(entry);
		}

		int position = 0;
		while (position < dirEntry.dataLength) {
			if (buffer[position] == 0) {
				// Zero length: padding up to the end of the sector
				position = (position + 2048) / 2048 * 2048;
				continue;
			}
			int recordLength = buffer[position] & 0xFF;
			// A record shorter than 34 bytes cannot hold the 33-byte fixed part plus a name, and
			// one running past the buffer is truncated; either ends the walk instead of looping or
			// overrunning.
			if (recordLength < 34 || position + recordLength > buffer.length) {
				break;
			}
			// Skip records with extended attributes, interleaving, unknown flags, and the "." / ".." entries
			if (buffer[position+1] != 0 || buffer[position+26] != 0 || buffer[position+27] != 0 ||
					(buffer[position+25] & 0xFC) != 0 ||
					(buffer[position+32] == 1 && (buffer[position+33] == 0 || buffer[position+33] == 1))) {
				position += buffer[position] & 0xFF;
				continue;
			}
			IsoDirEntry entry = new IsoDirEntry();
			// Byte 25 holds the file flags: bit 0 marks hidden and bit 1 marks a directory.
			entry.hidden = (buffer[position+25] & 0x01) != 0;
			entry.directory = (buffer[position+25] & 0x02) != 0;
			// Offsets 2 and 10 are the little-endian halves of the both-endian extent and size
			// fields.
			entry.extentLocation = LittleEndian.readInt32LE(buffer, position + 2);
			entry.dataLength = LittleEndian.readInt32LE(buffer, position + 10);
			if (!entry.isDirectory()) {
				// The mask reads the size as unsigned 32-bit, so files over 2 GiB stay positive.
				entry.fileSize = (long)entry.dataLength & 0xFFFFFFFFL;
				entry.dataLength = 0;
			}
			// Bytes 18 to 24 hold years since 1900, month, day, hour, minute, second and the GMT
			// offset in 15-minute units.
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			calendar.set(Calendar.MILLISECOND, 0);
			// Dividing the offset by 4 gives whole hours, e.g. 36 (+9:00) moves the hour back by
			// 9; the lenient Calendar rolls a negative hour into the previous day.
			calendar.set(
					(buffer[position+18] & 0xFF) + 1900,
					buffer[position+19] - 1,
					buffer[position+20],
					buffer[position+21] - buffer[position+24] / 4,
					buffer[position+22],
					buffer[position+23]);
			calendar.setTimeInMillis(calendar.getTimeInMillis() + buffer[position+24] / 4);
			calendar.setTimeZone(TimeZone.getDefault());
			DateTime dateTime = new DateTime();
			dateTime.setJavaTime(calendar.getTimeInMillis());
			entry.dateTimeCreated = entry.dateTimeLastModified = entry.dateTimeAccessed = dateTime;

			entry.name = "";
			try {
				// The name length byte at offset 32 is clamped to the bytes left in the record.
				int nameLength = Math.min(buffer[position+32] & 0xFF, recordLength - 33);
				entry.name = new String(buffer, position + 33, nameLength, charSet);
				// Cuts the version suffix, so "README.TXT;1" becomes "README.TXT".
				int separator = entry.name.lastIndexOf(';');
				if (separator != -1) {
					entry.name = entry.name.substring(0, separator);
				}
			} catch(UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			if (parent != null && !entry.isDirectory() && entry.name != null && dirEntry.name != null) {
				// Only files directly under a root-level MPEGAV or SEGMENT folder on a bridge
				// volume get this treatment.
				if (("MPEGAV".equals(dirEntry.name) || "SEGMENT".equals(dirEntry.name)) && parent.isRoot() && volume.isBridge()) {
					// Video CD streams are read as raw sectors behind a RIFF header
					entry.xaFormat = true;
					entry.hasWaveHeader = true;
					if (volume.isOpening()) {
						int dotPosition;
						if ((dotPosition = entry.name.lastIndexOf('.')) > 0) {
							// While the volume reports isOpening, the extension is replaced, e.g.
							// "AVSEQ01.DAT" becomes "AVSEQ01.mpg"; a name whose only dot is first
							// is left alone.
							entry.name = entry.name.substring(0, dotPosition) + ".mpg";
						}
					}
				} else if ("PICTURES".equals(dirEntry.name) && parent.isRoot() && volume.isInvalidated()) {
					if ("JACKET01.00N".equals(entry.name) || "JACKET01.00S".equals(entry.name) || "JACKET01.00T".equals(entry.name)) {
						entry.xaFormat = true;
						entry.hasWaveHeader = true;
					}
				}
				if (entry.xaFormat) {
					// Sizes switch from 2048 user bytes to 2352 raw bytes per sector plus the
					// 44-byte header: 4096 bytes gives 2 * 2352 + 44 = 4748, and a partial last
					// sector is dropped.
					entry.fileSize = entry.fileSize / 2048 * 2352 + (entry.hasWaveHeader ? 44: 0);
				}
			}

			if (entry.name.length() != 0) {
				appendEntry(entry);
			}
			position += buffer[position] & 0xFF;
		}
	}

	private void clearEntries() {
		// Saves next before clear() nulls it, so the walk can continue.
		for (IsoDirEntry entry = head; entry != null;) {
			IsoDirEntry next = entry.next;
			entry.clear();
			entry = next;
		}
		head = tail = null;
	}

	@Override
	public void acquire() {
	}

	@Override
	public void release() {
	}

	public void reset() {
		clearEntries();
	}

	public IsoVolume getVolume() {
		return volume;
	}

	@Override
	public FsResult createFile(String sourcePath, long fileSize, boolean readOnly, boolean hidden, boolean createParentDir, boolean rename) {
		return new FsResult(9);
	}

	@Override
	public FsResult createSubDirectory(String destPath, boolean createParentDir, boolean force, boolean rename) {
		return new FsResult(11);
	}

	public boolean isRoot() {
		return (parent == null);
	}

	@Override
	public FsResult deleteFile(String name) {
		return new FsResult(11);
	}

	@Override
	public FsResult deleteSubDirectory(String name) {
		return new FsResult(11);
	}

	/**
	 * A non-null entry always yields success; a failed read only leaves the list empty.
	 */
	public FsResult openDirectory(IsoDirEntry entry) {
		if (entry == null) {
			return new FsResult(3);
		}
		reset();

		dirEntry = entry;
		// The root entry built by IsoVolume has no directory flag, so it is set here.
		dirEntry.directory = true;
		readDirectory();
		return new FsResult(0);
	}

	@Override
	public DirEntryInfo getDirEntryInfo() {
		return dirEntry;
	}

	@Override
	public DirEntryInfo getHead() {
		return head;
	}

	@Override
	public DirEntryInfo getNext(DirEntryInfo entry) {
		return entry != null ? ((IsoDirEntry)entry).next : null;
	}

	@Override
	public FsResult getSubDirectory(String name) {
		if (name == null) {
			return new FsResult(3);
		}
		// jolietName is null until a subdirectory has been opened, and equalsIgnoreCase(null) is
		// false.
		if (name.equalsIgnoreCase(jolietName)) {
			FsResult result = new FsResult(0);
			result.setJolietDirectory(jolietDirectory);
			return result;
		} else {
			// findEntry returns null for an unknown name, which the overload reports as result 3.
			return getSubDirectory(findEntry(name));
		}
	}

	@Override
	public FsResult getSubDirectory(DirEntryInfo target) {
		IsoDirEntry subEntry = (IsoDirEntry)target;
		if (subEntry == null) {
			return new FsResult(3);
		}
		if (subEntry.name.equalsIgnoreCase(jolietName)) {
			FsResult result = new FsResult(0);
			result.setJolietDirectory(jolietDirectory);
			return result;
		}

		FsResult result;
		// A fresh listing is made each time; it replaces the remembered subdirectory and name.
		IsoDirectory joliet = new IsoDirectory(volume, this);
		if (!(result = joliet.openDirectory(subEntry)).isSuccess()) {
			joliet = null;
		}
		result.setJolietDirectory(joliet);
		jolietDirectory = joliet;
		jolietName = subEntry.name;
		return result;
	}

	/**
	 * Case-insensitive linear search; with duplicate names the first in list order wins, and null
	 * means not found. fileName must be non-null.
	 */
	protected IsoDirEntry findEntry(String fileName) {
		IsoDirEntry entry = head;
		for (; entry != null; entry = entry.next) {
			if (fileName.equalsIgnoreCase(entry.name)) {
				break;
			}
		}
		return entry;
	}

	/**
	 * Compares by identity, so only entries from the current listing match; entries from a listing
	 * cleared by reset are rejected.
	 */
	protected IsoDirEntry findSameEntry(IsoDirEntry dirEntry) {
		IsoDirEntry entry = head;
		for (; entry != null; entry = entry.next) {
			if (dirEntry == entry) {
				break;
			}
		}
		return entry;
	}

	@Override
	public FsResult moveEntry(String sourceName, Directory destDir, String destName) {
		return new FsResult(11);
	}

	@Override
	public FsResult openFile(DirEntryInfo target) {
		FsResult result;
		IsoDirEntry entry = findSameEntry((IsoDirEntry)target);
		if (entry == null) {
			return new FsResult(3);
		}
		// Directories and volume labels cannot be opened as files and give result 8.
		if (entry.isDirectory() || entry.isVolumeLabel()) {
			return new FsResult(8);
		}
		IsoFileReader jolietFile = new IsoFileReader();
		if (!(result = jolietFile.open(this, entry)).isSuccess()) {
			jolietFile = null;
		}
		result.setJolietFile(jolietFile);
		return result;
	}
}

/*
 * A directory record read from an ISO 9660 volume, filled field by field by IsoDirectory and
 * linked through prev/next into that directory's doubly linked list. For files, fileSize holds the
 * byte count and dataLength is zeroed; directories keep dataLength as their extent length.
 * openCount is raised and lowered by IsoFileReader.
 */
package jp.co.calvero.filesystem;

public class IsoDirEntry implements DirEntryInfo {
	public String       name;
	public boolean      directory;
	public boolean      hidden;
	public boolean      volumeLabel;
	public DateTime     dateTimeAccessed;
	public DateTime     dateTimeLastModified;
	public DateTime     dateTimeCreated;
	public long         fileSize;

	public long         extentLocation;
	public int          dataLength;
	public int          openCount;

	public boolean      xaFormat;
	public boolean      hasWaveHeader;

	public IsoDirEntry  prev, next;

	public IsoDirEntry() {
	}

	/**
	 * Drops references so a discarded entry no longer holds its name, timestamps or neighbours;
	 * flags and sizes are left unchanged.
	 */
	public void clear() {
		name = null;
		dateTimeAccessed = dateTimeLastModified = dateTimeCreated = null;
		prev = next = null;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch(CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	@Override
	public boolean isReadOnly() {
		return true;
	}

	@Override
	public boolean isDotOnly() {
		return false;
	}

	@Override
	public DateTime getDateTimeLastModified() {
		return dateTimeLastModified;
	}

	@Override
	public long getFileSize() {
		return fileSize;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isDirectory() {
		return directory;
	}

	@Override
	public boolean isHidden() {
		return hidden;
	}

	@Override
	public boolean isVolumeLabel() {
		return volumeLabel;
	}
}

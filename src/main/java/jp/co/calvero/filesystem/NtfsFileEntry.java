/*
 * Holds one directory entry as NtfsDirectory fills it in: name, attribute flags, timestamps, size
 * and file number. It also has previous and next links that chain it into the directory's list.
 * The fields are public and set directly, and the getters expose them through DirEntryInfo.
 */
package jp.co.calvero.filesystem;

public class NtfsFileEntry implements Cloneable, DirEntryInfo {

    public String name;
    public boolean readOnly;
    public boolean hidden;
    public boolean system;
    public boolean volumeLabel;
    public boolean directory;
    public boolean archive;

    public DateTime createdTime;
    public DateTime lastModifiedTime;
    public DateTime lastAccessTime;

    public long fileSize;
    public long fileNumber;
    public boolean compressed;
    public boolean sparse;

    public NtfsFileEntry previous;
    public NtfsFileEntry next;
    public int entryIndex;

    public DataRun[] runs;

    /**
     * Clears the name, timestamps and list links; flags, size and file number keep their values.
     */
    public void clear() {
        name = null;
        createdTime = null;
        lastModifiedTime = null;
        lastAccessTime = null;
        previous = null;
        next = null;
    }

    @Override
    public Object clone() {
        try {
          return super.clone();
        } catch (CloneNotSupportedException e) {
          throw new InternalError(e.toString());
        }
    }

    public DateTime getDateTimeLastModified() {
        return lastModifiedTime;
    }

    public boolean isHidden() {
        return hidden;
    }

    public long getFileSize() {
        return fileSize;
    }

    // the volume is exposed read-only, whatever the entry's own attribute says
    public boolean isReadOnly() {
        return true;
    }

    public boolean isVolumeLabel() {
        return volumeLabel;
    }

    public String getName() {
        return this.name;
    }

    public boolean isDotOnly() {
        // No entry is ever reported as a dot entry.
        return false;
    }

    public boolean isDirectory() {
        return directory;
    }
}

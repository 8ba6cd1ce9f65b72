/*
 * Read-only view of a directory entry's name, size, modification time and flags.
 */
package jp.co.calvero.filesystem;

public interface DirEntryInfo {
	  public DateTime getDateTimeLastModified();

	  public long getFileSize();

	  public String getName();

	  public boolean isDirectory();

	  public boolean isDotOnly();

	  public boolean isHidden();

	  public boolean isReadOnly();

	  public boolean isVolumeLabel();
}

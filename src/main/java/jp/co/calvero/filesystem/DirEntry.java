/*
 * Describes one directory entry as a node in a doubly linked list, with its name, timestamps,
 * size, flags and the icb location, length and partition reference. It implements DirEntryInfo by
 * returning the public fields directly, so code that fills in an entry sets the fields while
 * readers go through the interface.
 */
package jp.co.calvero.filesystem;

/**
 * Entries link through prev and next. isReadOnly always reports true and isDotOnly false.
 */
public class DirEntry implements Cloneable, DirEntryInfo {
  public String name;
  public int icbPartitionRef;
  public int icbLength;
  public DateTime dateCreated;
  public DateTime dateLastModified;
  public DateTime dateLastAccessed;
  public long fileSize;
  public long icbLocation;
  public int openCount;
  public int fileCharacteristics;
  public DirEntry prev, next;
  public boolean volumeLabel;
  public boolean hidden;
  public boolean directory;

  /**
   * Drops references only; fileSize, the icb fields, openCount and fileCharacteristics keep their
   * values.
   */
  public void clearLinks()  {
    this.name = null;
    this.dateCreated = null;
    this.dateLastModified = null;
    this.dateLastAccessed = null;
    this.prev = null;
    this.next = null;
  }
  
  @Override
  public Object clone() {
    try {
      // The copy is shallow: it shares name, the DateTime objects and the prev and next
      // neighbours, so calling clearLinks on the copy unlinks it without affecting the original.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError(e.toString());
    } 
  }
  
  @Override
  public DateTime getDateTimeLastModified() {
	  return this.dateLastModified;
  }
  
  @Override
  public long getFileSize() {
	  return this.fileSize;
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
  public boolean isDotOnly() {
	  return false;
  }
  
  @Override
  public boolean isHidden() {
	  return hidden;
  }
  
  @Override
  public boolean isReadOnly() {
	  return true;
  }
  
  @Override
  public boolean isVolumeLabel() {
	  return volumeLabel;
  }
}

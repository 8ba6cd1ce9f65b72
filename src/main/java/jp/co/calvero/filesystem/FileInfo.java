/*
 * Holds the fields of one directory entry and answers the DirEntryInfo queries from them. copy
 * starts from the shallow clone and then replaces the name and the three DateTime values with
 * fresh objects. parent, next and the clusterChain array stay shared with the original.
 */
package jp.co.calvero.filesystem;

public class FileInfo implements Cloneable,DirEntryInfo {

	public String name;
	public boolean readOnly;
	public boolean hidden;
	public boolean system;
	public boolean volumeLabel;
	public boolean directory;
	public boolean archive;
	public DateTime createTime;
	public DateTime lastModified;
	public DateTime lastAccess;
	public long size;
	public int startCluster;
	public byte secondaryFlags;
	public int entryOffset;
	public int parentCluster;
	public int parentIndex;
	public FileInfo parent;
	public FileInfo next;
	public int extra;
	public int[] clusterChain;

	// these are for interface DirEntryInfo
	@Override
	public boolean isVolumeLabel() 	{return this.volumeLabel;}
	@Override
	public boolean isDotOnly()		{return false;}
	@Override
	public boolean isDirectory()	{return this.directory;}
	@Override
	public boolean isReadOnly()		{return this.readOnly;}
	@Override
	public boolean isHidden()		{return this.hidden;}
	@Override
	public long getFileSize()		{return this.size;}
	@Override
	public DateTime getDateTimeLastModified()	{return this.lastModified;}

	@Override
	public String getName(){
		return this.name;
	}
	
	public FileInfo copy() {
		FileInfo info = (FileInfo)this.clone();

		info.name = (info.name != null) ? new String(info.name) : null;
		info.createTime = (info.createTime != null) ? info.createTime.dup() : null;
		info.lastModified = (info.lastModified != null) ? info.lastModified.dup() : null;
		info.lastAccess = (info.lastAccess != null) ? info.lastAccess.dup() : null;

		return info;
	}

	/**
	 * Drops only the object references; flags, sizes and cluster numbers keep their values.
	 */
	public void clear() {
		this.name = null;
		this.createTime = null;
		this.lastModified = null;
		this.lastAccess = null;
		this.parent = null;
		this.next = null;
		this.clusterChain = null;
	}

	@Override
	public Object clone() {
		try {
			// The class implements Cloneable, so the exception can't occur and is turned into an
			// InternalError.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

}

/*
 * Mutable record of one directory entry: its name, path, times, size, attribute flags, where its
 * directory slots lie, and links to parent and child entries, with part of it exposed through the
 * DirEntryInfo getters. copy() gives the copy its own strings and times, while clone() alone
 * shares every reference.
 */
package jp.co.calvero.filesystem;

public class FileEntry implements Cloneable, DirEntryInfo
{
    public int startCluster;
    public String name;
    public DateTime createTime;
    public DateTime accessTime;
    public DateTime dateTimeLastModified;
    public int nameLength;
    public int slotCount;
    public int firstSlot;
    public int entryCluster;
    public long fileSize;
    public int nextEntryCluster;

    public boolean directory;
    public boolean readOnlyFlag;
    public boolean systemFlag;
    public boolean archiveFlag;
    public boolean readOnly;
    public boolean hidden;
    public boolean systemEntry;
    public boolean volumeLabel;
    public boolean dotOnly;
    
    public String path;
    public FileEntry parent;
    public FileEntry child;
    public int index;
    public int[] clusterChain;
    public int openCount; // streams open on this entry; clusterChain is shared while any is
    public boolean contiguous; // clusterChain is one run of consecutive clusters

    /**
     * Starts from a field-by-field clone, then gives the copy its own strings and DateTime objects
     * through dup(). clusterChain, parent and child stay shared with the original, so a change to
     * the array through one entry shows in the other.
     */
    public FileEntry copy()
    {
        FileEntry copy = (FileEntry)clone();
        copy.name = ( copy.name != null ) ? new String( copy.name ) : null;
        copy.path = ( copy.path != null ) ? new String( copy.path ) : null;
        copy.createTime = ( copy.createTime != null ) ? copy.createTime.dup() : null;
        copy.accessTime = ( copy.accessTime != null ) ? copy.accessTime.dup() : null;
        copy.dateTimeLastModified =
        		( copy.dateTimeLastModified != null ) ? copy.dateTimeLastModified.dup() : null;

        return copy;
    }
    
    /**
     * The class implements Cloneable, so super.clone() does not throw and the InternalError branch
     * is never reached.
     */
    @Override
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }
    }

	@Override
	public DateTime getDateTimeLastModified()
	{
		return this.dateTimeLastModified;
	}

	@Override
	public long getFileSize()
	{
		return this.fileSize;
	}

	@Override
	public String getName()
	{
		return this.name;
	}

	@Override
	public boolean isDirectory()
	{
		return this.directory;
	}

	@Override
	public boolean isDotOnly()
	{
		return this.dotOnly;
	}

	@Override
	public boolean isHidden()
	{
		return this.hidden;
	}

	/**
	 * Reports readOnly; the separate readOnlyFlag field is not consulted.
	 */
	@Override
	public boolean isReadOnly()
	{
		return this.readOnly;
	}

	@Override
	public boolean isVolumeLabel()
	{
		return this.volumeLabel;
	}
}

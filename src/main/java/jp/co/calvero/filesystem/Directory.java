package jp.co.calvero.filesystem;

/**
 * Entries are walked with getHead, then getNext on each previous entry. Operations on entries
 * report their outcome through FsResult instead of exceptions.
 */
public interface Directory {
	/**
	 * May wait; an interrupt ends the wait with InterruptedException.
	 */
	public void acquire() throws InterruptedException;

	public void release();
	
	/**
	 * Create a file with the given name, size, and attributes.
	 */
	
	public FsResult createFile(String name, long size, boolean hideFlag, boolean readOnlyFlag, boolean systemFlag, boolean archiveFlag);
	
	/**
	 *  Create a sub-directory with the given name and attributes.
	 */
	
	public FsResult createSubDirectory(String name, boolean hideFlag, boolean readOnlyFlag, boolean systemFlag);
	
	/**
	 * Delete the file specified by name.
	 */

	public FsResult deleteFile(String fname);

	/**
	 * Delete the sub-directory specified by name.
	 */
	
	public FsResult deleteSubDirectory(String dname);

	/**
	 * Return information on this directory entry.
	 */
	
	public DirEntryInfo getDirEntryInfo();

	/**
	 * Return the first dir entry
	 */
	
	public DirEntryInfo getHead();

	/**
	 * Return the entry following the given one.
	 */
	
	public DirEntryInfo getNext(DirEntryInfo prev);

	/**
	 * Return the sub-directory with the given name.
	 */
	
	public FsResult getSubDirectory(String dname);

	/**
	 * Return the sub-directory corresponding to the sub-directory entry.
	 */
	
	public FsResult getSubDirectory(DirEntryInfo dirEntry);

	/**
	 * Move a file or directory entry.
	 */
	
	public FsResult moveEntry(String origName, Directory dest, String destName);

	/**
	 * Get a handle to the specified file.
	 */
	
	public FsResult openFile(DirEntryInfo entry);

}

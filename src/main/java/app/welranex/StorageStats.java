package app.welranex;

import android.os.StatFs;

import jp.co.calvero.filesystem.FsResult;

/**
 * A simple wrapper for the {@link StatFs} API.
 */
public class StorageStats {

	private StatFs stats;
	private MountedFile file;
	private String path;


	/**
	 * Prepares the wrapper for the given path.
	 * 
	 * @param path the file-system mount point.
	 */
    public StorageStats(String path) {
    	// retain the path
    	this.path = path;
    	
    	// wrap Java mount point
    	file = new MountedFile(path);
    	// StatFs is used only for paths backed by a Java file; other volumes are queried through
    	// the mounted volume.
    	if (file.usesJavaFile()) {
    	    stats = new StatFs(path);
    	}
    	else {
    	    stats = null;
    	}
    }
    
    
    /**
     * Gets the number of blocks available to non-root users for the {@code path} supplied to the constructor.
     * 
     * @return the number of blocks available to non-root users.
     */
    public int getAvailableBlockCount() {
        // In the int variants, values above Integer.MAX_VALUE are truncated by the cast.
        if (stats != null) return stats.getAvailableBlocks();
        else return (int)getAvailableBlocks();
    }

    
    /**
     * Gets the number of blocks available to non-root users for the {@code path} supplied to the constructor.
     * 
     * @return the number of blocks available to non-root users.
     */
    public long getAvailableBlocks() {
        // Without StatFs, available falls back to free blocks, which include space reserved for
        // root.
        if (stats != null) return stats.getAvailableBlocks();
        else return getFreeBlocks();
    }
    

    /**
     * Gets the number of blocks on the path supplied to the constructor.
     * 
     * @return the number of blocks.
     */
    public int getTotalBlockCount() {
        if (stats != null) return stats.getBlockCount();
        else return (int)getTotalBlocks();
    }

    
    /**
     * Gets the number of blocks on the path supplied to the constructor.
     * 
     * @return the number of blocks.
     */
    public long getTotalBlocks() {
        // WebDAV mounts and the root report Integer.MAX_VALUE blocks. An absent volume or a failed
        // query reports 0 rather than throwing.
        if (stats != null) return stats.getBlockCount();
        if (file.volume.hasMount()) return Integer.MAX_VALUE;   // nominally a large number
        if (file.volume.isRoot()) return Integer.MAX_VALUE;     // nominally a large number
        else {
            if (file.volume.isPresent()) {
                FsResult result = file.volume.getSource().getTotalUnits();
                if (result.isSuccess()) return result.getReturnValueLong();
                else return 0;
            }
            else return 0;
        }
    }

    
    /**
     * Gets the size of the blocks on the path supplied to the constructor.  
     * 
     * @return the size, in bytes, for each block.
     */
    public int getBlockSize() {
        if (stats != null) return stats.getBlockSize();
        else return (int)getBlockSizeLong();
    }


    /**
     * Gets the size of the blocks on the path supplied to the constructor.  
     * 
     * @return the size, in bytes, for each block.
     */
    public long getBlockSizeLong() {
        if (stats != null) return stats.getBlockSize();
        // WebDAV mounts and the root report 65536. An absent volume reports 0, so byte totals
        // derived from it are 0 as well.
        if (file.volume.hasMount()) return 64 * 1024;   // nominally a large block
        if (file.volume.isRoot()) return 64 * 1024;     // nominally a large block
        else {
            if (file.volume.isPresent()) return file.volume.getSource().getSectorSize();
            else return 0;
        }
    }

    
    /**
     * Gets the number of blocks available for the path supplied to the constructor.
     * Note that this includes free space reserved for the root user.
     * 
     * @return the number of available blocks for the root user.
     */
    public long getFreeBlocks() {
        // use standard Java API if available
        if (stats != null) return stats.getFreeBlocks();

        // otherwise query the mounted volume
        if (file.volume.hasMount()) return Integer.MAX_VALUE;   // nominally a large number
        if (file.volume.isRoot()) return Integer.MAX_VALUE;     // nominally a large number
        else {
            // Same fallbacks as getTotalBlocks(): an absent volume or a failed query gives 0.
            if (file.volume.isPresent()) {
                FsResult result = file.volume.getSource().getFreeUnits(false);
                if (result.isSuccess()) return result.getReturnValueLong();
                else return 0;
            }
            else return 0;
        }
    }      
    
}

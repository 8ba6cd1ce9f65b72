/*
 * Reads and writes a FAT12, FAT16 or FAT32 volume over a CachedStream. readBootSector parses and
 * checks the boot sector, sizes the buffers and creates the locks, so it must succeed before other
 * methods run. FAT entries pass through a small window buffer, and dirty windows merge into a
 * write-back run of adjacent FAT sectors. flushBuffer pushes the window, the run, FSInfo and one
 * held data cluster to the device. Free clusters are tracked as a count plus a list of up to 1024
 * numbers that scanFreeClusters refills under fatLock. A background thread can repair directory
 * entries, and callers coordinate with it through checkStatus and checkFinished.
 */
package jp.co.calvero.filesystem;

import android.util.Log;

import java.util.Arrays;
import java.util.concurrent.Semaphore;

/**
 * FAT12/16/32ファイルシステム。
 *
 */
public class FatFileSystem extends CachedStream {
	/**
	 * Static, so it applies to every instance: when false, readBootSector starts no
	 * directory-entry check.
	 */
	public static boolean runDirentCheck = true;
	public static boolean logEnabled = false;
	/**
	 * checkStatus takes one of these four values; statusChecking means the background thread is
	 * running.
	 */
	public static int initialCheckStatus = 0;
	public static int statusFinished = 1;
	public static int statusAborted = 2;
	public static int statusChecking = 3;
	/**
	 * When true, the check runs even if the boot-sector bit says a check already finished.
	 */
	private static boolean forceDirentCheck = false;

	/**
	 * In check-only mode the thread records its outcome in dirtyFlagSet/checkedAlready and does
	 * not write the boot-sector bit.
	 */
	protected static boolean checkOnly = false;
	private static boolean checkDoneFlag = false;

	private long dataStartSector;
	private int sectorsPerCluster;
	private long hiddenSectors;
	private int reservedSectors;
	private int sectorsPerFat;
	private int bytesPerSector;
	private long totalSectors;

	private int numFats;

	private int rootEntryCount;
	private int rootCluster;
	private int fsInfoSector;
	private int backupBootSector;
	/**
	 * Absolute device sector of the first sector in windowBuffer; 0 means no window is loaded,
	 * which works because readBootSector rejects a zero reserved-sector count, so FAT sectors
	 * start at 1 or later.
	 */
	private long windowSector;
	private int windowCount;
	private byte[] windowBuffer;
	private boolean windowDirty;
	/**
	 * Start of the write-back run in cacheBuffer2, with cachedCount sectors; 0 means the run is
	 * empty.
	 */
	private long cachedSector;
	private int cacheCapacity;
	private int cachedCount;
	private byte[] cacheBuffer2;
	private Semaphore windowLock;
	private long rootDirSector;
	private byte[] rootDirBuffer;
	private FatDirectory driver;
	private int clusterCount;
	private int freeClusters;
	private int lastFreeClusters;

	private Semaphore fatLock;

	/**
	 * Cluster whose data sits in clusterBuffer, not yet written; -1 means none.
	 */
	private int cachedClusterIndex;
	private byte[] clusterBuffer;
	private Semaphore clusterLock;

	public FatFileSystem(Device disk) {
		super(disk);
	}
	
	public FatFileSystem(Device disk, long offset, long size) {
		super(disk, offset, size);
	}
	
	/**
	 * Loads the FAT sectors holding the cluster's entry into windowBuffer. A window that already
	 * starts at the target sector is reused. The sectors are copied from the write-back run when
	 * it covers the whole range, and read from the device otherwise.
	 */
	private FsResult readWindow(int cluster) {
		long sector;
		int count;
		if (isIdle()) { // FAT12
			// FAT12 windows span three sectors so that no 12-bit entry crosses the window edge
			int fatOffset = (cluster / 2) * 3;
			// Example with 512-byte sectors: cluster 1100 gives fatOffset 1650, which is sector 3
			// of the FAT, already a multiple of 3. Entry access then uses 1650 % 1536 = 114 inside
			// the window.
			sector = fatOffset / bytesPerSector / 3 * 3;
			count = FAT12_WINDOW_SECTORS;

		} else if (isPaused()) { // FAT16
			// Example: FAT16 cluster 300 with 512-byte sectors sits at byte 600, so FAT sector 1.
			sector = cluster * 2 / bytesPerSector;
			count = FAT16_WINDOW_SECTORS;

		} else if (isReady()) { // FAT32
			sector = cluster * 4 / bytesPerSector;
			count = FAT32_WINDOW_SECTORS;
		} else {
			sector = 0;
			count = 0;
		}

		// Trims the last window so it stays inside the FAT: with sectorsPerFat 10, a FAT12 window
		// at 9 gets count 1.
		if ((sector + count) > sectorsPerFat) {
			count = sectorsPerFat - (int)sector;
		}

		// From here, sector is an absolute device sector in the first FAT copy.
		sector += reservedSectors;

		FsResult result = null;
		try {
			windowLock.acquire();

			if (windowSector == sector) {
				result = new FsResult(0);

			} else {
				// A dirty window must be saved into the run before windowBuffer is overwritten.
				flushWindow();

				// A run hit requires the run to contain the whole range [sector, sector+count).
				if ((cachedSector == 0) || (sector < cachedSector) || ((sector + count) > (cachedSector + cachedCount))) {
					for (int index = 0; index < numFats; index++) {
						result = readCachedAt(sector, count, windowBuffer, 0, true);
						if (result.isSuccess()) {
							windowDirty = false;
							windowSector = sector;
							windowCount = count;
							break;
						}
						// On a failed read, the next loop pass tries the same sectors in the next
						// FAT copy, one FAT length further on.
						sector += sectorsPerFat;
					}

				} else {
					ByteArrays.copyBytes(windowBuffer, 0, cacheBuffer2, (int)(sector - cachedSector) * bytesPerSector, count * bytesPerSector);
					windowDirty = false;
					windowSector = sector;
					windowCount = count;
					result = new FsResult(0);
				}
			}
			
			windowLock.release();

		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Stops any running check, clears needsReload, then starts a fresh check.
	 */
	private void resetDirentCheck()
	{
		abortCheck();
		needsReload = false;
		runDirentCheck();

	}
	/**
	 * ディレクトリエントリーのチェックを行う。
	 */
	private void runDirentCheck() 
	{

		checkDoneFlag = false;

		// A fresh zero-permit semaphore makes waitForCheck block until this run releases it.
		checkFinished = new Semaphore(0);
		
		byte[] bytes = new byte[getBlockSize()]; 
		
		boolean checkMarked = false;

		FsResult status = readCached(0, 1, bytes);
		boolean bootSectorRead = status.isSuccess();
		if(status.isSuccess()){
			// Bit 0x80 of boot-sector byte 0x41 records a completed check. A failed read leaves
			// checkMarked false, so the check runs.
			if((bytes[0x41]&0x80) == 0x00)
				checkMarked = false;
			else
				checkMarked = true;
		}

		
		checkStatus = initialCheckStatus;

		// Skip path: the permit is released at once, so waitForCheck does not block.
		if(checkMarked == true && forceDirentCheck == false){
			checkDoneFlag = true;
			checkFinished.release();
			return;
		}

		checkStatus = statusChecking;
		
		new Thread(new Runnable(){
			@Override
			public void run(){
				
				logDebug("start DIRENT check");
				
				checkedFolders = 0;
				checkDepth = 0;
				
				long startTime = System.currentTimeMillis();

				if(abortRequested == false){

					FsResult status = new FsResult(0);

					// repairAll is skipped only when a check-only pass already set dirtyFlagSet
					// and left checkedAlready false; status then stays success.
					if(dirtyFlagSet == false || checkedAlready == true)
						status = driver.repairAll();
						
					
					if(status.isSuccess()){
						if(checkOnly){
							dirtyFlagSet = true;
							checkedAlready = needsReload;
						}
						else{
							logDebug("set check done flag");

							// The bit is set in the copy read earlier. It is written only if that
							// read succeeded, so a buffer of zeros is not written over sector 0.
							bytes[0x41] |= 0x80;

							if(bootSectorRead && writeCached(0, 1, bytes).isSuccess()){
								logDebug("set check done flag SUCCESS!");
								checkDoneFlag = true;
							}
							else{
								logDebug("set check done flag FAIL!");
							}
						}
					}
					else{
						logDebug("status ERROR!!");
					}
				}

				long elapse = System.currentTimeMillis() - startTime;

				logDebug("end DIRENT check(checked folders = " + checkedFolders + ", depth = " + checkDepth + " ) elapse = " + elapse/1000 + " secs");

				// A check counts as aborted whenever abortCheck raised abortRequested during the
				// run, even if repairAll completed.
				checkStatus = (abortRequested == false) ? statusFinished : statusAborted;

				if(checkStatus == statusFinished)
					logDebug("Normal finished!!");
				else
					logDebug("Aborted!!");


				// Wakes a caller blocked in waitForCheck.
				checkFinished.release();
			}
		}
		).start();
	}
	
	final int FREE_LIST_CAPACITY = 1024;
	final int FAT12_WINDOW_SECTORS = 3;
	final int FAT16_WINDOW_SECTORS = 1;
	final int FAT32_WINDOW_SECTORS = 1;
	
	/**
	 * Slot value 0 marks an empty slot; real cluster numbers start at 2.
	 */
	private int[] freeClusterList = new int[FREE_LIST_CAPACITY];
	/**
	 * Offset from cluster 2 where the next list refill starts; it persists so each scan resumes
	 * after the last one.
	 */
	private int nextFreeIndex = 0;
	
	/**
	 * Optionally counts every free FAT entry (full), then refills freeClusterList with up to 1024
	 * free cluster numbers. Locks are taken in the order media lock then fatLock, and released in
	 * reverse. Cancellation releases both and returns status 1.
	 */
	private FsResult scanFreeClusters(boolean full) {
		FsResult result;

		try {
			// Another scan holds fatLock: wait for it to end, then report success without scanning
			// again.
			if (fatLock.availablePermits() == 0) {
				fatLock.acquire();
				
				fatLock.release();

				result = new FsResult(0);
				return result;
			}
			
			device.acquireMediaLock();
			fatLock.acquire();

			result = null;

			if (full) {
				int freeCount = 0;

				for (int i = 0; i < clusterCount; i++) {
					if (isCancelled()) {
						clearCancel();

						// A cancelled count is left at 0, which getFreeUnits treats as unknown and
						// rescans later.
						freeClusters = 0;
						nextFreeIndex = 0;

						fatLock.release();
						
						device.releaseMediaLock();

						result = new FsResult(1);
						return result;
					}

					result = readFatEntry(i + 2);

					if (result.isSuccess()) {
						if (result.getClusterNumber() == 0) {
							freeCount++;
						}
					}
				}
				freeClusters = freeCount;
				nextFreeIndex = 0;
			}
			Arrays.fill(freeClusterList, 0);
			int freeIndex = 0;
			for (int i = 0; i < clusterCount; i++) {
				if (isCancelled()) {
					clearCancel();

					fatLock.release();
					
					device.releaseMediaLock();

					result = new FsResult(1);
					return result;
				}

				// Walks cyclically: with clusterCount 10 and nextFreeIndex 8, it checks clusters
				// 10 and 11, then wraps to 2.
				int index = nextFreeIndex++ + 2;
				if (nextFreeIndex >= clusterCount) {
					nextFreeIndex = 0;
				}

				result = readFatEntry(index);

				if (result.isSuccess()) {
					if (result.getClusterNumber() == 0) {
						freeClusterList[freeIndex++] = index;
						if (freeIndex >= FREE_LIST_CAPACITY) {
							break;
						}
					}
				}
			}

			fatLock.release();
			
			device.releaseMediaLock();

		} catch (InterruptedException e) {
			result = new FsResult(1);
			
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Reads the entry first so that readWindow loads the window holding it, then patches the
	 * window bytes and marks the window dirty. The returned result carries the old entry. The
	 * device is written later, through flushWindow and flushCache.
	 */
	private synchronized FsResult writeFatEntry(int cluster, int value) {
		FsResult result = readFatEntry(cluster);
		
		if (!result.isSuccess()) {
			return result;
		}

		if (isIdle()) { // FAT12
			// Two FAT12 entries share three bytes. Example: cluster 3 gives offset 3; the low
			// nibble of value goes into the high nibble of byte 4, and the upper 8 bits go into
			// byte 5.
			int offset = 3 * (cluster / 2);
			offset %= 3 * bytesPerSector;

			if ((cluster & 1) == 0) {
				windowBuffer[offset] = (byte)(value & 0xff);

				// The even entry keeps the high nibble of the middle byte, which belongs to its
				// odd neighbour; the odd branch keeps the low nibble.
				windowBuffer[offset + 1] &= 0xf0;
				windowBuffer[offset + 1] |= (byte)((value >> 8) & 0x000f);
				
			} else {
				windowBuffer[offset + 1] &= 0x0f;
				windowBuffer[offset + 1] |= (byte)((value << 4) & 0x00f0);
				
				windowBuffer[offset + 2] = (byte)((value >> 4) & 0x00ff);
			}

		} else if (isPaused()) { // FAT16
			int offset = cluster * 2;
			// The FAT16/FAT32 window is one sector, so the offset is taken modulo one sector.
			offset %= bytesPerSector;
			LittleEndian.writeInt16LE(windowBuffer, offset, value);

		} else if (isReady()) { // FAT32
			int offset = cluster * 4;
			offset %= bytesPerSector;
			LittleEndian.writeInt32LE(windowBuffer, offset, value);
		}

		windowDirty = true;
		return result;
	}

	/**
	 * Static setter shared by all instances; rerunDirentCheck resets it to false.
	 */
	public static void setCheckOnly(boolean b){
		checkOnly = b;
	}

	public static void setForceDirentCheck(boolean b){
		forceDirentCheck = b;
	}

	/**
	 * Writes the cached run to the same position in every FAT copy, then marks the cache empty
	 * once every copy is written. Gives the status of a failed write, if any.
	 */
	private FsResult flushCache() {
		FsResult cacheFlushResult = new FsResult(0);
		// A cachedSector of 0 means the run is empty and there is nothing to write.
		if ((cachedSector != 0) && (cachedCount != 0)) {
			
			long sector = cachedSector;

			for (int index = 0; index < numFats; index++) {
				FsResult status = writeCachedAt(
					sector,
					cachedCount,
					cacheBuffer2,
					0,
					true
				);
				if (!status.isSuccess()) {
					cacheFlushResult = status;
				}
				sector += sectorsPerFat;
			}

			// On any failure the run is kept, so a later flush writes it again.
			if (cacheFlushResult.isSuccess()) {
				cachedSector = 0;
				cachedCount = 0;
			}
		}
		return cacheFlushResult;
	}

	/**
	 * Merges a dirty window into the write-back run instead of writing the device. An empty run
	 * starts from the window, and a window inside the run overwrites it in place. A window that
	 * directly follows the run is appended if it fits. Any other window first flushes the run,
	 * then starts a new one.
	 */
	private void flushWindow() {
		if (windowDirty) {
			if (windowSector != 0) {
				// Cleared before copying, so a window is merged at most once per modification.
				windowDirty = false;
				
				int windowCount = this.windowCount;

				long sector = windowSector;

				if (cachedSector == 0) {
					ByteArrays.copyBytes(cacheBuffer2, 0, windowBuffer, 0, windowCount * bytesPerSector);

					cachedSector = sector;
					cachedCount = windowCount;

				} else {
					if ((sector < cachedSector) || ((sector + windowCount) > (cachedSector + cachedCount))) {
						// Example with 512-byte sectors (capacity 64): with a run at 10 of 5
						// sectors, a window at 15 is appended, giving 6 sectors. A window at 20
						// flushes the run and restarts it.
						if ((cachedSector + cachedCount != sector) || ((cachedCount + windowCount) > cacheCapacity)) {
							flushCache();

							ByteArrays.copyBytes(cacheBuffer2, 0, windowBuffer, 0, windowCount * bytesPerSector);

							cachedSector = sector;
							cachedCount = windowCount;

						} else {
							ByteArrays.copyBytes(cacheBuffer2, cachedCount * bytesPerSector, windowBuffer, 0, windowCount * bytesPerSector);

							cachedCount += windowCount;
						}

					} else {
						ByteArrays.copyBytes(
							cacheBuffer2,
							(int)(sector - cachedSector) * bytesPerSector,
							windowBuffer,
							0,
							windowCount * bytesPerSector
						);
					}
				}

				// Signals the stream that data awaits writing; the run itself reaches the device
				// through flushCache.
				markWritePending();
			}
		}
	}
	/**
	 * The check thread uses these two flags to remember a check-only pass between runs.
	 */
	private boolean dirtyFlagSet = false;
	private boolean checkedAlready = false;
	protected int checkedFolders;
	protected int checkDepth;
	private Semaphore checkFinished = new Semaphore(1);
	private int checkStatus = initialCheckStatus;
	protected boolean needsReload = false;
	/**
	 * releaseAbort keeps this semaphore at no more than one permit.
	 */
	protected Semaphore abortLock = new Semaphore(1);
	protected boolean abortRequested = false;

	private void logDebug(String text) {
		if (logEnabled) {
			Log.d("FatFs", text);
		}
	}
	
	private FsResult writeFsInfo(int freeClusters, int nextFreeIndex) {
		return writeFsInfoSectors(fsInfoSector, backupBootSector, freeClusters, nextFreeIndex);
	}
	
	/**
	 * Builds a fresh FSInfo sector from zeros with the signatures, free count and next-free value.
	 * It writes the backup copy first, at fsInfoSectorNo + backupOffset (e.g. 1 + 6 = 7), then the
	 * primary, and stops at the first failure.
	 */
	private FsResult writeFsInfoSectors(long fsInfoSectorNo, int backupOffset, int freeClusters, int nextFreeIndex) {
		byte[] bytes = new byte[getBlockSize()];
		
		ByteArrays.clear(bytes);

		// Lead signature
		LittleEndian.writeInt32LE(bytes, 0x000, 0x41615252);

		// Struct signature
		LittleEndian.writeInt32LE(bytes, 0x1e4, 0x61417272);

		// Free cluster count
		LittleEndian.writeInt32LE(bytes, 0x1e8, freeClusters);

		// Next free cluster
		LittleEndian.writeInt32LE(bytes, 0x1ec, nextFreeIndex);

		// Trail signature
		LittleEndian.writeInt16LE(bytes, 0x1fe, 0xaa55);
		
		FsResult status = writeCached(fsInfoSectorNo + backupOffset, 1, bytes);
		if (!status.isSuccess()) {
			return status;
		}

		status = writeCached(fsInfoSectorNo, 1, bytes);
		
		return status;
	}
	
	/**
	 * Chooses the type from the label string at 0x36 (FAT12/16) or 0x52 (FAT32). It returns 0 when
	 * none match, and readBootSector stores the result in state.
	 */
	private int detectFatType(byte[] bytes) {
		int RESULT_ERROR = 0;
		int RESULT_FAT12 = 1;
		int RESULT_FAT16 = 2;
		int RESULT_FAT32 = 3;
		int result = RESULT_ERROR;

		if (ByteArrays.compareString(bytes, 0x36, "FAT12   ", 8) == 0) {
			result = RESULT_FAT12;

		} else if (ByteArrays.compareString(bytes, 0x36, "FAT16   ", 8) == 0) {
			result = RESULT_FAT16;

		} else if (ByteArrays.compareString(bytes, 0x52, "FAT32   ", 8) == 0) {
			result = RESULT_FAT32;
		}
		
		return result;
	}

	/**
	 * Blocks until a running check ends, so the value reflects the finished check.
	 */
	public boolean isNeedsReload() {
		waitForCheck();

		return needsReload;
	}
	
	public boolean isCheckDoneFlagSet() {
		waitForCheck();

		return checkDoneFlag;
	}

	public boolean isValidCluster(int cluster) {
		// Compares as unsigned, so negative ints are rejected. With clusterCount 100, clusters 2
		// to 101 are valid.
		return ((cluster & 0xffffffffl) >= 2) && ((cluster & 0xffffffffl) < (0xffffffffl & (clusterCount + 2l)));
	}

	public FsResult readClusterRange(int clusterIndex, int numClusters, ByteSlice bytes) {
		FsResult result;

		try {
			clusterLock.acquire();

			// Clusters are numbered from 2: with dataStartSector 600 and 8 sectors per cluster,
			// cluster 5 starts at 600 + 8*3 = 624.
			// A held cluster inside the range is written out first, so the read sees its data.
			result = new FsResult(0);

			if (
				clusterIndex <= cachedClusterIndex &&
				(clusterIndex + numClusters) > cachedClusterIndex &&
				cachedClusterIndex != -1
			) {
				result = writeCached(
					dataStartSector + (sectorsPerCluster * (cachedClusterIndex - 2)),
					sectorsPerCluster,
					clusterBuffer
				);

				if (result.isSuccess()) {
					cachedClusterIndex = -1;
				}
			}

			if (result.isSuccess()) {
				result = readCached(
					dataStartSector + (sectorsPerCluster * (clusterIndex - 2)),
					sectorsPerCluster * numClusters,
					bytes
				);
			}

			clusterLock.release();

		} catch (InterruptedException e) {
			// Interruption while waiting for the lock yields status 10. A failed write of the held
			// cluster skips the read and returns that failure.
			result = new FsResult(10);

			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Copies one cluster into bytes, from clusterBuffer when that cluster is held and from the
	 * device otherwise, so unwritten data is seen.
	 */
	public FsResult readClusterInto(int clusterIndex, ByteSlice bytes) {
		FsResult result;

		
		try {
			clusterLock.acquire();

			if (clusterIndex == cachedClusterIndex) {
				ByteArrays.copyIntoSlice(bytes, clusterBuffer, sectorsPerCluster * bytesPerSector);

				result = new FsResult(0);

			} else {
				result = readCached(
					dataStartSector + (sectorsPerCluster * (clusterIndex - 2)),
					sectorsPerCluster,
					bytes
				);
			}

			clusterLock.release();

		} catch (InterruptedException e) {
			result = new FsResult(10);

			e.printStackTrace();
		}

	
		return result;
	}
	
	public FsResult readClusterBytes(int clusterIndex, byte[] array) {
		return readClusterInto(clusterIndex, new ByteSlice(array,0));
	}

	/**
	 * Waits for any running check, then starts one that writes the completion bit instead of
	 * running check-only.
	 */
	public void rerunDirentCheck()
	{

		waitForCheck();

		checkOnly = false;
		
		runDirentCheck();

	}

	public void releaseAbort()
	{
		if (abortLock.availablePermits() == 0) 
		{
			abortLock.release();
		}
	}

	/**
	 * Blocks only while a check runs and holds no permit. The permit taken is not returned, so
	 * later calls after the check ends do not block. Interruption is ignored.
	 */
	public void waitForCheck()
	{
		if((checkStatus==statusChecking) && (checkFinished.availablePermits()==0)) {
			try {
				checkFinished.acquire();
			} catch (InterruptedException e) {
			}
		}

	}
    
	/**
	 * Writes the range straight to the device. A held cluster inside the range is written and
	 * dropped first, so a later flush of clusterBuffer cannot overwrite the new data. It is
	 * dropped whatever that write returns. Interruption yields status 11.
	 */
	public FsResult writeClusterRange(int clusterIndex, int numClusters, ByteSlice buffer) {
    	
    	
		FsResult result = new FsResult(0);

		try {
			clusterLock.acquire();

			if (
				clusterIndex <= cachedClusterIndex &&
				(clusterIndex + numClusters) > cachedClusterIndex &&
				cachedClusterIndex != -1
			) {
				result = writeCached(
					dataStartSector + (sectorsPerCluster * (cachedClusterIndex - 2)),
					sectorsPerCluster,
					clusterBuffer
				);

				cachedClusterIndex = -1;
			}

			if (result.isSuccess()) {
				result = writeCached(
						dataStartSector + (sectorsPerCluster * (clusterIndex - 2)),
						sectorsPerCluster * numClusters,
						buffer
				);
			}
			
			markWritePending();

			clusterLock.release();

		} catch (InterruptedException e) {
			result = new FsResult(11);

			e.printStackTrace();
		}

		return result;
		
	}
	
	/**
	 * Keeps a single cluster write-back: a different held cluster is written out first, then the
	 * new data is copied into clusterBuffer and held. It reaches the device only when evicted,
	 * overlapped by a range write, or flushed by flushBuffer. If the eviction fails, the new data
	 * is not held.
	 */
	public FsResult writeClusterInto(int clusterIndex, ByteSlice buffer) {
		FsResult result = new FsResult(0);

		try {
			clusterLock.acquire();

			if ((clusterIndex != cachedClusterIndex) && (cachedClusterIndex != -1)) {
				result = writeCached(
					dataStartSector + (sectorsPerCluster * (cachedClusterIndex - 2)),
					sectorsPerCluster,
					clusterBuffer
				);
			}

			if (result.isSuccess()) {
				cachedClusterIndex = clusterIndex;
				ByteArrays.copySliceToArray(clusterBuffer, buffer, sectorsPerCluster * bytesPerSector);
			}
			
			markWritePending();

			clusterLock.release();

		} catch (InterruptedException e) {
			result = new FsResult(11);

			e.printStackTrace();
		}

		return result;
	}
	
	
	public FsResult writeClusterBytes(int clusterIndex, byte[] buffer) {
		return writeClusterInto(clusterIndex, new ByteSlice(buffer,0));
	}
	

	public FsResult writeRootDirectory() {
		int blockSize = getBlockSize();
		// Fixed FAT12/16 root: 512 entries × 32 bytes / 512 = 32 sectors, with partial sectors
		// rounded up.
		int numSectors = ((rootEntryCount * 32) + blockSize - 1) / blockSize;

		return writeCached(
			this.rootDirSector,
			numSectors,
			getRootDirBuffer()
		);
	}
	
	@Override
	public FsResult mount() {
		return driver.getVolumeLabel();
	}
	
	@Override
	public int getSectorSize() {
		// Returns the cluster size in bytes, e.g. 8 × 512 = 4096.
		return sectorsPerCluster * bytesPerSector;
	}
	
	@Override
	public void close() {
		super.close();

		abortCheck();
	}
	
	@Override
	public FsResult getTotalUnits() {
		FsResult result = new FsResult(0);

		if (isRunning()) {
			result.setReturnValue(clusterCount);

		} else {
			// Status 16 is the same code readBootSector uses to reject a volume.
			result.setStatus(16);
		}

		return result;
	}
	
	@Override
	public FsResult getFreeUnits(boolean full) {
		FsResult result = new FsResult(0);

		// A count of 0 is treated as unknown, so a volume with no free clusters rescans on every
		// call.
		if ((freeClusters == 0) || full) {
			result = scanFreeClusters(true);
		}

		if (result.isSuccess()) {
			result.setReturnValue(freeClusters);
		}

		return result;
	}

	/**
	 * Only acts while a check runs: it raises abortRequested, frees abortLock, waits for the
	 * thread, then clears the flag for the next run.
	 */
	public void abortCheck() {
		logDebug("Abort request");

		if (checkStatus == statusChecking) {
			abortRequested = true;
			
			releaseAbort();
			
			waitForCheck();

			abortRequested = false;

		}
	}
	
	public FsResult allocateCluster(int lastClusterIndex) {
		return allocateClusterFrom(lastClusterIndex, true);
	}

	/**
	 * Takes the first non-empty slot of freeClusterList. It links lastClusterIndex to it (unless
	 * lastClusterIndex is 0), marks it as end of chain and returns it as the return value. An
	 * empty list triggers a partial scan and one retry. Status 5 is returned when nothing is free
	 * or the retry also finds the list empty.
	 */
	public FsResult allocateClusterFrom(int lastClusterIndex, boolean enableRetry) {
		FsResult result;

		// wait for a running free cluster scan to finish
		try {
			// Waits out a running free-cluster scan, as scanFreeClusters does.
			if (fatLock.availablePermits() == 0) {
				fatLock.acquire();
				
				fatLock.release();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		try {
			device.acquireMediaLock();
		} catch (InterruptedException e) {
			e.printStackTrace();

			result = new FsResult(1);
			return result;
		}

		try {
			fatLock.acquire();
		} catch (InterruptedException e) {
			device.releaseMediaLock();
			e.printStackTrace();

			result = new FsResult(1);
			return result;
		}

		for (int i = 0; i < FREE_LIST_CAPACITY; i++) {
			int clusterCandidate = freeClusterList[i];

			if (clusterCandidate != 0) {
				if (lastClusterIndex != 0) {
					result = writeFatEntry(
						lastClusterIndex,
						clusterCandidate
					);

					if (!result.isSuccess()) {
						fatLock.release();
						device.releaseMediaLock();
						return result;
					}
				}

				result = writeFatEntry(
					clusterCandidate,
					0xfffffff
				);
				
				if (!result.isSuccess()) {
					fatLock.release();
					device.releaseMediaLock();
					return result;
				}

				// Clearing the slot keeps the same cluster from being handed out twice.
				freeClusterList[i] = 0;
				freeClusters--;
				fatLock.release();
				device.releaseMediaLock();
				
				result.setReturnValue(clusterCandidate);
				
				return result;
			}
		}

		// Locks are released before scanning because scanFreeClusters acquires both itself.
		fatLock.release();
		device.releaseMediaLock();

		result = scanFreeClusters(false);

		if (!result.isSuccess()) {
			return result;

		} else if (freeClusters == 0) {
			result.setStatus(5);

			return result;
		}
		
		// enableRetry false on the nested call limits this to one retry.
		if (enableRetry) {
			return allocateClusterFrom(lastClusterIndex, false);

		} else {
			result.setStatus(5);

			return result;
		}
	}
	
	@Override
	public void stopTimer()
	{
		super.stopTimer();
		abortCheck();
	}
	
	/**
	 * After a successful allocation, merges the dirty FAT window into the write-back run.
	 */
	public FsResult allocateAndFlush(int lastS) {
		FsResult result = allocateCluster(lastS);
		if (result.isSuccess()) {
			flushWindow();
		}
		return result;
	}
	
	/**
	 * Under windowLock, moves the FAT window into the run and writes the run to every FAT copy. On
	 * FAT32 it updates FSInfo when the count changed, then writes the held data cluster. A FAT
	 * write failure takes precedence over the other results.
	 */
	@Override
	public FsResult flushBuffer() {
		FsResult result = new FsResult(0);
		FsResult fatResult = new FsResult(0);

		try {
			windowLock.acquire();

			flushWindow();

			fatResult = flushCache();

			windowLock.release();

		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// lastFreeClusters starts at -1, so the first FAT32 flush always writes FSInfo. On a count
		// failure, both fields are written as -1. Next-free comes from the first free-list slot.
		if (isReady() && (freeClusters != lastFreeClusters)) {
			// getFreeUnits may run a full scan here when the count is 0.
			result = getFreeUnits(false);

			int nextFree = freeClusterList[0];

			if (!result.isSuccess()) {
				nextFree = -1;
				result.setReturnValue(-1);
			}

			writeFsInfo(
				result.getReturnValue(),
				nextFree
			);

			lastFreeClusters = freeClusters;
		}

		if (cachedClusterIndex != -1) {
			try {
				clusterLock.acquire();

				result = writeCached(
					dataStartSector + (sectorsPerCluster * (cachedClusterIndex - 2)),
					sectorsPerCluster,
					clusterBuffer
				);

				if (result.isSuccess()) {
					cachedClusterIndex = -1;
				}

				clusterLock.release();

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (!fatResult.isSuccess()) {
			return fatResult;
		}

		return result;
	}
	
	public FsResult allocateClusters(int i, int lastClusterIndex, int[] clusters) {
		return allocateChain(i, lastClusterIndex, clusters, 0);
	}

	/**
	 * Allocates numClusters clusters one by one, each linked to the previous, and stores each in
	 * clusters[offset + i]. The first new cluster is returned as the return value. Example: from
	 * tail 50, clusters a, b, c give 50→a→b→c. If c fails, 50 is re-marked as end of chain and
	 * freeChain(a) releases a and b.
	 */
	public FsResult allocateChain(int numClusters, int lastClusterIndex, int[] clusters, int offset) {
		FsResult result = new FsResult(0);

		int startIndex = 0;
		int previousLast = lastClusterIndex;

		for (int i = 0; i < numClusters; i++) {
			result = allocateCluster(lastClusterIndex);

			if (!result.isSuccess()) {
				if (startIndex != 0) {
					if (previousLast != 0) {
						writeFatEntry(previousLast, 0xfffffff);
					}
					freeChain(startIndex);
				}
				
				return result;
			
			} else {
				lastClusterIndex = result.getClusterNumber();
			}

			if (startIndex == 0) {
				startIndex = lastClusterIndex;
			}

			if (clusters != null) {
				clusters[i + offset] = lastClusterIndex;
			}
		}

		result.setReturnValue(startIndex);
		
		return result;
	}

	public FsResult freeChain(int clusterIndex) {
		FsResult result;

		try {
			if (fatLock.availablePermits() == 0) {
				fatLock.acquire();
				
				fatLock.release();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		result = new FsResult(0);

		// Stops at an entry outside 2..clusterCount+1, such as the end-of-chain value or 0, or at
		// a failed read. Freed clusters are not put on freeClusterList; a later scan finds them.
		while (isValidCluster(clusterIndex)) {
			result = readFatEntry(clusterIndex);

			if (!result.isSuccess()) {
				break;
			}
		
			freeClusters++;

			writeFatEntry(
				clusterIndex,
				0
			);

			clusterIndex = result.getClusterNumber();
		}
		
		// Moves the last dirty window into the run so the zeroed entries are not left only in
		// windowBuffer.
		flushWindow();

		return result;
	}
	
	/**
	 * Loads the window through readWindow and decodes the entry. FAT12/16 values 0 and 1 become 0.
	 * Values above the largest cluster number are widened by OR-ing 0x0ffffff0, so FAT12 0xfff
	 * reads as 0x0fffffff. FAT32 entries are returned raw.
	 */
	public synchronized FsResult readFatEntry(int clusterIndex) {
		FsResult result = readWindow(clusterIndex);

		if (!result.isSuccess()) {
			return result;
		}

		int entry = 0;

		if (isIdle()) { // FAT12
			int offset = 3 * (clusterIndex / 2);
			offset %= 3 * bytesPerSector;

			if ((clusterIndex & 1) == 0) {
					// Example for even cluster 2: bytes 0x34 at offset 3 and 0x12 at offset 4 give
					// 0x1234, masked to 0x234.
					entry = windowBuffer[offset] & 0xff;
					entry |= (windowBuffer[offset + 1] & 0xff) << 8;
				
			} else {
				entry = ((windowBuffer[offset + 1] & 0xff) >> 4) & 0x000f;
				entry |= (windowBuffer[offset + 2] & 0xff) << 4;
			}

			entry &= 0x00000fff;

			if (entry < 2) {
				entry = 0;

			} else if (entry <= 0xff6) {
				// nothing to be done
			
			} else {
				entry |= 0x0ffffff0;
			}

		} else if (isPaused()) { // FAT16
			int offset = clusterIndex * 2;
			offset %= bytesPerSector;

			entry = LittleEndian.readUint16LE(windowBuffer, offset);

			if (entry < 2) {
				entry = 0;

			} else if (entry <= 0xfff6) {
				// nothing to be done
			
			} else {
				entry |= 0x0ffffff0;
			}

		} else if (isReady()) { // FAT32
			int offset = clusterIndex * 4;
			offset %= bytesPerSector;

			entry = LittleEndian.readInt32LE(windowBuffer, offset);
		}

		result.setClusterNumber(entry);

		return result;
	}
	
	public int getNextCluster(int clusterIndex) {
		if (!isValidCluster(clusterIndex)) {
			// Out-of-range clusters return the value readFatEntry produces from FAT12 entry 0xfff;
			// a failed read returns the value it produces from 0xff7.
			return 0x0fffffff;
		}

		FsResult result = readFatEntry(clusterIndex);

		if (!result.isSuccess()) {
			return 0x0ffffff7;
		}

		return result.getClusterNumber();
	} 
	
	public int getCheckState() 
	{ 
		return checkStatus;
	}
	
	public int getRootEntryCount(){ 
		return rootEntryCount;
	}
	
	public long getRootDirSector(){ 
		return rootDirSector;
	}
	
	@Override
	public FatDirectory getRootDirectory(){ 
		return driver;
	}
	
	/**
	 * Wraps the fixed root-directory buffer at the given entry index; returns null when isRunning
	 * reports false.
	 */
	public DirSlot getRootDirEntry(int index) {
		if (isRunning()) {
			return new DirSlot(rootDirBuffer, index);
		}

		return null;
	}

	public byte[] getRootDirBuffer(){
		if (isRunning()) {
			return rootDirBuffer;
		}

		return null;
	}
	
	/**
	 * Parses and checks the boot sector, then sizes the FAT window, the write-back run and the
	 * cluster buffer and creates the locks. It loads the FAT32 free count from FSInfo, may start a
	 * background free scan, opens the root directory and may start the directory check. Every
	 * failure calls stopTimer and returns a failing status.
	 */
	public FsResult readBootSector() {
		byte[] bytes = new byte[device.getBlockSize()];

		FsResult result = readCached(0, 1, bytes);
		
		if (!result.isSuccess())
		{
			stopTimer();
			return result;
		}

		state = detectFatType(bytes);

		if (!isRunning()) {
			stopTimer();
			result.setStatus(16);

			return result;
		}

		if (isReady()) {
			// The FAT32 path reads the root's start cluster, the FSInfo sector and the backup
			// sector; its root directory takes no fixed sectors.
			bytesPerSector		= LittleEndian.readUint16LE(bytes, 0x0b);
			sectorsPerCluster	= LittleEndian.readUnsignedByte(bytes, 0x0d);
			reservedSectors		= LittleEndian.readUint16LE(bytes, 0x0e);
			numFats	= LittleEndian.readUnsignedByte(bytes, 0x10);
			rootEntryCount = 0;
			rootCluster	= LittleEndian.readInt32LE(bytes, 0x2c);
			totalSectors = LittleEndian.readUint16LE(bytes, 0x13);

			if (totalSectors == 0) {
				// A 16-bit total of 0 means the count is in the 32-bit field at 0x20, read as
				// unsigned.
				totalSectors = LittleEndian.readInt32LE(bytes, 0x20) & 0xffffffffl;
			}

			sectorsPerFat	= LittleEndian.readUint16LE(bytes, 0x16);
			
			if (sectorsPerFat == 0) {
				sectorsPerFat = LittleEndian.readInt32LE(bytes, 0x24);
			}
			
			fsInfoSector = LittleEndian.readUint16LE(bytes, 0x30);
			backupBootSector	= LittleEndian.readUint16LE(bytes, 0x32);

		} else {
			bytesPerSector		= LittleEndian.readUint16LE(bytes, 0x0b);
			sectorsPerCluster	= LittleEndian.readUnsignedByte(bytes, 0x0d);
			reservedSectors		= LittleEndian.readUint16LE(bytes, 0x0e);
			numFats	= LittleEndian.readUnsignedByte(bytes, 0x10);
			hiddenSectors		= LittleEndian.readInt32LE(bytes, 0x1c) & 0xffffffffl;
			rootEntryCount = LittleEndian.readUint16LE(bytes, 0x11);
			rootCluster	= LittleEndian.readInt32LE(bytes, 0x2c);
			totalSectors = LittleEndian.readUint16LE(bytes, 0x13);

			if (totalSectors == 0) {
				totalSectors = LittleEndian.readInt32LE(bytes, 0x20) & 0xffffffffl;
			}

			sectorsPerFat	= LittleEndian.readUint16LE(bytes, 0x16);
			rootCluster = 0;
			// The fixed root directory follows the FAT copies: 1 reserved + 2 × 9 = sector 19.
			rootDirSector = reservedSectors + (sectorsPerFat * numFats);
		}

		// 異常なブートセクタを検知
		if (
			bytesPerSector < 512 ||
			bytesPerSector > 4096 ||
			(bytesPerSector & (bytesPerSector - 1)) != 0 ||
			sectorsPerCluster == 0 ||
			reservedSectors == 0 ||
			numFats == 0 ||
			sectorsPerFat <= 0
		) {
			// bytesPerSector must be a power of two from 512 to 4096: 1024 & 1023 = 0 passes,
			// while 1536 & 1535 = 1024 fails.
			stopTimer();
			result.setStatus(16);

			return result;
		}
		
		int rootDirSectors;


		if (!isReady()) {
			// 224 entries × 32 bytes at 512 bytes per sector give 14 root sectors.
			rootDirSectors = ((rootEntryCount * 32) + bytesPerSector - 1) / bytesPerSector;
			rootDirBuffer = new byte[bytesPerSector * rootDirSectors];

		} else {
			rootDirSectors = 0;
		}

		// Example: 1 + 2 × 9 + 14 = 33, so data starts at sector 33, where cluster 2 lies.
		dataStartSector = reservedSectors + ((long)sectorsPerFat * numFats) + rootDirSectors;

		// 異常なブートセクタを検知
		if (totalSectors <= dataStartSector) {
			stopTimer();
			result.setStatus(16);

			return result;
		}

		// Example: 2880 total sectors, data start 33 and 1 sector per cluster give 2847 clusters.
		clusterCount = (int)((totalSectors - dataStartSector) / sectorsPerCluster);

		// FATが全クラスタのエントリを保持できない場合は異常なブートセクタとみなす
		long fatEntries = (long)clusterCount + 2;
		long fatBytesNeeded;
		if (isIdle()) {
			// FAT12 uses 1.5 bytes per entry, rounded up: 2849 entries need (8547 + 1) / 2 = 4274
			// bytes, within 9 × 512 = 4608.
			fatBytesNeeded = (fatEntries * 3 + 1) / 2;
		} else if (isPaused()) {
			fatBytesNeeded = fatEntries * 2;
		} else {
			fatBytesNeeded = fatEntries * 4;
		}

		if (fatBytesNeeded > (long)sectorsPerFat * bytesPerSector) {
			stopTimer();
			result.setStatus(16);

			return result;
		}

		if (isIdle()) { // FAT12
			// The FAT12 window is three sectors, matching the three-sector alignment in
			// readWindow.
			windowBuffer = new byte[bytesPerSector * 3];

		} else if (isPaused()) { // FAT16
			windowBuffer = new byte[bytesPerSector];

		} else if (isReady()) { // FAT32
			windowBuffer = new byte[bytesPerSector];
		}

		if (windowBuffer == null) {
			stopTimer();
			result.setStatus(17);

			return result;
		}

		windowSector = 0;

		cacheBuffer2 = new byte[32768];
		// A 32 KiB run: 64 sectors at 512 bytes per sector, 8 at 4096.
		cacheCapacity = cacheBuffer2.length / bytesPerSector;
		cachedSector = 0;
		cachedCount = 0;

		windowLock = new Semaphore(1);

		cachedClusterIndex = -1;

		clusterBuffer = new byte[bytesPerSector * sectorsPerCluster];
		clusterLock = new Semaphore(1);

		if (clusterBuffer == null) {
			stopTimer();
			result.setStatus(17);

			return result;
		}

		// A one-element array, so the anonymous Runnable can read a value set after its capture
		// point.
		boolean[] needsFullScan = {true};

		// FatFileSystem32のときは、FSINFOだけ読む
		if (isReady()) {
			byte[] bytesd = new byte[getBlockSize()];

			FsResult statusd = readCached(fsInfoSector, 1, bytesd);

			if (statusd.isSuccess()) {
				// Without valid signatures, or with a count of -1, freeClusters stays 0 and a full
				// scan is requested.
				if (
					(LittleEndian.readInt32LE(bytesd, 0) 		!= 0x41615252) ||
					(LittleEndian.readInt32LE(bytesd, 0x1e4) 	!= 0x61417272) ||
					(LittleEndian.readUint16LE(bytesd, 0x1fe)	!= 0xaa55)
				) {
					;
				
				} else {
					freeClusters = LittleEndian.readInt32LE(bytesd, 0x1e8);
					
					if (freeClusters == -1) {
						freeClusters = 0;
					
					} else {
						needsFullScan[0] = false;
					}
				}
			}
		}

		lastFreeClusters = -1;

		// Created before the scan thread starts, since scanFreeClusters uses it at once.
		fatLock = new Semaphore(1);
		
		// With Settings2.enabled set, no background scan runs; the first getFreeUnits call then
		// counts on demand when the count is 0.
		if(!(Settings2.enabled)) {
			new Thread(
					new Runnable() {
						@Override
						public void run() {
							scanFreeClusters(needsFullScan[0]);
						}
					}
				).start();
		}
		
		driver = new FatDirectory(this);

		if (isReady()) {
			FileEntry entry = new FileEntry();
			entry.startCluster = rootCluster;

			result = driver.openDirectory(entry);

		} else { // Root DirectoryがFAT12, FAT16に対してchain構造を持たないから直接その先端を読む
			result = driver.initNewRoot();
		}

		if(!(result.isSuccess())) {
			stopTimer();
			return result;
		}

		driver.setDetached(true);

		if(runDirentCheck)
			if(!(Settings2.enabled)) {
				// Also skipped when Settings2.enabled is set; otherwise any earlier check is
				// aborted first.
				resetDirentCheck();
			}

		return result;
	}
}

/*
 * Mounts an exFAT volume on a cached block stream and manages its clusters. mountVolume checks the
 * boot region, reads the geometry, finds the allocation bitmap through the root directory and the
 * FAT, and may start a background free-cluster scan. Allocation takes numbers from a small
 * free-cluster list that scanFreeClusters refills, and setFatEntry records each link in both the
 * FAT entry and the bitmap bit. FAT sectors, bitmap clusters and one data cluster each sit in a
 * single buffer; when dirty they are staged into 32 KiB windows of consecutive units, which
 * flushBuffer writes out together with the boot sector's usage percent. Semaphores guard each
 * buffer, and allocLock keeps allocation and scanning apart.
 */
package jp.co.calvero.filesystem;

import java.util.Arrays;
import java.util.concurrent.Semaphore;

public class ExFatVolume extends CachedStream
{
	/**
	 * First cluster of the root directory, read from the boot sector; mountVolume searches that
	 * cluster for the bitmap entry and loads the root directory from it.
	 */
	private int              rootDirCluster;
    private int              numberOfFats;
	private int              sectorsPerCluster;
	private int              bytesPerSector;
	private int              bytesPerCluster;
	/**
	 * Cluster numbers of the allocation bitmap in chain order; entry i holds bitmap bytes from
	 * i*bytesPerCluster onward, so with 4096-byte clusters, clusters 2 to 32769 map to entry 0.
	 */
	private int[]            bitmapClusters;
	private ExFatDirectory   root;
	/**
	 * Running free-cluster count: estimated from PercentInUse at mount, decremented on each
	 * allocation, incremented for each freed cluster, and replaced by the exact figure after a raw
	 * scan.
	 */
	private int              freeClusterCount;
	/**
	 * Free count last written to the boot sector; mountVolume sets it to -1 so the first
	 * flushBuffer always rewrites PercentInUse.
	 */
	private int              syncedFreeCount;
	/**
	 * Single permit, held by an allocation or by a free-cluster scan, so the free-cluster list is
	 * never refilled while a cluster is being taken from it.
	 */
	private Semaphore        allocLock;
	/**
	 * Cluster whose data sits in clusterBuffer waiting to be written back, or -1 when the buffer
	 * is empty.
	 */
	private int              cachedClusterIndex;
	private byte[]           clusterBuffer;
	private Semaphore        dataLock;
	/**
	 * Absolute sector whose contents are in fatSectorBuffer; 0, the boot sector, means no FAT
	 * sector is loaded.
	 */
	private long             cachedFatSector;
	private byte[]           fatSectorBuffer;
	private boolean          fatDirty;
	/**
	 * First sector of the run of consecutive FAT sectors staged in fatWindowBuffer and not yet
	 * written; 0 means the window is empty. fatWindowMax is how many sectors fit in the 32 KiB
	 * buffer.
	 */
	private long             fatWindowStart;
	private int              fatWindowMax;
	private int              fatWindowCount;
	private byte[]           fatWindowBuffer;
	private Semaphore        fatLock;
	/**
	 * Cluster number of the bitmap cluster loaded in bitmapBuffer; 0 means none is loaded, since
	 * valid clusters start at 2.
	 */
	private int              cachedBitmapSector;
	private byte[]           bitmapBuffer;
	private boolean          bitmapDirty;
	/**
	 * Bitmap counterpart of the FAT window, counted in clusters; unused when bitmapWindowBuffer is
	 * null, which mountVolume chooses for clusters of 32 KiB or more.
	 */
	private int              bitmapWindowStart;
	private int              bitmapWindowMax;
	private int              bitmapWindowCount;
	private byte[]           bitmapWindowBuffer;
	private Semaphore        bitmapLock;
	/**
	 * Boot sector as read at mount; writeBootSector changes only a copy of it.
	 */
	private byte[]           bootSector;

	private long    partitionOffset;
	private long    volumeLength;
	private int     fatOffset;
	private int     fatLength;
	private int     clusterHeapOffset;
	private int     clusterCount;

	final int cacheSize = 1024; // number of cached free-cluster list entries
	/**
	 * Free cluster numbers found by the last refill; a 0 slot is empty, because 0 is never a valid
	 * cluster number.
	 */
	private int[] freeClusterList = new int[cacheSize];
	/**
	 * Zero-based cluster index (cluster number minus 2) where the next refill starts probing; it
	 * wraps to 0 at clusterCount, and 0 also tells scanFreeClusters to look for a new start with
	 * findFirstFreeCluster.
	 */
	private int nextFreeHint;

	/**
	 * Only the free-cluster list is reset here; geometry, buffers and locks stay unset until
	 * mountVolume succeeds, so every other method needs a successful mountVolume first.
	 */
	public ExFatVolume( Device base )
	{
		super( base );
		Arrays.fill( this.freeClusterList, 0 );
		this.nextFreeHint = 0;
	}

	public ExFatVolume( Device base, long offset, long size )
	{
		super( base, offset, size );
		Arrays.fill( this.freeClusterList, 0 );
		this.nextFreeHint = 0;
	}

	/**
	 * Puts PercentInUse (byte 112), computed from freeClusterCount, into a copy of the boot sector
	 * and writes that copy to sector 0 and to backup sector 12. With 1000 clusters and 250 free it
	 * stores 75. Only byte 112 changes, and verifyChecksum skips it, so the stored checksum still
	 * matches. clusterCount is nonzero here because mountVolume rejects volumes without clusters.
	 */
	private FsResult writeBootSector()
	{
		byte[] bootSectorCopy = new byte[bootSector.length];
		ByteArrays.copyPrefix(bootSectorCopy, bootSector, bootSectorCopy.length);
		int percentInUse = (int)(100 * (long)(clusterCount - this.freeClusterCount) / clusterCount);
		LittleEndian.writeLowByte(bootSectorCopy, 112, (byte)percentInUse);

		FsResult result = this.writeCached(0, 1, bootSectorCopy);
		if (!result.isSuccess())
			return result;

		result = this.writeCached(12, 1, bootSectorCopy);
		return result;
	}

	/**
	 * Static entry point that mountVolume's background thread uses to run scanFreeClusters on the
	 * given volume.
	 */
	static FsResult runScan( ExFatVolume volume, boolean rawScan )
	{
		return volume.scanFreeClusters( rawScan );
	}

	/**
	 * Sets the return value to 1 when clusterNumber's bitmap bit is set (allocated) and to 0 when
	 * it is clear. The bit for cluster c is bit (c-2)%8 of bitmap byte (c-2)/8, and the %
	 * bytesPerCluster turns that byte into an offset within the loaded bitmap cluster. For
	 * example, cluster 13 is byte 1, bit 3.
	 */
	private synchronized FsResult isClusterAllocated( int clusterNumber )
	{
		FsResult result = loadBitmapSector( clusterNumber );
		if ( !result.isSuccess() )
			return result;
		byte b = bitmapBuffer[(( clusterNumber - 2 ) / 8) % bytesPerCluster];
		int ret = (((b & (1 << (( clusterNumber - 2 ) % 8))) == 0) ? 0 : 1);
		result.setReturnValue( ret );

		return result;
	}

	/**
	 * Sets state to 4 only when the boot sector shows the three jump bytes, the "EXFAT   " name at
	 * offset 3, both zero ranges and the 0xAA55 signature at 510; any mismatch leaves state at 0.
	 * mountVolume then consults isDone() and fails with status 16.
	 */
	private void detectFileSystem()
	{
		state = 0;

		byte[] JUMP_BOOT = new byte[] { (byte)0xEB, 0x76, (byte)0x90 };
		if ( ByteArrays.compareArrays( bootSector, 0, JUMP_BOOT, JUMP_BOOT.length ) != 0 )
			return;

		if ( ByteArrays.compareString( bootSector, 3, "EXFAT   ", 8 ) != 0 )
			return;

		// Bytes 0x0B through 0x3F must all be zero.
		if ( !isZeroed( bootSector, 0x0B, 53 ) )
			return;

		// Bytes 0x71 through 0x77 must also be zero.
		if ( !isZeroed( bootSector, 0x71, 7 ) )
			return;

		int signature = LittleEndian.readUint16LE( bootSector, 510 );
		if ( signature != 0xAA55 )
			return;

		state = 4;
		return;
	}

	/**
	 * Returns true when buffer[offset] through buffer[offset+size-1] are all zero; a size of 0
	 * gives true.
	 */
	private boolean isZeroed( byte[] buffer, int offset, int size )
	{
		for ( int i = 0; i < size; i++ )
		{
			if ( buffer[offset + i] != 0 )
				return false;
		}

		return true;
	}

	/**
	 * Recomputes the boot region checksum over sectors 0 to 10 and compares it with the first
	 * little-endian 32-bit value of sector 11. Before each byte is added, the running sum is
	 * shifted right and its old bit 0 becomes bit 31. For example, a sum of 3 and byte 0x10 give
	 * (1 + 0x10) | 0x80000000 = 0x80000011. Any read failure makes it return false.
	 */
	private boolean verifyChecksum()
	{
		int blockSize = getBlockSize();

		int checksum = 0;
		byte[] blockBuffer = new byte[blockSize];
		FsResult result = null;
		for ( int i = 0; i < 11; i++ )
		{
			result = readCached( i, 1, blockBuffer );
			if ( !result.isSuccess() )
				return false;
			for ( int j = 0; j < blockSize; j++ )
			{
				// VolumeFlags, PercentInUse を除外
				if ( i == 0 && (j == 106 || j == 107 || j == 112) )
					continue;
				// Bit 0 of the old sum moves to bit 31, which turns the shift into a right
				// rotation.
				int midBit = (((checksum & 0x01) != 0) ? 0x80000000 : 0);
				checksum = (((checksum >> 1) & 0x7FFFFFFF) + (blockBuffer[j] & 0xFF)) | midBit;
			}
		}

		result = readCached( 11, 1, blockBuffer );
		if ( !result.isSuccess() )
			return false;

		int expectedCheckSum = LittleEndian.readInt32LE( blockBuffer, 0 );
		return (checksum == expectedCheckSum);
	}

	/**
	 * Makes bitmapBuffer hold the bitmap cluster that contains clusterNumber's bit. If that
	 * cluster is already loaded, nothing is read. Otherwise the dirty current cluster is staged
	 * first. The wanted cluster is then copied from the bitmap window when it is staged there, so
	 * pending bytes are not replaced by older device data; if not, it is read with readCluster.
	 * Interruption, an index outside bitmapClusters, or use before the bitmap is set up all give
	 * status 10.
	 */
	private FsResult loadBitmapSector( int clusterNumber )
	{
		FsResult result;
		try
		{
			// The bitmap byte (clusterNumber - 2) / 8, divided by the cluster size, picks the
			// chain entry; for example, cluster 40000 with 4096-byte clusters is byte 4999, entry
			// 1.
			int bitmapSector = bitmapClusters[((clusterNumber - 2) / 8) / bytesPerCluster];
			bitmapLock.acquire();
			// 使用しているのと同じ場合
			if ( cachedBitmapSector == bitmapSector )
			{
				bitmapLock.release();
				result = new FsResult( 0 );
				return result;
			}

			// The outgoing cluster is staged before the buffer is replaced, otherwise its unsaved
			// bit changes would be lost.
			flushBitmapSector();
			// ウィンドウの範囲内の データの場合
			if (
					(this.bitmapWindowStart != 0) &&
					(bitmapSector >= this.bitmapWindowStart) &&
					(bitmapSector + 1 <= (this.bitmapWindowStart + this.bitmapWindowCount))
					)
			{
				ByteArrays.copyBytes
				(
						this.bitmapBuffer,
						0,
						this.bitmapWindowBuffer,
						(bitmapSector - this.bitmapWindowStart) * this.bytesPerCluster,
						this.bytesPerCluster
				);
				// bitmapBuffer now equals the staged copy, so it starts clean; later changes are
				// staged again on the next flush.
				this.bitmapDirty = false;
				this.cachedBitmapSector = bitmapSector;

				bitmapLock.release();
				result = new FsResult( 0 );
				return result;
			}

			// ウィンドウの範囲 外の データの場合
			flushBitmapSector();
			result = readCluster( bitmapSector, bitmapBuffer );
			if ( result.isSuccess() )
			{
				bitmapDirty = false;
				cachedBitmapSector = bitmapSector;
			}
			bitmapLock.release();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			result = new FsResult( 10 );
		}
		catch(IndexOutOfBoundsException e)
		{
			// TODO このエラーメッセージの 対応 が必要
			result = new FsResult( 10 );
			e.printStackTrace();
		}
		catch(NullPointerException e)
		{
			// TODO このエラーメッセージの 対応 が必要
			result = new FsResult( 10 );
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Makes fatSectorBuffer hold the FAT sector with clusterNumber's 4-byte entry, at sector
	 * fatOffset + clusterNumber*4/bytesPerSector; for example, cluster 200 with 512-byte sectors
	 * is fatOffset+1. As on the bitmap path, a dirty sector is staged first, and the FAT window is
	 * preferred over the device so staged entries are not replaced by older data. Interruption
	 * while waiting gives status 10.
	 */
	private FsResult loadFatSector( int clusterNumber )
	{
		FsResult result;
		long fatSector = ( clusterNumber * 4 / bytesPerSector ) + fatOffset;
		try
		{
			fatLock.acquire();
			if ( this.cachedFatSector == fatSector )
			{
				result = new FsResult( 0 );
			}
			else
			{
				flushFatSector();
				if
				(
						(fatWindowStart != 0) &&
						(fatSector >= fatWindowStart) &&
						(fatSector + 1 <= fatWindowStart + fatWindowCount)
						)
				{
					ByteArrays.copyBytes
					(
							fatSectorBuffer,
							0,
							fatWindowBuffer,
							(int)(fatSector - fatWindowStart) * bytesPerSector,
							bytesPerSector
					);
					fatDirty = false;
					cachedFatSector = fatSector;
					result = new FsResult( 0 );
				}
				else
				{
					result = readCachedAt( fatSector, 1, fatSectorBuffer, 0, true );
					if ( result.isSuccess() )
					{
						fatDirty = false;
						cachedFatSector = fatSector;
					}
				}
			}
			fatLock.release();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			result = new FsResult( 10 );
		}

		return result;
	}

	/**
	 * Clears clusterNumber's bit in the loaded bitmap cluster and marks it dirty; the device sees
	 * the change only after flushBitmapSector and flushBitmapWindow run. It is synchronized on the
	 * volume like the other bit operations, so two bit updates never interleave on bitmapBuffer.
	 */
	private synchronized FsResult freeBitmapCluster( int clusterNumber )
	{
		FsResult result = loadBitmapSector( clusterNumber );
		if ( !result.isSuccess() )
			return result;
		int index = (( clusterNumber - 2 ) / 8) % bytesPerCluster;
		byte b = bitmapBuffer[index];
		bitmapBuffer[index] = (byte)(b & ~(1 << (( clusterNumber - 2 ) % 8)));
		bitmapDirty = true;

		return result;
	}

    /**
     * Refills freeClusterList while holding the media lock and allocLock, optionally after an
     * exact raw count of all free clusters. It is called by the mount-time thread, by getFreeUnits
     * (raw) and by allocateCluster (not raw) when the list is empty. Cancellation, checked for
     * each cluster, releases both locks and returns status 1; interruption also gives status 1.
     */
    private FsResult scanFreeClusters( boolean rawScan )
    {
        FsResult result;
        try
        {
	        // 既に処理中の場合, スキップ
        	if ( allocLock.availablePermits() == 0 )
        	{
        		// 終わるまで 待つ
        		allocLock.acquire();
        		allocLock.release();
        		result = new FsResult( 0 );
        		return result;
        	}
            // The media lock is taken before allocLock and released after it on every exit, which
            // keeps one lock order.
            device.acquireMediaLock();
            allocLock.acquire();
            result = null;

            int freeClusters = 0;
            if ( rawScan )
            {
                // Raw pass: counts every clear bit for clusters 2 to clusterCount+1, which gives
                // the exact free count; clusters whose bitmap read fails are skipped, not counted.
                for ( int clusterNumber = 0; clusterNumber < clusterCount; clusterNumber++ )
                {
                    if ( isCancelled() )
                    {
                        clearCancel();
                        // A cancelled raw scan leaves the count incomplete, so both the count and
                        // the hint are zeroed before status 1 is returned.
                        this.freeClusterCount = 0;
                        this.nextFreeHint = 0;
                        allocLock.release();
                        device.releaseMediaLock();
                        result = new FsResult( 1 );
                        return result;
                    }

                    result = isClusterAllocated( clusterNumber + 2 );
                    if ( !result.isSuccess() )
                        continue;
                    if ( result.getReturnValue() == 0 )
                        freeClusters += 1;
                }
                this.freeClusterCount = freeClusters;
                this.nextFreeHint = 0;
            }

            // With no start index, findFirstFreeCluster supplies one: the first index covered by
            // the last bitmap cluster that has any bit set.
            if ( this.nextFreeHint == 0 )
            {
                result = findFirstFreeCluster();
                if ( result.isSuccess() )
                    this.nextFreeHint = result.getClusterNumber();
            }

            // array of freeclusters を 初期化
            Arrays.fill( freeClusterList, 0 );

            freeClusters = 0;
            int cacheCount = 0;
            // Refill pass: probes at most clusterCount clusters, starting at nextFreeHint and
            // wrapping, and stores up to cacheSize (1024) free numbers. For example, with 1000
            // clusters and hint 998 it probes clusters 1000 and 1001, then wraps to cluster 2. The
            // hint is left after the last probe, so the next refill resumes there.
            for ( int index = 0; index < clusterCount; index++ )
            {
                if ( isCancelled() )
                {
                    clearCancel();
                    allocLock.release();
                    device.releaseMediaLock();
                    result = new FsResult( 1 );
                    return result;
                }

                int clusterNumber = this.nextFreeHint + 2;
                this.nextFreeHint += 1;
                if ( this.nextFreeHint >= clusterCount )
                    this.nextFreeHint = 0;

                result = isClusterAllocated( clusterNumber );
                if ( !result.isSuccess() )
                    continue;
                if ( result.getReturnValue() == 0 )
                {
                    freeClusters += 1;
                    freeClusterList[cacheCount] = clusterNumber;
                    // 満杯になったらループを抜ける
                    if ( ( cacheCount + 1 ) >= cacheSize )
                    {
                        break;
                    }
                    cacheCount++;
                }
            }

            // When no free cluster was found the count is forced to 0, which makes allocateCluster
            // report status 5; otherwise the earlier count is kept. The returned result is that of
            // the last bitmap probe.
            if ( freeClusters == 0 )
                this.freeClusterCount = 0;

            allocLock.release();
            device.releaseMediaLock();

            return result;
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            result = new FsResult( 1 );
        }
        return result;
    }

	/**
	 * Walks the bitmap clusters from last to first and stops at the first one, counting from the
	 * end, that has any nonzero byte, meaning any allocated cluster. The result carries the first
	 * zero-based cluster index covered by that bitmap cluster, for example 32768 for the second
	 * one with 4096-byte clusters, or 0 when every bit is clear. A failed bitmap load ends the
	 * walk and is returned.
	 */
	private synchronized FsResult findFirstFreeCluster()
	{
		int skip = 8 * bytesPerCluster;
		// For example, clusterCount 100000 and skip 32768 start the walk at 98304, the first index
		// covered by the fourth bitmap cluster.
		int clusterNumber = ((clusterCount - 1) / skip) * skip; // "clusterCount"を超過しないため 切り捨て (index of the last cluster, rounded down)
		boolean found = false;
		FsResult result = null;
		while ( clusterNumber >= 0 )
		{
			result = loadBitmapSector( clusterNumber + 2 ); // clusterNumber counts from 0, cluster numbers from 2
			if ( !result.isSuccess() )
				break;

			for ( int index = 0; index < bytesPerCluster; index++ )
			{
				if ( bitmapBuffer[index] != 0 )
				{
					found = true;
					break;
				}
			}

			if ( found )
				break;
			clusterNumber -= bytesPerCluster * 8;
		}

		if ( result.isSuccess() )
			result.setClusterNumber( found ? clusterNumber : 0 );

		return result;
	}

	/**
	 * Sets clusterNumber's bit, marking it allocated, with the same byte and bit arithmetic as
	 * isClusterAllocated; the change stays in bitmapBuffer until it is staged.
	 */
	private synchronized FsResult setBitmapCluster( int clusterNumber )
	{
		FsResult result = loadBitmapSector( clusterNumber );
		if ( !result.isSuccess() )
			return result;
		byte b = bitmapBuffer[(( clusterNumber - 2 ) / 8) % bytesPerCluster];
		bitmapBuffer[(( clusterNumber - 2 ) / 8) % bytesPerCluster] = (byte)(b | (1 << (( clusterNumber - 2 ) % 8)));
		bitmapDirty = true;
		return result;
	}

	/**
	 * Writes value as clusterNumber's 32-bit little-endian FAT entry and keeps the bitmap in step:
	 * a nonzero value (a next cluster, or the -1 written for a chain's last cluster) sets the
	 * cluster's bit, and 0 clears it. getFatEntry is called first only to load the right FAT
	 * sector; its value is discarded. For example, cluster 200 on 512-byte sectors is written at
	 * offset 800 % 512 = 288.
	 */
	private FsResult setFatEntry( int clusterNumber, int value )
	{
		FsResult result = getFatEntry( clusterNumber );
		if ( !result.isSuccess() )
			return result;
		LittleEndian.writeInt32LE( fatSectorBuffer, (clusterNumber * 4) % bytesPerSector, value );
		this.fatDirty = true;

		if ( value != 0 )
		{
			result = setBitmapCluster( clusterNumber );
		}
		else
		{
			result = freeBitmapCluster( clusterNumber );
		}
		return result;
	}

	/**
	 * Writes the staged run of bitmap clusters with one writeClusters call, which passes through
	 * the data-cluster cache, and then empties the window; an empty window does nothing.
	 */
	private void flushBitmapWindow()
	{
		if ( this.bitmapWindowStart == 0 || this.bitmapWindowCount == 0 )
			return;

		writeClusters( this.bitmapWindowStart, this.bitmapWindowCount, new ByteSlice( this.bitmapWindowBuffer, 0 ) );
		this.bitmapWindowStart = 0;
		this.bitmapWindowCount = 0;
	}

	/**
	 * Stages the dirty bitmap cluster instead of writing it. Without a window it goes to
	 * writeCluster. Otherwise it starts an empty window, overwrites its own slot if already inside
	 * the run, or is appended if it directly follows the run and bitmapWindowMax allows; failing
	 * all that, the old run is written and a new one started. For example, with run 50-52 and 8
	 * slots, cluster 51 overwrites slot 1, 53 becomes slot 3, and 60 forces a write.
	 */
	private void flushBitmapSector()
	{
		if ( !bitmapDirty || cachedBitmapSector == 0 )
			return;

		int cBitmapSector = cachedBitmapSector;
		bitmapDirty = false;

		if ( this.bitmapWindowBuffer == null )
		{
			writeCluster( cBitmapSector, bitmapBuffer );
			markWritePending();
			return;
		}

		if ( this.bitmapWindowStart == 0 )
		{
			ByteArrays.copyBytes( this.bitmapWindowBuffer, 0, bitmapBuffer, 0, this.bytesPerCluster );
			this.bitmapWindowStart = cBitmapSector;
			this.bitmapWindowCount = 1;
			markWritePending();
			return;
		}

		if
		(
				(cBitmapSector >= this.bitmapWindowStart) &&
				(cBitmapSector + 1 <= (this.bitmapWindowStart + this.bitmapWindowCount))
		)
		{
			ByteArrays.copyBytes
			(
					this.bitmapWindowBuffer,
					(cBitmapSector - this.bitmapWindowStart) * this.bytesPerCluster,
					bitmapBuffer,
					0,
					this.bytesPerCluster
			);
			markWritePending();
			return;
		}

		if
		(
				((this.bitmapWindowStart + this.bitmapWindowCount) == cBitmapSector) &&
				(this.bitmapWindowCount + 1 <= bitmapWindowMax)
		)
		{
			ByteArrays.copyBytes
			(
					this.bitmapWindowBuffer,
					(this.bitmapWindowCount * this.bytesPerCluster),
					bitmapBuffer,
					0,
					this.bytesPerCluster
			);
			this.bitmapWindowCount++;
			markWritePending();
			return;
		}

		flushBitmapWindow();
		ByteArrays.copyBytes( this.bitmapWindowBuffer, 0, bitmapBuffer, 0, this.bytesPerCluster );
		this.bitmapWindowStart = cBitmapSector;
		this.bitmapWindowCount = 1;
		markWritePending();
	}

	/**
	 * Writes the staged consecutive FAT sectors with one writeCachedAt call and empties the
	 * window; nothing happens when the window is empty.
	 */
	private void flushFatWindow()
	{
		if ( this.fatWindowStart == 0 || this.fatWindowCount == 0 )
			return;

		writeCachedAt( this.fatWindowStart, this.fatWindowCount, this.fatWindowBuffer, 0, true );
		this.fatWindowStart = 0;
		this.fatWindowCount = 0;
	}

	/**
	 * Uses the same staging rules as flushBitmapSector, but per sector and always with a window;
	 * with 512-byte sectors, up to 64 sectors collect before one write. Dirty entries reach the
	 * device only through flushFatWindow, which runs from flushBuffer or when a non-adjacent
	 * sector is staged.
	 */
	private void flushFatSector()
	{
		if ( !fatDirty || cachedFatSector == 0 )
			return;

		long cFatSector = cachedFatSector;
		fatDirty = false;

		if ( this.fatWindowStart == 0 )
		{
			ByteArrays.copyBytes( this.fatWindowBuffer, 0, this.fatSectorBuffer, 0, this.bytesPerSector );
			this.fatWindowStart = cFatSector;
			this.fatWindowCount = 1;
			markWritePending();
			return;
		}

		if
		(
				(cFatSector >= this.fatWindowStart) &&
				(cFatSector + 1 <= (this.fatWindowStart + this.fatWindowCount))
		)
		{
			ByteArrays.copyBytes
			(
					this.fatWindowBuffer,
					(int)(cFatSector - this.fatWindowStart) * this.bytesPerSector,
					this.fatSectorBuffer,
					0,
					this.bytesPerSector
			);
			markWritePending();
			return;
		}

		if
		(
				((this.fatWindowStart + this.fatWindowCount) == cFatSector) &&
				(this.fatWindowCount + 1 <= this.fatWindowMax)
		)
		{
			ByteArrays.copyBytes
			(
					this.fatWindowBuffer,
					this.fatWindowCount * this.bytesPerSector,
					this.fatSectorBuffer,
					0,
					this.bytesPerSector
			);
			this.fatWindowCount++;
			markWritePending();
			return;
		}

		flushFatWindow();
		ByteArrays.copyBytes( this.fatWindowBuffer, 0, this.fatSectorBuffer, 0, this.bytesPerSector );
		this.fatWindowStart = cFatSector;
		this.fatWindowCount = 1;
		markWritePending();
	}

    /**
     * Write-back cache of one data cluster. Writing a different cluster first writes the held one
     * to its sectors, (cluster-2)*sectorsPerCluster + clusterHeapOffset; for example, cluster 5
     * with 8 sectors per cluster and the heap at 2048 is sector 2072. The new data is then copied
     * into clusterBuffer, and rewriting the held cluster only replaces the buffer. If the
     * write-back fails, the buffer keeps the old cluster and the new data is not taken.
     * Interruption gives status 11.
     */
    public FsResult writeCluster( int clusterNumber, ByteSlice buffer )
    {
        FsResult result = new FsResult( 0 );
        try
        {
            dataLock.acquire();

            if
            (
            		(clusterNumber != cachedClusterIndex) && (cachedClusterIndex != -1)
            )
            {
                int sector = ((cachedClusterIndex - 2) * sectorsPerCluster) + clusterHeapOffset;
                result = writeCached( sector, sectorsPerCluster, clusterBuffer );
            }
            if ( result.isSuccess() )
            {
                cachedClusterIndex = clusterNumber;
                ByteArrays.copySliceToArray( clusterBuffer, buffer, bytesPerCluster );
            }

            markWritePending();
            dataLock.release();
            return result;
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            result = new FsResult( 11 );
            return result;
        }
    }

    public FsResult writeCluster( int clusterNumber, byte[] buffer )
    {
        return writeCluster( clusterNumber, new ByteSlice( buffer, 0 ) );
    }

    /**
     * Allocates with rawScan set to true, which lets allocateCluster refill the free list and
     * retry once.
     */
    public FsResult allocateClusterAfter( int prevCluster )
    {
        return allocateCluster( prevCluster, true );
    }

    /**
     * Takes the first nonzero number from freeClusterList while holding allocLock, links
     * prevCluster to it and marks it as a chain end. It then decrements freeClusterCount and
     * returns the number as the result's return value. When the list is empty it refills it with
     * scanFreeClusters(false); status 5 means no free cluster was found.
     */
    public FsResult allocateCluster( int prevCluster, boolean rawScan )
    {
    	// -----------------------------------------
    	// 処理の途中段階で フラグが false のままなのに
    	// 他の クラスタ 操作 処理で 処理が始まっていた場合,
    	// その 処理の終わりを 待つ
    	// -----------------------------------------
    	try
    	{
    	    // 終わる まで 待つ
    	    allocLock.acquire();
    	}
    	catch (InterruptedException e)
    	{
    	    e.printStackTrace();
    	    // An interrupt while waiting still ends with the permit held, so every path below can
    	    // release it exactly once.
    	    allocLock.acquireUninterruptibly();
    	}

    	int clusterNumber = 0;
    	for ( int cindex = 0; cindex < this.cacheSize; cindex++ )
        {
        	if ( this.freeClusterList[cindex] != 0 )
        	{
        		clusterNumber = this.freeClusterList[cindex];
                FsResult result = null;
        		// The previous tail is linked to the new cluster first; prevCluster 0 starts a new
        		// chain with no link. The new cluster is then written as -1, which makes it the
        		// last cluster and sets its bitmap bit.
        		if ( prevCluster != 0 )
        		{
        			result = setFatEntry( prevCluster, clusterNumber );
        			if ( !result.isSuccess() )
        			{
        				allocLock.release();
        				return result;
        			}
        		}

        		// 新規クラスタの設定
                result = setFatEntry( clusterNumber, -1 );
                if ( !result.isSuccess() )
                {
                    allocLock.release();
                    return result;
                }
                // The slot is cleared only after both FAT writes succeed, so a failed allocation
                // leaves the number in the list for a later attempt.
                this.freeClusterList[cindex] = 0;
                this.freeClusterCount--;
                allocLock.release();
                result.setReturnValue( clusterNumber );
                return result;
        	}
        }
        // The permit is released before scanning, because scanFreeClusters waits on allocLock
        // itself and would otherwise block here.
        allocLock.release();

        FsResult result = scanFreeClusters( false );
        if ( !result.isSuccess() )
            return result;

        if ( this.freeClusterCount == 0 )
        {
            result.setStatus( 5 );
            return result;
        }

        // Retries once with rawScan set to false; that call may scan again but then stops with
        // status 5 instead of recursing.
        if ( rawScan )
        {
            result = allocateCluster( prevCluster, false );
            return result;
        }

        result.setStatus( 5 );
        return result;
    }

    /**
     * Allocates and then stages the dirty FAT sector into the FAT window; the device write still
     * waits for flushBuffer or a later window flush.
     */
    public FsResult allocateClusterFlush( int prevCluster )
    {
        FsResult result = allocateClusterAfter( prevCluster );
        if ( result.isSuccess() )
            flushFatSector();
        return result;
    }

    public FsResult allocateClusters( int count, int prevCluster, int[] clusterList )
    {
        return allocateClusters( count, prevCluster, clusterList, 0 );
    }

    /**
     * Allocates count clusters one after another, each linked after the last, stores them at
     * clusterList[index + i] when a list is given, and returns the first number. If an allocation
     * fails midway, lastCluster, which keeps the caller's prevCluster, is rewritten as a chain
     * end, and every cluster from firstCluster on is freed by following the FAT chain. A count of
     * 0 returns success with 0.
     */
    public FsResult allocateClusters( int count, int prevCluster, int[] clusterList, int index )
    {
        FsResult result = new FsResult( 0 );
        int clusterNumber = 0;
        int firstCluster = 0;
        int lastCluster = prevCluster;
        for ( int i = 0; i < count; i++ )
        {
            result = allocateClusterAfter( prevCluster );
            if ( !result.isSuccess() )
            {
                if ( firstCluster != 0 )
                {
                    if ( lastCluster != 0 )
                        setFatEntry( lastCluster, -1 );
                    freeClusterChain( firstCluster, 0 );
                }
                return result;
            }
            clusterNumber = result.getClusterNumber();
            if ( firstCluster == 0 )
                firstCluster = clusterNumber;
            prevCluster = clusterNumber;
            if ( clusterList != null )
                clusterList[i + index] = clusterNumber;
        }
        result.setReturnValue( firstCluster );
        return result;
    }

    /**
     * Needs a successful mountVolume, which creates root; it returns the root directory's
     * volume-label lookup.
     */
    @Override
    public FsResult mount()
    {
        return root.getVolumeLabelEntry();
    }

    /**
     * Reports the cluster size, so callers count this volume in clusters; getTotalUnits matches
     * this by returning clusterCount.
     */
    @Override
    public int getSectorSize()
    {
        return bytesPerCluster;
    }

    /**
     * Frees clusters by zeroing their FAT entries, which also clears their bitmap bits, and adds
     * each one to freeClusterCount. A count of 0 follows the chain from clusterNumber through the
     * FAT until an invalid number; a positive count frees that many consecutive numbers. It first
     * waits for a running allocation or scan to end, but does not hold allocLock while freeing.
     */
    public FsResult freeClusterChain( int clusterNumber, int count )
    {
    	try
    	{
    	    if ( allocLock.availablePermits() == 0 )
    	    {
    	        // 終わるまで 待つ
    	        allocLock.acquire();
    	        allocLock.release();
    	    }
    	}
    	catch (InterruptedException e)
    	{
    	    e.printStackTrace();
    	}

        FsResult result = new FsResult( 0 );

        // クラスター数指定無し =0 の場合, クラスターを全て 解放
        if ( count == 0 )
        {
            // The walk ends at the first entry outside 2..clusterCount+1, such as the -1 written
            // for a chain's last cluster, which isValidCluster sees as 0xFFFFFFFF.
            while ( isValidCluster( clusterNumber ) )
            {
                result = getFatEntry( clusterNumber );
                if ( !result.isSuccess() )
                    break;
                freeClusterCount++;
                setFatEntry( clusterNumber, 0 );
                clusterNumber = result.getClusterNumber();
            }
        }
        else
        {
            // Counted mode frees count consecutive numbers starting at clusterNumber without
            // reading the FAT, so it fits only runs of consecutive clusters.
            while ( isValidCluster( clusterNumber ) && ( count > 0 ) )
            {
                freeClusterCount++;
                setFatEntry( clusterNumber, 0 );
                clusterNumber++;
                count--;
            }
        }

        // Stages the last dirty FAT sector into the window; the device write waits for
        // flushBuffer. Freed numbers are only counted, not added to freeClusterList.
        flushFatSector();
        return result;
    }

    /**
     * Loads the entry's FAT sector and returns the 32-bit entry as the result's cluster number:
     * the next cluster in a chain, or -1 for its last cluster.
     */
    public FsResult getFatEntry( int clusterNumber )
    {
        FsResult result = loadFatSector( clusterNumber );
        if ( !result.isSuccess() )
            return result;

        int nextCluster = LittleEndian.readInt32LE( fatSectorBuffer, (clusterNumber * 4) % bytesPerSector );
        result.setClusterNumber( nextCluster );
        return result;
    }

    @Override
    public FsResult getTotalUnits()
    {
        FsResult result = new FsResult( 0 );
        result.setReturnValue( clusterCount );
        return result;
    }

    /**
     * Returns -1 without reading when clusterNumber is outside 2..clusterCount+1, -9 when the FAT
     * read fails, and otherwise the raw entry, which is itself -1 at a chain's end, so by value
     * that end looks the same as bad input.
     */
    public int getNextCluster( int clusterNumber )
    {
        int nextCluster = -1;
        if ( !isValidCluster( clusterNumber ) )
            return nextCluster;
        FsResult result = getFatEntry( clusterNumber );
        if ( !result.isSuccess() )
            return -9;
        nextCluster = result.getClusterNumber();
        return nextCluster;
    }

    /**
     * Answers from freeClusterCount, first running a full raw scan when rawScan is requested or
     * the count is 0, which is also the state after a cancelled raw scan.
     */
    @Override
    public FsResult getFreeUnits( boolean rawScan )
    {
        FsResult result = new FsResult( 0 );
        if ( freeClusterCount == 0 || rawScan )
        {
            result = scanFreeClusters( true );
        }

        if ( result.isSuccess() )
            result.setReturnValue( freeClusterCount );

        return result;
    }

    @Override
    public ExFatDirectory getRootDirectory()
    {
        return root;
    }

    /**
     * The steps must run in this order. The FAT buffers and fatLock are created before the bitmap
     * chain is walked with getFatEntry. bitmapClusters, bitmapLock and allocLock all exist before
     * the scan thread starts. Every failure calls stopTimer; bad geometry, checksum or bitmap give
     * status 16.
     */
    public FsResult mountVolume()
    {
        bootSector = new byte[getBlockSize()];
        FsResult result = readCached( 0, 1, bootSector );
        if ( !result.isSuccess() )
        {
            stopTimer();
            return result;
        }

        detectFileSystem();
        if ( !isDone() )
        {
            stopTimer();
            result.setStatus( 16 );
            return result;
        }

        int bytesPerSectorShift = LittleEndian.readUnsignedByte( bootSector, 108 );
        int sectorsPerClusterShift = LittleEndian.readUnsignedByte( bootSector, 109 );
        // The sector size must be 512 to 4096 bytes and the cluster size at most 2^25 bytes; for
        // example, shifts 9 and 3 give 512-byte sectors, 8 per cluster, 4096 bytes per cluster.
        if
        (
        		( bytesPerSectorShift < 9 ) || ( bytesPerSectorShift > 12 ) ||
        		( sectorsPerClusterShift > 25 - bytesPerSectorShift )
        )
        {
            stopTimer();
            result.setStatus( 16 );
            return result;
        }
        bytesPerSector = 1 << bytesPerSectorShift;
        sectorsPerCluster = 1 << sectorsPerClusterShift;
        bytesPerCluster = bytesPerSector * sectorsPerCluster;

        partitionOffset = LittleEndian.readInt64LE( bootSector, 64 );
        volumeLength = LittleEndian.readInt64LE( bootSector, 72 );
        fatOffset = LittleEndian.readInt32LE( bootSector, 80 );
        fatLength = LittleEndian.readInt32LE( bootSector, 84 );
        clusterHeapOffset = LittleEndian.readInt32LE( bootSector, 88 );
        clusterCount = LittleEndian.readInt32LE( bootSector, 92 );
        rootDirCluster = LittleEndian.readInt32LE( bootSector, 96 );

        numberOfFats = LittleEndian.readUnsignedByte( bootSector, 110 );
        // Only a single FAT is handled, the volume must have clusters, and the boot region
        // checksum must match.
        if ( numberOfFats != 1 || clusterCount <= 0 || !verifyChecksum() )
        {
            stopTimer();
            result.setStatus( 16 );
            return result;
        }

        fatSectorBuffer = new byte[bytesPerSector];
        bitmapBuffer = new byte[bytesPerCluster];

        cachedFatSector = 0;
        // The FAT window holds 32 KiB: for example 64 sectors of 512 bytes, or 8 of 4096.
        this.fatWindowBuffer = new byte[32 * 1024];
        this.fatWindowMax = this.fatWindowBuffer.length / bytesPerSector;
        this.fatWindowStart = 0;
        this.fatWindowCount = 0;
        fatLock = new Semaphore( 1 );
        cachedClusterIndex = -1;

        clusterBuffer = new byte[bytesPerCluster];
        dataLock = new Semaphore( 1 );

        if ( clusterBuffer == null )
        {
            stopTimer();
            result.setStatus( 17 );
            return result;
        }
        // One-element array, so the anonymous Runnable below, which may capture only effectively
        // final locals, still sees the value set later.
        boolean[] rawScan = new boolean[] { true };

        // PercentInUse gives a starting free count without a scan: 75 on 1000 clusters gives
        // 1000*25/100 = 250 free. Values above 100 leave rawScan true, so the background scan
        // counts exactly.
        int inUse = LittleEndian.readUnsignedByte( bootSector, 112 );
        if ( inUse >= 0 && inUse <= 100 )
        {
            if ( inUse == 100 )
                freeClusterCount = 0;
            else
                freeClusterCount = (int)(clusterCount * (long)(100 - inUse) / 100);
            rawScan[0] = false;
        }
        syncedFreeCount = -1;

        byte[] rootDirSector = new byte[bytesPerCluster];
        result = readCluster( rootDirCluster, rootDirSector );
        if ( !result.isSuccess() )
        {
            stopTimer();
            return result;
        }

        long bitmapSize = 0;
        int bitmapCluster = 0;
        ShortDirEntry shortEntry = new ShortDirEntry( rootDirSector, 0 );
        // Only the first root cluster is searched; without a bitmap entry, bitmapCluster stays 0
        // and the validity check below rejects the volume.
        for ( int i = 0; i < bytesPerCluster / 32; i++ )
        {
            int entryType = shortEntry.getEntryType() & 0xFF;
            // アロケーションビットマップ のエントリ
            if ( entryType == 0x81 )
            {
                bitmapCluster = shortEntry.getFirstCluster();
                bitmapSize = shortEntry.getFileSizeLong();
                break;
            }
            shortEntry.next();
        }

        // Clusters needed for one bit per cluster: for example, 100000 clusters need 12500 bytes,
        // which is 4 clusters of 4096 bytes. A bitmap larger than that, or with a negative size,
        // is rejected.
        long bitmapClusterLimit = (((clusterCount + 7L) / 8) + bytesPerCluster - 1) / bytesPerCluster;
        long bitmapClusterTotal = ( bitmapSize < 0 ) ? -1 :
        		( bitmapSize / bytesPerCluster ) + ( ( bitmapSize % bytesPerCluster ) != 0 ? 1 : 0 );
        if ( bitmapClusterTotal < 0 || bitmapClusterTotal > bitmapClusterLimit )
        {
            stopTimer();
            result.setStatus( 16 );
            return result;
        }
        bitmapClusters = new int[(int)bitmapClusterTotal];
        Arrays.fill( this.bitmapClusters, 0 );
        boolean bitmapCorrupted = true;
        // Bitmaps shorter than (clusterCount+7)/8 bytes are rejected up front. The chain walk
        // records each bitmap cluster and subtracts up to one cluster's worth of bytes per step; a
        // failed FAT read marks the bitmap corrupt.
        if
        (
        		(isValidCluster( bitmapCluster )) &&
        		(bitmapSize >= (clusterCount + 7) / 8)
        )
        {
            int index = 0;
            bitmapCorrupted = false;
            while ( bitmapSize > 0 )
            {
                this.bitmapClusters[index++] = bitmapCluster;
                result = getFatEntry( bitmapCluster );
                if ( !result.isSuccess() )
                {
                    bitmapCorrupted = true;
                    break;
                }
                bitmapCluster = result.getClusterNumber();
                bitmapSize -= bitmapSize > bytesPerCluster ? bytesPerCluster : bitmapSize;
            }
            if ( bitmapSize != 0 )
                bitmapCorrupted = true;
        }

        if ( bitmapCorrupted )
        {
            stopTimer();
            result.setStatus( 16 );
            return result;
        }

        bitmapLock = new Semaphore( 1 );

        // Clusters of 32 KiB or more get no bitmap window, so flushBitmapSector writes each dirty
        // bitmap cluster through writeCluster; otherwise, for example, 4096-byte clusters allow 8
        // to be staged.
        if ( bytesPerCluster >= 32 * 1024 )
            bitmapWindowBuffer = null;
        else
        {
            bitmapWindowBuffer = new byte[32 * 1024];
            bitmapWindowMax = bitmapWindowBuffer.length / bytesPerCluster;
            bitmapWindowStart = 0;
            bitmapWindowCount = 0;
        }

        allocLock = new Semaphore( 1 );

        // When Settings2.enabled is false, the free-cluster scan runs on its own thread, raw only
        // when PercentInUse was unusable. mountVolume does not wait for it, and allocations block
        // on allocLock while it runs.
        if ( !Settings2.enabled )
        {
            Thread scanner = new Thread( new Runnable()
            {
                @Override
                public void run()
                {
                    runScan( ExFatVolume.this, rawScan[0] );
                }
            } );
            scanner.start();
        }

        // root is assigned only here, after the scan thread has started; until then mount() and
        // getRootDirectory have no directory to use.
        root = new ExFatDirectory( this, null );
        root.setSkipParentSync( true );

        FileInfo rootInfo = new FileInfo();
        rootInfo.startCluster = rootDirCluster;
        result = root.loadDirectory( rootInfo );
        if ( !result.isSuccess() )
            stopTimer();
        return result;
    }

    /**
     * Compares as unsigned 32-bit values, so valid numbers are 2 to clusterCount+1 and negatives
     * such as -1 (0xFFFFFFFF) fail; with 1000 clusters, 2..1001 pass.
     */
    public boolean isValidCluster( int clusterNumber )
    {
        boolean valid = true;
        long value1 = clusterNumber & 0xFFFFFFFFL;
        if(
        		( value1 < 2L) || ( value1 >= (0xFFFFFFFFL &(clusterCount + 2L)) )
        )
        	valid = false;
        return valid;
    }

	@Override
	public void stopTimer()
	{
		super.stopTimer();
	}

    /**
     * Reads count consecutive clusters straight from their sectors. If the held write-back cluster
     * lies in the range, it is written first and dropped so the read returns its latest contents;
     * a failed write-back stops the read. Interruption gives status 10.
     */
    public FsResult readClusters( int clusterNumber, int count, ByteSlice buffer )
    {
        FsResult result;
        try
        {
            dataLock.acquire();
            result = new FsResult( 0 );
            if ( clusterNumber <= cachedClusterIndex && ( clusterNumber + count ) > cachedClusterIndex )
            {
                int cachedSector = ( ( cachedClusterIndex - 2 ) * sectorsPerCluster ) + clusterHeapOffset;
                result = writeCached( cachedSector, sectorsPerCluster, clusterBuffer );
                if ( result.isSuccess() )
                    cachedClusterIndex = -1;
            }
            if ( result.isSuccess() )
            {
                int sector = ( (clusterNumber - 2) * sectorsPerCluster ) + clusterHeapOffset;
                result = readCached( sector, count * sectorsPerCluster, buffer );
            }
            dataLock.release();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            result = new FsResult( 10 );
        }
        return result;
    }

    /**
     * Pushes everything pending to the stream in a fixed order. First the FAT sector goes into its
     * window and the window is written, then the same happens for the bitmap, whose window write
     * passes through the data-cluster cache. Next comes the boot sector, when the free count has
     * changed since the last sync, and last the held data cluster, so bitmap clusters staged there
     * are written too. Only the data-cluster write-back's result is returned.
     */
    @Override
    public FsResult flushBuffer()
    {
        FsResult result = new FsResult( 0 );
        try
        {
            fatLock.acquire();
            flushFatSector();
            flushFatWindow();
            fatLock.release();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        try
        {
            bitmapLock.acquire();
            flushBitmapSector();
            flushBitmapWindow();
            bitmapLock.release();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        if ( this.freeClusterCount != this.syncedFreeCount )
        {
            writeBootSector();
            this.syncedFreeCount = this.freeClusterCount;
        }

        if ( cachedClusterIndex != -1 )
        {
            try
            {
                dataLock.acquire();
                int sector = ((cachedClusterIndex - 2) * sectorsPerCluster) + this.clusterHeapOffset;
                result = writeCached( sector, sectorsPerCluster, clusterBuffer );
                if ( result.isSuccess() )
                    cachedClusterIndex = -1;
                dataLock.release();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Serves the held cluster from clusterBuffer, because the device copy may be older; other
     * clusters are read from sector (cluster-2)*sectorsPerCluster + clusterHeapOffset.
     */
    public FsResult readCluster( int clusterNumber, ByteSlice buffer )
    {
        FsResult result;
        try
        {
            dataLock.acquire();
            if ( clusterNumber == cachedClusterIndex )
            {
                ByteArrays.copyIntoSlice( buffer, clusterBuffer, bytesPerCluster );
                result = new FsResult( 0 );
            }
            else
            {
                int sector = ((clusterNumber - 2) * sectorsPerCluster) + clusterHeapOffset;
                result = readCached( sector, sectorsPerCluster, buffer );
            }
            dataLock.release();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            result = new FsResult( 10 );
        }

        return result;
    }

    public FsResult readCluster( int clusterNumber, byte[] buffer )
    {
        return readCluster( clusterNumber, new ByteSlice( buffer, 0 ) );
    }

    /**
     * Writes count consecutive clusters directly. A held cluster inside the range is written back
     * first and then dropped, even if that write fails, so a later flush cannot overwrite the new
     * data with the older buffered copy. Interruption gives status 11.
     */
    public FsResult writeClusters( int clusterNumber, int count, ByteSlice buffer )
    {
        FsResult result = new FsResult( 0 );
        try
        {
            dataLock.acquire();

            if ( clusterNumber <= cachedClusterIndex && ( clusterNumber + count ) > cachedClusterIndex )
            {
                if ( cachedClusterIndex != -1 )
                {
                    int sector = ( ( cachedClusterIndex - 2 ) * sectorsPerCluster ) + clusterHeapOffset;
                    result = writeCached( sector, sectorsPerCluster, clusterBuffer );
                    cachedClusterIndex = -1;
                }
            }

            if ( result.isSuccess() )
            {
                int sector = ( ( clusterNumber - 2 ) * sectorsPerCluster ) + clusterHeapOffset;
                result = writeCached( sector, count * sectorsPerCluster, buffer );
            }

            markWritePending();

            dataLock.release();
            return result;
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            result = new FsResult( 11 );
            return result;
        }
    }

}

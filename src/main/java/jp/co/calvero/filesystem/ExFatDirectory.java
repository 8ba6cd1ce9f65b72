/*
 * Keeps one exFAT directory in memory as a doubly linked list of FileInfo nodes parsed from its
 * entry sets, and writes changes back through a buffer that holds two clusters. loadCluster puts
 * the cluster holding an entry set in the first half of clusterBuffer and its successor in the
 * second half, so a set that crosses a cluster boundary can be edited in place. flushClusters
 * writes those halves back and refreshes the per-cluster SectorCache snapshots in entryCache.
 * Mutating operations write on-disk entries first, through addEntry or markDeleted, and only then
 * change the list. loadDirectory or allocateDirectory must run before anything that touches
 * clusterBuffer or dirEntry.
 */
package jp.co.calvero.filesystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Semaphore;

public class ExFatDirectory
implements Directory
{

	/**
	 * One-permit semaphore. createFile, createSubDirectory, deleteFile and deleteSubDirectory take
	 * it themselves, and a Semaphore is not reentrant, so a caller already holding it through
	 * acquire() would block in those methods.
	 */
	private Semaphore lock;

	/**
	 * Two halves, each getClusterSize() bytes: the first holds cachedCluster and the second holds
	 * cachedNextCluster. It stays null until loadDirectory or allocateDirectory creates it.
	 */
	private byte[] clusterBuffer;

	/**
	 * Cluster number held in the first buffer half. loadCluster resets it to 0 when a read fails.
	 */
	private int cachedCluster;

	/**
	 * Cluster number held in the second buffer half, or 0 when loadCluster finds no valid
	 * successor.
	 */
	private int cachedNextCluster;

	/**
	 * First cluster of this directory's own entries, where DirIterator starts in addEntry and
	 * parseEntries.
	 */
	private int startCluster;

	/**
	 * List ends. Each node's parent field serves as its backward link and next as its forward
	 * link.
	 */
	private FileInfo head;

	private FileInfo tail;

	/**
	 * Directory that holds this directory's entry set. syncParentEntry writes through it, and it
	 * is null for a directory made without one.
	 */
	private ExFatDirectory parent;

	private boolean skipParentSync;

	/**
	 * Single-slot cache of one loaded subdirectory, matched by subDirectoryName ignoring case.
	 */
	private ExFatDirectory subDirectory;

	private String subDirectoryName;

	private ExFatVolume volume;

	/**
	 * Entry describing this directory in its parent. Bit 1 of its secondaryFlags makes loadCluster
	 * treat the chain as consecutive cluster numbers.
	 */
	private FileInfo dirEntry;

	/**
	 * SectorCache snapshots, added only by loadCluster and searched linearly by findCache.
	 */
	ArrayList entryCache;

	/**
	 * Only the list, the cache list and the lock are set up here. The buffer and cluster fields
	 * wait for loadDirectory or allocateDirectory.
	 */
	public ExFatDirectory(ExFatVolume volume, ExFatDirectory parent)
	{
		this.volume = volume;
		this.parent = parent;
		this.entryCache = new ArrayList();
		this.lock = new Semaphore(1);
	}

	/**
	 * The successor is read before clear() is called on a node, because clear() may reset its
	 * links.
	 */
	private void clearEntries()
	{
		FileInfo fileInfo = this.head;
		while (fileInfo != null)
		{
			FileInfo next = fileInfo.next;
			fileInfo.clear();
			fileInfo = next;
		}
		this.head = null;
		this.tail = null;
	}

	/**
	 * Splices the node out using its parent field as the predecessor and fixes head or tail at
	 * either end. Returns the successor so a caller can continue a walk.
	 */
	private FileInfo unlink(FileInfo target)
	{
		FileInfo prev = target.parent;
		FileInfo next = target.next;

		if (prev != null)
		{
			prev.next = next;
		}
		else
		{
			this.head = next;
		}

		if (next != null)
		{
			next.parent = prev;
		}
		else
		{
			this.tail = prev;
		}

		target.clear();
		return next;
	}

	/**
	 * The SectorCache constructor copies sectorSize bytes, so later changes to the buffer do not
	 * alter the snapshot.
	 */
	private void addCache(int clusterNo, int record, ByteSlice data, int sectorSize)
	{
		this.entryCache.add(new SectorCache(clusterNo, record, data, sectorSize));
	}

	/**
	 * Serializes the entry set with DirEntryWriter, asks the iterator for a position with room for
	 * getSlotCount() entries, writes the bytes there and has seekStart persist them. The node is
	 * appended only after every step succeeds, so an error leaves the list unchanged.
	 */
	private FsResult addEntry(FileInfo target)
	{
		DirEntryWriter writer = new DirEntryWriter();
		DirIterator iterator;
		FsResult seekResult;

        // Every character must pass isLongNameChar, or code 7 is returned. An empty name passes
        // this loop and is left to writer.allocate.
        for (int i = 0; i < target.name.length(); i ++)
        {
            if (!ShortDirEntry.isLongNameChar(target.name.charAt(i)))
            {
                return new FsResult(7);
            }
        }

		if (!writer.allocate(target.name))
		{
			return new FsResult(17);
		}

		writer.writeName(target.name);
		writer.writeFileEntry(target);

		iterator = new DirIterator(this);
		seekResult = iterator.open(this.startCluster);

		if (!seekResult.isSuccess())
		{
			return seekResult;
		}

		seekResult = iterator.readEntry(writer.getSlotCount(), target);

		if (!seekResult.isSuccess())
		{
			return seekResult;
		}

		// A successful search that still yields no position is reported as code 9.
		ShortDirEntry entryPosition = seekResult.getExFatDirEnt();
		if (entryPosition == null)
		{
			return new FsResult(9);
		}

		writer.writeTo(entryPosition.position());
		seekResult = iterator.seekStart(target.parentIndex!=0);
		if (!seekResult.isSuccess())
		{
			return seekResult;
		}

		appendEntry(target);
		return this.volume.flushBuffer();
	}

	/**
	 * Links are reset first so a node copied from another list cannot carry stale neighbours.
	 */
	private void appendEntry(FileInfo target)
	{
		target.next = null;
		target.parent = null;

		FileInfo tailEntry = this.tail;
		if (tailEntry == null)
		{
			this.tail = target;
			this.head = target;
			return;
		}

		tailEntry.next = target;
		target.parent = tailEntry;
		this.tail = target;
	}

	/**
	 * Returns the first snapshot for the cluster, or null if that cluster was never read through
	 * loadCluster.
	 */
	private SectorCache findCache(int clusterNo)
	{
		for (int i = 0; i < this.entryCache.size(); i ++ )
		{
			SectorCache cache = (SectorCache)this.entryCache.get(i);
			if (cache.cluster == clusterNo)
			{
				return cache;
			}
		}
		return null;
	}

	protected FileInfo findEntry(String name)
	{
		return findEntryByName(name, false);
	}

	/**
	 * Walks in list order and returns the first match, or null. name must be non-null because
	 * name.equals is called on it.
	 */
	protected FileInfo findEntryByName(String name, boolean sensitive)
	{
		FileInfo fileInfo;
		if (sensitive)
		{
			for (fileInfo = this.head; fileInfo != null; fileInfo = fileInfo.next)
			{
				if (name.equals(fileInfo.name))
				{
					break;
				}
			}
		}
		else
		{
			for (fileInfo = this.head; fileInfo != null; fileInfo = fileInfo.next)
			{
				if (name.equalsIgnoreCase(fileInfo.name))
				{
					break;
				}
			}
		}
		return fileInfo;
	}

	/**
	 * Matches by identity, not by content, so a copy of a node returns null.
	 */
	protected FileInfo locateEntry(FileInfo target)
	{
		FileInfo fileInfo;
		for (fileInfo = this.head; fileInfo != null; fileInfo = fileInfo.next)
		{
			if (target == fileInfo)
			{
				break;
			}
		}
		return fileInfo;
	}

	/**
	 * Rebuilds the entry set from the in-list node and overwrites it at entryOffset after loading
	 * parentCluster into the buffer. parentIndex is used as a cluster number: when valid, the
	 * second buffer half is written back too.
	 */
	public FsResult updateEntry(FileInfo target)
	{
		FileInfo fileInfo = locateEntry(target);
		if (fileInfo == null)
		{
			return new FsResult(3);
		}
		DirEntryWriter writer = new DirEntryWriter();
		if(!writer.allocate(fileInfo.name))
		{
			return new FsResult(17);
		}
		if(!writer.writeName(target.name))
		{
			return new FsResult(7);
		}
		writer.writeFileEntry(fileInfo);

		FsResult loadResult = loadCluster(fileInfo.parentCluster);
		if (!loadResult.isSuccess())
		{
			return loadResult;
		}

		writer.writeTo(new ShortDirEntry(this.clusterBuffer, fileInfo.entryOffset).position());
		loadResult = flushClusters(this.volume.isValidCluster(fileInfo.parentIndex));
		if (!loadResult.isSuccess())
		{
			return loadResult;
		}

		loadResult = this.volume.flushBuffer();
		if (!loadResult.isSuccess())
		{
			return loadResult;
		}
		return new FsResult(0);
	}

	public void setSkipParentSync(boolean flag)
	{
		this.skipParentSync = flag;
	}

	/**
	 * The first half is written whenever cachedCluster is a valid cluster. The second half is
	 * written only when the caller asks, because an entry set may not reach into it.
	 */
	public FsResult flushClusters(boolean syncParent)
	{
		if (this.volume.isValidCluster(this.cachedCluster))
		{
			FsResult r = writeThroughCache(this.cachedCluster, getFirstSlice());
			if(!r.isSuccess())
			{
				return r;
			}
		}

		if (syncParent && this.volume.isValidCluster(this.cachedNextCluster))
		{
			FsResult r = writeThroughCache(this.cachedNextCluster, getSecondSlice());
			if(!r.isSuccess())
			{
				return r;
			}
		}
		return new FsResult(0);
	}

	/** Copies the half into the cluster's SectorCache snapshot, if one is held, then writes it. */
	private FsResult writeThroughCache(int clusterNo, ByteSlice half)
	{
		// The snapshot is updated before the disk write, so it holds the new bytes even if
		// writeCluster fails.
		SectorCache cache = findCache(clusterNo);
		if(cache != null)
		{
			ByteArrays.copySliceToArray(cache.data, half, cache.data.length);
		}
		return this.volume.writeCluster(clusterNo, half);
	}

	/**
	 * Blocks until the permit is free. Each call must be matched by release().
	 */
	@Override
	public void acquire()
	throws InterruptedException
	{
		this.lock.acquire();
	}

	/**
	 * Allocates data clusters, writes the entry set, then reopens the file by name through
	 * ExFatFileStream and returns that open result. Every exit after acquiring the lock releases
	 * it first.
	 */
	@Override
	public FsResult createFile(String name, long size, boolean readOnly, boolean archive, boolean hidden, boolean system)
	{
		try
		{
			this.lock.acquire();
			name = FatDirectory.trimName(name);
			if(findEntry(name) != null)
			{
				this.lock.release();
				return new FsResult(4);
			}

			int clusterSize = getClusterSize();
			// Ceiling division: with clusterSize 512 and size 1000, (511 + 1000) / 512 gives 2
			// clusters. Size 0 gives 0, and allocation is then skipped.
			int clusterCount = (int)((clusterSize -1 + size)/clusterSize);
			FileInfo fileInfo = new FileInfo();
			fileInfo.createTime = new DateTime(true);
			fileInfo.lastModified = fileInfo.createTime.dup();
			fileInfo.lastAccess = fileInfo.createTime.dup();
			fileInfo.name = name;
			fileInfo.readOnly = readOnly;
			fileInfo.hidden = hidden;
			fileInfo.archive = archive;
			fileInfo.system = system;
			fileInfo.size = size;

			if(size != 0)
			{
				FsResult allocR = this.volume.allocateClusters(clusterCount, 0, null);
				if(!allocR.isSuccess())
				{
					this.lock.release();
					return allocR;
				}
				fileInfo.startCluster = allocR.getClusterNumber();
			}

			// If the entry cannot be written, the clusters just allocated are freed so they do not
			// leak.
			FsResult addR = addEntry(fileInfo);
			if(!addR.isSuccess())
			{
				if(size != 0)
				{
					this.volume.freeClusterChain(fileInfo.startCluster, 0);
				}
				this.lock.release();
				return addR;
			}

			ExFatFileStream fileStream = new ExFatFileStream();
			FsResult openR = fileStream.open(this, fileInfo.name);

			// When the reopen fails, the chain is freed and the on-disk set is marked deleted.
			if(!openR.isSuccess())
			{
				this.volume.freeClusterChain(fileInfo.startCluster, 1);
				markDeleted(fileInfo);
			}
			this.lock.release();
			return openR;
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			return new FsResult(1);
		}
	}

	/**
	 * The new directory gets its own zeroed cluster before its entry is added here, so the entry
	 * never points at an unallocated cluster. On success the returned result carries the new
	 * ExFatDirectory. The subDirectory slot is not filled here.
	 */
	@Override
	public FsResult createSubDirectory(String directoryPath, boolean readOnly, boolean hidden, boolean system)
	{
		try
		{
			this.lock.acquire();
			directoryPath = FatDirectory.trimName(directoryPath);
			if(findEntry(directoryPath) != null)
			{
				this.lock.release();
				return new FsResult(4);
			}

			FileInfo newDirInfo = new FileInfo();
			newDirInfo.createTime = new DateTime(true);
			newDirInfo.lastModified = newDirInfo.createTime.dup();
			newDirInfo.lastAccess = newDirInfo.createTime.dup();
			newDirInfo.name = directoryPath;
			newDirInfo.readOnly = readOnly;
			newDirInfo.hidden = hidden;
			newDirInfo.system = system;
			newDirInfo.directory = true;

			ExFatDirectory subDir = new ExFatDirectory(this.volume, this);
			FsResult allocR = subDir.allocateDirectory(newDirInfo, this.dirEntry);

			if(!allocR.isSuccess())
			{
				this.lock.release();
				return allocR;
			}

			FsResult addR = addEntry(newDirInfo);
			if(!addR.isSuccess())
			{
				// Undoes allocateDirectory's single-cluster allocation.
				this.volume.freeClusterChain(newDirInfo.startCluster, 1);
				this.lock.release();
				return addR;
			}
			addR.setExFatDirectory(subDir);
			this.lock.release();
			return addR;
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			return new FsResult(1);
		}
	}

	/**
	 * Makes the cluster returned by allocateClusterFlush the first buffer half and zeroes that
	 * half. The snapshot of clusterNo, if one exists, then records the new cluster as its
	 * successor, so later loadCluster calls follow the extended chain.
	 */
	public FsResult selectCluster(int clusterNo)
	{
		FsResult r = this.volume.allocateClusterFlush(clusterNo);
		if(r.isSuccess())
		{
			this.cachedCluster = r.getClusterNumber();
			ByteArrays.clearSlice(getFirstSlice(), getClusterSize());
			SectorCache cache = findCache(clusterNo);
			if(cache != null)
			{
				cache.nextCluster = this.cachedCluster;
			}
		}
		return r;
	}

	/**
	 * Order is mark the set deleted on disk, free the data chain, then unlink, so the list keeps
	 * the node if either disk step fails.
	 */
	@Override
	public FsResult deleteFile(String fileName)
	{
		try
		{
			this.lock.acquire();
			FileInfo fileInfo = findEntry(fileName);
			if (fileInfo == null)
			{
				this.lock.release();
				return new FsResult(3);
			}
			FsResult result = markDeleted(fileInfo);
			if(!result.isSuccess())
			{
				this.lock.release();
				return result;
			}
			// A file created with size 0 never got a start cluster, so nothing is freed for it.
			if (this.volume.isValidCluster(fileInfo.startCluster))
			{
				int clusterCount = 0;
				// With bit 1 of secondaryFlags set, the count comes from the size by ceiling division.
				// Otherwise 0 is passed.
				if((fileInfo.secondaryFlags &2)!=0)
				{
					clusterCount = (int)((fileInfo.size + getClusterSize() - 1)/getClusterSize());
				}
				result = this.volume.freeClusterChain(fileInfo.startCluster, clusterCount);
				if(!result.isSuccess())
				{
					this.lock.release();
					return result;
				}
			}
			unlink(fileInfo);
			this.lock.release();
			return result;
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			return new FsResult(1);
		}
	}

	/**
	 * Loads the target into a temporary ExFatDirectory and refuses with code 13 if its list has
	 * any node, including a volume label node.
	 */
	@Override
	public FsResult deleteSubDirectory(String dirName)
	{
		try
		{
			this.lock.acquire();
			FileInfo subDirInfo = findEntry(dirName);
			if(subDirInfo == null)
			{
				this.lock.release();
				return new FsResult(3);
			}
			ExFatDirectory subDir = new ExFatDirectory(this.volume, this);
			FsResult loadR = subDir.loadDirectory(subDirInfo);
			if(!loadR.isSuccess())
			{
				this.lock.release();
				return loadR;
			}
			if(subDir.getHead() != null)
			{
				this.lock.release();
				return new FsResult(13);
			}
			FsResult result = markDeleted(subDirInfo);
			if(!result.isSuccess())
			{
				this.lock.release();
				return result;
			}
			// Same rule as in deleteFile: the count is ceiling(size / cluster size) only when bit
			// 1 of secondaryFlags is set, for example 1536 bytes at 512 gives 3.
			int clusterCount = 0;
			if((subDirInfo.secondaryFlags &2)!=0)
			{
				clusterCount = (int)((subDirInfo.size + getClusterSize() - 1)/getClusterSize());
			}
			result = this.volume.freeClusterChain(subDirInfo.startCluster, clusterCount);
			if(!result.isSuccess())
			{
				this.lock.release();
				return result;
			}

			// Drops the cached subdirectory if it is the one just removed, so getSubDirectory
			// cannot return it.
			if(subDirInfo.name.equalsIgnoreCase(this.subDirectoryName))
			{
				this.subDirectoryName = null;
				this.subDirectory.clear();
				this.subDirectory = null;
			}

			unlink(subDirInfo);
			this.lock.release();
			return result;
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			return new FsResult(1);
		}
	}

	/**
	 * Same as selectCluster, but the new cluster becomes the second buffer half.
	 */
	public FsResult selectNextCluster(int clusterNo)
	{
		FsResult r = this.volume.allocateClusterFlush(clusterNo);
		if(r.isSuccess())
		{
			this.cachedNextCluster = r.getClusterNumber();
			ByteArrays.clearSlice(getSecondSlice(), getClusterSize());
			SectorCache cache = findCache(clusterNo);
			if(cache != null)
			{
				cache.nextCluster = this.cachedNextCluster;
			}
		}
		return r;
	}

	/**
	 * Only the in-memory list is cleared. The buffer, cluster numbers and snapshots stay as they
	 * are.
	 */
	public void clear()
	{
		clearEntries();
	}

	/**
	 * Sets up a new directory one cluster long. The buffer is zeroed and written as its first
	 * cluster, so the first entry type is 0, which parseEntries reads as end-of-directory. If the
	 * write fails, the cluster is freed.
	 */
	public FsResult allocateDirectory(FileInfo dirInfo, FileInfo parentInfo)
	{
		clear();
		this.clusterBuffer = new byte[getClusterSize() * 2];
		ByteArrays.clear(this.clusterBuffer);
		DirEntryWriter writer = new DirEntryWriter();
		if(!writer.allocate(null))
		{
			clear();
			return new FsResult(17);
		}

		FsResult r = this.volume.allocateClusters(1, 0, null);
		if(!r.isSuccess())
		{
			clear();
			return r;
		}
		dirInfo.startCluster = r.getClusterNumber();
		dirInfo.size = getClusterSize();
		this.dirEntry = dirInfo;
		this.startCluster = dirInfo.startCluster;
		this.cachedCluster = dirInfo.startCluster;
		// Passing false writes only the first half, since nothing is in the second.
		r = flushClusters(false);
		if(!r.isSuccess())
		{
			this.volume.freeClusterChain(this.startCluster, 1);
			clear();
		}
		return r;
	}

	/**
	 * A null name gives code 3. A name equal to the cached one, ignoring case, returns the cached
	 * directory without any disk read. equalsIgnoreCase(null) is false, so an empty slot never
	 * matches.
	 */
	@Override
	public FsResult getSubDirectory(String subDirName)
	{
		FsResult result;
		if(subDirName == null)
		{
			return new FsResult(3);
		}
		if(subDirName.equalsIgnoreCase(this.subDirectoryName))
		{
			result = new FsResult(0);
			result.setExFatDirectory(this.subDirectory);
			return result;
		}
		return getSubDirectory(findEntry(subDirName));
	}

	/**
	 * Returns the cached directory on a name match. Otherwise it loads a fresh ExFatDirectory,
	 * which on failure is returned as null alongside the error.
	 */
	@Override
	public FsResult getSubDirectory(DirEntryInfo info)
	{
		FileInfo dirInfo = (FileInfo)info;
		FsResult result;
		if(dirInfo == null)
		{
			return new FsResult(3);
		}
		if(dirInfo.name.equalsIgnoreCase(this.subDirectoryName))
		{
			result = new FsResult(0);
			result.setExFatDirectory(this.subDirectory);
			return result;
		}
		ExFatDirectory subDir = new ExFatDirectory(this.volume, this);
		result = subDir.loadDirectory(dirInfo);
		if(!result.isSuccess())
		{
			subDir = null;
		}
		result.setExFatDirectory(subDir);
		// This replaces the single cached subdirectory. On a failed load it stores null and no
		// name.
		this.subDirectory = subDir;
		this.subDirectoryName = subDir != null ? dirInfo.name : null;
		return result;
	}

	/**
	 * Loads the cluster holding the set and clears bit 7 of each entry type in it. slots is the
	 * secondary count plus the primary entry, for example 3 for a file entry with a stream entry
	 * and one name entry.
	 */
	public FsResult markDeleted(FileInfo target)
	{
		FsResult r = loadCluster(target.parentCluster);
		if(!r.isSuccess())
		{
			return r;
		}
		ShortDirEntry entry = getEntryBuffer(target.entryOffset);
		int slots = entry.getSecondaryCount() + 1;
		// clear the in-use bit of every entry in the set
		for(int i=0; i<slots;i++)
		{
			entry.setEntryType((byte)(entry.getEntryType() & 0x7F));
			entry.next();
		}
		// As in updateEntry, the second half is written only when parentIndex is a valid cluster.
		r = flushClusters(this.volume.isValidCluster(target.parentIndex));
		if(!r.isSuccess())
		{
			return r;
		}
		r = this.volume.flushBuffer();
		if(!r.isSuccess())
		{
			return r;
		}
		return r;
	}

	// grows this directory's recorded size in the parent's entry by one cluster
	public FsResult syncParentEntry()
	{
		FsResult result = new FsResult(0);
		if(!this.skipParentSync)
		{
			ExFatDirectory parentDir = this.parent;
			if(parentDir != null)
			{
				FsResult loadR = parentDir.loadCluster(this.dirEntry.parentCluster);
				if(!loadR.isSuccess())
				{
					return loadR;
				}
				ShortDirEntry fileEntry = new ShortDirEntry(this.parent.getBuffer(), this.dirEntry.entryOffset);
				ShortDirEntry streamEntry = fileEntry.copy();
				streamEntry.next();
				this.dirEntry.size += (long)getClusterSize();
				streamEntry.setValidDataLength(this.dirEntry.size);
				streamEntry.setFileSize(this.dirEntry.size);
				// The set checksum covers the whole set, so it must be recomputed after the size
				// fields change, or parseEntries would reject the entry.
				fileEntry.setSetChecksum(fileEntry.computeSetChecksum());
				FsResult writeR = this.parent.writeThroughCache(this.dirEntry.parentCluster, this.parent.getFirstSlice());
				if(!writeR.isSuccess())
				{
					return writeR;
				}
				int parentIndex = this.dirEntry.parentIndex;
				// A non-zero parentIndex is used as the cluster number held in the parent's second
				// half.
				if(parentIndex != 0)
				{
					FsResult nextWriteR = this.parent.writeThroughCache(parentIndex, this.parent.getSecondSlice());
					if(!nextWriteR.isSuccess())
					{
						return nextWriteR;
					}
				}
				result = this.volume.flushBuffer();
			}
		}
		return result;
	}

	/**
	 * Only parseEntries creates label nodes, so a directory that was never loaded returns code 3.
	 */
	public FsResult getVolumeLabelEntry()
	{
		for(FileInfo fileInfo = this.head; fileInfo != null; fileInfo = fileInfo.next)
		{
			if(fileInfo.volumeLabel)
			{
				FsResult result = new FsResult(0);
				result.setString(fileInfo.name);
				return result;
			}
		}
		return new FsResult(3);
	}

	/**
	 * Replaces the list with the parsed contents of dirInfo's cluster chain. A parse failure
	 * leaves the list empty. dirInfo is marked as a directory as a side effect.
	 */
	public FsResult loadDirectory(FileInfo dirInfo)
	{
		FsResult result;
		if(dirInfo == null)
		{
			return new FsResult(3);
		}

		clear();
		this.clusterBuffer = new byte[getClusterSize() * 2];

		this.dirEntry = dirInfo;
		dirInfo.directory = true;
		this.startCluster = dirInfo.startCluster;

		result = parseEntries();
		if(!result.isSuccess())
		{
			clear();
		}
		return result;
	}

	/**
	 * Returns the backing array itself, so ShortDirEntry views made on it write straight into the
	 * cached clusters.
	 */
	public byte[] getBuffer()
	{
		return this.clusterBuffer;
	}

	public ByteSlice getFirstSlice()
	{
		return new ByteSlice(this.clusterBuffer, 0);
	}

	/**
	 * The second half starts getClusterSize() bytes into the buffer.
	 */
	public ByteSlice getSecondSlice()
	{
		return new ByteSlice(this.clusterBuffer, getClusterSize());
	}

	public int getCachedCluster()
	{
		return this.cachedCluster;
	}

	@Override
	public FsResult moveEntry(String entryName, Directory newLocation, String newName)
	{
		return relocateEntry(entryName, newLocation, newName, null, null);
	}

	public int getCachedNextCluster()
	{
		return this.cachedNextCluster;
	}

	/**
	 * Every size in this class, including the buffer halves and the cluster counts in createFile
	 * and deleteFile, comes from the volume's sector size.
	 */
	public int getClusterSize()
	{
		return this.volume.getSectorSize();
	}

	/**
	 * Lookup is by identity, so info must be a node from this list. Directories and volume labels
	 * are refused with code 8.
	 */
	@Override
	public FsResult openFile(DirEntryInfo info)
	{
		FileInfo fileInfo = locateEntry((FileInfo)info);
		if (null == fileInfo)
		{
			return new FsResult(3);
		}

		if(fileInfo.directory || fileInfo.volumeLabel)
		{
			return new FsResult(8);
		}
		ExFatFileStream result = new ExFatFileStream();
		FsResult r = result.openEntry(this, fileInfo);
		r.setExFatFile(r.isSuccess()?result:null);
		return r;
	}

	@Override
	public FileInfo getDirEntryInfo()
	{
		return this.dirEntry;
	}

	/**
	 * position is a byte offset into the two-half buffer, such as a stored entryOffset.
	 */
	public ShortDirEntry getEntryBuffer(int position)
	{
		return new ShortDirEntry(this.clusterBuffer, position);
	}

	@Override
	public void release()
	{
		this.lock.release();
	}

	public ExFatVolume getVolume()
	{
		return this.volume;
	}

	@Override
	public FileInfo getHead()
	{
		return this.head;
	}

	@Override
	public FileInfo getNext(DirEntryInfo entry)
	{
		return entry!=null?((FileInfo)entry).next:null;
	}

	/**
	 * A null directory means a rename inside this one. The copy is added to the destination before
	 * the source set is marked deleted and unlinked. createDate, when given, becomes the copy's
	 * lastModified. The returned result carries the new node.
	 */
	public FsResult relocateEntry(String sourceName, Directory directory, String newName, AbstractVolume destinationVolume, DateTime createDate)
	{
		ExFatDirectory destinationDir = (ExFatDirectory)directory;
		if(destinationDir == null)
		{
			destinationDir = this;
		}

		FileInfo sourceInfo = findEntry(FatDirectory.trimName(sourceName));
		if(sourceInfo == null)
		{
			return new FsResult(3);
		}

		// If the trimmed new name is null, the copy keeps the source name and no name-clash check
		// is made.
		newName = FatDirectory.trimName(newName);
		if(newName != null)
		{
			// When the new name equals the source name ignoring case, only an exact-case match in
			// the destination is refused. Otherwise any case-insensitive match is refused.
			if(sourceInfo.name.equalsIgnoreCase(newName))
			{
				if(destinationDir.findEntryByName(newName, true) != null)
				{
					return new FsResult(4);
				}
			}
			else if(destinationDir.findEntry(newName) != null)
			{
				return new FsResult(4);
			}
		}
		FileInfo newInfo = sourceInfo.copy();
		FsResult r;
		if(newName != null)
		{
			newInfo.name = newName;
		}

		if(createDate != null)
		{
			newInfo.lastModified = createDate;
		}

		r = destinationDir.addEntry(newInfo);
		if(!r.isSuccess())
		{
			return r;
		}

		r = markDeleted(sourceInfo);
		if(!r.isSuccess())
		{
			return r;
		}

		if(sourceInfo.name.equalsIgnoreCase(this.subDirectoryName))
		{
			this.subDirectoryName = null;
			this.subDirectory.clear();
			this.subDirectory = null;
		}
		unlink(sourceInfo);
		r.setExFatDirEntryInfo(newInfo);
		return r;
	}

	// loads the given cluster into the first half of the buffer and its successor into the second half
	public FsResult loadCluster(int clusterNo)
	{
		int sectorSize = this.volume.getSectorSize();
		ByteSlice firstSlice = getFirstSlice();
		ByteSlice secondSlice = getSecondSlice();
		SectorCache cache = findCache(clusterNo);
		int nextCluster;
		if(cache != null)
		{
			nextCluster = cache.nextCluster;
		}
		else if((this.dirEntry.secondaryFlags & 2) == 0)
		{
			nextCluster = this.volume.getNextCluster(clusterNo);
		}
		else
		{
			nextCluster = clusterNo + 1;
		}

		// Three cases: the cluster is already in the first half and nothing is read; it is the
		// current second half and that half is shifted down with no read; otherwise it comes from
		// its snapshot or the disk. For example, with 10 and 11 held, loadCluster(11) moves 11
		// down and then fills the second half with 12.
		if(clusterNo != this.cachedCluster)
		{
			int previousNext = this.cachedNextCluster;
			if(clusterNo == previousNext)
			{
				this.cachedCluster = previousNext;
				ByteArrays.copySlice(firstSlice, secondSlice, sectorSize);
			}
			else
			{
				this.cachedCluster = clusterNo;
				if(cache != null)
				{
					byte[] data = cache.data;
					ByteArrays.copyIntoSlice(firstSlice, data, data.length);
				}
				else
				{
					FsResult readR = this.volume.readCluster(clusterNo, firstSlice);
					if(!readR.isSuccess())
					{
						// Zeroing the half and resetting the number keeps stale bytes from being
						// taken for this cluster.
						this.cachedCluster = 0;
						ByteArrays.clearSlice(firstSlice, sectorSize);
						return readR;
					}
					addCache(clusterNo, nextCluster, firstSlice, sectorSize);
				}
			}
		}

		// An invalid successor, such as the end of the chain, leaves the second half zeroed with
		// number 0.
		if(this.volume.isValidCluster(nextCluster))
		{
			if(nextCluster != this.cachedNextCluster)
			{
				this.cachedNextCluster = nextCluster;
				SectorCache nextCache = findCache(nextCluster);
				if(nextCache != null)
				{
					byte[] data = nextCache.data;
					ByteArrays.copyIntoSlice(secondSlice, data, data.length);
				}
				else
				{
					FsResult readR = this.volume.readCluster(nextCluster, secondSlice);
					if(!readR.isSuccess())
					{
						this.cachedNextCluster = 0;
						ByteArrays.clearSlice(secondSlice, sectorSize);
						return readR;
					}
					// The successor's own successor is worked out by the same two rules before it
					// is stored in its snapshot.
					addCache(nextCluster, (this.dirEntry.secondaryFlags & 2) == 0 ? this.volume.getNextCluster(nextCluster) : nextCluster + 1, secondSlice, sectorSize);
				}
			}
		}
		else
		{
			this.cachedNextCluster = 0;
			ByteArrays.clearSlice(secondSlice, sectorSize);
		}
		return new FsResult(0);
	}

	/**
	 * Walks entries from startCluster. A file entry (0x85) records where its set starts and how
	 * many secondary entries follow. When the last one is reached, the whole set is checked and
	 * turned into a FileInfo. Sets that fail any check are skipped, and entries with bit 7 clear
	 * outside a set are ignored.
	 */
	public FsResult parseEntries()
	{
		DirIterator iterator = new DirIterator(this);

		FsResult result = iterator.open(this.startCluster);
		if(result.isSuccess())
		{
			ShortDirEntry entry = iterator.nextEntry(result);
			int remaining = 0;
			int secondaryCount = 0;
			int entryCluster = 0;
			int entryNextCluster = 0;
			int entryOffset = 0;
			while (entry != null)
			{
				byte entryType = entry.getEntryType();
				int attr = entryType & 0xFF;
				if (0 == attr)
				{
					// end-of-directory marker
					return result;
				}

				if (remaining > 0)
				{
					// act once the last secondary entry of the set is reached
					if (--remaining <= 0)
					{
						ShortDirEntry fileEntry = entry.copy();
						fileEntry.back(secondaryCount);
						// The set is accepted only if it really starts with a file entry and its
						// stored checksum matches the recomputed one.
						if ((fileEntry.getEntryType() & 0xFF) == 0x85 && fileEntry.getSetChecksum() == fileEntry.computeSetChecksum())
						{
							ShortDirEntry streamEntry = fileEntry.copy();
							streamEntry.next();
							if ((streamEntry.getEntryType() & 0xFF) == 0xC0)
							{
								// A name length is at most 255 because it is masked to one byte.
								// position starts at 15 so the first loop pass moves to the first
								// name entry.
								char nameChars[] = new char[255];
								Arrays.fill(nameChars, '\0');
								ShortDirEntry nameEntry = streamEntry.copy();
								int nameLength = streamEntry.getNameLength() & 0xFF;
								int nameIndex = 0;
								int position = 15;

								// each 0xC1 entry holds 15 name characters
								while (nameIndex < nameLength)
								{
									if (position >= 15)
									{
										nameEntry.next();
										if ((nameEntry.getEntryType() & 0xFF) != 0xC1)
										{
											break;
										}
										position = 0;
									}
									nameChars[nameIndex] = nameEntry.getNameChar(position);
									nameIndex ++;
									position ++;
								}

								// If the name entries ran out before nameLength characters were
								// read, the set is dropped.
								if (nameIndex >= nameLength)
								{
									String name = new String(nameChars, 0, nameLength);
									// The name hash stored in the stream entry must match the hash
									// of the assembled name.
									if (ShortDirEntry.hashName(name) == streamEntry.getNameHash())
									{
										FileInfo fileInfo = new FileInfo();
										fileInfo.name = name;

										int attributes = fileEntry.getFileAttributes();
										if ((attributes & 1) != 0)
										{
											fileInfo.readOnly = true;
										}

										if ((attributes & 2) != 0)
										{
											fileInfo.hidden = true;
										}

										if ((attributes & 4) != 0)
										{
											fileInfo.system = true;
										}

										if ((attributes & 0x10) != 0)
										{
											fileInfo.directory = true;
										}

										if ((attributes & 0x20) != 0)
										{
											fileInfo.archive = true;
										}

										fileInfo.startCluster = streamEntry.getFirstCluster();
										fileInfo.size = streamEntry.getValidDataLength();
										fileInfo.secondaryFlags = streamEntry.getSecondaryFlags();

										fileInfo.createTime = DateTime.fromExFatDateTime(
												fileEntry.getCreateTime(),
												fileEntry.getCreate10ms(),
												fileEntry.getCreateUtcOffset());

										fileInfo.lastModified = DateTime.fromExFatDateTime(
												fileEntry.getModifyTime(),
												fileEntry.getModify10ms(),
												fileEntry.getModifyUtcOffset());

										// The access time has no 10 ms field, so 0 is passed.
										fileInfo.lastAccess = DateTime.fromExFatDateTime(
												fileEntry.getAccessTime(),
												(byte)0,
												fileEntry.getAccessUtcOffset());

										// Stores where the file entry was read, so markDeleted,
										// updateEntry and syncParentEntry can reload and rewrite
										// it.
										fileInfo.parentCluster = entryCluster;
										fileInfo.parentIndex = entryNextCluster;
										fileInfo.entryOffset = entryOffset;
										appendEntry(fileInfo);
									}
								}
							}
						}
					}
				}
				else if (0 != (entryType & 0x80))
				{
					if (0x85 == attr)
					{
						// file entry: remember where the set starts
						remaining = entry.getSecondaryCount();
						entryCluster = iterator.getCluster();
						entryNextCluster = iterator.getIndex();
						entryOffset = entry.getIndex();
						secondaryCount = remaining;
					}
					else if (0x83 == attr)
					{
						// volume label entry
						int labelLength = entry.getCharacterCount() & 0xFF;
						// A label is kept only when its length is at most 11 and getFileSizeLong()
						// is 0.
						if (labelLength <= 11 && entry.getFileSizeLong() == 0L)
						{
							char nameChars[] = new char[11];
							for (int i = 0; i < labelLength; i ++)
							{
								nameChars[i] = entry.getNameChar(i);
							}
							FileInfo fileInfo = new FileInfo();
							fileInfo.name = new String(nameChars, 0, labelLength);
							fileInfo.volumeLabel = true;
							appendEntry(fileInfo);
						}
					}
				}

				entry = iterator.nextEntry(result);
			}
			return result;
		}

		return result;
	}

	/**
	 * Snapshot of one cluster's bytes and of the successor recorded for it. loadCluster can reuse
	 * it instead of rereading the disk, and selectCluster and selectNextCluster rewrite its
	 * successor.
	 */
	private class SectorCache
	{
		public int cluster;

		public int nextCluster;

		public byte data[];

		public SectorCache(int cluster, int nextCluster, ByteSlice target, int targetLength)
		{
			this.cluster = cluster;
			this.nextCluster = nextCluster;
			data = new byte[targetLength];
			ByteArrays.copySliceToArray(this.data, target, targetLength);
		}
	}
}

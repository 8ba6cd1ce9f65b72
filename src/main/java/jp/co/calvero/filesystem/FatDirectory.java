/*
 * Loads a FAT directory's slots into a linked list of FileEntry records, and keeps that list, a
 * count of each short name and the on-disk slots in step as files and subdirectories are created,
 * renamed, moved and deleted. A cluster-based directory is read through a two-cluster window in
 * dirData, holding the current cluster and then the next one in its chain. loadCluster fills the
 * window from a cluster cache or from the volume, and flushClusters writes it back. The root area
 * instead uses the volume's own buffer and writeRootDirectory. New slots are placed by
 * DirectoryCursor, and insertEntry and removeEntryClusters first call repairDuplicates, which
 * gives numbered short names to entries whose short names clash or hold inner spaces.
 * initWithCluster (through openDirectory), initNewRoot or createRootDirectory must run before the
 * list is used; the public create and delete methods serialize on a one-permit semaphore.
 */
package jp.co.calvero.filesystem;

import android.util.Log;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

public class FatDirectory implements Directory {
	/**
	 * Kinds used by writeEntry and insertEntry: KIND_ROOT writes long-name slots plus a short
	 * slot, KIND_CHILD writes only a short slot, and KIND_OTHER rejects the name with result 7.
	 */
	final int KIND_ROOT = 0;
	final int KIND_CHILD = 1;
	final int KIND_OTHER = 2;

	private FatFileSystem volume;
	/**
	 * Two cluster-sized halves for a cluster directory: the current cluster at offset 0 and the
	 * following cluster at offset getClusterSize(). For the root it is the volume's root buffer.
	 */
	private byte[] dirData;
	/**
	 * Stays 0 for the root after reset; the DirectoryCursor seek receives it together with
	 * lastAccess and lastModify.
	 */
	private int firstCluster;
	private String dirName;
	/**
	 * Head and tail of the list; entry.parent links to the previous entry and entry.child to the
	 * next.
	 */
	private FileEntry headEntry;
	private FileEntry tailEntry;
	/**
	 * Cluster held in the first half of dirData, or 0 after a failed read.
	 */
	private int currentCluster;
	/**
	 * Cluster held in the second half, which is the chain successor of currentCluster; it is 0
	 * when there is none or its read failed.
	 */
	private int parentCluster;
	private boolean detached;
	/**
	 * One permit, not reentrant: a thread that took it through acquire() blocks if it then calls
	 * createFile, createSubDirectory, deleteFile or deleteSubDirectory.
	 */
	private Semaphore lock;
	/**
	 * The entry for this directory itself; createSubDirectory passes it as the source of the
	 * child's ".." slot.
	 */
	private FileEntry dirEntryInfo;
	/**
	 * Maps each short name (entry.path) to how many listed entries use it; linkEntry increments
	 * and unlinkEntry decrements.
	 */
	private HashMap nameCounts;
	/**
	 * Set by linkEntry when a short name is listed a second time; repairDuplicates clears it once
	 * every clash is renamed.
	 */
	private boolean duplicateFlag;
	/**
	 * Set by readEntries when a short name holds a space followed by a non-space; repairDuplicates
	 * renames those entries.
	 */
	private boolean incspcFlag;
	/**
	 * Nesting level below the directory where repairAll started, set by the caller before
	 * recursing.
	 */
	private int depth;

	/**
	 * Set only by initNewRoot: lastAccess to the root directory sector and lastModify to the root
	 * entry count, for the cursor seek.
	 */
	private int lastModify;
	private long lastAccess;

	/**
	 * The last subdirectory opened by getSubDirectory, reused while a lookup names subDirName
	 * (ignoring case).
	 */
	private FatDirectory subDirectory;
	private String subDirName;

	/**
	 * ClusterCacheEntry copies added after each disk read in loadCluster, searched linearly by
	 * cluster number.
	 */
	ArrayList cacheEntries;

	/**
	 * Both charsets are US-ASCII; readEntries picks asciiCharset for volume labels and dosCharset
	 * otherwise.
	 */
	public static Charset asciiCharset;

	private final static Charset dosCharset;

	/**
	 * A copy of one directory cluster's bytes together with its successor in the chain, so that
	 * revisiting it skips both the read and the FAT lookup.
	 */
	private class ClusterCacheEntry {
		public int cluster;
		public int nextCluster;
		public byte[] data;

		/**
		 * Copies count bytes out of buf, so later edits to the window change the cache only when
		 * flushClusters copies them back.
		 */
		public ClusterCacheEntry(int cluster, int nextCluster, ByteSlice buf, int count) {
			this.cluster = cluster;
			this.nextCluster = nextCluster;
			data = new byte[count];
			ByteArrays.copySliceToArray(data, buf, count);
		}
	}

	static {
		dosCharset = Charset.forName("US-ASCII");
		asciiCharset = Charset.forName("US-ASCII");
	}

	/**
	 * dirData stays unset until one of the init methods runs.
	 */
	public FatDirectory(FatFileSystem volume) {
		this.volume = volume;
		this.cacheEntries = new ArrayList();
		this.lock = new Semaphore(1);
		this.nameCounts = new HashMap();
		this.duplicateFlag = false;
		this.incspcFlag = false;
		this.depth = 0;
	}

	/**
	 * Builds a unique numbered 8.3 short name from a long name. "report.txt" with index 1 gives
	 * "REPORT~1.TXT". "ab.c" gives "AB____~1.C", because base positions past the name are filled
	 * with '_'. "readme" gives "README~1", since trimName strips the space-filled extension and
	 * the dot.
	 */
	private String makeShortName(String name, int index) {
		int suffixlen;
		// The "~index" suffix takes the last positions of the 8-byte base: index 7 takes positions
		// 6 and 7, index 42 takes 5 to 7, and index 1000 takes 3 to 7. Indexes up to 9999
		// therefore always fit.
		if (index < 10) {
			suffixlen = 6;
		} else if (index < 100) {
			suffixlen = 5;
		} else if (index < 1000) {
			suffixlen = 4;
		} else {
			suffixlen = 3;
		}
		byte[] temp = new byte[12];
		byte[] work = name.getBytes(dosCharset);
		String indexString = String.format("~%d", new Object[] { index });
		// position of the last '.', or the whole length when there is none
		int j = work.length;
		while (j > 0) {
			j--;
			if (work[j] == '.')
				break;
		}
		// A name whose only '.' is its first byte, such as ".profile", is handled as having no
		// extension.
		if (j == 0)
			j = work.length;
		byte ch;
		int i = 0, k = 0;
		while (i < 8) {
			ch = '_';
			if (i >= suffixlen) {
				ch = (byte) indexString.charAt(i - suffixlen);
			} else if (k < j) {
				// Spaces in the base are dropped without using up an output position.
				if (work[k] == ' ') {
					k++;
					continue;
				}
				// Bytes that fail isShortNameChar become '_', and lowercase ASCII is raised to
				// uppercase below.
				if (DirSlot.isShortNameChar(work[k])) {
					ch = work[k];
				}
			}
			if (ch >= 'a' && ch <= 'z') {
				ch -= 32;
			}
			temp[i++] = ch;
			k++;
		}
		temp[8] = '.';
		int m = 0;
		// The extension starts after the last '.'. Spaces are skipped without filling a position,
		// and past the end of the name the extension is padded with spaces.
		while (m < 3) {
			j++;
			if (j >= work.length) {
				ch = ' ';
			} else if (work[j] == ' ') {
				continue;
			} else {
				ch = work[j];
				if (!DirSlot.isShortNameChar(ch)) {
					ch = '_';
				}
			}
			if (ch >= 'a' && ch <= 'z') {
				ch -= 32;
			}
			temp[m + 9] = ch;
			m++;
		}
		return trimName(new String(temp, dosCharset));
	}

	/**
	 * Two spaces per level, used only to indent repairAll's debug log.
	 */
	private String indent(int n) {
		String s = "";
		while (n-- > 0) {
			s = s + "  ";
		}
		return s;
	}

	/**
	 * Rewrites the slots of an entry that is already on disk at index firstSlot. entryCluster 0
	 * selects the volume's root area; any other value is the cluster that is loaded first.
	 */
	private FsResult writeEntry(FileEntry entry) {
		// Result 16 when the volume is not running. Only the slots are rewritten; the list and
		// nameCounts are left unchanged.
		if (!volume.isRunning())
			return new FsResult(16);
		DirEntryBuilder work = new DirEntryBuilder();
		FsResult result = null;
		int kind = validateName(entry.name);
		// An entry read as a single 8.3 slot is rewritten the same way, with no long-name slots,
		// so it keeps occupying exactly one slot.
		if (kind == KIND_ROOT && entry.slotCount == 1)
			kind = KIND_CHILD;
		if (kind == KIND_ROOT) {
			if (!work.allocate(entry.name)) {
				result = new FsResult(17);
				return result;
			}
			work.writeLongName(entry.name);
		} else if (kind == KIND_CHILD) {
			if (!work.allocate(null)) {
				result = new FsResult(17);
				return result;
			}
		} else {
			result = new FsResult(7);
			return result;
		}
		if (!work.setShortName(entry.path)) {
			result = new FsResult(7);
			return result;
		}
		work.writeAttributes(entry);
		if (entry.entryCluster == 0) {
			DirSlot slot = this.volume.getRootDirEntry(entry.firstSlot);
			work.writeTo(slot.position());
			result = volume.writeRootDirectory();
		} else {
			result = loadCluster(entry.entryCluster);
			if (!result.isSuccess()) {
				return result;
			}
			DirSlot slot = this.getEntryAt(entry.firstSlot);
			work.writeTo(slot.position());
			// The second half of the window is written back only when the entry's slots run into
			// the next cluster.
			boolean flag = volume.isValidCluster(entry.nextEntryCluster);
			result = flushClusters(flag);
		}
		result.isSuccess();
		return result;
	}

	/**
	 * Unlinks the entry from the list, drops one use of its short name and clears its name and
	 * time fields. It returns the entry that followed it, which is null at the tail.
	 */
	private FileEntry unlinkEntry(FileEntry entry) {
		FileEntry p = entry.parent;
		FileEntry q = entry.child;
		if (p != null) {
			p.child = q;
		} else {
			headEntry = q;
		}
		if (q != null) {
			q.parent = p;
		} else {
			tailEntry = p;
		}
		Integer count = (Integer) nameCounts.get(entry.path);
		if (count != null) {
			if (count > 1) {
				nameCounts.put(entry.path, count - 1);
			} else {
				nameCounts.remove(entry.path);
			}
		}
		clearEntryFields(entry);
		return q;
	}

	/**
	 * Returns true only when neither flag is left set. In the duplicate pass, two entries sharing
	 * "FOO.TXT" (count 2) are handled as follows: the first is renamed to
	 * makeShortName(entry.name, i), using the first free i, and FOO.TXT drops to count 1, so the
	 * second keeps its name.
	 */
	private boolean repairDuplicates() {
		boolean flag = true;

		if (duplicateFlag) {
			boolean state = false;
			for (FileEntry entry = headEntry; entry != null; entry = entry.child) {
				Integer count = (Integer) nameCounts.get(entry.path);
				if (count != null && count > 1) {
					String testName = null;
					int i;
					for (i = 1; i < 10000; i++) {
						testName = makeShortName(entry.name, i);
						if (!containsName(testName)) {
							break;
						}
					}
					// If all of 1 to 9999 are taken or the rewrite fails, the state is kept and
					// the flag stays set for the next call.
					if (i < 10000) {
						nameCounts.put(entry.path, count - 1);
						entry.path = testName;
						entry.systemFlag = false;
						nameCounts.put(testName, 1);
						FsResult result = writeEntry(entry);
						if (result.isSuccess())
							continue;
					}
					state = true;
				}
			}
			duplicateFlag = state;
			flag &= !duplicateFlag;
			logDebug("*** repareDup ***");
		}

		if (incspcFlag) {
			boolean state = false;
			for (FileEntry entry = headEntry; entry != null; entry = entry.child) {
				// systemFlag marks short names with an inner space, which readEntries detects.
				if (entry.systemFlag) {
					String testName = null;
					int i;
					for (i = 1; i < 10000; i++) {
						testName = makeShortName(entry.name, i);
						if (!containsName(testName)) {
							break;
						}
					}
					if (i < 10000) {
						entry.path = testName;
						entry.systemFlag = false;
						nameCounts.put(testName, 1);
						FsResult result = writeEntry(entry);
						if (result.isSuccess())
							continue;
					}
					state = true;
				}
			}
			incspcFlag = state;
			flag &= !incspcFlag;
			logDebug("*** repareIncspc ***");
		}

		return flag;
	}

	/**
	 * Strips trailing characters at or below 0x20 and trailing dots: "FOO.   " gives "FOO". A name
	 * made only of such characters, such as "." or "..", is returned unchanged because n reaches
	 * 0.
	 */
	public static String trimName(String name) {
		if (name != null) {
			int n, i = name.length();
			if (i > 0) {
				for (n = i; n > 0; n--) {
					char ch = name.charAt(n - 1);
					if (ch > 0x20 && ch != '.')
						break;
				}
				if (n > 0 && n != i) {
					name = name.substring(0, n);
				}
			}
		}
		return name;
	}

	/**
	 * Collapses repeated '/' and drops a trailing one ("/a//b/" gives "/a/b"; "/" stays). A null
	 * path gives null.
	 */
	public static String normalizePath(String path) {
		if (path == null) {
			return null;
		}
		String s = path.replaceAll("/{2,}", "/");
		return s.length() > 1 && s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
	}

	private void logDebug(String msg) {
		if (FatFileSystem.logEnabled) {
			Log.d("FatDirectory", msg);
		}
	}

	/**
	 * Appends the entry at the tail and counts its short name. A second use of the same short name
	 * sets duplicateFlag for the next repairDuplicates call.
	 */
	private void linkEntry(FileEntry entry) {
		entry.parent = null;
		entry.child = null;
		if (tailEntry == null) {
			tailEntry = entry;
			headEntry = entry;
		} else {
			FileEntry t = tailEntry;
			t.child = entry;
			entry.parent = t;
			tailEntry = entry;
		}
		Integer count = (Integer) nameCounts.get(entry.path);
		if (count == null) {
			this.nameCounts.put(entry.path, Integer.valueOf(1));
		} else {
			this.nameCounts.put(entry.path, Integer.valueOf(count + 1));
			this.duplicateFlag = true;
		}
	}

	private void addCacheEntry(int cluster, int nextCluster, ByteSlice buf, int count) {
		ClusterCacheEntry entry = new ClusterCacheEntry(cluster, nextCluster, buf, count);
		cacheEntries.add(entry);
	}

	/**
	 * Adds a new entry to this directory. It builds the slots, gives a valid long name a fresh
	 * short name, has the cursor find free slots, writes them, and links the entry into the list
	 * only when the cursor advance succeeds.
	 */
	private FsResult insertEntry(FileEntry entry) {
		int shortNameCount;
		String shortName = null;
		FsResult result = null;

		if (!volume.isRunning())
			return new FsResult(16);
		// Clashes are repaired first so that containsName below checks against settled short
		// names.
		repairDuplicates();
		DirEntryBuilder work = new DirEntryBuilder();
		int kind = validateName(entry.name);
		if (kind == KIND_ROOT) {
			if (!work.allocate(entry.name)) {
				result = new FsResult(17);
				return result;
			}
			shortNameCount = work.getSlotCount();
			work.writeLongName(entry.name);
			int i;
			// The first free index wins; result 9 when indexes 1 to 9999 are all taken.
			for (i = 1; i < 10000; i++) {
				shortName = makeShortName(entry.name, i);
				if (!containsName(shortName)) {
					break;
				}
			}
			if (i == 10000) {
				result = new FsResult(9);
				return result;
			}
			entry.path = shortName;
		} else if (kind == KIND_CHILD) {
			if (!work.allocate(null)) {
				result = new FsResult(17);
				return result;
			}
			shortNameCount = work.getSlotCount();
			entry.path = entry.name;
		} else {
			result = new FsResult(7);
			return result;
		}
		if (!work.setShortName(entry.path)) {
			return new FsResult(17);
		}
		work.writeAttributes(entry);
		DirectoryCursor cursor = new DirectoryCursor(this);
		result = cursor.seek(this.firstCluster, this.lastAccess, this.lastModify);

		if (!result.isSuccess()) {
			return result;
		}
		// The cursor is asked for one more slot than getSlotCount reports.
		result = cursor.lookupEntry(shortNameCount + 1, entry);
		if (!result.isSuccess()) {
			return result;
		}
		DirSlot slot = result.getVfatDirEnt();
		if (slot == null) {
			return new FsResult(9);
		} else {
			work.writeTo(slot.position());
		}
		// Any nonzero nextEntryCluster is passed to the cursor advance as true.
		boolean advance = (entry.nextEntryCluster == 0) ? false : true;
		result = cursor.advance(advance);
		if (result.isSuccess()) {
			linkEntry(entry);
		}
		return result;
	}

	/**
	 * Clears the fields of each entry and empties the list; nameCounts is left as it is.
	 */
	private void clearEntries() {
		FileEntry entry = headEntry;
		while (entry != null) {
			FileEntry next = entry.child;
			clearEntryFields(entry);
			entry = next;
		}
		headEntry = null;
		tailEntry = null;
	}

	private void clearEntryFields(FileEntry entry) {
		entry.name = null;
		entry.path = null;
		entry.createTime = null;
		entry.dateTimeLastModified = null;
		entry.accessTime = null;
	}

	private ClusterCacheEntry findCacheEntry(int cluster) {
		for (int i = 0; i < cacheEntries.size(); i++) {
			ClusterCacheEntry entry = (ClusterCacheEntry) cacheEntries.get(i);
			if (entry.cluster == cluster)
				return entry;
		}
		return null;
	}

	/**
	 * Returns KIND_ROOT for 1 to 255 characters that all pass isLongNameChar, and KIND_OTHER
	 * otherwise; it never returns KIND_CHILD.
	 */
	private int validateName(String name) {
		if (name.length() == 0 || name.length() > 255)
			return KIND_OTHER;
		for (int i = 0; i < name.length(); i++) {
			char ch = name.charAt(i);
			if (!DirSlot.isLongNameChar(ch))
				return KIND_OTHER;
		}
		return KIND_ROOT;
	}

	private boolean containsName(String name) {
		return nameCounts.containsKey(name);
	}

	/**
	 * Renames within one directory or moves into target (this directory when target is null). A
	 * copy is inserted into the target before the old slots are freed, so a failed insert leaves
	 * the original entry untouched.
	 */
	public FsResult moveEntryTo(String oldName, Directory target, String newName, AbstractVolume origRoot,
			DateTime dateTime) {
		FatDirectory targetDir = (FatDirectory) target;
		if (targetDir == null)
			targetDir = this;
		if (!volume.isRunning())
			return new FsResult(16);
		FileEntry entry = findEntry(trimName(oldName));
		// Result 3 when oldName is not listed; a null newName keeps the old name.
		if (entry == null)
			return new FsResult(3);
		String name = trimName(newName);
		if (name != null) {
			// A move or rename to a name the target already holds is refused; a change of case
			// alone on the same entry is allowed.
			FileEntry existing = targetDir.findEntry(name);
			if (existing != null && (existing != entry || entry.name.equals(name))) {
				return new FsResult(4);
			}
		}
		FileEntry newEntry = entry.copy();
		if (name != null) {
			newEntry.name = name;
		}
		if (dateTime != null) {
			newEntry.dateTimeLastModified = dateTime;
		}
		FsResult result = targetDir.insertEntry(newEntry);
		if (!result.isSuccess())
			return result;
		result = removeEntryClusters(entry);
		if (!result.isSuccess())
			return result;
		// If the moved entry is the cached subdirectory, the cache is reset so later lookups
		// reopen it.
		if (entry.name.equalsIgnoreCase(subDirName)) {
			subDirName = null;
			subDirectory.reset();
			subDirectory = null;
		}
		unlinkEntry(entry);
		result.setFatDirEntryInfo(newEntry);
		return result;
	}

	/**
	 * Reads the directory whose chain starts at first. dirData holds two clusters for the
	 * loadCluster window, and the list is emptied again if reading fails.
	 */
	public FsResult initWithCluster(int first, String name) {
		reset();
		int size = getClusterSize();
		dirData = new byte[size * 2];
		dirName = name;
		firstCluster = first;
		// dirEntryInfo must already be set (openDirectory does this).
		dirEntryInfo.name = name;
		dirEntryInfo.directory = true;
		dirEntryInfo.startCluster = first;
		FsResult result = readEntries();
		if (!result.isSuccess())
			reset();
		return result;
	}

	public FsResult openDirectory(FileEntry entry) {
		if (entry == null)
			return new FsResult(3);
		dirEntryInfo = entry;
		return initWithCluster(entry.startCluster, entry.name);
	}

	/**
	 * Reads the volume's root area. Because reset set firstCluster to 0, the seek uses the root
	 * sector and entry count stored in lastAccess and lastModify.
	 */
	public FsResult initNewRoot() {
		reset();
		dirEntryInfo = new FileEntry();
		lastAccess = volume.getRootDirSector();
		lastModify = volume.getRootEntryCount();
		dirEntryInfo.directory = true;
		dirData = volume.getRootDirBuffer();
		FsResult result = readEntries();
		if (!result.isSuccess()) {
			reset();
		}
		return result;
	}

	/**
	 * Makes newCluster the current half of dirData and preloads its successor into the second
	 * half. If newCluster is already in the second half, it is copied down instead of reread.
	 * Otherwise it comes from the cache or from disk, and disk reads are cached. A failed read
	 * zeroes that half and sets its cluster field to 0.
	 */
	public FsResult loadCluster(int newCluster) {
		ByteSlice bufCurrent = getCurrentBuffer();
		ByteSlice bufParent = getParentBuffer();
		int bytesPerCluster = getClusterSize();

		ClusterCacheEntry entry = findCacheEntry(newCluster);
		int nextCluster;
		if (entry != null) {
			nextCluster = entry.nextCluster;
		} else {
			// The successor comes from the cached copy when there is one; otherwise it is looked
			// up on the volume.
			nextCluster = volume.getNextCluster(newCluster);
		}
		if (newCluster != currentCluster) {
			if (newCluster == parentCluster) {
				currentCluster = parentCluster;
				ByteArrays.copySlice(bufCurrent, bufParent, bytesPerCluster);
			} else {
				currentCluster = newCluster;
				if (entry != null) {
					ByteArrays.copyIntoSlice(bufCurrent, entry.data, entry.data.length);
				} else {
					FsResult result = volume.readClusterInto(newCluster, bufCurrent);
					if (!result.isSuccess()) {
						currentCluster = 0;
						ByteArrays.clearSlice(bufCurrent, bytesPerCluster);
						return result;
					}
					addCacheEntry(newCluster, nextCluster, bufCurrent, bytesPerCluster);
				}
			}
		}
		// When there is no valid successor, the second half is zeroed and parentCluster becomes 0,
		// so flushClusters skips it.
		if (volume.isValidCluster(nextCluster)) {
			if (nextCluster != parentCluster) {
				parentCluster = nextCluster;
				entry = findCacheEntry(parentCluster);
				if (entry != null) {
					ByteArrays.copyIntoSlice(bufParent, entry.data, entry.data.length);
				} else {
					FsResult result = volume.readClusterInto(parentCluster, bufParent);
					if (!result.isSuccess()) {
						parentCluster = 0;
						ByteArrays.clearSlice(bufParent, bytesPerCluster);
						return result;
					}
					nextCluster = volume.getNextCluster(parentCluster);
					addCacheEntry(parentCluster, nextCluster, bufParent, bytesPerCluster);
				}
			}
		} else {
			parentCluster = 0;
			ByteArrays.clearSlice(bufParent, bytesPerCluster);
		}
		return new FsResult(0);
	}

	/**
	 * Builds the in-memory list from the directory slots. A name byte of 0 ends the scan, and 0xE5
	 * marks a free slot. Long-name slots (attribute 15) are gathered by readLongName, which also
	 * sets entry.slotCount.
	 */
	public FsResult readEntries() {
		// Each slot gets a fresh FileEntry recording where it sits: firstSlot and the cursor's
		// first and next sectors, which writeEntry and removeEntryClusters use later.
		DirectoryCursor currentDirent = new DirectoryCursor(this);
		FsResult result = currentDirent.seek(firstCluster, lastAccess, lastModify);
		if (!result.isSuccess())
			return result;
		while (true) {
			DirSlot slot = currentDirent.nextSlot(result);

			if (slot == null)
				return result;
			FileEntry entry = new FileEntry();
			entry.firstSlot = currentDirent.getCurrentIndex();
			entry.entryCluster = currentDirent.getFirstSector();
			entry.nextEntryCluster = currentDirent.getNextSector();
			entry.systemFlag = false;
			byte ch = slot.getNameByte(0);
			if (ch == 0) {
				return result;
			}
			if ((ch & 255) == 229)
				continue;
			byte attr = slot.getAttributes();
			if (attr == 15) {
				if (!currentDirent.readLongName(entry))
					continue;
				// Skips over the long-name slots so that slot is now the short-name slot that ends
				// the entry.
				slot.advance(entry.slotCount - 1);
			} else {
				// removeEntryClusters marks exactly slotCount slots as free. A plain 8.3 entry
				// occupies 1.
				entry.slotCount = 1;
			}
			// At most 8 base bytes, a dot and 3 extension bytes, plus the terminator written at
			// work[n].
			byte[] work = new byte[14];
			int n;
			byte nameFlags = slot.getCaseFlags();
			byte attrFlags = slot.getAttributeFlags();
			int i = 0;
			for (n = 0; i < 8; i++) {
				ch = slot.getNameByte(i);
				// A first byte of 5 is stored for 0xE5 (-27 as a byte), so it is restored here.
				if (i == 0 && ch == 5) {
					ch = -27;
				} else if (ch == 32) {
					// Trailing spaces end the base. A non-space after a space sets systemFlag, for
					// example "AB CD   ".
					for (; i < 8; i++) {
						ch = slot.getNameByte(i);
						if (ch != 32) {
							break;
						}
					}
					if (i < 8) {
						entry.systemFlag = true;
					}
					break;
				} else if ((nameFlags & 8) != 0) {
					if (ch >= 'A' && ch <= 'Z') {
						ch |= 32;
					}
				}
				work[n++] = ch;
			}
			i = 0;
			ch = slot.getNameByte(8);
			if (ch != 32) {
				// Volume labels (attribute bit 8) get no dot between base and extension.
				if ((attrFlags & 8) == 0) {
					work[n++] = '.';
				}
				for (; i < 3; i++, n++) {
					ch = slot.getNameByte(8 + i);
					if (ch == 32) {
						for (; i < 3; i++) {
							ch = slot.getNameByte(8 + i);
							if (ch != 32) {
								break;
							}
						}
						if (i < 3) {
							entry.systemFlag = true;
						}
						break;
					} else if ((nameFlags & 16) != 0) {
						if (ch >= 'A' && ch <= 'Z') {
							ch |= 32;
						}
					}
					work[n] = ch;
				}
			} else if (slot.getNameByte(9) == 32 && slot.getNameByte(10) == 32) {

			} else {
				// A blank first extension byte followed by a non-space one also counts as an inner
				// space.
				entry.systemFlag = true;
			}
			work[n] = 0;
			entry.path = new String(work, 0, n, (attrFlags & 8) != 0 ? asciiCharset : dosCharset);
			// readLongName fills entry.name for long-name entries; a plain 8.3 entry uses its
			// short name as the name.
			if (entry.name == null || entry.name.length() == 0) {
				entry.name = entry.path;
			}
			// nextEntryCluster keeps the cursor's next sector only when firstSlot + slotCount runs
			// past the cursor's count. Writers flush the second buffer only when it holds a valid
			// cluster.
			if (!currentDirent.isBeyondCount(entry.firstSlot + entry.slotCount)) {
				entry.nextEntryCluster = 0;
			}
			// Attribute bits map to 1 readOnly, 2 hidden, 4 archiveFlag, 8 volumeLabel, 16
			// directory and 32 systemEntry.
			if ((attrFlags & 1) != 0) {
				entry.readOnly = true;
			}
			if ((attrFlags & 2) != 0) {
				entry.hidden = true;
			}
			if ((attrFlags & 4) != 0) {
				entry.archiveFlag = true;
			}
			if ((attrFlags & 8) != 0) {
				entry.volumeLabel = true;
			}
			if ((attrFlags & 16) != 0) {
				entry.directory = true;
			}
			if ((attrFlags & 32) != 0) {
				entry.systemEntry = true;
			}
			if (entry.systemFlag && !entry.isVolumeLabel()) {
				incspcFlag = true;
			}
			if (entry.directory && (entry.name.equals(".") || entry.name.equals(".."))) {
				entry.dotOnly = true;
			}
			// Read as unsigned: a stored -1 becomes 4294967295.
			entry.fileSize = slot.getFileSize() & 0xFFFFFFFFl;
			// When the volume is not ready, only the low 16 bits of the first cluster are kept.
			if (volume.isReady()) {
				entry.startCluster = slot.getFirstCluster();
			} else {
				entry.startCluster = slot.getFirstCluster() & 0xFFFF;
			}
			entry.createTime = DateTime.fromDosDateTime(slot.getCreateDateTime());
			entry.accessTime = DateTime.fromDosDateTime(slot.getAccessDate());
			entry.dateTimeLastModified = DateTime.fromDosDateTime(slot.getModifyDateTime());
			entry.nameLength = slot.getCreateTenths();
			linkEntry(entry);
		}
	}

	/**
	 * Checks or repairs this directory and, recursively, its subdirectories.
	 */
	protected FsResult repairAll() {
		// Returns result 1 whenever abortRequested is set, before the walk or after it. It stops
		// at the first subdirectory that fails to open or repair, and that failure is returned.
		boolean flag = true;
		FsResult result = new FsResult(0);

		if (volume.abortRequested) {
			return new FsResult(1);
		}

		// With no permit free, acquiring and then releasing at once blocks this walk until the
		// permit holder releases it.
		if (this.volume.abortLock.availablePermits() == 0) {
			try {
				this.volume.abortLock.acquire();
				this.volume.abortLock.release();
			} catch (java.lang.InterruptedException e) {
			}
		}

		volume.checkedFolders++;
		if (this.depth > this.volume.checkDepth) {
			this.volume.checkDepth = this.depth;
		}

		// In check-only mode nothing is written; found clashes only set needsReload. Otherwise a
		// repair that leaves a flag set ends the walk with result 1.
		if (FatFileSystem.checkOnly) {
			if (this.duplicateFlag) {
				this.volume.needsReload = this.volume.needsReload | true;
				logDebug("*** checkDup ***");
			}
			if (this.incspcFlag) {
				this.volume.needsReload = this.volume.needsReload | true;
				logDebug("*** checkIncspc ***");
			}
		} else {
			flag = repairDuplicates();
			if (!flag) {
				return new FsResult(1);
			}
		}
		for (FileEntry entry = headEntry; entry != null && !volume.abortRequested; entry = entry.child) {
			if (entry.isDotOnly())
				continue;
			if (entry.isDirectory()) {
				// Opening goes through getSubDirectory, so the subDirectory cache ends up holding
				// the last directory visited.
				result = getSubDirectory(entry);
				if (!result.isSuccess())
					break;
				FatDirectory sub = (FatDirectory) result.getBaseDirectory();
				if (sub == null) {
					result = new FsResult(3);
					break;
				}
				sub.depth = depth + 1;
				logDebug("repairAll " + indent(sub.depth) + sub.dirName);
				result = sub.repairAll();
				if (!result.isSuccess())
					break;
			}
		}
		if (volume.abortRequested) {
			return new FsResult(1);
		}
		return result;
	}

	/**
	 * Case-insensitive linear search on the long name; the first match in list order wins.
	 */
	public FileEntry findEntry(String name) {
		return findEntryWithCase(name, false);
	}

	public FileEntry findEntryWithCase(String name, boolean useCase) {
		FileEntry entry = headEntry;
		if (useCase) {
			while (entry != null) {
				if (name.equals(entry.name))
					return entry;
				entry = entry.child;
			}
		} else {
			while (entry != null) {
				if (name.equalsIgnoreCase(entry.name))
					return entry;
				entry = entry.child;
			}
		}
		return null;
	}

	/**
	 * Prefers the identical object from this list; otherwise it falls back to a case-insensitive
	 * name match, which may return null.
	 */
	public FileEntry resolveEntry(FileEntry entry) {
		FileEntry e = headEntry;
		while (e != null) {
			if (entry == e)
				return e;
			e = e.child;
		}
		return findEntry(entry.name);
	}

	/**
	 * Rewrites only the short-name slot of a listed entry from the caller's attributes, then
	 * copies the listed fields back into the caller's entry.
	 */
	public FsResult refreshEntryInfo(FileEntry entry) {
		if (!this.volume.isRunning()) {
			return new FsResult(16);
		}
		FileEntry localEntry = resolveEntry(entry);
		if (localEntry == null) {
			return new FsResult(3);
		}
		DirEntryBuilder work = new DirEntryBuilder();
		// A short-only slot is built, so any long-name slots on disk stay as they were.
		if (!work.allocate(null))
			return new FsResult(17);
		if (!work.setShortName(entry.path))
			return new FsResult(7);
		work.writeAttributes(entry);
		// Index of the entry's last slot, the short-name one: firstSlot 4 with 3 slots gives 6.
		int position = localEntry.firstSlot + localEntry.slotCount - 1;
		FsResult result = null;
		if (localEntry.entryCluster == 0) {
			DirSlot slot = volume.getRootDirEntry(position);
			work.writeTo(slot.position());
			result = volume.writeRootDirectory();
			if (!result.isSuccess())
				return result;
		} else {
			result = loadCluster(entry.entryCluster);
			if (!result.isSuccess())
				return result;
			DirSlot slot = getEntryAt(position);
			work.writeTo(slot.position());
			boolean flag = volume.isValidCluster(localEntry.nextEntryCluster);
			result = flushClusters(flag);
			if (!result.isSuccess())
				return result;
		}
		if (!result.isSuccess())
			return result;
		entry.readOnly = localEntry.readOnly;
		entry.hidden = localEntry.hidden;
		entry.archiveFlag = localEntry.archiveFlag;
		entry.volumeLabel = localEntry.volumeLabel;
		entry.directory = localEntry.directory;
		entry.systemEntry = localEntry.systemEntry;
		entry.dotOnly = localEntry.dotOnly;
		entry.fileSize = localEntry.fileSize;
		entry.startCluster = localEntry.startCluster;
		entry.createTime = localEntry.createTime;
		entry.accessTime = localEntry.accessTime;
		entry.dateTimeLastModified = localEntry.dateTimeLastModified;
		entry.nameLength = localEntry.nameLength;
		return new FsResult(0);
	}

	public void setDetached(boolean flag) {
		detached = flag;
	}

	/**
	 * Writes the current half, and the second half when parentFlag is set, back to their clusters.
	 * The cached copies are updated first, so a later loadCluster from the cache sees the same
	 * bytes that were written.
	 */
	public FsResult flushClusters(boolean parentFlag) {

		if (volume.isValidCluster(currentCluster)) {
			ClusterCacheEntry entry = findCacheEntry(currentCluster);
			if (entry != null) {
				ByteArrays.copySliceToArray(entry.data, getCurrentBuffer(), entry.data.length);
			}
			FsResult result = volume.writeClusterInto(currentCluster, getCurrentBuffer());
			if (!result.isSuccess())
				return result;
		}
		if (parentFlag && volume.isValidCluster(parentCluster)) {
			ClusterCacheEntry entry = findCacheEntry(parentCluster);
			if (entry != null) {
				ByteArrays.copySliceToArray(entry.data, getParentBuffer(), entry.data.length);
			}
			FsResult result = volume.writeClusterInto(parentCluster, getParentBuffer());
			if (!result.isSuccess())
				return result;
		}
		return new FsResult(0);
	}

	/**
	 * Exposes the directory lock to callers; each acquire() must be paired with release().
	 */
	@Override
	public void acquire() throws InterruptedException {
		lock.acquire();
	}

	// jp.co.calvero.filesystem.Directory

	@Override
	public FsResult createFile(String name, long size, boolean readOnly, boolean systemEntry, boolean hidden,
			boolean archiveFlag) {
		// Every return inside the try releases the permit first.
		FsResult result;
		try {
			lock.acquire();
			name = trimName(name);
			FileEntry entry = findEntry(name);
			if (entry != null) {
				lock.release();
				return new FsResult(4);
			}
			int bytesPerCluster = getClusterSize();
			// Clusters needed, rounded up: size 1000 with 512-byte clusters gives (1000 + 511) /
			// 512 = 2.
			int count = (int) (size + bytesPerCluster - 1) / bytesPerCluster;
			entry = new FileEntry();
			entry.createTime = new DateTime(true);
			entry.dateTimeLastModified = entry.createTime.dup();
			entry.accessTime = entry.createTime.dup();
			entry.nameLength = entry.createTime.m_Mili / 10;
			entry.name = name;
			entry.readOnly = readOnly;
			entry.hidden = hidden;
			entry.systemEntry = systemEntry;
			entry.archiveFlag = archiveFlag;
			entry.fileSize = size;
			// A size of 0 allocates no cluster, so startCluster is left at its initial value.
			if (size != 0) {
				result = volume.allocateClusters(count, 0, null);
				if (!result.isSuccess()) {
					lock.release();
					return result;
				}
				entry.startCluster = result.getClusterNumber();
			}
			result = insertEntry(entry);
			if (!result.isSuccess()) {
				if (size != 0)
					volume.freeChain(entry.startCluster);
				lock.release();
				return result;
			}
			// Opening the new entry by name through a stream checks it. If that fails, its
			// clusters and slots are freed again and the entry is unlinked.
			FatFileStream stream = new FatFileStream();
			result = stream.openPath(this, entry.name);
			if (!result.isSuccess()) {
				volume.freeChain(entry.startCluster);
				if (removeEntryClusters(entry).isSuccess())
					unlinkEntry(entry);
			} else {
				stream.close();
			}
		} catch (InterruptedException e) {
			// lock.acquire throws this before any permit is held, so no release is needed here.
			e.printStackTrace();
			return new FsResult(1);
		}
		lock.release();
		return result;
	}

	@Override
	public FsResult createSubDirectory(String name, boolean readOnly, boolean hidden, boolean systemFlag) {
		FsResult result;
		try {
			lock.acquire();
			name = trimName(name);
			FileEntry entry = findEntry(name);
			if (entry != null) {
				lock.release();
				return new FsResult(4);
			}
			entry = new FileEntry();
			entry.createTime = new DateTime(true);
			entry.dateTimeLastModified = entry.createTime.dup();
			entry.accessTime = entry.createTime.dup();
			entry.nameLength = entry.createTime.m_Mili / 10;
			entry.name = name;
			entry.path = name;
			entry.readOnly = readOnly;
			entry.hidden = hidden;
			entry.archiveFlag = systemFlag;
			entry.directory = true;
			// The child's first cluster with its "." and ".." slots is built before the entry is
			// listed here. If insertEntry then fails, that cluster is freed.
			FatDirectory subDir = new FatDirectory(volume);
			result = subDir.createRootDirectory(entry, dirEntryInfo);
			if (!result.isSuccess()) {
				lock.release();
				return result;
			}
			result = insertEntry(entry);
			if (!result.isSuccess()) {
				volume.freeChain(entry.startCluster);
				lock.release();
				return result;
			}
			result.setFatDirectory(subDir);
		} catch (InterruptedException e) {
			e.printStackTrace();
			return new FsResult(1);
		}
		lock.release();
		return result;
	}

	@Override
	public FsResult deleteFile(String name) {
		FsResult result;
		try {
			lock.acquire();
			FileEntry entry = findEntry(name);
			if (entry == null) {
				lock.release();
				return new FsResult(3);
			}
			// A directory is deleted here only when checkEmpty finds nothing but dot entries.
			if (entry.directory) {
				result = checkEmpty(entry);
				if (!result.isSuccess()) {
					lock.release();
					return result;
				}
			}
			result = removeEntryClusters(entry);
			if (!result.isSuccess()) {
				lock.release();
				return result;
			}
			// Files of size 0 have no valid start cluster, so no chain is freed for them.
			if (volume.isValidCluster(entry.startCluster)) {
				result = volume.freeChain(entry.startCluster);
				if (!result.isSuccess()) {
					lock.release();
					return result;
				}
			}
			unlinkEntry(entry);
		} catch (InterruptedException e) {
			e.printStackTrace();
			return new FsResult(1);
		}
		lock.release();
		return result;
	}

	/** Opens the directory of the entry: one holding only "." and ".." counts as empty; anything else gives result 13. */
	private FsResult checkEmpty(FileEntry entry) {
		FatDirectory subDir = new FatDirectory(volume);
		FsResult result = subDir.openDirectory(entry);
		if (!result.isSuccess()) {
			return result;
		}
		FileEntry child = subDir.getHead();
		while (child != null && child.dotOnly) {
			child = subDir.getNext(child);
		}
		return child != null ? new FsResult(13) : result;
	}

	/**
	 * Slots are freed before the chain; the list entry and the cached subdirectory are dropped
	 * only after both succeed.
	 */
	@Override
	public FsResult deleteSubDirectory(String name) {
		FsResult result;
		try {
			lock.acquire();
			FileEntry entry = findEntry(name);
			if (entry == null) {
				lock.release();
				return new FsResult(3);
			}
			result = checkEmpty(entry);
			if (!result.isSuccess()) {
				lock.release();
				return result;
			}
			result = removeEntryClusters(entry);
			if (!result.isSuccess()) {
				lock.release();
				return result;
			}
			result = volume.freeChain(entry.startCluster);
			if (!result.isSuccess()) {
				lock.release();
				return result;
			}
			if (entry.name.equalsIgnoreCase(subDirName)) {
				subDirName = null;
				subDirectory.reset();
				subDirectory = null;
			}
			unlinkEntry(entry);
		} catch (InterruptedException e) {
			e.printStackTrace();
			return new FsResult(1);
		}
		lock.release();
		return result;
	}

	/**
	 * Asks the volume to allocate a cluster linked after cluster, then makes the new one current
	 * with a zeroed buffer. The cached record of cluster gets it as its successor, so a later
	 * loadCluster finds the new chain.
	 */
	public FsResult setCurrentCluster(int cluster) {
		FsResult result = this.volume.allocateAndFlush(cluster);
		if (result.isSuccess()) {
			currentCluster = result.getClusterNumber();
			ByteArrays.clearSlice(getCurrentBuffer(), getClusterSize());
			ClusterCacheEntry cachedEntry = findCacheEntry(cluster);
			if (cachedEntry != null) {
				cachedEntry.nextCluster = currentCluster;
			}
		}
		return result;
	}

	/**
	 * Same as setCurrentCluster, but fills the second half of the window.
	 */
	public FsResult setParentCluster(int cluster) {
		FsResult result = this.volume.allocateAndFlush(cluster);
		if (result.isSuccess()) {
			parentCluster = result.getClusterNumber();
			ByteArrays.clearSlice(getParentBuffer(), getClusterSize());
			ClusterCacheEntry cachedEntry = findCacheEntry(cluster);
			if (cachedEntry != null) {
				cachedEntry.nextCluster = parentCluster;
			}
		}
		return result;
	}

	/**
	 * Empties the list and forgets the name and first cluster; the buffers, cluster positions and
	 * cache are left as they are.
	 */
	public void reset() {
		clearEntries();
		dirName = null;
		firstCluster = 0;
	}

	@Override
	public FsResult getSubDirectory(String name) {
		// A null name gives result 3. subDirName may be null, and equalsIgnoreCase(null) is false,
		// so an empty cache falls through to a fresh open.
		if (name == null) {
			return new FsResult(3);
		}
		if (name.equalsIgnoreCase(subDirName)) {
			FsResult result = new FsResult(0);
			result.setFatDirectory(this.subDirectory);

			return result;
		} else {
			FileEntry entry = findEntry(name);
			return getSubDirectory(entry);
		}
	}

	/**
	 * On a cache miss the opened directory replaces the cache. A failed open clears both the cache
	 * and subDirName and returns the failure with no directory.
	 */
	@Override
	public FsResult getSubDirectory(DirEntryInfo entry) {
		FsResult result;
		FatDirectory subDir = null;
		FileEntry fileEntry = (FileEntry) entry;
		if (fileEntry == null) {
			return new FsResult(3);
		}
		if (fileEntry.name.equalsIgnoreCase(subDirName)) {
			result = new FsResult(0);
			result.setFatDirectory(this.subDirectory);

			return result;
		} else {
			subDir = new FatDirectory(volume);
			result = subDir.openDirectory(fileEntry);
			if (!result.isSuccess()) {
				subDir = null;
			}
			result.setFatDirectory(subDir);
			subDirectory = subDir;
			subDirName = (subDir != null) ? fileEntry.name : null;
			return result;
		}
	}

	/**
	 * Builds the first cluster of a new subdirectory for entry. It allocates one cluster, writes
	 * "." (a copy of entry) in slot 0 and ".." (a copy of parentEntry carrying entry's times) in
	 * slot 1, and writes the cluster out.
	 */
	public FsResult createRootDirectory(FileEntry entry, FileEntry parentEntry) {
		reset();
		int size = getClusterSize();
		dirData = new byte[size * 2];
		// Zeroing matters because a name byte of 0 ends readEntries, so the slots after ".." read
		// as the end of the directory.
		ByteArrays.clear(dirData);
		DirEntryBuilder work = new DirEntryBuilder();
		if (!work.allocate(null)) {
			reset();
			return new FsResult(17);
		}
		// 1 cluster
		FsResult result = volume.allocateClusters(1, 0, null);
		if (!result.isSuccess()) {
			reset();
			return result;
		}
		int cluster = result.getClusterNumber();
		entry.startCluster = cluster;
		dirName = entry.name;
		firstCluster = cluster;
		// Setting currentCluster directly lets flushClusters write the new cluster without a
		// loadCluster.
		currentCluster = cluster;
		dirEntryInfo = entry;
		FileEntry newEntry = entry.copy();
		newEntry.name = ".";
		newEntry.path = ".";
		newEntry.dotOnly = true;
		newEntry.slotCount = 1;
		newEntry.firstSlot = 0;
		newEntry.entryCluster = firstCluster;
		work.fillWithDots(1);
		work.writeAttributes(newEntry);
		DirSlot slot = getEntryAt(0);
		work.writeTo(slot.position());
		linkEntry(newEntry);
		newEntry = parentEntry.copy();
		newEntry.name = "..";
		newEntry.path = "..";
		newEntry.accessTime = entry.accessTime;
		newEntry.createTime = entry.createTime;
		newEntry.dateTimeLastModified = entry.dateTimeLastModified;
		newEntry.nameLength = entry.nameLength;
		newEntry.dotOnly = true;
		newEntry.slotCount = 1;
		newEntry.firstSlot = 1;
		// On a ready volume a parent start cluster of 2 is stored as 0 in "..".
		if (volume.isReady() && newEntry.startCluster == 2)
			newEntry.startCluster = 0;
		work.fillWithDots(2);
		work.writeAttributes(newEntry);
		slot = getEntryAt(1);
		work.writeTo(slot.position());
		linkEntry(newEntry);
		// Only the current half is written, since a new directory spans one cluster.
		result = flushClusters(false);
		if (!result.isSuccess()) {
			volume.freeChain(firstCluster);
			reset();
		}
		return result;
	}

	/**
	 * Marks all slotCount slots of the entry, from firstSlot on, with 0xE5 in the root area or in
	 * its cluster, and writes them back; the list is left to the caller.
	 */
	public FsResult removeEntryClusters(FileEntry entry) {
		if (!volume.isRunning()) {
			return new FsResult(16);
		}
		repairDuplicates();
		FsResult result;
		if (entry.entryCluster == 0) {
			DirSlot slot = volume.getRootDirEntry(entry.firstSlot);
			// Every slot of the entry, long-name ones included, is marked free starting at
			// firstSlot. The caller unlinks the in-memory entry.
			for (int i = 0; i < entry.slotCount; i++) {
				slot.setNameByte(0, (byte) 0xE5);
				slot.next();
			}
			result = volume.writeRootDirectory();
		} else {
			result = loadCluster(entry.entryCluster);
			if (!result.isSuccess()) {
				return result;
			}
			DirSlot slot = getEntryAt(entry.firstSlot);
			for (int i = 0; i < entry.slotCount; i++) {
				slot.setNameByte(0, (byte) 0xE5);
				slot.next();
			}
			// As in writeEntry, the second half is flushed only when the slots run into the next
			// cluster.
			boolean flag = volume.isValidCluster(entry.nextEntryCluster);
			result = flushClusters(flag);
		}
		result.isSuccess();
		return result;
	}

	public byte[] getClusterBuffer() {
		return dirData;
	}

	/**
	 * View of the first half of dirData; getParentBuffer is the second half, starting
	 * getClusterSize() bytes in.
	 */
	public ByteSlice getCurrentBuffer() {
		return new ByteSlice(dirData, 0);
	}

	@Override
	public FsResult moveEntry(String oldName, Directory target, String newName) {
		// A null target is replaced by this directory; no date change is passed to moveEntryTo.
		Directory targetDir = (target != null) ? target : this;

		return moveEntryTo(oldName, targetDir, newName, null, null);
	}

	public ByteSlice getParentBuffer() {
		return new ByteSlice(dirData, getClusterSize());
	}

	public int getCurrentCluster() {
		return currentCluster;
	}

	@Override
	public FsResult openFile(DirEntryInfo entry) {
		// Result 3 for an unknown entry and 8 for a directory or volume label; on success the open
		// stream is attached to the result.
		FileEntry fileEntry = resolveEntry((FileEntry) entry);
		if (fileEntry == null) {
			return new FsResult(3);
		}
		if (fileEntry.directory || fileEntry.volumeLabel) {
			return new FsResult(8);
		}
		FatFileStream stream = new FatFileStream();
		FsResult result = stream.openEntry(this, fileEntry);

		result.setFatFile((result.isSuccess()) ? stream : null);

		return result;
	}

	public int getParentCluster() {
		return parentCluster;
	}

	/**
	 * Taken from the volume's sector size; it is the size of each half of the window and of each
	 * cached copy.
	 */
	public int getClusterSize() {
		return volume.getSectorSize();
	}

	@Override
	public FileEntry getDirEntryInfo() {
		return dirEntryInfo;
	}

	@Override
	public void release() {
		lock.release();
	}

	public FatFileSystem getVolume() {
		return volume;
	}

	@Override
	public FileEntry getHead() {
		return headEntry;
	}

	@Override
	public FileEntry getNext(DirEntryInfo entry) {
		return (entry != null) ? ((FileEntry) entry).child : null;
	}

	/**
	 * Slot index counts from the start of dirData, so indexes past one cluster land in the second
	 * half.
	 */
	public DirSlot getEntryAt(int index) {
		return new DirSlot(dirData, index);
	}

	/**
	 * Returns the name of the first entry with the volume-label bit set, or result 3 when there is
	 * none.
	 */
	public FsResult getVolumeLabel() {
		for (FileEntry entry = this.headEntry; entry != null; entry = entry.child) {
			if (entry.volumeLabel) {
				FsResult result = new FsResult(0);

				result.setString(entry.name);
				return result;
			}
		}
		return new FsResult(3);
	}
}

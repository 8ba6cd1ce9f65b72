/*
 * Presents one NTFS directory as a read-only listing. loadEntries reads the directory's file
 * record and gathers index entries from resident and non-resident index attributes. Each entry
 * that passes the filter becomes an NtfsFileEntry appended to a doubly linked list. Lookups walk
 * that list by name or by identity, openFile opens a stream for a listed regular file, and
 * getSubDirectory builds a child on demand and caches the last one. Every write operation returns
 * a fixed error code, and loadEntries calls reset itself before loading.
 */
package jp.co.calvero.filesystem;

public class NtfsDirectory implements Directory {


    /**
     * Ends of the entry list; both are null when the list is empty.
     */
    private NtfsFileEntry head;
    private NtfsFileEntry tail;
    /**
     * The entry this listing was loaded from; loadEntries marks it as a directory.
     */
    private NtfsFileEntry dirEntry;
    /**
     * One-slot cache holding the last subdirectory built, paired with subDirectoryName and matched
     * case-insensitively.
     */
    private NtfsDirectory subDirectory;
    private String subDirectoryName;
    private BlockDevice volume;
    private NtfsDirectory parent;

    public NtfsDirectory(BlockDevice volume, NtfsDirectory parent) {
        this.volume = volume;
        this.parent = parent;
    }

    /**
     * The links are cleared first so that an entry cannot keep stale neighbours; the first append
     * sets both head and tail.
     */
    private void appendEntry(NtfsFileEntry entry) {
        entry.previous = null;
        entry.next = null;
        if (tail == null) {
            tail = entry;
            head = entry;
        } else {
            tail.next = entry;
            entry.previous = tail;
            tail = entry;
        }
    }

    /**
     * Appends one NtfsFileEntry per index entry that passes the filters, keeping the order of
     * indexEntries, so repeated calls build up the list.
     */
    private void collectEntries(IndexEntry[] indexEntries) {

        for (IndexEntry indexEntry : indexEntries) {
            long indexFlags = indexEntry.getFlags();
            int namespace = indexEntry.getNamespace();

            // An entry is dropped if any of these five flag bits is set; only entries with all
            // five clear go on.
            if ((indexFlags & (0x20000000 | 0x00004000 | 0x00001000 | 0x00000400 | 0x00000100)) == 0) {
                if (namespace != 2) { // skip DOS (8.3) names
                    // records below 12 are NTFS system files
                    if (indexEntry.getFileRef().getFileNumber() >= 12) {
                        NtfsFileEntry fileEntry = new NtfsFileEntry();
                        fileEntry.name = indexEntry.getName();
                        fileEntry.fileSize = indexEntry.getRealSize();
                        fileEntry.fileNumber = indexEntry.getFileRef().getFileNumber();
                        fileEntry.createdTime = DateTime.fromNtfsDateTime(indexEntry.getCreatedTime());
                        fileEntry.lastModifiedTime = DateTime.fromNtfsDateTime(indexEntry.getModifiedTime());
                        fileEntry.lastAccessTime = DateTime.fromNtfsDateTime(indexEntry.getAccessedTime());

                        // Each flag bit maps to one boolean; e.g. flags 0x10000021 set readOnly,
                        // archive and directory.
                        if ((indexFlags & 0x00000001L) != 0) {
                            fileEntry.readOnly = true;
                          }
                          if ((indexFlags & 0x00000002L) != 0) {
                            fileEntry.hidden = true;
                          }
                          if ((indexFlags & 0x00000004L) != 0) {
                            fileEntry.system = true;
                          }
                          if ((indexFlags & 0x00000020L) != 0) {
                            fileEntry.archive = true;
                          }
                          if ((indexFlags & 0x10000000L) != 0) {
                            fileEntry.directory = true;
                          }

                          if ((indexFlags & 0x00000001L) != 0) {
                            fileEntry.readOnly = true;
                          }
                          if ((indexFlags & 0x00000200L) != 0) {
                            fileEntry.sparse = true;
                          }
                          if ((indexFlags & 0x00000800L) != 0) {
                            fileEntry.compressed = true;
                          }

                          appendEntry(fileEntry);
                    }
                }
            }
        }        
    }

    /**
     * next is saved before clear nulls it; without that, the walk would stop after the first
     * entry.
     */
    private void clearEntries() {
        NtfsFileEntry i = head;
        while (i != null) {
            NtfsFileEntry next = i.next;
            i.clear();
            i = next;
        }
        head = null;
        tail = null;
    }

    public void acquire() {

    }

    /**
     * Drops the listing but keeps dirEntry and the subdirectory cache.
     */
    public void reset() {
        clearEntries();
    }

    public NtfsFileEntry getDirEntryInfo() {
        return dirEntry;
    }

    /**
     * Always returns code 9 without writing anything.
     */
    public FsResult createFile(String name,
            long lengthInBytes,
            boolean readOnly,
            boolean hidden,
            boolean system,
            boolean archive) {


        return new FsResult(9);
    }

    /**
     * Always returns code 11 without writing anything, the same code as the delete and move
     * operations.
     */
    public FsResult createSubDirectory(String name,
            boolean readOnly,
            boolean hidden,
            boolean system) {

        return new FsResult(11);
    }

    public BlockDevice getVolume() {
        return volume;
    }

    public FsResult deleteFile(String name) {

        return new FsResult(11);
    }

    public FsResult deleteSubDirectory(String name) {

        return new FsResult(11);
    }

    public NtfsFileEntry getHead() {
        return head;
    }

    /**
     * Follows the list link; a null argument gives null, and an argument that is not an
     * NtfsFileEntry fails the cast.
     */
    public NtfsFileEntry getNext(DirEntryInfo i) {
        if (i != null) {
            return ((NtfsFileEntry) i).next;
        } else {
            return null;
        }
    }

    /**
     * A null name gives code 3. A name matching the cache returns the cached directory without
     * reloading; any other name is looked up in the listing and handed to the DirEntryInfo
     * overload.
     */
    public FsResult getSubDirectory(String name) {
        if (name == null) {
            return new FsResult(3);
        }

        // equalsIgnoreCase returns false while subDirectoryName is still null, so the first lookup
        // always falls through.
        if (name.equalsIgnoreCase(subDirectoryName)) {
            FsResult result = new FsResult(0);
            result.setNtfsDirectory(subDirectory);
            return result;
        }

        DirEntryInfo subDirInfo = findEntry(name);
        return getSubDirectory(subDirInfo);
    }

    /**
     * A missing or non-directory entry gives code 3; otherwise a new child is loaded, and if that
     * fails the result carries a null directory.
     */
    public FsResult getSubDirectory(DirEntryInfo i) {
        NtfsFileEntry entry = (NtfsFileEntry) i;
        if (entry == null || !entry.directory) {
            return new FsResult(3);
        }

        if (entry.name.equalsIgnoreCase(subDirectoryName)) {
            FsResult result = new FsResult(0);
            result.setNtfsDirectory(subDirectory);
            return result;
        }

        // The child shares this volume and records this directory as its parent.
        NtfsDirectory newSubDir = new NtfsDirectory(volume, this);
        FsResult result = newSubDir.loadEntries((NtfsFileEntry) i);
        if (!result.isSuccess()) {
            newSubDir = null;
        }
        result.setNtfsDirectory(newSubDir);

        // Only the most recent subdirectory is cached; opening a different one replaces it.
        subDirectory = newSubDir;
        subDirectoryName = entry.name;

        return result;

    }

    /**
     * Clears the old listing, then reads the directory's file record. If the record has an
     * attribute of type 0x20, each 0x90 or 0xA0 entry in it names another file record that holds
     * that attribute. Otherwise the 0x90 and 0xA0 attributes are read from this record directly. A
     * null argument gives code 3.
     */
    public FsResult loadEntries(NtfsFileEntry i) {
        
        NtfsFileEntry dirFileEntry = i;
        if (dirFileEntry == null) {
            return new FsResult(3);
        }

        reset();
        this.dirEntry = dirFileEntry;
        // Set to true so that the entry reports as a directory even if it arrived without the
        // flag.
        this.dirEntry.directory = true;

        FileRecord fileRecord = new FileRecord(volume, dirFileEntry.fileNumber);
        NtfsAttribute attr = fileRecord.findAttribute(0x20);
        if (attr != null) {
            NtfsIndexEntry[] subRecords = attr.readEntries(volume);
            for (NtfsIndexEntry subRecord : subRecords) {
                if (subRecord.getRecordType() == 0x90) {
                    // The entry's file offset field is wrapped in a FileReference to get the
                    // number of the record that holds the attribute.
                    FileReference recordRef = new FileReference(subRecord.getFileOffset());
                    FileRecord subRecordFileRec = new FileRecord(volume, recordRef.getFileNumber());
                    NtfsAttribute subA = subRecordFileRec.findAttribute(0x90);
                    if (subA != null) {
                        IndexEntry[] subRecordsA = subA.readFileRecords(volume);
                        if (subRecordsA != null) {
                            collectEntries(subRecordsA);
                        }
                    }
                } else if (subRecord.getRecordType() == 0xA0) {
                    FileReference recordRef = new FileReference(subRecord.getFileOffset());
                    FileRecord subRecordFileRec = new FileRecord(volume, recordRef.getFileNumber());
                    NtfsAttribute subA = subRecordFileRec.findAttribute(0xA0);
                    if (subA != null) {
                        DataRun[] runs = subA.readRuns();
                        if (runs != null) {
                            for (DataRun run : runs) {
                                int clusterSize = volume.getClusterSize();
                                int indexRecordSize = volume.getIndexRecordSize();

                                // When one index record spans several clusters, blocks are read
                                // every step clusters: 4096-byte records over 1024-byte clusters
                                // give a step of 4, so a 16-cluster run reads blocks at lcn,
                                // lcn+4, lcn+8 and lcn+12.
                                if (indexRecordSize > clusterSize) {
                                    long cluster = run.lcn;
                                    int lefts = run.clusterCount;
                                    int step = indexRecordSize / clusterSize;

                                    // The loop only needs lefts above zero, so a run of 5 clusters
                                    // with step 4 still reads a second block starting at lcn+4.
                                    while (lefts > 0) {
                                        IndexBlock indexBlock = new IndexBlock(volume, cluster, 0);
                                        IndexEntry[] subRecordsA = indexBlock.getEntries();
                                        if (subRecordsA != null) {
                                            collectEntries(subRecordsA);
                                        }

                                        lefts -= step;
                                        cluster += step;
                                    }
                                }
                                else {
                                    long cluster = run.lcn;
                                    // Otherwise each cluster holds several blocks, read by their
                                    // index within the cluster: 4096-byte clusters with 1024-byte
                                    // records give four blocks per cluster.
                                    int indexBlockInClusterCount = clusterSize / indexRecordSize;

                                    for (int clusterIndex = 0; clusterIndex < run.clusterCount; clusterIndex ++) {
                                        for (int indexBlockIndex = 0; indexBlockIndex < indexBlockInClusterCount; indexBlockIndex++) {
                                            IndexBlock indexBlock = new IndexBlock(volume, cluster, indexBlockIndex);
                                            IndexEntry[] subRecordsA = indexBlock.getEntries();
                                            if (subRecordsA != null) {
                                                collectEntries(subRecordsA);
                                            }
                                        }
                                        cluster ++;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Without a 0x20 attribute, the entries of this record's 0x90 attribute are collected
            // first, then every block reached through the 0xA0 runs.
            attr = fileRecord.findAttribute(0x90);
            if (attr != null) {
                IndexEntry[] subRecords = attr.readFileRecords(volume);
                if (subRecords != null) {
                    collectEntries(subRecords);
                }
            }

            attr = fileRecord.findAttribute(0xA0);
            if (attr != null) {
                DataRun[] runs = attr.readRuns();
                if (runs != null) {
                    for (DataRun run : runs) {
                        int clusterSize = volume.getClusterSize();
                        int indexRecordSize = volume.getIndexRecordSize();

                        // The same cluster stepping as the indirect path above, applied to this
                        // record's own runs.
                        if (indexRecordSize > clusterSize) {
                            long cluster = run.lcn;
                            int lefts = run.clusterCount;
                            int step = indexRecordSize / clusterSize;
                            
                            while (lefts > 0) {
                                IndexBlock indexBlock = new IndexBlock(volume, cluster, 0);
                                IndexEntry[] subRecordsA = indexBlock.getEntries();
                                if (subRecordsA != null) {
                                    collectEntries(subRecordsA);
                                }

                                lefts -= step;
                                cluster += step;
                        }
                        }
                        else {
                            long cluster = run.lcn;
                            int indexBlockInClusterCount = clusterSize / indexRecordSize;

                            for (int clusterIndex = 0; clusterIndex < run.clusterCount; clusterIndex++) {
                                for (int indexBlockIndex = 0; indexBlockIndex < indexBlockInClusterCount; indexBlockIndex++) {
                                    IndexBlock indexBlock = new IndexBlock(volume, cluster, indexBlockIndex);
                                    IndexEntry[] subRecordsA = indexBlock.getEntries();
                                    if (subRecordsA != null) {
                                        collectEntries(subRecordsA);
                                    }
                                }
                                cluster ++;
                            }
                        }
                    }
                }
            }
        }

        // Success is returned whatever number of entries was collected, including none.
        return new FsResult(0);
    }

    /**
     * Linear, case-insensitive search that returns the first match or null; the argument must not
     * be null, because it is the receiver of equalsIgnoreCase.
     */
    protected NtfsFileEntry findEntry(String nameOnFakeFAT) {
        NtfsFileEntry i = head;
        while (i != null) {
            if (nameOnFakeFAT.equalsIgnoreCase(i.name)) {
                return i;
            }
            i = i.next;
        }
        return null;
    }

    /**
     * Checks by identity that referrer belongs to this listing; when nothing matches, the walk
     * ends with i null, and that null is returned.
     */
    protected NtfsFileEntry findEntryByRef(NtfsFileEntry referrer) {
        NtfsFileEntry i = head;
        while (i != null) {
            if (referrer == i) {
                return i;
            }
            i = i.next;
        }
        return i;
    }

    public FsResult moveEntry(String nameOnFakeFAT, Directory destDirOnNTFS, String destNameOnFakeFAT) {
        return new FsResult(11);
    }

    /**
     * Only entries in the current listing can be opened: an unknown entry gives code 3, and a
     * directory or volume label gives code 8; a failed open leaves a null stream in the result.
     */
    public FsResult openFile(DirEntryInfo dirEntryInfo) {
        NtfsFileEntry f = findEntryByRef((NtfsFileEntry) dirEntryInfo);
        if (f == null) {
            return new FsResult(3);
        } else if (f.directory || f.volumeLabel) {
            return new FsResult(8);
        } else {
            NtfsFileStream fileStream = new NtfsFileStream();
            FsResult result = fileStream.open(this, f);
            if (!result.isSuccess()) {
                fileStream = null;
            }
            result.setNtfsFile(fileStream);
            return result;
        }
    }

    public void release() {
    }
}

/*
 * Presents one directory of a UDF volume as a doubly linked list of DirEntry nodes. open clears
 * the list and calls readEntries. readEntries parses the directory's own file entry with
 * FileEntryParser and walks its file identifier descriptors through DescriptorIterator. For each
 * descriptor it reads the child's entry, checks it, takes its size and times, and appends the
 * accepted ones; the root may also get a synthetic whole-medium image entry. getSubDirectory
 * caches one opened child directory by name, openFile hands list members to UdfFile, and the
 * modifying operations return fixed result codes without touching the medium.
 */
package jp.co.calvero.filesystem;

public class UdfDirectory implements Directory {

    // Walks the file identifier descriptors stored in the directory's extents.
    private class DescriptorIterator {
        byte[] buffer;
        Extent[] extents;
        /**
         * End of valid bytes in buffer; the bytes from bufferPos up to here have not been consumed
         * yet.
         */
        int bufferEnd;
        int bufferPos;
        /**
         * Index of the next extent to load; it moves on before the read, so a failed read still
         * uses up that extent.
         */
        int extentIndex;

        public DescriptorIterator(Extent[] allocationDescriptors) {
            this.extents = allocationDescriptors;
            this.buffer = null;
            this.extentIndex = 0;
            this.bufferPos = 0;
            this.bufferEnd = 0;
        }

        private int available() {
            return this.bufferEnd - this.bufferPos;
        }

        /**
         * Builds a new buffer holding the unread tail of the old one followed by the next extent's
         * data, so a descriptor split across two extents is parsed whole. With 10 bytes left, and
         * a next extent of offset 0 and length 2048 on 2048-byte blocks, the new buffer is 2058
         * bytes: the old bytes sit at 0-9 and bufferEnd is 2058. Returns false when no extents are
         * left or a read fails.
         */
        private boolean refill() {
            if (this.extents == null) {
                return false;
            }
            if (this.extentIndex >= this.extents.length) {
                return false;
            }
            Extent e = this.extents[this.extentIndex];
            int partition = e.partition;
            long location = e.location;
            int offset = e.offset;
            int length = e.length;
            int remaining = available();
            this.extentIndex++;
            int translatePartition = partition;
            if (translatePartition == -1) {
                // Extents with partition -1 belong to the partition of the directory's own entry.
                translatePartition = dirEntryOf(UdfDirectory.this).icbPartitionRef;
            }
            long block = volumeOf(UdfDirectory.this).translateBlock(translatePartition, location);
            int blockSize = volumeOf(UdfDirectory.this).getBlockSize();
            int totalBytes = offset + length;
            int blocks = (totalBytes + blockSize - 1) / blockSize;
            byte[] oldBuffer = this.buffer;
            // Sized to whole blocks so the block read fits, plus room in front for the
            // carried-over bytes.
            this.buffer = new byte[(blocks * blockSize) + remaining];
            if (remaining > 0) {
                ByteArrays.copyBytes(this.buffer, 0, oldBuffer, this.bufferPos, remaining);
            }
            // A non-zero offset is the embedded-data case. The whole blocks are read into a
            // temporary buffer, and only length bytes starting at offset are kept, which skips the
            // entry header.
            if (offset != 0) {
                byte[] temp = new byte[blocks * blockSize];
                if (!volumeOf(UdfDirectory.this).readCached(block, blocks, temp).isSuccess()) {
                    return false;
                }
                ByteArrays.copyBytes(this.buffer, remaining, temp, offset, length);
            } else if (!volumeOf(UdfDirectory.this).readCachedAt(block, blocks, this.buffer, remaining, false).isSuccess()) {
                return false;
            }
            this.bufferPos = 0;
            // Only length bytes count as valid; any block padding beyond them is ignored.
            this.bufferEnd = remaining + length;
            return true;
        }

        // Descriptor size padded to a multiple of four bytes.
        private int entryLength() {
            int idLen = LittleEndian.readUnsignedByte(this.buffer, this.bufferPos + 19);
            int liuLen = LittleEndian.readUnsignedByte(this.buffer, this.bufferPos + 36);
            return (((idLen + 38) + liuLen) + 3) / 4 * 4;
        }

        /**
         * Returns the descriptor at bufferPos and moves past it, or null at the end. A refill
         * happens when fewer than 38 bytes, or fewer than the padded length, remain. Only one
         * refill is made per call, so a descriptor still incomplete after it ends the walk.
         */
        public UdfFileIdentifier next() {
            int len = 0;
            if (this.extents == null) {
                return null;
            }
            boolean needRefill = true;
            int avail = available();
            if (avail >= 38) {
                len = entryLength();
                if (avail >= len) {
                    needRefill = false;
                }
            }
            if (needRefill) {
                if (!refill()) {
                    return null;
                }
                if (available() < 38) {
                    return null;
                }
                len = entryLength();
                if (available() < len) {
                    return null;
                }
            }
            UdfFileIdentifier r = new UdfFileIdentifier(this.buffer, this.bufferPos);
            this.bufferPos += len;
            return r;
        }
    }

    /**
     * The entry this directory was opened from; its ICB location and partition locate the
     * directory's own file entry.
     */
    private DirEntry dirEntry;
    /**
     * First node of the list built by append; tail is the last.
     */
    private DirEntry head;
    /**
     * Null for the root, which is the only directory that may receive the image entry.
     */
    private UdfDirectory parent;
    private DirEntry tail;
    /**
     * Single-slot cache of the child last opened through getSubDirectory, matched
     * case-insensitively against subDirectoryName.
     */
    private UdfDirectory subDirectory;
    private String subDirectoryName;
    private UdfFileSystem volume;

    static DirEntry dirEntryOf(UdfDirectory dir) {
        return dir.dirEntry;
    }

    static UdfFileSystem volumeOf(UdfDirectory dir) {
        return dir.volume;
    }

    public UdfDirectory(UdfFileSystem vol, UdfDirectory parent) {
        this.volume = vol;
        this.parent = parent;
    }

    @Override
    public void acquire() {
    }

    @Override
    public FsResult createFile(String fileName, long size, boolean readOnly, boolean hidden, boolean systemFile, boolean archive) {
        return new FsResult(9);
    }

    @Override
    public FsResult createSubDirectory(String dirName, boolean readOnly, boolean hidden, boolean systemFile) {
        return new FsResult(11);
    }

    /**
     * Drops the current entry list; the subdirectory cache is kept.
     */
    public void reset() {
        clearEntries();
    }

    @Override
    public FsResult deleteFile(String fileName) {
        return new FsResult(11);
    }

    @Override
    public FsResult deleteSubDirectory(String dirName) {
        return new FsResult(11);
    }

    @Override
    public DirEntry getDirEntryInfo() {
        return this.dirEntry;
    }

    public UdfFileSystem getVolume() {
        return this.volume;
    }

    @Override
    public DirEntry getHead() {
        return this.head;
    }

    /**
     * A name that matches the cached child returns it without any read. Otherwise the list is
     * searched, and a missing name reaches the overload as null, giving result 3.
     */
    @Override
    public FsResult getSubDirectory(String dirName) {
        if (dirName == null) {
            return new FsResult(3);
        }
        if (dirName.equalsIgnoreCase(this.subDirectoryName)) {
            FsResult rc = new FsResult(0);
            rc.setUdfDirectory(this.subDirectory);
            return rc;
        }
        return getSubDirectory(findEntry(dirName));
    }

    @Override
    public FsResult getSubDirectory(DirEntryInfo dirEntry) {
        DirEntry de = (DirEntry) dirEntry;
        if (de == null) {
            return new FsResult(3);
        }
        if (de.name.equalsIgnoreCase(this.subDirectoryName)) {
            FsResult rc = new FsResult(0);
            rc.setUdfDirectory(this.subDirectory);
            return rc;
        }
        UdfDirectory subdir = new UdfDirectory(this.volume, this);
        FsResult rc2 = subdir.open(de);
        if (!rc2.isSuccess()) {
            subdir = null;
        }
        rc2.setUdfDirectory(subdir);
        this.subDirectory = subdir;
        this.subDirectoryName = de.name;
        return rc2;
    }

    @Override
    public DirEntry getNext(DirEntryInfo dirEntry) {
        if (dirEntry != null) {
            return ((DirEntry) dirEntry).next;
        }
        return null;
    }

    @Override
    public FsResult moveEntry(String inputPath, Directory targetDir, String newName) {
        return new FsResult(11);
    }

    /**
     * Accepts only nodes that belong to this directory's list, checked by identity; directories
     * and volume labels give result 8.
     */
    @Override
    public FsResult openFile(DirEntryInfo dirEntry) {
        DirEntry de = findEntryRef((DirEntry) dirEntry);
        if (de == null) {
            return new FsResult(3);
        }
        if (de.directory || de.volumeLabel) {
            return new FsResult(8);
        }
        UdfFile fh = new UdfFile();
        FsResult rc = fh.open(this, de);
        if (!rc.isSuccess()) {
            fh = null;
        }
        rc.setUdfFile(fh);
        return rc;
    }

    @Override
    public void release() {
    }

    /**
     * Linear, case-insensitive search by name; fileName must not be null, since equalsIgnoreCase
     * is called on it.
     */
    protected DirEntry findEntry(String fileName) {
        DirEntry de = this.head;
        while (de != null) {
            if (fileName.equalsIgnoreCase(de.name)) {
                return de;
            }
            de = de.next;
        }
        return null;
    }

    /**
     * Matches by identity, not by name, so an equal node from another list is not found.
     */
    protected DirEntry findEntryRef(DirEntry dirEntry) {
        DirEntry de = this.head;
        while (de != null && dirEntry != de) {
            de = de.next;
        }
        return de;
    }

    /**
     * Marks the entry as a directory and rebuilds the list. It reports success even when
     * readEntries stops early and leaves the list empty or partial.
     */
    public FsResult open(DirEntry dirEntry) {
        if (dirEntry == null) {
            return new FsResult(3);
        }
        reset();
        this.dirEntry = dirEntry;
        dirEntry.directory = true;
        readEntries();
        return new FsResult(0);
    }

    /**
     * Clears the node's own links first, so links left from an earlier list cannot leak into this
     * one.
     */
    private void append(DirEntry dirEntry) {
        dirEntry.prev = null;
        dirEntry.next = null;
        if (this.tail == null) {
            this.head = dirEntry;
            this.tail = dirEntry;
            return;
        }
        this.tail.next = dirEntry;
        dirEntry.prev = this.tail;
        this.tail = dirEntry;
    }

    private void clearEntries() {
        DirEntry de = this.head;
        while (de != null) {
            // next is taken before clearLinks, so the walk continues whatever clearLinks does to
            // the node.
            DirEntry nxt = de.next;
            de.clearLinks();
            de = nxt;
        }
        this.tail = null;
        this.head = null;
    }

    /**
     * Reads the directory's own file entry, rounded up to whole blocks, and appends one DirEntry
     * per accepted identifier descriptor. A failed read, a wrong tag or an unexpected value at
     * offset 27 stops quietly, and entries appended so far are kept.
     */
    private void readEntries() {
        boolean valid;
        int blockSize = this.volume.getBlockSize();
        byte[] block = new byte[(((this.dirEntry.icbLength + blockSize) - 1) / blockSize) * blockSize];
        long translatedBlock = this.volume.translateBlock(this.dirEntry.icbPartitionRef, this.dirEntry.icbLocation);
        FileEntryParser rec = new FileEntryParser(block);
        if (this.volume.readCached(translatedBlock, block.length / blockSize, block).isSuccess()) {
            // Gives the parser the sector of its buffer start, so embedded directory data can be
            // located, and the volume, so chained extents are followed.
            rec.seekToSector(this.dirEntry.icbLocation);
            rec.setVolume(this.volume, this.dirEntry.icbPartitionRef);
            int rt = rec.getRecordType();
            if (rt == 261 || rt == 266) {
                int linkCount = rec.getLinkCount();
                // Only the value 4 in the byte at offset 27 lets the listing continue.
                if (linkCount != 4) {
                    return;
                }
                // The root directory also lists an image file covering the whole medium.
                if (this.parent == null && !this.volume.usesUsbTransport()) {
                    DirEntry isoEntry = new DirEntry();
                    isoEntry.fileCharacteristics = 0;
                    // Partition reference -2 makes UdfFile build extents from the size instead of
                    // reading a file entry.
                    isoEntry.icbPartitionRef = -2;
                    isoEntry.icbLocation = 0;
                    isoEntry.icbLength = 0;
                    isoEntry.name = new String("BD_DVD_MEDIA_IMAGE.iso");
                    isoEntry.fileSize = 0;
                    FsResult r = this.volume.getTotalUnits();
                    if (r.isSuccess()) {
                        // The product is computed in long: 2,000,000 units of 2048 bytes give
                        // 4,096,000,000, which is beyond the int range.
                        isoEntry.fileSize = (long) r.getReturnValue() * this.volume.getSectorSize();
                    }
                    isoEntry.dateCreated = rec.getCreationTime();
                    isoEntry.dateLastModified = rec.getModificationTime();
                    isoEntry.dateLastAccessed = rec.getAccessTime();
                    append(isoEntry);
                }
                Extent[] iterator = rec.getAllocationDescriptors();
                DescriptorIterator iter = new DescriptorIterator(iterator);
                while (true) {
                    UdfFileIdentifier entry = iter.next();
                    // The first missing descriptor, or the first whose tag is not 257, ends the
                    // listing.
                    if (entry == null || entry.getRecordType() != 257) {
                        return;
                    }
                    int characteristics = entry.getFileCharacteristics();
                    entry.getIdentifierLength();
                    entry.getImplementationUseLength();
                    FileEntryParser icbParser = null;
                    // Descriptors with bit 4 or bit 8 set are skipped without reading their entry.
                    if ((characteristics & 8) != 0 || (characteristics & 4) != 0) {
                        valid = false;
                    } else {
                        long icbBlock = this.volume.translateBlock(entry.getIcbPartitionRef(), entry.getIcbLocation());
                        int roundedLength = (entry.getIcbLength() + this.volume.getBlockSize()) - 1;
                        int numBlocks = roundedLength / this.volume.getBlockSize();
                        byte[] icbSector = new byte[this.volume.getBlockSize() * numBlocks];
                        valid = false;
                        if (this.volume.readCached(icbBlock, numBlocks, icbSector).isSuccess()) {
                            icbParser = new FileEntryParser(icbSector);
                            icbParser.seekToSector(entry.getIcbLocation());
                            int idx = 0;
                            // Probes each block start of the child's entry area for tag 261 or
                            // 266, stopping at tag 8 or after numBlocks probes; getRecordType
                            // checks the checksum again at each offset.
                            while (true) {
                                if (idx >= numBlocks) {
                                    break;
                                }
                                int rt2 = icbParser.getRecordType();
                                if (rt2 == 8) {
                                    break;
                                }
                                if (rt2 == 261 || rt2 == 266) {
                                    int icbLinkCount = icbParser.getLinkCount();
                                    // The child is accepted only for these values of the byte at
                                    // offset 27.
                                    if (icbLinkCount == 4 || icbLinkCount == 5 || icbLinkCount >= 249) {
                                        valid = true;
                                    }
                                    break;
                                }
                                icbParser.advance(this.volume.getBlockSize());
                                idx++;
                            }
                        }
                    }
                    if (valid) {
                        DirEntry de = new DirEntry();
                        de.fileCharacteristics = characteristics;
                        de.icbPartitionRef = entry.getIcbPartitionRef();
                        de.icbLocation = entry.getIcbLocation();
                        de.icbLength = entry.getIcbLength();
                        de.name = entry.getFileName();
                        // Bit 2 marks a directory, whose size stays at the default; other entries
                        // take the total of their extent lengths, and bit 1 marks the entry
                        // hidden.
                        if ((characteristics & 2) != 0) {
                            de.directory = true;
                        } else {
                            de.fileSize = icbParser.getTotalLength();
                        }
                        if ((characteristics & 1) != 0) {
                            de.hidden = true;
                        }
                        // Times come from the child's own entry, not from the directory's.
                        de.dateCreated = icbParser.getCreationTime();
                        de.dateLastModified = icbParser.getModificationTime();
                        de.dateLastAccessed = icbParser.getAccessTime();
                        append(de);
                    }
                }
            }
        }
    }
}

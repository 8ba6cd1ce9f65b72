/*
 * Reads a file's bytes from a UDF volume. open turns the DirEntry into a list of extents and
 * increments the entry's open count, which close later decrements. For the synthetic image entry
 * with partition -2, the extents come from cutting the medium into 1 GiB pieces; otherwise they
 * come from the file's own entry through FileEntryParser. read maps the current position to a
 * block index counted across all extents. Unaligned or short spans go through a one-block cache,
 * and aligned whole blocks are read straight into the caller's array. Writes return a fixed
 * result.
 */
package jp.co.calvero.filesystem;

import java.util.ArrayList;

public class UdfFile implements SeekableStream {
    private byte[] buffer;
    /**
     * Index, counted across all extents, of the block that buffer currently holds; -1 means none.
     */
    private int cachedBlock;
    private DirEntry entry;
    private UdfDirectory directory;
    private Extent[] extents;
    private boolean opened;
    /**
     * Byte position in the file; seek sets it without checks and read advances it.
     */
    private long position;
    private long size;
    private UdfFileSystem volume;

    /**
     * Safe to call repeatedly, because the open count drops only while the file is open.
     */
    public void close() {
        if (isOpen()) {
            this.entry.openCount--;
        }
        this.opened = false;
        this.entry = null;
    }

    public boolean isOpen() {
        return this.opened;
    }

    public UdfFile() {
        this.size = 0;
        this.cachedBlock = -1;
    }

    // Splits the whole-medium image into extents of at most 1 GiB.
    private Extent[] buildExtents() {
        ArrayList<Extent> list = new ArrayList<>();
        long start = 0;
        long end = this.entry.fileSize;
        while (start < end) {
            long length = end - start;
            if (length > 1073741824) {
                length = 1073741824;
            }
            list.add(new Extent(-2, start / ((long) this.volume.getBlockSize()), 0, (int) length));
            start += 1073741824;
        }
        return list.toArray(new Extent[list.size()]);
    }

    /**
     * Closes any previous file first so that its open count is released.
     */
    public FsResult open(UdfDirectory dir, DirEntry dirEntry) {
        close();
        this.directory = dir;
        UdfFileSystem vol = dir.getVolume();
        this.volume = vol;
        this.entry = dirEntry;
        // One block of cache for partial reads, emptied by setting cachedBlock to -1.
        this.buffer = new byte[vol.getBlockSize()];
        this.cachedBlock = -1;
        DirEntry de = this.entry;
        if (de.icbPartitionRef == -2) {
            this.size = de.fileSize;
            this.extents = buildExtents();
        } else {
            long block = this.volume.translateBlock(this.entry.icbPartitionRef, this.entry.icbLocation);
            int blocks = (this.entry.icbLength + this.volume.getBlockSize() - 1) / this.volume.getBlockSize();
            byte[] buf = new byte[this.volume.getBlockSize() * blocks];
            FsResult result = this.volume.readCached(block, blocks, buf);
            if (!result.isSuccess()) {
                return result;
            }
            this.size = 0;
            FileEntryParser rec = new FileEntryParser(buf);
            rec.seekToSector(this.entry.icbLocation);
            int i = 0;
            // Probes block starts for tag 261 or 266 the same way the directory listing does,
            // stopping at tag 8.
            while (true) {
                if (i >= blocks) {
                    break;
                }
                int rt = rec.getRecordType();
                if (rt == 8) {
                    break;
                } else if (rt == 261 || rt == 266) {
                    this.extents = rec.getAllocationDescriptors();
                    // size is the sum of the extent lengths, while read bounds itself by the
                    // entry's fileSize.
                    this.size = rec.getTotalLength();
                    break;
                } else {
                    rec.advance(this.volume.getBlockSize());
                    i++;
                }
            }
        }
        this.position = 0;
        this.opened = true;
        this.entry.openCount++;
        FsResult rc = new FsResult(0);
        rc.setUdfFile(this);
        return rc;
    }

    @Override
    public long getCurrentPos() {
        return this.position;
    }

    @Override
    public long getFileSize() {
        if (!isOpen()) {
            return -1;
        }
        return this.size;
    }

    @Override
    public void flush() {
    }

    @Override
    public void seek(long position) {
        this.position = position;
    }

    @Override
    public FsResult read(byte[] b, int off, int len) {
        if (!isOpen()) {
            return new FsResult(6);
        }
        DirEntry dirEntry = this.entry;
        if (this.position >= dirEntry.fileSize) {
            return new FsResult(12);
        }
        FsResult rc = new FsResult(0);
        int blockSize = this.volume.getBlockSize();
        ByteSlice dst = new ByteSlice(b, off);
        // The first extent's offset is non-zero for embedded data and shifts every position:
        // offset 176, position 0 and 2048-byte blocks give block 0 at byte 176.
        long startOffset = this.extents[0].offset;
        int blockNum = (int) ((startOffset + this.position) / ((long) blockSize));
        int subBlockOffset = (int) ((startOffset + this.position) % ((long) blockSize));
        if (((long) len) + this.position > dirEntry.fileSize) {
            len = (int) (dirEntry.fileSize - this.position);
        }
        int remaining = len;
        long total = 0;
        while (remaining > 0) {
            int copied;
            // The cache path handles a start inside a block, or a tail shorter than a block.
            if (subBlockOffset != 0 || remaining < blockSize) {
                // partial block: go through the single-block cache
                if (this.cachedBlock != blockNum) {
                    int relBlock = blockNum;
                    // Finds the extent holding blockNum by subtracting each extent's whole-block
                    // count: with extents of 3 and 5 blocks and blockNum 4, the first is skipped
                    // and block 1 of the second is read.
                    for (Extent ext : this.extents) {
                        int n = ext.partition;
                        long pos = ext.location;
                        int blocks = (ext.offset + ext.length + blockSize - 1) / blockSize;
                        if (n == -1) {
                            n = this.entry.icbPartitionRef;
                        }
                        if (relBlock >= blocks) {
                            relBlock -= blocks;
                            continue;
                        }
                        rc = this.volume.readCached(this.volume.translateBlock(n, pos + ((long) relBlock)), 1, new ByteSlice(this.buffer, 0));
                        if (!rc.isSuccess()) {
                            // On a failed read the return value is 0 and the position stays put,
                            // even if earlier blocks were already copied.
                            rc.setReturnValue(0);
                            return rc;
                        }
                        this.cachedBlock = blockNum;
                        break;
                    }
                }
                int end = subBlockOffset + remaining;
                // If the span ends inside the block, the loop finishes; otherwise it copies up to
                // the block end and continues at the start of the next block.
                if (end < blockSize) {
                    ByteArrays.copyIntoSliceAt(dst, this.buffer, subBlockOffset, remaining);
                    subBlockOffset = end;
                    copied = remaining;
                } else {
                    copied = blockSize - subBlockOffset;
                    ByteArrays.copyIntoSliceAt(dst, this.buffer, subBlockOffset, copied);
                    blockNum++;
                    subBlockOffset = 0;
                }
            } else {
                // whole blocks: read straight into the destination
                int blocksToRead = remaining / blockSize;
                int relBlock = blockNum;
                copied = 0;
                for (Extent ext : this.extents) {
                    int n = ext.partition;
                    long pos = ext.location;
                    int blocks = (ext.offset + ext.length + blockSize - 1) / blockSize;
                    if (n == -1) {
                        n = this.entry.icbPartitionRef;
                    }
                    if (relBlock >= blocks) {
                        relBlock -= blocks;
                        continue;
                    }
                    if (blocksToRead > blocks - relBlock) {
                        blocksToRead = blocks - relBlock;
                    }
                    long translateBlock = this.volume.translateBlock(n, pos + ((long) relBlock));
                    // Bypasses the cache, so cachedBlock keeps naming its earlier block.
                    rc = this.volume.readCached(translateBlock, blocksToRead, dst);
                    if (!rc.isSuccess()) {
                        rc.setReturnValue(0);
                        return rc;
                    }
                    blockNum += blocksToRead;
                    copied = blockSize * blocksToRead;
                    subBlockOffset = 0;
                    break;
                }
            }
            dst.advance(copied);
            remaining -= copied;
            total += (long) copied;
        }
        this.position += total;
        rc.setReturnValue(total);
        return rc;
    }

    @Override
    public FsResult write(byte[] b, int off, int len) {
        return new FsResult(11);
    }
}

package jp.co.calvero.filesystem;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

/**
 * Cached media access layer for partition I/O with read-ahead buffering.
 *
 * <p>Wraps a {@link Device} with an offset and length, providing block-level
 * read/write caching with lock coordination through a {@link Semaphore}.</p>
 */
public abstract class CachedStream implements Medium, ClosableRegistry.Closer, CancelRegistry.Cancelable {

    /** Size constant of 4096 bytes. */
    final int SECTOR_SIZE;

    /** Read-ahead cache buffer size in bytes. */
    final int BUFFER_SIZE;

    /** Underlying {@link Device} for raw sector I/O. */
    protected Device device;

    /** Starting sector offset of this partition within the device. */
    protected long startOffset;

    /** Current operational state. */
    protected int state;

    /** Total number of sectors in this partition. */
    protected long length;

    /** {@code true} once this medium refuses further reads and writes. */
    private boolean closed;

    /** {@code true} if the partition metadata has been invalidated. */
    private boolean invalidated;

    /** Flag indicating unflushed writes are pending. */
    private boolean writePending;

    /** Flag indicating a flush was requested by the timer. */
    private boolean flushRequested;

    /** Sector offset of the start of the cached read region. */
    private long cachedOffset;

    /** Number of blocks cached in the read-ahead buffer. */
    private int cacheBlocks;

    /** Read-ahead cache buffer. */
    private byte[] cacheBuffer;

    /** Lock guarding the read-ahead cache and transfers. */
    private Semaphore ioLock;

    /** Flush timer scheduled every 500 ms to commit pending writes. */
    private Timer pollTimer;

    /** {@code true} once {@link #cancel()} has been called. */
    private boolean cancelled;

    /** Associated partition detector, or {@code null}. */
    private PartitionDetector listener;

    /** Close registry entry created for this medium. */
    private ClosableRegistry checker;

    /** Cancel registry entry created for this medium. */
    private CancelRegistry flusher;

    /**
     * Constructs a buffered medium spanning the entire device.
     *
     * @param device the underlying {@link Device}
     */
    public CachedStream(Device device) {
        // Length is the device capacity at construction time. It is not updated if the device's
        // geometry changes later.
        this(device, 0L, device.getCapacity());
    }

    /**
     * Constructs a buffered medium for a partition within the device.
     *
     * @param device the underlying {@link Device}
     * @param offset starting sector offset of the partition
     * @param length total number of sectors in the partition
     */
    public CachedStream(Device device, long offset, long length) {
        SECTOR_SIZE = 0x1000;
        BUFFER_SIZE = 0x10000;

        this.device = device;
        this.startOffset = offset;
        this.invalidated = false;
        this.length = length;

        this.state = 0;
        this.listener = null;

        // With a block size of 0 the constructor stops here. No cache, lock, timer or registry
        // entries are created.
        if (device.getBlockSize() == 0) {
            return;
        }

        // cachedOffset -1 means nothing is cached.
        this.cachedOffset = -1L;
        // The cache always holds BUFFER_SIZE bytes. For example, 512-byte blocks give 128 cached
        // blocks and 2048-byte blocks give 32.
        this.cacheBlocks = BUFFER_SIZE / getBlockSize();
        this.cacheBuffer = new byte[BUFFER_SIZE];
        this.ioLock = new Semaphore(1);
        // Timer() runs a non-daemon thread that keeps the JVM alive until close() or stopTimer()
        // cancels it.
        this.pollTimer = new Timer();

        // A write marks pending; the next tick requests a flush, the one after performs it
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getWritePending(CachedStream.this)) {
                    setWritePending(CachedStream.this, false);
                    setFlushRequested(CachedStream.this, true);
                } else if (getFlushRequested(CachedStream.this)) {
                    setFlushRequested(CachedStream.this, false);
                    // flushBuffer and device.syncCache run on the timer thread, outside ioLock.
                    flushBuffer();
                    setWritePending(CachedStream.this, false);
                    CachedStream.this.device.syncCache();
                }
            }
        }, 500L, 500L);

        this.checker = new ClosableRegistry(this);
        this.flusher = new CancelRegistry(this);
    }

    /**
     * Returns the flush-requested flag.
     *
     * @return {@code true} if a flush was requested
     */
    static boolean getFlushRequested(CachedStream stream) {
        return stream.flushRequested;
    }

    /**
     * Checks whether unflushed writes are pending.
     *
     * @return {@code true} if writes are pending
     */
    static boolean getWritePending(CachedStream stream) {
        return stream.writePending;
    }

    /**
     * Clears or sets the flush-requested flag.
     *
     * @param value {@code true} to request a flush
     */
    static void setFlushRequested(CachedStream stream, boolean value) {
        stream.flushRequested = value;
    }

    /**
     * Clears or sets the write-pending flag.
     *
     * @param value {@code true} to mark writes as pending
     */
    static void setWritePending(CachedStream stream, boolean value) {
        stream.writePending = value;
    }

    /**
     * Returns the operational state code.
     *
     * @return current state integer
     */
    public int getState() {
        return state;
    }

    /**
     * Returns the file system's name, from the state code that mounting set.
     *
     * @return a {@link FsResult} holding FAT12, FAT16, FAT32, exFAT, NTFS, UDF or ISO9660; it fails
     *         for a medium without a file system
     */
    public FsResult getFileSystemName() {
        String[] names = { "FAT12", "FAT16", "FAT32", "exFAT", "NTFS", "UDF", "ISO9660" };
        if (state < 1 || state > names.length) {
            return new FsResult(FsResult.FS_STATUS_UNKNOWN_FILE_SYSTEM);
        }
        FsResult result = new FsResult(0);
        result.setString(names[state - 1]);
        return result;
    }

    /**
     * Returns whether the medium is ready for I/O.
     *
     * @return {@code true} if ready
     */
    public boolean isReady() {
        return state == 3;
    }

    /**
     * Returns whether the medium is stopped.
     *
     * @return {@code true} if stopped
     */
    public boolean isStopped() {
        return state == 7;
    }

    /**
     * Returns whether the medium is active (not idle).
     *
     * @return {@code true} if active
     */
    public boolean isActive() {
        return state != 0;
    }

    /**
     * Returns whether the medium is busy.
     *
     * @return {@code true} if busy
     */
    public boolean isBusy() {
        return state == 5;
    }

    /**
     * Marks the partition as invalidated.
     */
    public void invalidate() {
        invalidated = true;
    }

    /**
     * Returns whether the medium has been invalidated.
     *
     * @return {@code true} if invalidated
     */
    public boolean isInvalidated() {
        return invalidated;
    }

    /**
     * Sets the associated partition detector.
     *
     * @param listener the {@link PartitionDetector}
     */
    public void setListener(PartitionDetector listener) {
        this.listener = listener;
    }

    /**
     * Returns the associated {@link PartitionDetector}.
     *
     * @return the partition detector listener, or {@code null}
     */
    public PartitionDetector getListener() {
        return listener;
    }

    /**
     * Marks a pending write so the flush timer can commit to disk.
     */
    public void markWritePending() {
        writePending = true;
    }

    /**
     * Resets the start offset and the read-ahead cache when the partition has been invalidated.
     */
    public void resetCache() {
        if (invalidated) {
            // Zeroing startOffset makes later reads and writes address the device from sector 0.
            // Clearing cachedOffset forces the next cached read to refill. Nothing in this class
            // clears invalidated, so every later call repeats this.
            startOffset = 0L;
            cachedOffset = -1L;
        }
    }

    /**
     * @see ByteSlice
     */
    public FsResult readCached(long sector, int count, ByteSlice slice) {
        // Both readCached overloads bypass the read-ahead cache.
        return readCachedAt(sector, count, slice.buffer, slice.offset, false);
    }

    /**
     * @see Device#readBuffered(long, int, byte[], int)
     */
    public FsResult readCached(long sector, int count, byte[] buffer) {
        return readCachedAt(sector, count, buffer, 0, false);
    }

    /**
     * Reads blocks, optionally through the read-ahead cache, refilling it
     * as needed, under the protection of {@link #ioLock}.
     *
     * @param sector the starting block number
     * @param count number of blocks to read
     * @param buffer the target buffer
     * @param offset byte offset within the buffer
     * @param useCache if {@code true}, serves the read through the
     *     read-ahead cache
     * @return a {@link FsResult} with the operation status
     */
    public FsResult readCachedAt(long sector, int count, byte[] buffer, int offset, boolean useCache) {
        if (closed) {
            return new FsResult(2);
        }

        FsResult result = null;

        try {
            // If the wait for ioLock is interrupted, nothing is read and null is returned.
            ioLock.acquire();

            if (!useCache) {
                // Sector numbers here are relative to the partition; startOffset is added only
                // when calling the device.
                result = new FsResult(device.readBuffered(startOffset + sector, count, buffer, offset));
            } else {
                result = new FsResult(0);

                int blockSize = getBlockSize();

                while (count > 0) {
                    // cachedOffset is partition-relative, like sector. For example, with 512-byte
                    // blocks, cachedOffset 100 and a read at sector 130, copying starts at byte 30
                    // * 512 = 15360 of the cache. It runs to sector 227 or until count is used up.
                    if (cachedOffset != -1L && sector >= cachedOffset && sector < cachedOffset + cacheBlocks) {
                        int bufPos = (int) (sector - cachedOffset) * blockSize;
                        while (sector < cachedOffset + cacheBlocks && count > 0) {
                            ByteArrays.copyBytes(buffer, offset, cacheBuffer, bufPos, blockSize);

                            bufPos += blockSize;
                            sector++;
                            offset += blockSize;
                            count--;
                        }
                    }

                    if (count > 0) {
                        // A miss always refills a full run of cacheBlocks blocks starting at the
                        // missing sector. The outer loop then copies from it.
                        int refillBlocks = (length - sector > 0 && length - sector < cacheBlocks) ? (int) (length - sector) : cacheBlocks;
                        result = new FsResult(device.readBuffered(startOffset + sector, refillBlocks, cacheBuffer, 0));

                        if (result.isSuccess()) {
                            cachedOffset = sector;
                        } else {
                            // A failed refill keeps the old cachedOffset. Blocks already copied
                            // stay in the caller's buffer, and the error is returned.
                            break;
                        }
                    }
                }
            }

            ioLock.release();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * @see ByteSlice
     */
    public FsResult writeCached(long sector, int count, ByteSlice slice) {
        return writeCachedAt(sector, count, slice.buffer, slice.offset, false);
    }

    /**
     * @see Device#writeBuffered(long, int, byte[], int)
     */
    public FsResult writeCached(long sector, int count, byte[] buffer) {
        return writeCachedAt(sector, count, buffer, 0, false);
    }

    /**
     * Writes blocks to the device, optionally also updating the blocks
     * they overlap in the read-ahead cache.
     *
     * @param sector first sector to write
     * @param count number of blocks to write
     * @param buffer data buffer
     * @param offset byte offset within the buffer
     * @param updateCache if {@code true}, copies overlapping data into
     *     the read-ahead cache
     * @return a {@link FsResult} with the operation status
     */
    public FsResult writeCachedAt(long sector, int count, byte[] buffer, int offset, boolean updateCache) {
        if (closed) {
            return new FsResult(2);
        }

        FsResult result = null;

        try {
            ioLock.acquire();

            if (updateCache) {
                if (cachedOffset != -1L) {
                    int blockSize = getBlockSize();
                    int cachedCount = 0;
                    int bufPos = 0;

                    // Example with 128 cached blocks at cachedOffset 100: a write of 200 blocks at
                    // sector 120 copies min(200, 108) = 108 blocks into the cache, starting at
                    // byte 20 * blockSize.
                    if (sector >= cachedOffset && sector < cachedOffset + cacheBlocks) {
                        bufPos = (int) (sector - cachedOffset) * blockSize;
                        cachedCount = ((int) (cachedOffset + cacheBlocks - sector) > count) ? count : (int) (cachedOffset + cacheBlocks - sector);
                        ByteArrays.copyBytes(cacheBuffer, bufPos, buffer, offset, cachedCount * blockSize);
                    } else if (sector < cachedOffset && sector + count > cachedOffset) {
                        int startBlock = (int) (cachedOffset - sector);
                        cachedCount = (sector + count - cachedOffset > cacheBlocks) ? cacheBlocks : (int) (sector + count - cachedOffset);
                        ByteArrays.copyBytes(cacheBuffer, 0, buffer, offset + startBlock * blockSize, cachedCount * blockSize);
                    }
                }

                // The cache is patched before the device write, so it holds the new data even if
                // the write fails.
                result = new FsResult(device.writeBuffered(startOffset + sector, count, buffer, offset));

                // writePending is set whatever the write result, which starts the timer's two-tick
                // flush.
                writePending = true;
            } else {
                result = new FsResult(device.writeBuffered(startOffset + sector, count, buffer, offset));

                writePending = true;
            }

            ioLock.release();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Flushes any pending writes to disk.
     *
     * @return a {@link FsResult} with the write status
     */
    abstract public FsResult flushBuffer();

    /**
     * Returns the underlying {@link Device}.
     *
     * @return the device
     */
    public Device getDevice() {
        return device;
    }

    /**
     * Returns the sector offset of this partition within the device.
     *
     * @return sector offset
     */
    public long getOffset() {
        return startOffset;
    }

    /**
     * Queries the device via INQUIRY SCSI command.
     *
     * @param buffer optional buffer for the response data
     * @return a {@link SenseData} containing the last status
     */
    public SenseData inquire(byte[] buffer) {
        return device.inquiry(buffer);
    }

    /**
     * Returns the block size in bytes.
     *
     * @return number of bytes per block
     */
    public int getBlockSize() {
        return device.getBlockSize();
    }

    /**
     * Tests whether the device is ready via TEST UNIT READY.
     * On failure, unloads removable media and resets the state.
     *
     * @return a {@link SenseData} containing the last status
     */
    public SenseData testReady() {
        SenseData status = device.testUnitReady();
        if (status.toInt() != 0) {
            if (isRemovable()) {
                device.unload();
            }

            // Any non-ready result drops state to 0, which isActive reports as inactive. Removable
            // media is also marked unloaded, which notifies the device's listener if it was
            // loaded.
            state = 0;
        }
        return status;
    }

    /**
     * Returns the partition size in sectors.
     *
     * @return number of sectors in the partition
     */
    public long getLength() {
        return length;
    }

    /**
     * Returns whether the operation has been cancelled.
     *
     * @return {@code true} if cancelled
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Signals that processing should stop.
     */
    @Override
    public void cancel() {
        cancelled = true;
    }

    /**
     * Clears the cancelled flag to allow re-use operations.
     */
    public void clearCancel() {
        cancelled = false;
    }

    /**
     * Returns whether the state code is 4.
     *
     * @return {@code true} if done
     */
    public boolean isDone() {
        return state == 4;
    }

    /**
     * Returns whether the state code is between 1 and 3.
     *
     * @return {@code true} if running
     */
    public boolean isRunning() {
        return state >= 1 && state <= 3;
    }

    /**
     * Returns whether the state code is 1.
     *
     * @return {@code true} if idle
     */
    public boolean isIdle() {
        return state == 1;
    }

    /**
     * Returns whether the state code is 2.
     *
     * @return {@code true} if paused
     */
    public boolean isPaused() {
        return state == 2;
    }

    /**
     * Returns whether the state code is 6.
     *
     * @return {@code true} if seeking
     */
    public boolean isSeeking() {
        return state == 6;
    }

    /**
     * Returns whether the medium is removable.
     *
     * @return {@code true} if removable
     */
    public boolean isRemovable() {
        return device.isRemovable();
    }

    /**
     * Returns whether the device's transport is a {@link FileImageDevice}.
     *
     * @return {@code true} if the transport is an image-file device
     */
    public boolean usesUsbTransport() {
        return device.isUsbTransport();
    }

    /**
     * Returns whether the medium is write-protected.
     *
     * @return {@code true} if write-protected
     */
    public boolean isWriteProtected() {
        return device.isWriteProtected();
    }

    /**
     * Stops the flush timer.
     */
    public void stopTimer() {
        pollTimer.cancel();
    }

    /**
     * Checks whether this medium uses the given transport.
     *
     * @param parser the transport to compare
     * @return {@code true} if same transport instance
     */
    public boolean usesTransport(Parser parser) {
        return device.isSameTransport(parser);
    }

    /**
     * Checks whether this medium uses the given device.
     *
     * @param device the device to compare
     * @return {@code true} if same device instance
     */
    public boolean usesDevice(Device device) {
        return device == this.device;
    }

    /**
     * Closes the medium: flushes pending writes, then cancels the flush timer.
     */
    @Override
    public void close() {
        // Writes the timer has not flushed yet are flushed before it stops.
        if (writePending || flushRequested) {
            flushBuffer();
        }
        if (pollTimer != null) {
            pollTimer.cancel();
        }
    }
}

package jp.co.calvero.filesystem;

import app.welranex.MountedFile;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

/**
 * Physical storage device abstraction over a {@link Parser} transport.
 *
 * <p>Handles low-level disk operations including sector I/O, capacity
 * detection, removable media polling, and media lifecycle events.</p>
 */
public class Device implements ClosableRegistry.Closer {

    /** When {@code false}, the media polling timer skips CD-ROM devices. */
    public static boolean checkEnabled = true;

    /** {@code true} if INQUIRY reported a CD-ROM device type. */
    private boolean cdrom;

    /** SCSI target or hub address on the parent parser. */
    private int targetId;

    /** Underlying {@link Parser} transport for raw I/O. */
    private Parser transport;

    /** Cached volume geometry (total sectors + per-sector byte size). */
    private RecordVersion geometry;

    /** Whether the media supports removal. */
    private boolean removable;

    /** Whether the media is write-protected. */
    private boolean writeProtected;

    /** {@code true} if sectors have been written since the last sync. */
    private boolean dirty;

    /** Guards the shared transfer buffer. */
    private Semaphore transferLock;

    /** Lock taken and released by callers through {@link #acquireMediaLock()} and {@link #releaseMediaLock()}. */
    private Semaphore mediaLock;

    /** Shared 64 KiB transfer buffer for reads and writes at a non-zero offset. */
    private byte[] buffer;

    /** Periodic timer polling removable media for card insertion/removal. */
    private Timer pollTimer;

    /** {@code true} if the media is currently loaded. */
    private boolean loaded;

    /** Media state change listener, or {@code null}. */
    private MediaListener mediaListener;

    /** Argument forwarded to the media listener callback, or {@code null}. */
    private Void listenerArg;

    /** Registry entry created when media checking starts. */
    private ClosableRegistry checker;

    /**
     * Constructs a new {@link Device} bound to the given transport and hub address.
     *
     * @param transport the {@link Parser} for raw sector I/O
     * @param targetId  SCSI target / hub address
     */
    public Device(Parser transport, int targetId) {
        // INQUIRY runs in the constructor so cdrom and removable are set before any caller asks.
        // Its result is not checked, so a failed inquiry leaves both false.
        this.transport = transport;
        this.targetId = targetId;

        geometry = new RecordVersion();
        removable = false;
        writeProtected = false;
        dirty = false;

        // transferLock serializes use of the shared buffer by readBuffered and writeBuffered. This
        // class never takes mediaLock itself; only callers do, through acquireMediaLock and
        // releaseMediaLock.
        transferLock = new Semaphore(1);
        mediaLock = new Semaphore(1);
        buffer = new byte[65536];

        inquiry(null);

        // Timer(false) starts a non-daemon thread as soon as it is built. That thread keeps the
        // JVM alive until close() cancels it, even if no media checker is ever scheduled.
        pollTimer = new Timer(false);
        loaded = false;
        mediaListener = null;
        listenerArg = null;
        checker = null;
    }

    /**
     * Returns whether the given device is a CD-ROM.
     *
     * @param device the device to query
     * @return {@code true} if the device is a CD-ROM
     */
    static boolean isCdromOf(Device device) {
        return device.cdrom;
    }

    /**
     * Returns the size of one sector in bytes.
     *
     * @return block size
     */
    public int getBlockSize() {
        return geometry.getFlags();
    }

    /**
     * Returns the total number of sectors on the device.
     *
     * @return sector count
     */
    public long getCapacity() {
        return geometry.getSequence();
    }

    /**
     * Checks whether the device is a CD-ROM.
     *
     * @return {@code true} if the device type is CD-ROM
     */
    public boolean isCdrom() {
        return cdrom;
    }

    /**
     * Checks whether the device reported removable media during INQUIRY.
     *
     * @return {@code true} if the device supports removable media
     */
    public boolean isRemovable() {
        return removable;
    }

    /**
     * Returns whether the media is write-protected.
     *
     * @return {@code true} if the media is write-protected
     */
    public boolean isWriteProtected() {
        return writeProtected;
    }

    /**
     * Marks the media as loaded and notifies the registered {@link MediaListener}.
     */
    public void load() {
        // The listener hears only transitions, so repeated polls that find the unit ready do not
        // call it again. When polling drives this, the callback runs on the poll timer's thread.
        if (!loaded) {
            DebugLog.log("load");

            if (mediaListener != null) {
                mediaListener.onMediaChange(this, listenerArg, true);
            }
        }
        loaded = true;
    }

    @Override
    public void close() {
        // Cancelling ends media polling for good, because pollTimer becomes null and is never
        // recreated. The poll task also calls this when a test returns -1.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /**
     * Marks the media as unloaded and notifies the registered {@link MediaListener}.
     */
    public void unload() {
        if (loaded) {
            DebugLog.log("unload");

            if (mediaListener != null) {
                mediaListener.onMediaChange(this, listenerArg, false);
            }
        }
        loaded = false;
    }

    /**
     * Starts a timer that polls the removable {@link Device} every second
     * for card insertion / eject events.
     *
     * @param listener the {@link MediaListener} to notify
     * @param arg      arbitrary argument forwarded to the listener
     */
    public void registerMediaChecker(MediaListener listener, Void arg) {
        DebugLog.log("registerMediaChecker()");

        // Only removable devices get a checker, and only the first listener is kept. Later calls
        // return without effect.
        if (isRemovable() && mediaListener == null) {
            mediaListener = listener;
            listenerArg = arg;

            SenseData result = testUnitReady();
            // When the transport fails (0x02FFFFFF) the listener stays registered but no polling is
            // scheduled. Because mediaListener is now set, a later call will not schedule it either.
            if (result.toInt() == 0x02FFFFFF) {
                return;
            }

            boolean isReady = (result.toInt() == 0);
            // The initial state is recorded without notifying the listener, so the first callback
            // comes with the first change that polling sees.
            loaded = isReady;

            checker = new ClosableRegistry(this);

            // The first poll runs after one second, then every second, on the timer thread.
            pollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // checkEnabled is static, so turning it off pauses polling of every CD-ROM
                    // device at once. Other device types keep polling.
                    if (!checkEnabled && isCdromOf(Device.this)) {
                        return;
                    }

                    SenseData result = testUnitReady();
                    int status = result.toInt();

                    if (status == 0x02FFFFFF) {
                        close();
                    } else if (status == 0) {
                        load();
                    } else {
                        unload();
                    }
                }
            }, 1000L, 1000L);
        }
    }

    /**
     * Checks whether the given transport is the same instance as this device's transport.
     *
     * @param other the transport to compare
     * @return {@code true} if both reference the same parser
     */
    public boolean isSameTransport(Parser other) {
        return other == transport;
    }

    /**
     * Checks whether the underlying transport is a {@link FileImageDevice}.
     *
     * @return {@code true} if the transport is an image-file device
     */
    public boolean isUsbTransport() {
        return transport instanceof FileImageDevice;
    }

    /**
     * Acquires the media lock, blocking until no other operation holds it.
     *
     * @throws InterruptedException if the thread is interrupted while waiting
     */
    public void acquireMediaLock() throws InterruptedException {
        mediaLock.acquire();
    }

    /**
     * Releases the media lock, allowing other operations to proceed.
     */
    public void releaseMediaLock() {
        mediaLock.release();
    }

    /**
     * Queries the device status via INQUIRY and, if removable, MODE SENSE.
     *
     * @return a {@link SenseData} containing the last status
     */
    public SenseData queryStatus() {
        SenseData senseData = inquiry(null);
        // MODE SENSE is sent only to removable devices whose INQUIRY succeeded. This is the only
        // path that can set writeProtected, which stays false until queryStatus is called.
        if (senseData.toInt() == 0 && removable) {
            senseData = readModeSense();
        }
        return senseData;
    }

    /**
     * Issues a synchronize-cache command if sectors were written since the last sync.
     *
     * @return a {@link SenseData} containing the status of the synchronize-cache command, or success
     *         when nothing was written
     */
    public SenseData syncCache() {
        SenseData senseData = new SenseData();
        senseData.fromInt(0);

        // SYNCHRONIZE CACHE is skipped when nothing was written. dirty is cleared only when it
        // succeeds, so a failed one is issued again at the next sync.
        if (dirty) {
            senseData = synchronizeCache();
            dirty = senseData.toInt() != 0;
        }
        return senseData;
    }

    /**
     * Creates a {@link MountedFile.VolumeRef} descriptor from this device's transport and target ID.
     *
     * @return a new {@link MountedFile.VolumeRef} object
     */
    public MountedFile.VolumeRef createDescriptor() {
        return new MountedFile.VolumeRef(this.transport, this.targetId);
    }

    /**
     * Issues a SCSI TEST UNIT READY command and returns the result.
     *
     * @return a {@link SenseData} containing the last status
     */
    public SenseData testUnitReady() {
        SenseData senseData = new SenseData();
        // Up to 30 attempts 100 ms apart, about 3 s in total.
        int retryCount = 30;

        do {
            CommandBlock cmd = new LongCommandBlock();

            cmd.testUnitReady();
            cmd.setSubCommand(targetId);

            if (transport.accept(cmd)) {
                senseData.loadFrom(cmd);
            } else {
                // A transport that refuses the command yields a fixed failure value rather than an
                // exception. That value then goes through the same checks as a device reply.
                senseData.fromInt(0x02FFFFFF);
            }

            if (senseData.toInt() == 0) {
                break;
            }

            // Only status 2 is examined further; any other non-zero status is returned as is.
            if (senseData.getStatus() != 2) {
                break;
            }

            byte sense = senseData.getSenseKey();
            // With status 2, sense keys 0 and 1 are rewritten to full success.
            if (sense == 0 || sense == 1) {
                senseData.fromInt(0);
                break;
            }

            // Sense key 11 is the only one retried here.
            if (sense != 11) {
                break;
            }

            retryCount--;
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ignored) {
                // Catching the interrupt clears the thread's interrupt flag, and the retry loop
                // goes on as if the sleep had finished.
                ignored.printStackTrace();
            }
        } while (retryCount > 0);

        return senseData;
    }

    /**
     * Reads the mode parameter header via MODE SENSE (10) and records write protection status.
     *
     * @return a {@link SenseData} containing the last status
     */
    private SenseData readModeSense() {
        SenseData senseData = new SenseData();
        byte[] modeData = new byte[8];

        int retryCount = 30;

        do {
            CommandBlock cmd = new LongCommandBlock();

            // Allocation length 8 asks for the mode parameter header only, which matches the size
            // of modeData.
            cmd.setCdb10(90, 0, 63, 0, 0, 0, 0, 0, 8, 0);
            cmd.setData(modeData, 8);
            cmd.setWriteFlag(false);
            cmd.setSubCommand(targetId);

            if (transport.accept(cmd)) {
                senseData.loadFrom(cmd);

                if (senseData.toInt() == 0) {
                    break;
                }

                if (senseData.getStatus() != 2) {
                    break;
                }

                byte sense = senseData.getSenseKey();
                if (sense == 0 || sense == 1) {
                    senseData.fromInt(0);
                    break;
                }

                if (sense != 11) {
                    break;
                }
            } else {
                // Unlike the other commands, a refused transfer here ends the loop at once,
                // without retry.
                senseData.fromInt(0x02FFFFFF);
                break;
            }

            retryCount--;
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ignored) {
                ignored.printStackTrace();
            }
        } while (retryCount > 0);

        // Bit 7 of header byte 3 is the write-protect flag
        if (senseData.toInt() == 0 && (modeData[3] & 0x80) != 0) {
            // writeProtected is only ever set here and never cleared, so write protection, once
            // seen, lasts for the life of this Device.
            writeProtected = true;
        }

        return senseData;
    }

    /**
     * Invokes SCSI INQUIRY and parses the {@link Device} type and removable flag.
     *
     * @param buffer optional 36-byte buffer for the inquiry response data
     * @return a {@link SenseData} containing the last status
     */
    public SenseData inquiry(byte[] buffer) {
        SenseData senseData = new SenseData();
        int retryCount = 30;

        byte[] inquiryData;
        // A caller buffer shorter than 36 bytes is not filled. A private array takes its place,
        // and the caller sees none of the response.
        if (buffer == null || buffer.length < 36) {
            inquiryData = new byte[36];
        } else {
            inquiryData = buffer;
        }

        do {
            CommandBlock cmd = new LongCommandBlock();

            cmd.setCdb6(18, 0, 0, 0, 36, 0);
            cmd.setData(inquiryData, 36);
            cmd.setWriteFlag(false);
            cmd.setSubCommand(targetId);

            if (transport.accept(cmd)) {
                senseData.loadFrom(cmd);
            } else {
                senseData.fromInt(0x02FFFFFF);
            }

            if (senseData.toInt() == 0) {
                break;
            }

            if (senseData.getStatus() != 2) {
                break;
            }

            byte sense = senseData.getSenseKey();
            if (sense == 0 || sense == 1) {
                senseData.fromInt(0);
                break;
            }

            if (sense != 11) {
                break;
            }

            retryCount--;
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ignored) {
                ignored.printStackTrace();
            }
        } while (retryCount > 0);

        if (senseData.toInt() == 0) {
            // The low five bits of byte 0 are the peripheral device type. Only types 0 and 5 are
            // accepted; any other type turns a successful INQUIRY into a failure result.
            byte deviceType = (byte) (inquiryData[0] & 31);

            if (deviceType == 0 || deviceType == 5) {
                cdrom = (deviceType == 5);
                // Bit 7 of byte 1 is the removable-media bit. removable is only ever set here,
                // never cleared, even by a later INQUIRY.
                if ((inquiryData[1] & 128) != 0) {
                    removable = true;
                }
            } else {
                senseData.fromInt(0x02FFFFFF);
            }
        }

        return senseData;
    }

    /**
     * Reads sectors with automatic retry and returns the result.
     *
     * @param sector the starting sector number
     * @param count  number of sectors to read
     * @param buffer the target byte buffer
     * @return a {@link SenseData} containing the last status
     */
    public SenseData readBlocks(long sector, int count, byte[] buffer) {
        return readBlocksRetry(sector, count, buffer);
    }

    /**
     * Reads sectors into {@code buffer} at {@code offset}. A non-zero offset
     * reads through the shared buffer, or through a temporary one when the
     * data does not fit, and copies the result on success.
     *
     * @param sector the starting sector number
     * @param count  number of sectors to read
     * @param buffer the target byte buffer
     * @param offset byte offset within the target buffer
     * @return a {@link SenseData} containing the last status
     */
    public SenseData readBuffered(long sector, int count, byte[] buffer, int offset) {
        // setData takes no offset, so a non-zero offset reads into a staging buffer and copies
        // out. Offset 0 reads straight into the caller's array.
        if (offset != 0) {
            SenseData senseData;
            int byteCount = getBlockSize() * count;

            // Transfers above 64 KiB get a temporary array; for example, 200 sectors of 512 bytes
            // is 102400 bytes. Such transfers touch neither the shared buffer nor its lock.
            if (byteCount > this.buffer.length) {
                byte[] tempBuffer = new byte[byteCount];
                senseData = readBlocksRetry(sector, count, tempBuffer);
                // Data is copied back only on a zero status; on failure the caller's array is left
                // untouched.
                if (senseData.getStatus() == 0) {
                    ByteArrays.copyArray(buffer, offset, tempBuffer, byteCount);
                }
            } else {
                try {
                    transferLock.acquire();
                    try {
                        senseData = readBlocksRetry(sector, count, this.buffer);
                        if (senseData.getStatus() == 0) {
                            ByteArrays.copyArray(buffer, offset, this.buffer, byteCount);
                        }
                    } finally {
                        transferLock.release();
                    }
                } catch (InterruptedException ignored) {
                    senseData = new SenseData();
                    senseData.fromInt(0x02041100);
                }
            }
            return senseData;
        }
        return readBlocksRetry(sector, count, buffer);
    }

    /**
     * Waits for the unit to become ready and probes device capacity,
     * returning the first error encountered.
     *
     * @return a {@link SenseData} containing the last status
     */
    public SenseData initialize() {
        // Up to 60 readiness checks run before capacity is read.
        for (int i = 0; i < 60; i++) {
            SenseData result = testUnitReady();
            if (result.toInt() == 0) {
                break;
            }

            // Unit attention retries at once; "not ready, becoming ready" waits a second
            if (result.getSenseKey() != 6) {
                if (result.getSenseKey() != 2 || result.getAsc() == 58 || result.getAsc() != 4) {
                    break;
                }

                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ignored) {
                    ignored.printStackTrace();
                }
            }
        }

        // Three more checks must each pass. The first failure is returned and capacity is not
        // read.
        FsResult fsResult = new FsResult(testUnitReady());
        if (!fsResult.isSuccess()) {
            return fsResult.getScsiResult();
        }

        fsResult = new FsResult(testUnitReady());
        if (!fsResult.isSuccess()) {
            return fsResult.getScsiResult();
        }

        fsResult = new FsResult(testUnitReady());
        if (!fsResult.isSuccess()) {
            return fsResult.getScsiResult();
        }

        SenseData senseData = readCapacity();

        // READ CAPACITY (10) can express at most 2^32 sectors. A count of exactly 0x100000000 may
        // therefore hide a larger size, so READ CAPACITY (16) is asked instead.
        if (getCapacity() == 0x100000000L) {
            senseData = readCapacity16();
        }

        return senseData;
    }

    /**
     * Issues a SCSI READ CAPACITY command (10) and returns the result.
     *
     * @return a {@link SenseData} containing the last status
     */
    public SenseData readCapacity() {
        SenseData senseData = new SenseData();
        // 100 attempts 100 ms apart, about 10 s. Geometry is parsed only on success, so a failure
        // leaves the previous geometry in place.
        int retryCount = 100;

        do {
            CommandBlock cmd = new LongCommandBlock();

            cmd.readCapacity();
            cmd.setSubCommand(targetId);

            if (transport.accept(cmd)) {
                senseData.loadFrom(cmd);
            } else {
                senseData.fromInt(0x02FFFFFF);
            }

            if (senseData.toInt() == 0) {
                geometry.parseRecord(cmd);
                break;
            }

            if (senseData.getStatus() != 2) {
                break;
            }

            byte sense = senseData.getSenseKey();
            if (sense == 0 || sense == 1) {
                senseData.fromInt(0);
                geometry.parseRecord(cmd);
                break;
            }

            if (sense != 11) {
                break;
            }

            retryCount--;
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ignored) {
                ignored.printStackTrace();
            }
        } while (retryCount > 0);

        return senseData;
    }

    /**
     * Issues a SCSI READ CAPACITY (16) command and returns the result.
     *
     * @return a {@link SenseData} containing the last status
     */
    public SenseData readCapacity16() {
        SenseData senseData = new SenseData();
        int retryCount = 100;

        do {
            LongCommandBlock cmd = new LongCommandBlock();

            cmd.readCapacity16();
            cmd.setSubCommand(targetId);

            if (transport.accept(cmd)) {
                senseData.loadFrom(cmd);
            } else {
                senseData.fromInt(0x02FFFFFF);
            }

            if (senseData.toInt() == 0) {
                geometry.parseRecord(cmd);
                break;
            }

            if (senseData.getStatus() != 2) {
                break;
            }

            byte sense = senseData.getSenseKey();
            if (sense == 0 || sense == 1) {
                senseData.fromInt(0);
                geometry.parseRecord(cmd);
                break;
            }

            if (sense != 11) {
                break;
            }

            retryCount--;
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ignored) {
                ignored.printStackTrace();
            }
        } while (retryCount > 0);

        return senseData;
    }

    /**
     * Reads sectors from the {@link Device} with up to 600 retries on transient failures.
     *
     * @param sector the starting sector
     * @param count  number of sectors to read
     * @param buffer the destination buffer
     * @return a {@link SenseData} containing the last status
     */
    private SenseData readBlocksRetry(long sector, int count, byte[] buffer) {
        SenseData senseData = new SenseData();
        // 600 attempts 100 ms apart give the device about 60 s to recover.
        int retryCount = 600;

        do {
            LongCommandBlock cmd = new LongCommandBlock();

            // The range is checked on every attempt, before a command is built, so a request past
            // the end never reaches the transport. For example, capacity 1000, sector 998 and
            // count 3 give 1001 > 1000 and fail.
            if (count + sector > geometry.getSequence()) {
                senseData.fromInt(0x02052200);
            } else {
                // The choice depends on the start sector only. A start at or below 0xFFFFFFFF uses
                // the short form even if the run extends past it.
                if (sector > 0xFFFFFFFFL) {
                    cmd.read16(sector, count);
                } else {
                    cmd.readShort((int) sector, count);
                }
                // Byte length is block size times count; the buffer must hold at least that many
                // bytes.
                cmd.setData(buffer, geometry.getFlags() * count);
                cmd.setSubCommand(targetId);

                if (transport.accept(cmd)) {
                    senseData.loadFrom(cmd);
                } else {
                    senseData.fromInt(0x02FFFFFF);
                }
            }

            if (senseData.toInt() == 0) {
                break;
            }

            if (senseData.getStatus() != 2) {
                break;
            }

            byte sense = senseData.getSenseKey();

            // Sense keys 2, 3, 4 and 11 are retried, 0 and 1 count as success, and any other key
            // is returned.
            if (sense != 11) {
                if (sense == 0 || sense == 1) {
                    senseData.fromInt(0);
                    break;
                }

                if (sense == 2 || sense == 3 || sense == 4) {
                    // fall through to asc check below
                } else {
                    break;
                }
            }

            // ASC 58 ends the retries even for a retryable key.
            if (senseData.getAsc() == 58) {
                break;
            }

            retryCount--;
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ignored) {
                ignored.printStackTrace();
            }
        } while (retryCount > 0);

        return senseData;
    }

    /**
     * Writes sectors to the {@link Device} if write protection is not active,
     * with up to 600 retries on transient failures.
     *
     * @param sector the starting sector
     * @param count  number of sectors to write
     * @param buffer the source buffer
     * @return a {@link SenseData} containing the last status
     */
    private SenseData writeBlocksRetry(long sector, int count, byte[] buffer) {
        SenseData senseData = new SenseData();

        // Write protection is checked before the loop, so nothing reaches the device. It reflects
        // only what queryStatus last found.
        if (writeProtected) {
            senseData.fromInt(0x02072700);
            return senseData;
        }

        int retryCount = 600;

        do {
            LongCommandBlock cmd = new LongCommandBlock();

            if (count + sector > geometry.getSequence()) {
                senseData.fromInt(0x02052200);
            } else {
                if (sector > 0xFFFFFFFFL) {
                    cmd.write16(sector, count);
                } else {
                    cmd.writeShort((int) sector, count);
                }
                cmd.setData(buffer, geometry.getFlags() * count);
                cmd.setSubCommand(targetId);

                if (transport.accept(cmd)) {
                    // dirty is set once the transport accepts the command, even if the reply then
                    // reports an error. The next syncCache will still issue SYNCHRONIZE CACHE.
                    dirty = true;
                    senseData.loadFrom(cmd);
                } else {
                    senseData.fromInt(0x02FFFFFF);
                }
            }

            if (senseData.toInt() == 0) {
                break;
            }

            if (senseData.getStatus() != 2) {
                break;
            }

            byte sense = senseData.getSenseKey();

            if (sense == 0 || sense == 1) {
                senseData.fromInt(0);
                break;
            }

            if (sense == 2 || sense == 3 || sense == 4 || sense == 11) {
                // fall through to asc check
            } else {
                break;
            }

            if (senseData.getAsc() == 58) {
                break;
            }

            retryCount--;
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ignored) {
                ignored.printStackTrace();
            }
        } while (retryCount > 0);

        return senseData;
    }

    /**
     * Writes sectors from {@code buffer} at {@code offset} via
     * {@link #writeBlocksRetry(long, int, byte[])}. A non-zero offset copies
     * the data into the shared buffer first, or into a temporary one when it
     * does not fit.
     *
     * @param sector the starting sector
     * @param count  number of sectors to write
     * @param buffer the source buffer
     * @param offset byte offset within the source buffer
     * @return a {@link SenseData} containing the last status
     */
    public SenseData writeBuffered(long sector, int count, byte[] buffer, int offset) {
        if (offset != 0) {
            SenseData senseData;
            int byteCount = getBlockSize() * count;

            // Same staging rule as readBuffered: the source slice is copied into the shared buffer
            // under transferLock. A temporary array is used instead when the data exceeds 64 KiB.
            if (byteCount > this.buffer.length) {
                byte[] tempBuffer = new byte[byteCount];
                ByteArrays.copyBytes(tempBuffer, 0, buffer, offset, byteCount);
                senseData = writeBlocksRetry(sector, count, tempBuffer);
            } else {
                try {
                    transferLock.acquire();
                    try {
                        ByteArrays.copyBytes(this.buffer, 0, buffer, offset, byteCount);
                        senseData = writeBlocksRetry(sector, count, this.buffer);
                    } finally {
                        transferLock.release();
                    }
                } catch (InterruptedException ignored) {
                    senseData = new SenseData();
                    senseData.fromInt(0x02040C02);
                }
            }
            return senseData;
        }
        return writeBlocksRetry(sector, count, buffer);
    }

    /**
     * Issues a SCSI SYNCHRONIZE CACHE command with up to 100 retries on transient failures.
     *
     * @return a {@link SenseData} containing the last status
     */
    public SenseData synchronizeCache() {
        SenseData senseData = new SenseData();
        // 100 attempts 100 ms apart; only sense key 11 is retried.
        int retryCount = 100;

        do {
            LongCommandBlock cmd = new LongCommandBlock();

            cmd.synchronizeCache();
            cmd.setSubCommand(targetId);

            if (transport.accept(cmd)) {
                senseData.loadFrom(cmd);
            } else {
                senseData.fromInt(0x02FFFFFF);
            }

            if (senseData.toInt() == 0) {
                break;
            }

            if (senseData.getStatus() != 2) {
                break;
            }

            byte sense = senseData.getSenseKey();
            if (sense == 0 || sense == 1) {
                senseData.fromInt(0);
                break;
            }

            if (sense != 11) {
                break;
            }

            retryCount--;
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ignored) {
                ignored.printStackTrace();
            }
        } while (retryCount > 0);

        return senseData;
    }

    /** Debug log sink; messages are discarded. */
    private abstract static class DebugLog {
        static void log(String message) {}
    }
}

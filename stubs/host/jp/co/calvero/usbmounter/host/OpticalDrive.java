// Stand-in for a USB optical drive, a CD/DVD/BD writer (host stand-in, compiled with the tests): a USB
// bulk-only mass-storage device of peripheral type 5 that answers the MMC commands the app's disc writers
// and its CD/DVD reader send, with 2048-byte sectors. The disc in the tray is an image file: what is burnt
// is written into it at its LBA (the file ends where the last write ended; the rest reads as zeros), so
// that the disc can be mounted and read back. The medium kind is an MMC profile (0x09 CD-R, 0x0A CD-RW,
// 0x11 DVD-R, 0x14 DVD-RW, 0x1A DVD+RW, 0x1B DVD+R, 0x41 BD-R, 0x43 BD-RE). Write-once media record from
// the next writable address on and are closed by CLOSE TRACK/SESSION; a BD-RE is written anywhere once
// FORMAT UNIT has formatted it, a DVD+RW once formatted or written; CD-RW and DVD-RW are blanked with BLANK.
// Plugged with UsbHost like a stick; the USB stick's shadows route to it.
package jp.co.calvero.usbmounter.host;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayDeque;
import java.util.Arrays;

public class OpticalDrive extends UsbStick {
    public static final int SECTOR = 2048;
    private static final int[] PROFILES = {0x08, 0x09, 0x0A, 0x10, 0x11, 0x14, 0x1A, 0x1B, 0x40, 0x41, 0x43};

    // the disc
    private RandomAccessFile disc;
    private File discImage;
    private int profile;
    private int capacity;      // blocks
    private int recorded;      // next writable address of write-once/sequential media
    private boolean closed;    // session closed (write-once/sequential media)
    private boolean formatted; // DVD+RW, BD-RE
    private boolean preventRemoval;
    private int reserved;      // RESERVE TRACK size
    private boolean testWrite; // Test Write bit of the write parameters page: nothing is recorded
    private boolean writeProtected;
    private long readyAt;      // spinning up until then
    private final int[] commandCount = new int[256];

    // BOT state
    private final ArrayDeque<byte[]> inQueue = new ArrayDeque<>();
    private byte[] pending;
    private boolean inHalted, outHalted;
    private byte[] cbw;
    private byte[] outData;
    private int outFill;
    private int senseKey, asc, ascq;

    /** A drive holding a blank disc of the given profile and size, kept in discImage. */
    public OpticalDrive(File discImage, int profile, int blocks) throws IOException {
        super(discImage, 0x1234, 0x0005);
        insert(discImage, profile, blocks);
    }

    /** Puts a blank disc in the tray (closing it). */
    public synchronized void insert(File image, int profile, int blocks) throws IOException {
        removeDisc();
        discImage = image;
        disc = new RandomAccessFile(image, "rw");
        disc.setLength(0);
        this.profile = profile;
        capacity = blocks;
        recorded = 0;
        closed = formatted = false;
        reserved = 0;
    }

    /** Puts a disc in the tray that holds the first blocks of image as recorded (closed) data. */
    public synchronized void insertRecorded(File image, int profile, int blocks) throws IOException {
        removeDisc();
        discImage = image;
        disc = new RandomAccessFile(image, "rw");
        int data = (int) ((disc.length() + SECTOR - 1) / SECTOR);
        this.profile = profile;
        capacity = blocks;
        recorded = data;
        closed = true;
        formatted = true;
        reserved = 0;
    }

    /** A write-protected disc (or a drive that refuses to record): every recording command fails. */
    public synchronized void setWriteProtected(boolean on) {
        writeProtected = on;
    }

    /** The drive spins the disc up for the next millis: until then it reports "becoming ready". */
    public synchronized void spinUp(long millis) {
        readyAt = System.currentTimeMillis() + millis;
    }

    /** How many commands of this operation code the drive got. */
    public synchronized int commandCount(int opcode) {
        return commandCount[opcode & 0xFF];
    }

    /** Takes the disc out, as the tray button does; the image file stays as it was burnt. */
    public synchronized void removeDisc() {
        if (disc != null) {
            try {
                disc.close();
            } catch (IOException ignored) {
            }
        }
        disc = null;
    }

    public synchronized File discImage() {
        return discImage;
    }

    public synchronized boolean hasDisc() {
        return disc != null;
    }

    @Override
    public synchronized void detach() {
        super.detach();
        removeDisc();
    }

    private boolean writeOnce() {
        return profile == 0x09 || profile == 0x11 || profile == 0x1B || profile == 0x41 || sequentialRw();
    }

    private boolean sequentialRw() {
        return profile == 0x0A || profile == 0x14;
    }

    private boolean overwritable() {
        return profile == 0x1A || profile == 0x43;
    }

    private boolean rom() {
        return profile == 0x08 || profile == 0x10 || profile == 0x40;
    }

    private boolean blank() {
        return overwritable() ? !formatted : recorded == 0 && !closed;
    }

    /** Blocks that hold data (what READ CAPACITY and READ TOC report). */
    private int used() {
        return overwritable() || rom() ? capacity : recorded;
    }

    // ---- bulk and control endpoints ----

    @Override
    public synchronized int bulk(int endpoint, byte[] buf, int off, int len) {
        if (!isAttached()) return -1;
        if ((endpoint & 0x80) != 0) {
            if (endpoint != EP_IN || inHalted) return -1;
            byte[] chunk = pending != null ? pending : inQueue.poll();
            pending = null;
            if (chunk == null) return -1;
            int n = Math.min(len, chunk.length);
            System.arraycopy(chunk, 0, buf, off, n);
            if (n < chunk.length) pending = Arrays.copyOfRange(chunk, n, chunk.length);
            return n;
        }
        if (endpoint != EP_OUT || outHalted) return -1;
        if (cbw != null) {
            int n = Math.min(len, outData.length - outFill);
            System.arraycopy(buf, off, outData, outFill, n);
            outFill += n;
            if (outFill == outData.length) {
                byte[] w = cbw;
                cbw = null;
                finish(w, execute(cdb(w), outData), 0);
            }
            return len;
        }
        if (len != 31 || buf[off] != 'U' || buf[off + 1] != 'S' || buf[off + 2] != 'B' || buf[off + 3] != 'C') {
            inHalted = outHalted = true;
            return len;
        }
        command(Arrays.copyOfRange(buf, off, off + 31));
        return len;
    }

    @Override
    public synchronized int control(int requestType, int request, int value, int index, byte[] buf, int len) {
        if (!isAttached()) return -1;
        if (requestType == 0x21 && request == 0xFF) { // Bulk-Only Mass Storage Reset
            inQueue.clear();
            pending = null;
            cbw = null;
            return 0;
        }
        if (requestType == 0x02 && request == 0x01 && value == 0) { // CLEAR_FEATURE(ENDPOINT_HALT)
            if (index == EP_IN) inHalted = false;
            else if (index == EP_OUT) outHalted = false;
            else return -1;
            return 0;
        }
        return super.control(requestType, request, value, index, buf, len);
    }

    private static byte[] cdb(byte[] w) {
        return Arrays.copyOfRange(w, 15, 15 + Math.max(1, Math.min(16, w[14] & 0x1F)));
    }

    private static int le32(byte[] b, int o) {
        return (b[o] & 0xFF) | (b[o + 1] & 0xFF) << 8 | (b[o + 2] & 0xFF) << 16 | (b[o + 3] & 0xFF) << 24;
    }

    private static int be(byte[] b, int o, int n) {
        int v = 0;
        for (int i = 0; i < n; i++) v = v << 8 | (b[o + i] & 0xFF);
        return v;
    }

    private static void put(byte[] d, int o, long v, int n) {
        for (int i = 0; i < n; i++) d[o + i] = (byte) (v >> (8 * (n - 1 - i)));
    }

    private static int dataOutLength(byte[] cdb) {
        switch (cdb[0] & 0xFF) {
            case 0x2A: return be(cdb, 7, 2) * SECTOR;  // WRITE(10)
            case 0xAA: return be(cdb, 6, 4) * SECTOR;  // WRITE(12)
            case 0x55: return be(cdb, 7, 2);           // MODE SELECT(10)
            case 0x04: return (cdb[1] & 0x10) != 0 ? -1 : 0; // FORMAT UNIT: FmtData, length from the header
            default: return 0;
        }
    }

    private void command(byte[] w) {
        int hostLength = le32(w, 8);
        boolean hostIn = (w[12] & 0x80) != 0;
        byte[] cdb = cdb(w);
        if (hostLength > 0 && !hostIn) { // data-out phase
            int expected = dataOutLength(cdb);
            if (expected == 0 || (expected > 0 && expected != hostLength)) {
                fail(5, 0x24, 0);
                outHalted = true;
                csw(w, hostLength, 1);
                return;
            }
            cbw = w;
            outData = new byte[hostLength];
            outFill = 0;
            return;
        }
        finish(w, execute(cdb, null), hostLength);
    }

    /** Queues the data-in bytes (if any) and the CSW of a command. */
    private void finish(byte[] w, byte[] data, int hostLength) {
        if (data == null) { // CHECK CONDITION
            if (hostLength > 0) inHalted = true;
            csw(w, hostLength, 1);
        } else if (data.length > hostLength) {
            if (hostLength > 0) inQueue.add(Arrays.copyOf(data, hostLength));
            csw(w, 0, 0);
        } else {
            if (data.length > 0) inQueue.add(data);
            csw(w, hostLength - data.length, 0);
        }
    }

    private void csw(byte[] w, int residue, int status) {
        byte[] s = new byte[13];
        s[0] = 'U';
        s[1] = 'S';
        s[2] = 'B';
        s[3] = 'S';
        System.arraycopy(w, 4, s, 4, 4);
        s[8] = (byte) residue;
        s[9] = (byte) (residue >> 8);
        s[10] = (byte) (residue >> 16);
        s[11] = (byte) (residue >> 24);
        s[12] = (byte) status;
        inQueue.add(s);
    }

    private byte[] fail(int key, int code, int qualifier) {
        senseKey = key;
        asc = code;
        ascq = qualifier;
        return null;
    }

    private byte[] ok(byte[] data) {
        senseKey = asc = ascq = 0;
        return data;
    }

    private byte[] ok(byte[] data, int alloc) {
        return ok(Arrays.copyOf(data, Math.min(data.length, alloc)));
    }

    // ---- MMC ----

    /** Runs one command; out holds its data-out bytes. Returns the data-in bytes, or null with sense set. */
    private byte[] execute(byte[] cdb, byte[] out) {
        int op = cdb[0] & 0xFF;
        commandCount[op]++;
        switch (op) {
            case 0x03: { // REQUEST SENSE
                byte[] s = new byte[18];
                s[0] = 0x70;
                s[2] = (byte) senseKey;
                s[7] = 10;
                s[12] = (byte) asc;
                s[13] = (byte) ascq;
                return ok(s, cdb[4] & 0xFF);
            }
            case 0x12: { // INQUIRY
                int alloc = be(cdb, 3, 2);
                // With the EVPD bit set, the same short page list comes back whatever page code
                // the CDB asks for, where a real drive returns the page requested.
                if ((cdb[1] & 1) != 0) return ok(new byte[] {5, 0, 0, 2, 0x00, (byte) 0x80}, alloc);
                byte[] d = new byte[36];
                d[0] = 5;           // CD/DVD device
                d[1] = (byte) 0x80; // removable medium
                d[2] = 0x05;
                d[3] = 0x32;
                d[4] = 31;
                text(d, 8, "STANDIN", 8);
                text(d, 16, "BD WRITER", 16);
                text(d, 32, "1.00", 4);
                return ok(d, alloc);
            }
            case 0x46: // GET CONFIGURATION: the profile list feature
                // The answer holds only the profile list feature, whatever the RT and starting
                // feature fields ask for, where a real drive reports its other features too.
                return getConfiguration(cdb);
            case 0x1E: // PREVENT ALLOW MEDIUM REMOVAL
                preventRemoval = (cdb[4] & 1) != 0;
                return ok(new byte[0]);
            case 0x1B: // START STOP UNIT
                if ((cdb[4] & 3) == 2) { // eject
                    if (preventRemoval) return fail(5, 0x53, 2);
                    removeDisc();
                }
                return ok(new byte[0]);
            case 0xBB: // SET CD SPEED
                // The requested speed is accepted and has no effect.
                return ok(new byte[0]);
            case 0x5A: // MODE SENSE(10)
                return modeSense(cdb);
            default:
                break;
        }
        if (disc == null) return fail(2, 0x3A, 0); // MEDIUM NOT PRESENT
        if (System.currentTimeMillis() < readyAt) return fail(2, 0x04, 1); // BECOMING READY
        if (writeProtected && (op == 0x2A || op == 0xAA || op == 0x53 || op == 0x5B || op == 0xA1 || op == 0x04)) {
            return fail(7, 0x27, 0); // WRITE PROTECTED
        }
        switch (op) {
            case 0x00: // TEST UNIT READY
            case 0x35: // SYNCHRONIZE CACHE
                return ok(new byte[0]);
            case 0x25: { // READ CAPACITY(10)
                byte[] d = new byte[8];
                put(d, 0, Math.max(used(), 1) - 1, 4);
                put(d, 4, SECTOR, 4);
                return ok(d);
            }
            case 0x23: // READ FORMAT CAPACITIES
                return readFormatCapacities(cdb);
            case 0x43: { // READ TOC/PMA/ATIP, formats 0 (TOC) and 1 (session info): one data track at 0
                byte[] d = new byte[20];
                put(d, 0, 18, 2);
                d[2] = d[3] = 1;
                d[5] = 0x14;
                d[6] = 1;
                d[13] = 0x14;
                d[14] = (byte) 0xAA;
                put(d, 16, used(), 4);
                // Any format other than 1 gets the format-0 TOC and the MSF bit is ignored, where
                // a real drive answers each format in its own layout.
                return ok((cdb[2] & 0x0F) == 1 ? Arrays.copyOf(d, 12) : d, be(cdb, 7, 2));
            }
            case 0x51: { // READ DISC INFORMATION
                byte[] d = new byte[34];
                put(d, 0, 32, 2);
                int status = blank() ? 0 : overwritable() || closed ? 2 : 1;
                int session = blank() ? 0 : overwritable() || closed ? 3 : 1;
                boolean erasable = sequentialRw() || overwritable();
                d[2] = (byte) ((erasable ? 0x10 : 0) | session << 2 | status);
                d[3] = d[4] = d[5] = d[6] = 1;
                return ok(d, be(cdb, 7, 2));
            }
            case 0x52: { // READ TRACK INFORMATION (track 1)
                // The track number in the CDB is ignored, so the answer always describes track 1.
                byte[] d = new byte[40];
                put(d, 0, 38, 2);
                d[2] = d[3] = 1;
                d[5] = 4;
                boolean open = !overwritable() && !closed;
                d[6] = (byte) ((blank() ? 0x40 : 0) | (open ? 0x01 : 0) | (writeOnce() && open ? 0x10 : 0));
                d[7] = (byte) (open ? 1 : 0);
                put(d, 12, open ? recorded : 0, 4);
                put(d, 16, overwritable() ? (formatted ? 0 : capacity) : closed ? 0 : capacity - recorded, 4);
                put(d, 24, overwritable() ? capacity : closed ? recorded : capacity, 4);
                return ok(d, be(cdb, 7, 2));
            }
            case 0x28: // READ(10)
            case 0xA8: { // READ(12)
                int lba = be(cdb, 2, 4);
                int n = op == 0x28 ? be(cdb, 7, 2) : be(cdb, 6, 4);
                // Reads are refused only past capacity, so unrecorded blocks of a write-once disc
                // read as zeros, where a real drive reports an error for them.
                if ((long) lba + n > capacity) return fail(5, 0x21, 0);
                byte[] d = new byte[n * SECTOR]; // what lies past the end of the image file was never written: zeros
                try {
                    disc.seek((long) lba * SECTOR);
                    for (int got = 0, r; got < d.length && (r = disc.read(d, got, d.length - got)) > 0; got += r) {
                    }
                } catch (IOException e) {
                    return fail(3, 0x11, 0);
                }
                return ok(d);
            }
            case 0x2A: // WRITE(10)
            case 0xAA: // WRITE(12)
                return write(be(cdb, 2, 4), out);
            case 0x53: // RESERVE TRACK
                if (!writeOnce() || recorded > 0) return fail(5, 0x2C, 0); // COMMAND SEQUENCE ERROR
                reserved = be(cdb, 5, 4);
                return ok(new byte[0]);
            case 0x5B: // CLOSE TRACK/SESSION
                // The close function in the CDB is ignored: one command closes the whole disc as
                // soon as anything is recorded or reserved.
                if (!overwritable()) closed = recorded > 0 || reserved > 0 || closed;
                return ok(new byte[0]);
            case 0xA1: // BLANK: 0 whole disc, 1 minimal
                if (!sequentialRw()) return fail(5, 0x64, 0); // ILLEGAL MODE FOR THIS TRACK
                // A minimal blank zeros the first 32 blocks, or fewer on a smaller disc, and both
                // kinds reset the next writable address to 0. A real minimal blank erases the PMA,
                // the TOC and the pregap instead.
                return erase((cdb[1] & 7) == 0 ? capacity : Math.min(capacity, 32));
            case 0x04: // FORMAT UNIT
                // The format descriptor is not read: any parameter list of 12 bytes or more
                // formats the whole disc at once.
                if (!overwritable() || out == null || out.length < 12) return fail(5, 0x26, 0);
                formatted = true;
                return ok(new byte[0]);
            case 0x55: // MODE SELECT(10): the write parameters page
                // Only the Test Write bit of page 5 is kept; the write type and the other fields
                // are ignored.
                if (out != null && out.length > 10 && (out[8] & 0x3F) == 5) testWrite = (out[10] & 0x10) != 0;
                return ok(new byte[0]);
            default:
                return fail(5, 0x20, 0); // INVALID COMMAND OPERATION CODE
        }
    }

    private byte[] write(int lba, byte[] data) {
        if (data == null) return fail(5, 0x24, 0);
        int n = data.length / SECTOR;
        if (rom()) return fail(5, 0x30, 2); // CANNOT READ MEDIUM - INCOMPATIBLE FORMAT
        if (testWrite) return ok(new byte[0]); // simulated: the disc stays as it was
        if (profile == 0x1A) formatted = true; // a blank DVD+RW is formatted by writing it
        if (overwritable() ? !formatted : closed || lba != recorded) return fail(5, 0x2C, 0);
        if ((long) lba + n > capacity) return fail(5, 0x21, 0);
        try {
            disc.seek((long) lba * SECTOR);
            disc.write(data);
        } catch (IOException e) {
            return fail(3, 0x0C, 0);
        }
        if (!overwritable()) recorded = lba + n;
        return ok(new byte[0]);
    }

    private byte[] erase(int blocks) {
        try {
            if (blocks == capacity) {
                disc.setLength(0);
            } else {
                disc.seek(0);
                disc.write(new byte[blocks * SECTOR]);
            }
        } catch (IOException e) {
            return fail(3, 0x0C, 0);
        }
        recorded = 0;
        closed = false;
        return ok(new byte[0]);
    }

    private byte[] getConfiguration(byte[] cdb) {
        int current = disc == null ? 0 : profile;
        byte[] d = new byte[12 + 4 * PROFILES.length];
        put(d, 0, d.length - 4, 4);
        put(d, 6, current, 2);
        d[10] = 0x03; // persistent, current
        d[11] = (byte) (4 * PROFILES.length);
        for (int i = 0; i < PROFILES.length; i++) {
            put(d, 12 + 4 * i, PROFILES[i], 2);
            d[14 + 4 * i] = (byte) (PROFILES[i] == current ? 1 : 0);
        }
        return ok(d, be(cdb, 7, 2));
    }

    private byte[] modeSense(byte[] cdb) {
        int page = cdb[2] & 0x3F;
        int alloc = be(cdb, 7, 2);
        // For page code 0x3F only the mode parameter header comes back, with no pages, where a
        // real drive returns all its pages.
        if (page == 0x3F) return ok(new byte[] {0, 6, 0, 0, 0, 0, 0, 0}, alloc);
        if (page != 5) return fail(5, 0x24, 0);
        byte[] d = new byte[8 + 2 + 0x32];
        put(d, 0, d.length - 2, 2);
        d[8] = 5;
        d[9] = 0x32;
        // Apart from Test Write these fields are fixed, since MODE SELECT keeps nothing else.
        d[10] = (byte) (0x40 | (testWrite ? 0x10 : 0) | 1); // BUFE, write type 1 (track at once)
        d[11] = 4;    // track mode
        d[12] = 8;    // data block type: mode 1
        d[13] = 0x10; // host application code / session format
        return ok(d, alloc);
    }

    private byte[] readFormatCapacities(byte[] cdb) {
        byte[] d = new byte[20];
        d[3] = 16;
        put(d, 4, capacity, 4);
        d[8] = (byte) (overwritable() && !formatted ? 1 : 2); // unformatted / formatted media
        put(d, 9, SECTOR, 3);
        put(d, 12, capacity, 4);
        d[16] = (byte) (profile == 0x43 ? 0x31 << 2 : profile == 0x1A ? 0x26 << 2 : 0);
        put(d, 17, SECTOR, 3);
        return ok(d, be(cdb, 7, 2));
    }

    private static void text(byte[] d, int off, String s, int len) {
        for (int i = 0; i < len; i++) d[off + i] = (byte) (i < s.length() ? s.charAt(i) : ' ');
    }
}

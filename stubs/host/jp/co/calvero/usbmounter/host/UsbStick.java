// Stand-in for a USB mass-storage stick (host stand-in, compiled with the tests and the start).
// A USB 2.0 bulk-only-transport device with one LUN of 512-byte blocks, kept in a disk-image file
// (read and written through RandomAccessFile). It speaks BOT (CBW, data, CSW, stalls, clear-halt,
// reset) and answers the SCSI commands the app sends, with sense data on errors. Vendor-specific
// CDBs (opcode 0xC0 and up, such as the 0xFB commands for VID 2395/PID 24576) are recorded in
// vendorCommands and refused as an unknown opcode: this stick does not know them, except the vendor's
// status read (second CDB byte 0x0E), answered with vendorInfo when a test gives the stick one.
package jp.co.calvero.usbmounter.host;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class UsbStick {
    public static final int EP_OUT = 0x02;
    public static final int EP_IN = 0x81;
    public static final int BLOCK = 512;

    public final String vendor;
    public final String product;
    public final String serial;
    public final int vendorId;
    public final int productId;
    public final List<byte[]> vendorCommands = new ArrayList<>();
    public volatile byte[] vendorInfo;

    private final File image;
    private RandomAccessFile file;
    private final boolean readOnly;
    /** Set by a test: the stick refuses writes as a write-protected one does. */
    public volatile boolean writeProtected;
    /** Set by a test: blocks whose writes fail with a medium error (sense 3/0C/00), as a worn stick's do. */
    public final java.util.Set<Long> badBlocks = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** Set by a test: the configuration descriptor set the stick answers in place of its own. */
    public volatile byte[] configuration;
    private boolean attached = true;
    private boolean mediumPresent = true;
    private boolean preventRemoval;

    // BOT state
    private final ArrayDeque<byte[]> inQueue = new ArrayDeque<>();
    private byte[] pending;          // rest of an IN chunk longer than the host's last read
    private boolean inHalted, outHalted, needsReset;
    private byte[] cbw;              // the CBW whose data-out phase is running
    private byte[] outData;
    private int outFill;

    // sense of the last failed command
    private int senseKey, asc, ascq;

    public UsbStick(File image, int vendorId, int productId) throws IOException {
        this.image = image;
        this.vendorId = vendorId;
        this.productId = productId;
        this.vendor = "Generic";
        this.product = "Flash Disk";
        this.serial = String.format("%08X", image.getName().hashCode());
        this.readOnly = !image.canWrite();
        this.file = new RandomAccessFile(image, readOnly ? "r" : "rw");
    }

    public long blocks() {
        try {
            return file.length() / BLOCK;
        } catch (IOException e) {
            return 0;
        }
    }

    public synchronized boolean isAttached() {
        return attached;
    }

    /** Unplugged: every later transfer fails, as on a gone device. */
    public synchronized void detach() {
        attached = false;
        try {
            file.close();
        } catch (IOException ignored) {
        }
    }

    // ---- bulk endpoints ----

    /** One bulk transfer; returns the bytes moved or -1 (stall, or gone). */
    public synchronized int bulk(int endpoint, byte[] buf, int off, int len) {
        if (!attached) return -1;
        if ((endpoint & 0x80) != 0) {
            if (endpoint != EP_IN || inHalted) return -1;
            byte[] chunk = pending != null ? pending : inQueue.poll();
            pending = null;
            if (chunk == null) return -1; // nothing to send: the host times out
            int n = Math.min(len, chunk.length);
            System.arraycopy(chunk, 0, buf, off, n);
            if (n < chunk.length) pending = java.util.Arrays.copyOfRange(chunk, n, chunk.length);
            return n;
        }
        if (endpoint != EP_OUT || outHalted) return -1;
        if (cbw != null) {
            int n = Math.min(len, outData.length - outFill);
            System.arraycopy(buf, off, outData, outFill, n);
            outFill += n;
            if (outFill == outData.length) finishDataOut();
            return len;
        }
        if (len != 31 || buf[off] != 'U' || buf[off + 1] != 'S' || buf[off + 2] != 'B' || buf[off + 3] != 'C') {
            // invalid CBW: stall both pipes until a Bulk-Only Mass Storage Reset
            inHalted = outHalted = needsReset = true;
            return len;
        }
        command(java.util.Arrays.copyOfRange(buf, off, off + 31));
        return len;
    }

    /** A control transfer on endpoint 0; returns the bytes moved or -1 (stall). */
    public synchronized int control(int requestType, int request, int value, int index, byte[] buf, int len) {
        if (!attached) return -1;
        if (requestType == 0xA1 && request == 0xFE) { // GET MAX LUN
            return reply(new byte[] {0}, buf, len);
        }
        if (requestType == 0x21 && request == 0xFF) { // Bulk-Only Mass Storage Reset
            inQueue.clear();
            pending = null;
            cbw = null;
            needsReset = false;
            return 0;
        }
        if (requestType == 0x02 && request == 0x01 && value == 0) { // CLEAR_FEATURE(ENDPOINT_HALT)
            if (needsReset) return 0; // stays halted until the reset
            if (index == EP_IN) inHalted = false;
            else if (index == EP_OUT) outHalted = false;
            else return -1;
            return 0;
        }
        if (requestType == 0x80 && request == 0x00) return reply(new byte[] {0, 0}, buf, len); // GET_STATUS
        if (requestType == 0x80 && request == 0x08) return reply(new byte[] {1}, buf, len); // GET_CONFIGURATION
        if (requestType == 0x80 && request == 0x06) { // GET_DESCRIPTOR
            byte[] d = descriptor(value >> 8, value & 0xFF);
            return d == null ? -1 : reply(d, buf, len);
        }
        return -1;
    }

    private static int reply(byte[] data, byte[] buf, int len) {
        int n = Math.min(len, data.length);
        if (buf != null) System.arraycopy(data, 0, buf, 0, n);
        return n;
    }

    private byte[] descriptor(int type, int index) {
        switch (type) {
            case 1: // device: USB 2.0, class per interface, max packet 64, iManufacturer 1, iProduct 2, iSerial 3
                return new byte[] {18, 1, 0x00, 0x02, 0, 0, 0, 64, (byte) vendorId, (byte) (vendorId >> 8),
                        (byte) productId, (byte) (productId >> 8), 0x00, 0x01, 1, 2, 3, 1};
            case 2: // configuration + mass-storage BOT interface + bulk OUT 0x02 + bulk IN 0x81
                if (configuration != null) return configuration.clone();
                return new byte[] {9, 2, 32, 0, 1, 1, 0, (byte) 0x80, 50,
                        9, 4, 0, 0, 2, 8, 6, 0x50, 0,
                        7, 5, (byte) EP_OUT, 2, 0, 2, 0,
                        7, 5, (byte) EP_IN, 2, 0, 2, 0};
            case 3:
                if (index == 0) return new byte[] {4, 3, 0x09, 0x04};
                String s = index == 1 ? vendor : index == 2 ? product : index == 3 ? serial : null;
                if (s == null) return null;
                byte[] d = new byte[2 + 2 * s.length()];
                d[0] = (byte) d.length;
                d[1] = 3;
                for (int i = 0; i < s.length(); i++) d[2 + 2 * i] = (byte) s.charAt(i);
                return d;
            default: // no BOS (USB 2.0) and nothing else: stall
                return null;
        }
    }

    // ---- SCSI over BOT ----

    private static int le32(byte[] b, int o) {
        return (b[o] & 0xFF) | (b[o + 1] & 0xFF) << 8 | (b[o + 2] & 0xFF) << 16 | (b[o + 3] & 0xFF) << 24;
    }

    private static long be(byte[] b, int o, int n) {
        long v = 0;
        for (int i = 0; i < n; i++) v = v << 8 | (b[o + i] & 0xFF);
        return v;
    }

    private void command(byte[] w) {
        int hostLength = le32(w, 8);
        boolean hostIn = (w[12] & 0x80) != 0;
        int lun = w[13] & 0x0F;
        byte[] cdb = java.util.Arrays.copyOfRange(w, 15, 15 + Math.max(1, Math.min(16, w[14] & 0x1F)));
        int op = cdb[0] & 0xFF;
        if (op >= 0xC0) vendorCommands.add(cdb.clone());
        boolean write = op == 0x2A || op == 0xAA || op == 0x8A;
        if (hostLength > 0 && !hostIn) { // data-out phase
            if (!write || lun != 0) {
                fail(5, lun != 0 ? 0x25 : 0x20, 0);
                outHalted = true;
                csw(w, hostLength, 1);
            } else if (transferBlocks(cdb) * BLOCK != hostLength) {
                outHalted = true;
                csw(w, hostLength, 2);
            } else if (checkBlocks(cdb) && checkWritable() && checkSound(cdb)) {
                cbw = w;
                outData = new byte[hostLength];
                outFill = 0;
            } else {
                outHalted = true;
                csw(w, hostLength, 1);
            }
            return;
        }
        byte[] data = lun != 0 ? fail(5, 0x25, 0) : write ? writeWithoutData(cdb) : execute(cdb);
        if (data == null) { // CHECK CONDITION
            if (hostLength > 0) inHalted = true;
            csw(w, hostLength, 1);
        } else if (hostLength == 0 && data.length > 0) {
            csw(w, 0, 2);
        } else if (data.length > hostLength) {
            inQueue.add(java.util.Arrays.copyOf(data, hostLength));
            csw(w, 0, 2);
        } else {
            if (hostLength > 0) inQueue.add(data);
            csw(w, hostLength - data.length, 0);
        }
    }

    private void finishDataOut() {
        byte[] w = cbw;
        byte[] cdb = java.util.Arrays.copyOfRange(w, 15, 15 + Math.min(16, w[14] & 0x1F));
        cbw = null;
        boolean ok;
        try {
            file.seek(transferLba(cdb) * BLOCK);
            file.write(outData);
            ok = true;
        } catch (IOException e) {
            fail(3, 0x0C, 0); // WRITE ERROR
            ok = false;
        }
        outData = null;
        if (ok) clearSense();
        csw(w, 0, ok ? 0 : 1);
    }

    private void csw(byte[] w, int residue, int status) {
        byte[] s = new byte[13];
        s[0] = 'U';
        s[1] = 'S';
        s[2] = 'B';
        s[3] = 'S';
        System.arraycopy(w, 4, s, 4, 4); // tag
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

    private void clearSense() {
        senseKey = asc = ascq = 0;
    }

    private boolean checkReady() {
        if (mediumPresent) return true;
        fail(2, 0x3A, 0); // MEDIUM NOT PRESENT
        return false;
    }

    private boolean checkWritable() {
        if (!checkReady()) return false;
        if (!readOnly && !writeProtected) return true;
        fail(7, 0x27, 0); // WRITE PROTECTED
        return false;
    }

    private boolean checkSound(byte[] cdb) {
        for (long lba = transferLba(cdb), end = lba + transferBlocks(cdb); lba < end; lba++) {
            if (badBlocks.contains(lba)) {
                fail(3, 0x0C, 0); // WRITE ERROR
                return false;
            }
        }
        return true;
    }

    private static long transferLba(byte[] cdb) {
        int op = cdb[0] & 0xFF;
        return op >= 0x80 && op < 0xA0 ? be(cdb, 2, 8) : be(cdb, 2, 4);
    }

    private static long transferBlocks(byte[] cdb) {
        int op = cdb[0] & 0xFF;
        if (op >= 0x80 && op < 0xA0) return be(cdb, 10, 4);
        if (op >= 0xA0) return be(cdb, 6, 4);
        return be(cdb, 7, 2);
    }

    private boolean checkBlocks(byte[] cdb) {
        if (!checkReady()) return false;
        if (transferLba(cdb) + transferBlocks(cdb) <= blocks()) return true;
        fail(5, 0x21, 0); // LOGICAL BLOCK ADDRESS OUT OF RANGE
        return false;
    }

    private byte[] writeWithoutData(byte[] cdb) {
        // a WRITE with no data-out phase is only valid for zero blocks
        if (!checkWritable() || !checkBlocks(cdb)) return null;
        return transferBlocks(cdb) == 0 ? ok(new byte[0]) : fail(5, 0x24, 0);
    }

    private byte[] ok(byte[] data) {
        clearSense();
        return data;
    }

    /** Runs a command without data-out phase; returns its data-in bytes, or null with sense set. */
    private byte[] execute(byte[] cdb) {
        int op = cdb[0] & 0xFF;
        switch (op) {
            case 0x00: // TEST UNIT READY
                return checkReady() ? ok(new byte[0]) : null;
            case 0x03: { // REQUEST SENSE
                byte[] s = new byte[18];
                s[0] = 0x70;
                s[2] = (byte) senseKey;
                s[7] = 10;
                s[12] = (byte) asc;
                s[13] = (byte) ascq;
                clearSense();
                return java.util.Arrays.copyOf(s, Math.min(18, cdb[4] & 0xFF));
            }
            case 0x12: { // INQUIRY
                int alloc = (int) be(cdb, 3, 2);
                if ((cdb[1] & 1) != 0) return inquiryPage(cdb[2] & 0xFF, alloc);
                if (cdb[2] != 0) return fail(5, 0x24, 0);
                byte[] d = new byte[36];
                d[1] = (byte) 0x80; // removable medium
                d[2] = 0x04;        // SPC-2
                d[3] = 0x02;        // response data format 2
                d[4] = 31;
                text(d, 8, vendor, 8);
                text(d, 16, product, 16);
                text(d, 32, "1.00", 4);
                return ok(java.util.Arrays.copyOf(d, Math.min(36, alloc)));
            }
            case 0x1A: // MODE SENSE(6): header only, no block descriptor, no pages
            case 0x5A: { // MODE SENSE(10)
                int page = cdb[2] & 0x3F;
                if (page != 0x3F) return fail(5, 0x24, 0);
                int wp = readOnly || writeProtected ? 0x80 : 0;
                byte[] d = op == 0x1A ? new byte[] {3, 0, (byte) wp, 0} : new byte[] {0, 6, 0, (byte) wp, 0, 0, 0, 0};
                int alloc = (int) (op == 0x1A ? cdb[4] & 0xFF : be(cdb, 7, 2));
                return ok(java.util.Arrays.copyOf(d, Math.min(d.length, alloc)));
            }
            case 0x1E: // PREVENT ALLOW MEDIUM REMOVAL
                preventRemoval = (cdb[4] & 1) != 0;
                return ok(new byte[0]);
            case 0x1B: // START STOP UNIT
                if ((cdb[4] & 2) != 0) {
                    boolean start = (cdb[4] & 1) != 0;
                    if (!start && preventRemoval) return fail(5, 0x53, 2); // MEDIUM REMOVAL PREVENTED
                    mediumPresent = start;
                }
                return ok(new byte[0]);
            case 0x25: { // READ CAPACITY(10)
                if (!checkReady()) return null;
                long last = Math.min(blocks() - 1, 0xFFFFFFFFL);
                return ok(new byte[] {(byte) (last >> 24), (byte) (last >> 16), (byte) (last >> 8), (byte) last,
                        0, 0, BLOCK >> 8, 0});
            }
            case 0x9E: { // SERVICE ACTION IN(16)
                if ((cdb[1] & 0x1F) != 0x10) return fail(5, 0x24, 0);
                if (!checkReady()) return null;
                long last = blocks() - 1;
                byte[] d = new byte[32];
                for (int i = 0; i < 8; i++) d[i] = (byte) (last >> (56 - 8 * i));
                d[10] = BLOCK >> 8;
                return ok(java.util.Arrays.copyOf(d, (int) Math.min(32, be(cdb, 10, 4))));
            }
            case 0x28: // READ(10)
            case 0xA8: // READ(12)
            case 0x88: { // READ(16)
                if (!checkBlocks(cdb)) return null;
                byte[] d = new byte[(int) transferBlocks(cdb) * BLOCK];
                try {
                    file.seek(transferLba(cdb) * BLOCK);
                    file.readFully(d);
                } catch (IOException e) {
                    return fail(3, 0x11, 0); // UNRECOVERED READ ERROR
                }
                return ok(d);
            }
            case 0x2F: // VERIFY(10), no byte check
            case 0x8F: // VERIFY(16)
                return checkBlocks(cdb) ? ok(new byte[0]) : null;
            case 0x35: // SYNCHRONIZE CACHE(10)
            case 0x91: // SYNCHRONIZE CACHE(16)
                if (!checkReady()) return null;
                try {
                    file.getFD().sync();
                } catch (IOException e) {
                    return fail(3, 0x0C, 0);
                }
                return ok(new byte[0]);
            default:
                if (op >= 0xC0 && vendorInfo != null && (cdb[1] & 0xFF) == 0x0E) return ok(vendorInfo.clone());
                return fail(5, 0x20, 0); // INVALID COMMAND OPERATION CODE
        }
    }

    private byte[] inquiryPage(int page, int alloc) {
        byte[] d;
        if (page == 0x00) {
            d = new byte[] {0, 0, 0, 2, 0x00, (byte) 0x80};
        } else if (page == 0x80) {
            d = new byte[4 + serial.length()];
            d[1] = (byte) 0x80;
            d[3] = (byte) serial.length();
            text(d, 4, serial, serial.length());
        } else {
            return fail(5, 0x24, 0);
        }
        return ok(java.util.Arrays.copyOf(d, Math.min(d.length, alloc)));
    }

    private static void text(byte[] d, int off, String s, int len) {
        for (int i = 0; i < len; i++) d[off + i] = (byte) (i < s.length() ? s.charAt(i) : ' ');
    }
}

/*
 * Drives a USB mass-storage device through Android's USB host API, sending SCSI command blocks
 * either with Bulk-Only Transport (CBW, data, CSW) or with UAS information units over four pipes.
 * The constructor picks a bulk-only interface and its two bulk endpoints. The first call that
 * needs the device (accept, getSize, a descriptor read) runs ensureOpen, which opens and claims
 * it, looks for a UAS interface, probes stream support and sends REPORT LUNS to decide uasMode.
 * accept then routes each CommandBlock to runUasTransfer or runBotTransfer while holding a
 * one-permit semaphore; on failure it closes the connection and looks the device up again. Stream
 * allocation, clear-halt and the stream-based UAS exchange are native calls on the connection's
 * file descriptor, and an optional worker thread polls the device whenever the semaphore is free.
 */
package jp.co.calvero.filesystem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcel;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Semaphore;

// USB Mass-Storage BOT/UAS I/O class
@SuppressLint("NewApi")
public class UsbBotDev implements Parser, ClosableRegistry.Closer, CancelRegistry.Cancelable {
    /**
     * Set by selectUasInterface when a usable bulk-only interface is found and stays null
     * otherwise, so accept refuses every command. After a failed transfer, accept may replace it
     * with a current UsbDevice that has the same name, vendor id and product id.
     */
    private UsbDevice device;
    /**
     * Non-null only when the device reported no interfaces and the list was rebuilt from the raw
     * configuration descriptor by getUasInterfaces; every interface lookup prefers this array over
     * device.getInterface.
     */
    private UsbInterface[] interfaces;
    private int interfaceIndex;
    private int outEndpointIndex;
    private int inEndpointIndex;
    private UsbDeviceConnection connection = null;
    private int stage = -1;
    /**
     * Bytes 0-7 of cbwBuffer (signature and tag) are written once, because the same array is
     * reused for every CBW.
     */
    private boolean headerSent=false;
    /**
     * The CBW is 31 bytes and the CSW 13 bytes, as Bulk-Only Transport defines them; dataBuffer
     * caps each data-phase bulk transfer at 16384 bytes in both transports.
     */
    private byte[] cbwBuffer = new byte[31];
    private byte[] cswBuffer = new byte[13];
    private byte[] dataBuffer = new byte[16384];
    /**
     * Values stored in errorCode; any non-zero value makes accept return false before touching the
     * device.
     */
    final int statusOk=0;
    final int statusNoService=1;
    final int statusNoDevice=2;
    final int statusNoInterface=3;
    final int statusReserved=4;
    final int statusOpenFailed=5;
    final int statusClaimFailed=6;
    final int statusTransferError=7;
    final int statusCancelled=8;
    final int statusThreadStopped=9;
    private UsbManager usbManager;
    private int errorCode;
    /**
     * One permit serialises the transfers issued by accept, control reads and configuration
     * checks; the poll worker sends its request only while a permit is free.
     */
    private Semaphore lock;
    private PollWorker worker=null;
    private Thread workerThread=null;
    private Context context;
    /**
     * Static, so it applies to every instance; when true, ensureOpen skips the UAS search and the
     * device is always driven with bulk-only transport.
     */
    private static boolean interfaceScanDisabled;

    // UAS state information
    private boolean uasReady;
    private boolean uasMode;
    private int uasInterfaceIndex;
    /**
     * Endpoint indices within the UAS interface for each pipe, taken from the pipe usage
     * descriptors parsed in ensureOpen.
     */
    private int commandEndpointIndex;
    private int statusEndpointIndex;
    private int dataInEndpointIndex;
    private int dataOutEndpointIndex;
    private UsbEndpoint commandEndpoint;
    private UsbEndpoint statusEndpoint;
    private UsbEndpoint dataInEndpoint;
    private UsbEndpoint uasDataOutEndpoint;
    /**
     * The 32-byte command IU holds a header, the LUN at offset 8 and the CDB at offset 16; the
     * 34-byte buffer receives IUs from the status pipe, including sense data.
     */
    private byte[] uasCommandBuffer;
    private byte[] uasResponseBuffer;
    private byte[] unusedBuffer = null;
    /**
     * Copy of the REPORT LUNS reply: an 8-byte header followed by 8-byte LUN entries.
     * runUasTransfer indexes it by the command's subCommand, and getSize counts its entries.
     */
    private byte[] reportLunBuffer = null;
    /**
     * Written once into the command IU tag field and passed to the native stream transfer; nothing
     * changes it, so every UAS command uses tag 1.
     */
    private int streamTag = 1;
    /**
     * 180000 ms (three minutes), used for every UAS bulk transfer.
     */
    private int timeoutMs = 180000;
    /**
     * True when the command endpoint's max packet size exceeds 512 bytes, as on SuperSpeed links;
     * it selects the native stream path in runUasTransfer.
     */
    private boolean largePacketMode;

    // Bulk-only transport mode
    private UsbEndpoint bulkInEndpoint = null;
    private UsbEndpoint bulkOutEndpoint = null;

    // Common setup shared by the public constructor
    private UsbBotDev(Context ctx) {
        connection = null;
        errorCode = statusOk;
        this.context = ctx;
        // Without the USB service only errorCode is set: lock and transferHelper stay null, and
        // the public constructor then skips interface selection.
        usbManager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            errorCode = statusNoService;
        } else {
            lock = new Semaphore(1);
            transferHelper = new ClosableRegistry(this);
            interfaces = null;
        }
    }

    /**
     * The result of selectUasInterface is not returned; success or failure shows only in errorCode
     * and in whether device is set.
     */
    public UsbBotDev(Context ctx, UsbDevice ud) {
        this(ctx);
        if (usbManager != null) {
            selectUasInterface(ud);
        }
    }

    // Send CBW to initiate a USB mass-storage transfer
    private int sendCbw(UsbDeviceConnection c, UsbEndpoint epOut, byte[] pCdb) {
        // The CBW length 0x1f is 31 bytes. The send gives up after 180000 ms, whereas the CSW and
        // data reads below pass 0, which Android treats as no timeout.
        return c.bulkTransfer(epOut, pCdb, 0x1f, 180000);
    }

    private int receiveCsw(UsbDeviceConnection c, UsbEndpoint epIn, byte[] pData) {
        return c.bulkTransfer(epIn, pData, 13, 0);
    }

    private int bulkTransfer(UsbDeviceConnection c, UsbEndpoint epIn, byte[] pData, int len) {
        return c.bulkTransfer(epIn, pData, len, 0);
    }

    // Read data from USB device
    private int readDataTo(UsbDeviceConnection c, UsbEndpoint epIn, byte[] pData, int offset, int len) {
        // With a zero offset the transfer fills pData directly. Otherwise it reads into a
        // temporary array of len bytes and copies only the bytes actually received into pData at
        // offset, because bulkTransfer here always writes from index 0.
        if (offset != 0) {
            byte[] buff = new byte[len];
            int bytesRead = bulkTransfer(c, epIn, buff, len);
            if (bytesRead > 0) {
                ByteArrays.copyArray(pData, offset, buff, bytesRead);
            }
            return bytesRead;
        } else {
            return bulkTransfer(c, epIn, pData, len);
        }
    }

    // Control transfer with synchronization
    private synchronized int controlTransferLocked(UsbDeviceConnection c, int requestType, int request, int value, int index, byte[] buffer, int length) {
        // Synchronized on this instance in addition to the semaphore, so no two control transfers
        // made through this method overlap on the connection; timeout 0 waits without limit.
        return c.controlTransfer(requestType, request, value, index, buffer, length, 0);
    }

    // Select the bulk-only mass-storage interface of the device
    private boolean selectUasInterface(UsbDevice ud) {
        try {
            // When Android exposes no interfaces, the list is rebuilt from the configuration
            // descriptor, which uses a separate short-lived connection.
            int interfaceCount = ud.getInterfaceCount();
            if (interfaceCount == 0) {
                interfaces = getUasInterfaces(usbManager, ud);
                interfaceCount = interfaces != null ? interfaces.length : 0;
            }
            if (interfaceCount == 0) {
                errorCode = statusNoInterface;
            } else {
                for (int i = 0; i < interfaceCount; i++) {
                    UsbInterface intf = (interfaces != null) ? interfaces[i] : ud.getInterface(i);
                    int epCount = intf.getEndpointCount();
                    // Class 8 is mass storage and protocol 80 (0x50) is Bulk-Only Transport; the
                    // interface needs at least two endpoints to carry one bulk OUT and one bulk
                    // IN.
                    if (epCount >= 2 && intf.getInterfaceClass() == 8 && intf.getInterfaceProtocol() == 80) {
                        int outEpIdx = -1;
                        int inEpIdx = -1;
                        for (int j = 0; j < epCount; j++) {
                            UsbEndpoint ep = intf.getEndpoint(j);
                            // Type 2 is a bulk endpoint and direction 0 is host-to-device. Only
                            // the first bulk OUT and the first bulk IN endpoint are kept; later
                            // ones are ignored.
                            if (ep.getType() == 2) {
                                if (ep.getDirection() == 0) {
                                    if (outEpIdx == -1) {
                                        outEpIdx = j;
                                    }
                                } else if (inEpIdx == -1) {
                                    inEpIdx = j;
                                }
                            }
                        }
                        // The first interface with both directions wins; its indices are stored
                        // and later turned into endpoints by runBotTransfer and
                        // getActiveInterface.
                        if (outEpIdx != -1 && inEpIdx != -1) {
                            device = ud;
                            interfaceIndex = i;
                            outEndpointIndex = outEpIdx;
                            inEndpointIndex = inEpIdx;
                            stage = 0;
                            return true;
                        }
                    }
                }
                errorCode = statusNoInterface;
            }
        } catch (Exception e) {
            // Any exception while inspecting descriptors is reported the same way as a missing
            // interface.
            errorCode = statusNoInterface;
        }
        return false;
    }

    /**
     * Runs one BOT command: CBW, an optional data phase, then the CSW. Returns false on a
     * transport failure or a bad CSW. A passed CSW gives status 0 and true; a failed CSW gives
     * status 2 and returns true only if the follow-up sense request into cmdBlock.response
     * succeeds. Any other CSW status leaves status at -1 and still returns true.
     */
    private boolean runBotTransfer(UsbDeviceConnection c, CommandBlock cmdBlock) {
        // Endpoints are resolved once, on the first call, and reused afterwards.
        if (bulkInEndpoint == null) {
            UsbInterface intf = (interfaces != null) ? interfaces[interfaceIndex] : device.getInterface(interfaceIndex);
            bulkOutEndpoint = intf.getEndpoint(outEndpointIndex);
            if (bulkOutEndpoint == null) return false;
            bulkInEndpoint = intf.getEndpoint(inEndpointIndex);
            if (bulkInEndpoint == null) return false;
        }

        byte[] cbwData = cbwBuffer;
        byte[] cbwData2 = cswBuffer;
        if (!headerSent) {
            // Bytes 0-3 are the CBW signature "USBC" and bytes 4-7 a fixed tag 0x12345678, which
            // the CSW check below expects to see echoed back.
            cbwData[0] = 0x55;
            cbwData[1] = 0x53;
            cbwData[2] = 66;
            cbwData[3] = 67;
            cbwData[4] = 18;
            cbwData[5] = 52;
            cbwData[6] = 86;
            cbwData[7] = 120;
            headerSent = true;
        }
        int dataLength = cmdBlock.dataLength;
        // dCBWDataTransferLength in little-endian order; for example 4096 (0x1000) gives bytes 00
        // 10 00 00.
        cbwData[8] = (byte) (255 & dataLength);
        cbwData[9] = (byte) ((dataLength >> 8) & 255);
        cbwData[10] = (byte) ((dataLength >> 16) & 255);
        cbwData[11] = (byte) ((dataLength >> 24) & 255);
        // Flag 0x80 (Byte.MIN_VALUE) marks a device-to-host data phase and 0 a host-to-device one;
        // byte 13 carries the LUN from subCommand and byte 14 the CDB length.
        if (cmdBlock.writeFlag) {
            cbwData[12] = 0;
        } else {
            cbwData[12] = Byte.MIN_VALUE;
        }
        cbwData[13] = (byte) cmdBlock.subCommand;
        cbwData[14] = (byte) cmdBlock.cdbLength;
        ByteArrays.clearRange(cbwData, 15, 16);
        for (int i = 0; i < cmdBlock.cdbLength; i++) {
            cbwData[i + 15] = cmdBlock.cdb[i];
        }
        // Reset before the exchange, so a failure leaves responseLength 0 and status -1 for the
        // caller.
        cmdBlock.responseLength = 0;
        cmdBlock.status = -1;
        // If the CBW send fails, the stall on bulk OUT is cleared and the method returns without
        // reading a CSW.
        if (sendCbw(c, bulkOutEndpoint, cbwData) < 0) {
            clearHalt(c, bulkOutEndpoint);
            return false;
        }
        if (cmdBlock.dataLength != 0) {
            int offset = 0;
            // Data moves in chunks no larger than dataBuffer; for example 40000 bytes go as 16384,
            // 16384 and 7232. A short or failed chunk ends the phase, and a negative result first
            // clears the stall on the endpoint in use.
            while (offset < cmdBlock.dataLength) {
                int transferLength = cmdBlock.dataLength - offset;
                if (transferLength > 16384) {
                    transferLength = 16384;
                }
                int result = 0;
                if (cmdBlock.writeFlag) {
                    ByteArrays.copyBytes(dataBuffer, 0, cmdBlock.data, offset, transferLength);
                    result = c.bulkTransfer(bulkOutEndpoint, dataBuffer, transferLength, 0);
                } else {
                    result = c.bulkTransfer(bulkInEndpoint, dataBuffer, transferLength, 0);
                    if (result > 0) {
                        ByteArrays.copyBytes(cmdBlock.data, offset, dataBuffer, 0, result);
                    }
                }
                if (result > 0) {
                    offset += result;
                }
                if (result != transferLength) {
                    if (result < 0) {
                        if (cmdBlock.writeFlag) {
                            clearHalt(c, bulkOutEndpoint);
                        } else if (result < 0) {
                            clearHalt(c, bulkInEndpoint);
                        }
                    }
                    break;
                }
            }
            // Counts the bytes actually moved, which can be less than dataLength after a short
            // transfer.
            cmdBlock.responseLength = offset;
        }
        // If the CSW read fails, the bulk IN stall is cleared and the read is tried once more; if
        // that also fails the stall is cleared again and the method returns false.
        int cswResult = receiveCsw(c, bulkInEndpoint, cbwData2);
        if (cswResult < 0) {
            clearHalt(c, bulkInEndpoint);
            cswResult = receiveCsw(c, bulkInEndpoint, cbwData2);
        }
        if (cswResult < 0) {
            clearHalt(c, bulkInEndpoint);
        }
        if (cswResult != 13) {
            return false;
        }
        // The CSW must carry the signature "USBS" and the tag sent in the CBW. Status 0 (passed)
        // maps to 0 and 1 (failed) maps to 2, the same value the UAS path reads as a sense-bearing
        // status.
        if (cbwData2[0] == 0x55 && cbwData2[1] == 0x53 && cbwData2[2] == 0x42 && cbwData2[3] == 0x53 &&
                cbwData2[4] == 0x12 && cbwData2[5] == 0x34 && cbwData2[6] == 0x56 && cbwData2[7] == 0x78) {
            byte statusByteCsw = cbwData2[12];
            switch (statusByteCsw) {
                case 0:
                    cmdBlock.status = 0;
                    break;
                case 1:
                    cmdBlock.status = 2;
                    break;
            }
            // For a failed command, sense data for the same LUN is fetched into cmdBlock.response
            // with an 18-byte request.
            return cmdBlock.status != 2 || sendInquiry(c, bulkOutEndpoint, bulkInEndpoint, cmdBlock.subCommand, cmdBlock.response, 18);
        }
        return false;
    }

    /**
     * Runs one command over UAS. The first call resolves the four pipe endpoints and prepares the
     * command IU; later calls reuse them. Large-packet links hand the whole exchange to native
     * code using streams, and other links drive the pipes in sequence from Java. In both paths
     * status and sense come from the response IU.
     */
    private boolean runUasTransfer(UsbDeviceConnection connection, CommandBlock cmdBlock) {
        if (commandEndpoint == null) {
            UsbInterface intf = interfaces != null ? interfaces[uasInterfaceIndex] : device.getInterface(uasInterfaceIndex);
            commandEndpoint = intf.getEndpoint(commandEndpointIndex);
            statusEndpoint = intf.getEndpoint(statusEndpointIndex);
            dataInEndpoint = intf.getEndpoint(dataInEndpointIndex);
            uasDataOutEndpoint = intf.getEndpoint(dataOutEndpointIndex);
            if (commandEndpoint == null || statusEndpoint == null || dataInEndpoint == null || uasDataOutEndpoint == null) {
                return false;
            }
            // On large-packet links the status, data-in and data-out endpoints get streams from a
            // native call. A negative result returns false and leaves uasReady false, so every
            // later call fails as well.
            largePacketMode = commandEndpoint.getMaxPacketSize() > 512;
            if (largePacketMode && allocStreams(connection, new byte[]{(byte) statusEndpoint.getAddress(), (byte) dataInEndpoint.getAddress(), (byte) uasDataOutEndpoint.getAddress()}, 3, 2) < 0) {
                return false;
            }
            uasCommandBuffer = new byte[32];
            uasResponseBuffer = new byte[34];
            ByteArrays.clear(uasCommandBuffer);
            uasCommandBuffer[0] = 1; // IU ID = COMMAND
            // The tag is stored big-endian at offset 2; with streamTag 1, bytes 2-3 become 00 01.
            LittleEndian.writeInt16BE(uasCommandBuffer, 2, streamTag);
            uasReady = true;
        }
        // This is false only when an earlier call resolved the endpoints but failed to allocate
        // streams.
        if (!uasReady) {
            return false;
        }
        byte[] commandBuffer = uasCommandBuffer;
        byte[] responseBuffer = uasResponseBuffer;

        // Set CDB
        ByteArrays.copyArray(commandBuffer, 16, cmdBlock.cdb, cmdBlock.cdbLength);
        // Zeroes the rest of the 16-byte CDB field, so a shorter CDB does not carry bytes from the
        // previous command.
        ByteArrays.clearRange(commandBuffer, cmdBlock.cdbLength + 16, 16 - cmdBlock.cdbLength);

        // The LUN field at offset 8 gets the 8-byte entry for LUN subCommand, found after the
        // 8-byte header; for example subCommand 1 copies bytes 16-23. Until REPORT LUNS has
        // succeeded, the field stays zero as cleared during setup.
        if (reportLunBuffer != null) {
            ByteArrays.copyBytes(commandBuffer, 8, reportLunBuffer, 8 + (cmdBlock.subCommand * 8), 8);
        }

        if (largePacketMode) {
            int[] responseLengthHolder = new int[1];
            UsbEndpoint dataEndpoint = cmdBlock.writeFlag ? uasDataOutEndpoint : dataInEndpoint;

            // The native call performs command, data and status over streams in one step and
            // returns the data byte count in the one-element array.
            if (nativeUasTransfer(connection, commandEndpoint, commandBuffer, statusEndpoint, responseBuffer,
                    dataEndpoint, cmdBlock.data, cmdBlock.dataLength, responseLengthHolder, streamTag, timeoutMs)) {
                cmdBlock.responseLength = responseLengthHolder[0];
                // The status byte sits at offset 6 of the response IU. For status 2, the sense
                // data at offset 16 is copied using the big-endian length at offset 14.
                cmdBlock.status = responseBuffer[6];
                if (cmdBlock.status == 2) {
                    ByteArrays.copyBytes(cmdBlock.response, 0, responseBuffer, 16, LittleEndian.readUint16BE(responseBuffer, 14));
                }
                return true;
            }
            return false;
        } else {
            // Without streams, the command IU is sent first, then the status pipe is read to learn
            // whether the device answered at once or is ready for data.
            int sendResult = connection.bulkTransfer(commandEndpoint, commandBuffer, commandBuffer.length, timeoutMs);
            if (sendResult < 0) {
                clearHalt(connection, commandEndpoint);
                return false;
            }
            cmdBlock.responseLength = 0;
            sendResult = connection.bulkTransfer(statusEndpoint, responseBuffer, responseBuffer.length, timeoutMs);
            if (sendResult < 0) {
                clearHalt(connection, statusEndpoint);
                return false;
            }

            // IU 3 is a final response. IUs 6 and 7 announce a data phase and need a second status
            // read afterwards. Any other IU fails the command.
            byte transferType = responseBuffer[0];
            int completeAfterCommand;
            int prepareDataTransfer;
            switch (transferType) {
                case 3: // RESPONSE IU
                    prepareDataTransfer = 0;
                    completeAfterCommand = 1;
                    break;
                case 6: // READ READY IU
                case 7: // WRITE READY IU
                    prepareDataTransfer = 1;
                    completeAfterCommand = 0;
                    break;
                default:
                    return false;
            }

            // Uses the same 16384-byte chunking as BOT. A short chunk stops the loop, and a
            // negative result clears the stall on that data endpoint and fails the command.
            if (prepareDataTransfer != 0 && cmdBlock.dataLength > 0) {
                UsbEndpoint endpoint = cmdBlock.writeFlag ? uasDataOutEndpoint : dataInEndpoint;
                int remainingLength = cmdBlock.dataLength;
                int dev_idx = 0;
                int transferLength = 0;
                while (dev_idx < remainingLength) {
                    int dataLength = remainingLength - dev_idx;
                    if (dataLength > 16384) {
                        dataLength = 16384;
                    }
                    if (cmdBlock.writeFlag) {
                        ByteArrays.copyBytes(dataBuffer, 0, cmdBlock.data, dev_idx, dataLength);
                    }
                    transferLength = connection.bulkTransfer(endpoint, dataBuffer, dataLength, timeoutMs);
                    if (transferLength < 0) {
                        break;
                    }
                    if (!cmdBlock.writeFlag) {
                        ByteArrays.copyBytes(cmdBlock.data, dev_idx, dataBuffer, 0, transferLength);
                    }
                    dev_idx += transferLength;
                    if (dataLength != transferLength) {
                        break;
                    }
                }
                if (transferLength < 0) {
                    clearHalt(connection, endpoint);
                    return false;
                }
                cmdBlock.responseLength = dev_idx;
            }

            // After a data phase, the response IU arrives in a second status-pipe read and
            // overwrites the ready IU.
            if (completeAfterCommand == 0) {
                if (connection.bulkTransfer(statusEndpoint, responseBuffer, responseBuffer.length, timeoutMs) < 0) {
                    clearHalt(connection, statusEndpoint);
                    return false;
                }
            }

            // Status and sense come from the last IU read; for a response with no data phase,
            // responseLength stays 0.
            cmdBlock.status = responseBuffer[6];
            if (cmdBlock.status == 2) {
                ByteArrays.copyBytes(cmdBlock.response, 0, responseBuffer, 16, LittleEndian.readUint16BE(responseBuffer, 14));
            }
            return true;
        }
    }

    /**
     * Static accessors that let the inner PollWorker reach this instance's connection, lock, error
     * code and synchronized control transfer.
     */
    static UsbDeviceConnection getConnection(UsbBotDev o) {
        return o.connection;
    }

    static Semaphore getLock(UsbBotDev o) {
        return o.lock;
    }

    static void setError(UsbBotDev o, int error) {
        o.errorCode = error;
    }

    static int controlTransferFor(UsbBotDev o, UsbDeviceConnection c, int requestType, int request, int value, int index, byte[] buffer, int length) {
        return o.controlTransferLocked(c, requestType, request, value, index, buffer, length);
    }

    /**
     * Passes the connection's file descriptor and the endpoint addresses to the native UAS
     * exchange, which fills statusBuffer and responseLengthHolder[0].
     */
    private boolean nativeUasTransfer(UsbDeviceConnection connection, UsbEndpoint commandEndpoint, byte[] commandBuffer,
                                      UsbEndpoint statusEndpoint, byte[] statusBuffer, UsbEndpoint dataEndpoint,
                                      byte[] dataBuffer, int dataLength, int[] responseLengthHolder, int streamTag, int timeoutMs) {
        int connectionFd = connection.getFileDescriptor();
        return nativeUASProtocol(connectionFd, commandEndpoint.getAddress(), commandBuffer,
                statusEndpoint.getAddress(), statusBuffer, dataEndpoint.getAddress(),
                dataBuffer, dataLength, responseLengthHolder, streamTag, timeoutMs);
    }

    // Open USB device and select interface if needed
    private boolean ensureOpen() {
        // Everything below runs once per connection. Once a connection is held the method returns
        // true at once, which also lets readDescriptor call back into it during the scan.
        if (connection == null) {
            connection = usbManager.openDevice(device);
            if (connection == null) {
                errorCode = statusOpenFailed;
                return false;
            }
            // The bulk-only interface is claimed with force, which detaches a kernel driver if one
            // holds it.
            if (!connection.claimInterface(getActiveInterface(), true)) {
                errorCode = statusClaimFailed;
                return false;
            }
            uasInterfaceIndex = -1;
            // Looks for an interface with class 8 and protocol 98 (0x62, UAS) and at least four
            // endpoints, then reads the configuration descriptor through readDescriptor with value
            // 512 (0x200) to find its pipe usage descriptors.
            if (!interfaceScanDisabled) {
                int commandInterface = -1;
                int statusInterface = -1;
                int dataInInterface = -1;
                int dataOutInterface = -1;
                for (int j = 0; j < device.getInterfaceCount(); j++) {
                    UsbInterface intf = (interfaces != null) ? interfaces[j] : device.getInterface(j);
                    if (intf.getInterfaceClass() == 8 && intf.getInterfaceProtocol() == 98 && intf.getEndpointCount() >= 4) {
                        byte[] buff = new byte[4];
                        if (readDescriptor(buff, 512, 4) == 4) {
                            // wTotalLength from bytes 2-3 sets the size of the second read, which
                            // fetches the whole configuration descriptor.
                            int totalLen = LittleEndian.readUint16LE(buff, 2);
                            byte[] buff2 = new byte[totalLen];
                            if (readDescriptor(buff2, 512, totalLen) == totalLen) {
                                // Starting just after the configuration descriptor, each step
                                // skips forward to the next interface descriptor (type 4). After j
                                // steps, sum points at the j-th interface descriptor, with
                                // alternate settings counted.
                                int bindingInterfaceAlt = 0;
                                int sum = buff2[0];
                                while (bindingInterfaceAlt != j) {
                                    sum += buff2[sum];
                                    while (buff2[sum + 1] != 4) {
                                        sum += buff2[sum];
                                    }
                                    bindingInterfaceAlt++;
                                }
                                // Byte 4 of the interface descriptor is its endpoint count. For
                                // each endpoint k, the loop skips that endpoint descriptor and
                                // scans the following ones until the next endpoint descriptor
                                // (type 5). A type 36 (0x24) pipe usage descriptor names a pipe in
                                // byte 2 (1 command, 2 status, 3 data-in, 4 data-out), and
                                // endpoint k is recorded for that pipe.
                                int numberAlt = buff2[sum + 4];
                                int offs = sum + buff2[sum];
                                for (int k = 0; k < numberAlt; k++) {
                                    offs += buff2[offs];
                                    while (offs < totalLen) {
                                        int dlen = buff2[offs + 1];
                                        if (dlen == 5) break;
                                        if (dlen == 36) {
                                            switch (buff2[offs + 2]) {
                                                case 1:
                                                    commandInterface = k;
                                                    break;
                                                case 2:
                                                    statusInterface = k;
                                                    break;
                                                case 3:
                                                    dataInInterface = k;
                                                    break;
                                                case 4:
                                                    dataOutInterface = k;
                                                    break;
                                            }
                                        }
                                        offs += buff2[offs];
                                    }
                                }
                                // The interface is adopted only when all four pipes were found,
                                // and the scan stops at the first such interface.
                                if (commandInterface != -1 && statusInterface != -1 && dataInInterface != -1 && dataOutInterface != -1) {
                                    uasInterfaceIndex = j;
                                    commandEndpointIndex = commandInterface;
                                    statusEndpointIndex = statusInterface;
                                    dataInEndpointIndex = dataInInterface;
                                    dataOutEndpointIndex = dataOutInterface;
                                    UsbEndpoint commandEndpoint = device.getInterface(uasInterfaceIndex).getEndpoint(commandEndpointIndex);
                                    largePacketMode = commandEndpoint.getMaxPacketSize() > 512;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // Stays true unless a large-packet status endpoint fails a trial stream allocation;
            // the trial streams are freed right after the probe.
            boolean usbCappleOk = true;
            int index = uasInterfaceIndex;
            if (index != -1) {
                UsbInterface uasInterface = (interfaces != null) ? interfaces[index] : device.getInterface(index);
                // Switches to the UAS interface before probing, and back to the bulk-only
                // interface if streams cannot be allocated.
                connection.setInterface(uasInterface);

                // Check that streams can be allocated on a SuperSpeed status endpoint
                UsbEndpoint usbDataCappleEndpoint = uasInterface.getEndpoint(statusEndpointIndex);
                if (usbDataCappleEndpoint.getMaxPacketSize() > 512) {
                    byte[] streamEndpoints = {(byte) usbDataCappleEndpoint.getAddress()};
                    int allocResult = allocStreams(connection, streamEndpoints, 1, 2);
                    freeStreams(connection, streamEndpoints, 1);
                    usbCappleOk = allocResult >= 0;
                }

                if (!usbCappleOk) {
                    UsbInterface bulkInterface = (interfaces != null) ? interfaces[interfaceIndex] : device.getInterface(interfaceIndex);
                    connection.setInterface(bulkInterface);
                }
            }

            // UAS is confirmed by a REPORT LUNS command (opcode 160, 0xA0) sent through
            // runUasTransfer, trying the select-report values 2, 0 and 1 in turn. The first reply
            // with status 0 is kept, and its length decides how many LUNs getSize reports.
            uasMode = false;
            if (usbCappleOk && uasInterfaceIndex != -1) {
                uasMode = true;
                connection.setInterface(device.getInterface(uasInterfaceIndex));
                byte[] lunSelectors = {2, 0, 1};
                byte[] reportBuffers = new byte[512];
                for (int lunIdx = 0; lunIdx < lunSelectors.length; lunIdx++) {
                    CommandBlock cmdBlock = new CommandBlock();
                    cmdBlock.setCdb12(160, 0, lunSelectors[lunIdx], 0, 0, 0, 0, 0, 2, 0, 0, 0);
                    cmdBlock.setWriteFlag(false);
                    cmdBlock.setData(reportBuffers, 512);
                    CommandBlock cmdBlock2 = cmdBlock;
                    if (runUasTransfer(connection, cmdBlock2) && cmdBlock2.status == 0) {
                        reportLunBuffer = new byte[cmdBlock2.responseLength];
                        ByteArrays.copyPrefix(reportLunBuffer, reportBuffers, reportLunBuffer.length);
                        break;
                    }
                }
                // If no attempt succeeded, the open is reported as failed with statusClaimFailed.
                uasMode = reportLunBuffer != null;
                if (!uasMode) {
                    errorCode = statusClaimFailed;
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * numStreams is passed through to the native call; both callers ask for 2.
     */
    private int allocStreams(UsbDeviceConnection connection, byte[] endpointAddresses, int numEndpoints, int numStreams) {
        int fd = connection.getFileDescriptor();
        return nativeAllocStreams(fd, endpointAddresses, numEndpoints, numStreams);
    }

    /**
     * Fetches sense data after a failed BOT command, using its own CBW and CSW. The CDB is opcode
     * 3 (REQUEST SENSE) with allocation length bufferLength in CDB byte 4 (CBW offset 19), and CBW
     * byte 8 holds the same value, so bufferLength must fit in one byte; the caller passes 18.
     * Returns true only for a valid CSW with status 0.
     */
    private boolean sendInquiry(UsbDeviceConnection connection, UsbEndpoint outEndpoint,
                                UsbEndpoint inEndpoint, int lunIndex, byte[] buffer, int bufferLength) {
        byte[] commandBlockWrapper = new byte[31];
        byte[] commandStatusWrapper = new byte[13];
        commandBlockWrapper[0] = 'U';
        commandBlockWrapper[1] = 'S';
        commandBlockWrapper[2] = 'B';
        commandBlockWrapper[3] = 'C';
        commandBlockWrapper[4] = 0x12;
        commandBlockWrapper[5] = 0x34;
        commandBlockWrapper[6] = 0x56;
        commandBlockWrapper[7] = 0x78;
        commandBlockWrapper[8] = (byte) bufferLength;
        commandBlockWrapper[12] = Byte.MIN_VALUE;
        commandBlockWrapper[13] = (byte) lunIndex;
        commandBlockWrapper[14] = 6;
        commandBlockWrapper[15] = 3;
        commandBlockWrapper[16] = 0;
        commandBlockWrapper[17] = 0;
        commandBlockWrapper[18] = 0;
        commandBlockWrapper[19] = (byte) bufferLength;
        commandBlockWrapper[20] = 0;
        if (sendCbw(connection, outEndpoint, commandBlockWrapper) < 0) {
            clearHalt(connection, outEndpoint);
            return false;
        }
        // A failed data read clears the stall on bulk IN, and the method still goes on to read the
        // CSW.
        if (readDataTo(connection, inEndpoint, buffer, 0, bufferLength) < 0) {
            clearHalt(connection, inEndpoint);
        }
        int result = receiveCsw(connection, inEndpoint, commandStatusWrapper);
        if (result < 0) {
            clearHalt(connection, inEndpoint);
            result = receiveCsw(connection, inEndpoint, commandStatusWrapper);
        }
        if (result < 0) {
            clearHalt(connection, inEndpoint);
        }
        if (result != 13) {
            return false;
        }
        return commandStatusWrapper[0] == 'U' && commandStatusWrapper[1] == 'S'
                && commandStatusWrapper[2] == 'B' && commandStatusWrapper[3] == 'S'
                && commandStatusWrapper[4] == 18 && commandStatusWrapper[5] == 52
                && commandStatusWrapper[6] == 86 && commandStatusWrapper[7] == 120
                && commandStatusWrapper[12] == 0;
    }

    /**
     * Native clear-halt on the endpoint address; it runs after each failed bulk transfer, before a
     * retry or before giving up.
     */
    private int clearHalt(UsbDeviceConnection connection, UsbEndpoint endpoint) {
        return nativeClearHalt(connection.getFileDescriptor(), endpoint.getAddress());
    }

    /**
     * Takes effect only when ensureOpen next opens a connection, so it must be set before the
     * device is first used.
     */
    public static void setInterfaceScanDisabled(boolean disabled) {
        interfaceScanDisabled = disabled;
    }

    private int freeStreams(UsbDeviceConnection connection, byte[] address, int maxAddress) {
        return nativeFreeStreams(connection.getFileDescriptor(), address, maxAddress);
    }

    /**
     * Native helpers from the library loaded in the static initializer; each takes the
     * connection's file descriptor.
     */
    private static native int nativeAllocStreams(int descriptor, byte[] address, int maxAddress, int maxAddress2);

    private static native int nativeClearHalt(int descriptor, int endpointAddress);

    private static native int nativeFreeStreams(int descriptor, byte[] address, int maxAddress);

    private static native boolean nativeUASProtocol(
            int deviceFileDescriptor,
            int commandEndpointAddress,
            byte[] commandBuffer,
            int statusEndpointAddress,
            byte[] responseBuffer,
            int dataEndpointAddress,
            byte[] dataBuffer,
            int dataLength,
            int[] responseLengthHolder,
            int streamTag,
            int timeoutMs);

    /**
     * GET_DESCRIPTOR read (request 6, request type 0x80), where value holds the descriptor type in
     * its high byte: 512 (0x200) for configuration, 256 (0x100) for device, 768 (0x300) for
     * string.
     */
    private int readDescriptor(byte[] buffer, int value, int length) {
        return controlReadLocked(buffer, value, 0, length);
    }

    /**
     * Returns 0 when the device cannot be opened or the wait for the semaphore is interrupted, so
     * callers compare the result with the length they expect.
     */
    private int controlReadLocked(byte[] buffer, int value, int index, int length) {
        if (ensureOpen()) {
            try {
                lock.acquire();
                int result = controlTransferLocked(connection, 0x80, 6, value, index, buffer, length);
                lock.release();
                return result;
            } catch (InterruptedException e) {
                return 0;
            }
        }
        return 0;
    }

    // Build the interface list from the raw configuration descriptor
    public static UsbInterface[] getUasInterfaces(UsbManager usbManager, UsbDevice device) {
        // Uses its own connection, separate from any instance connection; it is closed on each
        // early return and before the array is returned.
        UsbDeviceConnection connection = usbManager.openDevice(device);
        if (connection == null) {
            return null;
        }
        UsbInterface[] interfaces;
        byte[] buffer = new byte[4];
        // First reads the 4-byte header of configuration descriptor 0 (type 2) to learn
        // wTotalLength, then reads the whole descriptor; for example, header bytes 09 02 20 00
        // give 32 bytes.
        if (connection.controlTransfer(0x80, 6, 0x200, 0, buffer, 4, 0) != 4 || buffer[1] != 2) {
            connection.close();
            return null;
        }
        int configLength = ((buffer[3] & 0xff) << 8) | (buffer[2] & 0xff);
        buffer = new byte[configLength];
        if (connection.controlTransfer(0x80, 6, 0x200, 0, buffer, configLength, 0) != configLength) {
            connection.close();
            return null;
        }

        Parcel parcel;

        // bNumInterfaces at byte 4 sets the array size. The walk starts at offset 9, just past the
        // configuration descriptor, and for each slot advances to the next interface descriptor.
        int interfaceCount = buffer[4] & 0xff;
        int i = 9;
        interfaces = UsbInterface.CREATOR.newArray(interfaceCount);
        for (int interfaceNum = 0; interfaceNum < interfaceCount; interfaceNum++) {
            while (buffer[i + 1] != 4) {
                i += buffer[i] & 0xff;
            }
            if (buffer[i] == 9 && buffer[i + 1] == 4) {
                // Values are written as id, alternate setting, a null name, class, subclass,
                // protocol and then the endpoint array, and UsbInterface.CREATOR reads them back
                // after the parcel is rewound.
                parcel = Parcel.obtain();
                parcel.writeInt(buffer[i + 2] & 0xff);
                parcel.writeInt(buffer[i + 3] & 0xff);
                parcel.writeString(null);
                parcel.writeInt(buffer[i + 5] & 0xff);
                parcel.writeInt(buffer[i + 6] & 0xff);
                parcel.writeInt(buffer[i + 7] & 0xff);
                // The endpoint descriptors (length 7, type 5) after the interface supply address,
                // attributes, a little-endian max packet size and interval, which are parcelled
                // for UsbEndpoint.CREATOR.
                int epcount = buffer[i + 4] & 0xff;
                int epOffset = i + 9;
                UsbEndpoint[] endpoints = UsbEndpoint.CREATOR.newArray(epcount);
                for (int epIndex = 0; epIndex < epcount; epIndex++) {
                    while (buffer[epOffset + 1] != 5) {
                        epOffset += buffer[epOffset] & 0xff;
                    }
                    if (buffer[epOffset] == 7 && buffer[epOffset + 1] == 5) {
                        Parcel parcel2 = Parcel.obtain();
                        parcel2.writeInt(buffer[epOffset + 2] & 0xff);
                        parcel2.writeInt(buffer[epOffset + 3] & 0xff);
                        parcel2.writeInt(((buffer[epOffset + 4] & 0xff) | (((buffer[epOffset + 5] & 0xff) << 8))));
                        parcel2.writeInt(buffer[epOffset + 6] & 0xff);
                        parcel2.setDataPosition(0);
                        endpoints[epIndex] = UsbEndpoint.CREATOR.createFromParcel(parcel2);
                        parcel2.recycle();
                        epOffset += buffer[epOffset] & 0xff;
                    }
                }
                parcel.writeParcelableArray(endpoints, 0);
                parcel.setDataPosition(0);
                interfaces[interfaceNum] = UsbInterface.CREATOR.createFromParcel(parcel);
                parcel.recycle();
                // The search for the next interface resumes after the last endpoint parsed, so one
                // interface's endpoints are not mistaken for the next interface.
                i = epOffset;
            }
        }
        connection.close();
        return interfaces;
    }

    // Check device configuration
    public int checkConfiguration() {
        byte[] config;
        // Needs a connection that is already open and does not call ensureOpen. A
        // GET_CONFIGURATION request (request 8) that returns one byte counts as the device being
        // present; the outcome overwrites errorCode and can clear an earlier error.
        if (connection == null) {
            errorCode = statusOpenFailed;
            return statusOpenFailed;
        }
        try {
            config = new byte[1];
            lock.acquire();
            if (controlTransferLocked(connection, 0x80, 8, 0, 0, config, 1) == 1) {
                errorCode = statusOk;
            } else {
                errorCode = statusNoDevice;
            }
            lock.release();
        } catch (Exception e) {
            errorCode = statusNoDevice;
        }
        return errorCode;
    }

    @Override
    // Get device size (number of LUNs)
    public int getSize() {
        byte[] lunData;
        if (ensureOpen()) {
            // In UAS mode the result is the count of 8-byte LUN entries after the 8-byte header;
            // for example a 24-byte reply gives 2. The method returns 0 if the device cannot be
            // opened.
            if (uasMode) {
                return reportLunBuffer != null ? (reportLunBuffer.length - 8) / 8 : 1;
            } else {
                try {
                    lunData = new byte[1];
                    lock.acquire();
                    // Class request 254 (0xFE) returns the highest LUN number, so a reply of 0
                    // means one LUN; a failed request or an interrupted wait also gives 1.
                    int result = controlTransferLocked(connection, 0xa1, 254, 0, 0, lunData, 1) == 1 ? lunData[0] + 1 : 1;
                    lock.release();
                    return result;
                } catch (InterruptedException e) {
                    return 1;
                }
            }
        }
        return 0;
    }

    @Override
    // Accept and process Command Block
    public boolean accept(CommandBlock cmdBlock) {
        try {
            // Any recorded error, including statusCancelled after close, rejects the command
            // before any I/O.
            if (errorCode != statusOk) {
                return false;
            }
            if (usbManager == null || device == null || !ensureOpen()) {
                return false;
            }
            // Runs once per instance while the static switch is on: reads the first host
            // controller's product name from sysfs to decide whether it is xHCI, and ignores read
            // errors.
            if (sysfsCheckEnabled) {
                if (!sysfsChecked) {
                    sysfsChecked = true;
                    try {
                        BufferedReader buff = new BufferedReader(new InputStreamReader(new FileInputStream("/sys/bus/usb/devices/usb1/product")));
                        StringBuilder str = new StringBuilder();
                        while (true) {
                            String line = buff.readLine();
                            if (line == null) {
                                break;
                            }
                            str.append(line);
                        }
                        buff.close();
                        this.isXhci = str.toString().toUpperCase().indexOf("XHCI") != -1;
                    } catch (Exception e) {
                    }

                    // On xHCI, reads the header of the BOS descriptor (value 0xf00, type 15), then
                    // the whole descriptor, and walks its device capabilities (type 16). For the
                    // first capability of type 2, bit 1 of its 32-bit little-endian attributes
                    // sets streamsSupported.
                    if (!xhciProbed && isXhci) {
                        // Probe the BOS descriptor
                        xhciProbed = true;
                        byte[] descData = new byte[5];
                        if (readDescriptor(descData, 0xf00, 5) == descData.length) {
                            if (descData[1] == 15) {
                                int configLength = ((descData[3] & 0xff) << 8) + (descData[2] & 0xff);
                                descData = new byte[configLength];
                                if (readDescriptor(descData, 0xf00, descData.length) == descData.length) {
                                    int offset = 5;
                                    int endpointCount = descData[4] & 0xff;
                                    for (int i = 0; i < endpointCount; i++) {
                                        if (descData[offset + 1] == 16 && descData[offset + 2] == 2) {
                                            streamsSupported = (((descData[offset + 6] & 0xff) << 24) + ((descData[offset + 5] & 0xff) << 16) + ((descData[offset + 4] & 0xff) << 8) + (descData[offset + 3] & 0xff) & 2) != 0;
                                            break;
                                        }
                                        offset += descData[offset] & 0xff;
                                    }
                                }
                            }
                        }
                        readDescriptor(descData, 0x100, descData.length);
                    }
                }
                // Starts the poll worker at most once, and only when both checks passed.
                if (workerThread == null && streamsSupported && isXhci) {
                    worker = new PollWorker();
                    workerThread = new Thread(worker);
                    workerThread.start();
                }
            }
            // The semaphore is held only for the transfer itself and is released in finally even
            // if the transfer throws.
            lock.acquire();
            boolean usbID;
            try {
                usbID = uasMode ? runUasTransfer(connection, cmdBlock) : runBotTransfer(connection, cmdBlock);
            } finally {
                lock.release();
            }

            if (usbID) {
                return true;
            }

            // On failure the connection is closed so the next open starts fresh, and device is
            // replaced by the current one with the same name, vendor and product id. errorCode
            // stays set, so later calls to accept return false at the first check.
            if (errorCode != statusThreadStopped) {
                errorCode = statusTransferError;
            }
            resetConnection();
            for (UsbDevice dev : usbManager.getDeviceList().values()) {
                if (dev.getDeviceName().equals(device.getDeviceName()) && dev.getVendorId() == device.getVendorId() && dev.getProductId() == device.getProductId()) {
                    device = dev;
                    return false;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Loops until stopRequested is set, sending a 2-byte GET_STATUS request (request 0) whenever
     * the semaphore shows a free permit. If the connection is gone it records statusThreadStopped
     * and exits; exitSignal is released on exit so cancel can wait for it.
     */
    class PollWorker implements Runnable {
        boolean stopRequested;
        Semaphore exitSignal;

        @Override
        public void run() {
            byte[] buffer = new byte[2];
            exitSignal = new Semaphore(0);
            while (!stopRequested) {
                if (getLock(UsbBotDev.this).availablePermits() > 0) {
                    if (getConnection(UsbBotDev.this) == null) {
                        setError(UsbBotDev.this, statusThreadStopped);
                        break;
                    }
                    controlTransferFor(UsbBotDev.this, getConnection(UsbBotDev.this), 0x80, 0, 0, 0, buffer, 2);
                }
            }
            exitSignal.release();
        }
    }

    @Override
    public void cancel() {
        try {
            if (workerThread != null) {
                if (worker != null) {
                    worker.stopRequested = true;
                    // Waits until the worker's loop has ended and released exitSignal.
                    worker.exitSignal.acquire();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void close() {
        // Stops the worker first so it cannot use the connection being closed; statusCancelled
        // then makes accept reject further commands.
        cancel();
        errorCode = statusCancelled;
        resetConnection();
    }

    /**
     * Returns -1 for unknown keys and for UAS-only keys in bulk-only mode; "uas" gives 1 when the
     * stream path is used and 0 otherwise. The endpoint fields are set by the first transfer, and
     * "fd" needs an open connection.
     */
    public int getProperty(String key) {
        if (key.equalsIgnoreCase("fd")) {
            return connection.getFileDescriptor();
        }
        if (key.equalsIgnoreCase("epin")) {
            return (uasMode ? dataInEndpoint : bulkInEndpoint).getAddress();
        }
        if (key.equalsIgnoreCase("epout")) {
            return (uasMode ? uasDataOutEndpoint : bulkOutEndpoint).getAddress();
        }
        if (key.equalsIgnoreCase("epcommand")) {
            if (uasMode) {
                return commandEndpoint.getAddress();
            }
        } else if (key.equalsIgnoreCase("epstatus")) {
            if (uasMode) {
                return statusEndpoint.getAddress();
            }
        } else if (key.equalsIgnoreCase("uas") && uasMode) {
            return largePacketMode ? 1 : 0;
        }
        return -1;
    }

    public byte[] getReportLunData(String key) {
        if (key.equalsIgnoreCase("reportlun") && uasMode) {
            return reportLunBuffer;
        }
        return null;
    }

    public int getProductId() {
        return device.getProductId();
    }

    public Semaphore getLockSemaphore() {
        return lock;
    }

    /**
     * Reads the device descriptor (18 bytes, type 1) and the language list in string descriptor 0,
     * then the string whose index is iSerialNumber at byte 16, using the first language id as
     * wIndex. The string is read twice, first 2 bytes for its length and then in full, and decoded
     * as UTF-16LE; for example bLength 18 gives (18/2)-1 = 8 characters. Returns null if any step
     * fails.
     */
    public String readSerialNumber() {
        byte[] buffer = new byte[18];
        String resultStr = null;
        if (readDescriptor(buffer, 256, 18) == 18 && buffer[0] == 18 && buffer[1] == 1) {
            byte[] stringind = new byte[254];
            ByteArrays.clear(stringind);
            readDescriptor(stringind, 768, stringind.length);
            byte[] desc = new byte[2];
            if (controlReadLocked(desc, buffer[16] + 768, LittleEndian.readUint16LE(stringind, 2), 2) == 2 && desc[1] == 3) {
                byte[] desc2 = new byte[desc[0] & 255];
                if (controlReadLocked(desc2, buffer[16] + 768, LittleEndian.readUint16LE(stringind, 2), desc2.length) == desc2.length && desc2[1] == 3) {
                    char[] chars = new char[((desc2[0] & 255) / 2) - 1];
                    for (int i = 0; i < chars.length; i++) {
                        int offset = i * 2;
                        chars[i] = (char) (((desc2[offset + 2] & 255) | ((desc2[offset + 3] << 8) & 65280)));
                    }
                    resultStr = String.valueOf(chars);
                }
            }
        }
        return resultStr;
    }

    public int getError() {
        return errorCode;
    }

    public UsbDevice getDevice() {
        return device;
    }

    /**
     * Returns the bulk-only interface chosen at construction; with no device it records
     * statusNoDevice and returns null.
     */
    public UsbInterface getActiveInterface() {
        if (device != null) {
            return interfaces != null ? interfaces[interfaceIndex] : device.getInterface(interfaceIndex);
        }
        errorCode = statusNoDevice;
        return null;
    }

    /**
     * Setting the field to null makes the next ensureOpen reopen the device, rescan for UAS and
     * send REPORT LUNS again.
     */
    private void resetConnection() {
        if (connection != null) {
            connection.close();
        }
        connection = null;
    }

    /**
     * State for the one-time sysfs and descriptor probe done by accept.
     */
    boolean sysfsChecked;
    boolean isXhci;
    boolean xhciProbed;
    boolean streamsSupported;
    /**
     * Static switch that every instance checks on each accept; false skips both the probe and the
     * poll worker.
     */
    public static boolean sysfsCheckEnabled = true;
    private ClosableRegistry transferHelper;

    public int getVendorId() {
        return device.getVendorId();
    }

    static {
        // Loads the native library behind the native methods before any instance is used.
        System.loadLibrary("USB");
    }

}

package app.bluray.auth;

import app.welranex.MountedFile;
import app.welranex.MountedFileInputStream;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;

import jp.co.calvero.filesystem.ByteArrays;
import jp.co.calvero.filesystem.CommandBlock;
import jp.co.calvero.filesystem.ExtendedCommandBlock;
import jp.co.calvero.filesystem.LittleEndian;
import jp.co.calvero.filesystem.Parser;
import jp.co.calvero.filesystem.UsbBotDev;
import jp.co.calvero.usbmounter.DeviceTool;

import lombok.SneakyThrows;

public class AuthBluRayIsoImageWriter {

    //#region / member
    private boolean stopRequested;

    private String statusText;

    private int sectorsWritten;

    private int totalSectors;

    private int writePhase;

    private BufferPool bufferPool;

    private Exception pendingException;

    private boolean usbBot;

    private Parser device = null;

    private WriteStatus status = null;

    private boolean discReady = false;

    private DiscInfo discInfo = null;

    private WriteSession writeSession = null;

    private boolean writeInProgress = false;

    private boolean running = false;

    private boolean done = false;

    private boolean speedLimited = false;

    private boolean discTypeCheck = true;

    private static final int SECTOR_SIZE = 0x0800;

    private static final int MAX_BUFFER_SECTORS = 0x80;

    private static final int CHUNK_SECTORS = 0x20;

    private static final int WRITE_PHASE_IDLE = 0x13;

    private byte[] writeBuffer = new byte[SECTOR_SIZE * MAX_BUFFER_SECTORS];

    private byte[] scratchBuffer = new byte[0x010000];

    private static final int DEFAULT_CHUNK = CHUNK_SECTORS;

    //#endregion

    //#region / constructor
    public AuthBluRayIsoImageWriter(Parser dev) {
        status = new WriteStatus();
        writeSession = new WriteSession();
        device = dev;
    }
    //#endregion

    //#region / device control
    private boolean setStreamParams(int operation, int startLba) {
        try {
            CommandBlock commandBlock = new CommandBlock();
            int allocLen = 0x00;
            commandBlock.setCdb10(0xa1,
                operation & 0x17,
                (startLba >> 24) & 0xff, (startLba >> 16) & 0xff, (startLba >> 8) & 0xff, startLba & 0xff,
                0,
                (allocLen >> 8) & 0xff, allocLen & 0xff,
                0
            );

            if (device.accept(commandBlock)) {
                if (commandBlock.status == 2) {
                    byte[] response = commandBlock.getResponse();
                    status.senseData = (commandBlock.getStatus() << 24) | (response[2] << 16) | (response[12] << 8) | response[13];
                    status.statusCode = 3;
                } else if (commandBlock.status == 0) {
                    status.statusCode = 0;
                } else {
                    status.statusCode = 2;
                }
            } else {
                status.statusCode = 2;
            }
        } catch (Exception ex) {
            status.exception = ex;
            status.statusCode = 19;
        }

        return status.statusCode == 0;
    }

    private boolean closeTrackSession(boolean immediate, int trackNumber, int sessionNumber) {
        try {
            CommandBlock commandBlock = new CommandBlock();
            int allocLen = 0x00;
            commandBlock.setCdb10(0x5b,
                (byte) (immediate ? 1 : 0),
                (byte) (trackNumber & 7),
                0,
                (byte) ((sessionNumber >> 8) & 0xff), (byte) (sessionNumber & 0xff),
                0,
                (byte) ((allocLen >> 8) & 0xff), (byte) (allocLen & 0xff),
                0
            );

            if (device.accept(commandBlock)) {
                if (commandBlock.status == 2) {
                    byte[] response = commandBlock.getResponse();
                    status.senseData = (commandBlock.getStatus() << 24) | (response[2] << 16) | (response[12] << 8) | response[13];
                    status.statusCode = 3;
                } else if (commandBlock.status == 0) {
                    status.statusCode = 0;
                } else {
                    status.statusCode = 2;
                }

            } else {
                status.statusCode = 2;
            }


        } catch (Exception ex) {
            status.exception = ex;
            status.statusCode = 19;
        }

        return status.statusCode == 0;
    }

    private boolean sendFlagCommand(int value, boolean param) {
        try {
            byte[] data;
            // DVD+RW full format (type 26h) of value blocks; param sets Immed in the format list header
            if (param) {
                data = new byte[]{0, (byte) 0x82, 0, 0x08, (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value, (byte) 0x98, 0, 0, 0};
            } else {
                data = new byte[]{0, (byte) 0x80, 0, 0x08, (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value, (byte) 0x98, 0, 0, 0};
            }

            CommandBlock commandBlock = new CommandBlock();
            commandBlock.setCdb6(4, 0x11, 0x0, 0x0, 0x0, 0x0);
            commandBlock.setWriteFlag(true);
            commandBlock.setData(data, data.length);

            if (device.accept(commandBlock)) {
                if (commandBlock.status == 2) {
                    byte[] response = commandBlock.getResponse();
                    status.senseData = (commandBlock.getStatus() << 24) | (response[2] << 16) | (response[12] << 8) | response[13];
                    status.statusCode = 3;
                } else if (commandBlock.status == 0) {
                    status.statusCode = 0;
                } else {
                    status.statusCode = 2;
                }

            } else {
                status.statusCode = 2;
            }

        } catch (Exception ex) {
            status.exception = ex;
            status.statusCode = 19;
        }

        return status.statusCode == 0;
    }

    private boolean setDiscSize(int sizeValue) {
        byte sizeB3 = (byte) ((sizeValue >> 24) & 0xff);
        byte sizeB2 = (byte) ((sizeValue >> 16) & 0xff);
        byte sizeB1 = (byte) ((sizeValue >> 8) & 0xff);
        byte sizeB0 = (byte) (sizeValue & 0xff);
        try {
            byte[] data = new byte[]{0, (byte) 0x82, 0, 0x08, sizeB3, sizeB2, sizeB1, sizeB0, (byte) 0xc6, 0, 0x08, 0};
            CommandBlock commandBlock = new CommandBlock();
            commandBlock.setCdb6(4, 0x11, 0x0, 0x0, 0x0, 0x0);
            commandBlock.setWriteFlag(true);
            commandBlock.setData(data, 12);

            if (device.accept(commandBlock)) {
                if (commandBlock.status == 2) {
                    byte[] response = commandBlock.getResponse();
                    status.senseData = (commandBlock.getStatus() << 24) | (response[2] << 16) | (response[12] << 8) | response[13];
                    status.statusCode = 3;
                } else if (commandBlock.status == 0) {
                    status.statusCode = 0;
                } else {
                    status.statusCode = 2;
                }

            } else {
                status.statusCode = 2;
            }

        } catch (Exception ex) {
            status.exception = ex;
            status.statusCode = 19;
        }

        return status.statusCode == 0;
    }

    private boolean getConfiguration(byte[] data, int RT, int featureCode, int length) {
        try {
            CommandBlock commandBlock = new CommandBlock();
            commandBlock.setCdb10(0x46,
                (byte) (RT & 3),
                (byte) ((featureCode >> 8) & 0xff),
                (byte) (featureCode & 0xff),
                0x00,
                0x00,
                0x00,
                (byte) ((length >> 8) & 0xff), (byte) (length & 0xff),
                0);
            commandBlock.setWriteFlag(false);
            commandBlock.setData(data, length);
            if (device.accept(commandBlock)) {
                if (commandBlock.status == 2) {
                    byte[] response = commandBlock.getResponse();
                    status.senseData = (commandBlock.getStatus() << 24) | (response[2] << 16) | (response[12] << 8) | response[13];
                    status.statusCode = 3;
                } else if (commandBlock.status == 0) {
                    status.statusCode = 0;
                } else {
                    status.statusCode = 2;
                }

            } else {
                status.statusCode = 2;
            }
        } catch (Exception ex) {
            status.exception = ex;
            status.statusCode = 19;
        }

        return status.statusCode == 0;
    }

    private boolean readBuffer(byte[] data, int length) {
        try {
            CommandBlock commandBlock = new CommandBlock();
            commandBlock.setData(data, length);
            commandBlock.inquiry(length);
            if (device.accept(commandBlock)) {
                if (commandBlock.status == 2) {
                    byte[] response = commandBlock.getResponse();
                    status.senseData = (commandBlock.getStatus() << 24) | (response[2] << 16) | (response[12] << 8) | response[13];
                    status.statusCode = 3;
                } else if (commandBlock.status == 0) {
                    if (commandBlock.responseLength != length) {
                        status.statusCode = 4;
                    } else {
                        status.statusCode = 0;
                    }
                } else {
                    status.statusCode = 2;
                }

            } else {
                status.statusCode = 2;
            }
        } catch (Exception ex) {
            status.exception = ex;
            status.statusCode = 19;
        }

        return status.statusCode == 0;
    }

    private boolean modeSelect(byte[] data, int length, int direction) {
        try {
            CommandBlock commandBlock = new CommandBlock();
            commandBlock.setCdb10(0x55,
                (byte) direction,
                0x00,
                0x00,
                0x00,
                0x00,
                0x00,
                (byte) ((length >> 8) & 0xff), (byte) (length & 0xff),
                0
            );
            commandBlock.setWriteFlag(true);
            commandBlock.setData(data, length);
            if (device.accept(commandBlock)) {
                if (commandBlock.status == 2) {
                    byte[] response = commandBlock.getResponse();
                    status.senseData = (commandBlock.getStatus() << 24) | (response[2] << 16) | (response[12] << 8) | response[13];
                    status.statusCode = 3;
                } else if (commandBlock.status == 0) {
                    status.statusCode = 0;
                } else {
                    status.statusCode = 2;
                }

            } else {
                status.statusCode = 2;
            }

        } catch (Exception ex) {
            status.exception = ex;
            status.statusCode = 19;
        }

        return status.statusCode == 0;
    }

    private boolean modeSense(byte[] data, int length, int pageCode) {
        try {
            CommandBlock commandBlock = new CommandBlock();
            commandBlock.setData(data, length);
            commandBlock.setCdb10(0x5a,
                0x00,
                (byte) pageCode,
                0x00,
                0x00,
                0x00,
                0x00,
                (byte) ((length >> 8) & 0xff), (byte) (length & 0xff),
                0
            );
            commandBlock.writeFlag = false;
            if (device.accept(commandBlock)) {
                if (commandBlock.status == 2) {
                    byte[] response = commandBlock.getResponse();
                    status.senseData = (commandBlock.getStatus() << 24) | (response[2] << 16) | (response[12] << 8) | response[13];
                    status.statusCode = 3;
                } else if (commandBlock.status == 0) {
                    status.statusCode = 0;
                } else {
                    status.statusCode = 2;
                }

            } else {
                status.statusCode = 2;
            }

        } catch (Exception ex) {
            status.exception = ex;
            status.statusCode = 19;
        }

        return status.statusCode == 0;
    }

    private boolean startStopUnit(boolean immediate, boolean loadEject) {
        try {
            CommandBlock commandBlock = new CommandBlock();
            commandBlock.preventMedia(immediate, loadEject);
            if (device.accept(commandBlock)) {
                if (commandBlock.status == 2) {
                    byte[] response = commandBlock.getResponse();
                    status.senseData = (commandBlock.getStatus() << 24) | (response[2] << 16) | (response[12] << 8) | response[13];
                    status.statusCode = 3;
                } else if (commandBlock.status == 0) {
                    status.statusCode = 0;
                } else {
                    status.statusCode = 2;
                }

            } else {
                status.statusCode = 2;
            }

        } catch (Exception ex) {
            status.exception = ex;
            status.statusCode = 19;
        }

        return status.statusCode == 0;
    }

    private boolean readSectors(byte[] data, int length, int sectorStart, int sectorsToRead, int sectorSize) {
        try {
            CommandBlock commandBlock = new CommandBlock();
            commandBlock.readShort(sectorStart, sectorsToRead);
            commandBlock.setData(data, sectorsToRead * sectorSize);
            if (device.accept(commandBlock)) {
                if (commandBlock.status == 2) {
                    byte[] response = commandBlock.getResponse();
                    status.senseData = (commandBlock.getStatus() << 24) | (response[2] << 16) | (response[12] << 8) | response[13];
                    status.statusCode = 3;
                } else if (commandBlock.status == 0) {
                    status.statusCode = 0;
                } else {
                    status.statusCode = 2;
                }

            } else {
                status.statusCode = 2;
            }

        } catch (Exception ex) {
            status.exception = ex;
            status.statusCode = 19;
        }

        return status.statusCode == 0;
    }

    private boolean readDiscStructure(byte[] data, int length) {
        try {
            ExtendedCommandBlock commandBlock = new ExtendedCommandBlock();
            commandBlock.sendBuffer(data, length);
            if (device.accept(commandBlock)) {
                if (commandBlock.status == 2) {
                    byte[] response = commandBlock.getResponse();
                    status.senseData = (commandBlock.getStatus() << 24) | (response[2] << 16) | (response[12] << 8) | response[13];
                    status.statusCode = 3;
                } else if (commandBlock.status == 0) {
                    status.statusCode = 0;
                } else {
                    status.statusCode = 2;
                }

            } else {
                status.statusCode = 2;
            }

        } catch (Exception ex) {
            status.exception = ex;
            status.statusCode = 19;
        }

        return status.statusCode == 0;
    }

    private boolean readFormatCapacity(byte[] data, int length) {
        try {
            CommandBlock commandBlock = new CommandBlock();
            commandBlock.setData(data, length);
            commandBlock.setCdb10(0x23,
                0x00,
                0x00,
                0x00,
                0x00,
                0x00,
                0x00,
                (byte) ((length >> 8) & 0xff), (byte) (length & 0xff),
                0
            );
            commandBlock.writeFlag = false;
            if (device.accept(commandBlock)) {
                if (commandBlock.status == 2) {
                    byte[] response = commandBlock.getResponse();
                    status.senseData = (commandBlock.getStatus() << 24) | (response[2] << 16) | (response[12] << 8) | response[13];
                    status.statusCode = 3;
                } else if (commandBlock.status == 0) {
                    status.statusCode = 0;
                } else {
                    status.statusCode = 2;
                }

            } else {
                status.statusCode = 2;
            }

        } catch (Exception ex) {
            status.exception = ex;
            status.statusCode = 19;
        }

        return status.statusCode == 0;
    }

    private boolean readTrackInfo(byte[] buffer, int trackNumber, int sessionNumber, int length) {
        try {
            ExtendedCommandBlock commandBlock = new ExtendedCommandBlock();
            commandBlock.sendBufferAt(buffer, trackNumber, sessionNumber, length);
            if (device.accept(commandBlock)) {
                if (commandBlock.status == 2) {
                    byte[] response = commandBlock.getResponse();
                    status.senseData = (commandBlock.getStatus() << 24) | (response[2] << 16) | (response[12] << 8) | response[13];
                    status.statusCode = 3;
                } else if (commandBlock.status == 0) {
                    status.statusCode = 0;
                } else {
                    status.statusCode = 2;
                }

            } else {
                status.statusCode = 2;
            }

        } catch (Exception ex) {
            status.exception = ex;
            status.statusCode = 19;
        }

        return status.statusCode == 0;
    }

    private boolean reserveTrack(boolean arg, int size) {
        try {
            CommandBlock commandBlock = new CommandBlock();

            if (size < 298) {
                size = 298;
            }

            commandBlock.setCdb10(0x53,
                (byte) (arg ? 2 : 0),
                0,
                0,
                0,
                (byte) ((size >> 24) & 0xff),
                (byte) ((size >> 16) & 0xff),
                (byte) ((size >> 8) & 0xff), (byte) (size & 0xff),
                0
            );

            if (device.accept(commandBlock)) {
                if (commandBlock.status == 2) {
                    byte[] response = commandBlock.getResponse();
                    status.senseData = (commandBlock.getStatus() << 24) | (response[2] << 16) | (response[12] << 8) | response[13];
                    status.statusCode = 3;
                } else if (commandBlock.status == 0) {
                    status.statusCode = 0;
                } else {
                    status.statusCode = 2;
                }

            } else {
                status.statusCode = 2;
            }
        } catch (Exception ex) {
            status.exception = ex;
            status.statusCode = 19;
        }
        return status.statusCode == 0;
    }

    private boolean setReadSpeed(int value) {
        try {
            CommandBlock commandBlock = new CommandBlock();

            int value1 = (value >> 8) & 0xff;
            int value0 = value & 0xff;

            commandBlock.setCdb10(0xbb,
                0,
                (byte) value1,
                (byte) value0,
                (byte) value1,
                (byte) value0,
                0,
                0,
                0,
                0
            );

            if (device.accept(commandBlock)) {
                if (commandBlock.status == 2) {
                    byte[] response = commandBlock.getResponse();
                    status.senseData = (commandBlock.getStatus() << 24) | (response[2] << 16) | (response[12] << 8) | response[13];
                    status.statusCode = 3;
                } else if (commandBlock.status == 0) {
                    status.statusCode = 0;
                } else {
                    status.statusCode = 2;
                }

            } else {
                status.statusCode = 2;
            }
        } catch (Exception ex) {
            status.exception = ex;
            status.statusCode = 19;
        }

        return status.statusCode == 0;
    }

    private boolean setWriteOptions(boolean immed, boolean start, boolean loej) {
        try {
            CommandBlock commandBlock = new CommandBlock();
            commandBlock.startStop(immed, start, loej);
            if (device.accept(commandBlock)) {
                if (commandBlock.status == 2) {
                    byte[] response = commandBlock.getResponse();
                    status.senseData = (commandBlock.getStatus() << 24) | (response[2] << 16) | (response[12] << 8) | response[13];
                    status.statusCode = 3;
                } else if (commandBlock.status == 0) {
                    status.statusCode = 0;
                } else {
                    status.statusCode = 2;
                }

            } else {
                status.statusCode = 2;
            }
        } catch (Exception ex) {
            status.exception = ex;
            status.statusCode = 19;
        }

        return status.statusCode == 0;
    }

    private boolean synchronizeCache(int value) {
        try {
            CommandBlock commandBlock = new CommandBlock();
            commandBlock.setCdb10(0x35,
                (byte) (value & 3),
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0
            );
            if (device.accept(commandBlock)) {
                if (commandBlock.status == 2) {
                    byte[] response = commandBlock.getResponse();
                    status.senseData = (commandBlock.getStatus() << 24) | (response[2] << 16) | (response[12] << 8) | response[13];
                    status.statusCode = 3;
                } else if (commandBlock.status == 0) {
                    status.statusCode = 0;
                } else {
                    status.statusCode = 2;
                }

            } else {
                status.statusCode = 2;
            }
        } catch (Exception ex) {
            status.exception = ex;
            status.statusCode = 19;
        }

        return status.statusCode == 0;
    }

    private boolean readDiscInfo() {
        try {
            CommandBlock commandBlock = new CommandBlock();
            commandBlock.testUnitReady();
            if (device.accept(commandBlock)) {
                if (commandBlock.status == 2) {
                    byte[] response = commandBlock.getResponse();
                    status.senseData = (commandBlock.getStatus() << 24) | (response[2] << 16) | (response[12] << 8) | response[13];
                    status.statusCode = 3;
                } else if (commandBlock.status == 0) {
                    status.statusCode = 0;
                } else {
                    status.statusCode = 2;
                }

            } else {
                status.statusCode = 2;
            }
        } catch (Exception ex) {
            status.exception = ex;
            status.statusCode = 19;
        }

        return status.statusCode == 0;
    }

    private boolean writeBlocks(byte[] buffer, int length, int sectorStart, int sectorCount, int sectorSize) {
        try {
            CommandBlock commandBlock = new CommandBlock();
            commandBlock.writeShort(sectorStart, sectorCount);
            commandBlock.setData(buffer, sectorCount * sectorSize);
            if (device.accept(commandBlock)) {
                if (commandBlock.status == 2) {
                    byte[] response = commandBlock.getResponse();
                    status.senseData = (commandBlock.getStatus() << 24) | (response[2] << 16) | (response[12] << 8) | response[13];
                    status.statusCode = 3;
                } else if (commandBlock.status == 0) {
                    status.statusCode = 0;
                } else {
                    status.statusCode = 2;
                }

            } else {
                status.statusCode = 2;
            }
        } catch (Exception ex) {
            status.exception = ex;
            status.statusCode = 19;
        }

        return status.statusCode == 0;
    }

    private boolean writeBlocksStreaming(byte[] buffer, int length, int sectorStart, int sectorCount, int sectorSize) {
        try {
            CommandBlock commandBlock = new CommandBlock();
            commandBlock.write12(sectorStart, sectorCount);
            commandBlock.setData(buffer, sectorCount * sectorSize);
            if (device.accept(commandBlock)) {
                if (commandBlock.status == 2) {
                    byte[] response = commandBlock.getResponse();
                    status.senseData = (commandBlock.getStatus() << 24) | (response[2] << 16) | (response[12] << 8) | response[13];
                    status.statusCode = 3;
                } else if (commandBlock.status == 0) {
                    status.statusCode = 0;
                } else {
                    status.statusCode = 2;
                }

            } else {
                status.statusCode = 2;
            }
        } catch (Exception ex) {
            status.exception = ex;
            status.statusCode = 19;
        }

        return status.statusCode == 0;
    }
    //#endregion

    //#region / public API
    public boolean configureWriteWithRetry() {
        boolean result = setWriteOptions(true, true, false);
        if (!result) {
            return setWriteOptions(true, true, false);
        }

        return result;
    }

    public void limitSpeed() {
        speedLimited = true;
    }

    public boolean startWrite() {
        try {
            if (discReady == false) {
                status.statusCode = 18;
            } else if (discInfo.isBlank == false && discInfo.mediaType != 67) {
                status.statusCode = 17;
            } else if (done) {
                status.statusCode = 16;
            } else if (writeInProgress) {
                status.statusCode = 14;
            } else {
                stopRequested = false;
                writeInProgress = true;
                running = true;
                totalSectors = writeSession.computeSectors();
                writePhase = 0x01;

                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        writeSession.resetCounter();

                        WriteCallback iwc = new WriteCallback() {
                            @Override
                            @SneakyThrows
                            public void prepareWrite(final int sectorCount) {
                                byte[] data = new byte[0x200];

                                if (setReadSpeed(65535) == false || startStopUnit(false, true) == false ||
                                        modeSense(data, data.length, 5) == false)
                                    throw new DeviceErrorException();

                                ByteArrays.fillRange(data, 0, (byte) 0, 8);
                                if (discInfo.isBdre()) {
                                    data[10] = (byte) (speedLimited ? 0x72 : 0x62);
                                    data[11] = 0x24;
                                    data[12] = 8;
                                    data[13] = 16;
                                } else if (discInfo.isBdr()) {
                                    data[10] = (byte) (speedLimited ? 0x72 : 0x62);
                                    data[11] = 0x24;
                                    data[12] = 8;
                                    data[13] = 16;
                                } else if (discInfo.isDvdOrBd()) {
                                    if (discInfo.isDvdPlus()) {
                                        data[10] = (byte) (speedLimited ? 0x72 : 0x62);
                                        data[11] = 0x04;
                                        data[12] = 8;
                                        data[13] = 16;
                                    } else {
                                        data[10] = (byte) (speedLimited ? 0x70 : 0x60);
                                        if (discInfo.isDvdRewritable())
                                            data[10] = 0x60;

                                        data[11] = (byte) 0xc5;
                                        data[12] = 8;
                                        data[13] = 16;
                                    }
                                } else {
                                    data[10] = (byte) (speedLimited ? 0x51 : 0x41);
                                    data[11] = 4;
                                    data[12] = 8;
                                }
                                if (modeSelect(data, data[9] + 10, 16) == false)
                                    throw new DeviceErrorException();

                                if (discInfo.isBdr())
                                    if (reserveTrack(false, (sectorCount + CHUNK_SECTORS - 1) / CHUNK_SECTORS * CHUNK_SECTORS) == false)
                                        throw new DeviceErrorException();

                                while (true) {
                                    if (stopRequested)
                                        throw new StopRequestedException();

                                    if (readDiscInfo())
                                        return;

                                    if (status.statusCode == 3) {
                                        if (((status.senseData >> 16) & 0xff) == 6)
                                            continue;

                                        // ASC/ASCQ 04/01, 04/07, 04/08: drive is busy, retry after a pause
                                        int code = status.senseData & 0xffff;
                                        if (code == 0x0401 + 3 || code == 0x0407 || code == 0x0408) {
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException ex) {
                                            }
                                            continue;
                                        }
                                    }

                                    throw new DeviceErrorException();
                                }
                            }

                            @Override
                            public void onStatusText(String text) {
                                statusText = text;
                            }

                            @Override
                            @SneakyThrows
                            public int fillBuffer(byte[] buffer, int size) throws InterruptedException {
                                boolean floodControl = discInfo.isDvdMinusR() && usbBot;
                                boolean copyBuffer = true;
                                int length = (size + SECTOR_SIZE - 1) / SECTOR_SIZE;
                                int limit = speedLimited ? MAX_BUFFER_SECTORS : 4;
                                int chunk = MAX_BUFFER_SECTORS;
                                if (length == MAX_BUFFER_SECTORS && discInfo.isDvdPlusRw() == false && floodControl == false) {
                                    copyBuffer = false;
                                } else {
                                    chunk = DEFAULT_CHUNK;
                                }

                                int currentBuffer = 0;
                                while (length > 0) {
                                    if (stopRequested)
                                        throw new StopRequestedException();

                                    int thisLength;
                                    if (length > chunk)
                                        thisLength = chunk;
                                    else
                                        thisLength = length;

                                    if (floodControl && speedLimited == false && thisLength > 4)
                                        thisLength = 4;

                                    byte[] transferBuffer;
                                    if (copyBuffer) {
                                        ByteArrays.copyBytes(scratchBuffer, 0, buffer, currentBuffer, thisLength * SECTOR_SIZE);
                                        transferBuffer = scratchBuffer;
                                    } else {
                                        transferBuffer = buffer;
                                    }
                                    while (true) {
                                        if (stopRequested)
                                            throw new StopRequestedException();

                                        boolean result;
                                        if (discInfo.isBdr())
                                            result = writeBlocksStreaming(transferBuffer, thisLength * SECTOR_SIZE, sectorsWritten, thisLength, SECTOR_SIZE);
                                        else
                                            result = writeBlocks(transferBuffer, thisLength * SECTOR_SIZE, sectorsWritten, thisLength, SECTOR_SIZE);

                                        if (result)
                                            break;

                                        if (status.statusCode == 3) {
                                            if (((status.senseData >> 16) & 0xff) == 6)
                                                continue;

                                            int code = status.senseData & 0xffff;
                                            if (code == 0x0404 || code == 0x0407 || code == 0x0408)
                                                continue;
                                        }

                                        throw new DeviceErrorException();
                                    }

                                    length -= thisLength;
                                    sectorsWritten += thisLength;
                                    currentBuffer += thisLength * SECTOR_SIZE;
                                    // after the first sectors over USB, pause once before writing on at full size
                                    if (floodControl && sectorsWritten == limit) {
                                        for (int wait = 0; wait < 10; ++wait) {
                                            if (stopRequested)
                                                throw new StopRequestedException();

                                            Thread.sleep(1000);
                                        }

                                        usbBot = false;
                                        floodControl = false;
                                    }
                                }

                                return size;
                            }

                            @Override
                            @SneakyThrows
                            public void close() {
                                if (synchronizeCache(2) == false) {
                                    logMessage("!synchronizeCache");
                                    throw new DeviceErrorException();
                                }

                                while (true) {
                                    if (stopRequested)
                                        throw new StopRequestedException();

                                    if (readDiscInfo())
                                        break;

                                    if (status.statusCode == 3) {
                                        int senseKey = (status.senseData >> 16) & 0xff;
                                        if (senseKey == 2 || senseKey == 6) {
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException ex) {
                                            }
                                            continue;
                                        }
                                    }
                                    throw new DeviceErrorException();
                                }
                                if (stopRequested)
                                    throw new StopRequestedException();

                                if (discInfo.isBdre() == false) {
                                    int i = 0;
                                    if (discInfo.isBdr()) {
                                        boolean writeFirst;
                                        while (true) {
                                            writeFirst = closeTrackSession(true, 1, 1);
                                            if (writeFirst || status.statusCode != 3)
                                                break;

                                            if (((status.senseData >> 16) & 0xff) == 6)
                                                continue;

                                            int code = status.senseData & 0xffff;
                                            if (code != 0x0404 && code != 0x0407 && code != 0x0408)
                                                break;

                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException ex) {
                                            }
                                        }

                                        if (writeFirst == false)
                                            throw new DeviceErrorException();

                                        boolean writeOnt;
                                        while (true) {
                                            writeOnt = closeTrackSession(true, 6, 0);
                                            if (!writeOnt && status.statusCode == 3) {
                                                if (((status.senseData >> 16) & 0xff) == 6)
                                                    continue;

                                                int code = status.senseData & 0xffff;
                                                if (code == 0x0404 || code == 0x0407 || code == 0x0408) {
                                                    try {
                                                        Thread.sleep(1000);
                                                    } catch (InterruptedException ex) {
                                                    }
                                                    continue;
                                                }
                                            }
                                            break;
                                        }

                                        if (writeOnt == false)
                                            throw new DeviceErrorException();
                                    } else {
                                        int mediaType = discInfo.mediaType;
                                        int closeTrack = mediaType != 19 && mediaType != 20 && mediaType != 23 && mediaType != 26
                                                && (mediaType == 27 || mediaType != 42 && mediaType == 43) ? 6 : 2;
                                        if (discInfo.isDvdOrBd()) {
                                            if (discInfo.isDvdRewritable() == false && closeTrackSession(false, 1, 1) == false)
                                                throw new DeviceErrorException();
                                            i = 1;
                                        }
                                        if (closeTrackSession(true, closeTrack, i) == false)
                                            throw new DeviceErrorException();
                                    }
                                }

                                while (true) {
                                    if (stopRequested)
                                        throw new StopRequestedException();

                                    if (readDiscInfo())
                                        break;

                                    if (status.statusCode == 3) {
                                        int senseKey = (status.senseData >> 16) & 0xff;
                                        if (senseKey == 2 || senseKey == 6) {
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException ex) {
                                            }
                                            continue;
                                        }
                                    }
                                    throw new DeviceErrorException();
                                }
                                if (stopRequested)
                                    throw new StopRequestedException();
                            }
                        };

                        try {
                            writeSession.write(iwc);
                            status.statusCode = 0;
                        } catch (Exception ex) {
                            if (ex instanceof DeviceErrorException)
                                logMessage("AnyCauseException");
                            else if (ex instanceof StopRequestedException)
                                status.statusCode = 15;
                            else if (ex instanceof FileNotFoundException)
                                status.statusCode = 12;
                            else if (ex instanceof IOException)
                                status.statusCode = 13;
                            else {
                                status.exception = ex;
                                status.statusCode = 19;
                            }

                            WriteStatus savedLocation = status.statusCode != 0 ? status.copy() : null;
                            try {
                                iwc.close();
                            } catch (Exception ignore) {
                            }
                            if (savedLocation != null)
                                status = savedLocation;
                        }

                        running = false;
                    }
                })).start();

                status.statusCode = 0;
            }
        } catch (Exception ex) {
            status.exception = ex;
            status.statusCode = 19;
        }

        return status.statusCode == 0;
    }

    public boolean finishWrite() {
        try {
            writeInProgress = false;
            setMediaRemovalLock(false);
            if (startStopUnit(false, false) == false)
                throw new DeviceErrorException();

            Thread.sleep(1000);
            status.statusCode = 0;
        } catch (Exception ex) {
            if ((ex instanceof DeviceErrorException) == false) {
                status.exception = ex;
                status.statusCode = 19;
            }
        }

        return status.statusCode == 0;
    }

    public boolean prepareMedia(boolean lockAfter) {
        if (done) {
            status.statusCode = 16;
            return false;
        }

        if (discInfo.isBdre()) {
            done = quickEraseBdre();
            return done;
        }

        if (discInfo.isDvdPlusRw()) {
            byte[] fi = new byte[0x200];
            if (readFormatCapacity(fi, fi.length) == false)
                return false;

            done = sendFlagCommand(LittleEndian.readInt32BE(fi, 12), true);
            return done;
        }

        done = setStreamParams(lockAfter ? 17 : 16, 0);
        return done;
    }

    public boolean initSize() {
        byte[] data = new byte[0x200];
        if (readFormatCapacity(data, data.length) == false)
            return false;

        int sizeValue = LittleEndian.readInt32BE(data, 4);
        logMessage("size:" + sizeValue);
        if (setDiscSize(sizeValue) == false)
            return false;

        done = true;
        return true;
    }

    public boolean quickEraseBdre() {
        byte[] data = new byte[0x200];
        if (modeSense(data, data.length, 5) == false)
            return false;

        ByteArrays.fillRange(data, 0, (byte) 0, 8);
        if (discInfo.isBdre()) {
            data[10] = (byte) (speedLimited ? 0x72 : 0x62);
            data[11] = 0x24;
            data[12] = 8;
            data[13] = 16;
        } else if (discInfo.isDvdOrBd()) {
            if (discInfo.isDvdPlus()) {
                data[10] = (byte) (speedLimited ? 0x72 : 0x62);
                data[11] = 0x04;
                data[12] = 8;
                data[13] = 16;
            } else {
                data[10] = (byte) (speedLimited ? 0x70 : 0x60);
                if (discInfo.isDvdRewritable())
                    data[10] = 0x60;

                data[11] = (byte) 0xc5;
                data[12] = 8;
                data[13] = 16;
            }
        } else {
            data[10] = (byte) (speedLimited ? 0x51 : 0x41);
            data[11] = 4;
            data[12] = 8;
        }
        if (modeSelect(data, data[9] + 10, 16) == false)
            return false;

        // overwrite the first 1024 sectors with zeros
        byte[] ba = new byte[0x010000];
        for (int i = 0; i < 0x0400; i += CHUNK_SECTORS) {
            if (writeBlocks(ba, ba.length, i, CHUNK_SECTORS, SECTOR_SIZE) == false) {
                logMessage("quickEraseBDRE err:" + status.senseData);
                return false;
            }

        }

        synchronizeCache(2);
        return true;
    }
    //#endregion

    //#region / getter setter
    public DiscInfo loadDiscInfo() {
        discReady = false;
        discInfo = null;

        try {
            byte[] rba = new byte[SECTOR_SIZE];
            Parser dev = device;
            if (dev == null || (dev instanceof UsbBotDev) == false) {
                status.statusCode = 1;
                return discInfo;
            }

            if (done == false) {
                if (readBuffer(rba, 36) == false)
                    return discInfo;
                if (rba[0] != 5 || (rba[1] & 0x80) == 0) {
                    status.statusCode = 5;
                    return discInfo;
                }
            }
            setMediaRemovalLock(true);
            if (readDiscInfo() == false) {
                if (status.statusCode == 3) {
                    switch (status.senseData & 0xffff00) {
                        case 0x020400:
                        case 0x020401:
                        case 0x062800:
                        case 0x062900:
                            status.statusCode = 7;
                            break;

                        case 0x023a00:
                            status.statusCode = 6;
                            break;

                        default:
                            break;
                    }
                }

                return discInfo;
            }
            synchronizeCache(2);
            done = false;
            DiscInfo di = new DiscInfo();
            if (getConfiguration(rba, 2, 0, rba.length)) {
                di.mediaType = LittleEndian.readUint16BE(rba, 6);
                di.featureCodes.clear();
                int zz = (int) rba[11] / 4;
                for (int i = 0; i < zz; i++) {
                    int v = LittleEndian.readUint16BE(rba, i * 4 + 12);
                    switch (v) {
                        case 0x08:
                        case 0x09:
                        case 0x0a:
                        case 0x10:
                        case 0x11:
                        case 0x12:
                        case 0x13:
                        case 0x14:
                        case 0x15:
                        case 0x16:
                        case 0x17:
                        case 0x1a:
                        case 0x1b:
                        case 0x2a:
                        case 0x2b:
                        case 0x41:
                        case 0x43:
                            di.featureCodes.add(Integer.valueOf(v));
                            break;
                    }
                }
            }
            if (di.featureCodes.size() == 0) {
                status.statusCode = 8;
                return discInfo;
            }
            if (di.hasFeatureCode() == false) {
                status.statusCode = 9;
                return discInfo;
            }
            if (di.isAllowedKind() == false) {
                status.statusCode = 20;
                return discInfo;
            }
            if (readDiscStructure(di.structureBuffer, di.structureBuffer.length) == false)
                return discInfo;

            if (readTrackInfo(di.configBuffer, 1, 1, di.configBuffer.length) == false)
                return discInfo;

            if (di.isDvdRam() == false) {
                di.isRecordable = di.isDvdOrBd();
                di.isSecure = di.isRewritable() && (di.structureBuffer[2] & 0x10) != 0;
                di.isBlank = (di.structureBuffer[2] & 0x0f) == 0 && (di.configBuffer[6] & 0x40) != 0;
                if (di.isBlank && di.isBdre()) {
                    logMessage("m_bdreUnformatted");
                    di.isBdreUnformatted = true;
                }
                di.startLba = LittleEndian.readInt32BE(di.configBuffer, 16);
                if ((di.isDvdPlusRw() || di.isBdre()) && di.startLba == 0) {
                    di.startLba = LittleEndian.readInt32BE(di.configBuffer, 24);
                    // sectors 16..31 all zero means nothing has been recorded yet
                    int sum = 0;
                    for (int a = 16; a < 32; a++) {
                        if (readSectors(rba, SECTOR_SIZE, a, 1, SECTOR_SIZE) == false) {
                            logMessage("!read10");
                            break;
                        }
                        for (int i = 0; i < SECTOR_SIZE; i++)
                            sum += rba[i];
                        if (sum != 0)
                            break;
                    }
                    if (sum == 0) {
                        logMessage("sum == 0");
                        di.isBlank = true;
                    }
                }
            }

            if (readFormatCapacity(rba, SECTOR_SIZE)) {
                int sizeValue = LittleEndian.readInt32BE(rba, 4);
                logMessage("size:" + sizeValue);
                di.sizeSectors = sizeValue;
            }
            discReady = true;
            discInfo = di;
            status.statusCode = 0;
        } catch (Exception ex) {
            status.exception = ex;
            status.statusCode = 19;
        }

        return discInfo;
    }

    public WriteSession getWriteSession() {
        return writeSession;
    }

    public WriteStatus getStatusSnapshot() {
        return status.copy();
    }

    public int getTotalSectors() {
        return totalSectors;
    }

    public int getWritePhase() {
        return writePhase;
    }

    public boolean isRunning() {
        return running;
    }

    public void abortWrite() {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                synchronizeCache(2);
                startStopUnit(false, false);
                writeInProgress = false;
                running = false;
            }
        })).start();
        stopRequested = true;
    }

    public int getSectorsWritten() {
        return sectorsWritten;
    }

    public String getStatusText() {
        return statusText;
    }

    public boolean setMediaRemovalLock(boolean lock) {
        try {
            CommandBlock commandBlock = new CommandBlock();
            if (lock) {
                commandBlock.inquiryPage(0, 0);
            } else {
                commandBlock.inquiry(0);
            }
            device.accept(commandBlock);
        } catch (Exception ignore) {
        }
        return true;
    }
    //#endregion

    //#region / internal class - status
    public class WriteStatus {
        // 0 success, 2 transfer failed, 3 check condition (see senseData), 19 exception
        public int statusCode;

        // status << 24 | response[2] << 16 | response[12] << 8 | response[13]
        public int senseData;

        public Exception exception;

        private WriteStatus() {
            this(0, 0, null);
        }

        private WriteStatus(int statusValue, int senseValue, Exception exValue) {
            statusCode = statusValue;
            senseData = senseValue;
            exception = exValue;
        }

        private WriteStatus copy() {
            return new WriteStatus(statusCode, senseData, exception);
        }
    }
    //#endregion

    //#region / internal class - disc data
    public class DiscInfo {
        public int startLba = 0;

        public int sizeSectors = 0;

        public boolean isBlank = false;

        public boolean isBdreUnformatted = false;

        public boolean isSecure = false;

        public boolean isRecordable = false;

        // current MMC profile number
        public int mediaType = -1;

        private ArrayList featureCodes = new ArrayList<>();
        private byte[] structureBuffer = new byte[0x20];
        private byte[] configBuffer = new byte[0x28];

        private DiscInfo() {
        }

        private boolean isBdr() {
            return mediaType == 0x41;
        }

        private boolean isBdre() {
            return mediaType == 0x43;
        }

        private boolean isDvdOrBd() {
            return mediaType >= 0x10;
        }

        private boolean isDvdMinusR() {
            return mediaType == 0x11 || mediaType == 0x15 || mediaType == 0x16;
        }

        private boolean isDvdPlus() {
            return mediaType == 0x1a || mediaType == 0x1b || mediaType == 0x2a || mediaType == 0x2b;
        }

        private boolean isDvdPlusRw() {
            return mediaType == 0x1a || mediaType == 0x2a;
        }

        private boolean isDvdRam() {
            return mediaType == 0x12;
        }

        private boolean isDvdRewritable() {
            return mediaType == 0x13 || mediaType == 0x14 || mediaType == 0x17 || mediaType == 0x1a || mediaType == 0x2a;
        }

        private boolean isRewritable() {
            if (!isDvdRewritable()) {
                if (mediaType != 0x0a && mediaType != 0x43) {
                    return false;
                }
            }
            return true;
        }

        private boolean isAllowedKind() {
            if (discTypeCheck) {
                if (mediaType != 0x41 && mediaType != 0x43) {
                    return false;
                }
            }
            return true;
        }

        private boolean hasFeatureCode() {
            return this.featureCodes.contains(mediaType);
        }
    }
    //#endregion

    //#region / internal class - iso writer
    public class WriteSession {
        private SizeCounter sizeCounter;
        private IsoEntry entryRoot;
        private int bufferedSectors;
        private long startTime = Calendar.getInstance().getTimeInMillis();
        private String volumeName = "NEW VOLUME";

        private WriteSession() {
            initVolume();
        }

        private void resetCounter() {
            bufferedSectors = 0;
        }

        private void writeTree(WriteCallback callback, IsoEntry parent) throws Exception {
            for (IsoEntry entry = parent.firstChildEntry(); entry != null; entry = entry.nextSiblingEntry()) {
                if (pendingException != null)
                    throw pendingException;

                if (entry.isDirectoryName() == false) {
                    callback.onStatusText(new MountedFile(entry.sourcePath).getName());
                    MountedFile irent = new MountedFile(entry.sourcePath);
                    MountedFileInputStream iro = new MountedFileInputStream(irent);
                    iro.skip(entry.sourceOffset);
                    long remaining = entry.fileLength;
                    while (true) {
                        BufferPool.PoolBuffer buffer = bufferPool.takeFree();
                        int bytesRead;
                        if (bufferedSectors == 0) {
                            int readLen = buffer.getData().length;
                            if (readLen > remaining)
                                readLen = (int) remaining;

                            bytesRead = iro.read(buffer.getData(), 0, readLen);
                        } else {
                            int readLen = (MAX_BUFFER_SECTORS - bufferedSectors) * SECTOR_SIZE;
                            if (readLen > remaining)
                                readLen = (int) remaining;

                            bytesRead = iro.read(buffer.getData(), bufferedSectors * SECTOR_SIZE, readLen);
                        }
                        if (bytesRead >= 0) {
                            remaining -= bytesRead;
                            int thisRowLength = bytesRead % SECTOR_SIZE;
                            if (thisRowLength > 0) {
                                thisRowLength = SECTOR_SIZE - thisRowLength;
                                ByteArrays.clearRange(buffer.getData(),
                                        bufferedSectors * SECTOR_SIZE + bytesRead, thisRowLength);
                            }
                            bufferedSectors += (bytesRead + thisRowLength) / SECTOR_SIZE;
                            if (pendingException != null)
                                throw pendingException;

                            if (bufferedSectors == MAX_BUFFER_SECTORS) {
                                buffer.setValidLength(buffer.getData().length);
                                bufferPool.submitFilled(buffer);
                                bufferedSectors = 0;
                            }
                            if (thisRowLength <= 0 && remaining != 0)
                                continue;
                        }

                        iro.close();
                        break;
                    }
                } else {
                    writeTree(callback, entry);
                }
            }
        }

        private void write(WriteCallback callback) throws Exception {
            pendingException = null;
            bufferPool = new BufferPool(128, SECTOR_SIZE * MAX_BUFFER_SECTORS);
            // consumer thread: hands filled buffers to the drive
            Thread sink = new Thread(new Runnable() {
                @Override
                public void run() {
                    BufferPool.PoolBuffer buffer;
                    do {
                        buffer = bufferPool.takeFilled();
                        if (buffer.isLast() && buffer.getValidLength() == 0)
                            return;
                        try {
                            callback.fillBuffer(buffer.getData(), buffer.getValidLength());
                        } catch (Exception ex) {
                            pendingException = ex;
                            ex.printStackTrace();
                        }

                        bufferPool.recycle(buffer);
                    } while (!buffer.isLast() && pendingException == null);
                }
            });
            sink.start();
            try {
                callback.prepareWrite(computeSectors());
                writePhase = 2;
                callback.onStatusText(null);
                BufferPool.PoolBuffer header = bufferPool.takeFree();
                ByteArrays.copyPrefix(header.getData(), writeBuffer, bufferedSectors * SECTOR_SIZE);
                header.setValidLength(bufferedSectors * SECTOR_SIZE);
                if (bufferedSectors == MAX_BUFFER_SECTORS) {
                    bufferPool.submitFilled(header);
                    bufferedSectors = 0;
                }
                writeTree(callback, entryRoot);
            } catch (Exception ex) {
                // an empty last buffer ends the consumer thread, so the pool can be freed
                BufferPool.PoolBuffer last = bufferPool.new PoolBuffer(new byte[0]);
                last.markLast();
                bufferPool.submitFilled(last);
                sink.join();
                bufferPool.destroy();
                bufferPool = null;
                throw ex;
            }
            BufferPool.PoolBuffer buffer = bufferPool.takeFree();
            if (bufferedSectors > 0) {
                int trailingSectors = bufferedSectors % CHUNK_SECTORS;
                if (trailingSectors > 0) {
                    int padSectors = CHUNK_SECTORS - trailingSectors;
                    ByteArrays.clearRange(buffer.getData(), bufferedSectors * SECTOR_SIZE, padSectors * SECTOR_SIZE);
                    bufferedSectors += padSectors;
                }
                buffer.setValidLength(bufferedSectors * SECTOR_SIZE);
            } else {
                buffer.setValidLength(0);
            }
            buffer.markLast();
            bufferPool.submitFilled(buffer);
            sink.join();
            if (pendingException != null) {
                bufferPool.destroy();
                bufferPool = null;
                throw pendingException;
            }
            writePhase = 3;
            callback.close();
            bufferPool.destroy();
            bufferPool = null;
        }

        public boolean addFile(String[] paths, String path) {
            return addFileRange(paths, path, 0L, -1L);
        }

        public boolean addFileRange(String[] paths, String path, long offset, long size) {
            try {
                if (path != null) {
                    long fileSize = size == -1L ? new MountedFile(path).length() : size;
                    int fileSectors = (int) ((fileSize + SECTOR_SIZE - 1) / SECTOR_SIZE);
                    if (fileSectors > discInfo.startLba)
                        throw new SessionErrorException();
                }
                entryRoot.addPaths(paths, path, offset, size);
                status.statusCode = 0;
            } catch (Exception ex) {
                if ((ex instanceof AuthBluRayIsoImageWriter.DeviceErrorException) == false) {
                    if (ex instanceof SessionErrorException)
                        status.statusCode = 11;
                    else if (ex instanceof FileNotFoundException)
                        status.statusCode = 12;
                    else {
                        status.exception = ex;
                        status.statusCode = 19;
                    }
                }
            }

            return status.statusCode == 0;
        }

        public void initVolume() {
            sizeCounter = new SizeCounter(19);
            entryRoot = new IsoEntry(new String(new char[] {0}));
            entryRoot.sizes.addEntry(new IsoEntry(new String(new char[] {0})));
            entryRoot.sizes.addEntry(new IsoEntry(new String(new char[] {})));
            sizeCounter.addSizes(entryRoot);
            sizeCounter.addNames(entryRoot);
            statusText = "";
            sectorsWritten = 0;
            writePhase = 0;
            usbBot = device instanceof UsbBotDev;
        }

        public int computeSectors() {
            int totalSectors = -1;
            try {
                totalSectors = sizeCounter.computeTotal();
                status.statusCode = 0;
                return totalSectors;
            } catch (Exception ex) {
                if (ex instanceof SessionErrorException)
                    status.statusCode = 11;
                else {
                    status.exception = ex;
                    status.statusCode = 19;
                }
                return totalSectors;
            }
        }

        private class SizeCounter {
            private int baseSectors;

            private int jolietNameBytes;

            private int isoNameBytes;

            private int pathSectorsSum;
            private int dirSectorsSum;
            private int dataSectorsSum;

            private SizeCounter(int baseValue) {
                baseSectors = baseValue;
                jolietNameBytes = 0;
                isoNameBytes = 0;
                pathSectorsSum = 0;
                dirSectorsSum = 0;
                dataSectorsSum = 0;
            }

            private void addSizes(IsoEntry e) {
                dataSectorsSum += e.dataSectors();
                dirSectorsSum += e.nameSectors();
                pathSectorsSum += e.headerSectors();
            }

            private void addNames(IsoEntry e) {
                NameLengthCalc calculator = new NameLengthCalc(e, 0);
                isoNameBytes += calculator.isoNameLength();
                jolietNameBytes += calculator.jolietNameLength();
            }

            private int fileSectors() {
                return dirSectorsSum + pathSectorsSum;
            }

            private int totalSectors() {
                return baseSectors + fileSectors() + (dirSectors() + pathSectors()) * 2;
            }

            private int dirSectors() {
                return (isoNameBytes + SECTOR_SIZE - 1) / SECTOR_SIZE;
            }

            private int pathSectors() {
                return (jolietNameBytes + SECTOR_SIZE - 1) / SECTOR_SIZE;
            }

            private int computeTotal() throws SessionErrorException {
                int sectorSum = totalSectors();
                if (sectorSum > MAX_BUFFER_SECTORS)
                    throw new SessionErrorException();
                // the image is written raw from sector 0: no ISO header sectors precede the data
                return dataSectorsSum;
            }

            private void removeSizes(IsoEntry e) {
                dataSectorsSum -= e.dataSectors();
                dirSectorsSum -= e.nameSectors();
                pathSectorsSum -= e.headerSectors();
            }
        }

        //#region / internal private class - iso entry
        private class IsoEntry {
            private EntrySizeCounter sizes = new EntrySizeCounter();

            private String shortName = null;

            private String isoName = null;

            private String sourcePath;

            private long sourceOffset;

            private int entryIndex;

            private long fileLength;

            private int flagCount;

            private IsoEntry nextLink;

            private int extraCount;

            private boolean hidden;

            private IsoEntry firstChild;

            private IsoEntry lastChild;

            private IsoEntry nextSibling;
            private IsoEntry parentLink;
            private IsoEntry cursorLink;
            private IsoEntry tailLink;

            private String originalName;

            private long timestamp;

            private IsoEntry(String name) {
                sourcePath = null;
                sourceOffset = 0L;
                entryIndex = 0;
                fileLength = 0L;
                flagCount = 0;
                nextLink = null;
                extraCount = 0;
                hidden = false;
                firstChild = null;
                lastChild = null;
                nextSibling = null;
                parentLink = null;
                cursorLink = null;
                tailLink = null;
                originalName = name;
                if (name.length() == 1 &&
                        (name.charAt(0) == '\0' || name.charAt(0) == '\u0001'))
                    isoName = shortName = originalName;
                else {
                    isoName = originalName.replaceAll("[\\x00-\\x1F*/:;?\\\\]", "_");
                    shortName = "00000000";
                }

                timestamp = startTime;
            }

            private IsoEntry(String name, String src, long offset, long length) {
                entryIndex = 0;
                fileLength = 0L;
                flagCount = 0;
                nextLink = null;
                extraCount = 0;
                hidden = false;
                firstChild = null;
                lastChild = null;
                nextSibling = null;
                parentLink = null;
                cursorLink = null;
                tailLink = null;
                sourcePath = src;
                sourceOffset = offset;
                originalName = name;

                int offset0 = name.length() > 62 ? originalName.length() - 62 : 0;
                int dotIdx = originalName.lastIndexOf(".");
                if (dotIdx != -1) {
                    isoName = originalName.substring(0, dotIdx - offset0).
                            replaceAll("[\\x00-\\x1F*/:;?\\\\]", "_") + originalName.substring(dotIdx) + ";1";
                    shortName = String.format("00000000%.4s;1", originalName.substring(dotIdx).toUpperCase());
                } else {
                    isoName = originalName.substring(0, originalName.length() - offset0).
                            replaceAll("[\\x00-\\x1F*/:;?\\\\]", "_") + ";1";
                    shortName = "00000000.;1";
                }

                MountedFile irent = new MountedFile(sourcePath);
                if (irent.exists()) {
                    fileLength = length == -1L ? irent.length() : length;
                    timestamp = irent.lastModified();
                }
            }

            private String isoNameText() {
                return isoName;
            }

            private boolean isDirectoryName() {
                return sourcePath == null;
            }

            private void updateShortName(int counter) {
                shortName = String.format("%08d%s", Integer.valueOf(counter), shortName.substring(8));
            }

            // appends a child, renaming it while its name clashes with a sibling
            private void appendChild(IsoEntry entry) {
                if (entry.sourcePath != null) {
                    String newName = entry.isoName;
                    int nameIndex = 1;
                    while (true) {
                        IsoEntry tail = firstChild;
                        boolean duplicate = false;
                        for (; tail != null; tail = tail.nextSibling) {
                            duplicate = tail.isoName.equals(newName);
                            if (duplicate)
                                break;
                        }

                        if (!duplicate) {
                            entry.isoName = newName;
                            break;
                        }

                        String suffix = String.format("(%d)", Integer.valueOf(nameIndex++));
                        int offset0 = newName.length() + suffix.length() > 64 ?
                                newName.length() + suffix.length() - 64 : 0;
                        int dotIdx = entry.isoName.lastIndexOf('.');
                        if (dotIdx != -1)
                            newName = newName.substring(0, dotIdx - offset0) + suffix + newName.substring(dotIdx);
                        else
                            newName = newName.substring(0, newName.length() - offset0 - 2) + suffix + ";1";
                    }
                }

                entry.updateShortName(entryIndex++);
                entry.nextSibling = null;
                if (lastChild == null) {
                    lastChild = entry;
                    firstChild = entry;
                    return;
                }
                lastChild.nextSibling = entry;
                lastChild = entry;
            }

            private void addPaths(String[] paths, String path, long offset, long size) {
                IsoEntry target = this;
                for (int i = 0; i < paths.length; ++i) {
                    IsoEntry tail = target.firstChildEntry();
                    IsoEntry parent;
                    while (true) {
                        if (tail == null) {
                            parent = target;
                            break;
                        }
                        if (tail.originalName.equals(paths[i])) {
                            String src = tail.sourcePath;
                            if (src == null || path == null || src.equals(path)) {
                                parent = tail;
                                break;
                            }
                        }
                        tail = tail.nextSiblingEntry();
                    }
                    if (tail == null) {
                        if (i == paths.length - 1 && path != null)
                            target = new IsoEntry(paths[i], path, offset, size);
                        else
                            target = new IsoEntry(paths[i]);
                        parent.appendChild(target);
                        if (target.isDirectoryName()) {
                            sizeCounter.removeSizes(target);
                            target.sizes.addEntry(new IsoEntry(new String(new char[] {0})));
                            target.sizes.addEntry(new IsoEntry(new String(new char[] {})));
                            sizeCounter.addSizes(target);
                            sizeCounter.addNames(target);
                        }
                        sizeCounter.removeSizes(parent);
                        parent.sizes.addEntry(target);
                        sizeCounter.addSizes(parent);
                    } else {
                        target = parent;
                    }
                }
            }

            private int dataSectors() {
                return sizes.getTotalSectors();
            }

            private IsoEntry firstChildEntry() {
                return firstChild;
            }

            // directory record length: 33 fixed bytes plus the name, rounded to even
            private int nameLength(String name, boolean wide) {
                boolean useWide = name.length() == 1 && (name.charAt(0) == '\0' || name.charAt(0) == '\u0001') ? false : wide;
                return name.length() * (useWide ? 2 : 1) + 34 & ~1;
            }

            private IsoEntry nextSiblingEntry() {
                return nextSibling;
            }

            private int nameSectors() {
                return sizes.getDataSectors();
            }

            private int shortNameLength() {
                return nameLength(shortName, false);
            }

            private String shortNameText() {
                return shortName;
            }

            private int headerSectors() {
                return sizes.getNameSectors();
            }

            private int isoNameLength() {
                return nameLength(isoName, true);
            }

            private class EntrySizeCounter {
                private int nameBytes = 0;
                private int dataBytes = 0;
                private int totalSectors = 0;

                // records never cross a sector boundary
                private void addEntry(IsoEntry entry) {
                    int entryLength = entry.shortNameLength();
                    int remain = SECTOR_SIZE - dataBytes % SECTOR_SIZE;
                    dataBytes += entryLength;
                    if (remain < entryLength)
                        dataBytes += remain;

                    entryLength = entry.isoNameLength();
                    remain = SECTOR_SIZE - nameBytes % SECTOR_SIZE;
                    nameBytes += entryLength;
                    if (remain < entryLength)
                        nameBytes += remain;

                    int fileSectors = (int) ((entry.fileLength + SECTOR_SIZE - 1) / SECTOR_SIZE);
                    totalSectors += fileSectors;
                }

                private int getTotalSectors() {
                    return totalSectors;
                }

                private int getDataSectors() {
                    return (dataBytes + SECTOR_SIZE - 1) / SECTOR_SIZE;
                }

                private int getNameSectors() {
                    return (nameBytes + SECTOR_SIZE - 1) / SECTOR_SIZE;
                }
            }
        }
        //#endregion

        private class SessionErrorException extends Exception {
        }

        private class NameLengthCalc {
            private IsoEntry entry;
            private int mode;

            private NameLengthCalc(IsoEntry target, int value) {
                entry = target;
                mode = value;
            }

            // path table record length: 8 fixed bytes plus the name without version, rounded to even
            private int nameLength(String name, boolean joliet) {
                int strLen = name.lastIndexOf(';');
                return (strLen > 0 ? name.substring(0, strLen) : name).length() * (joliet ? 2 : 1) + 9 & ~1;
            }

            private int isoNameLength() {
                return nameLength(entry.shortNameText(), false);
            }

            private int jolietNameLength() {
                return nameLength(entry.isoNameText(), true);
            }
        }
    }
    //#endregion

    private class DeviceErrorException extends Exception {
    }

    //#region / internal class - buffer pool
    private class BufferPool {
        private ConcurrentLinkedQueue readyBuffers;

        private Semaphore readySignal;

        private ConcurrentLinkedQueue emptyBuffers;

        private Semaphore emptySignal;

        private PoolBuffer buffer;

        public BufferPool(int poolSize, int bufSize) {
            while (true) {
                readyBuffers = new ConcurrentLinkedQueue<>();
                int allocCount = 0;
                readySignal = new Semaphore(0);
                emptyBuffers = new ConcurrentLinkedQueue<>();
                emptySignal = new Semaphore(0);

                while (allocCount < poolSize) {
                    byte[] data;
                    try {
                        data = new byte[bufSize];
                    } catch (OutOfMemoryError ignore) {
                        break;
                    }
                    emptyBuffers.offer(new PoolBuffer(data));
                    emptySignal.release();
                    allocCount++;
                }

                // out of memory: retry with half as many buffers
                if (allocCount < poolSize) {
                    destroy();
                    poolSize /= 2;
                    continue;
                }

                buffer = null;
                return;
            }
        }

        public void destroy() {
            PoolBuffer b = null;
            do {
                try {
                    b = (PoolBuffer) emptyBuffers.poll();
                } catch (Exception ignore) {
                }
                if (b != null)
                    b.release();
            } while (b != null);
            emptyBuffers = null;
            emptySignal = null;
            do {
                try {
                    b = (PoolBuffer) readyBuffers.poll();
                } catch (Exception ex) {
                }
                if (b != null)
                    b.release();
            } while (b != null);
            readyBuffers = null;
            readySignal = null;
        }

        public void recycle(PoolBuffer b) {
            emptyBuffers.offer(b);
            emptySignal.release();
        }

        public void submitFilled(PoolBuffer b) {
            if (buffer == b)
                buffer = null;

            readyBuffers.offer(b);
            readySignal.release();
        }

        public PoolBuffer takeFilled() {
            try {
                readySignal.acquire();
                return (PoolBuffer) readyBuffers.poll();
            } catch (Exception ignore) {
                return null;
            }
        }

        public PoolBuffer takeFree() {
            PoolBuffer b = buffer;
            if (b != null)
                return b;

            try {
                emptySignal.acquire();
                return buffer = (PoolBuffer) emptyBuffers.poll();
            } catch (Exception ex) {
                return null;
            }
        }

        private class PoolBuffer {
            private int length;

            private byte[] data;

            private boolean isLast;

            public PoolBuffer(byte[] d) {
                data = d;
                isLast = false;
            }

            public void release() {
                data = null;
            }

            public byte[] getData() {
                return data;
            }

            public int getValidLength() {
                return length;
            }

            public boolean isLast() {
                return isLast;
            }

            public void markLast() {
                isLast = true;
            }

            public void setValidLength(int value) {
                length = value;
            }
        }
    }
    //#endregion

    //#region / internal class - write callback
    private interface WriteCallback {
        void prepareWrite(int totalSectors);

        void onStatusText(String text);

        int fillBuffer(byte[] buffer, int size) throws InterruptedException;

        void close();
    }
    //#endregion

    //#region / internal class - stop requested exception
    private class StopRequestedException extends Exception {
    }
    //#endregion

    void logMessage(String message) {
        DeviceTool.logDebug("AuthBluRayIsoImageWriter", message);
    }
}

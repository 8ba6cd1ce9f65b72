/*
 * Mounts an ISO 9660 volume on top of the block cache. open reads the primary volume descriptor at
 * sector 16, marks the disc as bridge (CD-XA) or as a plain data track, then scans sectors 17 to
 * 31 for a Joliet supplementary descriptor whose label, size and root replace the primary ones. It
 * then builds the root IsoDirectory and lists it. The volume is read-only; readRawSectors fetches
 * 2352-byte sectors, which IsoFileReader uses for XA files.
 */
package jp.co.calvero.filesystem;

import app.welranex.MountedFile;
import java.io.UnsupportedEncodingException;

public class IsoVolume extends CachedStream {
	private IsoDirectory rootDirectory;
	private int         sectorSize;
	private int         rootDirExtent, rootDirLength;
	protected String    volumeLabel;
	private long        volumeSize, rawSize;
	private boolean     dataTrack;
	private boolean     bridge;
	private boolean     opening;
	protected boolean   joliet;

	public IsoVolume(Device device) {
		super(device);
	}

	public IsoVolume(Device device, long partitionOffset, long partitionSize) {
		super(device, partitionOffset, partitionSize);
	}

	private boolean readDescriptors() {
		byte[] buffer = new byte[getBlockSize()];

		if (!readCached(16, 1, buffer).isSuccess()) {
			return false;
		}
		// Type 1 with the "CD001" identifier marks a primary volume descriptor.
		if (buffer[0] != 1 || ByteArrays.compareString(buffer, 1, "CD001", 5) != 0) {
			return false;
		}
		joliet = false;
		if (ByteArrays.compareString(buffer, 0x08, "CD-RTOS CD-BRIDGE", 17) == 0 ||
				ByteArrays.compareString(buffer, 0x400, "CD-XA001", 8) == 0) {
			bridge = true;
		} else {
			bridge = false;
		}
		// A data track is what makes the root listing add the whole-medium image entry.
		dataTrack = !bridge && !isInvalidated() && !usesUsbTransport();

		volumeLabel = "";
		try {
			volumeLabel = new String(buffer, 40, 11, "MS932");
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Offset 80 holds the volume space size in logical blocks, and the root directory record
		// starts at offset 156.
		volumeSize = LittleEndian.readInt32LE(buffer, 80);
		rootDirExtent = LittleEndian.readInt32LE(buffer, 156 + 2);
		rootDirLength = LittleEndian.readInt32LE(buffer, 156 + 10);

		// The root extent must come after the primary descriptor at sector 16.
		if (rootDirExtent < 17 || rootDirLength <= 0) {
			return false;
		}

		// Look for a Joliet supplementary volume descriptor after the primary one
		int extent, length;
		for (int lba = 17; lba < 32; lba++) {
			if (!readCached(lba, 1, buffer).isSuccess() || ByteArrays.compareString(buffer, 1, "CD001", 5) != 0) {
				continue;
			}
			// A terminator descriptor (type 255) ends the scan and keeps the primary values.
			if (buffer[0] == 255) {
				return true;
			}
			// The escape sequences %/@, %/C and %/E at offset 88 mark Joliet UCS-2 levels 1 to 3.
			if (buffer[0] == 2 && buffer[88] == 0x25 && buffer[89] == 0x2F &&
					(buffer[90] == 0x40 || buffer[90] == 0x43 || buffer[90] == 0x45)) {
				String label;
				try {
					label = new String(buffer, 40, 16 * 2, "UTF-16BE");
				} catch(UnsupportedEncodingException e) {
					e.printStackTrace();
					label = "";
				}
				int size = LittleEndian.readInt32LE(buffer, 80);
				extent = LittleEndian.readInt32LE(buffer, 156 + 2);
				length = LittleEndian.readInt32LE(buffer, 156 + 10);
				// A Joliet root must lie after its own descriptor; otherwise the scan moves on.
				if (extent < lba + 1 || length <= 0) {
					continue;
				}

				joliet = true;
				volumeLabel = label;
				volumeSize = size;
				rootDirExtent = extent;
				rootDirLength = length;
				return true;
			}
		}

		return true;
	}

	@Override
	public boolean isWriteProtected() {
		return true;
	}

	@Override
	public FsResult flushBuffer() {
		return new FsResult(0);
	}

	public boolean isDataTrack() {
		return dataTrack;
	}

	public FsResult open() {
		opening = true;
		state = 0;
		sectorSize = getBlockSize();
		volumeSize = rawSize = 0;
		if (!readDescriptors()) {
			stopTimer();
			return new FsResult(16);
		}

		resetCache();
		state = 7;

		rootDirectory = new IsoDirectory(this, null);
		IsoDirEntry entry = new IsoDirEntry();
		entry.extentLocation = rootDirExtent;
		entry.dataLength = rootDirLength;
		return rootDirectory.openDirectory(entry);
	}

	public boolean isBridge() {
		return bridge;
	}

	public boolean isOpening() {
		return opening;
	}

	/**
	 * Reads in chunks of at most 27 sectors through one 63504-byte staging buffer, e.g. 60 sectors
	 * become reads of 27, 27 and 6, each copied on to the caller's slice. It stops at the first
	 * failed chunk; with no sectors to read, no command runs and the result is null.
	 */
	public FsResult readRawSectors(long lba, int sectors, ByteSlice buffer) {
		MountedFile.VolumeRef ref = device.createDescriptor();
		if (ref == null) {
			return new FsResult(1);
		}
		SenseData senseData = new SenseData();
		byte[]  data = new byte[2352 * 27];
		FsResult result = null;
		// Read at most 27 raw sectors per command
		for (int offset = 0, len; sectors > 0; lba += len, sectors -= len, offset += len * 2352) {
			len = sectors > 27 ? 27: sectors;
			int size = len * 2352;
			ExtendedCommandBlock xcb = new ExtendedCommandBlock();
			xcb.readCd(0x14, (int)lba, len, 0xf0);
			xcb.setData(data, size);
			xcb.setSubCommand(ref.index);
			if (ref.volume.accept(xcb)) {
				senseData.loadFrom(xcb);
			} else {
				// A command the volume does not accept is turned into a fixed failure sense value.
				senseData.fromInt(0x02FFFFFF);
			}
			if (!(result = new FsResult(senseData)).isSuccess()) {
				break;
			}
			ByteArrays.copyBytes(buffer.array, buffer.offset + offset, data, 0, size);
		}
		return result;
	}

	@Override
	public Directory getRootDirectory() {
		return rootDirectory;
	}

	@Override
	public FsResult mount() {
		FsResult result = new FsResult(0);
		result.setString(volumeLabel);
		return result;
	}

	@Override
	public int getSectorSize() {
		return sectorSize;
	}

	@Override
	public FsResult getTotalUnits() {
		FsResult result = new FsResult(0);
		// The value is in sectors; the root listing multiplies it by getSectorSize for the image
		// size.
		result.setReturnValue(volumeSize);
		return result;
	}

	@Override
	public FsResult getFreeUnits(boolean unmount) {
		FsResult result = new FsResult(0);
		// rawSize is zeroed by open and not set anywhere else in this class.
		result.setReturnValue(rawSize);
		return result;
	}

	@Override
	public void stopTimer() {
		super.stopTimer();
	}
}

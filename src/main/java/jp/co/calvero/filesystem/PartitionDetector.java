/*
 * Finds the volumes on a disk and mounts them, trying UDF and ISO on optical media and otherwise
 * reading sector 0 as a superfloppy, an MBR chain with extended boot records, or a GPT table. Each
 * candidate region is offered to FAT, exFAT, NTFS (Ntfs3gFs or BlockDevice), UDF and ISO handlers
 * in that order, and the first one that reports a usable state is kept. detectVolumes fills the
 * shared volumes array, and mountVolumes trims it, installs this object as listener and supplies a
 * placeholder for removable media. Every probe first passes through waitUntilReady, which polls
 * the device and refreshes its capacity.
 */
package jp.co.calvero.filesystem;

import app.welranex.MountedFile.VolumeRef;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.zip.CRC32;

public class PartitionDetector {
	/**
	 * Set to true by mountVolumes whenever detection ends with status 16, meaning no usable volume
	 * was found.
	 */
	public static boolean incomplete;
	/**
	 * Bitmask of handlers to skip, ORed with defaultExcludedTypes: 1 FAT, 2 exFAT, 4
	 * NTFS/BlockDevice, 8 UDF, 0x10 ISO.
	 */
	public static int excludedTypes;
	private static int defaultExcludedTypes;
	/**
	 * When true, Ntfs3gFs is tried before BlockDevice for the NTFS slot; otherwise only
	 * BlockDevice is tried.
	 */
	public static boolean ntfs3gEnabled;
	/**
	 * When false, a removable disk keeps only its first detected volume.
	 */
	public static boolean multiVolumeAllowed;
	final long gptSignature = 0x5452415020494645L; // "EFI PART"
	final long gptVersion = 1L;
	/**
	 * MBR partition type byte that sends detection to the GPT path.
	 */
	final int gptProtectiveType = 0xEE;
	/**
	 * Only GPT entries whose first 16 bytes equal this array are probed; all other entries are
	 * skipped.
	 */
	final byte[] guid = {-94,-96,-48,-21,-27,-71,51,68,-121,-64,104,-74,-73,38,-103,-57};
	protected Device disk;
	/**
	 * Stays null until detection finds at least one volume; mountVolumes may replace it with a
	 * one-element array.
	 */
	protected CachedStream[] volumes;

	public PartitionDetector(final Device disk) {
		this.disk = disk;
		volumes = null;
	}

	/**
	 * Returns the FsResult of the last step, with status 0 once volumes is set, or 16 (or a device
	 * error) when nothing was found; every success path assigns volumes just before returning.
	 */
	private FsResult detectVolumes() {
		final int excludedTypes = defaultExcludedTypes | PartitionDetector.excludedTypes;
		final ArrayList<CachedStream> volumeList=new ArrayList<CachedStream>();
		volumeList.clear();
		// Cleared first so a failed or empty run never leaves volumes from an earlier call.
		volumes = null;
		FsResult result = waitUntilReady();
		if (!result.isSuccess()) {	// Failed
			return result;
		}
		// Optical probing is skipped only when both UDF (8) and ISO (0x10) are excluded; if
		// neither handler succeeds, control falls through to the sector-0 checks below.
		if (disk.isCdrom() && (excludedTypes & 0x18) != 0x18) {
			final VolumeRef ref = disk.createDescriptor();
			if (ref != null) {
				// Ask the drive for the start address of the last session.
				int lsn = 0;
				// Image-file devices are not queried, so lsn stays 0 for them and ISO is read from
				// the start.
				if (!(ref.volume instanceof FileImageDevice)) {
					final byte[] cdbuf = new byte[12];
					final CommandBlock cmd = new ExtendedCommandBlock();
					cmd.setCdb10(0x43, 0, 1, 0, 0, 0, 0, 0, 12, 0);
					cmd.setData(cdbuf, 12);
					cmd.setSubCommand(ref.index);
					// The session start is taken only from a complete 12-byte reply with status 0,
					// as a big-endian int at bytes 8 to 11.
					if (ref.volume.accept(cmd) && cmd.status == 0 && cmd.responseLength == 12) {
						lsn = LittleEndian.readInt32BE(cdbuf, 8);
					}
				}
				if ((excludedTypes & 8) == 0) {
					UdfFileSystem udf = new UdfFileSystem(disk, 0, 1);
					result = udf.mountVolume();
					if (result.isSuccess() && udf.isSeeking()) {
						volumeList.add(udf);
						volumes = volumeList.toArray(new CachedStream[volumeList.size()]);
						result.setStatus(0);
						return result;
					}
				}
				if ((excludedTypes & 0x10) == 0) {
					IsoVolume iso = new IsoVolume(disk, lsn, 1);
					// A nonzero session start makes the ISO volume be invalidated before it is
					// opened.
					if (lsn > 0)
						iso.invalidate();
					result = iso.open();
					if (result.isSuccess() && iso.isStopped()) {
						volumeList.add(iso);
						volumes = volumeList.toArray(new CachedStream[volumeList.size()]);
						result.setStatus(0);
						return result;
					}
				}
			}
		}
		// buf holds one block; the MBR walk below reuses it for each extended boot record it
		// reads.
		final byte[] buf = new byte[disk.getBlockSize()];
		result = readSectors(0, 1, buf);
		if (!result.isSuccess()) {
			return result;
		}
		boolean found = false;
		// Without the 0xAA55 boot signature at bytes 510-511, the whole disk is probed as one
		// unpartitioned volume.
		if (LittleEndian.readUint16LE(buf, 510) != 0xAA55) {
			if ((excludedTypes & 1) == 0) {
				FatFileSystem fat8 = new FatFileSystem(disk);
				result = fat8.readBootSector();
				if (result.isSuccess() && fat8.isRunning())
					found = true;
				if (found)
					volumeList.add(fat8);
			}
			if (!found && (excludedTypes & 2) == 0) {
				ExFatVolume exfat = new ExFatVolume(disk);
				result = exfat.mountVolume();
				if (result.isSuccess() && exfat.isDone())
					found = true;
				if (found)
					volumeList.add(exfat);
			}
			if (!found && (excludedTypes & 4) == 0) {
				if (ntfs3gEnabled) {
					Ntfs3gFs ntfs = new Ntfs3gFs(disk);
					result = ntfs.mount();
					if (result.isSuccess() && ntfs.isBusy())
						found = true;
					if (found)
						volumeList.add(ntfs);
				}
				if (!found) {
					BlockDevice hdd = new BlockDevice(disk);
					result = hdd.mountDevice();
					if (result.isSuccess() && hdd.isBusy())
						found = true;
					if (found)
						volumeList.add(hdd);
				}
			}
			if (!found && (excludedTypes & 8) == 0) {
				UdfFileSystem udf = new UdfFileSystem(disk);
				result = udf.mountVolume();
				if (result.isSuccess() && udf.isSeeking())
					found = true;
				if (found)
					volumeList.add(udf);
			}
			if (!found && (excludedTypes & 0x10) == 0) {
				IsoVolume iso = new IsoVolume(disk);
				result = iso.open();
				if (result.isSuccess() && iso.isStopped())
					found = true;
				if (found)
					volumeList.add(iso);
			}
			if (volumeList.size() == 0) {
				return new FsResult(16);
			}
			volumes = volumeList.toArray(new CachedStream[volumeList.size()]);
			result.setStatus(0);
			return result;
		}
		// Partition entries are 16 bytes from offset 446, so entry p's type byte sits at 450 +
		// 16p; an 0xEE in any entry jumps to GPT detection.
		for (int p = 0; p < 4; p++) {
			if (LittleEndian.readUnsignedByte(buf, p * 16 + 450) == gptProtectiveType)
				break; // It seems to be a GPT protective MBR.
			// Reached only when none of the four types is 0xEE, because the break comes before
			// this test.
			if (p == 3) {
				// It seems to be not a GPT protective-MBR.
				long lfb = 0;
				// lba is the base that entry starts are added to, and lfb is the start of the
				// first extended partition, which each later link is relative to.
				long lba = 0;
				boolean extendedFound = false;
				// Sector numbers of boot records already read; a link that points back to one ends
				// the loop instead of cycling.
				final HashSet<Long> visited = new HashSet<Long>();
				do {
					extendedFound = false;
					long next = 0; // the extended entry is followed after the other entries of this table
					for (int i = 0; i < 4; i++) {
						int offset = i * 16;
						// Start LBA and sector count sit at entry offsets 8 and 12; the CHS fields
						// are used only when the LBA start is 0.
						final long sectors = LittleEndian.readUint32LE(buf, offset + 454);
						final long pcount = LittleEndian.readUint32LE(buf, offset + 458);
						long start = sectors;
						if (start == 0) {
							final int sec = LittleEndian.readUnsignedByte(buf, offset + 451) & 0xff;
							final int head = LittleEndian.readUnsignedByte(buf, offset + 452) & 0x3f;
							final int cyl =
								((LittleEndian.readUnsignedByte(buf, offset + 448) & 0xc0) << 2) | 
								(LittleEndian.readUnsignedByte(buf, offset + 449) & 0xff);
							// Geometry from the ending CHS (last head, sectors per track); LBA = (C * heads + H) * spt + S - 1.
							start = ((long) cyl * (sec + 1) + LittleEndian.readUnsignedByte(buf, offset + 447)) * head
									+ (LittleEndian.readUnsignedByte(buf, offset + 448) & 0x3f) - 1;
						}
						offset += 450;
						final byte ptype = (byte)LittleEndian.readUnsignedByte(buf, offset);
						// Types 5 and 15 mark an extended link; it is recorded as the next table
						// to read and is not probed as a volume.
						if (ptype == (byte)5 || ptype == (byte)15) {
							if (start > 0 && (lfb + start) < disk.getCapacity())
								next = start;
							continue;
						}
						// found is reset for each entry, so a partition that no handler accepts
						// adds nothing and the walk goes on to the next entry.
						if (start > 0 && (lba + start) < disk.getCapacity()) {
							found = false;
							if ((excludedTypes & 1) == 0) {
								FatFileSystem fat = new FatFileSystem(disk, lba + start, pcount);
								result = fat.readBootSector();
								if (result.isSuccess() && fat.isRunning())
									found = true;
								if (found)
									volumeList.add(fat);
							}
							if (!found && (excludedTypes & 2) == 0) {
								ExFatVolume exfat = new ExFatVolume(disk, lba + start, pcount);
								result = exfat.mountVolume();
								if (result.isSuccess() && exfat.isDone())
									found = true;
								if (found)
									volumeList.add(exfat);
							}
							if (!found && (excludedTypes & 4) == 0) {
								if (ntfs3gEnabled) {
									Ntfs3gFs ntfs = new Ntfs3gFs(disk, lba + start, pcount);
									result = ntfs.mount();
									if (result.isSuccess() && ntfs.isBusy())
										found = true;
									if (found)
										volumeList.add(ntfs);
								}
								if (!found) {
									BlockDevice hdd = new BlockDevice(disk, lba + start, pcount);
									result = hdd.mountDevice();
									if (result.isSuccess() && hdd.isBusy())
										found = true;
									if (found)
										volumeList.add(hdd);
								}
							}
							if (!found && (excludedTypes & 8) == 0) {
								UdfFileSystem udf = new UdfFileSystem(disk, lba + start, pcount);
								result = udf.mountVolume();
								if (result.isSuccess() && udf.isSeeking())
									found = true;
								if (found)
									volumeList.add(udf);
							}
							if (!found && (excludedTypes & 0x10) == 0) {
								IsoVolume iso = new IsoVolume(disk, lba + start, pcount);
								result = iso.open();
								if (result.isSuccess() && iso.isStopped())
									found = true;
								if (found)
									volumeList.add(iso);
							}
						}
					}
					// Follow the link to the next extended boot record; the scan ends when it cannot be read or was read before.
					if (next > 0 && visited.add(lfb + next)) {
						result = readSectors(lfb + next, 1, buf);
						if (result.isSuccess() && LittleEndian.readUint16LE(buf, 510) == 0xAA55) {
							// The first hop makes the extended start the base for both values;
							// later hops are relative to lfb. For example, a link to 2048 gives
							// lfb = lba = 2048, a logical entry at 63 is probed at 2111, and a
							// further link of 100000 is read at 102048, which becomes the new lba.
							if (lfb == 0) {
								lfb  = next;
								lba += next;
							} else {
								lba = lfb + next;
							}
							extendedFound = true;
						}
					}
				} while(extendedFound);
				// If no partition yielded a volume, the disk is probed whole. found is always
				// false here, because it is only set to true when a volume is added.
				if (volumeList.size() == 0) {
					if ((excludedTypes & 1) == 0) {
						FatFileSystem fat1 = new FatFileSystem(disk);
						result = fat1.readBootSector();
						if (result.isSuccess() && fat1.isRunning())
							found = true;
						if (found)
							volumeList.add(fat1);
					}
					if (!found && (excludedTypes & 2) == 0) {
						ExFatVolume exfat = new ExFatVolume(disk);
						result = exfat.mountVolume();
						if (result.isSuccess() && exfat.isDone())
							found = true;
						if (found)
							volumeList.add(exfat);
					}
					if (!found && (excludedTypes & 4) == 0) {
						if (ntfs3gEnabled) {
							Ntfs3gFs ntfs = new Ntfs3gFs(disk);
							result = ntfs.mount();
							if (result.isSuccess() && ntfs.isBusy())
								found = true;
							if (found)
								volumeList.add(ntfs);
						}
						if (!found) {
							BlockDevice hdd = new BlockDevice(disk);
							result = hdd.mountDevice();
							if (result.isSuccess() && hdd.isBusy())
								found = true;
							if (found)
								volumeList.add(hdd);
						}
					}
					if (!found && (excludedTypes & 8) == 0) {
						UdfFileSystem udf = new UdfFileSystem(disk);
						result = udf.mountVolume();
						if (result.isSuccess() && udf.isSeeking())
							found = true;
						if (found)
							volumeList.add(udf);
					}
					if (!found && (excludedTypes & 0x10) == 0) {
						IsoVolume iso = new IsoVolume(disk);
						result = iso.open();
						if (result.isSuccess() && iso.isStopped())
							found = true;
						if (found)
							volumeList.add(iso);
					}
				}
				if (volumeList.size() == 0) {
					return new FsResult(16);
				}
				volumes = volumeList.toArray(new CachedStream[volumeList.size()]);
				result.setStatus(0);
				return result;
			}
		}

		// Detect GPT header.
		final CRC32 crc32 = new CRC32();
		final byte[] sec = new byte[disk.getBlockSize()];
		result = readSectors(1, 1, sec);
		if (!result.isSuccess()) {
			return result;
		}
		// Presetting status 16 makes every early return below report that no volume was found.
		result.setStatus(16);
		if (LittleEndian.readInt64LE(sec, 0) != gptSignature) {	// "EFI PART"
			return result;
		}
		crc32.reset();
		final int crc_c = LittleEndian.readInt32LE(sec, 16);
		final int hdr_s = LittleEndian.readInt32LE(sec, 12);
		// The header size is bounded by the buffer so the CRC update cannot read past it.
		if (hdr_s < 0 || hdr_s > sec.length)
			return result;
		// The stored header CRC is zeroed before computing, since the checksum covers the header
		// with that field set to 0.
		LittleEndian.writeInt32LE(sec, 16, 0);
		crc32.update(sec, 0, hdr_s);
		if (crc_c != (int)crc32.getValue())
			return result;
		// Only a header revision field of exactly 1 is accepted.
		if (LittleEndian.readInt64LE(sec, 24) != 1)
			return result;
		final int entries = LittleEndian.readInt32LE(sec, 80);
		final int entrySize = LittleEndian.readInt32LE(sec, 84);
		// Each entry holds a 16-byte type GUID and the first and last LBA at offsets 32 and 40.
		if (entries < 0 || entrySize < 48
				|| (long)entries * entrySize > Integer.MAX_VALUE - disk.getBlockSize())
			return result;
		final int sizeTotal = entries * entrySize;
		// Rounds up to whole blocks; for example, 128 entries of 128 bytes give 16384 bytes, which
		// is 32 sectors of 512. The earlier bound keeps this sum below Integer.MAX_VALUE.
		final int partlen =
			(sizeTotal + disk.getBlockSize() - 1)
			/ disk.getBlockSize();
		final long tableLba = LittleEndian.readInt64LE(sec, 72);
		// The table must lie entirely within the disk capacity.
		if (tableLba < 0 || tableLba > disk.getCapacity() - partlen)
			return result;
		final byte[] bitmap =
			new byte[partlen * disk.getBlockSize()];
		result = readSectors(
				tableLba,
				partlen, bitmap);
		if (!result.isSuccess()) {
			return result;
		}
		result.setStatus(16);
		crc32.reset();
		// Only the sizeTotal bytes of real entries are checksummed, not the padding to the block
		// boundary.
		crc32.update(bitmap, 0, sizeTotal);
		if ((LittleEndian.readInt32LE(sec, 88) & 0xffffffff) !=
				(int)crc32.getValue())
			return result;
		for (int i = 0; i < entries; i++) {
			final int offset = entrySize * i;
			if (ByteArrays.compareArrays(bitmap, offset, guid, 16) != 0)
				continue;
			final long sl = LittleEndian.readInt64LE(bitmap, offset + 32);
			final long el = LittleEndian.readInt64LE(bitmap, offset + 40);
			// Last LBA is inclusive, so first 2048 and last 4095 give 2048 sectors.
			final long pcount = el - sl + 1;
			if (sl <= 0 || sl >= disk.getCapacity())
				continue;
			found = false;
			if ((excludedTypes & 1) == 0) {
				FatFileSystem fat = new FatFileSystem(disk, sl, pcount);
				result = fat.readBootSector();
				if (result.isSuccess() && fat.isRunning())
					found = true;
				if (found)
					volumeList.add(fat);
			}
			if (!found && (excludedTypes & 2) == 0) {
				ExFatVolume exfat = new ExFatVolume(disk, sl, pcount);
				result = exfat.mountVolume();
				if (result.isSuccess() && exfat.isDone())
					found = true;
				if (found)
					volumeList.add(exfat);
			}
			if (!found && (excludedTypes & 4) == 0) {
				if (ntfs3gEnabled) {
					Ntfs3gFs ntfs = new Ntfs3gFs(disk, sl, pcount);
					result = ntfs.mount();
					if (result.isSuccess() && ntfs.isBusy())
						found = true;
					if (found)
						volumeList.add(ntfs);
				}
				if (!found) {
					BlockDevice hdd = new BlockDevice(disk, sl, pcount);
					result = hdd.mountDevice();
					if (result.isSuccess() && hdd.isBusy())
						found = true;
					if (found)
						volumeList.add(hdd);
				}
			}
			if (!found && (excludedTypes & 8) == 0) {
				UdfFileSystem udf = new UdfFileSystem(disk, sl, pcount);
				result = udf.mountVolume();
				if (result.isSuccess() && udf.isSeeking())
					found = true;
				if (found)
					volumeList.add(udf);
			}
			if (!found && (excludedTypes & 0x10) == 0) {
				IsoVolume iso = new IsoVolume(disk, sl, pcount);
				result = iso.open();
				if (result.isSuccess() && iso.isStopped())
					found = true;
				if (found)
					volumeList.add(iso);
			}
		}
		if (volumeList.size() == 0) {
			return new FsResult(16);
		}
		volumes = volumeList.toArray(new CachedStream[volumeList.size()]);
		result.setStatus(0);
		return result;
	}

	public FsResult waitUntilReady() {
		// Up to 60 attempts: sense key 6 retries at once, key 2 with ASC 0x04 sleeps one second
		// and retries, and success, ASC 0x3A or any other sense ends polling early.
		for (int i = 60; i > 0;) {
			final SenseData sense = disk.testUnitReady();
			if (sense.toInt() == 0)
				break;
			if (sense.getSenseKey() == 6) {
				i--;
				continue;
			}
			if (sense.getSenseKey() == 2) {
				if (sense.getAsc() == 0x3A)
					break;
				else if (sense.getAsc() == 0x04) {
					// Becoming ready: wait a second and retry.
					i--;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
			}
			break;
		}
		// Readiness is checked twice more after polling; only when both checks and queryStatus
		// succeed is the capacity read.
		FsResult result = new FsResult(disk.testUnitReady());
		if (!result.isSuccess()) {
			return result;
		}
		result = new FsResult(disk.testUnitReady());
		if (!result.isSuccess()) {
			return result;
		}
		result = new FsResult(disk.queryStatus());
		if (!result.isSuccess()) {
			return result;
		}
		result = new FsResult(disk.readCapacity());
		// When the reported capacity is exactly 0x100000000, the result of readCapacity16 is used
		// instead.
		if (disk.getCapacity() == 0x100000000L)
			result = new FsResult(disk.readCapacity16());
		return result;
	}

	/**
	 * Runs detection, then post-processes volumes; the returned status is 0 whenever a removable
	 * disk gets its placeholder.
	 */
	public FsResult mountVolumes() {
		final FsResult result = detectVolumes();
		if (volumes != null) {
			// Keeps only the first detected volume, which is the earliest partition in scan order.
			if (disk.isRemovable() && volumes.length > 1 && !multiVolumeAllowed) {
				final CachedStream[] vol =
					new CachedStream[1];
				vol[0] = volumes[0];
				volumes = vol;
			}
			for (final CachedStream volume : volumes) {
				volume.setListener(this);
			}
		} else {
			// A removable disk with nothing detected still gets a single NullFsNode, and status is
			// forced to 0. Non-removable disks keep volumes null and the failure status.
			if (disk.isRemovable()) {
				final NullFsNode nfs = new NullFsNode(disk);
				nfs.setListener(this);
				final CachedStream[] nfsCtnr =
					new CachedStream[1];
				nfsCtnr[0] = nfs;
				volumes = nfsCtnr;
				result.setStatus(0);
				return result;
			}
		}
		// Remember that no usable volume was detected.
		if (result.getStatus() == 16)
			incomplete = true;
		return result;
	}

	public CachedStream[] getVolumes() {
		return volumes;
	}

	/**
	 * length counts sectors, and data is written from index 0 of buf, which must hold length
	 * blocks.
	 */
	public FsResult readSectors(final long offset, final int length,
			final byte[] buf) {
		return readSectorsWithOffset(offset, length, buf, 0);
	}

	public FsResult readSectorsWithOffset(final long offset, final int length,
			final byte[] data, final int offs) {
		return new FsResult(disk.readBuffered(offset, length, data, offs));
	}
}

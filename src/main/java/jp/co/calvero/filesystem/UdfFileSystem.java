/*
 * Mounts a read-only UDF volume on top of CachedStream. mountVolume resets the volume state, and
 * loadPartitions walks the on-disc descriptors to find the partition, the partition maps, an
 * optional sparing table and metadata file, and the root directory. A UdfDirectory is then opened
 * at that root. translateBlock maps partition-relative blocks to absolute ones using the partition
 * fields loadPartitions fills, so those fields must be set before any translation.
 */
package jp.co.calvero.filesystem;

import java.util.HashMap;

public class UdfFileSystem extends CachedStream {
	private int metadataPartitionRef;
	private Extent[] metadataExtents;
	private int sparingPartitionRef;
	private HashMap sparingTable;
	private int sparingPacketLength;
	private int rootIcbPartitionRef;
	private long rootIcbLocation;
	private int rootIcbLength;
	private String volumeLabel;
	private UdfDirectory reader;
	private int blockSize;
	private long totalSize;
	private long freeSpace;
	private long partitionStart;
	private int partitionNumber;
	private int physicalPartitionRef;

	public UdfFileSystem(Device device) {
		super(device);
	}

	public UdfFileSystem(Device device, long start, long count) {
		super(device, start, count);
	}

	private boolean loadPartitions() {
		// Holds up to 32 device blocks, the chunk size that every read loop below uses.
		byte[] buffer = new byte[getBlockSize() * 32];
		// volume recognition sequence starts at byte 32768
		long cursor = 32768L / getBlockSize();
		int remaining = (int) (256L - cursor);
		boolean found = false;
		for (int position = 0; position < remaining && !found; position += 32) {
			int count = remaining - position;
			if (count > 32) {
				count = 32;
			}

			if (!readCached(cursor + position, count, buffer).isSuccess()) {
				break;
			}

			for (int index = 0; index < count; index++) {
				// Identifiers sit at byte 1 of each block. TEA01 stops checking only the rest of
				// the current chunk, so the outer loop still reads the next chunk unless NSR02 or
				// NSR03 was found.
				if (ByteArrays.compareString(buffer, getBlockSize() * index + 1, "TEA01", 5) == 0) {
					break;
				}

				if (ByteArrays.compareString(buffer, getBlockSize() * index + 1, "NSR02", 5) == 0 ||
					ByteArrays.compareString(buffer, getBlockSize() * index + 1, "NSR03", 5) == 0) {
					found = true;
					break;
				}
			}
		}

		if (!found) {
			return false;
		}

		// Block 256 must hold a descriptor of type 2, which gives the location and byte length of
		// the main volume descriptor sequence.
		if (!readCached(256L, 1, buffer).isSuccess()) {
			return false;
		}

		ByteRecord descriptor = new ByteRecord(buffer);
		if (descriptor.getRecordType() != 2) {
			return false;
		}

		long startBlock = descriptor.getMainVdsLocation();
		int descriptorLength = descriptor.getMainVdsLength();
		if (descriptorLength == 0) {
			return false;
		}

		// Rounds the byte length up to whole blocks: 32768 bytes at 2048 bytes per block gives 16
		// blocks.
		int descriptorCount = (descriptorLength + getBlockSize() - 1) / getBlockSize();
		int logicalBlockSize = 0;
		int fileSetPartitionRef = 0;
		int fileSetExtentLength = 0;
		int metadataFileLocation = 0;
		boolean hasSparingTable = false;
		boolean hasMetadataPartition = false;
		int sparingTableCount = 0;
		int packetLength = 0;
		int sparingTableSize = 0;
		int sparingTableLocation = 0;
		int descriptorPartitionNumber = -1;
		int partitionLength = 0;
		long partitionStartLocation = 0L;
		long fileSetBlock = 0L;
		int physicalMapRef = -1;
		int metadataMapRef = -1;
		int sparingMapRef = -1;
		for (int position = 0; position < descriptorCount; position += 32) {
			int count = descriptorCount - position;
			if (count > 32) {
				count = 32;
			}

			if (!readCached(startBlock + position, count, buffer).isSuccess()) {
				break;
			}

			descriptor = new ByteRecord(buffer);
			for (int blockIndex = 0; blockIndex < count; blockIndex++) {
				int recordType = descriptor.getRecordType();
				if (recordType == 8) {
					break;
				}

				if (recordType == 1) {
					volumeLabel = descriptor.getVolumeIdentifier();
				} else if (recordType == 5) {
					// Only the first type-5 descriptor with flag bit 0 set is kept; once a nonzero
					// length is recorded, later ones are skipped.
					if (partitionLength == 0) {
						int flags = descriptor.getPartitionFlags();
						if ((flags & 1) != 0) {
							descriptorPartitionNumber = descriptor.getPartitionNumber();
							partitionStartLocation = descriptor.getPartitionStart();
							partitionLength = descriptor.getPartitionLength();
						}
					}
				} else if (recordType == 6) {
					logicalBlockSize = descriptor.getLogicalBlockSize();
					fileSetPartitionRef = descriptor.getFileSetPartitionRef();
					fileSetBlock = descriptor.getFileSetLocation();
					fileSetExtentLength = descriptor.getFileSetExtentLength();
					int mapCount = descriptor.getPartitionMapCount();
					UdfPartitionMap map = new UdfPartitionMap(buffer, descriptor.getPartitionMapsOffset());
					for (int partitionIndex = 0; partitionIndex < mapCount; partitionIndex++) {
						// Stops before reading a map whose two-byte header would lie outside the
						// buffer.
						if (map.offset < 0 || map.offset + 2 > buffer.length) {
							break;
						}

						int partitionType = map.getType();
						if (partitionType == 1) {
							physicalMapRef = partitionIndex;
						} else if (partitionType == 2 && map.getLength() == 64 && map.offset + 64 <= buffer.length) {
							// Only type-2 maps of length 64 are checked, matching from the byte
							// after getIdentifierOffset. Only the first sparing table location is
							// kept.
							if (ByteArrays.compareString(buffer, map.getIdentifierOffset() + 1, "*UDF Sparable Partition", 23) == 0) {
								sparingTableCount = map.getSparingTableCount();
								if (sparingTableCount > 0) {
									packetLength = map.getPacketLength();
									sparingTableSize = map.getSparingTableSize();
									sparingTableLocation = map.getSparingLocation(0);
								}

								sparingMapRef = partitionIndex;
								hasSparingTable = true;
							} else if (ByteArrays.compareString(buffer, map.getIdentifierOffset() + 1, "*UDF Metadata Partition", 23) == 0) {
								metadataFileLocation = map.getMetadataFileLocation();
								metadataMapRef = partitionIndex;
								hasMetadataPartition = true;
							}
						}

						// Each map advances the cursor by its own length byte; a length of 0
						// leaves the cursor on the same map for the remaining iterations.
						map.skip(map.getLength());
					}
				}

				descriptor.advance(getBlockSize());
			}
		}

		// The volume is accepted only when its logical block size equals the device block size.
		if (logicalBlockSize != getBlockSize()) {
			return false;
		}

		if (partitionLength == 0 && fileSetExtentLength == 0) {
			return false;
		}

		partitionStart = partitionStartLocation;
		partitionNumber = descriptorPartitionNumber;
		physicalPartitionRef = physicalMapRef;
		sparingPartitionRef = -1;
		if (hasSparingTable) {
			// The map is created even when the table cannot be read, so translateBlock can call
			// size() on it whenever a sparing reference exists.
			sparingTable = new HashMap();
			// The table is read from an absolute block, not one relative to the partition. It must
			// carry record type 0 and the sparing identifier at byte 17.
			if (packetLength != 0 && sparingTableLocation != 0 && sparingTableCount > 0
				&& sparingTableSize >= 0 && sparingTableSize <= buffer.length - 56
				&& readCached(sparingTableLocation, (56 + sparingTableSize + getBlockSize() - 1) / getBlockSize(), buffer).isSuccess()
				&& new ByteRecord(buffer).getRecordType() == 0
				&& ByteArrays.compareString(buffer, 17, "*UDF Sparing Table", 18) == 0) {
				int entryCount = LittleEndian.readUint16LE(buffer, 48);
				// Entries load only when 56 header bytes plus 8 bytes per entry exactly match the
				// size from the map. sparingPacketLength is set only in that case, so it is
				// nonzero whenever the table has entries.
				if ((entryCount * 8 + 56) == sparingTableSize) {
					for (int tableIndex = 0; tableIndex < entryCount; tableIndex++) {
						int entryOffset = tableIndex * 8 + 56;
						long locationIndex = LittleEndian.readInt32LE(buffer, entryOffset);
						int mappedLocation = LittleEndian.readInt32LE(buffer, entryOffset + 4);
						// Original locations from -16 to -1 are never stored.
						if (locationIndex >= 0 || locationIndex < -16L) {
							sparingTable.put((int) locationIndex, mappedLocation);
						}
					}

					sparingPacketLength = packetLength;
				}
			}

			sparingPartitionRef = sparingMapRef;
		}

		metadataPartitionRef = -1;
		if (hasMetadataPartition) {
			long metadataLocation = metadataFileLocation;
			// The metadata file entry is read relative to the partition start. Its extents become
			// the block map for the metadata reference only when the type is 266 or 261 and
			// getLinkCount returns 250.
			if (readCached(partitionStartLocation + metadataLocation, 1, buffer).isSuccess()) {
				FileEntryParser fileEntry = new FileEntryParser(buffer);
				fileEntry.seekToSector(metadataLocation);
				int entryType = fileEntry.getRecordType();
				if (entryType == 266 || entryType == 261) {
					int linkCount = fileEntry.getLinkCount();
					if (linkCount == 250) {
						metadataPartitionRef = metadataMapRef;
						metadataExtents = fileEntry.getAllocationDescriptors();
					}
				}
			}
		}

		// Runs after all partition references are assigned, because translateBlock compares
		// against them.
		long fileSetLocation = translateBlock(fileSetPartitionRef, fileSetBlock);
		if (fileSetLocation == -1L) {
			return false;
		}

		int fileSetLength = (fileSetExtentLength + logicalBlockSize - 1) / logicalBlockSize;
		long rootDirectoryBlock = 0L;
		int rootDirectoryLength = 0;
		int rootPartitionRef = 0;
		for (int position = 0; position < fileSetLength; position += 32) {
			int count = fileSetLength - position;
			if (count > 32) {
				count = 32;
			}

			if (!readCached(fileSetLocation + position, count, buffer).isSuccess()) {
				break;
			}

			descriptor = new ByteRecord(buffer);
			for (int blockIndex = 0;
				blockIndex < count && descriptor.getRecordType() != 8;
				blockIndex++) {
				// A type-256 descriptor supplies the root directory ICB, and the first one found
				// ends the search.
				if (descriptor.getRecordType() == 256) {
					String logicalVolumeIdentifier = descriptor.getLogicalVolumeIdentifier();
					// volumeLabel is non-null here because mountVolume sets it to the empty string
					// before loading.
					if (logicalVolumeIdentifier.length() >= volumeLabel.length()) {
						volumeLabel = logicalVolumeIdentifier;
					}

					rootPartitionRef = descriptor.getRootDirectoryPartitionRef();
					rootDirectoryBlock = descriptor.getRootDirectoryBlock();
					rootDirectoryLength = descriptor.getRootDirectoryLength();
					break;
				}

				descriptor.advance(logicalBlockSize);
			}

			if (rootDirectoryLength != 0) {
				break;
			}
		}

		if (rootDirectoryLength == 0) {
			return false;
		}

		rootIcbPartitionRef = rootPartitionRef;
		rootIcbLocation = rootDirectoryBlock;
		rootIcbLength = rootDirectoryLength;
		totalSize = partitionLength;
		return true;
	}

	@Override
	public boolean isWriteProtected() {
		return true;
	}

	/**
	 * Returns an absolute block, or -1 for an unknown reference or a block the metadata extents
	 * cannot map. The physical reference is checked first, so if it equals the sparing reference
	 * no remapping happens.
	 */
	public long translateBlock(int partitionRef, long block) {
		long partitionOffset;
		if (partitionRef == physicalPartitionRef) {
			partitionOffset = partitionStart;
		} else {
			if (partitionRef == sparingPartitionRef) {
				if (sparingTable.size() > 0) {
					// Rounds the block down to its packet start. With packet length 32, block 70
					// gives 64; if 64 maps to 5000, the block becomes 5006, and partitionStart is
					// still added below.
					int packetStart = (int) (block / sparingPacketLength * sparingPacketLength);
					Integer remapped = (Integer) sparingTable.get(packetStart);
					if (remapped != null) {
						block = remapped.intValue() + (block - packetStart);
					}
				}

				partitionOffset = partitionStart;
			} else if (partitionRef == metadataPartitionRef) {
				Extent[] extents = metadataExtents;
				for (int index = 0; index < extents.length; index++) {
					Extent extent = extents[index];
					long location = extent.location;
					int flags = extent.length;
					if (extent.offset != 0) {
						return -1L;
					}

					// Extent byte lengths round up to whole blocks. With extents of 10 and 20
					// blocks, block 15 lands 5 blocks into the second one. A nonzero offset in any
					// extent fails the whole translation.
					long extentLength = ((long) flags + getBlockSize() - 1) / getBlockSize();
					if (block < extentLength) {
						return partitionStart + location + block;
					}

					block -= extentLength;
				}

				return -1L;
			} else {
				// Reference -2 passes the block through unchanged.
				if (partitionRef == -2) {
					return block;
				}

				return -1L;
			}
		}

		return partitionOffset + block;
	}

	@Override
	public UdfDirectory getRootDirectory() {
		return reader;
	}

	/**
	 * Returns result 16 and stops the timer when the descriptors cannot be loaded. On success,
	 * state becomes 6 and the result comes from opening the root directory.
	 */
	public FsResult mountVolume() {
		state = 0;
		blockSize = getBlockSize();
		totalSize = 0L;
		freeSpace = 0L;
		volumeLabel = "";
		if (!loadPartitions()) {
			stopTimer();
			return new FsResult(16);
		}

		state = 6;
		reader = new UdfDirectory(this, null);
		DirEntry root = new DirEntry();
		root.icbPartitionRef = rootIcbPartitionRef;
		root.icbLocation = rootIcbLocation;
		root.icbLength = rootIcbLength;
		return reader.open(root);
	}

	/**
	 * Reports success with the label that mountVolume found, without reading the disc.
	 */
	@Override
	public FsResult mount() {
		FsResult result = new FsResult(0);
		result.setString(volumeLabel);
		return result;
	}

	@Override
	public int getSectorSize() {
		return blockSize;
	}

	@Override
	public FsResult getTotalUnits() {
		FsResult result = new FsResult(0);
		result.setReturnValue(totalSize);
		return result;
	}

	@Override
	public FsResult getFreeUnits(boolean unmount) {
		FsResult result = new FsResult(0);
		result.setReturnValue(freeSpace);
		return result;
	}

	@Override
	public void stopTimer() {
		super.stopTimer();
	}

	@Override
	public FsResult flushBuffer() {
		return new FsResult(0);
	}
}

/*
 * Provides a read-only seekable stream over one file's data on an NTFS volume. open gathers the
 * data runs: from runs cached on the NtfsFileEntry, from records listed in a type 0x20 attribute,
 * or from the record's own 0x80 attribute, with resident data copied into buffer. It then
 * validates uncompressed runs and bumps a per-entry open count. read turns the position into a
 * cluster index and offset. It reads contiguous clusters straight into the caller's array or goes
 * through a one-cluster cache. readCluster maps file clusters to volume clusters, zero-fills
 * sparse runs and decodes 16-cluster compressed units.
 */
package jp.co.calvero.filesystem;

import android.util.Log;

import java.util.ArrayList;

public class NtfsFileStream implements SeekableStream {

	/* STATIC CLASS VARIABLES */

	private final static byte[] offsetTable = buildShiftTable();

	/* CLASS VARIABLES */

	private BlockDevice volume;
	/**
	 * Holds one cluster: either the file cluster numbered cachedBlock or, for resident files, the
	 * value copied in by open.
	 */
	private byte[] buffer;
	private NtfsFileEntry fileInfo;
	private NtfsDirectory source;
	/**
	 * Holds the extents in file order, possibly as the same array that is cached on fileInfo and
	 * used by other open streams.
	 */
	private DataRun[] runs;
	private boolean open;
	private int cachedBlock;
	private long position;
	private boolean resident;

	private byte[] decodeBuffer; // decompressed block
	private byte[] lzBuffer; // compressed block
	/**
	 * This is the size of both compression buffers. A 16-cluster unit fits only when clusters are
	 * at most 4096 bytes.
	 */
	private final int windowSize = 65536;
	/**
	 * Holds the compression unit (cluster / 16) currently decoded in decodeBuffer, or -1 when none
	 * is.
	 */
	private int decodedBlock; // for decoding compressed files

	private boolean traceEnabled = false;

	public NtfsFileStream() {
		super();
	}

	// number of offset bits of a back-reference, by position within the 4 KB chunk
	private static byte[] buildShiftTable() {
		byte[] intArray = new byte[4096];
		byte value = 4;
		int max = 16;

		for(int index = 0; index < 4096; index++) {
			intArray[index] = value;
			if(index == max) {
				max <<= 1;
				value++;
			}
		}
		return intArray;
	}

	private int fail() {
		return 0;
	}

	/**
	 * Decodes a chunked LZ stream. Each chunk starts with a 16-bit header whose low 12 bits give
	 * its stored length minus one and whose bit 15 marks it compressed. Returns the bytes written,
	 * or 0 on malformed input or overflow of dst. A zero header ends the input.
	 */
	private int decompress(byte[] src, int src_start, int src_size, byte[] dst, int dst_start, int dst_size) {
		int src_pos = 0;
		int dst_pos = 0;
		int src_limit;

		while(src_pos < src_size && src_size - src_pos >= 2) {
			int size_and_flags = LittleEndian.readUint16LE(src, src_start + src_pos);
			src_pos += 2;
			if(size_and_flags == 0) break;
			if((size_and_flags & 0x8000) == 0) {
				src_limit = (size_and_flags & 0xfff) + 1;
				if(src_size - src_pos < src_limit) return fail();
				if(dst_size - dst_pos < src_limit) return fail();
				ByteArrays.copyBytes(dst, dst_start + dst_pos, src, src_start + src_pos, src_limit);
				src_pos += src_limit;
				dst_pos += src_limit;
			} else {
				int tag;
				int index;
				int copy_from;
				int copy_to;
				int copy_len;
				int max;
				int shift;
				int chunk_pos = dst_pos;

				src_limit = (size_and_flags & 0xfff) + src_pos + 1;

				while(src_pos < src_limit) {
					if(src_size - src_pos < 1) return fail();
					// Each tag byte covers up to eight items, low bit first: a 0 bit is a literal
					// byte, and a 1 bit is a two-byte back-reference.
					tag = src[src_start + src_pos];
					src_pos++;
					index = 0;
					while(index < 8 && src_pos < src_limit) {
						if((tag & 1) == 0) {
							// literal
							if(src_size - src_pos < 1) return fail();
							if(dst_size - dst_pos < 1) return fail();
							dst[dst_start + dst_pos] = src[src_start + src_pos];
							src_pos++;
							dst_pos++;
						} else {
							// (offset, size)
							if(dst_pos - chunk_pos >= offsetTable.length) return fail();
							// Offset bits grow with the position in the chunk. At position 10
							// there are 4, so shift is 12. A token 0x3005 then copies 5+3=8 bytes
							// starting 3+1=4 bytes back.
							shift = 16 - offsetTable[dst_pos - chunk_pos];
							max = (1 << shift) - 1;
							if(src_size - src_pos < 2) return fail();
							size_and_flags = LittleEndian.readUint16LE(src, src_start + src_pos);
							src_pos += 2;
							copy_from = dst_pos - (size_and_flags >> shift) - 1;
							copy_len = (size_and_flags & max) + 3;
							if(copy_from < chunk_pos) return fail();
							if(dst_size - dst_pos < copy_len) return fail();
							copy_to = 0;
							// The copy goes byte by byte, so an overlapping reference repeats the
							// bytes it has just written.
							while(copy_to < copy_len) {
								dst[dst_start + dst_pos] = dst[dst_start + copy_from];
								dst_pos++;
								copy_from++;
								copy_to++;
							}
						}
						tag >>= 1;
						index++;
					}
				}
				// Stops before padding when another full 4096-byte chunk would not fit in dst.
				if((dst_pos + 4096) > dst_size) {
					// buffer full
					return dst_pos;
				}
				chunk_pos += 4096;
				// zero-fill the rest of a short chunk
				if(dst_pos < chunk_pos) {
					ByteArrays.clearRange(dst, dst_start + dst_pos, chunk_pos - dst_pos);
					dst_pos = chunk_pos;
				}
			}
		}
		return dst_pos;
	}

	/**
	 * For uncompressed files the cluster index is reduced run by run until it falls inside one.
	 * For compressed files the enclosing 16-cluster unit is located instead. With runs of 20 and
	 * 30 clusters, cluster 37 is in unit 32, which starts 12 clusters into the second run and ends
	 * at 27 in that run.
	 */
	private FsResult readCluster(int cluster, ByteSlice buffer) {
		DataRun run;
		int index;
		int offset;
		int block;
		int delta;
		long lcn; // of cluster being read
		long origin; // offset of the compressed block within its first run
		int first; // run index of origin
		int last; // run index for last cluster in block
		long end; // offset of the block's last cluster within its run
		int size;

		if(!fileInfo.compressed) {
			for(index=0, lcn=0; index<runs.length; index++) {
				run = runs[index];
				if(cluster >= run.clusterCount) {
					lcn = run.lcn + run.clusterCount;
					cluster -= run.clusterCount;
				} else {
					// sparse file
					if(run.lcn == 0) {
						size = volume.getClusterSize();
						ByteArrays.clearSlice(buffer, size);
						return new FsResult(0);
					}
					return volume.readCluster(run.lcn + cluster, buffer);
				}
			}
		} else {
			int relBlock;
			delta = -1;
			first = -1;
			origin = -1;
			last = -1;
			end = -1;
			for(index=0, offset=0; index<runs.length; index++) {
				offset += runs[index].clusterCount;
				if(cluster < offset) {
					delta = cluster - (offset - runs[index].clusterCount);
					origin = cluster / 16;
					origin *= 16;
					// locate first cluster in block
					for(first = 0; first < runs.length; first++) {
						if(origin >= runs[first].clusterCount) {
							origin -= runs[first].clusterCount;
						} else {
							break;
						}
					}
					if(first >= runs.length) {
						first = -1;
					}
					// find last cluster in block
					last = first;
					end = origin + 15;
					while(true) {
						if(last >= runs.length) {
							last = -1;
							break;
						}
						if(end < runs[last].clusterCount) break;
						end -= runs[last].clusterCount;
						last++;
					}
					break;
				}
			}
			// A cluster past the last run, or a unit start past the runs, is reported as
			// FsResult(10).
			if((index >= runs.length) || (delta == -1) || (first == -1) || (origin == -1)) return new FsResult(10);
			else {
				if(runs[first].lcn == 0) {
					// decompressing sparse file
					ByteArrays.clearSlice(buffer, volume.getClusterSize());
					return new FsResult(0);
				}
				// When the run holding the unit's last cluster is sparse, the unit is
				// decompressed. Otherwise it is read as plain clusters below.
				if((last != -1) && (end != -1) && (runs[last].lcn == 0)) {
					// block includes sparse clusters
					int position;
					int clusterSize = volume.getClusterSize();
					block = cluster / 16;
					if(decodedBlock != block) {
						// decompress block from volume, caching for other clusters in this block.
						position = 0;
						// load compressed block into lzBuffer
						for(index = first, relBlock = 0; index < runs.length && relBlock < 16; index++) {
							lcn = runs[index].lcn;
							size = runs[index].clusterCount;
							if(lcn != 0) {
								lcn += origin;
								size -= origin;
								for(offset = 0; offset < size; offset++) {
									FsResult result = volume.readCluster(lcn++, new ByteSlice(lzBuffer, position));
									if(!result.isSuccess()) {
										return result;
									}
									position += clusterSize;
								}
								// following runs are read from their start
								origin = 0;
							}
							relBlock += size;
						}
						ByteArrays.clearRange(decodeBuffer, 0, windowSize);
						size = decompress(lzBuffer, 0, position, decodeBuffer, 0, clusterSize * 16);
						if(size == 0) {
							return new FsResult(10);
						}
						decodedBlock = block;
					}
					// finally return the requested cluster from the decompressed block
					ByteArrays.copyIntoSliceAt(buffer, decodeBuffer, clusterSize * (cluster % 16), clusterSize);
					return new FsResult(0);
				} else {
					// index and delta still hold the run and the offset of the requested cluster
					// from the first search.
					return volume.readCluster(runs[index].lcn + delta, buffer);
				}
			}
		}
		return volume.readCluster(lcn, buffer);
	}

	/**
	 * entryIndex on the shared entry counts open streams, and the last close drops the runs cached
	 * there. Only an open stream decrements it.
	 */
	public void close() {
		if(isOpen()) {
			fileInfo.entryIndex--;
			if(fileInfo.entryIndex == 0) {
				fileInfo.runs = null;
			}
		}
		open = false;
		buffer = null;
		runs = null;
		fileInfo = null;
	}

	public boolean isOpen() {
		return open;
	}

	public FsResult	open(NtfsDirectory directory, NtfsFileEntry fileInfo) {
		FileRecord record;
		NtfsAttribute attribute, dataAttr;
		NtfsIndexEntry[] entries;
		DataRun[] chunks;
		ArrayList<DataRun> allChunks;
		int index;
		boolean valid = true;
		FileReference ref;

		// Releases any file this stream had open before, so its count is decremented first.
		close();
		source = directory;
		volume = directory.getVolume();
		this.fileInfo = fileInfo;

		if(fileInfo.name.endsWith("AMINI1.TXT")) {
			Log.i("FileInputStream", fileInfo.name);
			traceEnabled = true;
		}

		buffer = new byte[volume.getClusterSize()];

		if(fileInfo.runs != null && fileInfo.runs.length > 0) {
			// use cached runs if already known
			runs = fileInfo.runs;
		} else {
			// find runs for this file
			record = new FileRecord(volume, fileInfo.fileNumber);
			attribute = record.findAttribute(0x20);
			// Each 0x80 entry points to a record by file reference. Their runs are appended in the
			// order the entries are listed.
			if(attribute != null) {
				// collect the data runs of every 0x80 entry listed in this attribute
				entries = attribute.readEntries(volume);
				allChunks = new ArrayList<DataRun>();

				for(index=0; index<entries.length; index++) {
					if(entries[index].getRecordType() == 0x80) {
						ref = new FileReference(entries[index].getFileOffset());
						record = new FileRecord(volume, ref.getFileNumber());
						dataAttr = record.findAttribute(0x80);
						if(dataAttr != null) {
							chunks = dataAttr.readRuns();
							for(DataRun run : chunks) {
								allChunks.add(run);
							}
						}
					}
				}
				runs = allChunks.toArray(new DataRun[allChunks.size()]);
			} else {
				// find data attribute
				dataAttr = record.findAttribute(0x80);
				if(dataAttr != null) {
					runs = dataAttr.readRuns();
				} else {
					runs = new DataRun[0];
				}
				// check for resident data
				if(runs.length == 0 && (dataAttr != null)) {
					ByteSlice cursor = dataAttr.getCursor();
					ByteArrays.copyBytes(
						buffer, 0,
						cursor.array, cursor.offset + dataAttr.getValueOffset(),
						dataAttr.getEntryCount()
					);
					resident = true;
				}
			}
		}

		// verify data runs if file is uncompressed
		if(!fileInfo.compressed && runs != null && runs.length > 0) {
			int index1 = 0;
			long length = 0;
			while(index1 < runs.length) {
				if(!volume.isValidCluster(runs[index1].lcn) || !volume.isValidCluster(runs[index1].lcn + runs[index1].clusterCount - 1)) {
					valid = false;
					break;
				}
				length += (long) runs[index1].clusterCount * volume.getClusterSize();
				index1++;
			}
			if(length < fileInfo.fileSize) {
				valid = false;
			}
		}

		if(!valid) {
			close();
			return new FsResult(8);
		}

		if(fileInfo.compressed) {
			lzBuffer = new byte[windowSize];
			decodeBuffer = new byte[windowSize];
			decodedBlock = -1; // nothing decoded
		}

		cachedBlock = -1;
		position = 0;
		open = true;
		// note this file stream is open
		fileInfo.entryIndex++;
		if(fileInfo.runs == null) {
			// cache the runs for faster opening next time
			fileInfo.runs = runs;
		}
		FsResult result = new FsResult(0);
		result.setNtfsFile(this);
		return result;
	}

	@Override
	public void flush() {
	}

	@Override
	public long getCurrentPos() {
		return position;
	}

	@Override
	public long getFileSize() {
		if(isOpen()) {
			return fileInfo.fileSize;
		} else {
			return -1L;
		}
	}

	@Override
	public FsResult read(byte[] data, int offset_orig, int length) {
		if(!isOpen()) {
			return new FsResult(6);
		}
		if(position >= fileInfo.fileSize) {
			return new FsResult(12);
		}

		FsResult result = new FsResult(0);
		int block_size = volume.getClusterSize();
		ByteSlice output = new ByteSlice(data, offset_orig);
		long size = length;
		// For position 5000 and 4096-byte clusters, reading starts in cluster 1 at byte 904.
		int index = (int)(position / block_size);
		int skip = (int)(position % block_size);
		int size_next;
		long total = 0;
		long start;
		long end;

		size = (size + position > fileInfo.fileSize)? (int)(fileInfo.fileSize - position):size;

		while(size > 0) {
			if(runs.length != 0) {
				// This fast path serves uncompressed files when the position is cluster-aligned
				// and at least one full cluster is wanted.
				if((skip == 0) && (size >= block_size) && (!fileInfo.compressed)) {
					// find how many contiguous blocks we might be able to fit
					int clustersToRead = 0;
					start = 0;
					if(!fileInfo.compressed) {
						int indexOfRun;
						int offsetWithinRun;
						long maxBytes;
						offsetWithinRun = index;

						for(indexOfRun = 0; indexOfRun < runs.length; indexOfRun++) {
							if(offsetWithinRun >= runs[indexOfRun].clusterCount) {
								start = runs[indexOfRun].lcn + runs[indexOfRun].clusterCount;
								offsetWithinRun -= runs[indexOfRun].clusterCount;
							} else {
								if(runs[indexOfRun].lcn != 0) {
									start = runs[indexOfRun].lcn + offsetWithinRun;
									maxBytes = (long)(runs[indexOfRun].clusterCount - offsetWithinRun) * block_size;
									if(maxBytes > size) {
										maxBytes = size;
									}
									// Reads stay within one run, the request and 1 MiB, in whole
									// clusters. For example, 10000 bytes from a run with 8
									// clusters left gives 2 clusters, and the remaining 1808 bytes
									// go through the cached path next.
									if(maxBytes > 1048576L) {
										maxBytes = 1048576L;
									}
									clustersToRead = (int)(maxBytes / block_size);
									size_next = clustersToRead;
									index += size_next - 1; // -1 because index is incremented at the end of the loop
								} else {
									// sparse run: one cluster at a time, zero-filled by readCluster
									clustersToRead = 1;
								}
								break;
							}
						}
					}
					if(clustersToRead == 0) {
						result = new FsResult(10);
					} else {
						if(clustersToRead == 1) {
							result = readCluster(index, output);
						} else {
							result = volume.readClusters(start, clustersToRead, output);
						}
					}
					if(!result.isSuccess()) {
						result.setReturnValue(0);
						return result;
					}
					end = block_size * clustersToRead;
				} else {
					// fall through to normal method
					if(cachedBlock != index) {
						result = readCluster(index, new ByteSlice(buffer, 0));
						if(!result.isSuccess()) {
							result.setReturnValue(0);
							return result;
						}
						cachedBlock = index;
					}
					// Copies to the end of the cluster or of the request, whichever comes first.
					end = (skip + size < block_size)? size:block_size - skip;
					ByteArrays.copyIntoSliceAt(output, buffer, skip, (int)end);
				}
			} else if(resident) {
				// resident data is held in buffer
				result = new FsResult(0);
				end = (skip + size < block_size)? size:block_size - skip;
				ByteArrays.copyIntoSliceAt(output, buffer, skip, (int)end);
			} else {
				result = new FsResult(10);
				result.setReturnValue(0);
				return result;
			}
			output.advance((int)end);
			total += end;
			index++;
			size -= end;
			skip = 0;
		}
		position += total;
		result.setReturnValue(total);
		return result;
	}

	@Override
	public void seek(long offset) {
		position = offset;
	}

	@Override
	public FsResult write(byte[] d, int i, int j) {
		return new FsResult(11);
	}
}

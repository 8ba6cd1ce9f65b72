/*
 * Streams the contents of one IsoDirEntry from an IsoVolume. open binds the reader to a directory
 * and entry, resets the position and raises the entry's openCount, which close lowers again. read
 * copies logical blocks through the volume cache, while entries marked xaFormat go through
 * readRaw, which serves 2352-byte raw sectors, preceded by a built 44-byte RIFF header when
 * hasWaveHeader is set. Both split a request into a partial leading sector, a run of whole sectors
 * read straight into the caller's buffer, and a partial trailing sector.
 */
package jp.co.calvero.filesystem;

public class IsoFileReader implements SeekableStream {
  private IsoVolume volume;
  private IsoDirectory directory;
  private IsoDirEntry entry;
  private boolean opened;
  private long position;

  public IsoFileReader() {
  }

  /**
   * openCount is lowered only while open, so calling close twice lowers it once.
   */
  public void close() {
    if (isOpen()) {
      entry.openCount--;
    }
    opened = false;
    entry = null;
  }

  @Override
  public void flush() {
  }

  public boolean isOpen() {
    return opened;
  }

  @Override
  public long getCurrentPos() {
    return position;
  }

  @Override
  public long getFileSize() {
    return entry.fileSize;
  }

  /**
   * Closing first releases the count held on any previously opened entry.
   */
  public FsResult open(IsoDirectory directory, IsoDirEntry entry) {
    close();
    this.directory = directory;
    volume = directory.getVolume();
    this.entry = entry;
    position = 0L;
    opened = true;
    entry.openCount++;

    FsResult result = new FsResult(0);
    result.setJolietFile(this);
    return result;
  }

  public FsResult readRaw(byte[] buffer, int offset, int length) {
    FsResult result;
    if (!isOpen()) {
      return new FsResult(6);
    }
    // Reading at or past the end gives result 12 instead of a zero-length read.
    if (position >= entry.fileSize) {
      return new FsResult(12);
    } else {
      result = new FsResult(0);
    }
    byte[] data = new byte[2352];
    long fileSize  = entry.fileSize;
    long rest      = fileSize - position;
    long wavHeader = entry.hasWaveHeader ? 44: 0;

    // The request is clipped to what is left, e.g. position 4000 of 4748 with length 2000 reads
    // 748.
    length = length > rest ? (int)rest: length;
    int requested = length;
    if (position < wavHeader) {
      // RIFF/CDXA header placed in front of the raw sector data
      long dataSize = fileSize - 44L;
      // The RIFF size field holds the whole fileSize and the data chunk size is fileSize minus 44,
      // each written as its low 32 bits in little-endian order.
      byte[] header = {
          'R', 'I', 'F', 'F', (byte)fileSize, (byte)(fileSize >> 8), (byte)(fileSize >> 16), (byte)(fileSize >> 24),
        'C', 'D', 'X', 'A',
        'f', 'm', 't', ' ', 16,   0,   0,   0,  0,  0,  0,  0,
         17,  17, 'X', 'A', 1,    0,   0,   0,  0,  0,  0,  0,
        'd', 'a', 't', 'a', (byte)dataSize, (byte)(dataSize >> 8), (byte)(dataSize >> 16), (byte)(dataSize >> 24)
      };
      int len = (int)(wavHeader - position);
      if (len > length) {
        len = length;
      }
      // position is below 44 here, so it indexes the header directly.
      ByteArrays.copyBytes(buffer, offset, header, (int)position, len);
      length -= len;
      offset += len;
      position += len;
      if (length == 0) {
        result.setReturnValue(len);
        return result;
      }
    }
    int   count    = length / 2352;
    int   residual = 0;
    // Sector and offset come from the position minus the header: position 3000 gives 2956 into the
    // data, i.e. sector extentLocation + 1 at offset 604, so the leading copy takes 1748 bytes.
    long  lbaStart = entry.extentLocation + (position - wavHeader) / 2352;
    residual = (int)((position - wavHeader) % 2352);
    if (residual > 0) {
      result = volume.readRawSectors(lbaStart, 1, new ByteSlice(data, 0));
      if (!result.isSuccess()) {
        return result;
      }
      int len = 2352 - residual;
      if (len > length) {
        len = length;
      }
      ByteArrays.copyBytes(buffer, offset, data, residual, len);
      ++lbaStart;
      length -= len;
      count = length / 2352;
      offset += len;
      position += len;
    }
    if (count > 0) {
      // Whole sectors go straight into the caller's buffer, with no staging copy.
      result = volume.readRawSectors(lbaStart, count, new ByteSlice(buffer, offset));
      if (!result.isSuccess()) {
        return result;
      }
      int len = 2352 * count;
      lbaStart += count;
      length -= len;
      offset += len;
      position += len;
    }
    if (length > 0) {
      result = volume.readRawSectors(lbaStart, 1, new ByteSlice(data, 0));
      if (!result.isSuccess()) {
        return result;
      }
      ByteArrays.copyBytes(buffer, offset, data, 0, length);
      position += length;
    }
    // Reports the clipped request length, including any header bytes served.
    result.setReturnValue(requested);
    return result;
  }

  @Override
  public FsResult read(byte[] buffer, int offset, int length) {
    FsResult result = new FsResult(0);
    if (!isOpen()) {
      return new FsResult(6);
    }
    // XA entries take the raw path.
    if (entry.xaFormat) {
      return readRaw(buffer, offset, length);
    }
    if (position >= entry.fileSize) {
      return new FsResult(12);
    }
    int   blockSize = volume.getBlockSize();
    byte[] data = new byte[blockSize];
    long fileSize = entry.fileSize;
    long rest     = fileSize - position;

    length = length > rest ? (int)rest: length;
    int requested = length;
    int   count    = length / blockSize;
    int   residual = 0;
    // Same three-part split as readRaw, but with the volume's block size and cached reads.
    long  lbaStart = entry.extentLocation + position / blockSize;
    residual = (int)(position % blockSize);
    if (residual > 0) {
      result = volume.readCached(lbaStart, 1, new ByteSlice(data, 0));
      if (!result.isSuccess()) {
        return result;
      }
      int len = blockSize - residual;
      if (len > length) {
        len = length;
      }
      ByteArrays.copyBytes(buffer, offset, data, residual, len);
      ++lbaStart;
      length -= len;
      count = length / blockSize;
      offset += len;
      position += len;
    }
    if (count > 0) {
      result = volume.readCached(lbaStart, count, new ByteSlice(buffer, offset));
      if (!result.isSuccess()) {
        return result;
      }
      int len = blockSize * count;
      lbaStart += count;
      length -= len;
      offset += len;
      position += len;
    }
    if (length > 0) {
      result = volume.readCached(lbaStart, 1, new ByteSlice(data, 0));
      if (!result.isSuccess()) {
        return result;
      }
      ByteArrays.copyBytes(buffer, offset, data, 0, length);
      position += length;
    }
    result.setReturnValue(requested);
    return result;
  }

  @Override
  public void seek(long pos) {
    // No range check: a position at or past fileSize makes the next read return result 12.
    position = pos;
  }

  @Override
  public FsResult write(byte[] buffer, int offset, int length) {
    return new FsResult(11);
  }
}

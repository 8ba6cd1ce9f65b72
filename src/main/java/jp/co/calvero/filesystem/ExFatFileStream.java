/*
 * Reads and writes one file's data on the volume through a cached array of cluster numbers.
 * openEntry builds that array in one of two ways: by walking the FAT via getNextCluster, or by
 * counting up from startCluster when the entry is flagged contiguous. It stores the array on the
 * FileInfo so other opens of the same entry share it. read and write turn position into a cluster
 * index and an in-cluster offset, move runs of adjacent whole clusters in one call, and use the
 * one-cluster buffer for partial clusters. write grows the chain through allocateClusters and
 * marks the stream dirty; flush or close then save the entry through updateEntry.
 */
package jp.co.calvero.filesystem;

public class ExFatFileStream implements SeekableStream {
    private ExFatDirectory volume;
    private ExFatVolume clusterHeap;
    private FileInfo entry;
    /**
     * One cluster of scratch space, sized by getSectorSize, used for partial-cluster reads and for
     * the read-modify-write in write.
     */
    private byte[] buffer;
    /**
     * Holds the cluster number, not an index, whose contents are currently in buffer, or -1 when
     * buffer holds nothing reusable; read skips re-reading a cluster that matches it.
     */
    private int lastClusterIndex;
    /**
     * Number of clusterChain entries in use; the array may be longer once write has grown it with
     * spare slots.
     */
    private int clusterCount;
    private int[] clusterChain;
    private long position;
    private boolean isOpen;

    /**
     * Set by write; makes close and flush stamp lastModified before calling updateEntry.
     */
    private boolean dirty;

    /**
     * Saves timestamps and the chain to the directory entry, then lowers the open count in
     * entry.extra. Once that count reaches zero, the chain cached on the entry is released, so a
     * later open walks the FAT again. The field reset below runs even when the stream was not
     * open.
     */
    public void close() {
        if(isOpen()) {
            if (dirty){
                entry.lastModified = new DateTime(true);
            }
            entry.lastAccess = new DateTime(true);
            if(entry.clusterChain == null)
                entry.clusterChain = clusterChain;

            volume.updateEntry(entry);

            if(--entry.extra == 0) // 複数回openされていた場合の処理
                entry.clusterChain = null;
        }

        isOpen = false;
        dirty = false;
        buffer = null;
        clusterChain = null;
        clusterCount = 0;
        entry = null;
    }

    public boolean isOpen() {
        return isOpen;
    }


    /**
     * Returns status 3 when findEntry yields null; otherwise hands the entry to openEntry.
     */
    public FsResult open(ExFatDirectory directory, final String fileName) {
        FileInfo fe = directory.findEntry(fileName);
        if(fe == null)
            return new FsResult(3);

        return openEntry(directory, fe);
    }

    public FsResult openEntry(ExFatDirectory directory, final FileInfo fileEntry) {
        // Closing first releases any file this stream already held, including its open count,
        // before the fields are replaced.
        close();

        volume = directory;
        clusterHeap = volume.getVolume();
        entry = fileEntry;

        // All offset arithmetic in this class uses getSectorSize as the cluster size.
        int clusterSize = clusterHeap.getSectorSize();
        buffer = new byte[clusterSize];
        long fileSize = entry.size;
        if (fileSize < 0) {
            close();
            return new FsResult(8);
        }
        // Rounds up: a 10000-byte file with 4096-byte clusters needs 2 full clusters plus 1, so 3,
        // and cluster number 4 must then be valid.
        long sizeInClusters = fileSize / (long)clusterSize + ((fileSize % (long)clusterSize) != 0 ? 1 : 0);
        // クラスタ番号は2から始まるため、N個のクラスタにはクラスタ番号N+1が有効である必要がある
        if (sizeInClusters > (long)Integer.MAX_VALUE - 1
                || (sizeInClusters > 0 && !clusterHeap.isValidCluster((int)sizeInClusters + 1))) {
            close();
            return new FsResult(8);
        }
        clusterCount = (int)sizeInClusters;

        if (entry.clusterChain != null) {//Clulster Chainへのクラスタ番号をキャッシュしている場合はそれを参照する
            clusterChain = entry.clusterChain;
        }
        else {
            if (clusterCount != 0) {
                clusterChain = new int[clusterCount];
            }
            else {
                clusterChain = null;
            }

            // Each cluster number is checked with isValidCluster before it is stored, so a broken
            // chain ends the open with status 8 and a closed stream.
            int cluster = entry.startCluster;
            // Bit 2 of secondaryFlags selects the contiguous path. That path computes numbers as start,
            // start+1, and so on, instead of walking the FAT.
            if ((entry.secondaryFlags & 2) == 0) {//Not contigious
                for (int i = 0; i < clusterCount; ++i) {
                    if (!clusterHeap.isValidCluster(cluster)) {
                        close();
                        return new FsResult(8);
                    }
                    clusterChain[i] = cluster;
                    cluster = clusterHeap.getNextCluster(cluster);
                }
            }
            else {//Contigious
                for (int i = 0; i < clusterCount; ++i) {
                    if (!clusterHeap.isValidCluster(cluster)) {
                        close();
                        return new FsResult(8);
                    }
                    clusterChain[i] = cluster++;
                }
            }
        }

        // -1 matches no cluster, so the first partial read always loads buffer.
        lastClusterIndex = -1;
        position = 0;
        isOpen = true;
        dirty = false;
        // Counts opens of this entry; close decrements it and drops the shared chain at zero.
        entry.extra++;

        if(entry.clusterChain == null)
            entry.clusterChain = clusterChain;

        FsResult fr = new FsResult(0);
        fr.setExFatFile(this);

        return fr;
    }

    @Override
    public void flush() {
        // Only a dirty stream writes the entry back; flushing a clean stream does nothing.
        if(isOpen() && dirty) {
            entry.lastModified = new DateTime(true);
            entry.lastAccess = new DateTime(true);
            if(entry.clusterChain == null)
                entry.clusterChain = clusterChain;

            volume.updateEntry(entry);

            dirty = false;
        }
    }

    @Override
    public long getCurrentPos() {
        return position;
    }

    @Override
    public long getFileSize() {
        // Returns -1 while closed.
        if(isOpen())
            return entry.size;
        else
            return -1;
    }

    @Override
    public FsResult read(byte[] buf, int ofs, int count) {
        if(!isOpen())
            return new FsResult(6);

        // Reading at or past the end returns status 12 and leaves position unchanged.
        if(position >= entry.size)
            return new FsResult(12);

        FsResult result = new FsResult(0);

        int clusterSize = clusterHeap.getSectorSize();

        ByteSlice bs = new ByteSlice(buf, ofs);

        int clusterIndex = (int)(position / (long)clusterSize);
        int clusterOfs = (int)(position % (long)clusterSize);

        // Clamps count so the copy stops at entry.size.
        if(position + count > entry.size)
            count = (int)(entry.size - position);

        int readOfs = 0;

        while(count > 0) {
            int cluster = clusterChain[clusterIndex];
            int readSize;

            // Whole-cluster path. Take 4096-byte clusters, count 16384 and the chain 10, 11, 12,
            // 20 from index 0. The loop extends through 11 and 12 and stops at 20 because it is
            // not adjacent. It reads 3 clusters at 10 in one call, and the next pass reads cluster
            // 20 alone.
            if(clusterOfs == 0 && count >= clusterSize) {
                //連続したクラスタをまとめて読み出し
                int continuousCluster = cluster + 1;
                int index = clusterIndex + 1;
                readSize = clusterSize;

                //readSize + clusterSize が　1MB を超えない　かつ　count より大きくない場合、連続したクラスタをまとめて読み出し
                if ((clusterCount > index) && (clusterSize < (1048576)) && (clusterSize < count))
                {
                    while(index < clusterCount
                            && clusterChain[index] == continuousCluster
                            && (count - readSize >= clusterSize)) {
                        ++continuousCluster;
                        readSize += clusterSize;

                        // Stops once the run reaches 1 MB or covers count; continuousCluster has
                        // already been advanced, so the cluster just added is still counted.
                        if(readSize >= (1048576) || readSize >= count)
                            break;

                        ++index;
                    }
                }

                //クラスタ毎読み出し
                int clusters = continuousCluster - cluster;
                if (clusters == 1)
                {
                    result = clusterHeap.readCluster(cluster, bs);
                }
                else
                {
                    result = clusterHeap.readClusters(cluster, clusters, bs);
                }

                if(!result.isSuccess()) {
                    result.setReturnValue(0);
                    return result;
                }
                // Adds clusters minus one because the shared step below adds the last one.
                clusterIndex += clusters - 1;
            }
            else {
                // Reuses buffer when it still holds this cluster, as with small sequential reads
                // inside one cluster.
                if(lastClusterIndex != cluster) {
                    //１クラスタのみ読み出し
                    result = clusterHeap.readCluster(cluster, buffer);
                    if(!result.isSuccess()) {
                        result.setReturnValue(0);
                        return result;
                    }

                    lastClusterIndex = cluster;
                }

                //１クラスタ以内の読み出し
                if((clusterOfs + count) < clusterSize) {
                    readSize = count;
                }
                else {
                    readSize = clusterSize - clusterOfs;
                }

                ByteArrays.copyIntoSliceAt(bs, buffer, clusterOfs, readSize);
            }

            bs.advance(readSize);
            count -= readSize;
            readOfs += readSize;

            ++clusterIndex;
            // Only the first cluster touched can start mid-cluster.
            clusterOfs = 0;
        }

        position += readOfs;

        result.setReturnValue(readOfs);
        return result;
    }

    @Override
    public void seek(long ofs) {
        // Stores the offset without checks; read and write derive the cluster index and offset
        // from it on their next call.
        position = ofs;
    }

    @Override
    public FsResult write(byte[] buf, int ofs, int count) {
        if(!isOpen())
            return new FsResult(6);

        if (entry.readOnly)
            return new FsResult(11);

        int clusterSize = clusterHeap.getSectorSize();

        ByteSlice bs = new ByteSlice(buf, ofs);

        int clusterIndex = (int)(position / (long)clusterSize);
        int clusterOfs = (int)(position % (long)clusterSize);

        long newFileSize = position + (long)count;
        // Clusters needed after this write, rounded up: position 4000 plus count 200 with
        // 4096-byte clusters gives 4200 bytes and so 2 clusters.
        int noc = (int)((newFileSize + (long)clusterSize - 1) / clusterSize);
        FsResult result = null;
        if(noc > clusterCount) {
            int allocSize = noc - clusterCount;
            int preClusterNo = 0;
            if (clusterChain != null)
            {
                final int grow = 256;    // 256クラスタ分拡張する
                // Grows the array with 256 spare slots so further small appends reuse it without
                // copying.
                if (clusterChain.length < noc)
                {
                    final int[] tmp = new int[noc + grow];
                    System.arraycopy(clusterChain, 0, tmp, 0, clusterCount);
                    clusterChain = tmp;
                }
                // The last cluster in use is passed so allocateClusters can link the new ones
                // after it; 0 when the file had none.
                preClusterNo = clusterCount > 0 ? clusterChain[clusterCount - 1] : 0;
            }
            else
            {
                clusterChain = new int[noc + 256];
            }

            int preNoc = clusterCount;
            clusterCount = noc;
            // allocateClusters fills clusterChain from index preNoc. clusterCount is set first and
            // restored on failure, so the stream keeps its old size.
            result = clusterHeap.allocateClusters(allocSize, preClusterNo, clusterChain, preNoc);
            if(result.isSuccess()) {
               // startCluster takes the first entry, which matters when an empty file gets its
               // first clusters; the grown array is also shared through the entry.
               entry.startCluster = clusterChain[0];
               entry.clusterChain = clusterChain;
            }
            else {
                clusterCount = preNoc;
                return result;
            }
            //　FAT Chain情報は、Closeまたはflushで反映
        }

        // 書き込みでバッファ内容とクラスタ内容が変わるため、読み出しキャッシュを無効化
        lastClusterIndex = -1;

        int offset = 0;
        while(count > 0) {
            int cluster = clusterChain[clusterIndex];
            int writeSize;

            // Same batching as in read, capped at 128 KB per call.
            if(clusterOfs == 0 && count >= clusterSize) {
                //連続したクラスタをまとめて書き出し
                int continuousCluster = cluster + 1;
                int index = clusterIndex + 1;
                writeSize = clusterSize;

                //writeSize + clusterSize が　MaxWriteSize = 128KB を超えない　かつ　count より大きくない場合、連続したクラスタをまとめて書き出し
                if ((clusterCount > index) && (clusterSize < (131072)) && (clusterSize < count))
                {
                    while(index < clusterCount
                            && clusterChain[index] == continuousCluster
                            && (count - writeSize >= clusterSize)) {
                        ++continuousCluster;
                        writeSize += clusterSize;

                        if(writeSize >= (131072) || writeSize >= count)
                            break;

                        ++index;
                    }
                }

                //クラスタ毎書き込み
                int clusters = continuousCluster - cluster;
                if (clusters == 1)
                {
                    result = clusterHeap.writeCluster(cluster, bs);
                }
                else
                {
                    result = clusterHeap.writeClusters(cluster, clusters, bs);
                }

                if(!result.isSuccess()) {
                    result.setReturnValue(0);
                    return result;
                }
                clusterIndex += clusters - 1;
            }
            else {
                //１クラスタのみ読み出し
                result = clusterHeap.readCluster(cluster, buffer);
                if(!result.isSuccess()) {
                    result.setReturnValue(0);
                    return result;
                }

                //１クラスタ以内処理
                if((clusterOfs + count) < clusterSize) {
                    writeSize = count;
                }
                else {
                    writeSize = clusterSize - clusterOfs;
                }

                ByteArrays.copyFromSlice(buffer, clusterOfs, bs, writeSize);

                //１クラスタのみ書き出し
                result = clusterHeap.writeCluster(cluster, buffer);
                if(!result.isSuccess()) {
                    result.setReturnValue(0);
                    return result;
                }
            }
            bs.advance(writeSize);

            count -= writeSize;
            offset += writeSize;

            ++clusterIndex;
            clusterOfs = 0;
        }

        // Size only grows; overwriting inside the file leaves it unchanged.
        if(newFileSize > entry.size)
            entry.size = newFileSize;

        // Marks the entry for saving by flush or close, which is also when the chain itself is
        // written back.
        dirty = true;
        position += offset;

        // result stays null when nothing was allocated and count was zero, so a fresh success
        // status is made.
        if(result == null)
            result = new FsResult(0);

        result.setReturnValue(offset);
        return result;
    }
}

package app.bluray.auth;

import app.welranex.MountedFile;
import app.welranex.MountedFileInputStream;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;

import jp.co.calvero.filesystem.ByteArrays;
import jp.co.calvero.filesystem.ByteSlice;
import jp.co.calvero.filesystem.CommandBlock;
import jp.co.calvero.filesystem.ExtendedCommandBlock;
import jp.co.calvero.filesystem.LittleEndian;
import jp.co.calvero.filesystem.Parser;
import jp.co.calvero.filesystem.UsbBotDev;
import jp.co.calvero.usbmounter.DeviceTool;

public class IsoWriter
    implements DiscWriter
{
    private class BufferPool
    {
        private class Buffer
        {
            private byte[] data;
            private int length;
            private boolean done;

            public Buffer(byte[] data)
            {
                this.data = data;
                this.done = false;
            }

            public void clearData()
            {
                data = null;
            }

            public byte[] getData()
            {
                return data;
            }

            public int getLength()
            {
                return length;
            }

            public boolean isDone()
            {
                return done;
            }

            public void markDone()
            {
                done = true;
            }

            public void setLength(int length)
            {
                this.length = length;
            }
        }

        private Buffer current;
        private ConcurrentLinkedQueue bufferList;
        private Semaphore freeSemaphore;
        private ConcurrentLinkedQueue freeBuffers;
        private Semaphore fullSemaphore;

        public BufferPool(int count, int size)
        {
            for (; ;)
            {
                bufferList = new ConcurrentLinkedQueue();
                int allocated = 0;
                freeSemaphore = new Semaphore(0);
                freeBuffers = new ConcurrentLinkedQueue();
                fullSemaphore = new Semaphore(0);

                try
                {
                    for (; allocated < count; allocated++)
                    {
                        Buffer buffer = new Buffer(new byte[size]);
                        freeBuffers.offer(buffer);
                        fullSemaphore.release();
                    }
                }
                catch (OutOfMemoryError e)
                {
                }

                // Retry with half as many buffers when memory runs out
                if (allocated < count)
                {
                    release();
                    count /= 2;
                    continue;
                }

                current = null;
                break;
            }
        }

        public void release()
        {
            Buffer buffer = null;

            do
            {
                try
                {
                    buffer = (Buffer)freeBuffers.poll();
                }
                catch (Exception exception)
                {
                }

                if (buffer != null)
                    buffer.clearData();
            }
            while (buffer != null);

            freeBuffers = null;
            fullSemaphore = null;

            do
            {
                try
                {
                    buffer = (Buffer)bufferList.poll();
                }
                catch (Exception exception)
                {
                }

                if (buffer != null)
                    buffer.clearData();
            }
            while (buffer != null);

            bufferList = null;
            freeSemaphore = null;
        }

        public void returnFree(Buffer buffer)
        {
            freeBuffers.offer(buffer);
            fullSemaphore.release();
        }

        public void putFull(Buffer buffer)
        {
            if (current == buffer)
                current = null;

            bufferList.offer(buffer);
            freeSemaphore.release();
        }

        public Buffer takeFullBuffer()
        {
            try
            {
                freeSemaphore.acquire();
                return (Buffer)bufferList.poll();
            }
            catch (Exception e)
            {
                return null;
            }
        }

        public Buffer takeFree()
        {
            if (current != null)
            {
                return current;
            }
            else
            {
                try
                {
                    fullSemaphore.acquire();
                    current = (Buffer)freeBuffers.poll();
                    return current;
                }
                catch (Exception e)
                {
                    return null;
                }
            }
        }
    }

    private class CancelledException
        extends Exception
    {
    }

    private class WriteFailedException
        extends Exception
    {
    }

    private Parser device = null;
    private DeviceResult result = null;
    private boolean prepared = false;
    private DiscInfo discInfo = null;
    private WriteJob session = null;
    private boolean writing = false;
    private boolean running = false;
    private boolean cancelled;
    private boolean formatted = false;
    private boolean highDensity = false;
    private boolean verify = true;
    private BufferPool buffers;
    private int totalSectors;
    private int sectorsWritten;
    private int phase;
    private final int SECTOR_SIZE = 2048;
    private final int BUFFER_SECTORS = 512;
    private final int ALIGN_SECTORS = 32;
    private final int TABLE_SLOTS = 19;
    private String volumeName;
    private byte[] buffer = new byte[1048576];
    private byte[] smallBuffer = new byte[65536];
    private boolean flushPending;
    private Exception error;

    public class Session
        implements WriteJob
    {
        private SizeTracker sizes;
        private Entry root;
        private int sectorPos;
        private int pathIndex;
        private long startTime;
        private String volumeLabel;

        private class SizeTracker
        {
            private int reserved;
            private int fileCount;
            private int dataBytes;
            private int dirBytes;
            private int pathTableBytes;
            private int jolietBytes;

            private SizeTracker(int reservedSectors)
            {
                reserved = reservedSectors;
                jolietBytes = 0;
                pathTableBytes = 0;
                dirBytes = 0;
                fileCount = 0;
                dataBytes = 0;
            }

            private int fileSectors()
            {
                return fileCount + dirBytes;
            }

            private void addDirectoryEntry(Entry directory)
            {
                dataBytes += directory.getPathSectors();
                fileCount += directory.getDataSectors();
                dirBytes += directory.getDirSectors();
            }

            private void addFileEntry(Entry file)
            {
                DirectoryRecord record = new DirectoryRecord(file, 0);
                pathTableBytes += record.getNameLength();
                jolietBytes += record.getDataLength();
            }

            private int computeTotalSize()
            {
                return reserved + fileSectors() + (directorySectors() + pathTableSectors()) * 2;
            }

            private int directorySectors()
            {
                return (pathTableBytes + (SECTOR_SIZE - 1)) / SECTOR_SIZE;
            }

            private int dataSize()
            {
                return pathTableBytes;
            }

            private int pathTableSectors()
            {
                return (jolietBytes + (SECTOR_SIZE - 1)) / SECTOR_SIZE;
            }

            private int dataSectors()
            {
                return jolietBytes;
            }

            private int checkedSectorCount()
                throws NoSpaceException
            {
                int total = computeTotalSize();

                if (total > 512)
                    throw new NoSpaceException();

                return total + dataBytes;
            }

            private void subtractEntry(Entry directory)
            {
                dataBytes -= directory.getPathSectors();
                fileCount -= directory.getDataSectors();
                dirBytes -= directory.getDirSectors();
            }
        }

        private Session()
        {
            startTime = Calendar.getInstance().getTimeInMillis();
            volumeLabel = "NEW VOLUME";
            clear();
        }

        private class Entry
        {
            private SizeCounter sizeCounter;
            private String name;
            private String shortName;
            private String isoName;
            private String sourcePath;
            private long size;
            private int index;
            private long lba;
            private int pathIndex;
            private Entry parent;
            private int depth;
            private boolean visited;
            private Entry firstChild;
            private Entry lastChild;
            private Entry nextSibling;
            private Entry firstSized;
            private Entry nextSized;
            private Entry lastSized;
            private long modTime;

            private Entry(String path)
            {
                sizeCounter = new SizeCounter();
                name = null;
                shortName = null;
                isoName = null;
                sourcePath = null;
                size = 0;
                index = 0;
                lba = 0;
                pathIndex = 0;
                parent = null;
                depth = 0;
                visited = false;
                firstChild = null;
                lastChild = null;
                nextSibling = null;
                firstSized = null;
                nextSized = null;
                lastSized = null;
                name = path;

                if (path.length() == 1 && (path.charAt(0) == 0 || path.charAt(0) == 1))
                {
                    isoName = shortName = name;
                }
                else
                {
                    isoName = name.replaceAll("[\\x00-\\x1F*/:;?\\\\]", "_");
                    shortName = "00000000";
                }

                modTime = startTime;
            }

            private Entry(String part, String path, long itemSize, long length)
            {
                sizeCounter = new SizeCounter();
                name = null;
                shortName = null;
                isoName = null;
                sourcePath = null;
                size = 0;
                index = 0;
                lba = 0;
                pathIndex = 0;
                parent = null;
                depth = 0;
                visited = false;
                firstChild = null;
                lastChild = null;
                nextSibling = null;
                firstSized = null;
                nextSized = null;
                lastSized = null;
                int lengthBytes = 0;
                int stemLength = 0;
                sourcePath = path;
                size = itemSize;
                name = part;

                if (name.length() > 62)
                    stemLength = name.length() - 62;

                lengthBytes = name.lastIndexOf(".");

                if (lengthBytes != -1)
                {
                    isoName = name.substring(0, lengthBytes - stemLength).replaceAll("[\\x00-\\x1F*/:;?\\\\]", "_") +
                        name.substring(lengthBytes) + ";1";
                    shortName = String.format("00000000%.4s;1", name.substring(lengthBytes).toUpperCase());
                }
                else
                {
                    isoName = name.substring(0, name.length() - stemLength).replaceAll("[\\x00-\\x1F*/:;?\\\\]", "_") + ";1";
                    shortName = "00000000.;1";
                }

                MountedFile file = new MountedFile(
                    sourcePath);

                if (file.exists())
                {
                    lba = length == -1 ? file.length() : length;
                    modTime = file.lastModified();
                }
            }

            private int getPathSectors()
            {
                return sizeCounter.dirCount();
            }

            private long getStartLba()
            {
                return lba;
            }

            private int getIndex()
            {
                return pathIndex;
            }

            private Entry getFirstChild()
            {
                return firstChild;
            }

            private int getRecordLength(String name, boolean isJoliet)
            {
                if (name.length() == 1 && (name.charAt(0) == 0 || name.charAt(0) == 1))
                    isJoliet = false;

                return (34 + name.length() * (isJoliet ? 2 : 1)) & ~1;
            }

            private Entry getNextSibling()
            {
                return nextSibling;
            }

            private Entry getParent()
            {
                return parent;
            }

            private int getDepth()
            {
                return depth;
            }

            private int getDataSectors()
            {
                return sizeCounter.dataCount();
            }

            private int getNameRecordLength()
            {
                return getRecordLength(shortName, false);
            }

            private String getShortName()
            {
                return shortName;
            }

            private Entry pickNextChild(boolean isJoliet)
            {
                Entry winner = null;

                for (Entry item = getFirstChild(); item != null; item = item.getNextSibling())
                {
                    if (item.visited)
                        continue;

                    if (winner == null || (isJoliet ? winner.isoName.compareTo(item.isoName) > 0 : winner.shortName.compareTo(item.shortName) > 0))
                        winner = item;
                }

                if (winner != null)
                    winner.visited = true;

                return winner;
            }

            private Entry getFirstSized()
            {
                return firstSized;
            }

            private Entry getNextSized()
            {
                return nextSized;
            }

            private int getDirSectors()
            {
                return sizeCounter.jolietCount();
            }

            private int getJolietRecordLength()
            {
                return getRecordLength(isoName, true);
            }

            private String getIsoName()
            {
                return isoName;
            }

            private boolean isDirectory()
            {
                return sourcePath == null ? true : false;
            }

            private void appendSized(Entry child)
            {
                child.nextSized = null;

                if (lastSized == null)
                {
                    lastSized = child;
                    firstSized = child;
                }
                else
                {
                    lastSized.nextSized = child;
                    lastSized = child;
                }
            }

            private void setLba(long value)
            {
                lba = value;
            }

            private void setIndex(int value)
            {
                pathIndex = value;
            }

            private void setParent(Entry parent)
            {
                this.parent = parent;
            }

            private void setDepth(int depth)
            {
                this.depth = depth;
            }

            private void updateIndexName(int index)
            {
                shortName = String.format("%08d%s", new Object[]{index, shortName.substring(8)});
            }

            private void resetSized(boolean isJoliet)
            {
                for (Entry walker = firstSized; walker != null; walker = walker.nextSized)
                    walker.visited = false;

                lastSized = null;
                firstSized = null;

                for (Entry near = pickNextChild(isJoliet); near != null; near = pickNextChild(isJoliet))
                    appendSized(near);
            }

            private void insertChild(Entry candidate)
            {
                if (candidate.sourcePath != null)
                {
                    String baseName = candidate.isoName;
                    int versionNumber = 1;

                    // Append a number to the name until no sibling uses it
                    while (true)
                    {
                        boolean duplicate = false;

                        for (Entry walker = firstChild; walker != null; walker = walker.nextSibling)
                        {
                            duplicate = walker.isoName.equals(baseName);

                            if (duplicate)
                                break;
                        }

                        if (!duplicate)
                        {
                            candidate.isoName = baseName;
                            break;
                        }

                        int overflow = 0;
                        int suffix = versionNumber;
                        versionNumber += 1;
                        String versionText = String.format("(%d)", new Object[]{suffix});

                        if (baseName.length() + versionText.length() > 64)
                            overflow = baseName.length() + versionText.length() - 64;

                        int extensionIndex = candidate.isoName.lastIndexOf('.');

                        if (extensionIndex != -1)
                        {
                            baseName = baseName.substring(0, extensionIndex - overflow) + versionText + baseName.substring(extensionIndex);
                        }
                        else
                        {
                            baseName = baseName.substring(0, baseName.length() - overflow - 2) + versionText + ";1";
                        }
                    }
                }

                candidate.updateIndexName(index++);
                candidate.nextSibling = null;

                if (lastChild == null)
                {
                    lastChild = candidate;
                    firstChild = candidate;
                }
                else
                {
                    lastChild.nextSibling = candidate;
                    lastChild = candidate;
                }
            }

            private void addPathEntries(String[] parts, String sourcePath, long sizeHint, long sectorHint)
            {
                Entry walker = this;

                for (int index = 0; index < parts.length; index++)
                {
                    Entry child = walker.getFirstChild();

                    for (; child != null; child = child.getNextSibling())
                    {
                        if (child.name.equals(parts[index]) && (child.sourcePath == null || sourcePath == null || child.sourcePath.equals(sourcePath)))
                            break;
                    }

                    if (child == null)
                    {
                        Entry item;

                        if (index != parts.length - 1 || sourcePath == null)
                            item = new Entry(parts[index]);
                        else
                            item = new Entry(parts[index], sourcePath, sizeHint, sectorHint);

                        walker.insertChild(item);

                        if (item.isDirectory())
                        {
                            sizes.subtractEntry(item);
                            item.sizeCounter.accumulate(new Entry("\0"));
                            item.sizeCounter.accumulate(new Entry("\u0001"));
                            sizes.addDirectoryEntry(item);
                            sizes.addFileEntry(item);
                        }

                        sizes.subtractEntry(walker);
                        walker.sizeCounter.accumulate(item);
                        sizes.addDirectoryEntry(walker);
                        child = item;
                    }

                    walker = child;
                }
            }

            private void writeRecord(ByteSlice position, String name, boolean isJoliet)
            {
                if (name.length() == 1 && (name.charAt(0) == 0 || name.charAt(0) == 1))
                    isJoliet = false;

                LittleEndian.writeByte(position.data, position.offset, getRecordLength(name, isJoliet));
                LittleEndian.writeByte(position.data, position.offset + 1, 0);
                LittleEndian.writeInt32LE(position.data, position.offset + 2, pathIndex);
                LittleEndian.writeInt32BE(position.data, position.offset + 6, pathIndex);
                LittleEndian.writeInt32LE(position.data, position.offset + 10, (int)lba);
                LittleEndian.writeInt32BE(position.data, position.offset + 14, (int)lba);
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                calendar.setTimeInMillis(modTime);
                LittleEndian.writeByte(position.data, position.offset + 18, calendar.get(Calendar.YEAR) - 1900);
                LittleEndian.writeByte(position.data, position.offset + 19, calendar.get(Calendar.MONTH) + 1);
                LittleEndian.writeByte(position.data, position.offset + 20, calendar.get(Calendar.DAY_OF_MONTH));
                LittleEndian.writeByte(position.data, position.offset + 21, calendar.get(Calendar.HOUR_OF_DAY));
                LittleEndian.writeByte(position.data, position.offset + 22, calendar.get(Calendar.MINUTE));
                LittleEndian.writeByte(position.data, position.offset + 23, calendar.get(Calendar.SECOND));
                LittleEndian.writeByte(position.data, position.offset + 24, 0);
                LittleEndian.writeByte(position.data, position.offset + 25, sourcePath == null ? 2 : 0);
                LittleEndian.writeByte(position.data, position.offset + 26, 0);
                LittleEndian.writeByte(position.data, position.offset + 27, 0);
                LittleEndian.writeInt16LE(position.data, position.offset + 28, 1);
                LittleEndian.writeInt16BE(position.data, position.offset + 30, 1);

                if (isJoliet)
                {
                    LittleEndian.writeByte(position.data, position.offset + 32, name.length() * 2);

                    for (int i = 0; i < name.length(); i++)
                    {
                        char character = name.charAt(i);
                        LittleEndian.writeInt16BE(position.data, position.offset + 33 + i * 2, character);
                    }

                    LittleEndian.writeByte(position.data, position.offset + 33 + name.length() * 2, 0);
                    return;
                }

                LittleEndian.writeByte(position.data, position.offset + 32, name.length());

                for (int i = 0; i < name.length(); i++)
                {
                    char character = name.charAt(i);
                    LittleEndian.writeByte(position.data, position.offset + 33 + i, character);
                }

                if ((name.length() & 1) == 0)
                    LittleEndian.writeByte(position.data, position.offset + 33 + name.length(), 0);
            }

            private void writeShortRecord(ByteSlice position)
            {
                writeRecord(position, shortName, false);
            }

            private void writeIsoRecord(ByteSlice position)
            {
                writeRecord(position, isoName, true);
            }

            private class SizeCounter
            {
                private int jolietSectors;
                private int dataSectors;
                private int dirSectors;

                private SizeCounter()
                {
                    jolietSectors = 0;
                    dataSectors = 0;
                    dirSectors = 0;
                }

                private void accumulate(Entry entry)
                {
                    int limit;

                    int length = entry.getNameRecordLength();

                    if (SECTOR_SIZE - (dataSectors % SECTOR_SIZE) < length)
                    {
                        limit = SECTOR_SIZE - dataSectors % SECTOR_SIZE;
                        dataSectors += limit;
                    }

                    dataSectors += length;
                    length = entry.getJolietRecordLength();

                    if (SECTOR_SIZE - (jolietSectors % SECTOR_SIZE) < length)
                    {
                        limit = SECTOR_SIZE - jolietSectors % SECTOR_SIZE;
                        jolietSectors += limit;
                    }

                    jolietSectors += length;
                    length = (int)((entry.getStartLba() + SECTOR_SIZE - 1) / SECTOR_SIZE);
                    dirSectors += length;
                }

                private int dirCount()
                {
                    return dirSectors;
                }

                private int dataCount()
                {
                    return (dataSectors + SECTOR_SIZE - 1) / SECTOR_SIZE;
                }

                private int jolietCount()
                {
                    return (jolietSectors + SECTOR_SIZE - 1) / SECTOR_SIZE;
                }
            }
        }

        private void writeDirectoryTree(Entry directory)
        {
            int sectorCount = directory.getDataSectors();
            int startSector = sectorPos + sectorCount - sectorCount;
            sectorPos += sectorCount;
            int byteCount = sectorCount * SECTOR_SIZE;
            directory.setLba(byteCount);
            directory.setIndex(startSector);
            ByteSlice position = new ByteSlice(buffer, startSector * SECTOR_SIZE);
            ByteArrays.clearSlice(position, byteCount);
            Entry dot = new Entry("\0");
            dot.setIndex(directory.getIndex());
            dot.setLba(directory.getStartLba());
            dot.writeShortRecord(position);
            position.advance(position.data[position.offset] & 0xff);
            Entry dotdot = new Entry("\u0001");
            Entry parent = directory.getParent();

            if (parent == null)
                parent = directory;

            dotdot.setIndex(parent.getIndex());
            dotdot.setLba(parent.getStartLba());
            dotdot.writeShortRecord(position);
            position.advance(position.data[position.offset] & 0xff);

            for (Entry entry = directory.getFirstChild(); entry != null; entry = entry.getNextSibling())
            {
                if (entry.isDirectory())
                {
                    entry.setParent(directory);
                    writeDirectoryTree(entry);
                }
                else
                {
                    entry.setIndex(pathIndex);
                    pathIndex = (int)(pathIndex + (entry.getStartLba() + SECTOR_SIZE - 1) / SECTOR_SIZE);
                }

                int recordLength = entry.getNameRecordLength();
                int offset = SECTOR_SIZE - position.offset % SECTOR_SIZE;

                if (offset < recordLength)
                    position.advance(offset);

                entry.writeShortRecord(position);
                position.advance(recordLength);
            }

            directory.resetSized(false);
        }

        private void writeJolietTree(Entry directory)
        {
            int sectorCount = directory.getDirSectors();
            int startSector = sectorPos + sectorCount - sectorCount;
            sectorPos += sectorCount;
            int byteCount = sectorCount * SECTOR_SIZE;
            directory.setLba(byteCount);
            directory.setIndex(startSector);
            ByteSlice position = new ByteSlice(buffer, startSector * SECTOR_SIZE);
            ByteArrays.clearSlice(position, byteCount);
            Entry dot = new Entry("\0");
            dot.setIndex(directory.getIndex());
            dot.setLba(directory.getStartLba());
            dot.writeIsoRecord(position);
            position.advance(position.data[position.offset] & 0xff);
            Entry dotdot = new Entry("\u0001");
            Entry parent = directory.getParent();

            if (parent == null)
                parent = directory;

            dotdot.setIndex(parent.getIndex());
            dotdot.setLba(parent.getStartLba());
            dotdot.writeIsoRecord(position);
            position.advance(position.data[position.offset] & 0xff);

            for (Entry entry = directory.getFirstChild(); entry != null; entry = entry.getNextSibling())
            {
                if (entry.isDirectory())
                {
                    entry.setParent(directory);
                    writeJolietTree(entry);
                }

                int recordLength = entry.getJolietRecordLength();
                int offset = SECTOR_SIZE - position.offset % SECTOR_SIZE;

                if (offset < recordLength)
                    position.advance(offset);

                entry.writeIsoRecord(position);
                position.advance(recordLength);
            }

            directory.resetSized(true);
        }

        private int getPathTableSize()
        {
            return sizes.computeTotalSize();
        }

        private void writeFileData(WriteListener listener, Entry directory)
            throws Exception
        {
            for (Entry entry = directory.getFirstChild(); entry != null; entry = entry.getNextSibling())
            {
                if (error != null)
                    throw error;

                if (!entry.isDirectory())
                {
                    listener.setFileName((new MountedFile(entry.sourcePath)).getName());
                    MountedFile file = new MountedFile(entry.sourcePath);
                    MountedFileInputStream stream = new MountedFileInputStream(file);
                    stream.skip(entry.size);
                    long remaining = entry.getStartLba();
                    int fillBytes;

                    do
                    {
                        BufferPool.Buffer current = buffers.takeFree();
                        int length;
                        int available;

                        if (sectorPos == 0)
                        {
                            length = current.getData().length;
                            available = length > remaining ? (int)remaining : length;
                            length = stream.read(current.getData(), 0, available);
                        }
                        else
                        {
                            available = (BUFFER_SECTORS - sectorPos) * SECTOR_SIZE;
                            length = available > remaining ? (int)remaining : available;
                            length = stream.read(current.getData(), sectorPos * SECTOR_SIZE, length);
                        }

                        if (length < 0)
                            break;

                        remaining -= length;
                        int overflow = length % SECTOR_SIZE;
                        fillBytes = 0;

                        // Pad the last sector of the file with zeros
                        if (overflow > 0)
                        {
                            fillBytes = SECTOR_SIZE - overflow;
                            ByteArrays.clearRange(current.getData(), sectorPos * SECTOR_SIZE + length, fillBytes);
                        }

                        length += fillBytes;
                        sectorPos += length / SECTOR_SIZE;

                        if (error != null)
                            throw error;

                        if (sectorPos == BUFFER_SECTORS)
                        {
                            current.setLength(current.getData().length);
                            buffers.putFull(current);
                            sectorPos = 0;
                        }
                    }
                    while (fillBytes <= 0 && remaining != 0);

                    stream.close();
                }
                else
                {
                    writeFileData(listener, entry);
                }
            }
        }

        @Override
        public int getSectorsUsed()
        {
            int size = -1;

            try
            {
                size = sizes.checkedSectorCount();
                result.code = 0;
            }
            catch (Exception e)
            {
                if (e instanceof NoSpaceException)
                    result.code = 11;
                else
                {
                    result.exception = e;
                    result.code = 19;
                }
            }

            return size;
        }

        @Override
        public void writeDisc()
        {
            ByteArrays.clearRange(buffer, 0, 32768);
            sectorPos = 19;
            pathIndex = getPathTableSize();
            writeDirectoryTree(root);
            PrimaryVolumeWriter primary = new PrimaryVolumeWriter(new ByteSlice(buffer, 32768));
            primary.setVolumeName(volumeLabel);
            primary.setVolumeSize(pathIndex);
            primary.setCounts(sizes.dataSize(), sectorPos);
            new PathTableWriter(new ByteSlice(buffer, sectorPos * SECTOR_SIZE), sizes.directorySectors(), root, false, false).writeTable();
            sectorPos += sizes.directorySectors();
            new PathTableWriter(new ByteSlice(buffer, sectorPos * SECTOR_SIZE), sizes.directorySectors(), root, false, true).writeTable();
            sectorPos += sizes.directorySectors();
            primary.setRootEntry(root);
            primary.writeVolume();
            writeJolietTree(root);
            SupplementaryVolumeWriter supplementary = new SupplementaryVolumeWriter(new ByteSlice(buffer, 34816));
            supplementary.setVolumeName(volumeLabel);
            supplementary.setVolumeSize(pathIndex);
            supplementary.setCounts(sizes.dataSectors(), sectorPos);
            new PathTableWriter(new ByteSlice(buffer, sectorPos * SECTOR_SIZE), sizes.pathTableSectors(), root, true, false).writeTable();
            sectorPos += sizes.pathTableSectors();
            new PathTableWriter(new ByteSlice(buffer, sectorPos * SECTOR_SIZE), sizes.pathTableSectors(), root, true, true).writeTable();
            sectorPos += sizes.pathTableSectors();
            supplementary.setRootEntry(root);
            supplementary.writeVolume();
            new TerminatorWriter(new ByteSlice(buffer, 36864)).writeTerminator();
        }

        @Override
        public void clear()
        {
            sizes = new SizeTracker(19);
            root = new Entry("\0");
            root.sizeCounter.accumulate(new Entry("\0"));
            root.sizeCounter.accumulate(new Entry("\u0001"));
            sizes.addDirectoryEntry(root);
            sizes.addFileEntry(root);
            volumeName = "";
            sectorsWritten = 0;
            phase = 0;
            flushPending = (device instanceof UsbBotDev);
        }

        @Override
        public boolean addEntry(String[] path, String sourceName)
        {
            return addEntryWithSize(path, sourceName, 0, -1);
        }

        @Override
        public boolean addEntryWithSize(String[] path, String sourceName, long userSize, long length)
        {
            Exception exception = null;

            if (sourceName != null)
            {
                try
                {
                    long fileSize = length == -1 ? (new MountedFile(sourceName)).length() : length;
                    int reservedSectors = 10;

                    if (sizes.checkedSectorCount() + (int)((fileSize + SECTOR_SIZE - 1) / SECTOR_SIZE) + reservedSectors > discInfo.freeBlocks)
                        throw new NoSpaceException();

                    if (fileSize > 4294965248L)
                    {
                        result.code = 1;
                        throw new WriteFailedException();
                    }
                }
                catch (Exception e)
                {
                    exception = e;
                }
            }

            try
            {
                if (exception != null)
                    throw exception;

                root.addPathEntries(path, sourceName, userSize, length);
                result.code = 0;
            }
            catch (Exception e)
            {
                if (!(e instanceof WriteFailedException))
                {
                    if (e instanceof NoSpaceException)
                        result.code = 11;
                    else if (e instanceof FileNotFoundException)
                        result.code = 12;
                    else
                    {
                        result.exception = e;
                        result.code = 19;
                    }
                }
            }

            return result.code == 0 ? true : false;
        }

        @Override
        public void setVolumeLabel(String label)
        {
            volumeLabel = label;
        }

        @Override
        public void write(final WriteListener listener)
            throws Exception
        {
            error = null;
            buffers = new BufferPool(128, BUFFER_SECTORS * SECTOR_SIZE);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run()
                {
                    for (; ;)
                    {
                        BufferPool.Buffer current = buffers.takeFullBuffer();

                        if (current.isDone() && current.getLength() == 0)
                            break;

                        try
                        {
                            listener.writeData(current.getData(), current.getLength());
                        }
                        catch (Exception e)
                        {
                            error = e;
                            e.printStackTrace();
                        }

                        buffers.returnFree(current);

                        if (current.isDone() || error != null)
                            break;
                    }
                }
            });

            thread.start();
            try
            {
                listener.prepare(getSectorsUsed());
                phase = 2;
                listener.setFileName(null);
                BufferPool.Buffer current = buffers.takeFree();
                ByteArrays.copyPrefix(current.getData(), buffer, sectorPos * SECTOR_SIZE);
                current.setLength(sectorPos * SECTOR_SIZE);

                if (sectorPos == BUFFER_SECTORS)
                {
                    buffers.putFull(current);
                    sectorPos = 0;
                }

                writeFileData(listener, root);
            }
            catch (Exception e)
            {
                // An empty last buffer ends the writing thread, so the pool can be released
                BufferPool.Buffer last = buffers.new Buffer(new byte[0]);
                last.markDone();
                buffers.putFull(last);
                thread.join();
                buffers.release();
                buffers = null;
                throw e;
            }

            BufferPool.Buffer current = buffers.takeFree();

            if (sectorPos > 0)
            {
                int remainder = sectorPos % ALIGN_SECTORS;

                if (remainder > 0)
                {
                    int alignSectors = ALIGN_SECTORS - remainder;
                    ByteArrays.clearRange(current.getData(), sectorPos * SECTOR_SIZE, alignSectors * SECTOR_SIZE);
                    sectorPos += alignSectors;
                }

                current.setLength(sectorPos * SECTOR_SIZE);
            }
            else
            {
                current.setLength(0);
            }

            current.markDone();
            buffers.putFull(current);
            thread.join();

            if (error != null)
            {
                buffers.release();
                buffers = null;
                throw error;
            }

            phase = 3;
            listener.close();
            buffers.release();
            buffers = null;
        }

        private class NoSpaceException
            extends Exception
        {
        }

        private class PrimaryVolumeWriter
        {
            private ByteSlice target;
            private String volumeName;
            private int volumeSize;
            private int pathTableSize;
            private int pathTableLoc;
            private Entry rootEntry;

            private PrimaryVolumeWriter(ByteSlice position)
            {
                target = position;
            }

            private void setCounts(int size, int loc)
            {
                pathTableSize = size;
                pathTableLoc = loc;
            }

            private void setRootEntry(Entry root)
            {
                rootEntry = root;
            }

            private void setVolumeName(String name)
            {
                volumeName = name;
            }

            private void setVolumeSize(int size)
            {
                volumeSize = size;
            }

            private void writeVolume()
            {
                ByteArrays.clearRange(target.data, target.offset, SECTOR_SIZE);
                LittleEndian.writeByte(target.data, target.offset + 0, 1);
                ByteArrays.writeString(target.data, target.offset + 1, "CD001", 5);
                LittleEndian.writeByte(target.data, target.offset + 6, 1);
                ByteArrays.fillRange(target.data, target.offset + 8, (byte) ' ', 64);
                ByteArrays.writeString(target.data, target.offset + 40, volumeName, Math.min(volumeName.length(), 32));
                LittleEndian.writeInt32LE(target.data, target.offset + 80, volumeSize);
                LittleEndian.writeInt32BE(target.data, target.offset + 84, volumeSize);
                LittleEndian.writeInt16LE(target.data, target.offset + 120, 1);
                LittleEndian.writeInt16BE(target.data, target.offset + 122, 1);
                LittleEndian.writeInt16LE(target.data, target.offset + 124, 1);
                LittleEndian.writeInt16BE(target.data, target.offset + 126, 1);
                LittleEndian.writeInt16LE(target.data, target.offset + 128, SECTOR_SIZE);
                LittleEndian.writeInt16BE(target.data, target.offset + 130, SECTOR_SIZE);
                LittleEndian.writeInt32LE(target.data, target.offset + 132, pathTableSize);
                LittleEndian.writeInt32BE(target.data, target.offset + 136, pathTableSize);
                LittleEndian.writeInt32LE(target.data, target.offset + 140, pathTableLoc);
                LittleEndian.writeInt32BE(target.data, target.offset + 148, pathTableLoc + (pathTableSize + SECTOR_SIZE - 1) / SECTOR_SIZE);
                rootEntry.writeShortRecord(new ByteSlice(target.data, target.offset + 156));
                ByteArrays.fillRange(target.data, target.offset + 190, (byte) ' ', 623);
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                calendar.setTimeInMillis(startTime);
                String date = String.format("%04d%02d%02d%02d%02d%02d%02d%c", new Object[]{calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                    calendar.get(Calendar.SECOND), calendar.get(Calendar.MILLISECOND) / 10, 0});
                ByteArrays.writeString(target.data, target.offset + 813, date, date.length());
                ByteArrays.writeString(target.data, target.offset + 830, date, date.length());
                ByteArrays.writeString(target.data, target.offset + 847, date, date.length());
                ByteArrays.writeString(target.data, target.offset + 864, date, date.length());
                LittleEndian.writeByte(target.data, target.offset + 881, 1);
            }
        }

        private class PathTableWriter
        {
            private ByteSlice target;
            private Entry entry;
            private boolean littleEndian;
            private int writtenCount;
            private boolean joliet;

            private PathTableWriter(ByteSlice position, int size, Entry root, boolean endian, boolean unicode)
            {
                target = position;
                ByteArrays.clearRange(target.data, target.offset, SECTOR_SIZE * size);
                entry = root;
                littleEndian = endian;
                joliet = unicode;
            }

            private void writeTable()
            {
                LittleEndian.writeByte(target.data, target.offset, 255);
                Entry dot = new Entry("\0");
                dot.setIndex(entry.getIndex());
                writtenCount = 1;
                entry.setDepth(writtenCount++);
                DirectoryRecord record = new DirectoryRecord(dot, entry.getDepth());

                if (littleEndian)
                {
                    record.writeIsoName(target, joliet);
                    target.advance(record.getDataLength());
                }
                else
                {
                    record.writeShortName(target, joliet);
                    target.advance(record.getNameLength());
                }

                writeChildren(entry);
            }

            private void writeChildren(Entry parent)
            {
                Entry sized;

                for (sized = parent.getFirstSized(); sized != null; sized = sized.getNextSized())
                {
                    if (sized.isDirectory())
                    {
                        sized.setDepth(writtenCount++);
                        DirectoryRecord tableRecord = new DirectoryRecord(sized, parent.getDepth());

                        if (littleEndian)
                        {
                            tableRecord.writeIsoName(target, joliet);
                            target.advance(tableRecord.getDataLength());
                        }
                        else
                        {
                            tableRecord.writeShortName(target, joliet);
                            target.advance(tableRecord.getNameLength());
                        }
                    }
                }

                for (sized = parent.getFirstSized(); sized != null; sized = sized.getNextSized())
                {
                    if (sized.isDirectory())
                        writeChildren(sized);
                }
            }
        }

        private class SupplementaryVolumeWriter
        {
            private ByteSlice target;
            private String volumeName;
            private int volumeSize;
            private int pathTableSize;
            private int pathTableLoc;
            private Entry rootEntry;

            private SupplementaryVolumeWriter(ByteSlice position)
            {
                target = position;
            }

            private void setCounts(int size, int loc)
            {
                pathTableSize = size;
                pathTableLoc = loc;
            }

            private void setRootEntry(Entry root)
            {
                rootEntry = root;
            }

            private void setVolumeName(String name)
            {
                volumeName = name;
            }

            private void setVolumeSize(int size)
            {
                volumeSize = size;
            }

            private void writeUtf16(byte[] array, int offset, String str, int length)
            {
                for (int i = 0; i < length; i++)
                {
                    char word = str.charAt(i);
                    LittleEndian.writeInt16BE(array, offset + i * 2, word);
                }
            }

            private void fillUtf16(byte[] array, int offset, char value, int length)
            {
                for (int i = 0; i < length; i++)
                    LittleEndian.writeInt16BE(array, offset + i * 2, value);
            }

            private void writeVolume()
            {
                ByteArrays.clearRange(target.data, target.offset, SECTOR_SIZE);
                LittleEndian.writeByte(target.data, target.offset + 0, 2);
                ByteArrays.writeString(target.data, target.offset + 1, "CD001", 5);
                LittleEndian.writeByte(target.data, target.offset + 6, 1);
                fillUtf16(target.data, target.offset + 8, ' ', 32);
                writeUtf16(target.data, target.offset + 40, volumeName, Math.min(volumeName.length(), 16));
                LittleEndian.writeInt32LE(target.data, target.offset + 80, volumeSize);
                LittleEndian.writeInt32BE(target.data, target.offset + 84, volumeSize);
                // Joliet escape sequence "%/@"
                LittleEndian.writeInt32BE(target.data, target.offset + 88, 0x252F4000);
                LittleEndian.writeInt16LE(target.data, target.offset + 120, 1);
                LittleEndian.writeInt16BE(target.data, target.offset + 122, 1);
                LittleEndian.writeInt16LE(target.data, target.offset + 124, 1);
                LittleEndian.writeInt16BE(target.data, target.offset + 126, 1);
                LittleEndian.writeInt16LE(target.data, target.offset + 128, SECTOR_SIZE);
                LittleEndian.writeInt16BE(target.data, target.offset + 130, SECTOR_SIZE);
                LittleEndian.writeInt32LE(target.data, target.offset + 132, pathTableSize);
                LittleEndian.writeInt32BE(target.data, target.offset + 136, pathTableSize);
                LittleEndian.writeInt32LE(target.data, target.offset + 140, pathTableLoc);
                LittleEndian.writeInt32BE(target.data, target.offset + 148, pathTableLoc + (pathTableSize + SECTOR_SIZE - 1) / SECTOR_SIZE);
                rootEntry.writeShortRecord(new ByteSlice(target.data, target.offset + 156));
                fillUtf16(target.data, target.offset + 190, ' ', 311);
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                calendar.setTimeInMillis(startTime);
                String date = String.format("%04d%02d%02d%02d%02d%02d%02d%c", new Object[]{calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                    calendar.get(Calendar.SECOND), calendar.get(Calendar.MILLISECOND) / 10, 0});
                ByteArrays.writeString(target.data, target.offset + 813, date, date.length());
                ByteArrays.writeString(target.data, target.offset + 830, date, date.length());
                ByteArrays.writeString(target.data, target.offset + 847, date, date.length());
                ByteArrays.writeString(target.data, target.offset + 864, date, date.length());
                LittleEndian.writeByte(target.data, target.offset + 881, 1);
            }
        }

        private class TerminatorWriter
        {
            private ByteSlice target;

            private TerminatorWriter(ByteSlice position)
            {
                target = position;
            }

            private void writeTerminator()
            {
                ByteArrays.clearRange(target.data, target.offset, SECTOR_SIZE);
                LittleEndian.writeByte(target.data, target.offset, 255);
                ByteArrays.writeString(target.data, target.offset + 1, "CD001", 5);
                LittleEndian.writeByte(target.data, target.offset + 6, 1);
            }
        }

        private class DirectoryRecord
        {
            private Entry target;
            private int offset;

            private DirectoryRecord(Entry record, int off)
            {
                target = record;
                offset = off;
            }

            private int recordLength(String name, boolean joliet)
            {
                int versionOffset = name.lastIndexOf(';');

                if (versionOffset > 0)
                    name = name.substring(0, versionOffset);

                return (9 + name.length() * (joliet ? 2 : 1)) & ~1;
            }

            private int getNameLength()
            {
                return recordLength(target.getShortName(), false);
            }

            private int getDataLength()
            {
                return recordLength(target.getIsoName(), true);
            }

            private void writeName(ByteSlice position, String name, boolean isJoliet, boolean ppc)
            {
                int versionOffset;

                if (name.length() == 1 && name.charAt(0) == 0)
                    isJoliet = false;

                versionOffset = name.lastIndexOf(';');

                if (versionOffset > 0)
                    name = name.substring(0, versionOffset);

                LittleEndian.writeByte(position.data, position.offset, name.length() * (isJoliet ? 2 : 1));
                LittleEndian.writeByte(position.data, position.offset + 1, 0);

                if (ppc)
                {
                    LittleEndian.writeInt32BE(position.data, position.offset + 2, target.getIndex());
                    LittleEndian.writeInt16BE(position.data, position.offset + 6, offset);
                }
                else
                {
                    LittleEndian.writeInt32LE(position.data, position.offset + 2, target.getIndex());
                    LittleEndian.writeInt16LE(position.data, position.offset + 6, offset);
                }

                if (isJoliet)
                {
                    for (int i = 0; i < name.length(); i++)
                    {
                        char character = name.charAt(i);
                        LittleEndian.writeInt16BE(position.data, position.offset + 8 + i * 2, character);
                    }
                }
                else
                {
                    for (int i = 0; i < name.length(); i++)
                    {
                        char character = name.charAt(i);
                        LittleEndian.writeByte(position.data, position.offset + 8 + i, character);
                    }

                    if ((name.length() & 1) == 0)
                        LittleEndian.writeByte(position.data, position.offset + 8 + name.length(), 0);
                }
            }

            private void writeShortName(ByteSlice position, boolean ppc)
            {
                writeName(position, target.getShortName(), false, ppc);
            }

            private void writeIsoName(ByteSlice position, boolean ppc)
            {
                writeName(position, target.getIsoName(), true, ppc);
            }
        }
    }

    public IsoWriter(Parser dev)
    {
        device = null;
        result = null;
        prepared = false;
        discInfo = null;
        session = null;
        writing = false;
        running = false;
        formatted = false;
        highDensity = false;
        verify = true;

        result = new DeviceResult();
        session = new Session();
        device = dev;
    }

    boolean logging = true;

    void log(String str)
    {
        if (logging)
            DeviceTool.logDebug("Iso9660Writer", str);
    }

    private boolean sendBlank(int mode, int lba)
    {
        boolean success = false;

        try
        {
            CommandBlock cb = new CommandBlock();
            cb.setCdb10(0xA1, mode & 0x17, lba >> 24 & 0xFF, lba >> 16 & 0xFF, lba >> 8 & 0xFF, lba & 0xFF, 0, 0, 0, 0);

            if (device.accept(cb) == true)
            {
                switch (cb.status)
                {
                    case 2:
                        byte[] sense = cb.getResponse();
                        result.sense = cb.getStatus() << 24 | sense[2] << 16 | sense[12] << 8 | sense[13];
                        result.code = 3;
                        break;
                    case 0:
                        result.code = 0;
                        success = true;
                        break;
                    default:
                        result.code = 2;
                        break;
                }
            }
            else
                result.code = 2;
        }
        catch (Exception e)
        {
            result.exception = e;
            result.code = 19;
        }

        return success;
    }

    private boolean sendCloseTrackSession(boolean immed, int sessMode, int tracknum)
    {
        boolean success = false;

        try
        {
            CommandBlock cb = new CommandBlock();
            cb.setCdb10(0x5B, (byte)(immed ? 1 : 0), (byte)(sessMode & 7), 0, (byte)(tracknum >> 8 & 0xFF), (byte)(tracknum & 0xFF), 0, 0, 0, 0);

            if (device.accept(cb) == true)
            {
                switch (cb.status)
                {
                    case 2:
                        byte[] sense = cb.getResponse();
                        result.sense = cb.getStatus() << 24 | sense[2] << 16 | sense[12] << 8 | sense[13];
                        result.code = 3;
                        break;
                    case 0:
                        result.code = 0;
                        success = true;
                        break;
                    default:
                        result.code = 2;
                        break;
                }
            }
            else
            {
                result.code = 2;
            }
        }
        catch (Exception e)
        {
            result.exception = e;
            result.code = 19;
        }

        return success;
    }

    public boolean sendStopUnit(boolean reserved)
    {
        boolean success = true;

        try
        {
            CommandBlock cb = new CommandBlock();

            if (reserved == true)
                cb.inquiryPage(0, 0);
            else
                cb.inquiry(0);

            device.accept(cb);
        }
        catch (Exception e)
        {
        }

        return success;
    }

    private boolean sendFormatUnit(int descriptor, boolean immediate)
    {
        boolean success = false;

        try
        {
            byte[] args;

            // Format list header (FOV, Immed), then one format descriptor: number of blocks, format type
            // 31h (BD-RE without spare areas) or 26h (DVD+RW full format), type-dependent parameter
            byte[] descriptorBytes = discInfo.isBdRe() ? new byte[]{(byte)0xC6, 0, 0x08, 0} : new byte[]{(byte)0x98, 0, 0, 0};

            if (immediate == true)
                args = new byte[]{0, (byte)0x82, 0, 8, (byte)(descriptor >> 24), (byte)(descriptor >> 16), (byte)(descriptor >> 8), (byte)descriptor,
                    descriptorBytes[0], descriptorBytes[1], descriptorBytes[2], descriptorBytes[3]};
            else
                args = new byte[]{0, (byte)0x80, 0, 8, (byte)(descriptor >> 24), (byte)(descriptor >> 16), (byte)(descriptor >> 8), (byte)descriptor,
                    descriptorBytes[0], descriptorBytes[1], descriptorBytes[2], descriptorBytes[3]};

            CommandBlock cb = new CommandBlock();
            cb.setCdb6(0x4, 0x11, 0, 0, 0, 0);
            cb.setWriteFlag(true);
            cb.setData(args, args.length);

            if (device.accept(cb) == true)
            {
                switch (cb.status)
                {
                    case 2:
                        byte[] sense = cb.getResponse();
                        result.sense = cb.getStatus() << 24 | sense[2] << 16 | sense[12] << 8 | sense[13];
                        result.code = 3;
                        break;
                    case 0:
                        result.code = 0;
                        success = true;
                        break;
                    default:
                        result.code = 2;
                        break;
                }
            }
            else
            {
                result.code = 2;
            }
        }
        catch (Exception e)
        {
            result.exception = e;
            result.code = 19;
        }

        return success;
    }

    private boolean sendWriteBuffer(byte[] data, int mode, int bufferID, int length)
    {
        boolean success = false;

        try
        {
            CommandBlock cb = new CommandBlock();
            cb.setCdb10(0x46, (byte)(mode & 3), (byte)(bufferID >> 8 & 0xFF), (byte)(bufferID & 0xFF), 0, 0, 0, (byte)(length >> 8 & 0xFF),
                (byte)(length & 0xFF), 0);
            cb.setWriteFlag(false);
            cb.setData(data, length);

            if (device.accept(cb) == true)
            {
                switch (cb.status)
                {
                    case 2:
                        byte[] sense = cb.getResponse();
                        result.sense = cb.getStatus() << 24 | sense[2] << 16 | sense[12] << 8 | sense[13];
                        result.code = 3;
                        break;
                    case 0:
                        result.code = 0;
                        success = true;
                        break;
                    default:
                        result.code = 2;
                        break;
                }
            }
            else
            {
                result.code = 2;
            }
        }
        catch (Exception e)
        {
            result.exception = e;
            result.code = 19;
        }

        return success;
    }

    private boolean sendReadData(byte[] data, int length)
    {
        boolean success = false;

        try
        {
            CommandBlock cb = new CommandBlock();
            cb.setData(data, length);
            cb.inquiry(length);

            if (device.accept(cb) == true)
            {
                switch (cb.status)
                {
                    case 2:
                        byte[] sense = cb.getResponse();
                        result.sense = cb.getStatus() << 24 | sense[2] << 16 | sense[12] << 8 | sense[13];
                        result.code = 3;
                        break;
                    case 0:
                        if (cb.responseLength != length)
                        {
                            result.code = 4;
                        }
                        else
                        {
                            result.code = 0;
                            success = true;
                        }

                        break;
                    default:
                        result.code = 2;
                        break;
                }
            }
            else
            {
                result.code = 2;
            }
        }
        catch (Exception e)
        {
            result.exception = e;
            result.code = 19;
        }

        return success;
    }

    private boolean sendModeSelect(byte[] buf, int capacity, int offset)
    {
        boolean success = false;

        try
        {
            CommandBlock cb = new CommandBlock();
            cb.setCdb10(0x55, (byte)offset, 0, 0, 0, 0, 0, (byte)(capacity >> 8 & 0xFF), (byte)(capacity & 0xFF), 0);
            cb.setWriteFlag(true);
            cb.setData(buf, capacity);

            if (device.accept(cb) == true)
            {
                switch (cb.status)
                {
                    case 2:
                        byte[] sense = cb.getResponse();
                        result.sense = cb.getStatus() << 24 | sense[2] << 16 | sense[12] << 8 | sense[13];
                        result.code = 3;
                        break;
                    case 0:
                        result.code = 0;
                        success = true;
                        break;
                    default:
                        result.code = 2;
                        break;
                }
            }
            else
            {
                result.code = 2;
            }
        }
        catch (Exception e)
        {
            result.exception = e;
            result.code = 19;
        }

        return success;
    }

    private boolean sendReadDiscInfo(byte[] buffer, int length, int mode)
    {
        boolean success = false;

        try
        {
            CommandBlock cb = new CommandBlock();
            cb.setData(buffer, length);
            cb.setCdb10(0x5A, 0, (byte)mode, 0, 0, 0, 0, (byte)(length >> 8 & 0xFF), (byte)(length & 0xFF), 0);
            cb.writeFlag = false;

            if (device.accept(cb) == true)
            {
                switch (cb.status)
                {
                    case 2:
                        byte[] sense = cb.getResponse();
                        result.sense = cb.getStatus() << 24 | sense[2] << 16 | sense[12] << 8 | sense[13];
                        result.code = 3;
                        break;
                    case 0:
                        result.code = 0;
                        success = true;
                        break;
                    default:
                        result.code = 2;
                        break;
                }
            }
            else
            {
                result.code = 2;
            }
        }
        catch (Exception e)
        {
            result.exception = e;
            result.code = 19;
        }

        return success;
    }

    private boolean sendStartStop(boolean immediate, boolean status)
    {
        boolean success = false;

        try
        {
            CommandBlock cb = new CommandBlock();
            cb.preventMedia(immediate, status);

            if (device.accept(cb) == true)
            {
                switch (cb.status)
                {
                    case 2:
                        byte[] sense = cb.getResponse();
                        result.sense = cb.getStatus() << 24 | sense[2] << 16 | sense[12] << 8 | sense[13];
                        result.code = 3;
                        break;
                    case 0:
                        result.code = 0;
                        success = true;
                        break;
                    default:
                        result.code = 2;
                        break;
                }
            }
            else
            {
                result.code = 2;
            }
        }
        catch (Exception e)
        {
            result.exception = e;
            result.code = 19;
        }

        return success;
    }

    private boolean sendReadTrack(byte[] data, int LBA, int track, int length, int blockSize)
    {
        boolean success = false;

        try
        {
            CommandBlock cb = new CommandBlock();
            cb.readShort(track, length);
            cb.setData(data, length * blockSize);

            if (device.accept(cb) == true)
            {
                switch (cb.status)
                {
                    case 2:
                        byte[] sense = cb.getResponse();
                        result.sense = cb.getStatus() << 24 | sense[2] << 16 | sense[12] << 8 | sense[13];
                        result.code = 3;
                        break;
                    case 0:
                        result.code = 0;
                        success = true;
                        break;
                    default:
                        result.code = 2;
                        break;
                }
            }
            else
                result.code = 2;
        }
        catch (Exception e)
        {
            result.exception = e;
            result.code = 19;
        }

        return success;
    }

    private boolean sendReadDiscStatus(byte[] data, int length)
    {
        boolean success = false;

        try
        {
            ExtendedCommandBlock cb = new ExtendedCommandBlock();
            cb.sendBuffer(data, length);

            if (device.accept(cb) == true)
            {
                switch (cb.status)
                {
                    case 2:
                        byte[] sense = cb.getResponse();
                        result.sense = cb.getStatus() << 24 | sense[2] << 16 | sense[12] << 8 | sense[13];
                        result.code = 3;
                        break;
                    case 0:
                        result.code = 0;
                        success = true;
                        break;
                    default:
                        result.code = 2;
                        break;
                }
            }
            else
            {
                result.code = 2;
            }
        }
        catch (Exception e)
        {
            result.exception = e;
            result.code = 19;
        }

        return success;
    }

    private boolean sendReadCapacity(byte[] data, int length)
    {
        boolean success = false;

        try
        {
            CommandBlock cb = new CommandBlock();
            cb.setData(data, length);
            cb.setCdb10(0x23, 0, 0, 0, 0, 0, 0, (byte)(length >> 8 & 0xFF), (byte)(length & 0xFF), 0);
            cb.writeFlag = false;

            if (device.accept(cb) == true)
            {
                switch (cb.status)
                {
                    case 2:
                        byte[] sense = cb.getResponse();
                        result.sense = cb.getStatus() << 24 | sense[2] << 16 | sense[12] << 8 | sense[13];
                        result.code = 3;
                        break;
                    case 0:
                        result.code = 0;
                        success = true;
                        break;
                    default:
                        result.code = 2;
                        break;
                }
            }
            else
                result.code = 2;
        }
        catch (Exception e)
        {
            result.exception = e;
            result.code = 19;
        }

        return success;
    }

    private boolean sendVerify(byte[] data, int LBA, int blockCount, int length)
    {
        boolean success = false;

        try
        {
            ExtendedCommandBlock cb = new ExtendedCommandBlock();
            cb.sendBufferAt(data, LBA, blockCount, length);

            if (device.accept(cb) == true)
            {
                switch (cb.status)
                {
                    case 2:
                        byte[] sense = cb.getResponse();
                        result.sense = cb.getStatus() << 24 | sense[2] << 16 | sense[12] << 8 | sense[13];
                        result.code = 3;
                        break;
                    case 0:
                        result.code = 0;
                        success = true;
                        break;
                    default:
                        result.code = 2;
                        break;
                }
            }
            else
                result.code = 2;
        }
        catch (Exception e)
        {
            result.exception = e;
            result.code = 19;
        }

        return success;
    }

    private boolean sendSetWriteSpeed(boolean rotationControl, int speed)
    {
        boolean success = false;

        try
        {
            CommandBlock cb = new CommandBlock();

            if (speed < 298)
                speed = 298;

            cb.setCdb10(0x53, (byte)(rotationControl ? 2 : 0), 0, 0, 0, (byte)(speed >> 24 & 0xFF), (byte)(speed >> 16 & 0xFF), (byte)(speed >> 8 & 0xFF),
                (byte)(speed & 0xFF), 0);

            if (device.accept(cb) == true)
            {
                switch (cb.status)
                {
                    case 2:
                        byte[] sense = cb.getResponse();
                        result.sense = cb.getStatus() << 24 | sense[2] << 16 | sense[12] << 8 | sense[13];
                        result.code = 3;
                        break;
                    case 0:
                        result.code = 0;
                        success = true;
                        break;
                    default:
                        result.code = 2;
                        break;
                }
            }
            else
            {
                result.code = 2;
            }
        }
        catch (Exception e)
        {
            result.exception = e;
            result.code = 19;
        }

        return success;
    }

    private boolean sendSetCdSpeed(int speed)
    {
        boolean success = false;

        try
        {
            CommandBlock cb = new CommandBlock();
            byte hi = (byte)(speed >> 8 & 0xFF);
            byte lo = (byte)(speed & 0xFF);
            cb.setCdb10(0xBB, 0, hi, lo, hi, lo, 0, 0, 0, 0);

            if (device.accept(cb) == true)
            {
                switch (cb.status)
                {
                    case 2:
                        byte[] sense = cb.getResponse();
                        result.sense = cb.getStatus() << 24 | sense[2] << 16 | sense[12] << 8 | sense[13];
                        result.code = 3;
                        break;
                    case 0:
                        result.code = 0;
                        success = true;
                        break;
                    default:
                        result.code = 2;
                        break;
                }
            }
            else
                result.code = 2;
        }
        catch (Exception e)
        {
            result.exception = e;
            result.code = 19;
        }

        return success;
    }

    private boolean sendSynchronize(boolean immediate, boolean reserved, boolean mode)
    {
        boolean success = false;

        try
        {
            CommandBlock cb = new CommandBlock();
            cb.startStop(immediate, reserved, mode);

            if (device.accept(cb) == true)
            {
                switch (cb.status)
                {
                    case 2:
                        byte[] sense = cb.getResponse();
                        result.sense = cb.getStatus() << 24 | sense[2] << 16 | sense[12] << 8 | sense[13];
                        result.code = 3;
                        break;
                    case 0:
                        result.code = 0;
                        success = true;
                        break;
                    default:
                        result.code = 2;
                        break;
                }
            }
            else
                result.code = 2;
        }
        catch (Exception e)
        {
            result.exception = e;
            result.code = 19;
        }

        return success;
    }

    private boolean sendLockTrack(int mode)
    {
        boolean success = false;

        try
        {
            CommandBlock cb = new CommandBlock();
            cb.setCdb10(0x35, (byte)(mode & 3), 0, 0, 0, 0, 0, 0, 0, 0);

            if (device.accept(cb) == true)
            {
                switch (cb.status)
                {
                    case 2:
                        byte[] sense = cb.getResponse();
                        result.sense = cb.getStatus() << 24 | sense[2] << 16 | sense[12] << 8 | sense[13];
                        result.code = 3;
                        break;
                    case 0:
                        result.code = 0;
                        success = true;
                        break;
                    default:
                        result.code = 2;
                        break;
                }
            }
            else
            {
                result.code = 2;
            }
        }
        catch (Exception e)
        {
            result.exception = e;
            result.code = 19;
        }

        return success;
    }

    private boolean sendCloseDisc()
    {
        boolean success = false;

        try
        {
            CommandBlock cb = new CommandBlock();
            cb.testUnitReady();

            if (device.accept(cb) == true)
            {
                switch (cb.status)
                {
                    case 2:
                        byte[] sense = cb.getResponse();
                        result.sense = cb.getStatus() << 24 | sense[2] << 16 | sense[12] << 8 | sense[13];
                        result.code = 3;
                        break;
                    case 0:
                        result.code = 0;
                        success = true;
                        break;
                    default:
                        result.code = 2;
                        break;
                }
            }
            else
                result.code = 2;
        }
        catch (Exception e)
        {
            result.exception = e;
            result.code = 19;
        }

        return success;
    }

    private boolean sendWriteBuffered(byte[] buf, int offset, int blcok, int count, int len)
    {
        boolean success = false;

        try
        {
            CommandBlock cb = new CommandBlock();
            cb.writeShort(blcok, count);
            cb.setData(buf, count * len);

            if (device.accept(cb) == true)
            {
                switch (cb.status)
                {
                    case 2:
                        byte[] sense = cb.getResponse();
                        result.sense = cb.getStatus() << 24 | sense[2] << 16 | sense[12] << 8 | sense[13];
                        result.code = 3;
                        break;
                    case 0:
                        result.code = 0;
                        success = true;
                        break;
                    default:
                        result.code = 2;
                        break;
                }
            }
            else
                result.code = 2;
        }
        catch (Exception e)
        {
            result.exception = e;
            result.code = 19;
        }

        return success;
    }

    @Override
    public int getTotalBlocks()
    {
        return totalSectors;
    }

    @Override
    public boolean startWrite()
    {
        boolean success = false;

        try
        {
            if (!prepared)
            {
                result.code = 18;
            }
            else if (!discInfo.blank && !discInfo.isBdRe())
            {
                result.code = 17;
            }
            else if (formatted)
            {
                result.code = 16;
            }
            else if (writing)
            {
                result.code = 14;
            }
            else
            {
                cancelled = false;
                writing = true;
                running = true;
                totalSectors = session.getSectorsUsed();
                phase = 1;
                (new Thread(new Runnable() {
                    @Override
                    public void run()
                    {
                        session.writeDisc();
                        final WriteListener listener = new WriteListener() {

                            @Override
                            public void prepare(int length)
                            {
                                try
                                {
                                    byte[] buffer = new byte[512];

                                    if (sendSetCdSpeed(65535) && sendStartStop(false, true) && sendReadDiscInfo(buffer, 512, 5))
                                    {
                                        ByteArrays.fillRange(buffer, 0, (byte)0, 8);

                                        if (discInfo.isDvdOrBd())
                                        {
                                            if (discInfo.isDiscAtOnce() || discInfo.isAppendable())
                                            {
                                                buffer[10] = (byte)(highDensity ? 0x72 : 0x62);
                                                buffer[11] = (byte)(discInfo.isAppendable() ? 0x24 : 0x04);
                                                buffer[12] = 0x08;
                                                buffer[13] = 0x10;
                                            }
                                            else
                                            {
                                                buffer[10] = (byte)(highDensity ? 0x70 : 0x60);

                                                if (discInfo.isRestrictedOverwrite())
                                                    buffer[10] = 0x60;

                                                buffer[11] = (byte)0xC5;
                                                buffer[12] = 0x08;
                                                buffer[13] = 0x10;
                                            }
                                        }
                                        else
                                        {
                                            buffer[10] = (byte)(highDensity ? 0x51 : 0x41);
                                            buffer[11] = 0x04;
                                            buffer[12] = 0x08;
                                        }

                                        if (sendModeSelect(buffer, buffer[9] + 10, 0x10))
                                        {
                                            boolean reserved = true;

                                            if (discInfo.isDvdOrBd() && !discInfo.isBdR())
                                            {
                                                if (discInfo.needsFormat())
                                                    sendFormatUnit(0, false);
                                            }
                                            else
                                            {
                                                int woff = (length + 31) / 32 * 32;
                                                reserved = sendSetWriteSpeed(false, woff);
                                            }

                                            if (reserved)
                                            {
                                                // Wait until the drive reports ready
                                                while (!cancelled)
                                                {
                                                    if (sendCloseDisc())
                                                        return;

                                                    if (result.code == 3)
                                                    {
                                                        if ((result.sense >> 16 & 0xFF) == 6)
                                                            continue;

                                                        int additem = result.sense & 0xFFFF;

                                                        if (additem == 0x404 || additem == 0x407 || additem == 0x408)
                                                        {
                                                            try
                                                            {
                                                                Thread.sleep(1000);
                                                            }
                                                            catch (InterruptedException exception)
                                                            {
                                                            }

                                                            continue;
                                                        }
                                                    }

                                                    throw new WriteFailedException();
                                                }

                                                throw new CancelledException();
                                            }
                                        }
                                    }

                                    throw new WriteFailedException();
                                }
                                catch (Throwable thrown)
                                {
                                    throw sneakyThrow(thrown);
                                }
                            }

                            @Override
                            public void setFileName(String name)
                            {
                                volumeName = name;
                            }

                            @Override
                            public int writeData(byte[] buf, int length)
                                throws InterruptedException
                            {
                                try
                                {
                                    boolean slowStart = discInfo.needsSlowStart();
                                    boolean useScratch = true;
                                    boolean flush = slowStart && flushPending;
                                    int remaining = (length + SECTOR_SIZE - 1) / SECTOR_SIZE;
                                    int readHigh = highDensity ? 128 : 4;
                                    int writeChunk = BUFFER_SECTORS;

                                    if (remaining == BUFFER_SECTORS && !discInfo.isOverwritable() && !flush)
                                        useScratch = false;
                                    else
                                        writeChunk = ALIGN_SECTORS;

                                    int k = 0;

                                    while (remaining > 0)
                                    {
                                        if (cancelled)
                                            throw new CancelledException();

                                        int currentBuffer;

                                        if (remaining > writeChunk)
                                            currentBuffer = writeChunk;
                                        else
                                            currentBuffer = remaining;

                                        if (flush && !highDensity && currentBuffer > 4)
                                            currentBuffer = 4;

                                        byte[] source;

                                        if (useScratch)
                                        {
                                            ByteArrays.copyBytes(smallBuffer, 0, buf, k, currentBuffer * SECTOR_SIZE);
                                            source = smallBuffer;
                                        }
                                        else
                                        {
                                            source = buf;
                                        }

                                        boolean writeCommand = false;

                                        while (!cancelled)
                                        {
                                            if (sendWriteBuffered(source, currentBuffer * SECTOR_SIZE, sectorsWritten, currentBuffer, SECTOR_SIZE))
                                            {
                                                writeCommand = true;
                                                break;
                                            }

                                            if (result.code == 3)
                                            {
                                                if ((result.sense >> 16 & 0xFF) == 6)
                                                    continue;

                                                int additem = result.sense & 0xFFFF;

                                                if (additem == 0x404 || additem == 0x407 || additem == 0x408)
                                                    continue;
                                            }

                                            throw new WriteFailedException();
                                        }

                                        if (!writeCommand)
                                            throw new CancelledException();

                                        remaining -= currentBuffer;
                                        sectorsWritten += currentBuffer;
                                        k += currentBuffer * SECTOR_SIZE;

                                        // Pause once after the first sectors when throttling
                                        if (flush && sectorsWritten == readHigh)
                                        {
                                            for (int sleep = 0; sleep < 10; sleep += 1)
                                            {
                                                if (cancelled)
                                                    throw new CancelledException();

                                                Thread.sleep(1000);
                                            }

                                            flushPending = false;
                                            flush = false;
                                        }
                                    }

                                    return length;
                                }
                                catch (Throwable thrown)
                                {
                                    throw sneakyThrow(thrown);
                                }
                            }

                            @Override
                            public void close()
                            {
                                try
                                {
                                    if (sendLockTrack(2))
                                    {
                                        boolean ready = false;

                                        while (!cancelled)
                                        {
                                            if (sendCloseDisc())
                                            {
                                                ready = true;
                                                break;
                                            }

                                            if (result.code == 3)
                                            {
                                                int senseKey = result.sense >> 16 & 0xFF;

                                                if (senseKey == 2 || senseKey == 6)
                                                {
                                                    try
                                                    {
                                                        Thread.sleep(1000);
                                                    }
                                                    catch (InterruptedException exception)
                                                    {
                                                    }

                                                    continue;
                                                }
                                            }

                                            throw new WriteFailedException();
                                        }

                                        if (!ready)
                                            throw new CancelledException();

                                        if (cancelled)
                                            throw new CancelledException();

                                        int dType = discInfo.profile;
                                        // DVD+R and DVD+R DL are finalized with close function 6
                                        int sessionData = (dType == 27 || dType == 43 || discInfo.isBdR()) ? 6 : 2;
                                        int trackNumber = 0;
                                        boolean trackClosed = true;

                                        if (discInfo.isDvdOrBd())
                                        {
                                            trackClosed = discInfo.isRestrictedOverwrite() || discInfo.isBdRe() || sendCloseTrackSession(false, 1, 1);
                                            trackNumber = discInfo.isBdR() ? 0 : 1;
                                        }

                                        if (trackClosed && (discInfo.isBdRe() || sendCloseTrackSession(true, sessionData, trackNumber)))
                                        {
                                            while (!cancelled)
                                            {
                                                if (sendCloseDisc())
                                                {
                                                    if (cancelled)
                                                        throw new CancelledException();

                                                    return;
                                                }

                                                if (result.code == 3)
                                                {
                                                    int senseKey = result.sense >> 16 & 0xFF;

                                                    if (senseKey == 2 || senseKey == 6)
                                                    {
                                                        try
                                                        {
                                                            Thread.sleep(1000);
                                                        }
                                                        catch (InterruptedException exception)
                                                        {
                                                        }

                                                        continue;
                                                    }
                                                }

                                                throw new WriteFailedException();
                                            }

                                            throw new CancelledException();
                                        }
                                    }

                                    throw new WriteFailedException();
                                }
                                catch (Throwable thrown)
                                {
                                    throw sneakyThrow(thrown);
                                }
                            }

                            // Rethrows checked exceptions that the listener methods do not declare
                            @SuppressWarnings("unchecked")
                            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
                                throws T
                            {
                                throw (T) thrown;
                            }
                        };

                        try
                        {
                            session.write(listener);
                            result.code = 0;
                        }
                        catch (Exception e)
                        {
                            if (!(e instanceof WriteFailedException))
                            {
                                if (e instanceof CancelledException)
                                    result.code = 15;
                                else if (e instanceof FileNotFoundException)
                                    result.code = 12;
                                else if (e instanceof IOException)
                                    result.code = 13;
                                else
                                {
                                    result.exception = e;
                                    result.code = 19;
                                }
                            }

                            DeviceResult r = null;

                            if (result.code != 0)
                                r = result.copy();

                            try
                            {
                                listener.close();
                            }
                            catch (Exception ee)
                            {
                            }

                            if (r != null)
                                result = r;
                        }

                        running = false;
                    }
                })).start();
                result.code = 0;
            }
        }
        catch (Exception e)
        {
            result.exception = e;
            result.code = 19;
        }

        return result.code == 0 ? true : success;
    }

    @Override
    public String getCurrentFile()
    {
        return volumeName;
    }

    @Override
    public boolean isMultiSession()
    {
        return false;
    }

    @Override
    public void requestErase()
    {
        highDensity = true;
    }

    @Override
    public DeviceResult getLastResult()
    {
        return result.copy();
    }

    @Override
    public WriteJob getWriteJob()
    {
        return session;
    }

    @Override
    public boolean format(boolean quick)
    {
        boolean success = false;

        if (formatted)
        {
            result.code = 16;
            return false;
        }
        else if (discInfo.isOverwritable())
        {
            byte[] buffer = new byte[512];
            success = sendReadCapacity(buffer, 512);

            if (success)
            {
                int blocks = LittleEndian.readInt32BE(buffer, 12);
                success = sendFormatUnit(blocks, true);
            }
        }
        else
        {
            success = sendBlank(quick ? 0x11 : 0x10, 0);
        }

        formatted = success;

        return success;
    }

    @Override
    public boolean close()
    {
        boolean success = sendSynchronize(true, true, false);

        if (!success)
            success = sendSynchronize(true, true, false);

        return success;
    }

    @Override
    public boolean finishWrite()
    {
        boolean success = false;

        try
        {
            writing = false;
            sendStopUnit(false);
            success = sendStartStop(false, false);

            if (!success)
                throw new WriteFailedException();

            Thread.sleep(1000);
            result.code = 0;
        }
        catch (Exception e)
        {
            if (!(e instanceof WriteFailedException))
            {
                result.exception = e;
                result.code = 19;
            }
        }

        return result.code == 0 ? true : false;
    }

    @Override
    public boolean erase()
    {
        byte[] buffer = new byte[512];
        formatted = sendReadCapacity(buffer, 512) && sendFormatUnit(LittleEndian.readInt32BE(buffer, 4), true);

        return formatted;
    }

    @Override
    public void finishErase()
    {
        byte[] buffer = new byte[512];
        byte[] zeros = new byte[ALIGN_SECTORS * SECTOR_SIZE];

        if (!sendReadDiscInfo(buffer, 512, 5))
            return;

        ByteArrays.fillRange(buffer, 0, (byte)0, 8);
        buffer[10] = (byte)(highDensity ? 0x72 : 0x62);
        buffer[11] = 0x24;
        buffer[12] = 0x08;
        buffer[13] = 0x10;

        if (!sendModeSelect(buffer, buffer[9] + 10, 0x10))
            return;

        // Overwrite the first 1024 sectors with zeros
        for (int lba = 0; lba < 1024; lba += ALIGN_SECTORS)
        {
            if (!sendWriteBuffered(zeros, zeros.length, lba, ALIGN_SECTORS, SECTOR_SIZE))
                return;
        }

        sendLockTrack(2);
    }

    @Override
    public boolean isErased()
    {
        return false;
    }

    @Override
    public boolean isWriting()
    {
        return running;
    }

    @Override
    public int getPhase()
    {
        return phase;
    }

    @Override
    public DiscInfo getDiscInfo()
    {
        DiscInfo info = null;
        prepared = false;
        discInfo = null;

        try
        {
            byte[] buffer = new byte[2048];

            if (device != null && device instanceof UsbBotDev)
            {
                boolean success;

                if (!formatted)
                {
                    success = sendReadData(buffer, 0x24);

                    if (!success)
                        return info;

                    if (buffer[0] != 5 || (buffer[1] & 0x80) == 0)
                    {
                        result.code = 5;
                        return info;
                    }
                }

                sendStopUnit(true);
                success = sendCloseDisc();

                if (!success)
                {
                    if (result.code == 3)
                    {
                        switch (result.sense & 0xFFFF00)
                        {
                            case 0x20400:
                            case 0x62800:
                            case 0x62900:
                                result.code = 7;
                                break;
                            case 0x23A00:
                                result.code = 6;
                                break;
                            default:
                                break;
                        }
                    }
                }
                else
                {
                    success = sendLockTrack(2);

                    formatted = false;
                    DiscInfo dinfo = new DiscInfo();

                    if (sendWriteBuffer(buffer, 2, 0, 2048))
                    {
                        dinfo.profile = LittleEndian.readUint16BE(buffer, 6);
                        dinfo.profiles.clear();
                        int count = buffer[11] / 4;

                        for (int i = 0; i < count; i++)
                        {
                            int code = LittleEndian.readUint16BE(buffer, 12 + i * 4);

                            switch (code)
                            {
                                case 0x08:
                                case 0x09:
                                case 0x0A:
                                case 0x10:
                                case 0x11:
                                case 0x12:
                                case 0x13:
                                case 0x14:
                                case 0x15:
                                case 0x16:
                                case 0x17:
                                case 0x1A:
                                case 0x1B:
                                case 0x2A:
                                case 0x2B:
                                case 0x41:
                                case 0x43:
                                    dinfo.profiles.add(code);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    if (dinfo.profiles.size() == 0)
                    {
                        result.code = 8;
                    }
                    else
                    {
                        if (!dinfo.hasKnownProfile())
                        {
                            result.code = 9;
                        }
                        else
                        {
                            if (!dinfo.isWritable(verify))
                            {
                                result.code = 10;
                            }
                            else
                            {
                                success = sendReadDiscStatus(dinfo.discInformation, dinfo.discInformation.length);

                                if (!success || !sendVerify(dinfo.trackInformation, 1, 1, dinfo.trackInformation.length))
                                {
                                    return info;
                                }
                                else
                                {
                                    boolean empty_disc;

                                    if (!dinfo.isReadOnly())
                                    {
                                        dinfo.dvdOrBd = dinfo.isDvdOrBd();
                                        dinfo.erasable = dinfo.isRewritable() && (dinfo.discInformation[2] & 0x10) != 0;
                                        empty_disc = (dinfo.discInformation[2] & 0xF) == 0 && (dinfo.trackInformation[6] & 0x40) != 0;
                                        dinfo.blank = empty_disc;

                                        if (empty_disc && dinfo.isBdRe())
                                        {
                                            log("m_bdreUnformatted");
                                            dinfo.unformatted = true;
                                        }

                                        dinfo.freeBlocks = LittleEndian.readInt32BE(dinfo.trackInformation, 16);

                                        // Overwritable media report no free blocks; treat them as blank when the volume area is empty
                                        if ((dinfo.isOverwritable() || dinfo.isBdRe()) && dinfo.freeBlocks == 0)
                                        {
                                            dinfo.freeBlocks = LittleEndian.readInt32BE(dinfo.trackInformation, 24);
                                            int check = 0;

                                            for (int lba = 0x10; lba < 0x20; lba++)
                                            {
                                                success = sendReadTrack(buffer, 2048, lba, 1, 2048);

                                                if (!success)
                                                {
                                                    log("!read10");
                                                    break;
                                                }

                                                for (int i = 0; i < 2048; i++)
                                                    check += buffer[i];

                                                if (check != 0)
                                                {
                                                    break;
                                                }
                                            }

                                            if (check == 0)
                                            {
                                                log("sum == 0");
                                                dinfo.blank = true;
                                            }
                                        }
                                    }

                                    success = sendReadCapacity(buffer, 2048);

                                    if (success)
                                    {
                                        int lba = LittleEndian.readInt32BE(buffer, 4);
                                        log("size:" + lba);
                                        dinfo.capacity = lba;
                                    }

                                    prepared = true;
                                    discInfo = dinfo;
                                    info = dinfo;
                                    result.code = 0;
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                result.code = 1;
            }
        }
        catch (Exception e)
        {
            result.exception = e;
            result.code = 19;
        }

        return info;
    }

    @Override
    public void cancelWrite()
    {
        (new Thread(new Runnable() {
            @Override
            public void run()
            {
                sendLockTrack(2);
                sendStartStop(false, false);
                writing = false;
                running = false;
            }
        })).start();
        cancelled = true;
    }

    @Override
    public int getWrittenBlocks()
    {
        return sectorsWritten;
    }
}

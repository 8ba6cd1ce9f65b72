/*
 * Reads a MountedFile as an InputStream by one of four paths, chosen once in the constructor. A
 * Java file, the cache object of a mounted volume and the root volume's session each give a stream
 * kept in delegate, to which every call is passed on. Any other file is read through its
 * SeekableStream handle, with the position and size kept here. close() clears both, after which
 * every read throws.
 */
package app.welranex;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import jp.co.calvero.filesystem.FsResult;
import jp.co.calvero.filesystem.Ntfs3gFs;
import jp.co.calvero.filesystem.SeekableStream;
import jp.co.calvero.usbmounter.SessionHolder;

/**
 * Input stream over a MountedFile: a Java file, a WebDAV resource, a share session entry (the root
 * volume), or a file on a mounted volume, read through its SeekableStream. The counterpart of BufferedFsOutputStream.
 */
public class MountedFileInputStream extends InputStream {
	// Java file or share session input
	private InputStream delegate;

	// file handle on the mounted volume, its read position and size
	private SeekableStream fsStream;
	private long position;
	private long size;

	public MountedFileInputStream(MountedFile file) throws FileNotFoundException {
		// A null file is refused like a missing one.
		if (file == null) throw new FileNotFoundException();
		if (file.usesJavaFile()) {
			delegate = new FileInputStream(file.file);
		} else if (file.volume.hasMount()) {
			try {
				// Needs both exists() and a cache; a missing one, a null stream or an IOException
				// all end in FileNotFoundException with the relative path.
				delegate = file.exists() && file.cache != null ? file.cache.openInputStream() : null;
			} catch (IOException e) {
				delegate = null;
			}
			if (delegate == null) throw new FileNotFoundException(file.relativePath);
		} else if (file.volume.isRoot()) {
			try {
				delegate = SessionHolder.getSession().openInputStream(file.relativePath);
			} catch (IOException e) {
				delegate = null;
			}
			if (delegate == null) throw new FileNotFoundException(file.relativePath);
		} else {
			// Only an existing regular file gets this far, so directories are refused here; the
			// size is read once, at open.
			if (!file.exists() || !file.isFile()) throw new FileNotFoundException(file.relativePath);
			file.loadEntry();
			fsStream = file.baseFile;
			if (fsStream == null) throw new FileNotFoundException(file.relativePath);
			size = fsStream.getFileSize();
		}
	}

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		// Masks to 0 to 255, so a data byte 0xFF is not mistaken for the end-of-stream value -1.
		return read(one, 0, 1) == 1 ? one[0] & 0xFF : -1;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (delegate != null) return delegate.read(b, off, len);
		if (fsStream == null) throw new IOException("closed");
		// A zero-length request returns 0 even at the end, as InputStream requires.
		if (len == 0) return 0;
		if (position >= size) return -1;
		// the handle may be shared with other readers, so seek before every read
		fsStream.seek(position);
		// Never asks for more than is left: with size 100 and position 90, a request for 4096
		// bytes reads 10.
		FsResult result = fsStream.read(b, off, (int) Math.min(len, size - position));
		// Status 12, which Ntfs3gFile.read returns once its position reaches its size, ends the
		// stream instead of throwing.
		if (result.getStatus() == 12) return -1;
		if (!result.isSuccess()) throw new IOException(result.getStatusString());
		int n = (int) result.getReturnValueLong();
		position += n;
		// A successful read of zero bytes is reported as the end, so a caller's read loop cannot
		// spin on it.
		return n > 0 ? n : -1;
	}

	@Override
	public long skip(long n) throws IOException {
		if (delegate != null) return delegate.skip(n);
		// Only moves the position, with no I/O; the seek before the next read applies it. Clamped
		// to what is left, and never negative.
		long skipped = Math.max(0, Math.min(n, size - position));
		position += skipped;
		return skipped;
	}

	@Override
	public int available() throws IOException {
		if (delegate != null) return delegate.available();
		// Clamped to the int range: with 3 GiB left it reports Integer.MAX_VALUE.
		return (int) Math.min(Integer.MAX_VALUE, Math.max(0, size - position));
	}

	@Override
	public void close() throws IOException {
		// delegate is cleared before it is closed, so a second close does nothing; of the volume
		// handles only an Ntfs3gFile is closed, any other SeekableStream is just dropped.
		InputStream open = delegate;
		delegate = null;
		if (fsStream instanceof Ntfs3gFs.Ntfs3gFile) {
			((Ntfs3gFs.Ntfs3gFile) fsStream).close();
		}
		fsStream = null;
		if (open != null) open.close();
	}
}

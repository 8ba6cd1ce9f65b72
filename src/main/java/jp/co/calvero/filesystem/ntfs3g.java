/*
 * Wraps a native file-system library. Its native methods take the handle that init returns, and
 * init gets a Transactor whose callbacks do the block I/O. Every public wrapper throws IOException
 * while handle is 0, that is before setTransactor succeeds or after shutdown. Open file objects
 * form a doubly linked list through firstFile and lastFile. release takes a file out of the list,
 * and shutdown releases each file in the list before term. The static log methods append text to
 * logPath when it is set.
 */
package jp.co.calvero.filesystem;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.concurrent.Semaphore;

public class ntfs3g{

	/**
	 * When this is null, log writes nothing.
	 */
	static String logPath = null;

	/**
	 * Callbacks handed to init, through which the native side reaches the underlying storage.
	 */
	public interface Transactor{
		public long   seek(long offset, int whence);
		public int    sync();
		public long   pread(byte[] b, long offset, long length);
		public long   pwrite(byte[] b, long offset, long length);
		public long   get(String option);
		public int    open();
		public int    close();
		public Semaphore getSemaphore();
	}

	public class stat{
		protected int  m_mode;
		protected long m_size;
		protected long m_atime;
		protected long m_mtime;

		public stat( int mode, long size, long atime, long mtime ){
			m_mode  = mode;
			m_size  = size;
			m_atime = atime;
			m_mtime = mtime;
		}

		public long length()  { return m_size;  }
		public long atime()   { return m_atime; }
		public long mtime()   { return m_mtime; }
		/**
		 * Attribute flags sit in the top four bits of m_mode; 0x80000000 is a negative int, but
		 * the & test still works.
		 */
		public boolean isReadOnly()  { return ( m_mode & 0x10000000 ) != 0; }
		public boolean isHidden()    { return ( m_mode & 0x20000000 ) != 0; }
		public boolean isSystem()    { return ( m_mode & 0x40000000 ) != 0; }
		public boolean isArchive()   { return ( m_mode & 0x80000000 ) != 0; }

		/**
		 * Compares the POSIX file-type field (mask 0xF000) against the directory and regular-file
		 * values.
		 */
		public boolean isDirectory() { return ( m_mode & 0xF000 ) == 0x4000; }
		public boolean isFile()      { return ( m_mode & 0xF000 ) == 0x8000; }
	}

	public class statvfs{
		protected long m_frsize; // f_frsize;  /* fundamental filesystem block size */
		protected long m_blocks; // f_blocks;   /* total # of blocks on file system in units of f_frsize */
		protected long m_bavail; // f_bavail;   /* # of free blocks avail to non-superuser */

		protected statvfs( long frsize, long blocks, long bavail ){
			m_frsize = frsize;
			m_blocks = blocks;
			m_bavail = bavail;
		}

		public long frsize() { return m_frsize; }
		public long blocks() { return m_blocks; }
		public long bavail() { return m_bavail; }
	}

	public class file {
		protected ntfs3g m_parent; /* mount */
		protected String m_path;
		private file     m_prev = null;
		private file     m_next = null;
		protected long   m_fip;    /* handle */

		/**
		 * As an inner class, the constructor appends the new file to the enclosing instance's
		 * list, so the first file becomes both firstFile and lastFile.
		 */
		protected file( long fip ){
			m_fip = fip;

			if(lastFile==null){ // first
				firstFile = lastFile = this;
			}else{
				lastFile.m_next = this;
				m_prev = lastFile;
				lastFile = this;
			}
		}

		public stat getattr() throws IOException {
			return m_parent.statPath(m_path);
		}

		public int read( byte[] b, int offset, long position ) throws IOException {
			int length;
			if( m_fip == 0 )
				throw new IOException();
			
			length = m_parent.read( m_parent.handle, m_path, b, offset, position, m_fip );
			return length;
		}

		/**
		 * A non-zero native result is returned as is, and the file stays open and in the list. On
		 * success the file is unlinked, and m_fip 0 makes later read and write calls throw.
		 */
		public int release() throws IOException {
			if( m_fip == 0 )
				throw new IOException();

			int res = m_parent.release( m_parent.handle, m_path, m_fip );
			if( res != 0 )
				return res;
			
			m_fip = 0;
			m_parent = null;
			m_path = null;
			if( m_prev==null ) // first file
				firstFile = m_next;
			else
				m_prev.m_next = m_next;

			if( m_next==null ) // last file
				lastFile = m_prev;
			else
				m_next.m_prev = m_prev;

			return 0;
		}

		/**
		 * m_path changes only when the native rename returns 0, so later calls keep using a path
		 * that exists.
		 */
		public int rename( String path ) throws IOException {
			int res = m_parent.renameFile( m_path, path );
			if( res == 0 )
				m_path = path;
			return res;
		}

		public int unlink() throws IOException {
			return m_parent.unlinkFile( m_path );
		}

		public int utime( long  a, long m ) throws IOException {
			return m_parent.setTimes( m_path, a, m );
		}

		public int write( byte[] b, int offset, long position ) throws IOException {
			int length;
			if( m_fip == 0 )
				throw new IOException();
			
			length = m_parent.write( m_parent.handle, m_path, b, offset, position, m_fip );
			return length;
		}
	}

	/* stat() */
	private native stat getattr( long handle, String path );
	/* create() or mknod() */
	private native file create( long handle, String path );
	/* rmdir() */
	private native int rmdir( long handle, String path );/* Directry only */
	/* mkdir() */
	private native int mkdir( long handle, String path );	/* Directory only */
	/* open() */
	private native file open( long handle, String path );
	/* readdir() utf-8 strings */
	private native String[] readdir( long handle, String path );
	/* rename() */
	private native int rename( long handle, String oldpath, String newpath );
	/* release() */
	private native int release( long handle, String path, long fip );
	/* pread() */
	private native int read( long handle, String path, byte[] b, int offset, long position, long fip );
	/* pwrite() */
	private native int write( long handle, String path, byte[] b, int offset, long position, long fip );
	/* statfs() */
	private native statvfs statfs( long handle );
	/* unlink() */
	private native int unlink( long handle, String path );
	/* mount */
	private native long init( Transactor callback );
	/* unmount */
	private native boolean term( long handle );
	private native int utime( long handle, String path, long a, long m );
	private native String volname( long handle );

	/**
	 * 0 means not mounted; every wrapper checks this before calling native code.
	 */
	private long handle = 0;
	private file firstFile = null;
	private file lastFile  = null;

	public static long now(){ return System.nanoTime(); }
	/**
	 * The rate is size*1000000/elapsedNs, that is bytes per millisecond. For example, 1,048,576
	 * bytes in 2,000,000 ns gives 524288. Transfers of more than 100 whole milliseconds get a
	 * trailing "***".
	 */
	public static void logTransfer( long start, String msg, long size ) {
		if( size > 0 ){
			long elapseNs = System.nanoTime() - start;
			log(String.format("$%s %d bytes %d ns - %d KB/s%s\n",
					msg, size, elapseNs, size*1000000/elapseNs,
					((elapseNs/1000000>100) ? "\t***" : "") ));
		}
	}
	public static void log(String s) {
		if( logPath != null ){
			try{
				// Opens the file in append mode and closes it on every call, so each message is
				// written straight away.
				Writer fw = new FileWriter( logPath, true );
				fw.write(s); fw.close();
			}catch(IOException e ){
				e.printStackTrace();
			}
		}
	}

	public stat statPath( String path ) throws IOException {
		if( handle== 0 )
			throw new IOException();
		return getattr( handle, path );
	}

	public file createFile( String path ) throws IOException {
		file ip;

		if( handle== 0 )
			throw new IOException();
		// The native side returns the file object; this sets its owner and path, which read, write
		// and release need.
		if( (ip = create( handle, path )) != null ){
			ip.m_parent = this;
			ip.m_path = path;
		}
		
		return ip;
	}

	public int makeDir( String path ) throws IOException {
		if( handle== 0 )
			throw new IOException();
		return mkdir( handle, path );
	}

	public int removeDir( String path ) throws IOException {
		if( handle== 0 )
			throw new IOException();
		return rmdir( handle, path );
	}

	public file openFile( String path ) throws IOException {
		file fip;

		if( handle== 0 )
			throw new IOException();

		if( (fip = open( handle, path )) != null ){
			fip.m_parent = this;
			fip.m_path = path;
		}
		
		return fip;
	}

	public String[] listDir( String path ) throws IOException {
		if( handle== 0 )
			throw new IOException();
		
		return readdir( handle, path );
	}

	public int renameFile( String oldname, String newname ) throws IOException {
		if( handle== 0 )
			throw new IOException();
		return rename( handle, oldname, newname );
	}

	public statvfs getStatFs() throws IOException {
		if( handle== 0 )
			throw new IOException();
		return statfs( handle );
	}

	public boolean setTransactor( Transactor inst ){
		// Mounts by storing the handle that init returns; false means init returned 0.
		return( (handle = init( inst )) != 0 );
	}

	public boolean shutdown() throws IOException {
		if( handle== 0 )
			throw new IOException();

		// Each pass releases the current first file, and a successful release makes the next file
		// first. The first failure returns false with handle still set and the rest still open.
		for( file ip; (ip=firstFile) != null; )
			if( ip.release() != 0 )
				return false;

		boolean res;
		// handle is cleared only when term succeeds, so a failed unmount can be tried again.
		if( (res = term(handle)) == true )
			handle = 0;

		return res;
	}

	public int unlinkFile( String path ) throws IOException {
		if( handle== 0 )
			throw new IOException();
		return unlink( handle, path );
	}

	public int setTimes( String path, long a, long m ) throws IOException {
		if( handle== 0 )
			throw new IOException();
		return utime( handle, path, a, m );
	}

	public String getVolumeName() throws IOException {
		if( handle== 0 )
			throw new IOException();
		return volname( handle );
	}
}

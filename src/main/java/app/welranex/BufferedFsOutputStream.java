package app.welranex;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.util.concurrent.Semaphore;

import jp.co.calvero.filesystem.ByteArrays;
import jp.co.calvero.filesystem.FsResult;
import jp.co.calvero.filesystem.Ntfs3gFs;
import jp.co.calvero.filesystem.SeekableStream;
import jp.co.calvero.usbmounter.SessionHolder;

// output stream over a Java file, a share session entry or a buffered file on a mounted volume
public class BufferedFsOutputStream extends OutputStream {

	/**
	 * Reflection lookups are cached in these statics on first use and shared by every instance.
	 */
	private static Class streamClass = null;
	private static Method closeMethod = null;
	private static Method flushMethod = null;
	private static Method writeIntMethod = null;
	private static Method writeBytesMethod = null;
	private static Method writeRangeMethod = null;

	/**
	 * When set, every operation goes through the reflective proxies below; it is tested after
	 * fileStream and before delegate.
	 */
	Object reflectTarget;
	OutputStream delegate = null;
	
	// target file
	MountedFile file;

	// OutputStream to Java MountedFile
	OutputStream fileStream;
	
	// output to a mounted volume
	Volume volume;
	/**
	 * Allocated only on the buffered volume path; the Java-file and delegate paths return before
	 * touching it.
	 */
	byte[] buffer;
	int bufferCount;
	private Semaphore lock;
    
	// file handle on the mounted volume
	SeekableStream fsStream;
	    
    /**
     * Each path sets one of fileStream, delegate or buffer; the other methods choose their route
     * by testing them in that order.
     */
    public BufferedFsOutputStream(MountedFile file) throws FileNotFoundException {
		
		// wrap the Java File object or mounted volume file
		this.file = file;
		// A null file is reported as FileNotFoundException so callers handle it like any other
		// failed open.
		if(file == null) throw new FileNotFoundException();

		if (file.usesJavaFile()) {
			
			// associate File with OutputStream content
			if (file.isDocumentReference()) {
			    fileStream = file.openOutputStream(); 
			}
			else {
			    fileStream = new FileOutputStream(file.file);
			}
			// An aliased file may yield no stream; that is reported as not found.
			if (fileStream == null) throw new FileNotFoundException();
		}
		else {
			// no output to WebDAV mounts
			if (file.volume.hasMount()) throw new FileNotFoundException(); 		
			
			// handle root and mode
			if (!file.volume.isRoot()) {
				
			    // initialise buffer for writing
			    int minBufferSize = 128 * 1024;
				// The buffer is at least 128 KiB, or one block if blocks are larger: a block size
				// of 4096 gives 131072 bytes, and 262144 gives 262144.
				int blockSize = file.getBlockSize();
				buffer = new byte[blockSize < minBufferSize ? minBufferSize : blockSize];
				bufferCount = 0;
			    	// An existing file is replaced. It is checked for read-only and directory,
			    	// then deleted before creation, so earlier content never survives.
			    	if (file.exists()) {
			    		// check that the file is not read-only
			    		if (file.isReadOnly()) throw new FileNotFoundException();
		    			
		    			// don't allow output to an existing folder
			             if (file.isDirectory()) throw new FileNotFoundException();

			             // delete existing file
			             file.delete();
			    	}
                
                // Single-permit semaphore, taken at the end of construction and released by
                // close() after the final flush.
                lock = new Semaphore(1);

                // create file output
				try {
					// A false result here, and any IOException, surface as FileNotFoundException,
					// the only checked exception the constructor declares.
					if (!file.createNewFile()) throw new FileNotFoundException();
					volume = file.volume;
					if (volume.isPresent()) {
						// fsStream stays null when the volume is not present, and later writes
						// then fail with IOException.
						fsStream = file.baseFile; 	
					}
				} catch (IOException e) {
					throw new FileNotFoundException();
				}
					
				// grab the lock
				try {
					// Interruption while waiting for the permit aborts the open as not found.
					lock.acquire();
				} catch (InterruptedException e) {
					throw new FileNotFoundException();
				}
			}
			else {
				// root: open the output through the SMB session (SessionHolder)
				volume = file.volume;
				try {
					// The root volume has no block device, so output goes to a share session
					// entry; failures name its path.
					delegate = SessionHolder.getSession().openOutputStream(file.relativePath);
					if (delegate == null) throw new FileNotFoundException(file.relativePath);
				} catch (IOException e) {
					throw new FileNotFoundException(file.relativePath);
				}
			}
		}
    }
    

    	// reflective proxy for close()
    	private void closeReflective(Object reflectTarget) throws IOException {
		try {
			// Any failure, including an exception thrown by the target method itself, is printed
			// and reaches the caller as a bare IOException without its cause.
			if (streamClass == null) streamClass = reflectTarget.getClass();
			if (closeMethod == null) closeMethod = streamClass.getMethod("close");
			closeMethod.invoke(reflectTarget);
			return;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		// must have hit an exception for this to be reached
		throw new IOException();  
	}

	// reflective proxy for flush()
	private void flushReflective(Object reflectTarget) throws IOException {
		try {
			if (streamClass == null) streamClass = reflectTarget.getClass();
			if (flushMethod == null) flushMethod = streamClass.getMethod("flush");
			flushMethod.invoke(reflectTarget);
			return;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// must have hit an exception for this to be reached
		throw new IOException();  
	}


    	// reflective proxy for write(int b)
    	private void writeIntReflective(Object reflectTarget, int b) throws IOException {
		try {
			// Looked up by the exact signature write(int); invoke boxes the int argument.
			if (streamClass == null) streamClass = reflectTarget.getClass();
			if (writeIntMethod == null) writeIntMethod = streamClass.getMethod("write", int.class);
			writeIntMethod.invoke(reflectTarget, b);
			return;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		// must have hit an exception for this to be reached
		throw new IOException();  
	}

    	// reflective proxy for write(byte[] buffer)
    	private void writeBytesReflective(Object reflectTarget, byte[] buffer) throws IOException {
		try {
			if (streamClass == null) streamClass = reflectTarget.getClass();
			if (writeBytesMethod == null) writeBytesMethod = streamClass.getMethod("write", byte[].class);
			writeBytesMethod.invoke(reflectTarget, buffer);
			return;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		// must have hit an exception for this to be reached
		throw new IOException();  
	}
    	
    	// reflective proxy for write(byte[] buffer, int offset, int byteCount)
    	private void writeRangeReflective(Object reflectTarget, byte[] buffer, int offset, int byteCount) throws IOException {
		try {
			if (streamClass == null) streamClass = reflectTarget.getClass();
			if (writeRangeMethod == null) writeRangeMethod = streamClass.getMethod("write", byte[].class, int.class, int.class);
			writeRangeMethod.invoke(reflectTarget, buffer, offset, byteCount);
			return;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		// must have hit an exception for this to be reached
		throw new IOException();  
	}
	
	// flush remaining bytes in buffer
	private void flushBuffer() throws IOException {
			// flush complete buffer as possible
			FsResult command = null;
			// With nothing pending this is a no-op, even if the volume has gone.
			if (bufferCount > 0) {
				// When the volume is absent, command stays null, so pending bytes cause an
				// IOException and bufferCount is kept.
				if (volume.isPresent()) {
					if (fsStream == null) throw new IOException();
					command = fsStream.write(buffer, 0, bufferCount);
				}
				if (command == null || !command.isSuccess()) throw new IOException();
				
				// reset count
				bufferCount = 0;
			}
	}
	
	/**
	 * Returns the {@link FileChannel} of the underlying file output stream, if any.
	 *
	 * @return the file channel, or {@code null} when not writing to a {@link FileOutputStream}.
	 */
	public FileChannel getChannel() {
		// Null for aliased streams, delegates and volume output; only a FileOutputStream has a
		// channel.
		if (fileStream != null && fileStream instanceof FileOutputStream)
			return ((FileOutputStream) fileStream).getChannel();
		return null;
	}	
	
    /**
     * Closes the underlying stream, or flushes and closes the file on the mounted volume.
     */
    @Override
    public void close() {
      // Route order matches flush() and write(): Java stream, reflective target, share delegate,
      // then buffered volume output.
      try {
        if (fileStream != null) {
    			fileStream.close();
            return;
        }
        if (reflectTarget != null) {
            closeReflective(reflectTarget);
            return;
        }
        if (delegate != null) {
            delegate.close();
            delegate = null;
            return;
        }
            
        // flush output
        flush();

        // close volume
        if (volume.isPresent()) {
			// Buffered bytes must reach fsStream before its own flush, so flush() runs first. The
			// permit is returned only when the volume is present.
			if (fsStream == null) throw new IOException();
		    fsStream.flush();
        	if (fsStream instanceof Ntfs3gFs.Ntfs3gFile) {
        		((Ntfs3gFs.Ntfs3gFile)fsStream).close();
        	}

        	// release lock
        	lock.release();
		}
      } catch (Throwable e) {
        // Checked exceptions from any route escape undeclared, since close() declares none.
        throw sneakyThrow(e);
      }
    }
    
   /**
    * Ensures that all pending writes are performed.
    * Implements the {@code flush} method of {@code OutputStream}.
    * 
	* @throws IOException if an I/O error occurs while writing to this stream.
	*/
    	@Override
    public void flush() throws IOException {
	    if (fileStream != null) {
	        fileStream.flush();
	        return;
	    }
	    
	    if (reflectTarget != null) {
	        flushReflective(reflectTarget);
	        return;
	    }
	    
	    if (delegate != null) {
	        delegate.flush();
	        return;
	    }
	
	    // Pending bytes are written only if the volume is present; otherwise flushBuffer throws.
	    flushBuffer();
    }
	
	
	/**
	 * Returns a {@link FileDescriptor} which represents the native file handle for this stream.
	 * 
	 * @return the current {@link FileDescriptor} for this stream.
	 * @throws IOException if an error occurs while getting the {@link FileDescriptor}.
	 */
    	public FileDescriptor getFD() throws IOException {
        // Same rule as getChannel(): null unless the stream is a FileOutputStream.
        if (fileStream != null && fileStream instanceof FileOutputStream) 
            return ((FileOutputStream)fileStream).getFD();
        else return null;
	}
    
	/**
	 * Writes the specified byte to this stream. Implements the {@code write} method of {@code OutputStream}.
	 * Errors are rethrown as undeclared {@link IOException}s.
	 * 
	 * 	@param b the byte to be written.
	 */
    	@Override
	public void write(int b) {
	  try {
        // delegate to FileOutputStream
	    if (fileStream != null) {
	        fileStream.write(b);
	        return;
	    }

	    // reflective substitution
	    if (reflectTarget != null) {
	    		writeIntReflective(reflectTarget, b);
	    		return;
	    }

	    if (delegate != null) {
	        delegate.write(b);
	        return;
	    }

	        // queue bytes into buffer
	        buffer[bufferCount++] = (byte)b;
	        // Flushing as soon as the buffer fills means it never holds more than buffer.length
	        // bytes between calls.
	        if (bufferCount >= buffer.length) {
	        		flushBuffer();
	        }
	  } catch (Throwable e) {
	    throw sneakyThrow(e);
	  }
	}
	
	
	/**
	 * Writes {@code buffer.length} bytes to this stream.
	 * Same as {@code write(buffer, 0, buffer.length)}.
	 * This method is not synchronized.
	 *
	 * @param buffer The byte array to be written.
	 * @throws IOException if an error occurs attempting to write to the stream.
	 */
    	@Override
    public void write(byte[] buffer) throws IOException {
	        
        // delegate to FileOutputStream
    	    if (fileStream != null) {
    	        fileStream.write(buffer);
    	        return;
    	    }

    	    // reflective substitution
    	    if (reflectTarget != null) {
    	    		writeBytesReflective(reflectTarget, buffer);
    	    		return;
    	    }

    	    if (delegate != null) {
    	        delegate.write(buffer);
    	        return;
    	    }

	    // delegate to write with offset=0, length=buffer.length
	    write(buffer, 0, buffer.length);
	}
	
	
	/**
	 * Writes {@code byteCount} bytes from the byte array {@code buffer} starting
	 * at position {@code offset} to this stream.
	 * Errors are rethrown as undeclared {@link IOException}s.
	 * 
	 * @param buffer
	 *            the array of bytes to be written.
	 * @param offset
	 *            the start position in buffer from where to get bytes.
	 * @param byteCount
	 *            the number of bytes from buffer to write to this stream.
	 */
    	@Override
    public void write(byte[] buffer, int offset, int byteCount) {
      try {
        // delegate to FileOutputStream
 	    if (fileStream != null) {
 	        fileStream.write(buffer, offset, byteCount);
 	        return;
 	    }

 	    // reflective substitution
	    if (reflectTarget != null) {
	    		writeRangeReflective(reflectTarget, buffer, offset, byteCount);
	    		return;
	    }

 	    if (delegate != null) {
 	        delegate.write(buffer, offset, byteCount);
 	        return;
 	    }


	    
        // a large write with an empty buffer goes straight to the file
        FsResult command = null;
		// Here buffer is the caller's array and this.buffer is the internal one. A write of at
		// least a full buffer with nothing pending skips the copy. With bytes pending it must be
		// copied so order is kept.
		if (bufferCount == 0 && byteCount >= this.buffer.length) {
			// write directly from the buffer supplied
			if (volume.isPresent()) {
				if (fsStream == null) throw new IOException();
				command = fsStream.write(buffer, offset, byteCount);
			}
			if (command == null || !command.isSuccess()) throw new IOException();
		}
		else {
			// copy into the internal buffer, flushing whenever it fills
			while (byteCount > 0) {
				// Each round copies at most the free space. With a 131072-byte buffer holding
				// 50000 bytes, a 100000-byte write copies 81072, flushes, then copies 18928.
				int increment = this.buffer.length - bufferCount;
				if (increment > byteCount) increment = byteCount;
				ByteArrays.copyBytes(this.buffer, bufferCount, buffer, offset, increment);
				bufferCount += increment;
				offset += increment;
				byteCount -= increment;
				
				// flush when buffer full
				if (bufferCount >= this.buffer.length) {
					flushBuffer();
				}
			}
		}
      } catch (Throwable e) {
        throw sneakyThrow(e);
      }
    }

	// rethrows any exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original checked exception is rethrown unwrapped; the
		// return type lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
        
}

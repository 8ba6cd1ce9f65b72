/*
 * Gives read-only, position-tracked access to a MountedFile over a forward-only
 * MountedFileInputStream; seek moves forward by skipping and moves backward by reopening the
 * stream at the start.
 */
package app.welranex;

import java.io.FileNotFoundException;
import java.io.IOException;

public class RandomReader {
	 MountedFile file = null;
	 MountedFileInputStream stream = null;
	 long position = -1;
	 
	public RandomReader(String fileName, String mode) throws FileNotFoundException {
		this(new MountedFile(fileName), mode);
	}

	public RandomReader(MountedFile file, String mode) throws FileNotFoundException {
		// Only mode r, in either case, is accepted; any other mode fails as if the file were
		// missing.
		if (mode.equalsIgnoreCase("r")) {
			this.file = file;
			stream = new MountedFileInputStream(this.file);
			position = 0;
		}
		else {
			throw new FileNotFoundException();
		}
	}

	public void close() throws IOException {
		stream.close();
	}

	public long getLength() {
		return file.length();
	}

	public int read(byte[] buffer) throws IOException {
		return readRange(buffer, 0, buffer.length);
	}

	public int readRange(byte[] buffer, int offset, int length) throws IOException {
		// A request larger than available() returns -1 with nothing read, so asking for 100 bytes
		// with 40 available yields -1, not 40.
		if (length > stream.available()) return -1;
		int count = stream.read(buffer, offset, length);
		position += count;
		return count;
	}

	public void seek(long to) throws IOException {
		if (to >= 0) {
			// align stream
			if (to < file.length()) {
				// set current position to start (as necessary)
				if (position > to) {
					// The stream cannot move backward, so it is reopened at offset 0 and then
					// skipped forward to the target.
					stream.close();
					stream = new MountedFileInputStream(file);
					position = 0;
				}

				// skip until position matches
				long length = to - position;
				if (length > 0) {
					stream.skip(length);
				}
			}
			// positions at or beyond the end are only recorded
			position = to;
		}
		else {
			throw new IOException();
		}
	}

}

/*
 * Serves SCSI commands for a disk image file, one CommandBlock per accept call, chosen by the
 * opcode in cdb[0]. Every branch reports its result through setStatus. needsInit is set by the
 * constructor and by setPath and is cleared by the first test unit ready. sectorCount starts at 0
 * and is set only by read capacity, and read and write reject blocks past it, so read capacity has
 * to run before any transfer succeeds. Each file access opens and closes the image within one
 * command.
 */
package jp.co.calvero.filesystem;

import app.welranex.MountedFile;
import app.welranex.MountedFileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

public class FileImageDevice implements Parser {

	private int sectorCount;
	private String path;
	private byte mediaType=0;
	private int sectorSize;
	private boolean needsInit;

	public FileImageDevice(String path, int sectorSize) {
		this(path,sectorSize,0);
	}
	public FileImageDevice(String path, int sectorSize, int mediaType) {
		this.path = path;
		this.sectorSize = sectorSize;
		this.mediaType = (byte)mediaType;
		needsInit = true;
	}

	/**
	 * Splits a 32-bit code into the status byte (bits 24-31) and the fixed-format sense key, ASC
	 * and ASCQ (bits 16-23, 8-15 and 0-7). For example, 0x01020304 gives status 1 and response
	 * bytes 2, 12 and 13 equal to 2, 3 and 4.
	 */
	private void setStatus(CommandBlock cmd, int code) {
		cmd.status = (byte)((code >> 24) & 255);

		// set response (sense data)
		ByteArrays.clearRange(cmd.response,0,14);
		cmd.response[0] = (byte)0x70;
		cmd.response[2] = (byte)((code >> 16) & 255);
		cmd.response[7] = (byte)(0x07);
		cmd.response[12] = (byte)((code >> 8) & 255);
		cmd.response[13] = (byte)(code & 255);

	}

	@Override
	public int getSize() {
		return 1;
	}

	@Override
	public boolean accept(CommandBlock cmd) {

		// accept returns true for every opcode, including those that only get the
		// unsupported-command status.
		switch(cmd.cdb[0]) {
		case 0x00: // test unit ready
			// TODO check for transient and non-ready errors

			// The first test unit ready after the path was set
			// reports that initialization is required; later ones
			// check whether the image file exists.
			if(needsInit) {
				needsInit = false;
				setStatus(cmd, 33957888);
			}else {
				// test for existence of file
				try {

					MountedFile fileObj = new MountedFile(path);
					if(fileObj.exists()) {
						
						setStatus(cmd, 0);
					}
					else {
						setStatus(cmd, 33700352);
					}
				}catch (Exception e) {
					setStatus(cmd, 33890816);
				}
			}
			break;

		case 0x12: // inquiry
			ByteArrays.clear(cmd.data);

			cmd.data[0] = mediaType;
			cmd.data[1] = (byte)0x80;	// removable

			cmd.data[3] = 2;	// SCSI-2 compliance
			cmd.data[4] = 32;	// available length
			// 5-6 vendor-specific

			// data[8] vendor and product fields carry the image name,
			// shortened to at most 24 bytes

			{
				byte[] pathBytes;
				if( path == null ){
					pathBytes = new byte[0];
				}else{
					// Names over 24 UTF-8 bytes first lose their extension, unless the dot is at
					// index 0, and are then cut one char at a time. So
					// "a_very_long_disk_image_name.img" becomes "a_very_long_disk_image_n".
					String pathName = new MountedFile(path).getName();
					pathBytes = pathName.getBytes(Charset.forName("UTF-8"));
					if( pathBytes.length > 24 ){
						int point = pathName.lastIndexOf('.');
						if( point != -1 && point != 0 )
							pathName = pathName.substring(0,point);
						pathBytes = pathName.getBytes(Charset.forName("UTF-8"));
						while( pathBytes.length > 24 ){
							pathName = pathName.substring(0,pathName.length()-1);
							pathBytes = pathName.getBytes(Charset.forName("UTF-8"));
						}
					}
				}

				ByteArrays.fillRange(cmd.data, 8, (byte)' ', 8+20);
				ByteArrays.copyBytes(cmd.data, 8, pathBytes, 0,
									 ((pathBytes.length > 24) ?
									  24 : pathBytes.length) );

			}

			// 36 bytes: the 8-byte header plus the 24-byte name field plus 4.
			cmd.responseLength = 24+8+4;
			setStatus(cmd, 0);
			break;

		case 0x5a: // mode sense

			// 2 subpc|page-code
			if(cmd.cdb[2] == (byte)0x3f){
				byte[] modePage = {
					(byte)0x00, (byte)0x06,	// data length
					(byte)0x00, (byte)0x80,	// type/flags,
					(byte)0x00, (byte)0x00,	// details
					(byte)0x00, (byte)0x00,
				};
				cmd.responseLength = modePage.length;
				// Sends no more than the host asked for: with a dataLength of 4, only the first 4
				// of the 8 page bytes are copied.
				if ( modePage.length <= cmd.dataLength )
					cmd.responseLength = modePage.length;
				else
					cmd.responseLength =  cmd.dataLength;
				// copy up to the length returned
				ByteArrays.copyPrefix(cmd.data, modePage, cmd.responseLength);
				setStatus(cmd, 0);
			}else{
				// other pages are not supported
				setStatus(cmd, 33891328);
			}
			break;

		case 0x25: // read capacity
			try {
				MountedFile fileObj = new MountedFile(this.path);
				if(fileObj.usesJavaFileNow()) {
					RandomAccessFile raf = new RandomAccessFile(this.path,"r");
					// Rounds down to whole sectors: a 1,048,577-byte image with 512-byte sectors
					// has 2048 sectors, and read capacity reports last LBA 2047.
					this.sectorCount = (int)(raf.length() / this.sectorSize);
					raf.close();
				}else {
					this.sectorCount = (int)(fileObj.length() / this.sectorSize);
				}
				LittleEndian.writeInt32BE(cmd.data, 0, this.sectorCount - 1); // last LBA
				// block length
				LittleEndian.writeInt32BE(cmd.data, 4, this.sectorSize);
				cmd.responseLength = 8;
				setStatus(cmd, 0);
			}catch (FileNotFoundException e) {
				setStatus(cmd, 33700352);
			}catch (IOException e) {
				setStatus(cmd, 33890816);
			}

			break;

		case 0x28: // read 10
			try {
				// LBA is read from cdb bytes 2-5 and the block count from bytes 7-8, both
				// big-endian.
				long lba = LittleEndian.readInt32BE(cmd.cdb, 2);
				int nBlocks = LittleEndian.readUint16BE(cmd.cdb, 7);

				// With sectorCount 2048, LBA 2047 and 2 blocks gives 2049 > 2048, so the request
				// is rejected with the general I/O status. The long product keeps the buffer-size
				// check from overflowing.
				if (lba < 0 || lba + nBlocks > this.sectorCount
						|| (long)this.sectorSize * nBlocks > cmd.data.length) {
					throw new IOException();
				}
				MountedFile fileObj = new MountedFile(this.path);
				if(fileObj.usesJavaFileNow()) {
					RandomAccessFile raf = new RandomAccessFile(this.path,"r");
					raf.seek(lba * this.sectorSize);
					raf.read(cmd.data,0,this.sectorSize * nBlocks);
					raf.close();
				}else{
					MountedFileInputStream fin = new MountedFileInputStream(fileObj);
					fin.skip(lba * this.sectorSize);
					fin.read(cmd.data,0,this.sectorSize * nBlocks);
					fin.close();
				}
				cmd.responseLength = nBlocks * this.sectorSize;
				setStatus(cmd, 0);
			}catch (FileNotFoundException e) {
				setStatus(cmd, 33700352);
			}catch (IOException e) {
				setStatus(cmd, 33890816);
			}
			break;

		case 0x2a: // write 10
			try {
				long lba = LittleEndian.readInt32BE(cmd.cdb, 2);
				int nBlocks = LittleEndian.readUint16BE(cmd.cdb, 7);

				if (lba < 0 || lba + nBlocks > this.sectorCount
						|| (long)this.sectorSize * nBlocks > cmd.data.length) {
					throw new IOException();
				}
				MountedFile fileObj = new MountedFile(this.path);
				// Writes go through RandomAccessFile only; any other storage returns a status of
				// its own and writes nothing.
				if(fileObj.usesJavaFileNow()) {
					RandomAccessFile raf = new RandomAccessFile(this.path,"rw");
					raf.seek(lba * this.sectorSize);
					raf.write(cmd.data,0,this.sectorSize * nBlocks);
					raf.close();
					cmd.responseLength = nBlocks * this.sectorSize;
					setStatus(cmd, 0);
				}else {
					setStatus(cmd, 34023168);
				}
				
			}catch (FileNotFoundException e) {
				setStatus(cmd, 33700352);
			}catch (IOException e) {
				setStatus(cmd, 33890816);
			}
			break;

		default:
			// We don't know what to do. Just return "illegal command".
			setStatus(cmd, 33890304);
			break;
		}

		return true;
	}

	/**
	 * Changing the image re-arms needsInit, so the next test unit ready reports the init status
	 * again.
	 */
	public void setPath(String path) {
		this.path = path;
		needsInit = true;
	}

}

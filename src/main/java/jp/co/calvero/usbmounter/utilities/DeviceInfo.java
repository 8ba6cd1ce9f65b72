/*
 * Gathers the identity, geometry and descriptive text of one storage device so it can be shown,
 * saved as a JSON record and passed between screens in a Bundle. Instances come from a mounted
 * path plus a raw byte array (create), a device manager entry (fromDeviceEntry), a path alone
 * (describePath, which only formats a USB id), or a stored record (fromRecord). The device-backed
 * constructors fill geometry through readFileSystem or readGeometry, and both take vendor, product
 * and serial only from a UsbBotDev source. writeTo and the record constructor share one fixed
 * field order.
 */
package jp.co.calvero.usbmounter.utilities;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.io.Serializable;

import app.welranex.MountedFile;
import app.welranex.Volume;

import jp.co.calvero.filesystem.CachedStream;
import jp.co.calvero.filesystem.Device;
import jp.co.calvero.filesystem.Parser;
import jp.co.calvero.filesystem.UsbBotDev;
import jp.co.calvero.usbmounter.DeviceManager;
import jp.co.calvero.usbmounter.MainActivity;

import org.json.JSONException;

public class DeviceInfo implements Serializable {
	private int index;
	private CharSequence label;
	private CharSequence path;
	private CharSequence shortDescription;
	private CharSequence longDescription;
	private int vendorId;
	private int productId;
	private String serialNumber;
	/**
	 * Set from the volume descriptor's index; formatUsbId yields no id when it is -1.
	 */
	private int lun = 0;
	private boolean readOnly = false;
	private int sectorSize = 0;
	private long sectorCount = 0;
	private long capacity = 0;

	private DeviceInfo(CharSequence path, Device device, int index, CharSequence label, byte[] nInSpecs) {
		this.setIdentity(path, label, index);
		this.setDescriptors(nInSpecs);
		this.readFileSystem(device);
	}
	private DeviceInfo(CharSequence path, Device device) {
		this.setIdentity(path, null, 0);
		this.readFileSystem(device);
	}
	private DeviceInfo(DeviceManager.DeviceEntry entry, int index) {
		Volume fsProvider = entry.volume.volume;
		CachedStream scsiDisk = fsProvider.getSource();
		Device device = scsiDisk.getDevice(); 
		int sectorSize = scsiDisk.getBlockSize();
		// Whole sectors only, with any remainder dropped: 1,000,000,100 bytes at 512 bytes per
		// sector gives 1,953,125. fromDeviceEntry rejects a block size of 0 or less before this
		// runs, so this never divides by zero.
		long sectorCount = entry.totalBytes / sectorSize;
		// capacity comes from the device, while sectorCount comes from the entry's byte total, so
		// the two need not agree.
		this.capacity = device.getCapacity();
		this.setIdentity(entry.getPath(), entry.getName(), index);
		this.setDescriptors(fsProvider.getData());
		this.readGeometry(device, entry.volume.isRemovable(), sectorSize, sectorCount);
	}

	/**
	 * Reads fields in exactly the order writeTo writes them, so changing one order without the
	 * other shifts every later field. readOnly is not in the record, so it keeps its default of
	 * false.
	 */
	private DeviceInfo(JsonPreferences.JsonArrayReader reader) throws JSONException {
		this.label = reader.nextString();
		this.lun = reader.nextInt();
		this.sectorSize = reader.nextInt();
		this.sectorCount = reader.nextLong();
		this.capacity = reader.nextLong();
		this.path = reader.nextString();
		this.index = reader.nextInt();
		this.shortDescription = reader.nextString();
		this.longDescription = reader.nextString();
		this.vendorId = reader.nextInt();
		this.productId = reader.nextInt();
		this.serialNumber = reader.nextString();
	}


	/**
	 * Widens each byte to a char one at a time, with no charset decoding, so a negative byte
	 * sign-extends to a char from U+FF80 to U+FFFF. Only the upper bound is checked: offset 32
	 * with size 4 needs at least 36 bytes.
	 */
	private static final String bytesToString(byte[] bData, int nOffset, int nSize) {
		if(nOffset + nSize > bData.length) throw new IllegalArgumentException("Out of bounds(nOffset=" + nOffset + ",nSize=" + nSize + ",length=" + bData.length + ") in bin2str().");
		StringBuffer sbResult = new StringBuffer(nSize);
		for (int k = 0; k < nSize; k++) {
			sbResult.append((char)bData[nOffset + k]);
		}
		return sbResult.toString();
	}

	/**
	 * Any exception thrown while reading the record becomes null, so callers must check for null.
	 */
	public static DeviceInfo fromRecord(JsonPreferences.JsonArrayReader reader) {
		try {
			return new DeviceInfo(reader);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Builds a throwaway instance only to format its USB id. Returns null when the path has no
	 * device or when formatUsbId has nothing to report.
	 */
	public static String describePath(CharSequence path) {
		Device device = MountedFile.getDevicePath(path);
		if(device == null) return null;
		return new DeviceInfo(path, device).formatUsbId();
	}

	/**
	 * The array needs at least 36 bytes, because the last slice is 4 bytes at offset 32. The short
	 * text is the first two slices and the long text adds the third, joined by single spaces.
	 */
	private void setDescriptors(byte[] nInSpecs) {
		this.longDescription = bytesToString(nInSpecs, 8, 8) + " " + bytesToString(nInSpecs, 16, 16) + " " + bytesToString(nInSpecs, 32, 4);
		this.shortDescription = bytesToString(nInSpecs, 8, 8) + " " + bytesToString(nInSpecs, 16, 16);
	}

	/**
	 * Only a UsbBotDev source supplies vendor, product and serial. For any other parser these stay
	 * 0 and null, and formatUsbId then returns null.
	 */
	private void readDeviceFields(Parser partition) {
		if(partition instanceof UsbBotDev == false) return;
		UsbBotDev device = (UsbBotDev)partition;
		this.vendorId = device.getVendorId();
		this.productId = device.getProductId();
		this.serialNumber = device.readSerialNumber();
	}

	private void setIdentity(CharSequence path, CharSequence label, int index) {
		this.label = path;
		this.path = label;
		this.index = index;
	}

	/**
	 * When the first read gives a zero block size or count, the values are read again only if
	 * initialize reports 0; otherwise the zeros stay.
	 */
	private void readFileSystem(Device device) {
		MountedFile.VolumeRef ref = device.createDescriptor();
		final Parser fsProvider = ref.volume;
		this.lun = ref.index;
		this.readOnly = device.isRemovable();
		this.sectorSize = device.getBlockSize();
		this.sectorCount = device.getCapacity();
		if(this.sectorSize == 0 || this.sectorCount == 0){
			// geometry unknown yet: read it again once the device has answered
			if(device.initialize().toInt() == 0){
				this.sectorSize = device.getBlockSize();
				this.sectorCount = device.getCapacity();
			}
		}
		this.capacity = device.getCapacity();
		this.readDeviceFields(fsProvider);
	}
	
	/**
	 * Uses geometry the caller already computed; only lun and the USB identity fields are read
	 * from the device here.
	 */
	private void readGeometry(Device device, boolean readOnly, int sectorSize, long sectorCount) {
		MountedFile.VolumeRef ref = device.createDescriptor();
		final Parser fsProvider = ref.volume;
		this.lun = ref.index;
		this.readOnly = readOnly;
		this.sectorSize = sectorSize;
		this.sectorCount = sectorCount;
		this.readDeviceFields(fsProvider);
	}
	
	public static boolean checkDeviceManager(MainActivity activity){
		DeviceManager deviceManager = activity.deviceManager;
		if(deviceManager != null){
			// the result is currently not used
			boolean available = deviceManager.checkUsbMassStorage().found;
		}
		return true;
	}
	
	/**
	 * A missing key gives null, and an object of another type stored under the key throws
	 * ClassCastException.
	 */
	public static DeviceInfo fromBundle(Bundle bundle, CharSequence argName){
		return (DeviceInfo) bundle.getSerializable(argName + ".DeviceInfo");
	}

	/**
	 * Returns null when the path has no device or no byte array is given. An array shorter than 36
	 * bytes still throws from setDescriptors.
	 */
	public static DeviceInfo create(CharSequence path, int index, CharSequence label, byte[] inSpecs){
		Device device = MountedFile.getDevicePath(path);
		if(device == null) return null;
		if(inSpecs == null) return null;
		return new DeviceInfo(path, device, index, label, inSpecs);
	}

	/**
	 * Checks every link from entry to the volume's data and source before construction. A block
	 * size of 0 or less is logged and rejected, because the constructor divides the entry's byte
	 * total by it.
	 */
	public static DeviceInfo fromDeviceEntry(DeviceManager.DeviceEntry entry, int index) {
		if (entry == null || entry.volume == null || entry.volume.volume == null)
			return null;
		if(entry.volume.volume.getData() == null) return null; 
		CachedStream scsi = entry.volume.volume.getSource();
		if (scsi == null) {
			Log.e("DeviceInfo", "ScsiFs is null, totalSize=" + entry.totalBytes + ", path=" + entry.getPath());
			return null;
		}

		int sectorSize = scsi.getBlockSize();
		
		if (sectorSize <= 0) {
			Log.e("DeviceInfo", "Invalid sector size: " + sectorSize + ", totalSize=" + entry.totalBytes + ", path=" + entry.getPath());
			return null;
		}
		
		return new DeviceInfo(entry, index);
	}

	public static void toBundle(Bundle bundle, CharSequence argName, DeviceInfo info){
		bundle.putSerializable(argName + ".DeviceInfo", info);
	}

	public int getIndex(){
		return index;
	}

	public CharSequence getLabel(){
		return label;
	}

	public CharSequence getPath(){
		return path;
	}

	/**
	 * Only portrait selects the short text; landscape, undefined (0) and any other value get the
	 * long text.
	 */
	public CharSequence getDescription(int nOrientation){
		switch(nOrientation){
		case Configuration.ORIENTATION_PORTRAIT:
			return shortDescription;
		default:
			return longDescription;
		}
	}

	/**
	 * A null context or configuration falls back to orientation 0, which gives the long
	 * description.
	 */
	public CharSequence getDescriptionFor(Context fragmentContext){
		int nOrientation;
		Configuration config;
		if(fragmentContext != null && (config = fragmentContext.getResources().getConfiguration()) != null){
			nOrientation = config.orientation;
		} else {
			nOrientation = 0;
		}
		return getDescription(nOrientation);
	}

	/**
	 * Returns null unless vendorId is nonzero, a serial is present and lun is not -1; productId
	 * may be 0. Vendor 0x1234, product 0xAB, serial "XYZ" and lun 0 give
	 * "USB.VID_1234.PID_00AB.XYZ.LUN_0".
	 */
	public String formatUsbId(){
		if(this.vendorId == 0) return null;
		if(this.serialNumber == null || this.serialNumber.length() <= 0) return null;
		if(this.lun == -1) return null;

		return String.format("USB.VID_%04X.PID_%04X.%s.LUN_%d",vendorId, productId, serialNumber, lun);
	}

	public long getCapacity(){
		return capacity;
	}

	public int getSectorSize(){
		return sectorSize;
	}

	public long getSectorCount(){
		return sectorCount;
	}

	/**
	 * Computed in long, so 512 bytes times 1,953,125 sectors gives 1,000,000,000.
	 */
	public long getTotalSize(){
		return sectorCount * (long)sectorSize;
	}

	public boolean isReadOnly(){
		return readOnly;
	}

	/**
	 * Appends the fields in the order the record constructor reads them back, leaving out
	 * readOnly, and returns the writer for chaining.
	 */
	public JsonPreferences.JsonArrayWriter writeTo(JsonPreferences.JsonArrayWriter writer){
		writer.addText(label);
		writer.addInt(lun);
		writer.addInt(sectorSize);
		writer.addLong(sectorCount);
		writer.addLong(capacity);
		writer.addText(path);
		writer.addInt(index);
		writer.addText(shortDescription);
		writer.addText(longDescription);
		writer.addInt(vendorId);
		writer.addInt(productId);
		writer.addString(serialNumber);
		return writer;
	}

	/**
	 * Replaces only the sector size and count; capacity keeps its earlier value.
	 */
	public void setSectorGeometry(int sectorSize, long sectorCount){
		this.sectorSize = sectorSize;
		this.sectorCount = sectorCount;
	}
}

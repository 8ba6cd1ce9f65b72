/*
 * Runs partition detection over one device and wraps each detected source as a Volume carrying the
 * device's inquiry data; volumes stays null when no sources are found.
 */
package app.welranex;

import jp.co.calvero.filesystem.CachedStream;
import jp.co.calvero.filesystem.Device;
import jp.co.calvero.filesystem.PartitionDetector;

public class VolumeGroup {
	protected Volume[] volumes;
	
	public VolumeGroup(Device detector, int group, int deviceIndex, byte[] device) {

		// detect partitions and mount
		PartitionDetector detect = new PartitionDetector(detector);
		if (!detect.mountVolumes().isSuccess()) volumes = null;

		CachedStream[] sources = detect.getVolumes();
		
		if (sources != null) {
			if (sources.length > 0) {
			// register source objects
				volumes = new Volume[sources.length];
				for (int i=0; i<sources.length; i++) {
					// Volume receives the parser index as index, the device index as group and i
					// as subIndex.
					volumes[i] = new Volume(sources[i], group, deviceIndex, i, device);
				}
			}
		}
	}

	public Volume[] getVolumes() {
		return volumes;
	}
}

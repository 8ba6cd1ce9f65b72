/*
 * Describes one volume, which is a partition on a probed block device, a WebDAV mount or the root,
 * and builds the list of them. collectVolumes probes each parser's devices with a SCSI INQUIRY,
 * wraps accepted devices in VolumeGroups whose partitions become Volumes, then appends one Volume
 * per WebDAV mount and an optional root. Parsers, references and groups are cached in static
 * fields across calls, and setHandlers supplies the listener that each newly probed device is
 * registered with.
 */
package app.welranex;

import java.util.ArrayList;

import jp.co.calvero.filesystem.CachedStream;
import jp.co.calvero.filesystem.CommandBlock;
import jp.co.calvero.filesystem.Device;
import jp.co.calvero.filesystem.MediaListener;
import jp.co.calvero.filesystem.Parser;
import jp.co.calvero.filesystem.WebDavService;

public class Volume {
	// parser or drive index
	private int index;
	
	// device index within the parser
	private int group;
	
	// partition index within the device
	private int subIndex;
	
	// inquiry data of the device
	private byte[] data;
	
	// input source
	private CachedStream source;
	
	// WebDAV object
	private WebDavService mount;
	
	// cached parsers, devices and partition groups
	protected static Parser[] parsers;
	/**
	 * One reference per accepted device, in probe order; null rather than empty when no device was
	 * accepted.
	 */
	protected static MountedFile.VolumeRef[] partitions;
	protected static VolumeGroup[] groups;
	
	// flags
	private boolean root;
	private boolean usable;
	
	// static handlers
	private static MediaListener listener;
	private static Void placeholder;
	
	/**
	 * source is null for WebDAV and root volumes, so the getters that read source apply only to
	 * partition volumes, which is why callers test hasMount and isRoot before isPresent.
	 */
	public Volume(CachedStream source, int index, int group, int subIndex, byte[] data) {
		this.index = index;
		this.group = group;
		this.subIndex = subIndex;
		this.data = data;
		this.source = source;
	}

	public static MountedFile.VolumeRef[] getPartitions() {
		return partitions;
	}
	
	public static Volume[] collectVolumes(Parser[] allowedFilters, WebDavService[] allowedDriveMounts, boolean shouldAllowRoot) {
		
		// the no-filter marker keeps the cached groups; a new parser list resets them
		if (allowedFilters != MountedFile.noFilters) {
			// These are identity checks: noFilters leaves the cache as is, null drops only the
			// groups, and a different array replaces the parsers and clears the cached results,
			// even if its contents are equal.
			if (allowedFilters != null) {
				if (parsers != allowedFilters) {
					parsers = allowedFilters;
					partitions = null;
					groups = null;
				}
		
				// check partitions & valid groups
				if (groups == null && parsers != null) {
					// Groups are rebuilt only when none are cached, so repeated calls with the
					// same parser array reuse the earlier probe.
					ArrayList<MountedFile.VolumeRef> refs = new ArrayList<MountedFile.VolumeRef>();
					ArrayList<VolumeGroup> partitionGroups = new ArrayList<VolumeGroup>();
					for (int i=0; i < parsers.length; i++) {
						if (parsers[i] != null) {
							int deviceCount = parsers[i].getSize();
							for (int j=0; j < deviceCount; j++) {
								CommandBlock scsiInquiry = new CommandBlock();
								// Asks device j for 36 bytes of INQUIRY data; the device is used
								// only when status is 0 and at least 36 bytes came back.
								scsiInquiry.inquiry(36);
								scsiInquiry.setSubCommand(j);
								if (parsers[i].accept(scsiInquiry)) {
									if (scsiInquiry.getStatus() == 0 && scsiInquiry.getResponseLength() >= 36) {
										byte[] deviceToken = scsiInquiry.getData();
										// The low five bits of the first INQUIRY byte are the SCSI
										// peripheral device type; for example 0x85 & 0x1f gives 5,
										// taking the locked path, while 0x00 gives 0, and every
										// other type is skipped.
										byte type = (byte)(deviceToken[0] & 0x1f);
										boolean unlocked = (type == 0);
										boolean locked = (type == 5);
										if (unlocked || locked) {
											// unlock (if required)
											if (locked) {
												CommandBlock unlock = new CommandBlock();
												unlock.setCdb10(187, 0, -1, -1, 0, 0, 0, 0, 0, 0);
												unlock.setSubCommand(j);
												parsers[i].accept(unlock);
												
												// result ignored
											}
											
											// register for handler events
											Device detector =  new Device(parsers[i], j);
											// Uses the static listener and placeholder from
											// setHandlers, which stay null until it runs, so
											// setHandlers must come before the first probe.
											detector.registerMediaChecker(listener, placeholder);									
											
											// group device
											partitionGroups.add(new VolumeGroup(detector, i, j, deviceToken));
											// The group and its reference are added together, so
											// partitions and groups keep the same device order.
											refs.add(new MountedFile.VolumeRef(parsers[i], j));
										}
									}
								}
							}
						}
					}
					if (refs.size() > 0) {
						partitions = refs.toArray(new MountedFile.VolumeRef[refs.size()]);
					}
					else {
						partitions = null;
					}
					if (partitionGroups.size() > 0) {
						groups = partitionGroups.toArray(new VolumeGroup[partitionGroups.size()]);
					}
					else {
						groups = null;
					}
				}
			}
			else {
				groups = null;
			}
		}

		// collect partition volumes
		ArrayList<Volume> list = new ArrayList<Volume>();
		list.clear();
		// Partition volumes come first in the result, group by group, each group in the order of
		// its detected partitions.
		if (groups != null && groups.length != 0) {
			for (int i=0; i < groups.length; i++) {
				if (groups[i] != null) {
					Volume[] volumes = groups[i].getVolumes();
					if (volumes != null) {
						for (int j=0; j < volumes.length; j++) {
							list.add(volumes[j]);
						}
					}
				}
			} 
		}

		// collect WebDAV volumes
		if (allowedDriveMounts != null) {
			WebDavService[] mounts = allowedDriveMounts;
			int driveCount = mounts.length;
			// driveIndex also advances for null entries, so each WebDAV volume's index is its
			// position in allowedDriveMounts; for [null, m] the volume for m gets index 1.
			int driveIndex = 0;
			for (int d =0; d < driveCount; d++) {
				WebDavService mount = mounts[d];
				if (mount != null) {
					// add drive to list of volumes
					Volume volume = new Volume(null, driveIndex, 0, 0, null);
					volume.mount = mount;
					list.add(volume);
				}
				driveIndex++;
			}
		}

		// add root if requested
		if (shouldAllowRoot) {
			// The root volume comes last, with index 0 and no source or mount.
			Volume root = new Volume(null, 0, 0, 0, null);
			root.root = true;
			list.add(root);
		}
		
		// prepare result as Volume array
		return list.toArray(new Volume[list.size()]);
	}
	
	
	// set handlers used by collectVolumes()
	public static void setHandlers(MediaListener listener, Void placeholder) {
		Volume.listener = listener;
		Volume.placeholder = placeholder;
	}


	// getters
    	public int getIndex() {
    		return index;
    	}

    	/**
    	 * Returns the source's sector size when the source is active, else 0.
    	 */
    	protected int getSize() {
    		int size = 0;
    		if (isPresent()) {
    			size = source.getSectorSize(); 
    		}
    		return size;
    	}
    	
    	public CachedStream getSource() {
    		return source;
    	}
    	
    	public byte[] getData() {
    		return data;
    	}

    	public int getGroup() {
    		return group;
    	}
    	
    	public int getSubIndex() {
    		return subIndex;
    	}

 
    	public boolean isUsable() {
    		return usable;
    	}

		public WebDavService getMount() {
			return mount;
		}


		public boolean isEnabled() {
			return source.isDone();
		}
		
		public boolean isSystem() {
			return source.isRunning();
		}

		public boolean isMounted() {
			return source.isStopped();
		}

		public boolean isPresent() {
			return source.isActive();
		}

		public boolean isBootable() {
			return source.isBusy();
		}

		public boolean isRoot() {
			return root;
		}


		public boolean isReadable() {
			return source.isSeeking();
		}


		public boolean hasMount() {
			return mount != null;
		}

		// a partition on a block device (not WebDAV, not the root)
		public boolean isLocalDisk() {
			return source != null;
		}

		// file-system state code of the partition (CachedStream.getState), 0 without one
		public int getType() {
			return source == null ? 0 : source.getState();
		}


		public void setData(byte[] data) {
			this.data = data;
		}


		protected void setSource(CachedStream source) {
			this.source = source;
		}

}

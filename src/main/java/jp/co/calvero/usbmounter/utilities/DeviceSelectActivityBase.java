/*
 * Activity base that finds USB storage devices, lists them and hands the chosen one, with its
 * partitions, to the subclass's performMount. On first creation each disk path is probed on a
 * background AsyncTask, and only direct-access block devices that initialise are kept, sized and
 * partition-scanned. The task sits in a static field with a weak link to the activity, so it
 * outlives a rotation and is reattached in onCreate. Results flow through finishScan into
 * populateDevices, and are saved to instance state so a recreated activity skips rescanning.
 */
package jp.co.calvero.usbmounter.utilities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.welranex.MountedFile;
import jp.co.calvero.billinglibrary.BillingInfo;
import jp.co.calvero.filesystem.CommandBlock;
import jp.co.calvero.filesystem.Device;
import jp.co.calvero.filesystem.LongCommandBlock;
import jp.co.calvero.usbmounter.BackPressActivity;
import jp.co.calvero.usbmounter.BlockingProgressDialog;
import jp.co.calvero.usbmounter.DeviceTool;
import jp.co.calvero.usbmounter.LazyString;
import jp.co.calvero.usbmounter.R;
import jp.co.calvero.usbmounter.TagLogger;

import np.NPFog;

public abstract class DeviceSelectActivityBase extends BackPressActivity implements View.OnClickListener {

	private static final TagLogger LOG = new TagLogger(DeviceSelectActivityBase.class.getSimpleName(), true, true);

	/**
	 * Static so that a scan running during a configuration change survives the old instance;
	 * onCreate reattaches it and finishScan clears it.
	 */
	private static DeviceScanTask scanTask = null;
	/**
	 * Built in the same order as the device list rows, so mountSelectedDevice and
	 * showDeviceDetails map a row position straight to an entry.
	 */
	private ScannedDevice[] deviceInfos = null;
    private TextView statusText;
    private TextView sizeText;
    private DeviceListAdapter deviceDialog;
    private PartitionSingleSelectListViewAdapter deviceListView;
    private Button mountButton;
    private Button closeButton;
    private TextView billingLink;
    private BlockingProgressDialog progressDialog;
	/**
	 * String resource shown in statusText once devices are listed; supplied by the subclass
	 * constructor.
	 */
	private int messageResId;

    /**
     * One probed device, holding its display info and the partitions found on it. It is
     * Serializable so that the whole array can go into the saved state.
     */
    private static class ScannedDevice implements Serializable {
    	/**
    	 * Static, so it is not part of the serialized form.
    	 */
    	private static LazyString labelSource = new LazyString(R.string.DeviceTitle);
    	private CharSequence name;
    	private PartitionInfo[] partitions;
    	private jp.co.calvero.usbmounter.utilities.DeviceInfo 
    							device;
    	/**
    	 * The raw INQUIRY response is handed to DeviceInfo along with the path as the name, the
    	 * fixed icon and the shared label.
    	 */
    	public ScannedDevice(CharSequence name, byte[] inquiryResponse) {
    		this.name = name;
    		this.device = jp.co.calvero.usbmounter.utilities.DeviceInfo.create(
    							name, getIconResource(), getLabel(), inquiryResponse);
    	}
    	
    	static PartitionInfo[] getPartitionsOf(ScannedDevice obj) {
    		return obj.partitions;
    	}
    	static jp.co.calvero.usbmounter.utilities.DeviceInfo getDeviceOf(ScannedDevice obj) {
    		return obj.device;
    	}
    	static void setPartitionsOf(ScannedDevice obj, PartitionInfo partitions[]) {
    		obj.partitions = partitions;
    	}
		public static ScannedDevice[] fromBundle(Bundle bundle) {
			return (ScannedDevice[])bundle.getSerializable("DeviceSelectActivityBase.DeviceInfos");
		}
		private int getIconResource() {
			return R.drawable.usb_device_icon_8662;
		}
		private CharSequence getLabel() {
			return labelSource.getText();
		}
		public static void saveToBundle(Bundle bundle, ScannedDevice[] deviceInfos) {
			bundle.putSerializable("DeviceSelectActivityBase.DeviceInfos", deviceInfos);
		}
		public PartitionInfo[] getPartitions() {
			return partitions;
		}
		/**
		 * Called by parseDevices with the block size and capacity read from the initialised
		 * Device.
		 */
		public void setCapacity(int sectorSize, long totalSectors) {
			device.setSectorGeometry(sectorSize, totalSectors);
		}
    }

	/**
	 * Shown when there are no disk paths, when the scan finds nothing usable, or when the restored
	 * state is missing. Pressing OK finishes the activity.
	 */
	public static class DeviceNotFoundMessageDialog extends CDialogBase.CDialogBase_OK {
		public static void show(DeviceSelectActivityBase activity) {
			CharSequence title = activity.getTitle();
			CharSequence message = activity.getString(NPFog.d(2135565399));
			int iconId = 0;
			Object payload = null;
			CDialogBase dialog = CDialogBase.createWithMessage(
					DeviceNotFoundMessageDialog.class, 
					title, message, iconId, payload);
			if (dialog != null) {
				dialog.showOnce(activity);
			}
		}
		@Override
		public void onPositiveClicked(DialogInterface dialog, int id) {
			Activity activity = getActivity();
			activity.finish();
		}

	}
	
	public DeviceSelectActivityBase(int messageResId) {
		super();
		this.messageResId = messageResId;
	}

	/**
	 * Used both when the activity is finishing and from the task's own onCancelled through
	 * abortScan, so the progress dialog goes away in either case.
	 */
	private void cancelScanAndDismiss() {
		synchronized (this) {
			if (scanTask != null) {
				scanTask.cancel(true);
			}
			dismissProgress();
		}
	}
	
	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void abortScan() {
		cancelScanAndDismiss();
	}

	private void closeActivity() {
		finish();
	}

	private void mountSelectedDevice() {
		// -1 means no row is checked, so the button click does nothing.
		int deviceIndex = deviceDialog.getCheckedPosition();
		if (deviceIndex != -1) {
	    	ScannedDevice info = deviceInfos[deviceIndex];
			performMount(ScannedDevice.getDeviceOf(info), deviceInfos[deviceIndex].getPartitions());
		}
	}

	private void openBillingLink() {
		BillingInfo.DiskUtility.requirePurchase(this, billingLink);
	}

	/**
	 * Runs on the UI thread after the scan. On an empty result the not-found dialog is shown and
	 * the progress dialog is left up; onStop dismisses it when the dialog's OK finishes the
	 * activity. The buttons are enabled only when at least one device is listed.
	 */
	private void finishScan(ScannedDevice[] deviceInfos) {
		synchronized (this) {
			scanTask = null;
		}
		if (!populateDevices(deviceInfos, null)) {
			DeviceNotFoundMessageDialog.show(this);
        	return;
        }
		mountButton.setEnabled(true);
		closeButton.setEnabled(true);
		dismissProgress();
	}
	
	/**
	 * Probes each path in turn and keeps only the devices that pass every step. A path that fails
	 * any step is dropped silently, so the result can be empty but is never null.
	 */
	private static ScannedDevice[] parseDevices(String[] diskPaths) {
		ArrayList deviceList = new ArrayList();
		for (String path : diskPaths) {
			MountedFile.VolumeRef volref = MountedFile.resolvePath(path);
			ScannedDevice info = null;
			if (volref != null) {
				CommandBlock cb = new LongCommandBlock();
				// Requests the 36-byte standard INQUIRY data; the response must be at least that
				// long before byte 0 is read.
				cb.inquiry(36);
				cb.setSubCommand(volref.index);
				if(volref.volume.accept(cb) && 
						cb.getStatus() == 0 && 
						cb.getResponseLength() >= 36) {
						byte[] cbData = cb.getData();
					// peripheral device type 0: direct-access block device
					if ((cbData[0] & 0x1f) == 0) {
						Device device = new Device(volref.volume, volref.index);
						// Only an initialised device gets an entry, so its block size and capacity
						// are known.
						if (device.initialize().getStatus() == 0) {
							info = new ScannedDevice(path, cbData);
							info.setCapacity(device.getBlockSize(), device.getCapacity());
							PartitionInfo.PartitionScanner scanner = new PartitionInfo.PartitionScanner(device);
							// Partitions are stored only when the scan succeeds and finds some;
							// otherwise they stay null and the detail list shows no partitions.
							if (scanner.scan().isSuccess() && !scanner.isEmpty()) {
								ScannedDevice.setPartitionsOf(info, scanner.getPartitions());
							}
						}
					}
				}
			}
			if (info != null) {
				deviceList.add(info);
			}
		}
		ScannedDevice[] deviceInfos = (ScannedDevice[])deviceList.toArray(new ScannedDevice[deviceList.size()]);
    	return deviceInfos;
	}

	/**
	 * Holds the activity through a WeakReference so that a destroyed instance can be collected.
	 * attachActivity points it at the new instance after recreation, and the callbacks do nothing
	 * if the activity is gone.
	 */
	private static class DeviceScanTask extends AsyncTask<String, Integer, ScannedDevice[]> {
		private WeakReference<Activity> activityRef;
		DeviceScanTask(Activity activity) {
			attachActivity(activity);
		}
    	protected ScannedDevice[] scanInBackground(String... diskPaths) {
        	return parseDevices(diskPaths);
        }
    	
  		/**
  		 * Called on the UI thread from onPostExecute; the cast expects the attached activity to be
  		 * a DeviceSelectActivityBase.
  		 */
  		protected void onScanComplete(ScannedDevice[] result) {
			super.onPostExecute(result);
  			DeviceSelectActivityBase activity = (DeviceSelectActivityBase)activityRef.get();
  			if (activity != null) {
  				activity.finishScan(result);
  			}
  		}
  		void attachActivity(Activity activity) {
  			activityRef = new WeakReference<Activity>(activity);
  		}

		@Override
		protected ScannedDevice[] doInBackground(String... diskPaths) {
        	return scanInBackground(diskPaths);
		}
		/**
		 * Runs instead of onPostExecute after a cancel, so the result is discarded and only the
		 * progress dialog is dealt with.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
  			DeviceSelectActivityBase activity = (DeviceSelectActivityBase)activityRef.get();
  			if (activity != null) {
  				activity.abortScan();
  			}
		}
		@Override
		protected void onPostExecute(ScannedDevice[] result) {
  			onScanComplete(result);
  		}
		
	}
	
	/**
	 * Fills the detail area for the clicked device. Its total size is formatted, or shown as "---"
	 * when the size is 0 or the index is past the end. Each partition gets one row, sized with the
	 * device's sector size, and with no partitions the list is cleared.
	 */
	private void showDeviceDetails(int deviceIndex, Bundle savedInstanceState) {
		ScannedDevice deviceInfo = null;
		String description = "---";
		PartitionSingleSelectListViewAdapter.PartitionItemList itemList = null;
		if (deviceInfos != null && deviceIndex < deviceInfos.length) {
			ScannedDevice info = deviceInfos[deviceIndex];
			if (info != null) {
				deviceInfo = info;
				long capacity = ScannedDevice.getDeviceOf(deviceInfo).getTotalSize();
				if (capacity != 0) {
					description = DeviceTool.formatLength(capacity);
				}
				PartitionInfo[] partitions = ScannedDevice.getPartitionsOf(deviceInfo);
				if (partitions != null && partitions.length > 0) {
					itemList = new PartitionSingleSelectListViewAdapter.PartitionItemList();
					for (PartitionInfo partition : partitions) {
						int sectorSize = ScannedDevice.getDeviceOf(deviceInfo).getSectorSize();
						itemList.addPartition(partition, sectorSize);
					}
				}
			}
		}
		sizeText.setText(description);
		if (itemList != null && !itemList.isEmpty()) {
			deviceListView.setItems(itemList.toItemArray());
		} else {
			deviceListView.setItems(null);
		}
		deviceListView.showNoneHint();
	}
	
	private void showProgress() {
		progressDialog = new BlockingProgressDialog(this);
		progressDialog.show();
	}
	
	/**
	 * Starts the given activity class for a result; noAnimation suppresses the transition
	 * animation.
	 */
	public static void launchForResult(Class activityClass, Activity activity, int requestCode, boolean noAnimation) {
		Intent intent = new Intent(activity.getApplicationContext(), activityClass);
		if (noAnimation) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Returns false for a null or empty array without touching the UI. Otherwise it keeps the
	 * array for saving and mounting, and builds one list row per device with a description chosen
	 * for the current orientation. It also wires row clicks to showDeviceDetails, and
	 * savedInstanceState lets the adapter restore its selection.
	 */
	private boolean populateDevices(ScannedDevice[] deviceInfos, Bundle savedInstanceState) {
		DeviceListAdapter deviceDialog;
		if (deviceInfos == null || deviceInfos.length <= 0) {
			return false;
		}
		int orientation = getResources().getConfiguration().orientation;
		DeviceListAdapter.DeviceEntryList itemList = new DeviceListAdapter.DeviceEntryList();
		for (ScannedDevice deviceInfo : deviceInfos) {
			itemList.addDevice(
					ScannedDevice.getDeviceOf(deviceInfo).getLabel(),
					ScannedDevice.getDeviceOf(deviceInfo).getDescription(orientation),
					ScannedDevice.getDeviceOf(deviceInfo).getIndex());
		}
		this.deviceInfos = deviceInfos;
		deviceDialog = DeviceListAdapter.create(
					this, 2131296727, itemList, true, savedInstanceState, 
					new SelectableListAdapter.ItemClickListener() {
						public void onDeviceClicked(int deviceIndex, DeviceListAdapter.DeviceEntry deviceEntry) {
							showDeviceDetails(deviceIndex, savedInstanceState);
						}
						@Override
						public void onItemClicked(int index, Object item) {
							onDeviceClicked(index, (DeviceListAdapter.DeviceEntry)item);
						}
					});
		deviceDialog.setItemsEnabled(true);
		this.deviceDialog = deviceDialog;
		statusText.setText(getString(messageResId));
		return true;
	}

  // Activity 固有の処理

	protected abstract void onSetupContent(Bundle savedInstanceState);
	protected abstract void performMount(jp.co.calvero.usbmounter.utilities.DeviceInfo deviceInfo, PartitionInfo[] partitions);


	/**
	 * Each view is compared by identity, and the checks are independent, so only the matching
	 * view's action runs.
	 */
	@Override
	public void onClick(View view) {
		if (view == closeButton) {
			closeActivity();
		}
		if (view == mountButton) {
			mountSelectedDevice();
		}
		if (view == billingLink) {
			openBillingLink();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(NPFog.d(2136418165));
		onSetupContent(savedInstanceState);
        statusText = (TextView) findViewById(NPFog.d(2136089661));
        statusText.setText(R.string.DeviceAnalysysAll);
        findViewById(NPFog.d(2136090303)).setEnabled(false);
		sizeText = (TextView) findViewById(NPFog.d(2136089686));
        findViewById(NPFog.d(2136090291)).setEnabled(false);
        deviceListView = PartitionSingleSelectListViewAdapter.create(
        						this, 2131296731, 
        						2131297116,
        						0, null, false, savedInstanceState, null);
        deviceListView.showSelectedHint();
        mountButton = (Button)findViewById(NPFog.d(2136090547));
        mountButton.setOnClickListener(this);
        // Mount and close stay disabled until a device list is populated.
        mountButton.setEnabled(false);
        closeButton = (Button)findViewById(NPFog.d(2136090533));
        closeButton.setOnClickListener(this);
        closeButton.setEnabled(false);
        billingLink = (TextView)findViewById(NPFog.d(2136089617));
        // The purchase link appears only while the disk utility is not purchased. The purchase
        // prompt opens only on first creation, not after a rotation.
        if (!BillingInfo.DiskUtility.isPurchased(this)) {
	        billingLink.setVisibility(View.VISIBLE);
	        billingLink.setOnClickListener(this);
	        boolean createdAtBoot = (savedInstanceState == null);
	        if (createdAtBoot) {
				BillingInfo.DiskUtility.requirePurchase(this, billingLink);
	        }
        }
        if (savedInstanceState == null) {
	        //----  初回起動
			String[] diskPaths = MountedFile.getDiskPaths();
			// With no disk paths there is nothing to scan, so the not-found dialog is shown and no
			// progress dialog appears.
			if (diskPaths == null || diskPaths.length == 0) {
				DeviceNotFoundMessageDialog.show(this);
				return;
			}
	    	showProgress();
	    	scanTask = new DeviceScanTask(this);
	    	scanTask.execute(diskPaths);
        } else {
        	//----  保存状態からの再生成
        	synchronized (this) {
        		// A scan still running from before recreation is reattached and its progress
        		// dialog shown again; finishScan will fill the list.
        		if (scanTask != null) {
        			scanTask.attachActivity(this);
        			showProgress();
        			return;
        		}
			}
			// With no scan running, the devices saved by onSaveInstanceState are restored instead
			// of scanning again.
			ScannedDevice[] deviceInfos = ScannedDevice.fromBundle(savedInstanceState);
			if (deviceInfos == null) {
				LOG.error("Not found data in Bundle at DeviceSelectActivity.onCreate()");
				DeviceNotFoundMessageDialog.show(this);
	        	return;
	        }
			if (!populateDevices(deviceInfos, savedInstanceState)) {
				DeviceNotFoundMessageDialog.show(this);
	        	return;
	        }
			mountButton.setEnabled(true);
			closeButton.setEnabled(true);
        }
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saves the devices and both adapters' selections so that onCreate can rebuild the screen.
		if (deviceInfos != null) {
			ScannedDevice.saveToBundle(savedInstanceState, deviceInfos);
		}
		if (deviceDialog != null) {
			deviceDialog.saveState(savedInstanceState);
		}
		if (deviceListView != null) {
			deviceListView.saveState(savedInstanceState);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing cancels the scan. Any other stop, such as a configuration change, only drops
		// the progress dialog, which onCreate shows again while the scan is still running.
		if (isFinishing()) {
			cancelScanAndDismiss();
		} else {
			dismissProgress();
		}
	}
}

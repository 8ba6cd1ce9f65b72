/*
 * Lists the USB disks through DeviceSelectActivityBase. When one is chosen, the device and its
 * partitions go to FormatPartitionSelectActivity instead of being mounted. An OK coming back up
 * that chain is passed on, so the caller of launch learns that a disk was formatted.
 */
package jp.co.calvero.usbmounter.utilities.formatter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import jp.co.calvero.usbmounter.R;
import jp.co.calvero.usbmounter.utilities.DeviceInfo;
import jp.co.calvero.usbmounter.utilities.DeviceSelectActivityBase;
import jp.co.calvero.usbmounter.utilities.PartitionInfo;
import jp.co.calvero.usbmounter.utilities.PartitionSelectActivityBase;

/**
 * First screen of the format utility: the USB disks, then the whole disk or one partition.
 */
public class FormatDeviceSelectActivity extends DeviceSelectActivityBase {

	/** Request code of launch(); the result is RESULT_OK once a disk was formatted. */
	public static final int REQUEST_CODE = 37;
	/**
	 * Request code for the partition screen. It is local to this activity and separate from
	 * REQUEST_CODE, which the caller of launch sees.
	 */
	private static final int REQUEST_PARTITION = 1;

	public FormatDeviceSelectActivity() {
		super(R.string.fmt_devices_listed);
	}

	public static void launch(Activity activity) {
		launchForResult(FormatDeviceSelectActivity.class, activity, REQUEST_CODE, false);
	}

	@Override
	protected void onSetupContent(Bundle savedInstanceState) {
		setTitle(R.string.fmt_title);
	}

	@Override
	protected void performMount(DeviceInfo deviceInfo, PartitionInfo[] partitions) {
		PartitionSelectActivityBase.launch(this, REQUEST_PARTITION, FormatPartitionSelectActivity.class, deviceInfo,
				partitions, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as Back from the partition list, keeps the device list open for
		// another choice.
		if (requestCode == REQUEST_PARTITION && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}

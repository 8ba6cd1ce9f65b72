/*
 * First step of the erase flow: DeviceSelectActivityBase lists the disks, and the chosen disk with
 * its partitions goes to ErasePartitionsSelectActivity. A RESULT_OK from there finishes this
 * screen with RESULT_OK as well, so the whole chain closes back to the caller of launch.
 */
package jp.co.calvero.usbmounter.utilities.eraser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import jp.co.calvero.usbmounter.R;
import jp.co.calvero.usbmounter.utilities.DeviceInfo;
import jp.co.calvero.usbmounter.utilities.DeviceSelectActivityBase;
import jp.co.calvero.usbmounter.utilities.PartitionInfo;
import jp.co.calvero.usbmounter.utilities.PartitionsMultiSelectActivityBase;

/**
 * First screen of the erase utility: the USB disks, then the whole disk or chosen partitions.
 */
public class DiskEraserActivity1 extends DeviceSelectActivityBase {

	/** Request code of launch(); the result is RESULT_OK once a disk was erased. */
	public static final int REQUEST_CODE = 39;
	private static final int REQUEST_PARTITIONS = 1;

	public DiskEraserActivity1() {
		super(R.string.ers_devices_listed);
	}

	public static void launch(Activity activity) {
		launchForResult(DiskEraserActivity1.class, activity, REQUEST_CODE, false);
	}

	@Override
	protected void onSetupContent(Bundle savedInstanceState) {
		setTitle(R.string.ers_title);
	}

	@Override
	protected void performMount(DeviceInfo deviceInfo, PartitionInfo[] partitions) {
		// performMount is the base's hook for a chosen device; here it opens the partition
		// selection instead of mounting anything.
		PartitionsMultiSelectActivityBase.launch(this, REQUEST_PARTITIONS, ErasePartitionsSelectActivity.class,
				deviceInfo, partitions, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base sees every result first.
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, a cancel included, leaves this screen open for another choice.
		if (requestCode == REQUEST_PARTITIONS && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}

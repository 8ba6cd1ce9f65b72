/*
 * Lets the user pick one or more partitions of a chosen device for erasing; the base class shows
 * the list and calls onPartitionsSelected. That method packs the device and partitions into a new
 * ExecInfo under DiskEraserExecService.PREFIX and opens EraseOptionsActivity.
 */
package jp.co.calvero.usbmounter.utilities.eraser;

import android.content.Intent;
import android.os.Bundle;

import jp.co.calvero.usbmounter.R;
import jp.co.calvero.usbmounter.utilities.DeviceInfo;
import jp.co.calvero.usbmounter.utilities.PartitionInfo;
import jp.co.calvero.usbmounter.utilities.PartitionsMultiSelectActivityBase;

/**
 * Erase utility: the whole device or some of its partitions, then the erase options.
 */
public class ErasePartitionsSelectActivity extends PartitionsMultiSelectActivityBase {

	private static final int REQUEST_OPTIONS = 1;

	public ErasePartitionsSelectActivity() {
		super(R.string.ers_partition_title);
	}

	@Override
	protected void onPrepare(Bundle savedInstanceState) {
		setTitle(R.string.ers_title);
	}

	@Override
	protected void onPartitionsSelected(DeviceInfo deviceInfo, PartitionInfo[] partitions) {
		Intent intent = new Intent(this, EraseOptionsActivity.class);
		AbstractEraser.ExecInfo.putNew(DiskEraserExecService.PREFIX, intent, getString(R.string.ers_title), deviceInfo,
				partitions);
		startActivityForResult(intent, REQUEST_OPTIONS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK from the options screen closes this one and passes OK on to its own caller.
		// Any other result, such as Back, leaves the list shown so another choice can be made.
		if (requestCode == REQUEST_OPTIONS && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}

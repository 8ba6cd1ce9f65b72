/*
 * Lets the user choose the whole device or one of its partitions, using
 * PartitionSelectActivityBase. The choice is packed, with its capacity text, into a new ExecInfo
 * for FormatOptionsActivity. An OK result from there is passed back to the device list.
 */
package jp.co.calvero.usbmounter.utilities.formatter;

import android.content.Intent;
import android.os.Bundle;

import jp.co.calvero.usbmounter.DeviceTool;
import jp.co.calvero.usbmounter.R;
import jp.co.calvero.usbmounter.utilities.DeviceInfo;
import jp.co.calvero.usbmounter.utilities.PartitionInfo;
import jp.co.calvero.usbmounter.utilities.PartitionSelectActivityBase;

/**
 * Format utility: the whole device (a new partition table) or one partition, then the options.
 */
public class FormatPartitionSelectActivity extends PartitionSelectActivityBase {

	private static final int REQUEST_OPTIONS = 1;

	public FormatPartitionSelectActivity() {
		super(R.string.fmt_partition_title);
	}

	@Override
	protected void onPrepareView(Bundle savedInstanceState) {
		setTitle(R.string.fmt_title);
	}

	@Override
	protected void onPartitionChosen(DeviceInfo device, PartitionInfo partInfo) {
		// A null partInfo means the whole device. Worked: a partition of 204800 sectors of 512
		// bytes gives 104857600 bytes, which DeviceTool.formatLength turns into the capacity text.
		long bytes = (partInfo != null) ? partInfo.sectorCount * device.getSectorSize() : device.getTotalSize();
		Intent intent = new Intent(this, FormatOptionsActivity.class);
		DiskFormatter.ExecInfo.createAndStore(DiskFormatterExecService.PREFIX, intent, getString(R.string.fmt_title),
				device, partInfo, DeviceTool.formatLength(bytes), false);
		startActivityForResult(intent, REQUEST_OPTIONS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_OPTIONS && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}

/*
 * Collects the last choices before an erase. Two single-choice lists, method and error mode,
 * enable the confirm button only when both have a checked row. confirm writes the choices into the
 * ExecInfo and asks for confirmation, showing the size to erase; accepting starts
 * VolumeEraserActivity4, and its RESULT_OK is passed on so the erase chain closes.
 */
package jp.co.calvero.usbmounter.utilities.eraser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.co.calvero.usbmounter.BackPressActivity;
import jp.co.calvero.usbmounter.DeviceTool;
import jp.co.calvero.usbmounter.R;
import jp.co.calvero.usbmounter.utilities.DescriptorListAdapter;
import jp.co.calvero.usbmounter.utilities.SelectableListAdapter;
import jp.co.calvero.usbmounter.utilities.eraser.AbstractEraser.EraseMethod;
import jp.co.calvero.usbmounter.utilities.eraser.AbstractEraser.ErrorProcedureMode;
import jp.co.calvero.usbmounter.utilities.eraser.AbstractEraser.ExecInfo;

/**
 * Erase options: the erase method and what a device error does, then a confirmation. Sets the
 * ExecInfo's method and errorMode, which only this package may set.
 */
public class EraseOptionsActivity extends BackPressActivity implements View.OnClickListener {

	private static final int REQUEST_EXEC = 1;

	private ExecInfo info;
	private DescriptorListAdapter methods;
	private DescriptorListAdapter errorModes;
	private Button confirmButton;
	private Button cancelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_erase_options);
		info = ExecInfo.fromIntent(DiskEraserExecService.PREFIX, getIntent());
		// Without an ExecInfo there is nothing to erase, so the screen closes at once;
		// onSaveInstanceState then skips the lists, which are null.
		if (info == null) {
			finish();
			return;
		}
		info.showInfo(this);

		confirmButton = (Button) findViewById(R.id.ers_confirm);
		confirmButton.setOnClickListener(this);
		// Stays disabled until onChoice sees a checked row in both lists.
		confirmButton.setEnabled(false);
		cancelButton = (Button) findViewById(R.id.ers_cancel);
		cancelButton.setOnClickListener(this);

		SelectableListAdapter.ItemClickListener onChoice = new SelectableListAdapter.ItemClickListener() {
			@Override
			public void onItemClicked(int position, Object item) {
				// Either field is null until its create call returns, so the check holds whichever
				// list reports first.
				confirmButton.setEnabled(methods != null && methods.getCheckedItem() != null
						&& errorModes != null && errorModes.getCheckedItem() != null);
			}
		};
		methods = DescriptorListAdapter.create(this, R.id.ers_methods, R.id.ers_method_description,
				EraseMethod.buildOptions(this), false, savedInstanceState, onChoice);
		errorModes = DescriptorListAdapter.create(this, R.id.ers_error_modes, R.id.ers_error_mode_description,
				ErrorProcedureMode.buildOptions(this), true, savedInstanceState, onChoice);
		// Evaluates the button once both lists exist, which covers selections restored before both
		// fields were set.
		onChoice.onItemClicked(-1, null);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// errorModes is set whenever methods is, so one check covers both.
		if (methods != null) {
			methods.saveState(outState);
			errorModes.saveState(outState);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == cancelButton)
			finish();
		if (view == confirmButton)
			confirm();
	}

	private void confirm() {
		DescriptorListAdapter.DescriptorItem method = (DescriptorListAdapter.DescriptorItem) methods.getCheckedItem();
		DescriptorListAdapter.DescriptorItem mode = (DescriptorListAdapter.DescriptorItem) errorModes.getCheckedItem();
		// Returns without action if either list has no choice.
		if (method == null || mode == null)
			return;
		info.method = EraseMethod.fromSelection(method);
		info.errorMode = ErrorProcedureMode.fromSelection(mode);
		CharSequence target = info.device.getDescriptionFor(this);
		// When the first segment is unsized, the plain device description is kept; otherwise the
		// plural text is picked by the segment count, so 2 segments take the form for 2, with the
		// description as its argument.
		if (!info.segments.get(0).isUnsized())
			target = getResources().getQuantityString(R.plurals.ers_confirm_partitions, info.segments.size(), target);
		// The size shown is total sectors times the sector size: 1000 sectors of 512 bytes give
		// 512000 bytes, which formatLength then formats.
		new AlertDialog.Builder(this)
				.setTitle(info.title)
				.setMessage(getString(R.string.ers_confirm_message, target,
						DeviceTool.formatLength(info.getTotalSectors() * info.device.getSectorSize()), info.getMethodName(this)))
				.setPositiveButton(R.string.ers_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Started for a result, so that the erase screen's success can close this
						// screen too.
						startActivityForResult(VolumeEraserActivity4.createIntent(EraseOptionsActivity.this, info, null),
								REQUEST_EXEC);
					}
				})
				.setNegativeButton(R.string.ers_cancel, null)
				.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result keeps the options open for another try.
		if (requestCode == REQUEST_EXEC && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}

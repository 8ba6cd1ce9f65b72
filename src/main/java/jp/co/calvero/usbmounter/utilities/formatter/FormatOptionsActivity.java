/*
 * Collects the file system type and the new volume label for the target in the incoming ExecInfo,
 * then confirms and opens FormatExecActivity. onCreate fills the read-only details and builds a
 * type list that depends on whether the target starts at sector 0; checking an item enables
 * Confirm. confirm writes the chosen type into the shared ExecInfo, repeats the service's refusal
 * check, validates the label and asks for confirmation. Only then does startFormat pass the
 * ExecInfo on with EXTRA_START. An OK from the run closes this screen with OK.
 */
package jp.co.calvero.usbmounter.utilities.formatter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import jp.co.calvero.usbmounter.BackPressActivity;
import jp.co.calvero.usbmounter.R;
import jp.co.calvero.usbmounter.utilities.DescriptorListAdapter;
import jp.co.calvero.usbmounter.utilities.SelectableListAdapter;
import jp.co.calvero.usbmounter.utilities.formatter.DiskFormatter.ExecInfo;
import jp.co.calvero.usbmounter.utilities.formatter.DiskFormatter.FormatType;

/**
 * Format options: the file system (FormatType with its description and support text) and the new
 * volume label, checked by FatDiskFormatter.labelValidator, then a confirmation.
 */
public class FormatOptionsActivity extends BackPressActivity implements View.OnClickListener {

	private static final int REQUEST_EXEC = 1;

	/**
	 * Read from the launching Intent and changed in place by confirm. Type and label are stored
	 * before the dialog appears, so they stay set even if it is cancelled.
	 */
	private ExecInfo info;
	private DescriptorListAdapter types;
	private EditText labelEdit;
	private Button confirmButton;
	private Button cancelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_format_options);
		info = ExecInfo.fromIntent(DiskFormatterExecService.PREFIX, getIntent());
		if (info == null) {
			finish();
			return;
		}
		DiskFormatter.clearCaches(this);
		info.populateViews(this, R.id.fmt_fs_type, R.id.fmt_old_label, 0, 0);

		labelEdit = (EditText) findViewById(R.id.fmt_label);
		confirmButton = (Button) findViewById(R.id.fmt_confirm);
		confirmButton.setOnClickListener(this);
		confirmButton.setEnabled(false);
		cancelButton = (Button) findViewById(R.id.fmt_cancel);
		cancelButton.setOnClickListener(this);

		// A target from sector 0 gets a new partition table, so only the MBR and GPT types fit it;
		// a partition keeps its table and takes the plain types.
		boolean newTable = (info.progressBytes == 0L);
		DescriptorListAdapter.DescriptorList list = new DescriptorListAdapter.DescriptorList();
		for (FormatType type : FormatType.values()) {
			// Worked: for a whole-disk target (progressBytes 0) only visible MBR or GPT types are
			// listed; for a partition, only visible types that are neither.
			if (type.isVisible() && (type.isMbr() || type.isGpt()) == newTable)
				list.addItem(type, type.getLabel(this), type.getDescription(this));
		}
		// Passing savedInstanceState lets the adapter restore the checked item after recreation,
		// and onSaveInstanceState saves it through saveState. The listener enables Confirm only
		// while the click leaves an item checked.
		types = DescriptorListAdapter.create(this, R.id.fmt_types, R.id.fmt_type_description, list, false,
				savedInstanceState, new SelectableListAdapter.ItemClickListener() {
					@Override
					public void onItemClicked(int position, Object item) {
						confirmButton.setEnabled(item != null);
					}
				});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// types is still null when onCreate stopped early for a missing ExecInfo.
		if (types != null)
			types.saveState(outState);
	}

	@Override
	public void onClick(View view) {
		if (view == cancelButton)
			finish();
		if (view == confirmButton)
			confirm();
	}

	private void confirm() {
		DescriptorListAdapter.DescriptorItem item = (DescriptorListAdapter.DescriptorItem) types.getCheckedItem();
		if (item == null)
			return;
		final FormatType type = (FormatType) item.getTag();
		// Assigned before the refusal check because checkRefusal reads info.formatType.
		info.formatType = type;
		int refusal = DiskFormatterExecService.checkRefusal(this, info);
		if (refusal != 0) {
			Toast.makeText(this, getString(refusal, type.getLabel(this)), Toast.LENGTH_LONG).show();
			return;
		}
		// The validator returns null for an acceptable label. Otherwise it returns the string
		// resource id of the message, which is shown as the field's error.
		Object error = FatDiskFormatter.labelValidator().convert(labelEdit.getText());
		if (error != null) {
			labelEdit.setError(getString((Integer) error));
			return;
		}
		info.notice = labelEdit.getText().toString();
		CharSequence target = info.device.getDescriptionFor(this);
		// A non-zero progressBytes means a partition target, so the device description is wrapped
		// in the partition wording.
		if (info.progressBytes != 0L)
			target = getString(R.string.fmt_confirm_partition, target);
		// Only the positive button starts the format; the negative one just closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle(info.title)
				.setMessage(getString(R.string.fmt_confirm_message, target, info.capacityText, type.getLabel(this)))
				.setPositiveButton(R.string.fmt_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startFormat();
					}
				})
				.setNegativeButton(R.string.fmt_cancel, null)
				.show();
	}

	private void startFormat() {
		Intent intent = new Intent(this, FormatExecActivity.class);
		intent.putExtra(FormatExecActivity.EXTRA_START, true);
		info.storeInIntent(DiskFormatterExecService.PREFIX, intent);
		startActivityForResult(intent, REQUEST_EXEC);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_EXEC && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}

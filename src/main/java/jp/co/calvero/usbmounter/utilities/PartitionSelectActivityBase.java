/*
 * Screen that lets the user apply an operation either to a whole device or to one of its
 * partitions, and hands the choice to a subclass through onPartitionChosen. launch packs the
 * device and its partition array into a Bundle inside the intent. onCreate unpacks them, fills in
 * the device summary and builds the partition list adapter, and it finishes at once if no device
 * arrives. The "all" and "one" radio buttons drive updateConfirmState, which enables the list and
 * the confirm button. On a fresh start, the first window focus checks "all".
 */
package jp.co.calvero.usbmounter.utilities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import jp.co.calvero.billinglibrary.BillingInfo;
import jp.co.calvero.usbmounter.BackPressActivity;
import jp.co.calvero.usbmounter.DeviceTool;
import jp.co.calvero.usbmounter.LazyString;
import jp.co.calvero.usbmounter.R;
import jp.co.calvero.usbmounter.TagLogger;

import np.NPFog;

public abstract class PartitionSelectActivityBase extends BackPressActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private static final TagLogger LOG = new TagLogger("PartitionsSingleSelectActivityBase", true, true);

	/**
	 * ロード＆セーブするBundleのキー名の基本構造。
	 */
	private static final String PARAM_KEY = "PartitionsSingleSelectActivityBase";

	/**
	 * String resource shown as the title in onCreate, supplied by the subclass constructor.
	 */
	private int titleResId;

	public PartitionSelectActivityBase(int titleId) {
		super();
		this.titleResId = titleId;
	}

	private RadioGroup radioGroup;
	protected Button confirmButton;
	private TextView upgradeText;
	private Button cancelButton;
	private PartitionSingleSelectListViewAdapter adapter;
	private DeviceInfo device;
	private PartitionInfo[] partitions;

	private static LazyString sizeLabel = new LazyString(R.string.prog_partitionSize);

	/**
	 * Set only on a fresh start, not on restore, so a restored radio choice is kept rather than
	 * reset to "all".
	 */
	private boolean pendingSelect = false;

	private void cancel() {
		finish();
	}

	/**
	 * With "all" checked, the subclass receives a null partition. With "one" checked, it receives
	 * the checked partition; if the checked position is out of range, nothing happens and the
	 * screen stays open.
	 */
	private void confirmSelection() {
		DeviceInfo device = this.device;
		PartitionInfo part = null;

		if (radioGroup.getCheckedRadioButtonId() == R.id.usePartitionAll) {
			onPartitionChosen(device, null);
			return;
		}

		int partNo = adapter.getCheckedPosition();
		if (partNo >= 0 && partNo < partitions.length) {
			part = partitions[partNo];
			onPartitionChosen(device, part);
		}
	}

	private void showDiskUtilityInfo() {
		BillingInfo.DiskUtility.requirePurchase(this, upgradeText);
	}

	protected abstract void onPartitionChosen(DeviceInfo device, PartitionInfo partInfo);

	protected abstract void onPrepareView(Bundle savedInstanceState);

	/**
	 * A click in the list only re-checks whether confirming is possible.
	 */
	private void onPartitionPicked(final int position, final PartitionSingleSelectListViewAdapter.PartitionItem item) {
		updateConfirmState();
	}

	/**
	 * With a null or empty partition array the adapter gets no items. It starts with items
	 * disabled and the none hint shown; updateConfirmState enables the items once "one" is
	 * checked.
	 */
	private PartitionSingleSelectListViewAdapter createPartitionAdapter(int listViewId, int emptyViewId, int detailToggleId,
			PartitionInfo[] partitions, Bundle savedState) {
		PartitionSingleSelectListViewAdapter.PartitionItemList items = null;
		if (partitions != null && partitions.length > 0) {
			int sectorSize = device.getSectorSize();
			items = new PartitionSingleSelectListViewAdapter.PartitionItemList();
			for (PartitionInfo part : partitions)
				items.addPartition(part, sectorSize);
		}

		PartitionSingleSelectListViewAdapter result = PartitionSingleSelectListViewAdapter
				.create(this, listViewId, emptyViewId, detailToggleId, items, true, savedState,
						new SelectableListAdapter.ItemClickListener() {
							@Override
							public void onItemClicked(int position, Object item) {
								dispatchClick(position, (PartitionSingleSelectListViewAdapter.PartitionItem) item);
							}

							public void dispatchClick(int position, PartitionSingleSelectListViewAdapter.PartitionItem item) {
								onPartitionPicked(position, item);
							}
						});
		result.showNoneHint();
		result.setItemsEnabled(false);

		return result;
	}

	/**
	 * Both values go under PARAM_KEY + ".Parameters", the key onCreate reads back. The caller
	 * receives the outcome as an activity result for requestCode.
	 */
	public static void launch(Activity activity, int requestCode, Class<?> target, DeviceInfo device,
			PartitionInfo[] partitions, boolean noAnimation) {
		Intent intent = new Intent(activity.getApplicationContext(), target);

		Bundle param = new Bundle();
		DeviceInfo.toBundle(param, PARAM_KEY, device);
		PartitionInfo.savePartitions(param, PARAM_KEY, partitions);
		intent.putExtra(PARAM_KEY + ".Parameters", param);

		if (noAnimation)
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Whole-device mode disables the list and allows confirming. Single-partition mode enables the
	 * list and allows confirming only when a row is checked (position not -1). With no radio
	 * button checked, nothing changes.
	 */
	private void updateConfirmState() {
		boolean listViewEnabled = true;
		boolean buttonEnabled = true;

		switch (radioGroup.getCheckedRadioButtonId()) {
		case R.id.usePartitionAll:
			listViewEnabled = false;
			break;
		case R.id.usePartitionOne:
			listViewEnabled = true;
			buttonEnabled = adapter.getCheckedPosition() != -1;
			break;
		default:
			return;
		}

		adapter.setItemsEnabled(listViewEnabled);
		confirmButton.setEnabled(buttonEnabled);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		updateConfirmState();
	}

	@Override
	public void onClick(View v) {
		if (v == cancelButton)
			cancel();
		if (v == confirmButton)
			confirmSelection();
		if (v == upgradeText)
			showDiskUtilityInfo();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// レイアウトの指定
		setContentView(NPFog.d(2136418120));

		// サブクラスで表示要素の初期値と紐付け
		onPrepareView(savedInstanceState);

		// Intentからパラメータを取り出し
		Bundle extra = getIntent().getBundleExtra(PARAM_KEY + ".Parameters");
		if (extra != null) {
			device = DeviceInfo.fromBundle(extra, PARAM_KEY);
			partitions = PartitionInfo.loadPartitions(extra, PARAM_KEY);
		}

		// パラメータが取り出し失敗した場合
		if (device == null) {
			// Everything below needs the device, so a missing Bundle or unreadable device ends the
			// activity here.
			LOG.error("Not found data in Intent(Bundle) at PartitionSelectActivity.onCreate()");
			finish();
			return;
		}

		// Capacity in bytes is sector count times sector size, e.g. 1000 sectors of 512 bytes give
		// 512000 before formatting.
		String deviceSize = DeviceTool.formatLength(device.getSectorCount() * device.getSectorSize());
		DeviceInfoView deviceInfo = new DeviceInfoView(this);
		deviceInfo.setDeviceIcon(device.getIndex());
		deviceInfo.setDeviceType(device.getPath());
		deviceInfo.setDeviceName(device.getDescriptionFor(this));
		deviceInfo.setCapacity(deviceSize);
		deviceInfo.setDevicePath(device.getLabel());

		((TextView) findViewById(NPFog.d(2136089661))).setText(titleResId);

		radioGroup = (RadioGroup) findViewById(NPFog.d(2136090071));
		radioGroup.setOnCheckedChangeListener(this);

		// The whole-device option is labelled with the formatted device capacity.
		RadioButton selectAll = (RadioButton) findViewById(NPFog.d(2136090074));
		selectAll.setText(sizeLabel.format(deviceSize));
		// The shared layout carries the hidden ids; the radio group is checked under the named ones.
		selectAll.setId(R.id.usePartitionAll);

		adapter = createPartitionAdapter(R.id.partitions, R.id.partitionsEmptyMessage, R.id.dispPartitionDetail, partitions,
				savedInstanceState);

		// Single-partition mode is disabled for read-only devices and when no partitions are
		// listed.
		if (device.isReadOnly() || adapter.isEmpty())
			findViewById(NPFog.d(2136090075)).setEnabled(false);
		findViewById(NPFog.d(2136090075)).setId(R.id.usePartitionOne);

		confirmButton = (Button) findViewById(NPFog.d(2136090547));
		confirmButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(NPFog.d(2136090533));
		cancelButton.setOnClickListener(this);

		upgradeText = (TextView) findViewById(NPFog.d(2136089617));
		if (!BillingInfo.DiskUtility.isPurchased(this)) {
			upgradeText.setVisibility(View.VISIBLE);
			upgradeText.setOnClickListener(this);
		}

		if (savedInstanceState == null)
			pendingSelect = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves only the adapter's detail-display flag.
		adapter.saveState(outState);
	}

	/**
	 * Runs on every focus change: it refreshes the enabled states each time and applies the
	 * default selection only once.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// ウィンドウにフォーカスが付いた時に全域指定ボタンを押したことにする
		if (pendingSelect) {
			pendingSelect = false;
			radioGroup.check(R.id.usePartitionAll);
		}

		updateConfirmState();
	}
}

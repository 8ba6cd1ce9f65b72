/*
 * List adapter that shows a device's partitions as rows of number, size, file-system type and
 * label, with an optional single-select check box. PartitionItemList turns PartitionInfo records
 * into display-ready PartitionItem values. create finds the ListView and the empty-message view,
 * builds the adapter, attaches it and restores the detail flag. Each row is a PartitionItemView
 * whose file-system column is shown only when shouldShowDetail is true: always outside portrait,
 * and in portrait only while the detail toggle is checked.
 */
package jp.co.calvero.usbmounter.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import jp.co.calvero.usbmounter.DeviceTool;
import jp.co.calvero.usbmounter.LazyString;
import jp.co.calvero.usbmounter.R;
import jp.co.calvero.usbmounter.TagLogger;

import np.NPFog;

public class PartitionSingleSelectListViewAdapter extends ItemListAdapter implements View.OnClickListener {
	private static final TagLogger LOG = new TagLogger("PartitionSingleSelectListViewAdapter", true, true);
	private static LazyString selectedHint = new LazyString(R.string.prog_partitionSelected);
	private static LazyString noneHint = new LazyString(R.string.prog_partitionNone);

	public static class PartitionItemList extends ArrayList<PartitionItem> {

		/**
		 * デフォルトコンストラクタ
		 */
		public PartitionItemList() {
			super();
		}

		/**
		 * パーティション単体をリストに追加する。
		 * 
		 * @param partInfo
		 *            パーティション情報
		 * @param sectorSize
		 *            セクタサイズ
		 * @return 追加された PartitionItem
		 */
		public PartitionItem addPartition(PartitionInfo partInfo, int sectorSize) {
			PartitionItem result = new PartitionItem();
			// Size in bytes is sector count times sector size, e.g. 2048 sectors of 512 bytes give
			// 1048576. A zero result is shown as "---" instead of a formatted length.
			long partSize = partInfo.sectorCount * sectorSize;

			result.index = partInfo.index;
			if (partSize == 0) {
				result.sizeText = "---";
			} else {
				result.sizeText = DeviceTool.formatLength(partSize);
			}
			result.fsTypeCode = partInfo.fsType;
			result.fsTypeName = partInfo.getTypeName();
			result.label = partInfo.label;

			add(result);

			return result;
		}

		/**
		 * リストをアイテム配列に変換する。
		 * 
		 * @return アイテム配列
		 */
		public PartitionItem[] toItemArray() {
			return this.toArray(new PartitionItem[this.size()]);
		}
	}

	/**
	 * パーティションリストのアイテム要素を表すクラス
	 */
	public static class PartitionItem {
		/**
		 * Zero-based partition index; rows display it one-based.
		 */
		private int index;
		private int fsTypeCode;
		private CharSequence sizeText;
		private CharSequence fsTypeName;
		private CharSequence label;
	}

	public static class PartitionItemView extends ItemViewBase {
		private TextView partNoView;
		private TextView partSizeView;
		private TextView fsTypeView;
		private TextView labelView;

		public PartitionItemView(Context context, SelectableListAdapter adapter) {
			super(context, adapter, R.layout.partition_item, R.id.check_this_item);
		}

		private void bind(int position, PartitionItem item, ListView parent) {
			// Index 0 is displayed as "1.".
			partNoView.setText(Integer.toString(item.index + 1) + ".");
			partSizeView.setText(item.sizeText);
			// The type view is null when details are hidden; see initViews.
			if (fsTypeView != null)
				fsTypeView.setText(item.fsTypeName);
			labelView.setText(item.label);
		}

		public void bindItem(int position, PartitionItem item, ListView parent) {
			bind(position, item, parent);
		}

		/**
		 * Reads the owning adapter's settings when the row is built, so the check box and the type
		 * column follow the select mode and the detail state at that moment.
		 */
		@Override
		protected void initViews(SelectableListAdapter adapter) {
			boolean isSingleSelect = ((PartitionSingleSelectListViewAdapter) adapter).singleSelect;
			boolean showDetail = ((PartitionSingleSelectListViewAdapter) adapter).shouldShowDetail();

			// 単一選択でない場合は選択チェックボックスを隠す
			if (!isSingleSelect)
				selectCheck.setVisibility(View.GONE);

			// 部品参照を取得
			partNoView = (TextView) findViewById(NPFog.d(2136089653));
			partSizeView = (TextView) findViewById(NPFog.d(2136089654));
			fsTypeView = (TextView) findViewById(NPFog.d(2136089656));
			labelView = (TextView) findViewById(NPFog.d(2136089850));

			// 詳細非表示時はファイルシステム種別を隠す
			if (!showDetail) {
				// INVISIBLE rather than GONE keeps the column's space, and nulling the field makes
				// bind and setEnabled skip it.
				fsTypeView.setVisibility(View.INVISIBLE);
				fsTypeView = null;
			}
		}

		/**
		 * Needs the type column to be visible, because initViews nulls the field when it hides the
		 * column.
		 */
		public int getWidth_FileSystemType() {
			return fsTypeView.getMeasuredWidth();
		}

		public int getWidth_PartNo() {
			return partNoView.getMeasuredWidth();
		}

		public int getWidth_PartSize() {
			return partSizeView.getMeasuredWidth();
		}

		@Override
		public void setEnabled(boolean isEnabled) {
			super.setEnabled(isEnabled);
			selectCheck.setEnabled(isEnabled);
			partNoView.setEnabled(isEnabled);
			partSizeView.setEnabled(isEnabled);
			if (fsTypeView != null)
				fsTypeView.setEnabled(isEnabled);
			labelView.setEnabled(isEnabled);
		}

		/**
		 * Setting width, max width and min width to the same value pins the number column to that
		 * width.
		 */
		public void setWidth_PartNo(int value) {
			partNoView.setWidth(value);
			partNoView.setMaxWidth(value);
			partNoView.setMinWidth(value);
		}
	}

	/**
	 * State of the detail toggle; it is only consulted in portrait.
	 */
	private boolean showDetail = false;
	private final boolean singleSelect;
	/**
	 * Orientation read once at construction; shouldShowDetail compares against this stored value.
	 */
	private final int orientation;
	private ToggleButton detailToggle;
	/**
	 * Set by attachEmptyView; while it is null, the hint methods do nothing.
	 */
	private TextView emptyView = null;

	public static PartitionSingleSelectListViewAdapter create(Activity parent, int listViewId, int emptyViewId, int detailToggleId,
			PartitionItemList items, boolean singleSelect, Bundle savedState, ItemClickListener clickListener) {
		// ID指定のリストビューを検索
		ListView listView = (ListView) parent.findViewById(listViewId);

		// 空白ビューを検索
		TextView emptyView = null;
		// A zero id means no empty-state view is looked up or attached.
		if (emptyViewId != 0) {
			emptyView = (TextView) parent.findViewById(emptyViewId);
			listView.setEmptyView(emptyView);
		}

		// 作成するアダプターを生成
		PartitionSingleSelectListViewAdapter adapter = new PartitionSingleSelectListViewAdapter(parent, items, singleSelect,
				detailToggleId, clickListener);

		// リストビューにアダプターを紐付け
		adapter.attachEmptyView(listView, emptyView);

		// 状態を復帰
		adapter.restoreState(false, savedState);

		if (!singleSelect) {
			// 単一選択でない場合は選択時の背景色を透明にする
			listView.setSelector(new PaintDrawable(0));
		}

		return adapter;
	}

	/**
	 * アイテム単体のViewを生成する。<br>
	 * サブクラス側でViewを派生させる場合にこのメソッドを継承する。<br>
	 * 
	 * @param context
	 *            コンテキスト
	 * @return 生成されたアイテムのView
	 */
	@Override
	public View createItemView(Context context) {
		return new PartitionItemView(context, this);
	}

	/**
	 * アダプターを生成する。
	 * 
	 * @param items
	 *            リストに設定するアイテム要素
	 */
	public PartitionSingleSelectListViewAdapter(Activity parent, PartitionItemList items, boolean singleSelect, int detailToggleId,
			ItemClickListener clickListener) {
		// A null item list is passed on as a null array.
		super(parent, (items == null) ? null : items.toItemArray(), clickListener);

		this.singleSelect = singleSelect;

		this.orientation = parent.getResources().getConfiguration().orientation;

		detailToggle = null;
		showDetail = false;
		// The detail toggle is only wired up and shown in portrait with a nonzero id, because in
		// other orientations details are always shown.
		if (orientation == Configuration.ORIENTATION_PORTRAIT && detailToggleId != 0) {
			detailToggle = (ToggleButton) parent.findViewById(detailToggleId);
			if (detailToggle != null) {
				detailToggle.setOnClickListener(this);
				detailToggle.setVisibility(View.VISIBLE);
				detailToggle.setEnabled(true);
			}
		}
	}

	@Override
	protected CharSequence getTag() {
		return "PartitionSingleSelectListViewAdapter";
	}

	/**
	 * 各アイテムViewと要素を紐づける。<br>
	 * 
	 * @param itemView
	 *            サブクラス側のViewを指定するのが好ましい。
	 * @param position
	 *            位置
	 * @param item
	 *            アイテム(PartitionItem)
	 * @param parent
	 *            親ListView
	 * 
	 */
	@Override
	public void bindItemView(View itemView, int position, Object item, ListView parent) {
		bindPartitionView(itemView, position, (PartitionItem) item, parent);
	}

	/**
	 * 指定された Bundle からオブジェクトの状態を復元する。<br>
	 * 
	 * @param savedState
	 *            復元する状態が含まれるBundle
	 */
	@Override
	public void restoreState(boolean forcibly, Bundle savedState) {
		super.restoreState(forcibly, savedState);

		// Without saved state the current flag is kept; the key matches the one saveState writes.
		if (savedState != null)
			showDetail = savedState.getBoolean("PartitionSingleSelectListViewAdapter.DispPartitionDetail", showDetail);
	}

	@Override
	public void onClick(View view) {
		// Flipping the toggle stores its new state and notifies the list so the rows are
		// refreshed.
		if (view == detailToggle) {
			showDetail = detailToggle.isChecked();
			notifyDataSetChanged();
		}
	}

	/**
	 * Writes only the detail flag, under the key that restoreState reads.
	 */
	@Override
	public void saveState(Bundle outState) {
		outState.putBoolean("PartitionSingleSelectListViewAdapter.DispPartitionDetail", showDetail);
	}

	/**
	 * Replacing the items also resets the empty-view text to the none hint.
	 */
	public void setPartitionItems(PartitionItem[] items) {
		super.setItems(items);
		showNoneHint();
	}

	private boolean shouldShowDetail() {
		if (orientation != Configuration.ORIENTATION_PORTRAIT)
			return true;
		else
			return showDetail;
	}

	public void showSelectedHint() {
		if (emptyView != null)
			emptyView.setText(selectedHint.getText());
	}

	public void showNoneHint() {
		if (emptyView != null)
			emptyView.setText(noneHint.getText());
	}

	/**
	 * Attaches the adapter to the list and keeps the empty view for the hint methods.
	 */
	public void attachEmptyView(ListView attachedView, TextView emptyView) {
		super.attachTo(attachedView);
		this.emptyView = emptyView;
	}

	public void bindPartitionView(View itemView, int position, PartitionItem item, ListView parent) {
		((PartitionItemView) itemView).bindItem(position, item, parent);
	}
}

/*
 * Keeps the partition-number column the same width in every row. onItemLayout tracks the widest
 * number width of any PartitionItemView it receives. onMeasure resets that maximum, lets the base
 * class measure, then applies the maximum to each item view the adapter returns.
 */
package jp.co.calvero.usbmounter.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;

import jp.co.calvero.usbmounter.MeasuredListView;

public class PartitionListView extends MeasuredListView {
	
	/**
	 * Widest part-number width reported since the last measure began; it is 0 until an item is
	 * reported.
	 */
	private int maxPartNoWidth;

	public PartitionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onItemLayout(int firstVisibleOffset, int itemIndex, View itemView){
		super.onItemLayout(firstVisibleOffset, itemIndex, itemView);

		if(itemView instanceof PartitionSingleSelectListViewAdapter.PartitionItemView == false) return;
		PartitionSingleSelectListViewAdapter.PartitionItemView partitionItemView = (PartitionSingleSelectListViewAdapter.PartitionItemView)itemView;
		
		this.maxPartNoWidth = Math.max(this.maxPartNoWidth, partitionItemView.getWidth_PartNo());
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Resetting before measuring lets the column shrink: widths 40 and 56 give 56, and a later
		// pass reporting only 40 gives 40.
		this.maxPartNoWidth = 0;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		Adapter adapter = getAdapter();
		if(adapter == null || adapter.isEmpty()) return;
		
		// Asks the adapter for a fresh view of each position, with no view to reuse, and sets the
		// shared width on each one that is a PartitionItemView.
		for(int index = 0, limit = adapter.getCount(); index < limit; index++){
			View itemView = adapter.getView(index, null, this);
			if(itemView instanceof PartitionSingleSelectListViewAdapter.PartitionItemView == false) continue;
			PartitionSingleSelectListViewAdapter.PartitionItemView partitionItemView = (PartitionSingleSelectListViewAdapter.PartitionItemView)itemView;
			partitionItemView.setWidth_PartNo(this.maxPartNoWidth);
		}
	}
}

/*
 * After every layout pass, walks the child rows currently attached and reports each one with its
 * adapter position; the base hook is empty.
 */
package jp.co.calvero.usbmounter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView that hands each laid-out row to onItemLayout, so subclasses can measure their rows.
 */
public class MeasuredListView extends ListView {

	public MeasuredListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			// Child i shows adapter position first + i; with first = 5 the third child (i = 2) is
			// reported as item 7. Only attached rows are visited, not the whole adapter.
			onItemLayout(first, first + i, getChildAt(i));
		}
	}

	protected void onItemLayout(int firstVisibleOffset, int itemIndex, View itemView) {
	}
}

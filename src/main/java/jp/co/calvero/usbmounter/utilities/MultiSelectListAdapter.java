/*
 * A multiple-choice version of SelectableListAdapter that saves each position's checked flag into
 * a Bundle and restores it later. The Bundle key comes from formatLogLine, which includes the tag
 * and the list view's id. Both save and restore therefore need attachTo to have run, and lists
 * with different ids keep separate entries.
 */
package jp.co.calvero.usbmounter.utilities;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import jp.co.calvero.usbmounter.TagLogger;

public abstract class MultiSelectListAdapter extends SelectableListAdapter {

	private static final TagLogger log = new TagLogger("MultiSelectListViewAdapterBase", true, true);

	public MultiSelectListAdapter(Context context, Object[] items, ItemClickListener parentNotifyListener) {
		super(context, items, parentNotifyListener);
	}
	
	@Override
	public void attachTo(ListView list) {
		super.attachTo(list);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}

	/**
	 * The saved array is dropped when its length differs from the current row count. For example,
	 * 5 saved flags for a list of 4 rows leaves every row unchecked. Each position restored as
	 * checked also goes through notifyItemClicked, so the listener learns about it.
	 */
	public void restoreSelection(Bundle savedState) 
	{
		ListView listView = getListView();
		int final_count = listView.getCount();
		boolean[] states = null; 
		
		// status配列がnullの場合、全要素をfalse(非選択)で初期化する。
		if (savedState != null)
		{
			states = savedState.getBooleanArray(formatLogLine("SelectingStates"));

			if (states != null && states.length != final_count)
			{
				states = null;
			}
		}

		for (int i = 0;i < final_count;i++) {
			if (states != null && states[i])
			{
				listView.setItemChecked(i, true);
				notifyItemClicked(i, getItem(i));
			}
			else
			{
				listView.setItemChecked(i, false);
			}
		}
	}

	/**
	 * Stores one flag per adapter item, in position order, under the same key that
	 * restoreSelection reads.
	 */
	public void saveSelection(Bundle outBundle) 
	{
		int final_count = getCount();
		boolean[] checkedStates = new boolean[final_count];

		for (int i = 0;i < final_count;i++) {
			checkedStates[i] = isPositionChecked(i);
		}
		
		outBundle.putBooleanArray(formatLogLine("SelectingStates"), checkedStates);
	}
}

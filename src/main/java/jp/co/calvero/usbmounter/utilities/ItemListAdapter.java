/*
 * Gives SelectableListAdapter single-choice behavior: attachTo switches the ListView to single
 * choice, saveState writes the checked position under formatLogLine("CheckedPosition"), and
 * restoreState reads it back, checks that row and reports it to the listener as if it had been
 * clicked.
 */
package jp.co.calvero.usbmounter.utilities;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

/**
 * Single-choice twin of MultiSelectListAdapter: one checked row, kept in the ListView and saved
 * under a key that includes the list id, so several lists can share one Bundle.
 */
public abstract class ItemListAdapter extends SelectableListAdapter {

	public ItemListAdapter(Context context, Object[] items, ItemClickListener parentNotifyListener) {
		super(context, items, parentNotifyListener);
	}

	@Override
	public void attachTo(ListView list) {
		super.attachTo(list);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	/**
	 * Checks the row saved by saveState, or the first row when nothing was saved and forcibly is
	 * set, and reports it to the listener. Requires attachTo first.
	 */
	public void restoreState(boolean forcibly, Bundle savedState) {
		int position = (savedState != null)
				? savedState.getInt(formatLogLine("CheckedPosition"), ListView.INVALID_POSITION)
				: ListView.INVALID_POSITION;
		// forcibly turns a missing saved position into row 0.
		if (position < 0 && forcibly)
			position = 0;
		// An out-of-range position, such as a saved row beyond a shorter list or any row of an
		// empty list, checks nothing and notifies nobody.
		if (position >= 0 && position < getCount()) {
			getListView().setItemChecked(position, true);
			notifyItemClicked(position, getItem(position));
		}
	}

	public void saveState(Bundle outState) {
		// The saved position may be negative when no row is checked; restoreState then checks
		// nothing unless forcibly is set.
		outState.putInt(formatLogLine("CheckedPosition"), getCheckedPosition());
	}
}

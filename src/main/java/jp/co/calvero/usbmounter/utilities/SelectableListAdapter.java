/*
 * A base adapter over an Object array that creates row views through subclasses and reports item
 * clicks to a listener. attachTo sets this adapter on a ListView, remembers that view, and
 * installs a click handler that ends in notifyItemClicked. The checked-state queries read the
 * ListView's choice state. Until attachTo has run, they give the "nothing checked" answer: -1,
 * null or 0. setItems swaps the array and tells the list to redraw.
 */
package jp.co.calvero.usbmounter.utilities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.InvalidClassException;
import java.util.ArrayList;

public abstract class SelectableListAdapter extends BaseAdapter {

	private Object []	items;
	private Context				context;
	private ListView 			listView;
	private ItemClickListener	listener;
	
	public interface ItemClickListener {
		public void onItemClicked(int position, Object item);
	}

	/**
	 * listView stays null until attachTo is called.
	 */
	public SelectableListAdapter(Context c, Object[] items, ItemClickListener listener) {
		this.context = c;
		this.items = items;
		this.listView = null;
		this.listener = listener;
	}
	
	public void setItems(Object[] items) {
		this.items = items;
		notifyDataSetChanged();
	}

	protected abstract View createItemView(Context context);

	/**
	 * Builds "tag(listViewId):message". It reads listView's id, so attachTo must come first.
	 * MultiSelectListAdapter uses the result as a Bundle key.
	 */
	protected String formatLogLine(CharSequence message) 
	{
		return String.format("%s(%d):%s", getTag(), listView.getId(), message);
	}

	protected abstract CharSequence getTag();

	public ListView getListView()
	{
		return listView;
	}

	public int getCheckedPosition()
	{
		if (listView == null)
			return -1;
		else
			return listView.getCheckedItemPosition();
	}

	/**
	 * Returns null when no list is attached, when nothing is checked, or when the checked position
	 * is outside the array.
	 */
	public Object getCheckedItem() {
		if (listView == null)
			return null;
		else
		{
			int checkedPosition = listView.getCheckedItemPosition();

			if (checkedPosition == ListView.INVALID_POSITION)
				return null;
			else
				return getItem(checkedPosition);
		}
	}

	/**
	 * Returns null rather than an empty array when nothing is checked or no list is attached.
	 * Positions come out in ascending order; for example, rows 0 and 2 checked out of 3 give {0,
	 * 2}.
	 */
	public int[] getCheckedPositions() {
		int	final_count;
		int[] result = null;

		if (listView == null)
			return null;

		ArrayList<Integer> positions = new ArrayList<Integer>();		

		final_count = listView.getCount();

		for (int i = 0;i < final_count;i++) {
			if (listView.isItemChecked(i))
				positions.add(i);
		}

		if (positions.isEmpty())
			return null;

		result = new int[positions.size()];

		for (int i = 0;i < positions.size();i++)
			result[i] = positions.get(i);

		return result;
	}

	@Override
	public int getCount() {
		return (items == null) ? 0 : items.length;
	}
	
	/**
	 * A null array or an out-of-range position returns null instead of throwing.
	 */
	@Override
	public Object getItem(int position) {
		return (items == null)
				? null
				: (position < 0 || position >= items.length)
					? null
					: items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row is created only when no recycled view is passed in. Binding happens only when the
	 * parent is a ListView, so any other parent gets an unbound row.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = this.createItemView(this.context);
		}
		
		if (parent instanceof ListView) 		
			bindItemView(view, position, getItem(position), (ListView)parent);

		return view;
	}

	protected abstract void bindItemView(View holder, int position, Object item, ListView parent);
	
	public int getCheckedCount() {
		return (listView == null) ? 0 : listView.getCheckedItemCount();
	}

	public boolean isPositionChecked(int position) {
		return (listView == null) ? false : listView.isItemChecked(position);
	}

	public void notifyItemClicked(int position, Object item)
	{
		if (listener != null)
			listener.onItemClicked(position, item);
	}
	
	/**
	 * Only the rows currently on screen are changed. Rows that getView builds later are not
	 * touched here.
	 */
	public void setItemsEnabled(boolean enabled) {
		if (listView != null) {
			int childCount = listView.getChildCount();

			for (int i = 0;i < childCount;i++) {
				View child = listView.getChildAt(i);
				
				if (child != null)
					child.setEnabled(enabled);
			}
				listView.setEnabled(enabled);
		}
	}
	
	/**
	 * The click handler takes the adapter from the clicked list rather than from this, so a click
	 * goes to whichever SelectableListAdapter that list holds at click time.
	 */
	public void attachTo(ListView list) {
		list.setAdapter(this);
		this.listView = list;

		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ListAdapter adapter;
				
				if (parent instanceof ListView) {
					ListView list = (ListView)parent;
					adapter = list.getAdapter();
					
					if (adapter instanceof SelectableListAdapter) {
						SelectableListAdapter selectableList = (SelectableListAdapter) adapter;
						selectableList.notifyItemClicked(position, selectableList.getItem(position));
					} else {
						// For any other adapter, the exception is only printed, not thrown, and
						// the click is dropped.
						new InvalidClassException(
								"Class of '_adapter' is unknown.("
										+ adapter.getClass().getName() + ")")
								.printStackTrace();

						return;
					}
				} else {
					new InvalidClassException(
							"Class of 'parent' is unknown.("
									+ parent.getClass().getName() + ")").printStackTrace();

					return;
				}
				
			}
		});

	}
}

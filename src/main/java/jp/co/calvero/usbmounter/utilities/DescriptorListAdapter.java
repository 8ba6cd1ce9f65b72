/*
 * Shows a list of titled items and writes the description of the clicked or checked item into a
 * separate TextView. DescriptorList builds the items from strings or from resource ids. The
 * constructor copies that list into a new array, so items added later appear only after
 * setDescriptorItems. Clicks reach the overridden notifyItemClicked, which updates the description
 * and also forwards the click to the listener. create and createWithViews attach the ListView and
 * the description view, then restore state.
 */
package jp.co.calvero.usbmounter.utilities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.calvero.usbmounter.TagLogger;

import np.NPFog;

public class DescriptorListAdapter extends ItemListAdapter {

	private TextView descriptionView;
	private static final TagLogger log = new TagLogger(
			"ListItemWithDescriptorAdapter", true, true);

	public static class DescriptorList extends ArrayList<DescriptorItem> {

		/**
		 * Both strings are resolved from the context right away, so the item holds fixed text
		 * rather than resource ids.
		 */
		public DescriptorItem addFromResources(Object tag, Context context,
				int titleId, int descriptionId) {
			DescriptorItem item = new DescriptorItem();
			DescriptorItem.setTag(item, tag);
			DescriptorItem.setTitle(item, context.getString(titleId));
			DescriptorItem.setDescription(item, context.getString(descriptionId));

			this.add(item);

			return item;
		}

		/**
		 * Same as addFromResources, but takes text that is already resolved. Returns the item so
		 * the caller can keep a reference to it.
		 */
		public DescriptorItem addItem(Object tag, CharSequence title,
				CharSequence description) {
			DescriptorItem item = new DescriptorItem();
			DescriptorItem.setTag(item, tag);
			DescriptorItem.setTitle(item, title);
			DescriptorItem.setDescription(item, description);

			this.add(item);

			return item;
		}

		/**
		 * The array is sized to the list, so toArray fills and returns that same new array.
		 */
		public DescriptorItem[] toDescriptorArray() {
			return this.toArray(new DescriptorItem[this.size()]);
		}
	}

	/**
	 * Title, description and tag are set only through the package-level static setters that
	 * DescriptorList uses. Outside the package, code can read the description and the tag, but not
	 * the title.
	 */
	public static class DescriptorItem {
		private CharSequence title;
		private CharSequence description;
		private Object tag;

		static CharSequence getTitle(DescriptorItem item) {
			return item.title;
		}

		static void setTag(DescriptorItem item, Object tag) {
			item.tag = tag;
		}

		static void setDescription(DescriptorItem item,
				CharSequence description) {
			item.description = description;
		}

		static void setTitle(DescriptorItem item, CharSequence title) {
			item.title = title;
		}

		public CharSequence getDescription() {
			return description;
		}

		public Object getTag() {
			return tag;
		}

	}

	/**
	 * Looks up both views by id in the activity's content and hands them to createWithViews.
	 */
	public static DescriptorListAdapter create(Activity parent, int listId,
			int textId,
			DescriptorList items, boolean isActionMode, Bundle savedState,
			SelectableListAdapter.ItemClickListener observer) {
		ListView listView = (ListView) parent.findViewById(listId);
		TextView textView = (TextView) parent.findViewById(textId);
		
		return createWithViews(parent, listView, textView, items, isActionMode, savedState, observer);
	}

	/**
	 * The adapter is attached to its views first, and restoreState runs afterwards on the attached
	 * adapter.
	 */
	public static DescriptorListAdapter createWithViews(Context context,
			ListView listView, TextView descriptionView,
			DescriptorList items, boolean isActionMode, Bundle savedState,
			SelectableListAdapter.ItemClickListener observer) {
		DescriptorListAdapter adapter = new DescriptorListAdapter(
				context, items, observer);
		
		adapter.attachViews(listView, descriptionView);
		adapter.restoreState(isActionMode, savedState);
		
		return adapter;
	}

	public DescriptorListAdapter(Context context,
			DescriptorList descriptionList,
			SelectableListAdapter.ItemClickListener parentNotifyListener) {
		super(context, descriptionList.toDescriptorArray(), parentNotifyListener);
	}

	@Override
	public View createItemView(Context context) {
		return new DescriptorItemHolder(context, this);
	}

	@Override
	protected CharSequence getTag() {
		return "ListItemWithDescriptorAdapter";
	}

	/**
	 * A click also updates the description. updateDescription calls the base notifyItemClicked, so
	 * the listener is still told about the click.
	 */
	@Override
	public void notifyItemClicked(int position, Object item) {
		updateDescription(position, (DescriptorItem) item);
	}

	@Override
	public void bindItemView(View view, int position, Object datum, ListView parent) {
		bindDescriptor(view, position, (DescriptorItem) datum, parent);
	}

	/**
	 * After the items are replaced, the checked position is read again. If it is -1 (no list
	 * attached or nothing checked) or beyond the new array, the description is cleared, and the
	 * listener still gets that position with a null item. For example, checked position 4 with a
	 * 3-item array leads to updateDescription(4, null).
	 */
	public void setDescriptorItems(DescriptorItem[] items) {
		super.setItems(items);
		int checkedPosition = getCheckedPosition();

		if (checkedPosition >= 0 && checkedPosition < items.length) {
			updateDescription(checkedPosition, items[checkedPosition]);
		} else {
			updateDescription(checkedPosition, null);
		}
	}

	/**
	 * Calls the base class directly, because calling this class's notifyItemClicked would loop
	 * back into this method.
	 */
	public void updateDescription(int position, DescriptorItem descriptionItem) {

		super.notifyItemClicked(position, (Object) descriptionItem);

		// descriptionView is null when no text view was given or none was found. A null item sets
		// null text, which empties the view.
		if (descriptionView != null) {
			CharSequence descriptionText = null;

			if (descriptionItem != null)
				descriptionText = descriptionItem.getDescription();

			descriptionView.setText(descriptionText);
		}
	}

	public void attachViews(ListView listView, TextView descriptionView) {
		super.attachTo(listView);
		this.descriptionView = descriptionView;
	}

	public void bindDescriptor(View view, int position, DescriptorItem datum,
			ListView parent) {
		DescriptorItemHolder.bind((DescriptorItemHolder) view, datum);
	}

	/**
	 * A row view that shows only an item's title. The description goes to the shared description
	 * view, not to the row.
	 */
	private static class DescriptorItemHolder extends ItemViewBase {
		private TextView descriptionText;

		public DescriptorItemHolder(Context context, SelectableListAdapter list) {
			super(context, list);
		}

		static void bind(DescriptorItemHolder actual, DescriptorItem given) {
			actual.applyItem(given);
		}

		/**
		 * A null item empties the row's title text.
		 */
		private void applyItem(DescriptorItem descriptionItem) {
			CharSequence descriptionString = null;

			if (descriptionItem != null)
				descriptionString = DescriptorItem.getTitle(descriptionItem);

			descriptionText.setText(descriptionString);
		}

		@Override
		protected void initViews(SelectableListAdapter list) {
			descriptionText = (TextView) findViewById(NPFog.d(2136089663));
		}
	}
}

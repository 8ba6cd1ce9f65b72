/*
 * Lists devices as rows, each showing an icon and a subtitle, built from the DeviceEntry records
 * that DeviceEntryList collects. The adapter takes an array snapshot of that list at construction.
 * create looks up the ListView, attaches the adapter to it and restores state. For each row,
 * getView calls bindItemView, which fills a DeviceItemHolder from its entry. Each entry carries a
 * heading, but the row displays only the icon and the subtitle.
 */
package jp.co.calvero.usbmounter.utilities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.calvero.usbmounter.R;
import jp.co.calvero.usbmounter.TagLogger;

import np.NPFog;

public class DeviceListAdapter extends ItemListAdapter {

	private static final TagLogger log = new TagLogger(
			"DeviceListViewAdapter", true, true);
	
	/**
	 * A plain mutable record. iconResId must be a drawable resource id, because rows load it with
	 * getDrawable.
	 */
	public static class DeviceEntry {
		public CharSequence heading;
		public CharSequence subtitle;
		public int					iconResId;
	}

	public static class DeviceEntryList extends ArrayList<DeviceEntry> {

		/**
		 * Fills a new entry, appends it and returns it, so the caller can keep a reference.
		 */
		public DeviceEntry addDevice(
				CharSequence heading,
				CharSequence subtitle,
				int					iconResId) {
			
			DeviceEntry entry = new DeviceEntry();
			entry.heading = heading;
			entry.subtitle = subtitle;
			entry.iconResId = iconResId;

			add(entry);

			return entry;
		}

		/**
		 * The array is sized to the list, so toArray fills and returns that same new array.
		 */
		public DeviceEntry[] toDeviceArray() {
			return this.toArray(new DeviceEntry[this.size()]);
		}
	}


	public DeviceListAdapter(
			Context context, DeviceEntryList deviceList,
			SelectableListAdapter.ItemClickListener parentNotify) {
		super(context, deviceList.toDeviceArray(), parentNotify);
	}
	

	/**
	 * The view found by listId is passed straight to attachTo, which calls setAdapter on it.
	 * listId must therefore name a ListView in the activity's content. The adapter is attached
	 * before restoreState runs.
	 */
	public static DeviceListAdapter create(
			Activity parent, int listId, DeviceEntryList deviceList,
			boolean isActionMode,
			Bundle savedState, SelectableListAdapter.ItemClickListener instance) {
		ListView listView = (ListView) parent.findViewById(listId);
		DeviceListAdapter adapter = new DeviceListAdapter(parent, deviceList, instance);
		adapter.attachTo(listView);
		adapter.restoreState(isActionMode, savedState);
		return adapter;
	}

	@Override
	public View createItemView(Context context) {
		return new DeviceItemHolder(context, this);
	}
	
	@Override
	protected CharSequence getTag() {
		return "DeviceListViewAdapter";
	}

	
	/**
	 * Rows reach this method from getView, where new rows come from createItemView as
	 * DeviceItemHolder instances. The cast in bindDevice relies on that.
	 */
	@Override
	public void bindItemView(View view, int position, Object item, ListView list) {
		bindDevice(view, position, (DeviceEntry)item, list);
	}

	public void bindDevice(View view, int position, DeviceEntry item, ListView list) {
		DeviceItemHolder.bind((DeviceItemHolder) view, item);
	}
	
	private static class DeviceItemHolder extends ItemViewBase {
		private ImageView icon;
		private TextView label;

		public DeviceItemHolder(Context context, SelectableListAdapter list) {
			// Passes the row layout and the checkbox id up to the base class.
			super(context, list, R.layout.device_item_view, R.id.CheckBox);
		}

		static void bind(DeviceItemHolder actual, DeviceListAdapter.DeviceEntry given) {
			actual.applyItem(given);
		}

		/**
		 * The icon drawable is loaded from resources again on every bind.
		 */
		private void applyItem(DeviceListAdapter.DeviceEntry deviceEntry) {
			icon.setImageDrawable(getResources().getDrawable(
					deviceEntry.iconResId));
			label.setText(deviceEntry.subtitle);
		}

		@Override
		protected void initViews(SelectableListAdapter list) {
			icon = (ImageView) findViewById(NPFog.d(2136090318));
			label = (TextView) findViewById(NPFog.d(2136089662));
		}
	}
}

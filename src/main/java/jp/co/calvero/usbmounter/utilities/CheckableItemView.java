/*
 * A list row that inflates a given layout, uses a checkbox inside it as its checked state, and
 * repaints its background whenever the checked or enabled state changes. Subclasses finish their
 * setup in initViews, which the constructor calls after the layout has been added and checkBox has
 * been found. A subclass field assigned in initViews must have no initializer of its own, because
 * Java runs such initializers after the super constructor, and they would overwrite the value.
 */
package jp.co.calvero.usbmounter.utilities;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ListView;

import jp.co.calvero.usbmounter.DeviceTool;

public abstract class CheckableItemView extends LinearLayout implements Checkable {

	protected CheckBox checkBox = null;
	
	/**
	 * A row that is both enabled and checked shows the icon resource. An unchecked row or a
	 * disabled row shows the color resource.
	 */
	private void updateBackground() {
		this.setBackgroundResource(isEnabled() 					?
				isChecked() ? DeviceTool.getIconResId() : DeviceTool.getColorResId()
				: DeviceTool.getColorResId());
	}

	public CheckableItemView(Context c, SelectableListAdapter list, int layoutId, int checkBoxId) {
		super(c);
		View layout = View.inflate(getContext(), layoutId, null);
		addView(layout);
		
		checkBox = (CheckBox) findViewById(checkBoxId);
		
		initViews(list);
	}
	
	protected abstract void initViews(SelectableListAdapter list);

	@Override
	public boolean isChecked() {
		return checkBox.isChecked();
	}

	/**
	 * When this row is checked inside a ListView, the list's selection is moved to this row's
	 * position before the checkbox and background are updated.
	 */
	@Override
	public void setChecked(boolean checked) {
			ViewParent parent = getParent();
			
			if (checked && parent instanceof ListView)
			{
				ListView list = (ListView) parent;
				
				list.setSelection(list.getPositionForView(this));
			}
			
			checkBox.setChecked(checked);
			updateBackground();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		updateBackground();
	}

	@Override
	public void toggle() {
		this.setChecked(!isChecked());
	}

}

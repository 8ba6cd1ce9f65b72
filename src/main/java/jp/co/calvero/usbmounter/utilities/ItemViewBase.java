/*
 * Builds a checkable list row: it inflates a layout into this LinearLayout, binds the CheckBox
 * from it when an id is given, then lets the subclass wire its own views in initViews. Both the
 * checked state and the enabled state feed the background highlight.
 */
package jp.co.calvero.usbmounter.utilities;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;

import jp.co.calvero.usbmounter.R;

/**
 * List row made from a layout. Its checked state is its check box when the layout has one, else a
 * flag of its own; a checked, enabled row is highlighted.
 */
public abstract class ItemViewBase extends LinearLayout implements Checkable {

	protected CheckBox selectCheck = null;
	private boolean checked = false;

	/**
	 * A row of the plain item layout, without a check box.
	 */
	public ItemViewBase(Context context, SelectableListAdapter list) {
		this(context, list, R.layout.item_view_base, 0);
	}

	/**
	 * The layout is added before initViews so subclasses can find their views in it.
	 */
	public ItemViewBase(Context context, SelectableListAdapter list, int layoutId, int checkBoxId) {
		super(context);
		addView(View.inflate(getContext(), layoutId, null));
		if (checkBoxId != 0)
			selectCheck = (CheckBox) findViewById(checkBoxId);
		// Called from within the constructor, so the subclass's field initializers have not run
		// yet when initViews runs.
		initViews(list);
	}

	protected abstract void initViews(SelectableListAdapter list);

	private void updateBackground() {
		// Both conditions are needed: a disabled row is never highlighted, even when it is
		// checked; 0 clears the background.
		setBackgroundColor(isEnabled() && isChecked() ? 0x402196F3 : 0);
	}

	@Override
	public boolean isChecked() {
		return (selectCheck != null) ? selectCheck.isChecked() : checked;
	}

	@Override
	public void setChecked(boolean checked) {
		// The row's own flag is kept in step even when there is a check box, although isChecked
		// then reads only the box.
		this.checked = checked;
		if (selectCheck != null)
			selectCheck.setChecked(checked);
		updateBackground();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		updateBackground();
	}

	@Override
	public void toggle() {
		setChecked(!isChecked());
	}
}

/*
 * Adapts a dialog's button clicks to a static DeviceTool call, carrying the check box, activity
 * and callback captured at construction.
 */
package jp.co.calvero.usbmounter;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;

public final class CheckBoxDialogClickListener implements DialogInterface.OnClickListener {
	public final CheckBox checkBox;
	public final Activity activity;
	public final Runnable callback;

	public CheckBoxDialogClickListener(CheckBox checkBox, Activity activity, Runnable callback) {
		this.checkBox = checkBox;
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int button) {
		// The button code and dialog pass through unchanged, and DeviceTool decides what they
		// trigger.
		DeviceTool.rememberChoiceAndRunOther(checkBox, activity, callback, dialogInterface, button);
	}
}

/*
 * Builds and shows a dialog holding a date stamp, a device label and three buttons, and sends each
 * button tap to an abstract action that a subclass implements. show inflates the layout into
 * dialogView, fills the text views, wires the click listeners, then builds the AlertDialog and
 * keeps it in dialog. Subclasses close it through dismissDialog. That call uses the dialog stored
 * by show, so it only works after show has run. Passing true to it also calls the activity's
 * onDialogChanged.
 */
package jp.co.calvero.usbmounter.utilities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Date;

import jp.co.calvero.usbmounter.MainActivity;
import jp.co.calvero.usbmounter.R;

import np.NPFog;

public abstract class ActionDialog {
	private final MainActivity activity;
	private View dialogView;
	private Dialog dialog;

	public ActionDialog(MainActivity parent) {
		activity = parent;
	}

	/**
	 * Searches the inflated dialogView, so this only works once show has inflated the layout. A
	 * button id missing from the layout is skipped rather than failing.
	 */
	private void bindClick(int buttonId, View.OnClickListener observer) {
		Button button;
		button = (Button) dialogView.findViewById(buttonId);

		if (button != null) {
			button.setOnClickListener(observer);
		}
	}

	/**
	 * btnPrimaryをタップされた時に呼ばれます。
	 */
	protected abstract void onPrimaryAction();

	/**
	 * btnSecondaryをタップされた時に呼ばれます。
	 */
	protected abstract void onSecondaryAction();

	/**
	 * btnTertiaryをタップされた時に呼ばれます。
	 */
	protected abstract void onTertiaryAction();

	public void show(CharSequence message, CharSequence labelText,
			Date initialize) {
		Context c = activity.getApplicationContext();
		LayoutInflater inflater = activity.getLayoutInflater();
		dialogView = inflater.inflate(NPFog.d(2136418087), null);

		// The date is passed as a format argument to the stamp_initialize string resource, which
		// decides how it is printed.
		bindText(R.id.DateStamp, c.getString(R.string.stamp_initialize, initialize));

		bindText(R.id.DeviceName, labelText);

		bindClick(R.id.btnPrimary, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onPrimaryAction();
			}
		});

		bindClick(R.id.btnSecondary, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSecondaryAction();
			}
		});

		bindClick(R.id.btnTertiary, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onTertiaryAction();
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(dialogView);
		builder.setMessage(message);

		// builder.show both creates and displays the dialog, and the returned instance is kept so
		// that dismissDialog can close it.
		dialog = builder.show();
	}

	/**
	 * Has the same tolerance as bindClick: an id not present in the layout is ignored.
	 */
	private void bindText(int id, CharSequence text) {
		TextView possibleText;
		possibleText = (TextView) dialogView.findViewById(id);

		if (possibleText != null) {
			possibleText.setText(text);
		}
	}

	/**
	 * isChanged decides whether the activity is told to refresh once the dialog has closed.
	 */
	protected void dismissDialog(boolean isChanged) {
		dialog.dismiss();
		if (isChanged)
			activity.onDialogChanged();
	}

	protected MainActivity getActivity() {
		return activity;
	}
}

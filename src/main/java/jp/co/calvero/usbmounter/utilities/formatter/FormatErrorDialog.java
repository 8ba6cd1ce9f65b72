package jp.co.calvero.usbmounter.utilities.formatter;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import jp.co.calvero.usbmounter.utilities.ErrorOccurredDialogBase;

/**
 * The device error dialog of a running format; its answer goes to the waiting formatter.
 */
public class FormatErrorDialog extends ErrorOccurredDialogBase {

	public FormatErrorDialog() {
	}

	static void show(FragmentActivity activity, Bundle arguments) {
		ErrorOccurredDialogBase dialog = newInstance(FormatErrorDialog.class, activity, arguments);
		if (dialog != null)
			dialog.showOnce(activity);
	}

	@Override
	protected void onDialogResult(FragmentActivity activity, int dialogResult) {
		if (activity instanceof FormatExecActivity)
			((FormatExecActivity) activity).answerError(dialogResult);
	}
}

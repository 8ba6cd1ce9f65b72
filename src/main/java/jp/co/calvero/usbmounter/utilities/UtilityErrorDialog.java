/*
 * Shows the shared error dialog of a utility job and routes the user's choice to the hosting
 * UtilityExecActivity, which passes it on to its service.
 */
package jp.co.calvero.usbmounter.utilities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * The device error dialog of a running format or erase; its answer goes to the waiting job.
 */
public class UtilityErrorDialog extends ErrorOccurredDialogBase {

	public UtilityErrorDialog() {
	}

	static void show(FragmentActivity activity, Bundle arguments) {
		ErrorOccurredDialogBase dialog = newInstance(UtilityErrorDialog.class, activity, arguments);
		if (dialog != null)
			dialog.showOnce(activity);
	}

	@Override
	protected void onDialogResult(FragmentActivity activity, int dialogResult) {
		// When the host is any other activity, the answer is dropped and the job keeps waiting.
		if (activity instanceof UtilityExecActivity)
			((UtilityExecActivity) activity).answerError(dialogResult);
	}
}

package jp.co.calvero.usbmounter.utilities.eraser;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import jp.co.calvero.usbmounter.utilities.ErrorOccurredDialogBase;

/**
 * The device error dialog of a running erase; its answer goes to the waiting eraser.
 */
public class EraseErrorDialog extends ErrorOccurredDialogBase {

	public EraseErrorDialog() {
	}

	static void show(FragmentActivity activity, Bundle arguments) {
		ErrorOccurredDialogBase dialog = newInstance(EraseErrorDialog.class, activity, arguments);
		if (dialog != null)
			dialog.showOnce(activity);
	}

	@Override
	protected void onDialogResult(FragmentActivity activity, int dialogResult) {
		if (activity instanceof VolumeEraserActivity4)
			((VolumeEraserActivity4) activity).answerError(dialogResult);
	}
}

/*
 * OK button of the capacity-check error dialog: it dismisses the progress dialog if it is showing,
 * resets the device through the owner's activity, and restarts the write thread with the same
 * parser.
 */
package jp.co.calvero.usbmounter;

import android.content.DialogInterface;

class ErrorDialogOkListener implements DialogInterface.OnClickListener {

	final ErrorDialogTask					dialogTask;

	ErrorDialogOkListener(ErrorDialogTask dialogTask) {
		this.dialogTask = dialogTask;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (dialogTask.task.dialog.isShowing()) {
			dialogTask.task.dialog.dismiss();
		}
		AuthBluRay.activityOf(dialogTask.task.owner).resetDevice();
		dialogTask.task.owner.startWriteThread(dialogTask.task.parser);
	}

}

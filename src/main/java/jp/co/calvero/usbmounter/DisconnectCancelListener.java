/*
 * Negative button of the driver-disconnected dialog: it calls releaseGate and leaves the job
 * output in place.
 */
package jp.co.calvero.usbmounter;

import android.content.DialogInterface;

class DisconnectCancelListener implements DialogInterface.OnClickListener {

	final DisconnectDialogTask				dialogTask;

	DisconnectCancelListener(DisconnectDialogTask dialogTask) {
		this.dialogTask = dialogTask;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialogTask.task.runner.owner.releaseGate();
	}

}

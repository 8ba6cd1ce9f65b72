/*
 * Shows a non-cancelable error dialog. Retry deletes the job output before calling releaseGate,
 * and the other button only calls releaseGate.
 */
package jp.co.calvero.usbmounter;

import android.app.AlertDialog;

class DisconnectDialogTask implements Runnable {

	final IsoAuthTask						task;

	DisconnectDialogTask(IsoAuthTask task) {
		this.task = task;
	}

	public void run() {
		new AlertDialog.Builder(task.runner.owner.context).setTitle(R.string.label_error).setMessage(R.string.title_driver_disconnected).setPositiveButton(R.string.button_retry, new DisconnectConfirmListener(this)).setNegativeButton(
				2131821745, new DisconnectCancelListener(this)).setCancelable(false).show();
	}

}

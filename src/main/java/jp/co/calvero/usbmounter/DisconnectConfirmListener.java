package jp.co.calvero.usbmounter;

import android.content.DialogInterface;

class DisconnectConfirmListener implements DialogInterface.OnClickListener {

	final DisconnectDialogTask				dialogTask;

	DisconnectConfirmListener(DisconnectDialogTask dialogTask) {
		this.dialogTask = dialogTask;
	}

	/**
	 * The authored image is deleted before the gate is released, so the worker resumes after it.
	 */
	public void onClick(DialogInterface dialog, int which) {
		dialogTask.task.runner.owner.job.output.delete();
		dialogTask.task.runner.owner.releaseGate();
	}

}

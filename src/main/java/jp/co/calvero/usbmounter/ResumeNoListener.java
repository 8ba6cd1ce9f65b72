/*
 * Switches the bar back to determinate and sets the owner's video flag before calling releaseGate,
 * so the flag is set when the gate opens.
 */
package jp.co.calvero.usbmounter;

import android.content.DialogInterface;

class ResumeNoListener implements DialogInterface.OnClickListener {

	final ResumeDialogTask					dialogTask;

	ResumeNoListener(ResumeDialogTask dialogTask) {
		this.dialogTask = dialogTask;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialogTask.task.progressBar.setIndeterminate(false);
		dialogTask.task.runner.owner.setVideoFlag();
		dialogTask.task.runner.owner.releaseGate();
	}

}

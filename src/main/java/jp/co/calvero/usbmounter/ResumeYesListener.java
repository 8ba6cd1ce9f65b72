/*
 * Makes the task's progress bar indeterminate first and then calls releaseGate on the owner, so
 * the bar is already changed when the gate opens.
 */
package jp.co.calvero.usbmounter;

import android.content.DialogInterface;

class ResumeYesListener implements DialogInterface.OnClickListener {

	final ResumeDialogTask					dialogTask;

	ResumeYesListener(ResumeDialogTask dialogTask) {
		this.dialogTask = dialogTask;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialogTask.task.progressBar.setIndeterminate(true);
		dialogTask.task.runner.owner.releaseGate();
	}

}

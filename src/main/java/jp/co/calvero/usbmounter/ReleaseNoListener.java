/*
 * Sets the owner's video flag and eraseMode to 0 before calling releaseGate, so both are in place
 * when the gate opens.
 */
package jp.co.calvero.usbmounter;

import android.content.DialogInterface;

class ReleaseNoListener implements DialogInterface.OnClickListener {

	final ReleaseDialogTask					dialogTask;

	ReleaseNoListener(ReleaseDialogTask dialogTask) {
		this.dialogTask = dialogTask;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialogTask.task.runner.owner.setVideoFlag();
		dialogTask.task.eraseMode = 0;
		dialogTask.task.runner.owner.releaseGate();
	}

}

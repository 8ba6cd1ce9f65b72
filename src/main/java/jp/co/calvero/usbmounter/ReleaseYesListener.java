/*
 * Stores eraseMode 1 and then calls release on the owner's gate directly, letting whatever waits
 * on it proceed.
 */
package jp.co.calvero.usbmounter;

import android.content.DialogInterface;

class ReleaseYesListener implements DialogInterface.OnClickListener {

	final ReleaseDialogTask					dialogTask;

	ReleaseYesListener(ReleaseDialogTask dialogTask) {
		this.dialogTask = dialogTask;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialogTask.task.eraseMode = 1;
		dialogTask.task.runner.owner.gate.release();
	}

}

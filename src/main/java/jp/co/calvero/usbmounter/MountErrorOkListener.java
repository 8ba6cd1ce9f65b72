/*
 * Calls goBack on the owner first and releaseGate second, so the gate opens only after goBack
 * returns.
 */
package jp.co.calvero.usbmounter;

import android.content.DialogInterface;

class MountErrorOkListener implements DialogInterface.OnClickListener {

	final MountErrorDialogTask				dialogTask;

	MountErrorOkListener(MountErrorDialogTask dialogTask) {
		this.dialogTask = dialogTask;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialogTask.task.runner.owner.goBack();
		dialogTask.task.runner.owner.releaseGate();
	}

}

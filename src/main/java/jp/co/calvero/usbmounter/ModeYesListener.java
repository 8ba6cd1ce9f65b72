/*
 * Sets retrying to true before calling releaseGate, so the flag is in place before the gate opens.
 */
package jp.co.calvero.usbmounter;

import android.content.DialogInterface;

class ModeYesListener implements DialogInterface.OnClickListener {

	final ModeChoiceDialogTask				dialogTask;

	ModeYesListener(ModeChoiceDialogTask dialogTask) {
		this.dialogTask = dialogTask;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialogTask.task.retrying = true;
		dialogTask.task.runner.owner.releaseGate();
	}

}

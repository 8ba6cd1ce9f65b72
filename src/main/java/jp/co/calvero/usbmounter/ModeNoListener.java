/*
 * Sets retrying to false before calling releaseGate, so the answer is stored before the gate
 * opens.
 */
package jp.co.calvero.usbmounter;

import android.content.DialogInterface;

class ModeNoListener implements DialogInterface.OnClickListener {

	final ModeChoiceDialogTask				dialogTask;

	ModeNoListener(ModeChoiceDialogTask dialogTask) {
		this.dialogTask = dialogTask;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialogTask.task.retrying = false;
		dialogTask.task.runner.owner.releaseGate();
	}

}

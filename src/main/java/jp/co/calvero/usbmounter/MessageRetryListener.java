/*
 * Retry button of the message dialog: it clears the owner's flags before calling releaseGate, so
 * they are already reset when the gate opens.
 */
package jp.co.calvero.usbmounter;

import android.content.DialogInterface;

class MessageRetryListener implements DialogInterface.OnClickListener {

	final MessageDialogTask					dialogTask;

	MessageRetryListener(MessageDialogTask dialogTask) {
		this.dialogTask = dialogTask;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialogTask.task.runner.owner.clearFlags();
		dialogTask.task.runner.owner.releaseGate();
	}

}

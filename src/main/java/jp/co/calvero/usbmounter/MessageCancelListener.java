/*
 * Negative button of the retry-capable message dialog: it calls releaseGate without clearing the
 * owner's flags.
 */
package jp.co.calvero.usbmounter;

import android.content.DialogInterface;

class MessageCancelListener implements DialogInterface.OnClickListener {

	final MessageDialogTask					dialogTask;

	MessageCancelListener(MessageDialogTask dialogTask) {
		this.dialogTask = dialogTask;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialogTask.task.runner.owner.releaseGate();
	}

}

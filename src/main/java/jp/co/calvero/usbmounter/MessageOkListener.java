/*
 * Only button of the plain message dialog: it calls releaseGate on the owner and does nothing
 * else.
 */
package jp.co.calvero.usbmounter;

import android.content.DialogInterface;

class MessageOkListener implements DialogInterface.OnClickListener {

	final MessageDialogTask					dialogTask;

	MessageOkListener(MessageDialogTask dialogTask) {
		this.dialogTask = dialogTask;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialogTask.task.runner.owner.releaseGate();
	}

}

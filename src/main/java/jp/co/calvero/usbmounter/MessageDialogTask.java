/*
 * Shows the worker's error message in a dialog that cannot be cancelled.
 */
package jp.co.calvero.usbmounter;

import android.app.AlertDialog;

import np.NPFog;

class MessageDialogTask implements Runnable {

	final IsoAuthTask						task;
	final String							message;

	MessageDialogTask(IsoAuthTask task, String message) {
		this.task = task;
		this.message = message;
	}

	public void run() {
		// Retry is offered only when mode is 0 and isIsoFlagOnly is true. The message then gets a
		// blank line and extra text, retry clears the flags, and both buttons call releaseGate.
		if ((task.runner.owner.mode == 0) && (task.runner.owner.isIsoFlagOnly() == true)) {
			new AlertDialog.Builder(task.runner.owner.context).setTitle(R.string.label_error).setMessage(
					(this.message) + "\n\n" + task.runner.owner.context.getString(NPFog.d(2135565993))).setPositiveButton(R.string.button_retry, new MessageRetryListener(this)).setNegativeButton(2131821745,
					new MessageCancelListener(this)).setCancelable(false).show();
		} else {
			new AlertDialog.Builder(task.runner.owner.context).setTitle(R.string.label_error).setMessage(this.message).setPositiveButton(2131821774, new MessageOkListener(this)).setCancelable(false).show();
		}
	}

}

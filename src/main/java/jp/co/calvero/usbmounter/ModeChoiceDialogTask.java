/*
 * Asks in a non-cancelable dialog whether to retry. ModeYesListener and ModeNoListener set the
 * task's retrying flag to true or false and then call releaseGate.
 */
package jp.co.calvero.usbmounter;

import android.app.AlertDialog;

class ModeChoiceDialogTask implements Runnable {

	final IsoAuthTask						task;

	ModeChoiceDialogTask(IsoAuthTask task) {
		this.task = task;
	}

	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(task.runner.owner.context);
		builder.setTitle(R.string.status_preparing);
		builder.setCancelable(false);
		builder.setMessage(R.string.title_try_with_100mode);
		builder.setPositiveButton(R.string.button_retry, new ModeYesListener(this));
		builder.setNegativeButton(2131821745, new ModeNoListener(this));
		builder.show();
	}

}

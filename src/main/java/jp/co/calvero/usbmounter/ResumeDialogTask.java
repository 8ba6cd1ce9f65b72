/*
 * Asks in a non-cancelable dialog whether to resume writing. ResumeYesListener makes the bar
 * indeterminate, ResumeNoListener makes it determinate and sets the video flag, and both then call
 * releaseGate.
 */
package jp.co.calvero.usbmounter;

import android.app.AlertDialog;

class ResumeDialogTask implements Runnable {

	final IsoAuthTask						task;

	ResumeDialogTask(IsoAuthTask task) {
		this.task = task;
	}

	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(task.runner.owner.context);
		builder.setTitle(R.string.title_resume_write);
		builder.setCancelable(false);
		builder.setMessage(R.string.title_erase_recommended);
		builder.setPositiveButton(2131821774, new ResumeYesListener(this));
		builder.setNegativeButton(R.string.button_format, new ResumeNoListener(this));
		builder.show();
	}

}

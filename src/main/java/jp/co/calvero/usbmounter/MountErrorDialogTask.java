/*
 * Shows a non-cancelable error with the invalid-bluray text. Its only button,
 * MountErrorOkListener, calls goBack on the owner and then releaseGate.
 */
package jp.co.calvero.usbmounter;

import android.app.AlertDialog;

class MountErrorDialogTask implements Runnable {

	final IsoAuthTask						task;

	MountErrorDialogTask(IsoAuthTask task) {
		this.task = task;
	}

	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(task.runner.owner.context);
		builder.setTitle(R.string.label_error);
		builder.setCancelable(false);
		builder.setMessage(R.string.title_invalid_bluray);
		builder.setPositiveButton(2131821774, new MountErrorOkListener(this));
		builder.show();
	}

}

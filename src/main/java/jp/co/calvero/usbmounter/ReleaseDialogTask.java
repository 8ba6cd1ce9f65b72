/*
 * Offers a non-cancelable choice after cancellation. The positive button sets eraseMode to 1 and
 * releases the gate; the negative button sets the video flag and eraseMode to 0, then calls
 * releaseGate.
 */
package jp.co.calvero.usbmounter;

import android.app.AlertDialog;

class ReleaseDialogTask implements Runnable {

	final IsoAuthTask						task;

	ReleaseDialogTask(IsoAuthTask task) {
		this.task = task;
	}

	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(task.runner.owner.context);
		builder.setTitle(R.string.title_iso_canceled);
		builder.setCancelable(false);
		builder.setMessage(R.string.title_would_you_format);
		builder.setPositiveButton(R.string.title_erase_disc, new ReleaseYesListener(this));
		builder.setNegativeButton(R.string.button_format, new ReleaseNoListener(this));
		builder.show();
	}

}

/*
 * Sets the status text to the verifying string and switches the progress bar to indeterminate.
 */
package jp.co.calvero.usbmounter;

class ShowVerifyingStatus implements Runnable {

	final IsoAuthTask						task;

	ShowVerifyingStatus(IsoAuthTask task) {
		this.task = task;
	}

	public void run() {
		task.statusText.setText(R.string.status_verifying);
		task.progressBar.setIndeterminate(true);
	}

}

/*
 * Sets the status text to the preparing string and makes the progress bar indeterminate.
 */
package jp.co.calvero.usbmounter;

class ShowPreparingStatus implements Runnable {

	final IsoAuthTask						task;

	ShowPreparingStatus(IsoAuthTask task) {
		this.task = task;
	}

	public void run() {
		task.statusText.setText(R.string.status_preparing);
		task.progressBar.setIndeterminate(true);
	}

}

/*
 * Dismisses the task's progress dialog only while it is showing.
 */
package jp.co.calvero.usbmounter;

class DismissProgressTask implements Runnable {

	final IsoAuthTask						task;

	DismissProgressTask(IsoAuthTask task) {
		this.task = task;
	}

	public void run() {
		if (task.progressDialog.isShowing() == true) {
			task.progressDialog.dismiss();
		}
	}

}

/*
 * Builds a non-cancelable spinner dialog, stores it as the task's progressDialog and shows it. It
 * calls releaseGate afterwards, so anything blocked on the gate resumes only once the field is
 * set.
 */
package jp.co.calvero.usbmounter;

import android.app.ProgressDialog;

import np.NPFog;

class StartProgressDialogTask implements Runnable {

	final IsoAuthTask						task;

	StartProgressDialogTask(IsoAuthTask task) {
		this.task = task;
	}

	public void run() {
		task.progressDialog = new ProgressDialog(task.runner.owner.context);
		task.progressDialog.setMessage(task.runner.owner.context.getString(NPFog.d(2135566052)));
		task.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		task.progressDialog.setCancelable(false);
		task.progressDialog.show();
		task.runner.owner.releaseGate();
	}

}

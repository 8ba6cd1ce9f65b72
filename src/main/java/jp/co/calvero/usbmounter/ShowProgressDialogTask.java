/*
 * Creates a non-cancelable spinner progress dialog, stores it in the task and shows it. Only then
 * does it call releaseGate, so progressDialog is set before the gate opens.
 */
package jp.co.calvero.usbmounter;

import android.app.ProgressDialog;

import np.NPFog;

class ShowProgressDialogTask implements Runnable {

	final IsoAuthTask						task;

	ShowProgressDialogTask(IsoAuthTask task) {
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

/*
 * Builds the non-cancelable error dialog for a CapacityCheckTask. Without a status it shows the
 * unknown-hardware-error text; otherwise it formats the status code into a resource string. Its
 * button goes through ErrorDialogOkListener.
 */
package jp.co.calvero.usbmounter;

import android.app.AlertDialog;

import np.NPFog;

class ErrorDialogTask implements Runnable {

	final CapacityCheckTask					task;

	ErrorDialogTask(CapacityCheckTask task) {
		this.task = task;
	}

	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(task.owner.context);
		builder.setTitle(R.string.label_error);
		builder.setCancelable(false);
		if (task.hasStatus == false) {
			builder.setMessage(R.string.title_unknown_hardware_error);
		} else {
			String format = task.owner.context.getString(NPFog.d(2135566063));
			builder.setMessage(String.format(format, task.status.statusCode));
		}
		builder.setPositiveButton(
				2131821774, new ErrorDialogOkListener(this));
		builder.show();
	}

}

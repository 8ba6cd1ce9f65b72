/*
 * Builds the erase-choice dialog on the context of the task runner's owner; being an AlertDialog,
 * it must run on the main thread. The worker meanwhile waits at the owner's gate, which every
 * button opens. Each button carries its erase mode in its own listener instance.
 */
package jp.co.calvero.usbmounter;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks how to prepare a rewritable disc that holds data, or a BD-RE that is not formatted, before
 * the image is written: a BD-RE is formatted (eraseMode 1), another rewritable disc is blanked
 * quickly (1) or fully (2). Cancel sets the cancel flags with eraseMode 0. The dialog cannot be
 * cancelled otherwise, so every answer releases the waiting worker.
 */
class EraseChoiceDialogTask implements Runnable {

	final IsoAuthTask						task;

	EraseChoiceDialogTask(IsoAuthTask task) {
		this.task = task;
	}

	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(task.runner.owner.context);
		builder.setTitle(R.string.DIALOG_TITLE_CONFIRM);
		builder.setCancelable(false);
		builder.setMessage(R.string.FORMAT_CONFIRM_TEXT);
		// This media type gets a single Format button; every other disc gets Quick and Full, with
		// Quick using the same mode 1.
		if (task.discInfo.mediaType == 67) {
			builder.setPositiveButton(R.string.button_format, new ChoiceListener(1));
		} else {
			builder.setPositiveButton(R.string.QUICK, new ChoiceListener(1));
			builder.setNeutralButton(R.string.FULL, new ChoiceListener(2));
		}
		builder.setNegativeButton(R.string.CANCEL, new ChoiceListener(0));
		builder.show();
	}

	class ChoiceListener implements DialogInterface.OnClickListener {

		final int							eraseMode;

		ChoiceListener(int eraseMode) {
			this.eraseMode = eraseMode;
		}

		/**
		 * The answer is stored before the gate opens, so the worker reads it.
		 */
		public void onClick(DialogInterface dialog, int which) {
			if (eraseMode == 0) {
				// The flag is raised before eraseMode and the gate, so the woken worker sees both
				// the flag and mode 0.
				task.runner.owner.setVideoFlag();
			}
			task.eraseMode = eraseMode;
			task.runner.owner.releaseGate();
		}

	}

}

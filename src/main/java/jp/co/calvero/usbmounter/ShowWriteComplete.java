/*
 * Shown between passes when a pass succeeded but files remain. It resets the progress bar and
 * waits for OK, whose listener releases the gate so WriteWorker starts the next pass with a
 * numbered label.
 */
package jp.co.calvero.usbmounter;

import android.app.AlertDialog;

class ShowWriteComplete implements Runnable {
    final WriteWorker worker;
    ShowWriteComplete(WriteWorker worker) {
        this.worker=worker;
    }
    @Override
    public void run() {
        worker.progressBar.setMax(0);
        worker.progressBar.setProgress(0);
        new AlertDialog.Builder(worker.task.helper.context)
                .setTitle(R.string.DIALOG_TITLE_WARN)
                        .setMessage(R.string.OPERATION_COMPLETE)
                        .setPositiveButton(R.string.DIALOG_OK_BUTTON,new WriteCompleteOkListener(this))
                        .setCancelable(false)
                        .show();
    }
}

/*
 * Posted by WriteWorker when no destination paths exist because no files were found. It shows a
 * non-cancelable warning whose OK releases the gate the worker is waiting on.
 */
package jp.co.calvero.usbmounter;

import android.app.AlertDialog;

class ShowNoSpaceDialog implements Runnable {
    final WriteWorker worker;
    ShowNoSpaceDialog(WriteWorker worker) {
        this.worker=worker;
    }
    @Override
    public void run() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(worker.task.helper.context);
        alertBuilder.setTitle(R.string.DIALOG_TITLE_WARN);
        alertBuilder.setCancelable(false);
        alertBuilder.setMessage(R.string.DIALOG_TEXT_CANNOT_STAGE);
        alertBuilder.setPositiveButton(R.string.DIALOG_OK_BUTTON,new NoSpaceOkListener(this));
        alertBuilder.show();
    }
}

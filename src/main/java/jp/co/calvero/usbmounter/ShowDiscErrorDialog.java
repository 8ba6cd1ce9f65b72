/*
 * Posted by WriteWorker when mode 0 meets an appendable disc. It shows a non-cancelable warning
 * whose only button releases the gate the worker blocks on; the worker then ends the task.
 */
package jp.co.calvero.usbmounter;

import android.app.AlertDialog;

class ShowDiscErrorDialog implements Runnable {
    final WriteWorker worker;
    ShowDiscErrorDialog(WriteWorker worker) {
        this.worker=worker;
    }
    @Override
    public void run() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(worker.task.helper.context);
        alertBuilder.setTitle(R.string.DIALOG_TITLE_WARN);
        alertBuilder.setCancelable(false);
        alertBuilder.setMessage(R.string.ISO9660_ERROR_APPENDABLE_DISC);
        alertBuilder.setPositiveButton(R.string.DIALOG_OK_BUTTON,new DiscErrorOkListener(this));
        alertBuilder.show();
    }
}

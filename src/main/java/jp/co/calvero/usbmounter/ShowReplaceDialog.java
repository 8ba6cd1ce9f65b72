/*
 * Posted when getDiscInfo fails with code 6, showing the write confirmation text. The positive
 * button makes WriteWorker poll the drive again, while NO makes it stop with that result as its
 * error; either button releases the gate.
 */
package jp.co.calvero.usbmounter;

import android.app.AlertDialog;

class ShowReplaceDialog implements Runnable {
    final WriteWorker worker;
    ShowReplaceDialog(WriteWorker worker) {
        this.worker=worker;
    }
    @Override
    public void run() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(worker.task.helper.context);
        alertBuilder.setTitle(R.string.DIALOG_TITLE_WARN);
        alertBuilder.setCancelable(false);
        alertBuilder.setMessage(R.string.WRITE_CONFIRM_TEXT);
        alertBuilder.setPositiveButton(R.string.BUY,new ReplaceYesListener(this));
        alertBuilder.setNegativeButton(R.string.NO,new ReplaceNoListener(this));
        alertBuilder.show();
    }
}

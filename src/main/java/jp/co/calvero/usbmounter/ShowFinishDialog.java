/*
 * Last dialog of a write, posted with the message WriteWorker built from the error, a fixed text
 * or statistics. Its OK listener closes the write dialog and clears busy; nothing waits on the
 * gate for it.
 */
package jp.co.calvero.usbmounter;

import android.app.AlertDialog;

class ShowFinishDialog implements Runnable {
    final WriteWorker worker;
    final String message;
    ShowFinishDialog(WriteWorker worker,String message) {
        this.worker=worker;
        this.message=message;
    }
    @Override
    public void run() {
        new AlertDialog.Builder(worker.task.helper.context)
            .setTitle(R.string.DIALOG_TITLE_WARN)
            .setMessage(message)
            .setPositiveButton(R.string.DIALOG_OK_BUTTON,new FinishOkListener(this))
            .setCancelable(false)
            .show();
    }
}

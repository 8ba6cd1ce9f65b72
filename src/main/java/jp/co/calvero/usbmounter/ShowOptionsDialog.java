/*
 * Asks how to clear a non-blank erasable disc before writing. BD-RE discs get one erase option
 * (replyChoice 1) or cancel (0); other discs get full (1), quick (2) or cancel (0). Every button
 * stores its choice in the worker and then releases the gate WriteWorker blocks on.
 */
package jp.co.calvero.usbmounter;

import android.app.AlertDialog;

class ShowOptionsDialog implements Runnable {
    final WriteWorker worker;
    ShowOptionsDialog(WriteWorker worker) {
        this.worker=worker;
    }
    @Override
    public void run() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(worker.task.helper.context);
        alertBuilder.setTitle(R.string.DIALOG_TITLE_CONFIRM);
        alertBuilder.setCancelable(false);
        alertBuilder.setMessage(R.string.FORMAT_CONFIRM_TEXT);
        if(worker.disc.isBdRe()) {
            alertBuilder.setPositiveButton(R.string.ONE,new OptionOneListener(this));
            alertBuilder.setNegativeButton(R.string.CANCEL,new OptionTwoListener(this));
        }
        else {
            alertBuilder.setPositiveButton(R.string.FULL,new OptionThreeListener(this));
            alertBuilder.setNegativeButton(R.string.QUICK,new OptionFourListener(this));
            alertBuilder.setNeutralButton(R.string.CANCEL,new OptionFiveListener(this));
        }
        alertBuilder.show();
    }
}

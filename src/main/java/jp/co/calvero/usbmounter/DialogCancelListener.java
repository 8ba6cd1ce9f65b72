/*
 * Cancel button of the write dialog: it sets finished and success on the WriteTask, so WriteWorker
 * stops its loops and reports through the finished-with-success branch instead of an error text.
 */
package jp.co.calvero.usbmounter;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final WriteTask writeTask;
    DialogCancelListener(WriteTask writeTask) {
        this.writeTask=writeTask;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        writeTask.finished=true;
        writeTask.success=true;
    }
}

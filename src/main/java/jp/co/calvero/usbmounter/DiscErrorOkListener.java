/*
 * OK button of the appendable-disc warning; releasing the gate wakes WriteWorker, which is blocked
 * after posting ShowDiscErrorDialog and then ends the task.
 */
package jp.co.calvero.usbmounter;

import android.content.DialogInterface;

class DiscErrorOkListener implements DialogInterface.OnClickListener {
    final ShowDiscErrorDialog parent;
    DiscErrorOkListener(ShowDiscErrorDialog parent) {
        this.parent=parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.worker.task.helper.gate.release();
    }
}

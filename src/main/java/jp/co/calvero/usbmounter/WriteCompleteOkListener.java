/*
 * OK of the between-passes dialog; the release lets WriteWorker, blocked after posting
 * ShowWriteComplete, increment pass and start the next one.
 */
package jp.co.calvero.usbmounter;

import android.content.DialogInterface;

class WriteCompleteOkListener implements DialogInterface.OnClickListener {
    final ShowWriteComplete parent;
    WriteCompleteOkListener(ShowWriteComplete parent) {
        this.parent=parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.worker.task.helper.gate.release();
    }
}

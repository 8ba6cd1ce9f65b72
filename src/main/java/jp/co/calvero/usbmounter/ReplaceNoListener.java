/*
 * Negative button of the replace prompt: replyYes false makes WriteWorker record the code-6 result
 * as its error and stop; the release wakes it.
 */
package jp.co.calvero.usbmounter;

import android.content.DialogInterface;

class ReplaceNoListener implements DialogInterface.OnClickListener {
    final ShowReplaceDialog parent;
    ReplaceNoListener(ShowReplaceDialog parent) {
        this.parent=parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.worker.replyYes=false;
        parent.worker.task.helper.gate.release();
    }
}

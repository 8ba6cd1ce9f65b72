/*
 * Positive button of the replace prompt: replyYes true sends WriteWorker back to polling
 * getDiscInfo, and it is set before the release so the woken worker sees it.
 */
package jp.co.calvero.usbmounter;

import android.content.DialogInterface;

class ReplaceYesListener implements DialogInterface.OnClickListener {
    final ShowReplaceDialog parent;
    ReplaceYesListener(ShowReplaceDialog parent) {
        this.parent=parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.worker.replyYes=true;
        parent.worker.task.helper.gate.release();
    }
}

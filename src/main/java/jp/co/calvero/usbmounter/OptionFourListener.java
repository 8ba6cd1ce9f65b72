/*
 * QUICK on a non-BD-RE disc: replyChoice 2 makes WriteWorker call format(true); the release wakes
 * the worker blocked after posting ShowOptionsDialog.
 */
package jp.co.calvero.usbmounter;

import android.content.DialogInterface;

class OptionFourListener implements DialogInterface.OnClickListener {
    final ShowOptionsDialog parent;
    OptionFourListener(ShowOptionsDialog parent) {
        this.parent=parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.worker.replyChoice=2;
        parent.worker.task.helper.gate.release();
    }
}

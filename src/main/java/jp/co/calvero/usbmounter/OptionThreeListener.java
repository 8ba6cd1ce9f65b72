/*
 * FULL on a non-BD-RE disc: replyChoice 1 makes WriteWorker call format(false); the release wakes
 * the worker waiting on the gate.
 */
package jp.co.calvero.usbmounter;

import android.content.DialogInterface;

class OptionThreeListener implements DialogInterface.OnClickListener {
    final ShowOptionsDialog parent;
    OptionThreeListener(ShowOptionsDialog parent) {
        this.parent=parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.worker.replyChoice=1;
        parent.worker.task.helper.gate.release();
    }
}

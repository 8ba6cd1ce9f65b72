/*
 * Cancel on a non-BD-RE disc's format choice: replyChoice 0 makes WriteWorker end the task as
 * finished without formatting, and the release wakes it.
 */
package jp.co.calvero.usbmounter;

import android.content.DialogInterface;

class OptionFiveListener implements DialogInterface.OnClickListener {
    final ShowOptionsDialog parent;
    OptionFiveListener(ShowOptionsDialog parent) {
        this.parent=parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.worker.replyChoice=0;
        parent.worker.task.helper.gate.release();
    }
}

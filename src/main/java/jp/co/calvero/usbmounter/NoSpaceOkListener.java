/*
 * OK button of the no-files dialog; the release wakes WriteWorker, which then marks the task
 * finished and successful and shows the finish dialog.
 */
package jp.co.calvero.usbmounter;

import android.content.DialogInterface;

class NoSpaceOkListener implements DialogInterface.OnClickListener {
    final ShowNoSpaceDialog parent;
    NoSpaceOkListener(ShowNoSpaceDialog parent) {
        this.parent=parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.worker.task.helper.gate.release();
    }
}

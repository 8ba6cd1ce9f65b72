/*
 * OK button of the final write dialog: it closes the WriteTask's progress dialog, clears the
 * helper's busy flag so isBusy returns false, and tells the activity the disc operation has ended.
 */
package jp.co.calvero.usbmounter;

import android.content.DialogInterface;

class FinishOkListener implements DialogInterface.OnClickListener {
    final ShowFinishDialog parent;
    FinishOkListener(ShowFinishDialog parent) {
        this.parent=parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.worker.task.dialog.dismiss();
        parent.worker.task.helper.busy=false;
        Iso9660WriteHelper.getActivity(parent.worker.task.helper).onDiscOperationFinished();
    }
}

/*
 * Ends the erase flow: dismisses the checker's spinner if it is still up, tells the activity the
 * disc operation is over, then reloads disc information with the same parser.
 */
package jp.co.calvero.usbmounter;

import android.content.DialogInterface;

class CapacityErrorOkListener implements DialogInterface.OnClickListener {
    final CapacityErrorDialog errorDialog;
    CapacityErrorOkListener(CapacityErrorDialog errorDialog) {
        this.errorDialog=errorDialog;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(errorDialog.checker.dialog.isShowing()) {
            errorDialog.checker.dialog.dismiss();
        }
        Iso9660WriteHelper.getActivity(errorDialog.checker.helper).onDiscOperationFinished();
        // runWithProgress releases the gate before it starts a new DiscInfoLoader, so that
        // loader's opening acquire does not block.
        errorDialog.checker.helper.runWithProgress(errorDialog.checker.parser);
    }
}

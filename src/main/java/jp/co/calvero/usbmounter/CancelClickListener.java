/*
 * Negative-button handler of the confirmation dialog: it records a refusal in owner.result and
 * then releases the gate, so the waiting thread resumes and reads that answer.
 */
package jp.co.calvero.usbmounter;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ConfirmDialogRunner runner;

    CancelClickListener(ConfirmDialogRunner confirmDialogRunner) {
        runner = confirmDialogRunner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AuthBluRay owner = runner.owner;
        owner.result = false;
        owner.releaseGate();
    }
}

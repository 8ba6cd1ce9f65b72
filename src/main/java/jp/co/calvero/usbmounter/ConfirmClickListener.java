/*
 * Positive-button handler of the confirmation dialog: it records acceptance and, when the checkbox
 * is ticked, turns off the warning setting chosen by mode before releasing the gate.
 */
package jp.co.calvero.usbmounter;

import android.content.DialogInterface;
import android.widget.CheckBox;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ConfirmDialogRunner runner;
    final CheckBox checkBox;

    ConfirmClickListener(ConfirmDialogRunner confirmDialogRunner, CheckBox checkBox) {
        runner = confirmDialogRunner;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // result is written before releaseGate, so the released thread sees the answer; modes
        // other than 0 and 1 change no setting.
        runner.owner.result = true;
        if (checkBox.isChecked()) {
            switch (runner.mode) {
                case 0:
                    Settings.setFrameRateWarningEnabled(runner.owner.context, false);
                    break;
                case 1:
                    Settings.setFrameRateMismatchWarningEnabled(runner.owner.context, false);
                    break;
            }
        }
        runner.owner.releaseGate();
    }
}

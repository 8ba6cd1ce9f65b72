/*
 * Builds and shows the confirmation dialog with the given message and a checkbox. The positive and
 * negative buttons are wired to the listeners that set owner.result and release the gate.
 */
package jp.co.calvero.usbmounter;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import np.NPFog;

class ConfirmDialogRunner implements Runnable {
    final int mode;
    final AuthBluRay owner;
    final String message;

    ConfirmDialogRunner(AuthBluRay authBluRay, String str, int i) {
        owner = authBluRay;
        message = str;
        mode = i;
    }

    @Override
    public void run() {
        View inflate = AuthBluRay.activityOf(owner).getLayoutInflater().inflate(2131492912, null, false);
        ((TextView) inflate.findViewById(NPFog.d(2136090594))).setText(message);
        CheckBox checkBox = (CheckBox) inflate.findViewById(NPFog.d(2136090593));
        // The dialog cannot be cancelled because dismissing it any other way would run neither
        // listener and leave the gate unreleased.
        new AlertDialog.Builder(owner.context).setTitle(2131820914).setView(inflate).setPositiveButton(2131821964, new ConfirmClickListener(this, checkBox)).setNegativeButton(2131821745, new CancelClickListener(this)).setCancelable(false).show();
    }
}

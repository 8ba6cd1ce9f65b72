/*
 * A dialog's negative-button listener that is built with the checkbox, the activity and a
 * follow-up runnable, so the click can pass them on together.
 */
package jp.co.calvero.usbmounter;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;

/**
 * Holds no logic of its own. It hands the checkbox, activity, follow-up runnable and the dialog's
 * click arguments to DeviceTool.rememberChoiceAndRun.
 */
public final class CheckBoxDialogNegativeListener implements DialogInterface.OnClickListener {
    public final CheckBox checkBox;
    public final Activity activity;
    public final Runnable onDone;

    public CheckBoxDialogNegativeListener(CheckBox checkBox, Activity activity, Runnable runnable) {
        this.checkBox = checkBox;
        this.activity = activity;
        this.onDone = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The dialog and the which-button index are passed through unchanged; what gets
        // remembered, and whether onDone runs, is decided there.
        DeviceTool.rememberChoiceAndRun(this.checkBox, this.activity, this.onDone, dialogInterface, i);
    }
}

/*
 * Dialog button listener that keeps a runnable and passes it, the dialog and the clicked button's
 * code unchanged to DeviceTool.runClickAction on each click.
 */
package jp.co.calvero.usbmounter;

import android.content.DialogInterface;

/**
 * Dialog button listener that hands its runnable to DeviceTool.runClickAction.
 */
public final class RunListener implements DialogInterface.OnClickListener {
    public final Runnable onClicked;

    public RunListener(Runnable onClicked) {
        this.onClicked = onClicked;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DeviceTool.runClickAction(this.onClicked, dialog, which);
    }
}

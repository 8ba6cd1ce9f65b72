/*
 * Lets a dialog's cancel be handled by DeviceTool.ignoreCancel, given the dialog itself.
 */
package jp.co.calvero.usbmounter;

import android.content.DialogInterface;

/**
 * Cancel listener that forwards to DeviceTool.ignoreCancel.
 */
public final class ExitCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialog) {
        DeviceTool.ignoreCancel(dialog);
    }
}

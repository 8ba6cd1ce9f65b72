/*
 * Runs on the UI thread after a DiscCapacityChecker ends, showing a non-cancelable warning whose
 * text depends on the checker's hasError flag. Its OK button hands control to
 * CapacityErrorOkListener.
 */
package jp.co.calvero.usbmounter;

import android.app.AlertDialog;

import np.NPFog;

class CapacityErrorDialog implements Runnable {
    final DiscCapacityChecker checker;
    CapacityErrorDialog(DiscCapacityChecker checker) {
        this.checker=checker;
    }
    @Override
    public void run() {
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(checker.helper.context);
        alertBuilder.setTitle(R.string.DIALOG_TITLE_WARN);
        alertBuilder.setCancelable(false);
        if(checker.hasError) {
            // Reached only when hasError is set, and every path that sets hasError also stores the
            // failing result in error, so its code can be formatted into the message.
            alertBuilder.setMessage(String.format(checker.helper.context.getString(NPFog.d(2135566063)),checker.error.code));
        }
        else {
            alertBuilder.setMessage(R.string.DISC_NOT_READY);
        }
        alertBuilder.setPositiveButton(R.string.DIALOG_OK_BUTTON,new CapacityErrorOkListener(this));
        alertBuilder.show();
    }
}

/*
 * Posted to the UI thread to close the task's progress dialog, doing nothing if it is already
 * closed.
 */
package jp.co.calvero.usbmounter;

class DismissProgressTask2 implements Runnable {
    final IsoAuthTask task;

    DismissProgressTask2(IsoAuthTask isoAuthTask) {
        task = isoAuthTask;
    }

    @Override
    public void run() {
        if (task.progressDialog.isShowing()) {
            task.progressDialog.dismiss();
        }
    }
}

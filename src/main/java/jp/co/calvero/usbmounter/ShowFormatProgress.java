/*
 * Creates and shows the non-cancelable spinner for an erase or format on the UI thread. It stores
 * the spinner in worker.formatDialog so that HideFormatProgress, posted later to the same handler,
 * can dismiss it.
 */
package jp.co.calvero.usbmounter;

import android.app.ProgressDialog;

import np.NPFog;

class ShowFormatProgress implements Runnable {
    final WriteWorker worker;
    ShowFormatProgress(WriteWorker worker) {
        this.worker=worker;
    }
    @Override
    public void run() {
        worker.formatDialog=new ProgressDialog(worker.task.helper.context);
        worker.formatDialog.setMessage(worker.task.helper.context.getString(NPFog.d(2135565148)));
        worker.formatDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        worker.formatDialog.setCancelable(false);
        worker.formatDialog.show();
    }
}

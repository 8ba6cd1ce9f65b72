/*
 * Posted by WriteWorker after an erase or format attempt, it dismisses formatDialog on the UI
 * thread. ShowFormatProgress was posted earlier to the same handler, so it has always set
 * formatDialog by then.
 */
package jp.co.calvero.usbmounter;

class HideFormatProgress implements Runnable {
    final WriteWorker worker;
    HideFormatProgress(WriteWorker worker) {
        this.worker=worker;
    }
    @Override
    public void run() {
        if(worker.formatDialog.isShowing()) {
            worker.formatDialog.dismiss();
        }
    }
}

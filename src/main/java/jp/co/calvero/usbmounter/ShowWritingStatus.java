/*
 * Posted at the start of each write pass to put the preparing text in the write dialog's status
 * line.
 */
package jp.co.calvero.usbmounter;

class ShowWritingStatus implements Runnable {
    final WriteWorker worker;
    ShowWritingStatus(WriteWorker worker) {
        this.worker=worker;
    }
    @Override
    public void run() {
        worker.statusText.setText(R.string.PREPARING_WRITE_DATA);
    }
}

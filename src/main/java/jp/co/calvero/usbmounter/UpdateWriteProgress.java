/*
 * Posted once a second by WriteWorker while the session writes; it redraws the write dialog's
 * status line and progress bar according to the session phase.
 */
package jp.co.calvero.usbmounter;

import np.NPFog;

class UpdateWriteProgress implements Runnable {
    final WriteWorker worker;
    UpdateWriteProgress(WriteWorker worker) {
        this.worker=worker;
    }
    @Override
    public void run() {
        // Phases 1 and 3 have no measurable progress, so progressCount cycles as a moving bar;
        // phase 2 shows real block counts and resets the counter for the next cycling phase.
        switch(worker.session.getPhase()) {
            case 1:
                worker.statusText.setText(R.string.SEARCHING_FILE);
                worker.progressBar.setMax(100);
                // The post-increment shows the old value, and the counter wraps to 0 once it
                // passes 100, so the bar moves through 0 to 100.
                worker.progressBar.setProgress(worker.progressCount++);
                if(worker.progressCount>100) {
                    worker.progressCount=0;
                }
                break;
            case 2:
                worker.progressCount=0;
                worker.elapsedTime=System.currentTimeMillis()-worker.startTime;
                // The rate is written blocks times 2 times 1000 divided by elapsed milliseconds:
                // 60,000 blocks after 10,000 ms give 12,000 per second.
                worker.statusText.setText(String.format(worker.task.helper.context.getString(NPFog.d(2135565106)),worker.session.getCurrentFile(),worker.session.getWrittenBlocks(),worker.session.getTotalBlocks(),worker.session.getWrittenBlocks()*1000.0*2.0/worker.elapsedTime));
                worker.progressBar.setMax(worker.session.getTotalBlocks());
                worker.progressBar.setProgress(worker.session.getWrittenBlocks());
                break;
            case 3:
                worker.statusText.setText(R.string.CHECKING_MEDIA);
                worker.progressBar.setMax(100);
                worker.progressBar.setProgress(worker.progressCount++);
                if(worker.progressCount>100) {
                    worker.progressCount=0;
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Refreshes the status text and progress bar from the disc handle's write phase. Phases 1 and 3
 * show fixed text with an indeterminate bar, phase 2 shows counts and a rate, and any other phase
 * changes nothing.
 */
package jp.co.calvero.usbmounter;

import np.NPFog;

class MountProgressUpdater implements Runnable {

	final IsoAuthTask						task;

	MountProgressUpdater(IsoAuthTask task) {
		this.task = task;
	}

	public void run() {
		switch (task.discHandle.getWritePhase()) {
			case 1:
				task.statusText.setText(R.string.status_verifying);
				task.progressBar.setIndeterminate(true);
				break;
			case 2:
				task.sectorIndex = 0;
				task.elapsedTime = System.currentTimeMillis() - task.startTime;
				// The rate is 2.0 × sectors written × 1000 / elapsed ms, so 5000 sectors after
				// 10000 ms give 1000.0. With zero elapsed time, double division yields infinity,
				// or NaN when nothing has been written yet.
				task.statusText.setText(String.format(task.runner.owner.context.getString(NPFog.d(2135566002)), task.discHandle.getStatusText(),
						task.discHandle.getSectorsWritten(), task.discHandle.getTotalSectors(), 2.0 * task.discHandle.getSectorsWritten() * 1000.0 / task.elapsedTime));
				task.progressBar.setIndeterminate(false);
				task.progressBar.setMax(task.discHandle.getTotalSectors());
				task.progressBar.setProgress(task.discHandle.getSectorsWritten());
				break;
			case 3:
				task.statusText.setText(R.string.status_writeverify);
				task.progressBar.setIndeterminate(true);
				break;
		}
	}

}

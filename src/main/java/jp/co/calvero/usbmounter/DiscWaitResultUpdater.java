/*
 * Runs on the owner's handler after DiscWaitTask finishes. It turns the task's info, or its status
 * when info is null, into the status text, enables the erase button only for media type 'C', and
 * then dismisses the wait dialog.
 */
package jp.co.calvero.usbmounter;

import np.NPFog;

class DiscWaitResultUpdater implements Runnable {

	final DiscWaitTask						task;

	DiscWaitResultUpdater(DiscWaitTask task) {
		this.task = task;
	}

	public void run() {
		String	mediaName;
		String	suffix = "";
		task.owner.eraseButton.setEnabled(false);
		if (task.info == null) {
			if (task.status.statusCode == 8) {
				mediaName = task.owner.context.getString(NPFog.d(2135566027));
			} else if ((task.status.statusCode == 9) || (task.status.statusCode == 20)) {
				mediaName = task.owner.context.getString(NPFog.d(2135566028));
			} else {
				mediaName = "";
			}
			task.owner.statusText.setText(mediaName);
		} else {
			// Multiplies the sector count by 2048 as a long so the product cannot overflow an int,
			// then divides by 10^9 with truncation: 12219392 sectors give 25025314816, shown as
			// (25GB).
			String size = String.format("(%dGB)", (2048L * task.info.sizeSectors) / 1000000000L);
			if (task.info.mediaType == 'C') {
				task.owner.eraseButton.setEnabled(true);
				mediaName = AuthBluRay.activityOf(task.owner).getResources().getString(NPFog.d(2135566025));
			} else if (task.info.mediaType == 'A') {
				mediaName = AuthBluRay.activityOf(task.owner).getResources().getString(NPFog.d(2135566024));
			} else {
				mediaName = "";
			}
			// The unformatted BD-RE label takes precedence over the blank label, so at most one
			// suffix is added.
			if (task.info.isBdreUnformatted) {
				String erased = AuthBluRay.activityOf(task.owner).getResources().getString(NPFog.d(2135566031));
				suffix = String.format("(%s)", erased);
			} else if (task.info.isBlank) {
				String blank = AuthBluRay.activityOf(task.owner).getResources().getString(NPFog.d(2135566030));
				suffix = String.format("(%s)", blank);
			}
			task.owner.statusText.setText(mediaName + size + suffix);
		}
		if (task.dialog.isShowing()) {
			task.dialog.dismiss();
		}
	}

}

/*
 * Checks the disc in the background with an AuthBluRayIsoImageWriter probe built from the parser.
 * After acquiring the owner's gate, it polls disc info once a second while the status code is 7,
 * then quick-erases, polls again and logs startLba as the capacity. The result stays in the
 * fields, and every path posts an ErrorDialogTask to the owner's handler, which reads hasStatus
 * and status.
 */
package jp.co.calvero.usbmounter;

import android.app.ProgressDialog;
import app.bluray.auth.AuthBluRayIsoImageWriter;
import jp.co.calvero.filesystem.Parser;

class CapacityCheckTask implements Runnable {

	final AuthBluRay						owner;
	final ProgressDialog					dialog;
	final Parser					parser;
	AuthBluRayIsoImageWriter					probe;
	AuthBluRayIsoImageWriter.DiscInfo				info;
	AuthBluRayIsoImageWriter.WriteStatus				status;
	boolean					found;
	boolean					hasStatus;

	CapacityCheckTask(AuthBluRay owner, Parser parser, ProgressDialog dialog) {
		this.owner = owner;
		this.parser = parser;
		this.dialog = dialog;
		probe = new AuthBluRayIsoImageWriter(this.parser);
		hasStatus = false;
		found = false;
	}

	public void run() {
		try {
			owner.gate.acquire();
		} catch (InterruptedException e) {
		}
		// When initSize fails, only a status snapshot is kept and no polling is done.
		if (probe.initSize()) {
			while ((info = probe.loadDiscInfo()) == null) {
				AuthBluRayIsoImageWriter.WriteStatus current = probe.getStatusSnapshot();
				if (current.statusCode == 7) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				} else {
					status = current;
					found = true;
					hasStatus = true;
					break;
				}
			}
			// found is still false only if the first loop ended because disc info arrived.
			if (found == false) {
				// quick-erase, then poll the disc info again
				probe.quickEraseBdre();
				while ((info = probe.loadDiscInfo()) == null) {
					AuthBluRayIsoImageWriter.WriteStatus current = probe.getStatusSnapshot();
					if (current.statusCode == 7) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
					} else {
						status = current;
						found = true;
						hasStatus = true;
						break;
					}
				}
				if (info != null) {
					owner.logMessage("capacity = " + info.startLba);
				}
			}
		} else {
			status = probe.getStatusSnapshot();
			hasStatus = true;
		}
		owner.handler.post(new ErrorDialogTask(this));
	}

}

/*
 * Acquires the owner's gate, then polls the probe once a second until disc info arrives or the
 * status code is not 7. It then posts a DiscWaitResultUpdater to the handler to show the outcome.
 */
package jp.co.calvero.usbmounter;

import android.app.ProgressDialog;
import app.bluray.auth.AuthBluRayIsoImageWriter;
import jp.co.calvero.filesystem.Parser;

class DiscWaitTask implements Runnable {

	final AuthBluRay						owner;
	final ProgressDialog					dialog;
	final Parser					parser;
	AuthBluRayIsoImageWriter					probe;
	AuthBluRayIsoImageWriter.DiscInfo				info;
	AuthBluRayIsoImageWriter.WriteStatus				status;

	DiscWaitTask(AuthBluRay owner, Parser parser, ProgressDialog dialog) {
		this.owner = owner;
		this.parser = parser;
		this.dialog = dialog;
		probe = new AuthBluRayIsoImageWriter(this.parser);
	}

	public void run() {
		try {
			owner.gate.acquire();
		} catch (InterruptedException e) {
		}
		// poll until disc info is available or the drive reports a status other than 7
		while (((info = probe.loadDiscInfo()) == null) && ((status = probe.getStatusSnapshot()).statusCode == 7)) {
			// Every waiting round sets needsCleanup. Because of the short-circuit, status is read
			// only while info is null, so it stays null if info arrives on the first try.
			owner.needsCleanup = true;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}
		owner.handler.post(new DiscWaitResultUpdater(this));
	}

}

/*
 * Background job started by runWithProgress. It polls the drive once a second until getDiscInfo
 * returns a disc or the last result has a code other than 7. It then stores the disc, which may be
 * null, in helper.discInfo and posts DiscInfoUpdater to show it on the UI thread.
 */
package jp.co.calvero.usbmounter;

import android.app.ProgressDialog;

import app.bluray.auth.DeviceResult;
import app.bluray.auth.DiscInfo;
import app.bluray.auth.DiscWriter;
import app.bluray.auth.MediaSessionFactory;
import jp.co.calvero.filesystem.Parser;

class DiscInfoLoader implements Runnable {
	final Iso9660WriteHelper helper;
	final Parser parser;
	final ProgressDialog dialog;
    final DiscWriter session;
    DiscInfo disc;
    DeviceResult error;
	DiscInfoLoader(Iso9660WriteHelper helper,Parser parser,ProgressDialog dialog) {
		this.helper=helper;
		this.parser=parser;
		this.dialog=dialog;
        session=MediaSessionFactory.getSession(1, parser);
	}
	@Override
	public void run() {
		try {
			// Uses up the permit runWithProgress released just before it started this thread.
			helper.gate.acquire();
		} catch (InterruptedException e) {
		}
		while(true) { //waitLoop
			disc=session.getDiscInfo();
			if(disc!=null) {
				break;
			}
			error=session.getLastResult();
			// keep polling while the drive reports code 7
			if(error.code==7) {
				// Marks the helper so that the label dialog's Cancel button closes the session
				// while it is still being polled.
				helper.waitingForDisc=true;
				try {
					Thread.sleep(1000);  //1sec
				} catch (InterruptedException e) {
				}
				continue;
			}
			break;
		}
		//Queue a run on the UI thread
		helper.discInfo=disc;
		helper.handler.post(new DiscInfoUpdater(this));
	}
}

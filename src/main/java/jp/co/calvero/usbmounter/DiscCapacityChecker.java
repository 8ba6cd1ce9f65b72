/*
 * Background job started by startEraseProgress. It waits for a readable disc, erases it if it is
 * appendable or formats it otherwise, and waits again; for appendable discs it then calls
 * finishErase and waits a third time. Each wait polls getDiscInfo once a second while the last
 * result code is 7 and gives up on any other code, storing it in error and setting hasError and
 * done. Whatever the outcome, it posts a CapacityErrorDialog to the UI handler, which reads
 * hasError, error and dialog from this object.
 */
package jp.co.calvero.usbmounter;

import android.app.ProgressDialog;

import app.bluray.auth.DeviceResult;
import app.bluray.auth.DiscInfo;
import app.bluray.auth.DiscWriter;
import app.bluray.auth.MediaSessionFactory;
import jp.co.calvero.filesystem.Parser;

class DiscCapacityChecker implements Runnable {
	final Iso9660WriteHelper helper;
	final Parser parser;
	final ProgressDialog dialog;
	final DiscWriter session;
	DiscInfo disc;
	DeviceResult error;
    /**
     * hasError chooses the message CapacityErrorDialog shows; done means a wait loop gave up,
     * which skips every later step.
     */
    boolean hasError;
    boolean done;
	DiscCapacityChecker(Iso9660WriteHelper helper,Parser parser,ProgressDialog dialog) {
		this.helper=helper;
		this.parser=parser;
		this.dialog=dialog;
        // The session is always opened with mode 1, whatever the helper's volumeLabelMode is.
        session=MediaSessionFactory.getSession(1, parser);
        hasError=false;
        done=false;
	}
	@Override
	public void run() {
		try {
			// startEraseProgress releases the gate just before starting this thread, so this
			// acquire normally returns at once and uses up that permit, leaving the gate at zero
			// for later dialog hand-offs.
			helper.gate.acquire();
		} catch (InterruptedException e) {
		}
        while(true) { // 1st wait loop
            disc= session.getDiscInfo();
            if(disc!=null) {
                break;
            }
            error= session.getLastResult();
            if(error.code==7) {
                try {
                    Thread.sleep(1000);  //1sec
                } catch (InterruptedException e) {
                }
                continue;
            }
            hasError=true;
            done=true;
            break;
        }
        if(done==false) {
            if(disc==null) {
                helper.log("discInfo == null");
            }
            // appendable picks erase or format here and decides again, after the second wait,
            // whether finishErase runs.
            boolean appendable=disc.isAppendable();
            if(appendable) {
                if(session.erase()==false) {
                    hasError=true;
                    error= session.getLastResult();
                }
            }
            else {
                // format(true) takes the same argument WriteWorker passes when the user picks the
                // option stored as replyChoice 2.
                if(session.format(true)==false) {
                    hasError=true;
                    error= session.getLastResult();
                }
            }
            // A failed erase or format leaves done false but skips all later waits; error already
            // holds the result for the dialog.
            if(hasError==false) {
                while(true) { // 2nd wait loop
                    disc= session.getDiscInfo();
                    if(disc!=null) {
                        break;
                    }
                    error= session.getLastResult();
                    if(error.code==7) {
                        try {
                            Thread.sleep(1000);  //1sec
                        } catch (InterruptedException e) {
                        }
                        continue;
                    }
                    hasError=true;
                    done=true;
                    break;
                }
                if(done==false) {
                    if(appendable) {
                        session.finishErase();
                        while(true) { // 3rd wait loop
                            disc= session.getDiscInfo();
                            if(disc!=null) {
                                break;
                            }
                            error= session.getLastResult();
                            if(error.code==7) {
                                try {
                                    Thread.sleep(1000);  //1sec
                                } catch (InterruptedException e) {
                                }
                                continue;
                            }
                            hasError=true;
                            done=true;
                            break;
                        }
                    }
                    // disc can be null here only when the third wait gave up.
                    if(disc!=null) {
                        helper.log("capacity = " + disc.capacity);
                    }
                }
            }
		}
		//Queue a run on the UI thread
		helper.handler.post(new CapacityErrorDialog(this));
	}
}

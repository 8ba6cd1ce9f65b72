/*
 * Runs on the UI thread after postWriteTask. It resets the result flags, shows a non-cancelable
 * write dialog whose only button cancels, and starts a WriteWorker thread that reads this object's
 * settings. finished and success are shared with that thread and with DialogCancelListener.
 */
package jp.co.calvero.usbmounter;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import np.NPFog;
import jp.co.calvero.filesystem.Parser;

class WriteTask implements Runnable {
	final Iso9660WriteHelper helper;
	final Parser parser;
	final String[] files;
    final String basePath;
    final String label;
    final int pathMode;
    final boolean eraseFirst;
    final boolean keepTree;
    /**
     * Holds the status text and progress bar that WriteWorker looks up and updates through the
     * handler.
     */
    View dialogView;
	boolean finished;
	boolean success;
	AlertDialog dialog;
	WriteTask(Iso9660WriteHelper helper,Parser parser,boolean eraseFirst,String[] files,int pathMode,String basePath,String label,boolean keepTree) {
		this.helper=helper;
		this.parser=parser;
		this.eraseFirst=eraseFirst;
		this.files=files;
		this.pathMode=pathMode;
        this.basePath=basePath;
        this.label=label;
        this.keepTree=keepTree;
	}
	@Override
	public void run() {
		// Reset before the worker starts, because the worker checks finished throughout its loops.
		finished=false;
	    success=false;
		final LayoutInflater factory = LayoutInflater.from(helper.context);
		dialogView = factory.inflate(NPFog.d(2136418100), null);
		AlertDialog.Builder builder = new AlertDialog.Builder(helper.context);
		// Mode 1 gets the staging title; any other mode gets the writing title.
		if(helper.volumeLabelMode==1) {
			builder.setTitle(R.string.DIALOG_TEXT_NOW_STAGING);
		}
		else {
			builder.setTitle(R.string.DIALOG_TEXT_NOW_WRITING);
		}
		builder.setView(dialogView);
		builder.setPositiveButton(R.string.CANCEL,new DialogCancelListener(this));
		builder.setCancelable(false);
		dialog=builder.create();  
		dialog.show();
		Thread thread=new Thread(new WriteWorker(this));
		thread.start();
	}
}

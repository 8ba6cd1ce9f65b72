/*
 * Background thread that carries out a WriteTask while holding a partial wake lock. It collects
 * the files and then runs passes: wait for the disc, check the mode against the medium, erase or
 * format after asking if needed, queue as many files or chunkLimit-sized pieces as fit, start the
 * write and poll progress once a second. When a pass succeeds with files left, it waits for
 * acknowledgment and repeats with a numbered volume label. Each question posts a dialog to the UI
 * handler and blocks on helper.gate until that dialog's listener releases it; the result is shown
 * through ShowFinishDialog.
 */
package jp.co.calvero.usbmounter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.PowerManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import app.bluray.auth.DeviceResult;
import app.bluray.auth.DiscInfo;
import app.bluray.auth.DiscWriter;
import app.bluray.auth.MediaSessionFactory;
import app.bluray.auth.WriteJob;
import app.welranex.MountedFile;
import np.NPFog;

class WriteWorker implements Runnable {
	final WriteTask task;
	MountedFile[] entries;
	ArrayList destinationList;
    DiscWriter session;
    TextView statusText;
    ProgressBar progressBar;
	DiscInfo disc;
	DeviceResult error;
	/**
	 * Write job of the session; each pass refills it with the volume label and the file entries.
	 */
	WriteJob log;
	/**
	 * fileIndex and fileSplit persist across passes, so the next pass resumes at the entry and
	 * chunk the previous pass could not fit.
	 */
	int fileIndex;
	int pass;
	int fileSplit;
	long startTime,elapsedTime;
	/**
	 * Set from getTotalBlocks after each write starts; together with elapsedTime it gives the
	 * finish statistics of the last pass.
	 */
	long bytesWritten;
	int progressCount;
    ProgressDialog formatDialog;
    /**
     * Dialog listeners write replyChoice and replyYes on the UI thread before releasing the gate;
     * this thread reads them only after acquire returns.
     */
    int replyChoice;
    boolean replyYes = false;
	WriteWorker(WriteTask task) {
		this.task=task;
	}
	@Override
	public void run() {
		PowerManager pm = (PowerManager)task.helper.context.getSystemService(Context.POWER_SERVICE);
		// Keeps the CPU running during the write; the lock is released at the end of run, after
		// the finish dialog is posted.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "jp.co.calvero.usbmounter.iso9660::tagWakeLock");
		if(wl!=null) {
			wl.acquire();
		}
        // The session mode is the helper's volumeLabelMode at the moment the worker starts.
        session=MediaSessionFactory.getSession(task.helper.volumeLabelMode, task.parser);
        if(task.eraseFirst) {
            // requestErase is called only when the task was created with eraseFirst.
            session.requestErase();
        }
        log=session.getWriteJob();
		statusText=(TextView)task.dialogView.findViewById(NPFog.d(2136089953));
        progressBar=(ProgressBar)task.dialogView.findViewById(NPFog.d(2136090050));
		error=null;
		fileIndex=0;
		pass=0;
		fileSplit=0;
		entries=null;
		destinationList=null;
		entries=task.helper.collectFileEntries(task.files);
		if(entries!=null) {
			// pathMode 0 makes destinations relative to basePath; any other mode keeps the full
			// path minus its leading character.
			if(task.pathMode==0) {
				destinationList=task.helper.buildDestinationPaths(task.basePath,entries);	
			}
			else {
				destinationList=task.helper.buildDestinationPaths("",entries);
			}
			if(destinationList!=null) {
				int i,j;
				for(i=0;i<destinationList.size();i++) {
					task.helper.log("dst:"+i);
					for(j=0;j<((String[])destinationList.get(i)).length;j++) {
						task.helper.log(" j:"+((String[])destinationList.get(i))[j]);
					}
				}
			}
		}
		boolean noSpace=false;
		// No files were found: show the warning and wait for OK; the loop below then ends at once
		// with finished and success set.
		if(destinationList==null) {
			task.helper.handler.post(new ShowNoSpaceDialog(this));
			try {
				task.helper.gate.acquire();			
			} catch (InterruptedException e) {
			}
			noSpace=true;
		}
		// Each iteration is one pass. The pass ends early when any step, or the cancel button,
		// sets finished.
		while(true) {
			if(noSpace==true) {
				task.finished=true;
			    task.success=true;
				break;
			}
			task.helper.handler.post(new ShowWritingStatus(this));
			// Polls once a second while the code is 7. Code 6 asks the user: yes polls again,
			// while no, like any other code, records the result and ends the task.
			while(true) { //waitLoop
				disc= session.getDiscInfo();
				if(disc!=null) {
					break;
				}
        		DeviceResult result= session.getLastResult();
        		if(result.code==7) {
        			try {
        				Thread.sleep(1000);
        			} catch (InterruptedException e) {
        			}
        			continue;
        		}
        		if(result.code==6) {
        			replyYes=false;
        			task.helper.handler.post(new ShowReplaceDialog(this));
        			try {
        				task.helper.gate.acquire();
        			} catch (InterruptedException e) {
        			}
        			if(replyYes==true) {
        				continue;
        			}
        		}
        		error=result;
				task.finished=true;
				break;
			}
			if(task.finished==true) {
				break;
			}
			// The task ends as finished and successful here, so the finish dialog shows a fixed
			// text rather than an error.
			if(task.helper.volumeLabelMode==0 && disc.isAppendable()==true) {
				task.helper.handler.post(new ShowDiscErrorDialog(this));
				try {
					task.helper.gate.acquire();
				} catch (InterruptedException e) {
				}
			    task.finished=true;
			    task.success=true;
				break;
			}
			// A non-blank erasable disc must be cleared first: a replyChoice of 0 or less ends the
			// task, BD-RE discs are erased, and other discs are formatted, quick when replyChoice
			// is 2.
			if(disc.blank==false && disc.erasable==true)  {
				task.helper.handler.post(new ShowOptionsDialog(this));
				try {
					task.helper.gate.acquire();
				} catch (InterruptedException e) {
				}
				if(replyChoice<=0) {
				    task.finished=true;
				    task.success=true;
				    break;
				}
				task.helper.handler.post(new ShowFormatProgress(this));
				boolean started;
				if(disc.isBdRe()) {
					started=session.erase();
				}
				else {
					started=session.format(replyChoice==2);
				}
                // If the operation cannot start, the loop breaks with finished unset and success
                // false, and error is still null, so the finish message comes from getLastResult.
                if(started==false) {
					task.helper.handler.post(new HideFormatProgress(this));
					break;
				}
		        // Waits for the disc to become readable after the operation; any code other than 7
		        // becomes the error and ends the task.
		        while(true) { //wait loop
		        	disc= session.getDiscInfo();
		        	if(disc!=null) {
		        		break;
		        	}
		            DeviceResult result= session.getLastResult();
		            if(result.code!=7) {
		            	error=result;
		            	task.finished=true;
		                break;
		            }
		            try {
		            	Thread.sleep(1000);
		            } catch (InterruptedException e) {
		            }
		        }
                task.helper.handler.post(new HideFormatProgress(this));
                try {
					Thread.sleep(1000);  //sleep 1sec
				} catch (InterruptedException e) {
				}
                if(task.finished==true) {
                	break;
                }
			}
			// Pass 0 uses the label as typed; later passes get the pass number from
			// makeVolumeLabel.
			String tempLabelText=task.helper.makeVolumeLabel(pass,task.label);
            log.setVolumeLabel(tempLabelText);
            // The job is emptied before it is refilled, so each pass queues only entries from
            // fileIndex onward.
            log.clear();
			while(fileIndex<entries.length) {
            	String absPath=entries[fileIndex].getAbsolutePath();
                MountedFile file=new MountedFile(absPath);
                String fileName=file.getName();
                long fileSize=file.length();
                boolean forceSplit=false;
                if(task.helper.volumeLabelMode==0) {
                	// Only mode 0 splits, and only files larger than chunkLimit; the
                	// non-short-circuit OR evaluates both static flags.
                	if(fileSize>Iso9660WriteHelper.getChunkLimit() && (Iso9660WriteHelper.isVerifyEnabled()|Iso9660WriteHelper.isFormatChoice())== true) {
                    	forceSplit=true;
                    }
                }
                long offset=0;
                boolean moreChunks=false;
                boolean addStatus=false;
                if(forceSplit==true) {
                	// Chunk n starts at n times chunkLimit, and the destination's last component,
                	// changed in destinationList itself, gets the suffix _n. A file of 2.5
                	// chunkLimit gives _0 and _1 of chunkLimit each, with moreChunks set, and _2
                	// of half a chunkLimit.
                	offset=fileSplit*Iso9660WriteHelper.getChunkLimit();
                	((String[])destinationList.get(fileIndex))[((String[])destinationList.get(fileIndex)).length-1] = file.getName() + 
                			String.format("_%d", fileSplit);
                	if((fileSize-offset)>Iso9660WriteHelper.getChunkLimit()) {
                    	fileSize=Iso9660WriteHelper.getChunkLimit();
                    	moreChunks=true;
                    }
                	else {
                    	fileSize=fileSize-offset;
                    }
                	// With keepTree the chunk goes to the full destination path; without it, to a
                	// single-component path named with the suffix.
                	if(task.keepTree==true) {
                		addStatus=log.addEntryWithSize((String[])destinationList.get(fileIndex), absPath, offset, fileSize);
                	}
                	else {
                		String[] dstSplitArray={fileName+String.format("_%d",fileSplit)};
                		addStatus=log.addEntryWithSize(dstSplitArray, absPath, offset, fileSize);
                	}
                }
                else {
                	if(task.keepTree==true) {
						addStatus = log.addEntry((String[]) destinationList.get(fileIndex), absPath);
					}
					else {
						addStatus=log.addEntry(new String[]{fileName}, absPath);
                	}
                }
                // A queued chunk advances fileSplit and stays on the same file while more chunks
                // remain; the last chunk resets fileSplit and the loop moves to the next file.
                if(addStatus) {
               		if(forceSplit==true) {
	                 		fileSplit++;
		                	if(moreChunks==true) {
		                		continue;
		                	}
		                	else {
		                		fileSplit=0;
		                	}
                		}
                		fileIndex++;
            			continue;
                }
                else {
                	// code 11 ends this pass without aborting the whole write
                	DeviceResult result= session.getLastResult();
                	// Code 11 leaves fileIndex and fileSplit on the entry that did not fit, so the
                	// next pass retries it; any other code records the error and ends the task.
                	if(result.code!=11) {
                		error=result;
                	    task.finished=true;
                	}
                	break;
                }
            }
			if(task.finished==true) {
				break;
			}
			// startTime feeds both the live rate in UpdateWriteProgress and the final elapsedTime.
			startTime=System.currentTimeMillis();
			progressCount=0;
        	// If the write cannot start, the loop ends with finished and success unset, so the
        	// finish message comes from getLastResult.
        	if(session.startWrite()==false) {
        		break;
        	}
        	bytesWritten= session.getTotalBlocks();
			while(true) { // poll progress once a second
				if(session.isWriting()==false) {
					break;
				}
				// A cancel is seen here: cancelWrite is called on each tick while finished is set,
				// until isWriting returns false.
				if(task.finished) {
					session.cancelWrite();
				}
				task.helper.handler.post(new UpdateWriteProgress(this));
				try {
					Thread.sleep(1000);  //sleep 1sec
				} catch (InterruptedException e) {
				}
			}
        	// error takes the write's last result before finishWrite and close are called.
        	error= session.getLastResult();
            session.finishWrite();
			elapsedTime=System.currentTimeMillis()-startTime;
			session.close();
			// When the last entries were in this pass, success requires result code 0, and the
			// loop ends either way.
			if(fileIndex>=entries.length) {
				if(error.code==0) {
					task.success=true;
				}
				break;
			}
			// Files remain: a failed pass stops here, while a good pass waits for OK on the
			// completion dialog and then starts again with pass incremented.
			if(error.code!=0) {
				break;
			}
			task.helper.handler.post(new ShowWriteComplete(this));
			try {
				task.helper.gate.acquire();			
			} catch (InterruptedException e) {
			}
            pass++;
		}
		String finishMessage="";
		// On failure the error text is shown, reading the session's last result when no step
		// stored one; describeError needs a code from 0 to 21.
		if(task.success==false) {
			if(error==null) {
				error= session.getLastResult();
			}
			finishMessage=Iso9660WriteHelper.describeError(task.helper,error);
		}
		else {
			// Finished with success means the task was cancelled, had nothing to write, refused
			// the disc or was declined at the options prompt, so a fixed text replaces the
			// statistics.
			if(task.finished==true) {
				finishMessage=task.helper.context.getString(NPFog.d(2135565105));
			}
			else {
				// Statistics cover the last pass only: the rate is worked out as in
				// UpdateWriteProgress, the size is blocks times 2 divided by 1024 twice, and
				// elapsedTime is split into minutes and seconds, so 125,000 ms gives 2 and 5.
				finishMessage=String.format(task.helper.context.getString(NPFog.d(2135565143)),((double)bytesWritten*1000.0*2.0)/elapsedTime,(double)bytesWritten*2.0/1024.0/1024.0,elapsedTime/1000/60,elapsedTime/1000%60);
			}
		}
	    task.helper.handler.post(new ShowFinishDialog(this,finishMessage));
		// Pairs with the acquire at the start of run; it happens after the finish dialog has been
		// posted.
		if(wl!=null) {
			wl.release();
		}
	}
}

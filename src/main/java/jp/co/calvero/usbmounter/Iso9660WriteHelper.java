/*
 * Drives disc writing from the UI. A purchase prompt can open a label dialog that reads disc
 * information in the background and offers erase; its OK posts a WriteTask, which opens the write
 * dialog and starts a WriteWorker thread. Worker threads and UI listeners coordinate through the
 * shared handler, which runs their dialogs on the UI thread, and through the gate semaphore, which
 * starts with no permits: a thread posts a dialog and blocks on acquire until a button listener
 * releases. The flags busy, waitingForDisc and erasing, the statusText and eraseButton views, and
 * discInfo are state shared with those other classes.
 */
package jp.co.calvero.usbmounter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

import app.bluray.auth.DeviceResult;
import app.bluray.auth.DiscInfo;
import app.bluray.auth.MediaSessionFactory;
import jp.co.calvero.billinglibrary.BillingInfo;
import jp.co.calvero.filesystem.Parser;
import app.welranex.MountedFile;

import np.NPFog;

public class Iso9660WriteHelper {
	private MainActivity activity;
	Context context;
	Handler handler;
	/**
	 * Starts with zero permits. Each worker acquire is matched by one release, either from the
	 * listener of the dialog the worker posted or from runWithProgress or startEraseProgress just
	 * before they start a thread that acquires first.
	 */
	Semaphore gate;
	/**
	 * formatChoice and verifyEnabled are private and never reassigned in this class; WriteWorker
	 * ORs them when deciding whether to split large files, and as initialised that OR is true.
	 */
	private static boolean formatChoice = false;
	private static boolean verifyEnabled = true;
	// largest piece a file is split into when written in mode 0
	private static long chunkLimit = 4294965248L;
	TextView statusText;
	Button eraseButton;
	int volumeLabelMode=1; // selected by the radio buttons, also passed on as the session mode
	/**
	 * Set when the label dialog opens and cleared by its Cancel button or by FinishOkListener
	 * after a write.
	 */
	boolean busy=false;
	/**
	 * Both flags tell the label dialog's Cancel to close the media session: DiscInfoLoader sets
	 * waitingForDisc while it polls, and the erase button sets erasing.
	 */
	boolean waitingForDisc = false;
	boolean erasing=false;
	/**
	 * Last disc read by DiscInfoLoader, or null when none was read; the label OK button uses it to
	 * refuse mode 0 on an appendable disc.
	 */
	DiscInfo discInfo=null;

	/**
	 * The context is cast, so it must be a MainActivity. The Handler binds to the constructing
	 * thread's looper, and every posted dialog runs there.
	 */
	public Iso9660WriteHelper(Context c) {
		activity=(MainActivity)c;
		context=c;
		handler=new Handler();
		gate=new Semaphore(0);
	}
	static MainActivity getActivity(Iso9660WriteHelper helper) {
		return helper.activity;
	}
	/**
	 * Lets other classes build an error text, which needs the activity to look up strings.
	 */
	static String describeError(Iso9660WriteHelper helper, DeviceResult error) {
		return helper.buildErrorText(error);
	}
	static long getChunkLimit() {
		return chunkLimit;
	}
	static boolean isVerifyEnabled() {
		return verifyEnabled;
	}
	static boolean isFormatChoice() {
		return formatChoice;
	}
	private String buildErrorText(DeviceResult tempError) {
		String[] errorMessageArray={
				activity.getString(NPFog.d(2135565096)),
				activity.getString(NPFog.d(2135565097)),
				activity.getString(NPFog.d(2135565098)),
				activity.getString(NPFog.d(2135565099)),
				activity.getString(NPFog.d(2135565100)),
				activity.getString(NPFog.d(2135565101)),
				activity.getString(NPFog.d(2135565102)),
				activity.getString(NPFog.d(2135565103)),
				activity.getString(NPFog.d(2135565088)),
				activity.getString(NPFog.d(2135565089)),
				activity.getString(NPFog.d(2135565090)),
				activity.getString(NPFog.d(2135565091)),
				activity.getString(NPFog.d(2135565092)),
				activity.getString(NPFog.d(2135565093)),
				activity.getString(NPFog.d(2135565094)),
				activity.getString(NPFog.d(2135565095)),
				activity.getString(NPFog.d(2135565112)),
				activity.getString(NPFog.d(2135565113)),
				activity.getString(NPFog.d(2135565114)),
				activity.getString(NPFog.d(2135565115)),
				activity.getString(NPFog.d(2135565116)),
				activity.getString(NPFog.d(2135565117))
		};
		// Picks one of 22 string resources by index, so the result code must lie between 0 and 21.
		String messageText=errorMessageArray[tempError.code];
		switch(tempError.code) {
		case 3:
			// Code 3 appends the four sense bytes from high to low in hex, so sense 0x01020304
			// gives (01:02/03/04); code 19 appends the exception's message.
			messageText+=String.format("(%02X:%02X/%02X/%02X)",(tempError.sense>>24)&0xFF,(tempError.sense>>16)&0xFF,(tempError.sense>>8)&0xFF,(tempError.sense)&0xFF);
			break;
			
		case 19:
			messageText+=String.format("(%s)",tempError.exception.getMessage());
			break;
		}
		return messageText;
	}
	/**
	 * Shows a non-cancelable spinner and starts a DiscInfoLoader thread, releasing the gate first
	 * so the loader's opening acquire uses that permit. A null parser clears statusText, which
	 * showLabelDialog must already have set; DiscInfoUpdater later fills it again.
	 */
	public void runWithProgress(Parser mounter) {
		if(mounter==null) {
			statusText.setText("");
		}
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(NPFog.d(2135565851)));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
		gate.release();
		Thread thread=new Thread(new DiscInfoLoader(this,mounter,progressDialog));
		thread.start();
	}

	/**
	 * Asks for confirmation before erasing. OK notifies the activity and starts the erase; Cancel
	 * does nothing, so erasing stays set from the erase button and the label dialog's Cancel will
	 * still close the session.
	 */
	public void confirmErase(Parser mounter) {

		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setTitle(R.string.DIALOG_TITLE_WARN);
		alertBuilder.setCancelable(false);
		alertBuilder.setMessage(R.string.ERASE_CONFIRM_TEXT);
		alertBuilder.setPositiveButton(R.string.OK,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.onEraseStarted();
						startEraseProgress(mounter);
					}
				});
		alertBuilder.setNegativeButton(R.string.CANCEL,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertBuilder.show();
	}
	/**
	 * Same spinner-and-thread pattern as runWithProgress, but it starts a DiscCapacityChecker,
	 * whose result dialog later reloads disc information.
	 */
	public void startEraseProgress(Parser mounter) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(NPFog.d(2135566052)));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
		gate.release();
		Thread thread=new Thread(new DiscCapacityChecker(this,mounter,progressDialog));
		thread.start();
	}
	/**
	 * Builds the label dialog and loads disc information into it straight away. Unless hideWarning
	 * is set, OK starts disabled when the number of paths is not exactly one, or when the single
	 * path is a directory or larger than 10,485,760 bytes.
	 */
	public void showLabelDialog(final Parser mounter,String info,final String basePath,final String[] files,final int pathType,boolean hideWarning) {
		int tempErrorExists=0;
		busy=true;
		if(hideWarning==false) {
			if(files.length==1) {
				MountedFile tempFile=new MountedFile(files[0]);
				if(tempFile.isDirectory()==true || tempFile.length()>(10*1024*1024)) {
					tempErrorExists=1;
				}
			}
			else {
				tempErrorExists=1;
			}
		}
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setTitle(R.string.DIALOG_TITLE_WARN);
		alertBuilder.setCancelable(false);
		final View layout = LayoutInflater.from(activity).inflate(NPFog.d(2136418101), null);
		TextView tempTextView=(TextView)layout.findViewById(NPFog.d(2136090325));
		tempTextView.setText(info);
		// statusText and eraseButton are kept in fields so that DiscInfoUpdater can fill them
		// after the background read.
		statusText=(TextView)layout.findViewById(NPFog.d(2136089952));
		statusText.setText("");

		Button removeButton = (Button) layout.findViewById(NPFog.d(2136089967));
		removeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				runWithProgress(mounter);
			}
		});
		eraseButton = (Button)layout.findViewById(NPFog.d(2136090164));
		eraseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				log("click erase media");
				erasing=true;
				confirmErase(mounter);
			}
		});
		RadioButton radio0 = (RadioButton) layout.findViewById(NPFog.d(2136089994));
		RadioButton radio1 = (RadioButton) layout.findViewById(NPFog.d(2136089995));
		// The radio buttons start from the current volumeLabelMode and write it back, so the
		// choice carries over to the next dialog and to WriteWorker's session.
		if(volumeLabelMode==1) {
			radio1.setChecked(true);
		}
		else {
			radio0.setChecked(true);
		}
    	radio1.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton radio, boolean isChecked) {
              if(isChecked) {
            	  volumeLabelMode=1;
              }
            }
        });
    	radio0.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton radio, boolean isChecked) {
              if(isChecked) {
            	  volumeLabelMode=0;
              }
            }
        });
		final EditText editText=(EditText) layout.findViewById(NPFog.d(2136090280));
		editText.setText(R.string.INITIAL_DISC_NAME);
		final CheckBox checkBox=(CheckBox) layout.findViewById(NPFog.d(2136090335));
		// pathType 0 pre-checks the box; its state becomes the WriteTask's keepTree flag.
		if(pathType==0) {
			checkBox.setChecked(true);
		}
		TextView checkBoxText=(TextView)layout.findViewById(NPFog.d(2136090324));
		if(hideWarning==true) {
			checkBoxText.setVisibility(View.GONE);
		}
		alertBuilder.setView(layout);
		// A null listener here, with a View listener attached after show, keeps the dialog open
		// when validation fails; only a successful start calls dismiss.
		alertBuilder.setPositiveButton(R.string.DIALOG_OK_BUTTON, null);
		alertBuilder.setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) {
				busy=false;
				// Closes a session only while a read or erase may still be using one; getSession
				// is called with the current mode and parser.
				if(waitingForDisc || erasing) {
				    waitingForDisc=false;
					erasing=false;
					MediaSessionFactory.getSession(volumeLabelMode,mounter).close();
				}
			} 
		} );
		final AlertDialog tempDialog=alertBuilder.show();
		// getButton returns the button only after show, which is why the listener is attached
		// here.
		final View okButton=tempDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		if(tempErrorExists==1) {
			okButton.setEnabled(false);
		}
		okButton.setOnClickListener(new View.OnClickListener()  {
		            @Override
		            public void onClick(View v) {
		                final String labelText = editText.getText().toString();
						log("Volume LABEL:"+labelText);
						if(labelText.length()==0) {
							DeviceTool.showMessage(activity,R.string.ISO9660_ERROR_EMPTY_NAME);
		                }
						else {
							// discInfo is null until the loader finishes, and then this check is
							// skipped; WriteWorker makes the same mode-0 appendable check once it
							// has read the disc.
							if(discInfo!=null && volumeLabelMode==0 && discInfo.isAppendable()==true) {
								DeviceTool.showMessage(activity,R.string.ISO9660_ERROR_APPENDABLE_DISC);
							}
							else {
								final boolean split=checkBox.isChecked();
								activity.onWriteStarted();
								// erase is passed as false, so this path never makes WriteWorker
								// call requestErase.
								postWriteTask(mounter,basePath,files,pathType,split,false,labelText);
								tempDialog.dismiss();
							}
		                }
		            }
		    });
		runWithProgress(mounter); //show capacity
	}

	/**
	 * Posting the WriteTask, rather than running it, builds its dialog on the UI thread after the
	 * current click handler returns.
	 */
	public void postWriteTask(Parser mounter,String basePath,String[] files,int pathType,boolean split,boolean erase,String labelText) {
		handler.post(new WriteTask(this,mounter,erase,files,pathType,basePath,labelText,split));
	}
    /**
     * Pass 0 keeps the label as it is. Later passes append the pass number, cutting the label so
     * the result is at most 16 characters: DATA at pass 3 gives DATA3, while a 16-character label
     * at pass 2 loses its last character before the 2 is added.
     */
    String makeVolumeLabel(int pass,String label) {
    	if(pass==0) {
    		return label;
    	}
		String tempString=String.format("%d",pass);
		if((label.length()+tempString.length())>16) {
			label=label.substring(0,16-tempString.length());
			return String.format("%s%s",label,tempString);
		}
		return String.format("%s%d",label,pass);
    }
	boolean isBusy() {
		return busy;
	}
	void log(String message) {
		DeviceTool.logDebug("Iso9660WriteFunction",message);
	}
	/**
	 * Splits each entry's path relative to base by dropping base plus one separator character.
	 * Base /mnt/usb with /mnt/usb/a/b.txt gives [a, b.txt]; an empty base drops only the leading
	 * slash, giving [mnt, usb, a, b.txt]. Every path must start with base, and an empty array
	 * returns null.
	 */
	ArrayList buildDestinationPaths(String base,MountedFile[] entries) {
		int i;
		if(entries.length==0) {
			return null;
		}
		ArrayList result=new ArrayList();
		for(i=0;i<entries.length;i++) {
			String[] dstSplitArray=entries[i].getAbsolutePath().substring(base.length()+1).split("/");
			result.add(dstSplitArray);
		}
		return result;
	}
	/**
	 * Expands each source path: a directory is replaced by every file found beneath it and any
	 * other path is kept as given. Empty directories add nothing, and a null result means no file
	 * was found.
	 */
	MountedFile[] collectFileEntries(String[] src) {
		int i,j;
		ArrayList entries=new ArrayList();
		for(i=0;i<src.length;i++) {
			MountedFile tempFile=new MountedFile(src[i]);
			if(tempFile.isDirectory()) {
				MountedFile[] files=listChildFiles(tempFile);
				if(files!=null) {
					for(j=0;j<files.length;j++) {
						entries.add(files[j]);
					}
				}
			}
			else {
				entries.add(tempFile);
			}
		}
		if(entries.size()==0) {
			return null;
		}
		else {
			MountedFile[] result=new MountedFile[entries.size()];
			for(i=0;i<entries.size();i++) {
				result[i]=(MountedFile)entries.get(i);
			}
			return result;
		}
	}
	/**
	 * Depth-first: the files of each subdirectory are listed in its place, in listChildren order.
	 * Returns null both when listChildren gives null and when no file was found.
	 */
	MountedFile[] listChildFiles(MountedFile src) {
		int i,j;
		MountedFile[] children=src.listChildren();
		if(children!=null) {
			ArrayList result=new ArrayList();
			for(i=0;i<children.length;i++) {
				if(children[i].isDirectory()) {
					MountedFile[] files=listChildFiles(children[i]);
					if(files!=null) {
						for(j=0;j<files.length;j++) {
							result.add(files[j]);
						}
					}
				}
				else {
					result.add(children[i]);
				}
			}
			if(result.size()==0) {
				return null;
			}
			else {
				MountedFile[] resultFiles=new MountedFile[result.size()];
				for(i=0;i<result.size();i++) {
					resultFiles[i]=(MountedFile)result.get(i);
				}
				return resultFiles;
			}
		}
		return null;
	}
	/**
	 * Purchase prompt: BUY starts the purchase, Cancel does nothing, and the neutral RESTORE
	 * button opens the label dialog with its warnings shown.
	 */
	public void showWriteConfirm(final Parser mounter,final String info,final String basePath,final String[] files,final int pathType) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
		alertBuilder.setCancelable(false);
		alertBuilder.setTitle(R.string.DIALOG_TITLE_WARN);
		alertBuilder.setMessage(R.string.BUY_ISO9660WRITE_CONFIRM);
		alertBuilder.setPositiveButton(R.string.BUY, new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) { 
				BillingInfo.ISO9660Write.requirePurchase(activity);
			} 
		} );
        alertBuilder.setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int which) { 
            } 
        } );
		alertBuilder.setNeutralButton(R.string.RESTORE,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showLabelDialog(mounter,info,basePath,files,pathType,false);
					}
				});
		alertBuilder.show();
	}

}

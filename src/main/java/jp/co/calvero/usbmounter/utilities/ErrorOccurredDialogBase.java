/*
 * Shows an error report dialog whose content travels as a Serializable Parameters object:
 * createArguments packs it into a Bundle, newInstance unpacks it and hands it on as the dialog
 * payload, and getParameters reads it back. buildButtons inflates the layout, fills or hides each
 * row and wires four buttons to result codes 257 to 260. A click passes through dispatchClick to
 * onClickButton, which disables that button and then either ends the dialog or opens a yes/no
 * confirmation that finds this dialog again by its tag. The final code, with bit 0x8000 set when
 * an allowed checkbox is ticked, reaches the subclass through onDialogResult.
 */
package jp.co.calvero.usbmounter.utilities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import jp.co.calvero.filesystem.CommandBlock;
import jp.co.calvero.usbmounter.DeviceTool;
import jp.co.calvero.usbmounter.LazyString;
import jp.co.calvero.usbmounter.R;
import jp.co.calvero.usbmounter.TagLogger;

import np.NPFog;

public abstract class ErrorOccurredDialogBase extends CDialogBase {
	
	/**
	 * Holds everything the dialog shows or decides on. It is stored under one fixed key string, so
	 * fromBundle and toBundle must keep that string identical.
	 */
	private static class Parameters implements Serializable{
		public Date date;
		
		/**
		 * Formatted by DeviceTool.formatElapsed for the elapsed row.
		 */
		public long size;
		
		/**
		 * Source of the CDB and SCSI status rows; when it is null, both rows are hidden.
		 */
		public CommandBlock device;
		
		/**
		 * Shown as eight hex digits; the value -1 hides the row.
		 */
		public long errorCode;
		
		/**
		 * Shows or hides the retry button and its checkbox, and decides whether that checkbox can
		 * set bit 0x8000.
		 */
		public boolean retryEnabled;
		
		/**
		 * Plays the same role for the repair button and its checkbox.
		 */
		public boolean ignoreEnabled;

		/**
		 * Passed as the title of both confirmation dialogs.
		 */
		public CharSequence repairMessage;

		/**
		 * Message text of the commit confirmation.
		 */
		public CharSequence abortMessage;
		
		public CharSequence title;

		/**
		 * Message text of the repair confirmation.
		 */
		public CharSequence repairDetail;
		
		public Parameters(CharSequence title, Date date, long nSize, CommandBlock device, long nErrorCode, boolean retryEnabled, boolean ignoreEnabled, CharSequence repairMessage, CharSequence abortMessage, CharSequence repairDetail) {
			this.title = title;
			this.date = date;
			this.size = nSize;
			this.device = device;
			this.errorCode = nErrorCode;
			this.retryEnabled = retryEnabled;
			this.ignoreEnabled = ignoreEnabled;
			this.repairMessage = repairMessage;
			this.abortMessage  = abortMessage;
			this.repairDetail  = repairDetail;
		}
		
		/**
		 * A null bundle or a missing key gives null, which newInstance treats as having no error
		 * information.
		 */
		public static Parameters fromBundle(Bundle bundle) {
			if(bundle == null) return null;
			final String strParametersKey = "ErrorOccurredDialogBase.Parameters";
			return (Parameters)bundle.getSerializable(strParametersKey);
		}
		
		public Bundle toBundle(Bundle bundle) {
			synchronized (this) {
				final String strParametersKey = "ErrorOccurredDialogBase.Parameters";
				bundle.putSerializable(strParametersKey, this);
				return bundle;
			}
		}
	}

	private static final TagLogger LOG = new TagLogger("ErrorOccurredDialogBase", true, true);
	
	static TagLogger getLog() {
		return LOG;
	}
	
	/**
	 * Formats Parameters.date for the error time row.
	 */
	private static LazyString errorTextResolver = new LazyString(R.string.text_errorTime);

	protected ErrorOccurredDialogBase() {
	}

	/**
	 * Returns null, after logging, when the arguments carry no Parameters. The Parameters go to
	 * createWithMessage as its last argument, and getParameters expects to find them in
	 * info.payload.
	 */
	public static ErrorOccurredDialogBase newInstance(Class dialogClass, Context context, Bundle arguments) {
		Parameters parameters = Parameters.fromBundle(arguments);
		if(parameters == null){
			getLog().error("Not found error information at ErrorOccurredDialog.");
			return null;
		}

		// Following the argument order used by the confirmation dialogs' newInstance, the resource
		// string becomes the title and Parameters.title the message.
		ErrorOccurredDialogBase result = (ErrorOccurredDialogBase)createWithMessage(
				dialogClass,
				context.getString(NPFog.d(2135565441)),
				parameters.title, android.R.drawable.ic_dialog_alert, parameters);
		return result;
	}

	public static Bundle createArguments(CharSequence title, Date date, long size, CommandBlock device, long nErrorCode, boolean retryEnabled, boolean ignoreEnabled, CharSequence repairMessage, CharSequence abortMessage, CharSequence repairDetail) {
		Parameters parameters = new Parameters(title, date, size, device, nErrorCode, retryEnabled, ignoreEnabled, repairMessage, abortMessage, repairDetail);
		return parameters.toBundle(new Bundle());
	}

	protected abstract void onDialogResult(FragmentActivity activity, int nDialogResult);

	/**
	 * Confirmation step for the commit button. info.payload holds the parent dialog's tag, and the
	 * parent is found again through the fragment manager on each answer.
	 */
	public static class ConfirmAbortMessageDialog extends CDialogBase_YesNo{
		public static ConfirmAbortMessageDialog newInstance(CharSequence title, CharSequence message, int icon, CharSequence infoTag){
			return (ConfirmAbortMessageDialog)createWithMessage(ConfirmAbortMessageDialog.class, title, message, icon, infoTag);
		}
		/**
		 * Returns null when the tag matches no fragment, or matches a fragment of another type.
		 * getActivity must be non-null when this runs.
		 */
		private ErrorOccurredDialogBase getParentDialog(){
			FragmentManager manager = getActivity().getSupportFragmentManager();
			Fragment instance = manager.findFragmentByTag((String)info.payload);
			if(instance == null) return null;
			if(!(instance instanceof ErrorOccurredDialogBase)) return null;
			return (ErrorOccurredDialogBase)instance;
		}

		@Override
		public void onNegativeClicked(DialogInterface dialog, int which) {
			ErrorOccurredDialogBase parentDialog = getParentDialog();
			if(parentDialog != null){
				parentDialog.onAbortConfirmed();
			} else {
				getLog().error("Not found parent ErrorOccurredDialog.");
			}
		}
		@Override
		public void onPositiveClicked(DialogInterface dialog, int which) {
			ErrorOccurredDialogBase parentDialog = getParentDialog();
			if(parentDialog != null){
				parentDialog.onAbortRequested();
			} else {
				getLog().error("Not found parent ErrorOccurredDialog.");
			}
		}
	}

	/**
	 * Does nothing if the id is not in the layout. dialogView must already have been inflated by
	 * buildButtons.
	 */
	private void setButtonEnabled(int id, boolean bEnabled) {
		View view = dialogView.findViewById(id);
		if (view != null)
			view.setEnabled(bEnabled);
	}

	/**
	 * Inflated in buildButtons; every view lookup in this class goes through it.
	 */
	private View dialogView;

	/**
	 * Label views of the rows that were filled. Hidden rows are never added, so only visible
	 * labels take part in width equalizing.
	 */
	private ArrayList labelViews = new ArrayList();
	
	/**
	 * Set in configureDialog and cleared on the first dismiss, so a later dismissWithResult skips
	 * dismiss but still reports its result.
	 */
	private Dialog shownDialog;

	/**
	 * The four buttons in the order they were added, brought to a common width when the dialog is
	 * shown.
	 */
	private ArrayList buttons = new ArrayList();

	/**
	 * Records the row's label for equalizeWidths and returns the content view for the caller to
	 * fill.
	 */
	private TextView bindLabel(int contentId, int labelId) {
		labelViews.add((TextView)dialogView.findViewById(labelId));
		return (TextView)dialogView.findViewById(contentId);
	}

	private Parameters getParameters() {
		return (Parameters)info.payload;
	}

	/**
	 * The id must exist in the layout, because the listener is set without a null check.
	 */
	private Button addButton(int id, View.OnClickListener listener) {
		Button button = (Button)dialogView.findViewById(id);
		button.setOnClickListener(listener);
		buttons.add(button);
		return button;
	}

	/**
	 * Shows or hides a button together with its checkbox, and always clears the box so that no
	 * earlier tick can add bit 0x8000.
	 */
	private void setRowVisibility(int viewId, int checkboxId, boolean value) {
		int visibility = (value) ? View.VISIBLE : View.GONE;
		View view = dialogView.findViewById(viewId);
		CheckBox checkbox = (CheckBox)dialogView.findViewById(checkboxId);
		view.setVisibility(visibility);
		checkbox.setVisibility(visibility);
		checkbox.setChecked(false);
	}

	private void hideRow(int conetentId, int labelId) {
		dialogView.findViewById(labelId).setVisibility(View.GONE);
		dialogView.findViewById(conetentId).setVisibility(View.GONE);
	}


	/**
	 * The result reaches onDialogResult only while the fragment is attached to an activity;
	 * otherwise it is dropped after the dismiss.
	 */
	private void dismissWithResult(int result){
		if(shownDialog !=  null){
			shownDialog.dismiss();
			shownDialog = null;
		}
		FragmentActivity parentActivity = getActivity();
		if(parentActivity != null)
			onDialogResult(parentActivity, result);
	}

	/**
	 * Disabling the button first stops a second tap from acting twice. Retry and manual exit end
	 * the dialog at once. Repair and commit open a confirmation and keep their button disabled
	 * until its No answer re-enables it. Any other code throws.
	 */
	private void onClickButton(int buttonId, int result) {
		setButtonEnabled(buttonId, false);
		switch(result){
			case 259: // retry
				dismissWithCheckbox(259, R.id.errorIgnore_RetryCheckBox, getParameters().retryEnabled);
				break;
				
			case 260: // repair
				showRepairConfirm();
				break;

			case 257: // manual exit
				dismissWithResult(257);
				break;
				
			case 258: // commit
				showAbortConfirm();
				break;
				
			default:
				throw new IllegalArgumentException("ErrorOccurredDialog.onClickButton(" + result + ")");
		}
	}

	/**
	 * Adds 0x8000 only when condition holds and the box is shown, enabled and checked. Retry 259
	 * (0x103) then becomes 0x8103, which is 33027, and repair 260 becomes 0x8104.
	 */
	private void dismissWithCheckbox(int result, int checkboxId, boolean condition){
		int ored = result;
		if(condition) {
			CheckBox check = ((CheckBox)dialogView.findViewById(checkboxId));
			if (check != null && check.isShown() && check.isEnabled() && check.isChecked() == true) {
				// flag that the checkbox was ticked
				ored |= 0x8000;
			}
		}
		dismissWithResult(ored);
	}

	/**
	 * Returns false when the payload holds no Parameters. The time and elapsed rows are always
	 * filled. The code row shows 31 as "0000001Fh" unless the code is -1, and the CDB and SCSI
	 * status rows appear only when a device is given. Only the retry and repair buttons have their
	 * visibility changed.
	 */
	@Override
	public boolean buildButtons(AlertDialog.Builder builder) {
		Parameters parameters = getParameters();
		if(parameters == null) return false;

		FragmentActivity parentActivity = getActivity();

		LayoutInflater inflater = parentActivity.getLayoutInflater();
		dialogView = inflater.inflate(NPFog.d(2136418086), null);
		
		bindLabel(R.id.errorTimeTextView, R.id.errorTime_LabelTextView).setText(errorTextResolver.format(parameters.date));

		bindLabel(R.id.errorElapsedTextView, R.id.errorElapsed_LabelTextView).setText(DeviceTool.formatElapsed(parameters.size));

		if(parameters.errorCode != -1)
			bindLabel(R.id.errorCodeTextView, R.id.errorCode_LabelTextView).setText(String.format("%08Xh", parameters.errorCode));
		else
			hideRow(R.id.errorCodeTextView, R.id.errorCode_LabelTextView);
		
		if(parameters.device != null)
			bindLabel(R.id.errorCdbTextView, R.id.errorCdb_LabelTextView).setText(DeviceTool.formatCdb(parameters.device));
		else
			hideRow(R.id.errorCdbTextView, R.id.errorCdb_LabelTextView);
		
		if(parameters.device != null)
			bindLabel(R.id.scsiStatusTextView, R.id.scsiStatus_LabelTextView).setText(DeviceTool.formatScsiStatus(parameters.device));
		else
			hideRow(R.id.scsiStatusTextView, R.id.scsiStatus_LabelTextView);
		

		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setView(dialogView);



		// Each listener goes through dispatchClick with its own code: commit 258, manual exit 257,
		// retry 259, repair 260.
		addButton(R.id.errorCommitButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dispatchClick(ErrorOccurredDialogBase.this, R.id.errorCommitButton, 258);
			}
		});

		addButton(R.id.errorManualExitButton, new View.OnClickListener() {
			public void onClick(View v) {
				dispatchClick(ErrorOccurredDialogBase.this, R.id.errorManualExitButton, 257);
			}
		});

		addButton(R.id.errorRetryButton, new View.OnClickListener() {
			public void onClick(View v) {
				dispatchClick(ErrorOccurredDialogBase.this, R.id.errorRetryButton, 259);
			}
		});
		
		addButton(R.id.errorRepairButton, new View.OnClickListener() {
			public void onClick(View v) {
				dispatchClick(ErrorOccurredDialogBase.this, R.id.errorRepairButton, 260);
			}
		});

		setRowVisibility(R.id.errorRetryButton, R.id.errorIgnore_RetryCheckBox, parameters.retryEnabled);
		setRowVisibility(R.id.errorRepairButton, R.id.errorIgnore_RepairCheckBox, parameters.ignoreEnabled);
		return true;
	}

	/**
	 * Keeps the dialog for dismissWithResult and equalizes label and button widths when it is
	 * shown, by which time buildButtons has filled both lists.
	 */
	@Override
	public boolean configureDialog(Dialog dialog) {
		shownDialog = dialog;
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {
				dispatchShow(ErrorOccurredDialogBase.this, dialog);
			}
		});
		return true;
	}
	
	@Override
	public void enableDisabledViews(DialogInterface dialog) {
	}

	/**
	 * Makes two passes over each list: one finds the widest view, the next sets every view to that
	 * width. Labels of 120, 180 and 150 px all become 180.
	 */
	private void equalizeWidths(DialogInterface dialog) {
		{
			int maxWidth = 0;
			
			{
				Iterator iterator = labelViews.iterator();
				for (; iterator.hasNext();) {
					TextView view = (TextView) iterator.next();
					maxWidth = Math.max(maxWidth, view.getWidth());
				}
			}
			
			{
				Iterator iterator = labelViews.iterator();
				for (; iterator.hasNext();) {
					TextView view = (TextView) iterator.next();
					view.setWidth(maxWidth);
				}
			}
		}
		
		{
			int nButtonWidth = 0;
			
			{
				for (Iterator iterator = buttons.iterator(); iterator.hasNext();) {
					Button button = (Button)iterator.next();
					nButtonWidth = Math.max(nButtonWidth, button.getWidth());
				}
			}

			{
				for (Iterator iterator = buttons.iterator(); iterator.hasNext();) {
					Button button = (Button)iterator.next();
					button.setWidth(nButtonWidth);
				}
			}
		}
	}

	/**
	 * Static entry points for the listeners; each only forwards to the instance.
	 */
	static void dispatchShow(ErrorOccurredDialogBase instance, DialogInterface dialog) {
		instance.equalizeWidths(dialog);
	}
	
	static void dispatchClick(final ErrorOccurredDialogBase instance, final int buttonId, final int result) {
		instance.onClickButton(buttonId, result);
	}







	/**
	 * The repair counterpart of ConfirmAbortMessageDialog. No re-enables the repair button, and
	 * Yes ends the error dialog with 260, plus the repair checkbox bit when it is allowed.
	 */
	public static class ConfirmRepairMessageDialog extends CDialogBase_YesNo {
		private ErrorOccurredDialogBase getParentDialog(){
			FragmentManager manager = getActivity().getSupportFragmentManager();
			Fragment instance = manager.findFragmentByTag((String)info.payload);
			if(instance == null) return null;
			if(!(instance instanceof ErrorOccurredDialogBase)) return null;
			return (ErrorOccurredDialogBase)instance;
		}

		public static ConfirmRepairMessageDialog newInstance(CharSequence title, CharSequence message, int icon, CharSequence infoTag) {
			return (ConfirmRepairMessageDialog)createWithMessage(ConfirmRepairMessageDialog.class, title, message, icon, infoTag);
		}

		@Override
		public void onNegativeClicked(DialogInterface dialog, int which) {
			ErrorOccurredDialogBase parentDialog = getParentDialog();
			if(parentDialog != null){
				parentDialog.onRepairConfirmed();
			} else {
				getLog().error("Not found parent ErrorOccurredDialog.");
			}
		}

		@Override
		public void onPositiveClicked(DialogInterface dialog, int which) {
			ErrorOccurredDialogBase parentDialog = getParentDialog();
			if(parentDialog != null){
				parentDialog.onRepairRequested();
			} else {
				getLog().error("Not found parent ErrorOccurredDialog.");
			}
		}
	}
	
	/**
	 * Passes this dialog's tag as the payload so that the confirmation can find this dialog again
	 * when it is answered.
	 */
	public void showRepairConfirm() {
		Parameters parameters = getParameters();
		CDialogBase dialog = ErrorOccurredDialogBase.ConfirmRepairMessageDialog.newInstance(parameters.repairMessage, parameters.repairDetail, 0, getInfoTag());
		if(dialog != null) dialog.showOnce(getActivity());
	}


	/**
	 * Works like showRepairConfirm, with abortMessage as the text and the answers routed to the
	 * commit handlers.
	 */
	public void showAbortConfirm() {
		Parameters parameters = getParameters();
		CDialogBase dialog = ErrorOccurredDialogBase.ConfirmAbortMessageDialog.newInstance(parameters.repairMessage, parameters.abortMessage, 0, getInfoTag());
		if(dialog != null) dialog.showOnce(getActivity());
	}

	public void onAbortConfirmed() {
		setButtonEnabled(R.id.errorCommitButton, true);
	}

	/**
	 * Commit checks no checkbox, so the result is always plain 258.
	 */
	public void onAbortRequested() {
		dismissWithResult(258);
	}

	public void onRepairConfirmed() {
		setButtonEnabled(R.id.errorRepairButton, true);
	}

	/**
	 * Unlike commit, the repair result can carry bit 0x8000 when ignoreEnabled is set and the
	 * repair checkbox is ticked.
	 */
	public void onRepairRequested() {
		dismissWithCheckbox(260, R.id.errorIgnore_RepairCheckBox, getParameters().ignoreEnabled);
	}
}

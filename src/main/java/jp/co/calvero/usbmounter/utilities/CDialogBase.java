/*
 * Base for alert-style dialog fragments whose settings travel in a Serializable Info object stored
 * in the fragment arguments, so they survive recreation. A factory instantiates the concrete
 * subclass by reflection, fills Info and saves it, and showOnce adds the fragment under a tag
 * equal to the subclass name. onCreateDialog reads Info back, disables the listed activity views,
 * and builds an AlertDialog from the title, message and icon. It then lets the subclass add
 * buttons and adjust the dialog, and onDismiss re-enables those views. The YesNo and OK variants
 * supply the buttons and route clicks to abstract callbacks.
 */
package jp.co.calvero.usbmounter.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.InvalidClassException;
import java.io.Serializable;
import java.util.ArrayList;

import jp.co.calvero.usbmounter.R;
import jp.co.calvero.usbmounter.TagLogger;

public abstract class CDialogBase extends DialogFragment {
	
	private static final TagLogger LOG = new TagLogger(CDialogBase.class.getSimpleName(), true, true);
	
	/**
	 * Set by the factories and replaced from the arguments in onCreateDialog. getInfoTag and
	 * addDisabledViewId dereference it, so they need an instance built by a factory or already
	 * restored.
	 */
	protected Info info = null;
	/**
	 * Null until onCreateDialog succeeds; it stays null when no activity is attached or when
	 * buildButtons or configureDialog returns false.
	 */
	protected Dialog dialog = null;

	/**
	 * Everything a dialog needs to rebuild itself. It is stored whole as one Serializable under a
	 * fixed key, so every field, including payload, has to serialize.
	 */
	public static class Info implements Serializable {
		public CharSequence tag;
		public CharSequence title;
		public CharSequence message;
		public int messageId;
		public int iconId;
		public Object payload;
		/**
		 * Ids of activity views that are disabled while the dialog is shown and enabled again on
		 * dismiss; they are looked up in the activity, not in the dialog.
		 */
		private ArrayList disabledViewIds = new ArrayList();
		/**
		 * Defaults to false, which onActivityCreated applies so that a tap outside does not close
		 * the dialog.
		 */
		private boolean cancelOnTouchOutside = false;
		public Info (CharSequence tag, CharSequence title, CharSequence message, int messageId, int iconId, Object payload) {
			this.tag = tag;
			this.title = title;
			this.message = message;
			this.messageId = messageId;
			this.iconId = iconId;
			// A null payload is accepted and left null; a payload that is not Serializable throws
			// IllegalArgumentException, which the factories do not catch.
			if (payload != null) {
				if (payload instanceof Serializable) {
					this.payload = payload;
				} else {
					throw new IllegalArgumentException("Invalid type(" + payload.getClass().getName() + ").  must be Serializable.");
				}
			}
		}
		static ArrayList getDisabledViews(Info info) {
			return info.disabledViewIds;
		}
		static boolean isCancelOnTouchOutside(Info info) {
			return info.cancelOnTouchOutside;
		}
		public static Info fromBundle(Bundle bundle) {
			return (Info)bundle.getSerializable("CDialogBase.Info.Serializable");
		}
		public Bundle saveToBundle(Bundle bundle) {
			bundle.putSerializable("CDialogBase.Info.Serializable", this);
			return bundle;
		}
	}

	/**
	 * Class.forName on the class's own name followed by newInstance needs a public no-argument
	 * constructor. On failure the trace is printed and null is returned, so callers must check for
	 * null. The tag is the class name, which limits showOnce to one visible instance per dialog
	 * class. messageId is a string resource shown as the message.
	 */
	public static CDialogBase createWithResources(Class dialogClass, CharSequence title, int messageId, int iconId, Object payload) {
		CDialogBase fragment = null;
		try {
			String className = dialogClass.getName();
			Class rawClass = Class.forName(className);
			Object obj = rawClass.newInstance();
			fragment = (CDialogBase)obj;
			fragment.setArguments(new Bundle());
			fragment.info = new Info(className, title, null, messageId, iconId, payload);
			fragment.saveInfoToArguments();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return fragment;
	}
	/**
	 * Same as createWithResources, but with literal message text and messageId 0, so
	 * onCreateDialog shows the text.
	 */
	public static CDialogBase createWithMessage(Class dialogClass, CharSequence title, CharSequence message, int iconId, Object payload) {
		CDialogBase fragment = null;
		try {
			String className = dialogClass.getName();
			Class rawClass = Class.forName(className);
			Object obj = rawClass.newInstance();
			fragment = (CDialogBase)obj;
			fragment.setArguments(new Bundle());
			fragment.info = new Info(className, title, message, 0, iconId, payload);
			fragment.saveInfoToArguments();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return fragment;
	}
	
	/**
	 * Does nothing if the arguments are unset, which is why the factories call setArguments first.
	 */
	private void saveInfoToArguments( ) {
		Bundle args = getArguments();
		if (args != null) {
			info.saveToBundle(args);
		}
	}
	public void addDisabledViewId(int viewId) {
		Info.getDisabledViews(info).add(viewId);
	}

	protected String getInfoTag() {
		return info.tag.toString();
	}
	
	/**
	 * Walks the same id list that onCreateDialog disabled; ids with no view in the current
	 * activity are skipped.
	 */
	public void enableDisabledViews(DialogInterface dialog) {
		Activity activity = getActivity();
		if (info != null && activity != null) {
			ArrayList viewIds = Info.getDisabledViews(info);
			for (Integer viewId : (ArrayList<Integer>)viewIds) {
				View view = activity.findViewById(viewId);
				if (view != null) {
					view.setEnabled(true);
				}
			}
		}
	}
	public void showOnce(FragmentActivity activity) {
		final String tag = getInfoTag();
		FragmentManager fm = activity.getSupportFragmentManager();
		// A fragment found by tag may only be a queued removal. Flushing pending transactions and
		// checking again lets a dialog that is on its way out be replaced, while one that is
		// really showing blocks a second copy.
		if (null != fm.findFragmentByTag(tag)) {
			fm.executePendingTransactions();
			if (null != fm.findFragmentByTag(tag)) {
				return;
			}
		}
		show(fm, tag);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (dialog == null) {
			return;
		}
		super.onActivityCreated(savedInstanceState);
		dialog.setCanceledOnTouchOutside(Info.isCancelOnTouchOutside(info));
	}
	/**
	 * The subclass adds its buttons here; returning false leaves the dialog null.
	 */
	public abstract boolean buildButtons(AlertDialog.Builder builder);
	/**
	 * Last chance to adjust the created dialog; returning false also leaves it null.
	 */
	public abstract boolean configureDialog(Dialog dialog);
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = null;
		Activity activity = getActivity();
		if (activity != null) {
			// Info is read back from the arguments rather than from the field, so a fragment
			// recreated by the system gets its settings too.
			info = Info.fromBundle(getArguments());
			if (info != null) {
				ArrayList viewIds = Info.getDisabledViews(info);
				for (Integer viewId : (ArrayList<Integer>)viewIds) {
					View view = activity.findViewById(viewId);
					if (view != null) {
						view.setEnabled(false);
					}
				}
			}
	        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

	        if (info != null && info.title != null) {
				builder.setTitle(info.title);
			}
	        if (info != null && info.message != null) {
				builder.setMessage(info.message);
			}
	        // Checked after the message text, so when both are set the resource id replaces the
	        // text.
	        if (info != null && info.messageId != 0) {
				builder.setMessage(info.messageId);
			}
	        if (info != null && info.iconId != 0) {
				builder.setIcon(info.iconId);
			}
	        
	        // The back key does not cancel, so the user has to answer through a button.
	        setCancelable(false);
	        if (buildButtons(builder)) {
		        SystemClock.uptimeMillis();
	        	AlertDialog alert = builder.create();
		        
		        if (configureDialog(alert)) {
		        	dialog = alert;
		        }
	        }
		} else {
			// With no activity attached, the error is only printed and null is returned.
			InvalidClassException e = new InvalidClassException("CDialogXXX caller must be FragmentActivity.");
			e.printStackTrace();
		}
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Re-enables the views disabled in onCreateDialog, whichever way the dialog was closed.
		enableDisabledViews(dialog);
		super.onDismiss(dialog);
	}
	
	/**
	 * Yes/no dialog: the positive and negative buttons use the app's own labels and forward each
	 * click to the matching callback, and configureDialog accepts the dialog unchanged.
	 */
	public static abstract class CDialogBase_YesNo extends CDialogBase {
		@Override
		public boolean buildButtons(AlertDialog.Builder builder) {
			builder.setPositiveButton(R.string.DialogButton_positive, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   CDialogBase_YesNo.this.onPositiveClicked(dialog, id);
		           }
	        });
	        builder.setNegativeButton(R.string.DialogButton_negative, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                	CDialogBase_YesNo.this.onNegativeClicked(dialog, id);
                }
            });
			return true;
		}
		@Override
		public boolean configureDialog(Dialog dialog) {
			return true;
		}
		abstract public void onNegativeClicked(DialogInterface dialog, int id);
		abstract public void onPositiveClicked(DialogInterface dialog, int id);
	}

	/**
	 * Single button with the platform's ok label; its click goes to onPositiveClicked.
	 */
	public static abstract class CDialogBase_OK extends CDialogBase {
		@Override
		public boolean buildButtons(AlertDialog.Builder builder) {
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   CDialogBase_OK.this.onPositiveClicked(dialog, id);
		           }
	        });
			return true;
		}
		@Override
		public boolean configureDialog(Dialog dialog) {
			return true;
		}
		abstract public void onPositiveClicked(DialogInterface dialog, int id);
	}

}

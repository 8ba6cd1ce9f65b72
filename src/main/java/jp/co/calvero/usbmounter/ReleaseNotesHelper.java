/*
 * Decides what to show after the installed version changes, using two values stored through
 * Settings: the last version code seen and a bit mask of features already announced. On an
 * upgrade, showUnseenNotes shows the release notes for every skipped version, while
 * showNotesAfterUpgrade goes straight to the feature dialog. showBillingRequiredDialog fires when
 * the current feature mask has bits not yet seen, and it opens InAppBillingInfoActivity with
 * request code 8. recordVersionCode seeds both stored values from a version name for one product.
 */
package jp.co.calvero.usbmounter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;

public abstract class ReleaseNotesHelper {

	// Release note text resource per version code, 0 where a version has no note
	private static final int releaseNoteResIds[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 2131821295, 0, 0, 2131821296, 2131821297, 0, 0, 0,
			0, 2131821298, 2131821299, 2131821300, 0, 0, 2131821301, 2131821302, 2131821303, 2131821304,
			2131821305, 0, 0, 0, 2131821306, 2131821307, 0, 0, 0, 0,
			0, 0, 0, 0, 2131821308, 0, 0, 0, 0, 2131821309,
			2131821310, 0, 0, 0, 0, 0, 0, 2131821311, 0, 0,
			0, 0, 0, 2131821312, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 2131821313, 0, 0, 2131821314, 0, 0,
			0, 0, 0, 2131821315, 0, 0, 2131821316, 0, 0, 2131821317,
			0, 0, 0, 0, 0, 0 };
	/**
	 * Highest version code with a slot in releaseNoteResIds: 95 for its 96 entries.
	 * showUnseenNotes refuses any larger code.
	 */
	private static final int noteCount = releaseNoteResIds.length - 1;
	private static final TagLogger debugLog = new TagLogger("ReleaseNoteDialog", true, false);

	/**
	 * Despite its name this does more than test: it shows the feature dialog when features are
	 * unseen and marks them seen.
	 */
	static boolean shouldShowNotes(Activity activity) {
		return showBillingRequiredDialog(activity);
	}

	/**
	 * A first run with no stored code records the version and only checks for unseen features. A
	 * downgrade resets both stored values and shows nothing. An upgrade builds notes for every
	 * version above the stored one. The stored code advances only on the positive button, so
	 * closing with the negative button keeps it, and the same notes return on the next call.
	 */
	public static
	boolean showUnseenNotes(Activity activity) {
		final int versionCode = getVersionCode(activity);
		if (versionCode == -1) return false;
		// Codes past noteCount would index outside releaseNoteResIds in buildReleaseNotes.
		if (versionCode > noteCount) throw new InternalError();

		final int recordedVersionCode = Settings.getLastVersionCode(activity);
		if (recordedVersionCode == -1) {
			Settings.setLastVersionCode(activity, versionCode);
			return showBillingRequiredDialog(activity);
		}
		else if (versionCode == recordedVersionCode)
			return false;

		else if (versionCode < recordedVersionCode) {
			Settings.setLastVersionCode(activity, versionCode);
			Settings.setSeenFeatureFlags(activity, currentFeatureFlags());
			return false;
		}

		final CharSequence releaseNotes = buildReleaseNotes(
				activity, versionCode, recordedVersionCode);
		// Null or empty when no version in the range has a note, e.g. stored 1 and installed 3,
		// where slots 2 and 3 are both 0.
		if ((releaseNotes == null) || (releaseNotes.length() == 0))
			return false;

		try {
			Thread.sleep(100L);
		} catch (InterruptedException ignored) { }

		AlertDialog.Builder releaseNotesDialogBuilder = new AlertDialog.Builder(activity);
		releaseNotesDialogBuilder.setTitle(2131821320);
		releaseNotesDialogBuilder.setMessage(releaseNotes);
		releaseNotesDialogBuilder.setNegativeButton(2131821319,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						((MainActivity) activity).onReleaseNotesDismissed();
					}
        		});
		releaseNotesDialogBuilder.setPositiveButton(2131821318,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						Settings.setLastVersionCode(activity, versionCode);

						// The feature dialog may follow the notes; MainActivity is told the notes
						// are done only when it does not.
						if (!ReleaseNotesHelper.shouldShowNotes(activity))
							((MainActivity) activity).onReleaseNotesDismissed();
					}
				});
		releaseNotesDialogBuilder.show();

		return true;
	}

	/**
	 * Same version bookkeeping as showUnseenNotes but with no release notes. The stored code is
	 * updated at once on a first run and on an upgrade. The result is true only when the feature
	 * dialog was shown.
	 */
	public static
	boolean showNotesAfterUpgrade(Activity activity) {
		final Context context = activity.getApplicationContext();

		final int versionCode = getVersionCode(activity);
		if (versionCode == -1)
			return false;
		final int recordedVersionCode =
				Settings.getLastVersionCode(context);
		if (recordedVersionCode == -1) {
			Settings.setLastVersionCode(context, versionCode);
			if (ReleaseNotesHelper.showBillingRequiredDialog(activity)) {
				Settings.setSeenFeatureFlags(context, currentFeatureFlags());
				return true;
			}
			return false;
		}
		else if (versionCode == recordedVersionCode)
			return false;
		else if (versionCode < recordedVersionCode) {
			Settings.setLastVersionCode(context, versionCode);
			Settings.setSeenFeatureFlags(context, currentFeatureFlags());
			return false;
		}
		else {
			Settings.setLastVersionCode(context, versionCode);
			if (ReleaseNotesHelper.showBillingRequiredDialog(activity)) {
				Settings.setSeenFeatureFlags(context, currentFeatureFlags());
				return true;
			}
			return false;
		}
	}

	private static boolean showBillingRequiredDialog(final Activity activity) {
		final Context context = activity.getApplicationContext();

		final int currentFlags = currentFeatureFlags();
		// Bits set in the current mask but not in the seen mask; e.g. seen 0xF against current
		// 0x1FFB leaves 0x1FF0.
		final int newFeatures = (~Settings.getSeenFeatureFlags(context))
				& currentFlags;
		if (newFeatures == 0) {
			Settings.setSeenFeatureFlags(context, currentFlags);
			return false;
		}

		AlertDialog.Builder requestDialogBuilder = new AlertDialog.Builder(activity);
		// Not cancelable, so back presses and outside taps do not close it. The positive button
		// stores the caller in a static field and starts InAppBillingInfoActivity for result with
		// code 8.
		requestDialogBuilder.setCancelable(false);
		requestDialogBuilder.setMessage(2131821194);

		requestDialogBuilder.setPositiveButton(2131821144,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						InAppBillingInfoActivity.callerActivity = (MainActivity) activity;
						Intent intent = new Intent(context, InAppBillingInfoActivity.class);
						activity.startActivityForResult(intent, 8);
					}
				});

		requestDialogBuilder.show();
		// Features are marked seen as soon as the dialog is shown, not when its button is pressed,
		// so each new feature set shows it at most once.
		Settings.setSeenFeatureFlags(context, currentFlags);
		return true;
	}

	private static int currentFeatureFlags() {
		return 0x1FFB;
	}

    /**
     * Acts only for the CALVERO__MLUSB_MOUNTER product and for listed version names. Several names
     * share one code; e.g. 1.11.003 through 1.20.001 all map to 15. Unknown names return without
     * writing anything.
     */
    public static void recordVersionCode(Context context, String versionName) {
        int versionAsInt;
        if (DeviceTool.ProductType.detectProduct(context) !=
                DeviceTool.ProductType.CALVERO__MLUSB_MOUNTER)
            return;
        switch (versionName) {
            case "1.10.001":
                versionAsInt = 11;
                break;
            case "1.10.002":
                versionAsInt = 12;
                break;
            case "1.11.001":
                versionAsInt = 13;
                break;
            case "1.11.002":
                versionAsInt = 14;
                break;
            case "1.11.003":
            case "1.12.001":
            case "1.12.002":
            case "1.12.003":
            case "1.12.004":
            case "1.12.005":
            case "1.20.001":
                versionAsInt = 15;
                break;
            case "1.20.002":
                versionAsInt = 16;
                break;
            case "1.30.001":
                versionAsInt = 17;
                break;
            case "1.30.002":
                versionAsInt = 18;
                break;
            case "1.30.003":
                versionAsInt = 19;
                break;
            case "1.30.004":
                versionAsInt = 20;
                break;
            case "1.30.005":
                versionAsInt = 21;
                break;
            default:
                return;
        }

        Settings.setLastVersionCode(context, versionAsInt);
        // The seen mask grows with the mapped code: 1.30.005 maps to 21, giving 0x3 | 0x4 | 0x8 =
        // 0xF.
        int featureFlags = 0x3;
        if (versionAsInt >= 16) featureFlags |= 0x4;
        if (versionAsInt >= 21) featureFlags |= 0x8;
        if (versionAsInt >= 23) featureFlags |= 0x70;
        if (versionAsInt >= 34) featureFlags |= 0x80;
        if (versionAsInt >= 35) featureFlags |= 0x300;
        Settings.setSeenFeatureFlags(context, featureFlags);
    }

	// Joins the notes of all versions newer than the recorded one, newest first
	private static
	CharSequence buildReleaseNotes(Context context, int versionCode, int recordedVersionCode) {
		// Returns null when there is no stored code, the version is unchanged or it went down.
		if ((versionCode <= recordedVersionCode) || (recordedVersionCode == -1))
			return null;

		SpannableStringBuilder releaseNotesBuilder = new SpannableStringBuilder();
		// Walks from the installed code down to just above the stored one, skipping 0 slots and
		// separating notes with blank lines. With stored 20 and installed 23 it appends slots 23,
		// 22 and 21 in that order.
		do {
			int messageId = releaseNoteResIds[versionCode];
			if (messageId != 0) {
				if (releaseNotesBuilder.length() != 0)
					releaseNotesBuilder.append("\n\n\n");
				releaseNotesBuilder.append(context.getText(messageId));
			}
		} while (--versionCode > recordedVersionCode);

		return new SpannedString(releaseNotesBuilder);
	}

	/**
	 * Returns -1 when the package cannot be found, which both callers treat as nothing to show.
	 */
	private static int getVersionCode(Context context) {
		try {
			return context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException neverHappens) {
			neverHappens.printStackTrace();
			return -1;
		}
	}
}

/*
 * Shows MainActivity a one-time dialog that must be answered by a button. Accepting deletes a
 * library file from the app's files directory, opens a link and finishes the activity; declining
 * calls continueStartup(false). The first call returns false after showing the dialog, and later
 * calls return true at once.
 */
package jp.co.calvero.usbmounter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.welranex.MountedFile;

public class NtfsInstallPrompt {
    /**
     * Set before the dialog is built, so a repeat call returns early even while the dialog is
     * still open.
     */
    boolean dialogShown = false;

    public boolean showNtfsPrompt(final MainActivity activity) {
        if (this.dialogShown) {
            return true;
        }
        this.dialogShown = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so back or an outside tap cannot dismiss it; only the two buttons close
        // it.
        builder.setCancelable(false);
        builder.setTitle(2131821769);
        builder.setMessage(2131821768);
        builder.setPositiveButton(2131821964, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Remove the bundled NTFS library, then open the link and close the app
                new MountedFile(activity.getFilesDir().getAbsolutePath(), "libNTFS-3G.so").delete();
                Intent marketIntent = new Intent("android.intent.action.VIEW");
                // The target URI is one entry of the activity's links array; the activity finishes
                // right after the view intent starts.
                marketIntent.setData(Uri.parse(activity.links[9]));
                activity.startActivity(marketIntent);
                activity.finish();
            }
        });
        builder.setNegativeButton(2131821745, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                activity.continueStartup(false);
            }
        });
        builder.show();
        return false;
    }
}
